/*
 * Verifies a one-time code for the email or mobile identity passed in the "data" extra and, on
 * success, stores the login state and moves to the next screen. onCreate fills userData from the
 * intent, binds the views and starts a two-minute resend countdown, and the text watcher enables
 * the verify button only for a six-character code. Resend posts userData to requestOtp and
 * restarts the countdown on success, while verify builds a MobileVerify body for verifyLoginOtp. A
 * successful login saves the token, session user and cached likes, purchases and stickers, then
 * waits for the purchase sync callback before launchNextScreen routes by age.
 */
package com.jalvovex.florasaini.profilegamification

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.ActivityDOBVerification
import com.jalvovex.florasaini.activity.HomeScreen
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.listeners.ActionCallback
import com.jalvovex.florasaini.models.Login
import com.jalvovex.florasaini.models.MobileVerify
import com.jalvovex.florasaini.models.MsgType
import com.jalvovex.florasaini.models.ResponseData
import com.jalvovex.florasaini.models.sqlite.Likes
import com.jalvovex.florasaini.models.sqlite.Purchases
import com.jalvovex.florasaini.models.sqlite.Stickers
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.ApiService
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsLogger
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.ApiRequests
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.BranchUtil
import com.jalvovex.florasaini.utils.CacheManager
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import com.google.gson.Gson
import com.mukesh.OtpView

import retrofit2.Call
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so the back icon, the resend label and the verify button
 * all route through onClick by view id.
 */
class OtpVerificationActivityV2 : AppCompatActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    val logTag = "OtpVerActivity"
    /**
     * Request parameters from the launching intent, read by the keys identity, email, mobile_code
     * and mobile; a referral code may be added under referrerKey.
     */
    private var userData = HashMap<String, String>()

    //UI Elements
    private lateinit var ivBack: ImageView
    private lateinit var tvStaticText: TextView
    private lateinit var otpInput: OtpView
    private lateinit var tvResend: TextView
    private lateinit var btnVerify: Button
    private lateinit var textWatcher: TextWatcher
    private var extraData = HashMap<String, Any>()
    private val className = OtpVerificationActivityV2::class.java.simpleName
    /**
     * Created in initUI and shown while a request is in flight; the response handlers dismiss or
     * cancel it.
     */
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Key under which a stored referral code is copied into userData, so it travels with the
     * requestOtp parameters.
     */
    private val referrerKey = "referrer_customer_id"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification_v2)
        mContext = this
        // loadExtras must run before initUI, which reads userData to build the info text;
        // initializeTextWatcher must run before the listener is attached, because textWatcher is
        // lateinit and throws if read while unset.
        loadExtras()
        initUI()
        initializeTextWatcher()
        otpInput.addTextChangedListener(textWatcher)
        // resendTimer is a property initialized during construction, so it already exists here
        // even though it is declared below; cancelling first makes start a clean restart.
        resendTimer.cancel()
        resendTimer.start()
    }

    /**
     * Counts down 1000 * 60 * 2 = 120000 ms in 1000 ms ticks; it writes to tvResend, so it may
     * only be started after initUI has bound that view.
     */
    val resendTimer = object : CountDownTimer((1000 * 60 * 2).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // While counting, the label is not clickable and shows the remaining milliseconds
            // divided by 1000 and truncated, e.g. 119400 gives "Resend otp in 119 seconds".
            tvResend.isClickable = false
            tvResend.text =
                "Resend otp in " + millisUntilFinished / 1000 + " seconds"
            tvResend.paintFlags = tvResend.paintFlags and 0x10
        }

        override fun onFinish() {
            // At the end the label becomes clickable again and is underlined by OR-ing in
            // UNDERLINE_TEXT_FLAG.
            tvResend.isClickable = true
            tvResend.text = resources.getString(R.string.str_label_resend_otp)
            tvResend.paintFlags = tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    private fun loadExtras() {
        // Unchecked cast: the caller must put a HashMap<String, String> under "data"; a missing
        // extra yields null and the cast to the non-null type throws.
        userData =
            intent.getSerializableExtra("data") as HashMap<String, String>
    }

    private fun initUI() {
        ivBack = this.findViewById(com.fans.florasainiapp.R.id.iv_back)
        tvStaticText = this.findViewById(R.id.tv_email_text)
        otpInput = this.findViewById(R.id.otp_input)
        tvResend = this.findViewById(com.fans.florasainiapp.R.id.tv_resend)
        btnVerify = this.findViewById(R.id.btn_verify)
        // Verify starts grey and inert; updateSubmitButtonEnabling switches it once six characters
        // are entered.
        btnVerify.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        // An identity of "email" shows the email address; any other value shows mobile_code and
        // mobile joined with no space, e.g. "+1" and "5550100" give "+15550100".
        if (userData["identity"].equals("email")) {
            tvStaticText.text = resources.getString(R.string.activity_otp_text_otp_info1) + " " + userData["identity"] +
                    " " + userData["email"] + " " + resources.getString(R.string.activity_otp_text_otp_info2)
        } else {
            tvStaticText.text = resources.getString(R.string.activity_otp_text_otp_info1) + " " + userData["identity"] +
                    " " + userData["mobile_code"] + userData["mobile"] + " " + resources.getString(R.string.activity_otp_text_otp_info2)
        }
        loadingDialog =
            LoadingDialog2(this, "Loading..")
        ivBack.setOnClickListener(this)
        tvResend.setOnClickListener(this)
        btnVerify.setOnClickListener(this)
    }

    private fun initializeTextWatcher() {
        textWatcher = object : TextWatcher {
            // onTextChanged runs after beforeTextChanged for the same edit, so the button state
            // ends up following the new text rather than the old text handed to beforeTextChanged.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSubmitButtonEnabling(s.trim())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                updateSubmitButtonEnabling(s.trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }


    private fun updateSubmitButtonEnabling(value: CharSequence) {
        // Only a trimmed length of exactly 6 enables the button: "12345" or "1234567" keep it
        // disabled and grey. Clickable, focusable and enabled are always toggled together.
        if (value.isNotEmpty() && value.length == 6) {
            btnVerify.isClickable = true
            btnVerify.isFocusable = true
            btnVerify.isEnabled = true
            btnVerify.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
        } else {
            btnVerify.isClickable = false
            btnVerify.isFocusable = false
            btnVerify.isEnabled = false
            btnVerify.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.fans.florasainiapp.R.id.iv_back -> {
                onBackPressed()
            }

            R.id.btn_verify -> {
                // The verify request is skipped whenever AppUtils.isRapidClick() returns true.
                if (!AppUtils.isRapidClick())
                    verifyOtp()
            }

            com.fans.florasainiapp.R.id.tv_resend -> {
                // Clearing the code runs the text watcher, which disables verify until a new
                // six-character code is typed.
                otpInput.text?.clear()
                if (!AppUtils.isRapidClick())
                    requestOtpResend()
            }

            else -> {}
        }

    }

    private fun requestOtpResend() {
        // The dialog is only shown while the activity is alive; the request is sent either way.
        if (!isDestroyed && !isFinishing) {
            loadingDialog?.show()
        }
        // A pending referral code is moved into userData and the stored preference is emptied, so
        // it is read from preferences once, while the entry stays in userData and goes out again
        // on later resends.
        val referral_code = UserPrefs.getInstance().getPreferences().getString("referrer_id", "")!!
        if (referral_code.isNotEmpty()) {
            userData[referrerKey] = referral_code
            UserPrefs.getInstance().getPreferences().edit().putString(
                "referrer_id",
                ""
            ).apply()
        }
        val apiService: ApiService? = StreamApiClient.getApiService()
        // params is the same map object as userData, not a copy, so the referral entry added above
        // is part of the request.
        val params: HashMap<String, String> = userData
        val call: Call<Login>? = apiService?.requestOtp(
            SessionManager.getInstance().authToken,
            params
        )
        call?.enqueue(object : ApiResponseHandler<Login>() {
            override fun onSuccess(response: Response<Login>?) {
                loadingDialog?.cancel()
                if (response != null) {
                    // Success needs HTTP 200 and a body whose error flag is false; the body must
                    // be non-null because of the !! on error. Success restarts the two-minute
                    // countdown and returns before the failure handling below.
                    if (response.code() == 200 && !response.body()?.error!!) {

                        resendTimer.cancel()
                        resendTimer.start()
                        return
                    }
                    // On an API-reported failure the label is reset to the resend text and
                    // underlined, and the first error message is toasted, so error_messages must
                    // hold at least one entry.
                    tvResend.text = resources.getString(R.string.str_label_resend_otp)
                    tvResend.paintFlags = tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    Toast.makeText(mContext, response.body()!!.error_messages[0], Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // Request failures cancel the dialog, log and toast the error text, and leave the
            // countdown as it is.
            override fun onError(code: Int, error: String?) {
                loadingDialog?.cancel()
                error?.let { Log.e(logTag, it) }
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AppUtils.sendCrashTest(className)
    }

    private fun verifyOtp() {
        if (!isDestroyed && !isFinishing) {
            loadingDialog?.show()
        }
        val referral_code = UserPrefs.getInstance().getPreferences().getString("referrer_id", "")!!
        if (referral_code.isNotEmpty()) {
            userData[referrerKey] = referral_code
            UserPrefs.getInstance().getPreferences().edit().putString(
                "referrer_id",
                ""
            ).apply()
        }
        var verifyOtpKey: MobileVerify? = null
        // A "mobile" identity sends mobile_code and mobile; any other identity takes the email
        // form. The code is parsed with toInt, so leading zeros are lost: "012345" is sent as
        // 12345.
        verifyOtpKey = if (userData["identity"].equals("mobile")) {
            MobileVerify(
                "mobile",
                userData.get("mobile_code"),
                userData.get("mobile"),
                "login", otpInput.text.toString().toInt()
            )
        } else {
            MobileVerify(
                "email",
                userData.get("email"),
                "login", otpInput.text.toString().toInt()
            )
        }
        val apiService = StreamApiClient.getApiService()
        apiService.verifyLoginOtp(
            SessionManager.getInstance().authToken,
            verifyOtpKey
        )
            .enqueue(object : ApiResponseHandler<Login>() {
                override fun onSuccess(response: Response<Login>?) {
                    // response is asserted non-null; a null body falls through to the failure
                    // branch at the end.
                    val loginResponse = response!!.body()
                    if (loginResponse != null) {
                        // The error flag is checked before status_code: the first error message is
                        // shown in a dismissable dialog and nothing is stored.
                        if (loginResponse.error) {
                            loadingDialog?.dismiss()
                            AppUtils.showDismissableMessageDialog(
                                this@OtpVerificationActivityV2,
                                loginResponse.error_messages[0]
                            )
                            return
                        }
                        if (loginResponse.status_code == 200) {
                            AppUtils.sendAnalyticsEvent(
                                className, "Login via " + "OTP", "Success"
                            )
                            // The new token is saved before the session and caches are updated,
                            // and login_first_time is set to true on each successful OTP login.
                            UserPrefs.getInstance().getPreferences().edit()
                                .putString(
                                    "auth_token",
                                    loginResponse.data.token
                                ).apply()
                            UserPrefs.getInstance().getPreferences().edit()
                                .putBoolean("login_first_time", true).apply()
                            // A reward in the response is stored in HomeScreen's static
                            // rewardPending and reward fields.
                            if (response.body() != null && response.body()!!.data != null && response.body()!!.data.reward != null) {
                                HomeScreen.rewardPending = true
                                HomeScreen.reward = response.body()?.data?.reward
                            }
                            // setUserData must come before launchNextScreen, which reads the dob
                            // from the session user to pick the next screen.
                            SessionManager.getInstance()
                                .setUserData(loginResponse.data.customer)
                            handleLoginMeta(loginResponse.data)
                            // A non-empty directline_room_id from metaids is stored as room_id; an
                            // empty or missing one leaves the stored value unchanged.
                            if (loginResponse.data.metaids != null) {
                                if (!TextUtils.isEmpty(loginResponse.data.metaids.directline_room_id)) {
                                    UserPrefs.getInstance().getPreferences().edit()
                                        .putString(
                                            "room_id",
                                            loginResponse.data.metaids.directline_room_id
                                        ).apply()
                                }
                            }
                            AnalyticsTracker.setUserAttributes(applicationContext)
                            // new_user decides whether the success is tracked as a signup or as a
                            // login.
                            if (loginResponse.data.new_user) {
                                AnalyticsTracker.trackSignupMobile("Success", "")
                            } else {
                                AnalyticsTracker.trackLoginMobile("Success", "")
                            }
                            BranchUtil.getInstance()
                                .setIdentity(loginResponse.data.customer._id)
                            BranchUtil.getInstance()
                                .loginUser(applicationContext, "Login", "OTP")
                            AnalyticsTracker.setDeactivateAccount(
                                applicationContext,
                                loginResponse.data.re_loggedin
                            )
                            AnalyticsLogger.logLogin("OTP")
                            // The loading dialog stays up through the purchase sync; navigation
                            // happens only in this callback, whatever msgType it reports.
                            ApiRequests.syncPurchaseContentWithCallback(
                                mContext, loginResponse.data.token,
                                object : ActionCallback {
                                    override fun actionCompleted(msgType: MsgType, message: String) {
                                        if (loadingDialog != null && loadingDialog!!.isShowing) {
                                            loadingDialog!!.dismiss()
                                        }
                                        launchNextScreen()
                                    }
                                })
                        } else {
                            // A body without the error flag but with a non-200 status_code only
                            // dismisses the dialog and tracks the failure; no message is shown.
                            loadingDialog?.dismiss()
                            AnalyticsTracker.trackLoginMobile(
                                "Failed",
                                "response status_code " + loginResponse.status_code
                            )
                        }
                    } else {
                        // A null body is tracked together with the HTTP message; loadingDialog is
                        // asserted non-null, which holds once initUI has run.
                        AnalyticsTracker.trackLoginMobile(
                            "Failed",
                            "response status_code response body null"
                        )
                        AppUtils.sendAnalyticsEvent(
                            className, "Login via " + "OTP", "Error : " + response.message()
                        )
                        loadingDialog!!.dismiss()
                    }
                }

                override fun onError(code: Int, error: String?) {
                    // The dialog is dismissed and the error text toasted; a null error appears as
                    // "null" through the string concatenation.
                    loadingDialog!!.dismiss()
                    AppUtils.sendAnalyticsEvent("Email Verify PopUp Screen", "Send Email Otp API : " + error, "Failed")
                    AnalyticsTracker.trackApiCalled(
                        "sendEmailOtpToUser", "Failed", error.toString()
                    )
                    Toast.makeText(
                        this@OtpVerificationActivityV2,
                        "" + error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }


    /**
     * Without metaids only the wallet balance is saved and the cached likes, purchases and
     * stickers are left as they were. With metaids each cache is cleared and then replaced, likes
     * and purchases as Gson JSON strings of the id lists, stickers as a Stickers object.
     */
    private fun handleLoginMeta(data: ResponseData) {
        val gson = Gson()
        if (data.metaids == null) {
            // coins is turned into a string by concatenation with "", e.g. 250 becomes "250".
            if (data.coinsxp != null) SessionManager.getInstance().setWalletBalance("" + data.coinsxp.coins)
            return
        }
        val like_contents = gson.toJson(data.metaids.like_content_ids)
        val purchase_contents = gson.toJson(data.metaids.purchase_content_ids)
        //save new Meta ids to DB
        CacheManager.getInstance().clearCache(CacheManager.LIKES)
        CacheManager.getInstance().clearCache(CacheManager.PURCHASES)
        val likes = Likes()
        likes.setLike_content_ids(like_contents)
        CacheManager.getInstance().saveCache(CacheManager.LIKES, likes)
        val purchases = Purchases()
        purchases.setPurchase_content_ids(purchase_contents)
        CacheManager.getInstance().saveCache(CacheManager.PURCHASES, purchases)
        CacheManager.getInstance().clearCache(CacheManager.STICKERS)
        val purchase_stickers = data.metaids.purchase_stickers
        val stickers = Stickers(purchase_stickers)
        CacheManager.getInstance().saveCache(CacheManager.STICKERS, stickers)

        //saving wallet balance after login
        if (data.coinsxp != null) {
            SessionManager.getInstance().setWalletBalance("" + data.coinsxp.coins)
        }

    }

    private fun launchNextScreen() {
        // A session user with a non-empty dob goes to HomeScreen at age 16 or more and to
        // ActivityDOBVerification below that, e.g. age 15 goes to verification; a missing user or
        // empty dob goes to ActivityDOBVerification too.
        if (SessionManager.getInstance().userData != null && !TextUtils.isEmpty(SessionManager.getInstance().userData.dob)) {
            AppUtils.setUserAge(SessionManager.getInstance().userData.dob)
            val age = AppUtils.ageFromDob(SessionManager.getInstance().userData.dob)
            val intent = if (age < 16) {
                Intent(this, ActivityDOBVerification::class.java)
            } else {
                Intent(this, HomeScreen::class.java)
            }
            // Assigning flags replaces any existing ones with CLEAR_TOP, then NEW_TASK is added;
            // finish removes this screen so back does not return to code entry.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        } else {
            // This branch starts verification without the task flags set above.
            startActivity(Intent(this, ActivityDOBVerification::class.java))
            finish()
        }
    }
}
