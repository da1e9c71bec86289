/*
 * Email-and-password sign-in screen that checks the input, posts the credentials to the login API
 * and, on success, stores the session and opens HomeScreen. Tapping the login button runs
 * validateCredentials and then loginWithEmail. That builds the request map, checks connectivity
 * and hands off to callLoginApi, which enqueues the Retrofit call. On success the handler writes
 * the token and related values to UserPrefs, fills SessionManager, and has saveUserData replace
 * the cached likes, purchases and stickers. A single lazily built LoadingDialog2 is shown around
 * the request, and the other buttons open signup, home, forgot-password or email OTP sign-in.
 */
package com.jalvovex.florasaini.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.AppConstants
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.models.Login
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
import com.jalvovex.florasaini.utils.ForgetPasswordDialog
import com.jalvovex.florasaini.utils.TextHelper
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.razrcorp.customui.CustomFontTextView

import retrofit2.Response

class LoginActivity : BaseSlideActivity() {

    /**
     * Built on first use, after the activity exists as a Context, so loginWithEmail and
     * callLoginApi show and dismiss one shared dialog instance.
     */
    private val progressDialogLazy by lazy { createProgressDialog() }
    val progressDialog: LoadingDialog2
        get() = progressDialogLazy

    /**
     * Passed as the screen label to each AppUtils.sendAnalyticsEvent call in this activity.
     */
    val screenName = "Login Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        var etPassword = findViewById<TextInputEditText>(R.id.et_password)
        // Masks the typed password characters in the field.
        etPassword.transformationMethod = PasswordTransformationMethod();

        val checkBox = findViewById<CheckBox>(R.id.checkBox);
        checkBox.typeface = ResourcesCompat.getFont(this, R.font.poppins);

        // Sets the poppins font on the two TextInputLayouts, found by the ids ti_email and
        // ti_password.
        val tiPassword = findViewById<TextInputLayout>(R.id.ti_email);

        tiPassword.typeface = ResourcesCompat.getFont(this, R.font.poppins);
        val tiEmail = findViewById<TextInputLayout>(R.id.ti_password);
        tiEmail.typeface = ResourcesCompat.getFont(this, R.font.poppins);

        AppUtils.setStatusBarColor2(this)


        findViewById<TextView>(R.id.tv_switch).setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }

        // Skip opens HomeScreen without logging in and does not finish this activity, so it stays
        // on the back stack.
        findViewById<CustomFontTextView>(R.id.tv_skip).setOnClickListener {

              startActivity(Intent(this, HomeScreen::class.java))

        }

        // Passes the currently typed email, which may be empty, to the forgot-password dialog so
        // the user need not retype it.
        findViewById<CustomFontTextView>(R.id.tv_forgot_password).setOnClickListener {
            val email = findViewById<TextInputEditText>(R.id.et_email).text.toString().trim()
            ForgetPasswordDialog(this, email).show()

        }

        // Reads both fields, trimmed, at click time; a password of only spaces therefore counts as
        // empty. The request starts only when validateCredentials returns true.
        findViewById<Button>(R.id.bt_login).setOnClickListener {
            val email = findViewById<TextInputEditText>(R.id.et_email).text.toString().trim()
            val password = findViewById<TextInputEditText>(R.id.et_password).text.toString().trim()


                if (validateCredentials(email, password)) {
                    loginWithEmail(email, password)
                }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }


        // OTP sign-in checks only the email, in the same empty-then-format order as
        // validateCredentials, and passes "email" as the identity type to OTPActivity.
        findViewById<Button>(R.id.bt_getotp).setOnClickListener {
            val email = findViewById<TextInputEditText>(R.id.et_email).text.toString().trim()

            if (TextUtils.isEmpty(email)) {
                TextHelper.showError(
                    findViewById(R.id.et_email),
                    application.resources.getString(R.string.msg_enter_email_address),
                    true
                );
            } else if (!AppUtils.isValidEmail(email)) {
                TextHelper.showError(
                    findViewById(R.id.et_email),
                    application.resources.getString(R.string.msg_invalid_email),
                    true
                );
            } else {
                OTPActivity.launch(this, email, "email")
            }

        }


    }

    /**
     * Builds the form fields for the login request; fcm_id is added only when
     * AppConstants.fcmToken is non-null, so the server can receive the map without it.
     */
    fun loginWithEmail(username: String, password: String) {
        progressDialog.show()
        val map = HashMap<String, String>()
        map["email"] = username
        map["password"] = password
        map["identity"] = "email"
        map.put("device_id", AppUtils.getDeviceId())
        map.put("segment_id", AppConstants.segmentId)

        if (AppConstants.fcmToken != null){
            map.put("fcm_id",AppConstants.fcmToken.toString())
        }

        map["platform"] = "android"

        // The login type is saved before the request is sent, so it is recorded even if the call
        // later fails. With no network the dialog is closed, an analytics event and a toast are
        // issued, and no request is made.
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            UserPrefs.getInstance().preferences
                 .edit()
                .putString("login_type","email")
                .apply();

            callLoginApi(map);
        } else {
            progressDialog.dismiss()
            AppUtils.sendAnalyticsEvent(screenName, "Login via Email", "No Internet")
            Toast.makeText(applicationContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show()

        }


    }


    private fun validateCredentials(email: String, password: String): Boolean {
        var isOk = true;
        if (TextUtils.isEmpty(email)) {
            TextHelper.showError(
                findViewById(R.id.et_email),
                application.resources.getString(R.string.msg_enter_email_address),
                true
            );
            isOk = false;
        } else if (!AppUtils.isValidEmail(email)) {
            TextHelper.showError(
                findViewById(R.id.et_email),
                application.resources.getString(R.string.msg_invalid_email),
                true
            );
            isOk = false;
        } else if (TextUtils.isEmpty(password)) {
            TextHelper.showError(
                findViewById(R.id.et_password),
                application.resources.getString(R.string.msg_enter_password),
                true
            );
            isOk = false;
        } else {
            TextHelper.showError(findViewById(R.id.et_password), null, true);
            TextHelper.showError(findViewById(R.id.et_email), null, true);
        }
        return isOk;
    }


    /**
     * The isFinishing guard keeps the dialog from being shown on an activity that is closing. The
     * params map goes out together with the fixed string "1.0.6".
     */
    private fun callLoginApi(params: HashMap<String, String>) {

        if (!this.isFinishing) {
            progressDialog.show()
        }
        val call = StreamApiClient.getApiService().login(params, "1.0.6");
        // enqueue runs the request asynchronously; ApiResponseHandler routes the result to
        // onSuccess or onError, and both close the dialog.
        call.enqueue(object : ApiResponseHandler<Login>() {
            override fun onSuccess(response: Response<Login>) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                val userResponse = response.body();


                if (userResponse != null) {
                    // The body's error flag is checked before status_code, and the first entry of
                    // error_messages is shown in a dismissable dialog. If error is false and
                    // status_code is not 200, only an analytics event is sent and the user sees
                    // nothing beyond the dialog closing.
                    if (userResponse.error) {

                        AppUtils.showDismissableMessageDialog(
                            this@LoginActivity,
                            userResponse.error_messages.get(0)
                        )

                    } else if (userResponse.status_code == 200) {

                        AppUtils.sendAnalyticsEvent(
                            screenName,
                            "Login via email",
                            "Success"
                        )
                        // Stores the returned token under auth_token and sets login_first_time to
                        // true in the same UserPrefs preferences.
                        UserPrefs.getInstance().preferences
                            .edit()
                            .putString(
                                "auth_token",
                                userResponse.data.token
                            )
                            .apply()
                        UserPrefs.getInstance().preferences
                            .edit()
                            .putBoolean(
                                "login_first_time",
                                true
                            )
                            .apply();

                        // When the response carries a reward, the static HomeScreen fields are set
                        // before HomeScreen is started below: rewardPending becomes true and
                        // sequenceNumber takes the reward's coins.
                        response.body()?.data?.let {
                            if(it.reward!=null) {
                                HomeScreen.rewardPending = true;
                                HomeScreen.sequenceNumber = it.reward!!.coins
                            }
                        }


                        // room_id is written only when metaids is present and directline_room_id
                        // is non-empty; otherwise any previously stored room_id is left unchanged.
                        if (userResponse.data.metaids != null){
                            if (!TextUtils.isEmpty(userResponse.data.metaids.directline_room_id)){
                                UserPrefs.getInstance().preferences
                                    .edit()
                                    .putString(
                                        "room_id",
                                        userResponse.data.metaids.directline_room_id
                                    )
                                    .apply()
                            }
                        }
                        // Session state is filled in before saveUserData runs and before
                        // HomeScreen is started.
                        SessionManager.getInstance().userData = userResponse.data.customer;
                        SessionManager.getInstance().isMobileVerified = userResponse.data.customer.mobile_verified;
                        SessionManager.getInstance().isEmailVerified = userResponse.data.customer.email_verified
                        saveUserData(userResponse.data);
                        // If a HomeScreen is already in the task, CLEAR_TOP removes the activities
                        // above it. The finish() call below closes this screen, so Back does not
                        // return to login.
                        val intent = Intent(this@LoginActivity, HomeScreen::class.java);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AnalyticsTracker.setUserAttributes(applicationContext);
                        AnalyticsTracker.trackLoginEmail("Success", "");

                        AnalyticsTracker.setDeactivateAccount(applicationContext,userResponse.data.re_loggedin)
                        AnalyticsLogger.logLogin("email");

                        finish()

                    } else {
                        AnalyticsTracker.trackLoginEmail("Failed", "response status_code" + " " + userResponse.status_code.toString())
                    }


                } else {

                    // A null body is logged as a failure, along with response.message(), and the
                    // dialog is dismissed.
                    AnalyticsTracker.trackLoginEmail(
                        "Failed",
                        "response status_code" + " " + "response body null"
                    )



                    AppUtils.sendAnalyticsEvent(
                        screenName,
                        "Login via email",
                        "Error : ${response.message()}"
                    )
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            // Network or HTTP failure: msg is logged to both analytics paths and shown as a toast.
            // The Facebook LoginManager logOut call sits in a try block, so any exception it
            // throws is printed and ignored.
            override fun onError(errorCode: Int, msg: String) {
                AnalyticsTracker.trackLoginEmail(
                    "Failed",
                    msg
                )
                AppUtils.sendAnalyticsEvent(
                    screenName,
                    "Login via email",
                    "Error : $msg"
                )
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show();
                 try {
                     com.facebook.login.LoginManager.getInstance().logOut()
                 }catch (e:Exception){
                     e.printStackTrace()
                 }

            }

        });
    }

    /**
     * Serialises the like and purchase id lists to JSON strings with Gson. Each cache key is
     * cleared before its new value is saved, so no older entries remain alongside the new ones.
     * The purchased stickers are wrapped in a Stickers object.
     */
    private fun saveUserData(userData: ResponseData) {
        val gson = Gson()
        val likeIds = gson.toJson(userData.metaids.like_content_ids)
        val purchaseIds = gson.toJson(userData.metaids.purchase_content_ids)
        CacheManager.getInstance().clearContent(CacheManager.LIKES);
        CacheManager.getInstance().clearContent(CacheManager.PURCHASES);

        val likes = Likes()
        likes.like_content_ids = likeIds;
        CacheManager.getInstance().saveContent(CacheManager.LIKES, likes);

        val purchases = Purchases()
        purchases.purchase_content_ids = purchaseIds;
        CacheManager.getInstance().saveContent(CacheManager.PURCHASES, purchases);

        CacheManager.getInstance().clearContent(CacheManager.STICKERS);
        val purchasedStickers = userData.metaids.purchase_stickers
        CacheManager.getInstance().saveContent(CacheManager.STICKERS,
            Stickers(purchasedStickers)
        );
        // The wallet balance is stored as the string form of coinsxp.coins, and only when coinsxp
        // is non-null; otherwise the earlier balance stays.
        if(userData.coinsxp != null) SessionManager.getInstance().walletBalance = "${userData.coinsxp?.coins}"

    }

    private fun createProgressDialog(): LoadingDialog2 {
        return LoadingDialog2(this, "")
    }

}
