/*
 * Runs the email sign-up screen. It checks the form fields in a fixed order, builds a registration
 * map, posts it through the stream API client and then acts on the status code in the response
 * body. On creation it also asks the main API client for the artist configuration and stores it in
 * SingletonUserInfo. It turns two phrases of the terms text into links whose URLs are read from
 * SingletonUserInfo when tapped. One lazily created progress bar is shared by both requests, and a
 * 201 registration leads through a success dialog to the login screen.
 */
package com.jalvovex.florasaini.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.models.Login
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.MainApiClient
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.TextHelper
import com.jalvovex.florasaini.utils.Utils
import com.jalvovex.florasaini.widget.progressbar.CustomProgressBar
import kotlinx.android.synthetic.main.activity_signup.*
import retrofit2.Response

class SignupActivity : BaseSlideActivity() {

    /**
     * Used as the analytics screen label and as the log tag in the callbacks.
     */
    val screenName = "Sign up screen"
    /**
     * Passed only to AnalyticsLogger.logSignUp; the registration map writes its own "email"
     * literal.
     */
    val identityType = "email"
    /**
     * Lazy, so the dialog is built on first access from registerUser or fetchArtistConfig, when
     * the activity already exists.
     */
    val progressBar by lazy { CustomProgressBar(this, "") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        et_password.transformationMethod = PasswordTransformationMethod()
        cb_18yrs.typeface = ResourcesCompat.getFont(this, R.font.poppins)
        cb_receive_updates.typeface = ResourcesCompat.getFont(this, R.font.poppins)
        ti_email.typeface = ResourcesCompat.getFont(this, R.font.poppins)
        ti_password.typeface = ResourcesCompat.getFont(this, R.font.poppins)
        ti_name.typeface = ResourcesCompat.getFont(this, R.font.poppins)

        Utils.setStatusBarColor2(this@SignupActivity)
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // Neither skip nor switch finishes this activity, so pressing back from the new screen
        // returns here.
        tv_skip.setOnClickListener {
            startActivity(Intent(this@SignupActivity, HomeScreen::class.java))
        }
        tv_switch.setOnClickListener {
            startActivity(Intent(this@SignupActivity, LoginActivity::class.java))
        }

        bt_verify_email.setOnClickListener { validateAndSubmit() }

        // Asynchronous; the config may arrive after the user has already tapped a terms link.
        fetchArtistConfig()
        // Must run after setContentView, because it reads and replaces the text already in
        // tv_terms.
        setupTermsLinks()
    }

    private fun setupTermsLinks() {
        // Both phrases must appear in this text with the same case, because indexOf in
        // withClickableSpan is case-sensitive.
        val links = tv_terms.text.toString()
        val spannableString = SpannableString(links).apply {
            withClickableSpan("terms of use") {
                val url = SingletonUserInfo.getInstance().termsAndConditionsUrl
                // The URL is read at tap time, so a value stored after onCreate is still used; an
                // empty URL only shows a toast.
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Register_Screen_Terms_And_Condition")
                    Utils.openWebLink(applicationContext, url, "Terms & Conditions")
                } else {
                    Toast.makeText(applicationContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }

            }
            withClickableSpan("privacy policy") {
                val url = SingletonUserInfo.getInstance().privacyPolicyUrl
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Register_Screen_Privacy_Policy")
                    Utils.openWebLink(applicationContext, url, "Privacy Policy")
                } else {
                    Toast.makeText(applicationContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }
        }
        tv_terms.text = spannableString
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_terms.movementMethod = LinkMovementMethod.getInstance()
    }

    // Makes the first occurrence of clickablePart an underlined white link
    fun SpannableString.withClickableSpan(clickablePart: String, onClickListener: () -> Unit): SpannableString {
        // On API 19 and above, the tap first drops deferred input events the view had queued, so
        // the TextView does not also act on the same touch.
        val color = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    widget.cancelPendingInputEvents()
                }
                onClickListener.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(applicationContext, R.color.white)
            }
        }
        // Precondition: clickablePart must occur in the text, since indexOf returns -1 otherwise.
        // For example, "terms of use" starting at 10 gives a span from 10 to 22, because the
        // phrase is 12 characters long.
        val startIndexOfLink = indexOf(clickablePart)
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase is not added to the
        // link.
        this.setSpan(
                color, startIndexOfLink, startIndexOfLink + clickablePart.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Returns the receiver so calls can be chained; inside apply the result is ignored.
        return this
    }

    /**
     * Each check returns at the first failure, so only one error is shown per tap, in the order
     * network, name, email, password, terms, age.
     */
    private fun validateAndSubmit() {
        // Checked before any field is read, and logged as a "No Internet" analytics event.
        if (!Utils.isNetworkAvailable(application)) {
            Utils.sendAnalyticsEvent(screenName, "Register via Email", "No Internet")
            Utils.showSimpleAlertDialog(
                    this,
                    getString(R.string.str_info),
                    getString(R.string.str_network_not_available),
                    true
            )
            return
        }
        val name = et_name.text.toString()
        if (TextUtils.isEmpty(name)) {
            TextHelper.showError(et_name, "Full Name cannot be empty", true)
            return;
        }
        // Length counts spaces too: "Ann" (3) is rejected, "Anna" (4) passes.
        if (name.length <= 3) {
            TextHelper.showError(et_name, "Full Name is too short.", true)
            return;
        }
        // matches needs the whole string to fit, so only letters, digits, '.', '?' and spaces are
        // allowed; "Jo-Ann" fails on the hyphen.
        if (!name.matches("^[a-zA-Z0-9.? ]*".toRegex())) {
            TextHelper.showError(et_name, "Invalid Full Name", true)
            return;
        }


        // Strips leading and trailing characters up to and including space, which covers tabs and
        // newlines.
        val email = et_email.text.toString().trim { it <= ' ' }
        if (!Utils.isValidEmail(email)) {
            TextHelper.showError(et_email, "Please enter a valid email address", true)
            return
        }
        // Worked cases: "abc123" passes, "abcdef" fails for lack of a digit, "abc 123" fails on
        // the space, and a 21-character value fails the length.
        val passwordText = et_password.text.toString()
        // 6-20 characters without whitespace, containing at least one digit and one letter
        if (!passwordText.matches("((?=.*\\d)(?=.*[A-Za-z])(?=\\S+$).{6,20})".toRegex())) {
            TextHelper.showError(et_password, getString(R.string.str_demo_password), true)
            return
        }

        // The terms box is checked before the age box, so only the terms toast shows when both are
        // unticked.
        if (!cb_terms.isChecked) {
            Toast.makeText(
                    applicationContext,
                    "Please agree to the terms and conditions in order to continue",
                    Toast.LENGTH_LONG
            ).show()
            return
        }
        if (!cb_18yrs.isChecked) {
            Toast.makeText(
                    applicationContext,
                    "You must be at least 18 years old in order to use this app",
                    Toast.LENGTH_LONG
            ).show()
            return
        }

        // The whole name goes into first_name with an empty last_name, and the password is sent
        // again as its own confirmation.
        val registrationHashMap = HashMap<String, String>().apply {
            put("first_name", name)
            put("last_name", "")
            put("email", email)
            put("password", passwordText)
            put("password_confirmation", passwordText)
            put("device_id", Utils.getDeviceId())
            put("identity", "email")
            // Defaults to "" when no referrer was saved.
            val referId = UserPrefs.getInstance().preferences.getString("referrer_id", "")!!
            // The referrer is cleared as soon as it is attached, so it is sent with only this
            // attempt, even if the request then fails.
            if (referId.isNotEmpty()) {
                put("referrer_customer_id", referId)
                UserPrefs.getInstance().preferences.edit().run {
                    putString("referrer_id", "")
                    apply()
                }
            }
        }
        registerUser(registrationHashMap)
    }

    /**
     * Only the Done button moves on to login and finishes this screen; closing the dialog by
     * touching outside leaves the user here.
     */
    private fun showSuccessDialog(context: Context, message: String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_dialog_feedback)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // MATCH_PARENT with a transparent background lets the layout's own box set the visible
        // area.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The views are looked up after setContentView, so findViewById finds them in the dialog's
        // layout.
        dialog.findViewById<TextView>(R.id.get_feedback).apply {
            text = "Registration successful"
            textSize = 20f
        }
        dialog.findViewById<TextView>(R.id.tv_descrip).apply {
            text = message
        }

        dialog.findViewById<View>(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box)
        dialog.findViewById<View>(R.id.btn_done).setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this@SignupActivity, LoginActivity::class.java))
            finish()
        }
    }


    fun registerUser(loginHash: HashMap<String, String>) {
        progressBar.show()
        // The request carries the fixed "1.0.6" alongside the field map.
        StreamApiClient.getApiService().register(loginHash, "1.0.6").apply {
            enqueue(object : ApiResponseHandler<Login?>() {
                override fun onSuccess(response: Response<Login?>) {
                    // Dismissed before the body is checked, so a null body ends with the bar
                    // hidden and nothing else happening.
                    progressBar.dismiss()

                    response.body()?.run {
                        var msg: String? = null
                        // 201 is success. For example, a reward of 50 coins gives "You have been
                        // rewarded 50 coins. " followed by the success text.
                        if (this.status_code == 201) {
                            msg = if (this.data.reward != null) {
                                "You have been rewarded ${this.data.reward.coins} coins. ${getString(R.string.str_success_registration_new)}"
                            } else {
                                getString(R.string.str_success_registration_new)
                            }
                            showSuccessDialog(this@SignupActivity, msg!!)
                            // Keeps the new customer's verification flags in the shared
                            // SingletonUserInfo.
                            SingletonUserInfo.getInstance().mobileVerified = this.data.customer.mobile_verified
                            SingletonUserInfo.getInstance().emailVerified = this.data.customer.email_verified
                            Utils.sendAnalyticsEvent(screenName, "Register via Email", "Success")
                            AnalyticsTracker.setUserAttributes(applicationContext)
                            AnalyticsTracker.trackSignupEmail("Success", "")
                            com.jalvovex.florasaini.utils.AnalyticsLogger.logSignUp(identityType)
                        } else if (this.status_code == 202) {
                            Utils.showDismissableMessageDialog(
                                    this@SignupActivity,
                                    this.error_messages[0]
                            )
                            AnalyticsTracker.trackSignupEmail("Failed", "response status_code " + this.status_code)
                            Utils.sendAnalyticsEvent(screenName, "Register via Email", "Error : " + this.error_messages[0])
                        } else {
                            Utils.showDismissableMessageDialog(
                                    this@SignupActivity,
                                    this.error_messages[0]
                            )
                            AnalyticsTracker.trackSignupEmail("Failed", "response status_code " + this.status_code)
                        }
                    }
                }

                // Called from ApiResponseHandler on the failure path; it reports the message to
                // analytics and shows a generic toast.
                override fun onError(errorCode: Int, msg: String) {
                    progressBar.dismiss()
                    AnalyticsTracker.trackSignupEmail("Failed", msg)
                    Utils.sendAnalyticsEvent(screenName, "Register via Email", "Error : $msg")
                    Toast.makeText(this@SignupActivity, "Sign Up failed", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Stores artistconfig only when the status is 200 and both data and artistconfig are non-null;
     * every other case is only logged.
     */
    fun fetchArtistConfig() {
        MainApiClient.getApiService().getArtistConfig(
                "YOUR_ARTIST_ID",
                "android",
                "1.0.6"
        ).apply {
            enqueue(object : ApiResponseHandler<Login?>() {
                override fun onSuccess(response: Response<Login?>) {
                    Log.d(screenName, "" + response.body()!!.data)
                    progressBar.dismiss()
                    response.body()?.run {
                        if (this.status_code == 200) {
                            if (null != this.data) {
                                if (null != this.data.artistconfig) {
                                    Log.d(screenName, "onResponseSuccess: created_at -> " + this.data.artistconfig.created_at)
                                    SingletonUserInfo.getInstance().artistConfig = this.data.artistconfig
                                } else {
                                    Log.d(screenName, "artistconfig is NULL")
                                }
                            } else {
                                Log.d(screenName, "data is NULL")
                            }
                        } else {
                            Log.d(screenName, "Response code is NOT 200")
                        }
                    }

                }

                // Failures are only logged, so SingletonUserInfo keeps whatever artist config it
                // already held.
                override fun onError(errorCode: Int, msg: String) {
                    Log.d(screenName, "Error: $msg")
                }
            })
        }
    }
}
