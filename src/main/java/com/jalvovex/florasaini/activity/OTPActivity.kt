/*
 * Runs an email one-time-code login: on creation it reads the address and type extras, immediately
 * requests a code, and shows which address the code went to. The resend link asks for a new code,
 * and each successful request restarts the countdown that keeps the link unclickable. Verify sends
 * the typed code with the type and address. A 200 response stores the token and login flags, fills
 * the user singleton, rebuilds the like, purchase and sticker caches through saveMetaData, then
 * opens HomeScreen and finishes. Both network calls share one progress bar, dismiss it in every
 * callback, and log analytics for each outcome.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.models.Login
import com.jalvovex.florasaini.models.MobileVerify
import com.jalvovex.florasaini.models.ResponseData
import com.jalvovex.florasaini.models.sqlite.Likes
import com.jalvovex.florasaini.models.sqlite.Purchases
import com.jalvovex.florasaini.models.sqlite.Stickers
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsLogger
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.CacheManager
import com.jalvovex.florasaini.utils.TextHelper
import com.jalvovex.florasaini.widget.progressbar.CustomProgressBar
import com.google.gson.Gson
import com.razrcorp.customui.AppSharedPreference
import kotlinx.android.synthetic.main.activity_otp.*
import retrofit2.Response
import java.util.HashMap

class OTPActivity : BaseSlideActivity() {

    /**
     * Built lazily on first use, because an activity has no usable context while its fields
     * initialise; both requests show and dismiss this one instance.
     */
    val progressBar: CustomProgressBar by lazy { CustomProgressBar(this, "") }
    val screenName: String = "OTP Screen"
    /**
     * Filled from the "type" extra and sent as the first field of MobileVerify; it is not used
     * when requesting the code.
     */
    private var otpType: String = ""
    /**
     * Filled once in onCreate from the "data" extra, then reused for every code request, the
     * on-screen text and verification.
     */
    var emailAddress: String = ""
        private set


    /**
     * Restored when the countdown finishes or a code request fails.
     */
    val resendLabel = "Resend"

    // Blocks the resend link for 30 seconds after a code has been sent.
    val resendTimer: CountDownTimer =
            object : CountDownTimer(30000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    tv_resend.isClickable = false
                    // Integer division truncates, so 25400 ms remaining reads "Resend Code in 25
                    // seconds".
                    tv_resend.text = "Resend Code in " + millisUntilFinished / 1000 + " seconds"
                }

                override fun onFinish() {
                    tv_resend.isClickable = true
                    tv_resend.text = resendLabel
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        AppUtils.setStatusBarColor2(this)
        // A missing extra becomes the text "null" through toString rather than a null value.
        emailAddress = intent.getStringExtra("data").toString()
        otpType = intent.getStringExtra("type").toString()

        // Opening the screen sends a code at once, before the user taps anything.
        requestEmailOtp(emailAddress)

        val emailText = resources.getString(R.string.activity_otp_text_otp_info1) + " " + emailAddress + " " + resources.getString(R.string.activity_otp_text_otp_info2);
        tv_emailtext.text = emailText

        tv_resend.setOnClickListener {
            requestEmailOtp(emailAddress)

        }
        bt_verify.setOnClickListener {
            // Trimming makes an entry of only spaces count as empty, so it gets the inline error
            // instead of a request.
            val otp = et_otp.text.trim()
            if (TextUtils.isEmpty(otp)) {
                TextHelper.showError(et_otp, application.resources.getString(R.string.msg_enter_otp), true)
            } else {
                submitOtp(otp.toString())
            }
        }

        ivback.setOnClickListener {
            onBackPressed()
        }
    }


    private fun requestEmailOtp(data: String) {
        // Skips showing the dialog while the activity is closing, since a dialog cannot attach to
        // a finishing window.
        if (!isFinishing) progressBar.show()
        val hashMap = HashMap<String, String>()
        hashMap["email"] = data
        hashMap["identity"] = "email"
        // Fixed fields: the address goes under "email", with identity "email" and activity
        // "login".
        hashMap["activity"] = "login"
        StreamApiClient.getApiService().requestOtp(SingletonUserInfo.getInstance().authToken, hashMap).enqueue(object : ApiResponseHandler<Login>() {
            override fun onSuccess(response: Response<Login>?) {
                if (progressBar.isShowing)
                    progressBar.dismiss()

                if (response?.body() != null) {
                    // A body with error set is a server-side rejection; the toast shows the first
                    // error message and falls back to the generic text when that entry is null.
                    if (response.body()!!.error) {
                        Toast.makeText(AppSharedPreference.context, if (response.body()!!.error_messages[0] != null) response.body()!!.error_messages[0] else AppSharedPreference.context.resources.getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                        AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API", "Failed error true ")
                        AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Failed", "error true")
                        tv_resend.text = resendLabel
                    } else {
                        // Cancelling first makes a resend restart the countdown from 30 seconds
                        // rather than leave an earlier timer running.
                        resendTimer.cancel()
                        resendTimer.start()
                        AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API ", "Success")
                        AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Success", "No Error")
                    }
                } else {
                    Toast.makeText(AppSharedPreference.context, AppSharedPreference.context.resources.getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                    AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API", "Failed body null")
                    AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Failed", "body null")

                }
            }

            // Failure path from ApiResponseHandler; the label is reset so the user can see that
            // resending is possible.
            override fun onError(code: Int, message: String?) {

                if (progressBar.isShowing)
                    progressBar.dismiss()
                tv_resend.text = resendLabel
                AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API : " + message, "Failed")
                AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Failed", message.toString())
                Toast.makeText(AppSharedPreference.context, "$message", Toast.LENGTH_SHORT).show()

            }
        })
    }

    private fun submitOtp(otp: String) {
        if (!isFinishing)
            progressBar.show()
        // The typed code is parsed to Int, so "0421" is sent as 421.
        val verify = MobileVerify(otpType, emailAddress, "login", otp.toInt())
        StreamApiClient.getApiService().verifyLoginOtp(SingletonUserInfo.getInstance().authToken, verify).enqueue(object : ApiResponseHandler<Login>() {
            override fun onSuccess(response: Response<Login>?) {
                if (progressBar.isShowing)
                    progressBar.dismiss()

                if (response?.body() != null) {
                    val body = response?.body()
                    // A rejected code shows the first server message in a dismissable dialog, and
                    // the screen stays open for another try.
                    if (body!!.error) {
                        AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API", "Failed error true ")
                        AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Failed", "error true")
                        AppUtils.showDismissableMessageDialog(this@OTPActivity, body.error_messages[0])
                    } else {
                        AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API ", "Success")
                        AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Success", "No Error")
                        // Only status_code 200 completes the login; any other code is only
                        // tracked, with no message to the user.
                        if (body.status_code == 200) {

                            AppUtils.sendAnalyticsEvent(screenName, "Login via " + "OTP", "Success")
                            // Each preference is written in its own edit and applied
                            // asynchronously; the token is stored before HomeScreen is started.
                            PPSharedPreference.getInstance().preferences.edit().putString("auth_token", body.data.token).apply()
                            PPSharedPreference.getInstance().preferences.edit().putBoolean("login_first_time", true).apply()
                            PPSharedPreference.getInstance().preferences.edit().putString("login_type", "OTP").apply()
                            // A pending reward is handed to HomeScreen through its static fields,
                            // with the coin count put in sequenceNumber.
                            if (response.body() != null && response.body()!!.data != null && response.body()!!.data.reward != null) {
                                HomeScreen.rewardPending = true
                                HomeScreen.sequenceNumber = response.body()!!.data.reward.coins
                            }

                            // The room id is saved only when metaids exists and the id is
                            // non-empty, so an earlier saved value is otherwise left untouched.
                            if (body.data.metaids != null && !TextUtils.isEmpty(body.data.metaids.directline_room_id))
                                PPSharedPreference.getInstance().preferences.edit().putString("room_id", body.data.metaids.directline_room_id).apply()

                            SingletonUserInfo.getInstance().setUserData(body.data.customer)
                            SingletonUserInfo.getInstance().setMobileVerified(body.data.customer.mobile_verified)
                            SingletonUserInfo.getInstance().setEmailVerified(body.data.customer.email_verified)

                            // saveMetaData dereferences data.metaids directly, so this step needs
                            // metaids to be present.
                            saveMetaData(body.data)

                            val intent = Intent(this@OTPActivity, HomeScreen::class.java)
                            // The task flags combined with finish() below keep Back from returning
                            // to this screen after login.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            AnalyticsTracker.setUserAttributes(applicationContext)
                            AnalyticsTracker.trackLoginEmail("Success", "")
                            AnalyticsTracker.setDeactivateAccount(applicationContext, body.data.re_loggedin)
                            AnalyticsLogger.logLogin("OTP")
                            finish()

                        } else {
                            AnalyticsTracker.trackLoginEmail("Failed", "response status_code ${body.status_code}")
                        }

                    }
                } else {
                    Toast.makeText(AppSharedPreference.context, AppSharedPreference.context.resources.getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                    AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API", "Failed body null")
                    AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Failed", "body null")
                }
            }

            override fun onError(code: Int, message: String?) {
                if (progressBar.isShowing)
                    progressBar.dismiss()
                AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API : " + message, "Failed")
                AnalyticsTracker.trackApiCalled("sendEmailOtpToUser", "Failed", message.toString())
                Toast.makeText(AppSharedPreference.context, "$message", Toast.LENGTH_SHORT).show()
            }
        })
    }


    // Cache slots: 1 = liked ids, 2 = purchased ids, 14 = purchased stickers.
    private fun saveMetaData(body: ResponseData) {
        // The like and purchase id lists are stored as JSON strings, so a list [3, 7] is saved as
        // "[3,7]".
        val gson = Gson()
        val likeDate = gson.toJson(body.metaids.like_content_ids)
        val purchaseDate = gson.toJson(body.metaids.purchase_content_ids)

        // Each slot is cleared before it is saved, so entries from an earlier session are replaced
        // rather than merged.
        CacheManager.getInstance().clear(CacheManager.LIKES)
        CacheManager.getInstance().clear(CacheManager.PURCHASES)

        val likes = Likes()
        likes.like_content_ids = likeDate
        CacheManager.getInstance().save(CacheManager.LIKES, likes)

        val purchase = Purchases()
        purchase.purchase_content_ids = purchaseDate
        CacheManager.getInstance().save(CacheManager.PURCHASES, purchase)

        CacheManager.getInstance().clear(CacheManager.STICKERS)
        val stickers = body.metaids.purchase_stickers
        CacheManager.getInstance().save(CacheManager.STICKERS, Stickers(stickers))
        // The wallet balance is updated only when coinsxp is present and is stored as text, so 150
        // coins becomes "150".
        body.coinsxp?.let {
            SingletonUserInfo.getInstance().setWalletBalance(it.coins.toString() + "")
        }

    }


    companion object {

        /**
         * Writes the same "data" and "type" keys that onCreate reads; unlike the other screen's
         * launch, it leaves the calling activity open.
         */
        fun launch(callingActivity: Activity, data: String, type: String) {
            val otpActivityIntent = Intent(callingActivity, OTPActivity::class.java)
            otpActivityIntent.putExtra("data", data)
            otpActivityIntent.putExtra("type", type)
            callingActivity.startActivity(otpActivityIntent)
        }

    }
}
