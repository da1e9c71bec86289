/*
 * Runs a login screen where the user signs in with an email or mobile number (which requests an
 * OTP), with Facebook, with Google through Firebase, or with a Truecaller profile. Every path
 * clears and refills the shared loginParams map. The email and phone paths hand the map to
 * requestLoginApi, which opens OtpVerificationActivityV2 with it. The social and Truecaller paths
 * hand it to performLogin, which saves the token and account data, syncs purchases and then lets
 * navigateAfterLogin choose the next screen by date of birth. onActivityResult passes external
 * sign-in results to the Facebook, Google and Truecaller handlers.
 */
package com.jalvovex.florasaini.profilegamification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.RazrApplication
import com.jalvovex.florasaini.activity.ActivityDOBVerification
import com.jalvovex.florasaini.activity.HomeScreen
import com.jalvovex.florasaini.commonclasses.Appconstants
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.listeners.ActionCallback
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.Login
import com.jalvovex.florasaini.models.MsgType
import com.jalvovex.florasaini.models.ResponseData
import com.jalvovex.florasaini.models.sqlite.Likes
import com.jalvovex.florasaini.models.sqlite.Purchases
import com.jalvovex.florasaini.models.sqlite.Stickers
import com.jalvovex.florasaini.network.ApiCallback
import com.jalvovex.florasaini.network.ApiService
import com.jalvovex.florasaini.network.ConfigApiClient
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsLogger
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.ApiRequests
import com.jalvovex.florasaini.utils.BranchUtil
import com.jalvovex.florasaini.utils.CacheManager
import com.jalvovex.florasaini.utils.CountryPickerDialog
import com.jalvovex.florasaini.utils.Utils
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import com.obromex.android.sdk.ITrueCallback
import com.obromex.android.sdk.TrueError
import com.obromex.android.sdk.TrueException
import com.obromex.android.sdk.TrueProfile
import com.obromex.android.sdk.TruecallerSDK
import com.obromex.android.sdk.TruecallerSdkScope
import com.obromex.android.sdk.clients.VerificationCallback
import com.obromex.android.sdk.clients.VerificationDataBundle
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.io.Serializable
import java.util.HashMap
import java.util.Locale

/**
 * The activity is its own click and radio-change listener, so onClick and onCheckedChanged pick
 * their action by view id.
 */
class LoginActivityV2 : AppCompatActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Both Google fields are lateinit and set only in initGoogleSignIn, so loginWithGoogle must
     * not run before onCreate has finished.
     */
    lateinit var mGoogleSignInClient : GoogleSignInClient
    lateinit var mGoogleSignInOptions : GoogleSignInOptions
    private lateinit var firebaseAuth : FirebaseAuth

    private lateinit var rbEmail : RadioButton
    private lateinit var rbPhone : RadioButton
    private lateinit var radioGroup : RadioGroup

    private lateinit var layoutMobile : LinearLayout
    private lateinit var layoutMobileInput : RelativeLayout
    private lateinit var layoutTruecaller : LinearLayout
    private lateinit var tvDivider : TextView
    private lateinit var tvPhoneCode : TextView
    private lateinit var tvTacLabel : TextView
    private lateinit var etPhone : EditText
    private lateinit var etEmail : EditText
    private lateinit var btnNext : Button

    private lateinit var btnFacebookLogin : ImageButton
    private lateinit var btnGoogleLogin : ImageButton

    private lateinit var mContext : Context
    /**
     * A single watcher instance is registered on both the phone and email fields.
     * createTextWatcher must build it before addTextWatchers registers it.
     */
    private var phoneEmailWatcher : TextWatcher? = null

    private var progressDialog : LoadingDialog2? = null
    /**
     * At most one Firebase listener is held at a time. It is cleared when it fires with a
     * signed-in user, and removed in onDestroy.
     */
    private var authStateListener : FirebaseAuth.AuthStateListener? = null

    /**
     * Stays null until the first Facebook attempt. Each attempt replaces it, and onActivityResult
     * forwards every result to the current one.
     */
    private var callbackManager : CallbackManager? = null
    private var accessToken : AccessToken? = null

    /**
     * Read only inside loginWithFacebook, to decide whether to log out an existing valid token
     * before a new login.
     */
    private var isFacebookLoggedIn = false

    val tag = "LoginActivityV2"
    /**
     * The request key for a referrer id taken from shared preferences. The id is sent once and
     * then blanked in preferences.
     */
    private val REFERRER_KEY = "referrer_customer_id"
    private val simpleClassName = LoginActivityV2::class.java.simpleName
    /**
     * The request body shared by all login paths. Each path clears it before filling it, so no
     * keys carry over from an earlier attempt. It is also passed whole to the OTP screen.
     */
    private val loginParams = HashMap<String, String>()
    /**
     * The request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private val RC_SIGN_IN = 1

    /**
     * bindViews must run first, because every later step reads the bound views and
     * fetchAppConfig's callback dismisses the progressDialog that bindViews creates.
     */
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.printKeyHash(applicationContext)
        setContentView(R.layout.activity_login_v2)
        mContext = this

        bindViews()
        fetchAppConfig()

        setClickListeners()

        initTruecaller()

        setRadioListener()

        createTextWatcher()
        addTextWatchers()

        setupTermsLabel()

        initGoogleSignIn()

    }

    /**
     * tv_phone_code and et_email are looked up through com.fans.florasainiapp.R, not the app's own
     * R. onClick matches the phone-code id through that same class.
     */
    private fun bindViews() {
        rbEmail = findViewById(R.id.rb_email)
        rbPhone = findViewById(R.id.rb_phone)
        radioGroup = findViewById(R.id.radio_group)
        layoutMobile = findViewById(R.id.layout_mobile)
        layoutMobileInput = findViewById(R.id.layout_input)
        layoutTruecaller = findViewById(R.id.layout_truecaller)
        tvDivider = findViewById(R.id.tv_divider)
        tvPhoneCode = findViewById(com.fans.florasainiapp.R.id.tv_phone_code)
        tvTacLabel = findViewById(R.id.tv_tac_label)
        etPhone = findViewById(R.id.et_phone)
        etEmail = findViewById(com.fans.florasainiapp.R.id.et_email)
        btnNext = findViewById(R.id.btn_next)
        btnFacebookLogin = findViewById(R.id.btn_facebook_login)
        btnGoogleLogin = findViewById(R.id.btn_google_login)

        // Next starts with the grey background. updateNextButton switches it to the tertiary
        // drawable once the input passes its check.
        btnNext.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        progressDialog = LoadingDialog2(this, "Loading")

    }

    private fun setClickListeners() {
        tvPhoneCode.setOnClickListener(this)
        btnNext.setOnClickListener(this)
        btnFacebookLogin.setOnClickListener(this)
        btnGoogleLogin.setOnClickListener(this)
        layoutTruecaller.setOnClickListener(this)
    }

    /**
     * Reads the remote flag. When the flag is on, it initialises the Truecaller SDK and shows the
     * Truecaller row in place of the number input, but only if the SDK reports itself usable. The
     * divider reads "Social Login" in that branch. With the flag off it reads "Other Platforms"
     * and the number input is shown.
     */
    private fun initTruecaller() {
        val isTrucallerEnableInRemote : Boolean = RazrApplication.remoteConfig.getBoolean("isTruecallerEnable")
        // The try is the whole if body, so any exception from building or initialising the scope
        // falls back to the number input.
        if (isTrucallerEnableInRemote) try {
            val trueScope : TruecallerSdkScope = TruecallerSdkScope.Builder(this, trueCallback).consentMode(
                128).loginTextPrefix(
                0).loginTextSuffix(
                0).ctaTextPrefix(
                0).buttonShapeOptions(
                1024).privacyPolicyUrl(
                SingletonUserInfo.getInstance().privacyPolicyUrl).termsOfServiceUrl(
                SingletonUserInfo.getInstance().termsUrl).footerType(256).consentTitleOption(
                0).sdkOptions(
                16).build()
            TruecallerSDK.init(trueScope)

            val isTrueCallerEnable: Boolean
            isTrueCallerEnable = TruecallerSDK.getInstance().isUsable
            if (isTrueCallerEnable) toggleLoginLayout(true) else toggleLoginLayout(false)
            tvDivider.setText("Social Login")
        } catch (e : Exception) {
            toggleLoginLayout(false)
        } else {
            tvDivider.setText("Other Platforms")
            toggleLoginLayout(false)
        }
    }

    /**
     * true hides Next and the number input and shows the Truecaller row; false does the reverse.
     * It is also called from onFailureProfileShared to drop the Truecaller option.
     */
    private fun toggleLoginLayout(trueCallerEnabled : Boolean) {
        if (trueCallerEnabled) {
            btnNext.visibility = View.GONE
            layoutMobileInput.visibility = View.GONE
            layoutTruecaller.visibility = View.VISIBLE
        } else {
            btnNext.visibility = View.VISIBLE
            layoutMobileInput.visibility = View.VISIBLE
            layoutTruecaller.visibility = View.GONE
        }
    }

    /**
     * Called on every tap of the Truecaller row, just before getUserProfile. It uses the same
     * builder options as initTruecaller, except the policy and terms arguments are literal strings
     * rather than the SingletonUserInfo URLs.
     */
    private fun initTruecallerSdk() {
        val trueScope : TruecallerSdkScope = TruecallerSdkScope.Builder(this, trueCallback).consentMode(
            128).loginTextPrefix(
            0).loginTextSuffix(
            0).ctaTextPrefix(
            0).buttonShapeOptions(
            1024).privacyPolicyUrl(
            "<<YOUR_PRIVACY_POLICY_LINK>>").termsOfServiceUrl(
            "<<YOUR_PRIVACY_POLICY_LINK>>").footerType(256).consentTitleOption(
            0).sdkOptions(
            16).build()
        TruecallerSDK.init(trueScope)
    }

    private fun setRadioListener() {
        radioGroup.setOnCheckedChangeListener(this)
    }

    private fun addTextWatchers() {
        etPhone.addTextChangedListener(phoneEmailWatcher)
        etEmail.addTextChangedListener(phoneEmailWatcher)
    }

    /**
     * Because one watcher serves both fields, it tells them apart by comparing the hash code of s
     * with the hash code of each field's text. A match calls updateNextButton with the trimmed
     * text and a flag saying whether it is the phone field; no match does nothing.
     * beforeTextChanged sees the old text and onTextChanged the new, so the button ends in the
     * state set by onTextChanged.
     */
    private fun createTextWatcher() {
        phoneEmailWatcher = object : TextWatcher {
            override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {
                when (s.hashCode()) {
                    etPhone.text.hashCode() -> updateNextButton(s?.trim(), true)
                    etEmail.text.hashCode() -> updateNextButton(s?.trim(), false)
                }
            }

            override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
                when (s.hashCode()) {
                    etPhone.text.hashCode() -> updateNextButton(s?.trim(), true)
                    etEmail.text.hashCode() -> updateNextButton(s?.trim(), false)
                }
            }

            override fun afterTextChanged(s : Editable?) {
            }
        }
    }

    /**
     * The phone case enables Next when Utils.isEligibleLevel accepts the length, and the email
     * case when Utils.isValidEmail accepts the text. Any other input makes Next unclickable,
     * unfocusable and disabled, with a grey background. A phone entry that fails the length check
     * skips the email branch, because isPhone is true, and lands in the else.
     */
    private fun updateNextButton(s : CharSequence?, isPhone : Boolean) {
        if (isPhone && Utils.isEligibleLevel(s!!.length)) {
            btnNext.isClickable = true
            btnNext.isFocusable = true
            btnNext.isEnabled = true
            btnNext.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
        } else if (!isPhone && Utils.isValidEmail(s!!)) {
            btnNext.isClickable = true
            btnNext.isFocusable = true
            btnNext.isEnabled = true
            btnNext.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
        } else {
            btnNext.isClickable = false
            btnNext.isFocusable = false
            btnNext.isEnabled = false
            btnNext.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        }
    }

    /**
     * Keeps the label text from the layout and turns its two phrases into links. Each link opens
     * the matching URL from SingletonUserInfo when tapped.
     */
    private fun setupTermsLabel() {
        val labelText = tvTacLabel.text.toString()
        val ss = SpannableString(labelText)
        ss.makeClickableSpan("Terms & Conditions") {
            Utils.openWebLink(applicationContext, SingletonUserInfo.getInstance()?.termsUrl, getString(R.string.str_terms_conditions))
        }
        ss.makeClickableSpan("Privacy Policy") {
            Utils.openWebLink(applicationContext, SingletonUserInfo.getInstance()?.privacyPolicyUrl, getString(R.string.str_privacy_policy))
        }
        tvTacLabel.text = ss
        // Without LinkMovementMethod the spans are drawn, but the TextView does not route taps to
        // them.
        tvTacLabel.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Marks the first occurrence of clickableText with an underlined span in the primary_text
     * colour that runs clickFunc. The phrase must appear in the string, because indexOf returns -1
     * otherwise and that value is used as the span start.
     */
    private fun SpannableString.makeClickableSpan(clickableText : String, clickFunc : () -> Unit) : SpannableString {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view : View) {
                // Cancels any click or long press already posted for the view, so a tap on the
                // link runs only clickFunc.
                view.cancelPendingInputEvents()
                clickFunc()
            }

            override fun updateDrawState(ds : TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = (ContextCompat.getColor(applicationContext, R.color.primary_text))
            }
        }

        // Only the first match is linked. For example, "Privacy Policy" found at index 30 spans 30
        // to 44.
        val startIndexOfLink = this.indexOf(clickableText)

        this.setSpan(clickableSpan, startIndexOfLink,
            startIndexOfLink + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return this

    }

    /**
     * The three login buttons and the Truecaller row go through Utils.isRapidClick to drop
     * repeated taps. The phone-code picker does not.
     */
    override fun onClick(v : View?) {
        when (v?.id) {
            com.fans.florasainiapp.R.id.tv_phone_code -> {
                // The picker returns the chosen entry as an array. Only element 1 is used, shown
                // after a "+" as the dialing code.
                val countryList : List<String> = Utils.readCountries(applicationContext)
                if (!countryList.isNullOrEmpty()) {
                    CountryPickerDialog(this, countryList, object : ResultCallback2 {
                        override fun onResult(position : Int, listType : Int, result : Any?) {
                            val country = result as Array<*>
                            tvPhoneCode.text = "+" + country[1]
                        }
                    }).show()
                }
            }
            R.id.btn_next -> {
                // Clearing first keeps fields from an earlier social or Truecaller attempt out of
                // the OTP request.
                loginParams.clear()
                // If neither radio button is checked, the map stays empty and requestLoginApi
                // still runs.
                when (radioGroup.checkedRadioButtonId) {
                    R.id.rb_email -> {
                        loginParams["identity"] = "email"
                        // The email is trimmed and lowercased with the default locale before it is
                        // sent.
                        loginParams["email"] = etEmail.text.toString().trim().lowercase(Locale.getDefault())
                        loginParams["activity"] = "login"
                    }
                    R.id.rb_phone -> {
                        loginParams["identity"] = "mobile"
                        loginParams["mobile"] = etPhone.text.toString().trim()
                        // The label text is sent as shown, so after a pick it includes the leading
                        // "+".
                        loginParams["mobile_code"] = tvPhoneCode.text.toString().trim()
                        loginParams["activity"] = "login"
                    }
                }
                if (!(Utils.isRapidClick())) requestLoginApi()
            }
            R.id.btn_facebook_login -> {
                if (!(Utils.isRapidClick())) loginWithFacebook()
            }
            R.id.btn_google_login -> {
                if (!(Utils.isRapidClick())) loginWithGoogle()
            }
            // Re-initialises the SDK and asks for the profile only when it is usable. The outcome
            // arrives through trueCallback.
            R.id.layout_truecaller -> {
                if (!(Utils.isRapidClick())) {
                    initTruecallerSdk()
                    if (TruecallerSDK.getInstance().isUsable) TruecallerSDK.getInstance().getUserProfile(this)
                }
            }
        }
    }

    /**
     * Switching modes clears the field being hidden. When that field had text, clearing it fires
     * the shared watcher with empty text, which fails both checks and greys out Next until the
     * newly shown field is valid.
     */
    override fun onCheckedChanged(radioGroup : RadioGroup?, checkedId : Int) {
        when (radioGroup?.checkedRadioButtonId) {
            R.id.rb_email -> {
                layoutMobile.visibility = View.GONE
                etEmail.visibility = View.VISIBLE
                etPhone.text?.clear()
            }
            R.id.rb_phone -> {
                layoutMobile.visibility = View.VISIBLE
                etEmail.visibility = View.GONE
                etEmail.text?.clear()
            }
        }
    }

    /**
     * Every result goes to the Facebook callbackManager first, if one exists. The Google result is
     * handled on RC_SIGN_IN. The result then goes to the Truecaller SDK whenever the remote flag
     * is on, and any exception from that step is ignored.
     */
    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task : Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in did not produce an account, and the
                // catch shows a toast. A null account does nothing.
                val account : GoogleSignInAccount? = task.getResult(ApiException::class.java)
                if (account != null) firebaseSignInWithGoogle(account)
            } catch (e : ApiException) {
                Toast.makeText(this, "Google sign in failed:(", Toast.LENGTH_LONG).show()
            }
        }

        try {
            val isTrucallerEnableInRemote : Boolean =
                RazrApplication.remoteConfig.getBoolean("isTruecallerEnable")
            if (isTrucallerEnableInRemote) TruecallerSDK.getInstance().onActivityResultObtained(this, resultCode, data)
        } catch (e : Exception) {

        }
    }

    /**
     * Passed to requestVerification in onVerificationRequired. On success it only looks up "ttl"
     * for request codes 1 and 3, and its failure handler has no body.
     */
    private class TruecallerVerificationListener : VerificationCallback {
        override fun onRequestSuccess(requstCode : Int, bundle : VerificationDataBundle?) {
            if (requstCode == 3 && bundle != null) bundle.getString("ttl")
            if (requstCode == 1 && bundle != null) bundle.getString("ttl")
        }

        override fun onRequestFailure(requstCode : Int, trueException : TrueException) {}
    }

    val verificationCallback : VerificationCallback = TruecallerVerificationListener()
    /**
     * Receives Truecaller results. A shared profile is saved, the loading dialog is shown if the
     * activity is alive, and the profile goes through handleTrueProfile into performLogin.
     */
    private val trueCallback : ITrueCallback = object : ITrueCallback {
        // onVerificationRequired reads phoneNumber from this field, so a profile must have been
        // shared before it runs.
        var sharedProfile : TrueProfile? = null
        override fun onSuccessProfileShared(profile : TrueProfile) {
            sharedProfile = profile
            if (!isDestroyed && !isFinishing) progressDialog?.show()
            handleTrueProfile(profile)
        }

        override fun onFailureProfileShared(e : TrueError) {
            Log.i(tag, e.toString())
            // Truecaller error types: 1 network, 3 invalid partner key, the rest hide the Truecaller option
            when (e.errorType) {
                1 -> Utils.showDismissableMessageDialog(this@LoginActivityV2, getString(R.string.msg_internet_connection))
                3 -> Utils.showDismissableMessageDialog(this@LoginActivityV2, "Incorrect Key, please use another login method.")
                10, 4, 14, 15, 5 -> toggleLoginLayout(false)
            }
        }

        override fun onVerificationRequired(trueError : TrueError) {
            Log.i(tag, "onVerificationRequired")
            // Asks for verification with the country fixed as "IN" and the number from the last
            // shared profile.
            TruecallerSDK.getInstance().requestVerification(
                "IN", sharedProfile!!.phoneNumber, verificationCallback, this@LoginActivityV2)
        }
    }

    /**
     * Hands the profile straight to populateProfileParams, which builds the request and starts the
     * login.
     */
    private fun handleTrueProfile(trueProfile : TrueProfile) {
        populateProfileParams(trueProfile)
    }

    /**
     * Builds a "truecaller" identity request from the profile plus device fields, then calls
     * performLogin. For example, "+911234567890" gives the code "+91" and the number "1234567890":
     * indexOf finds the code at 0, so the cut is at 3.
     */
    private fun populateProfileParams(trueProfile : TrueProfile) {
        var code = ""
        var number = ""
        // the first three characters are the dialing code, the rest is the local number
        if (!TextUtils.isEmpty(trueProfile.phoneNumber) && trueProfile.phoneNumber.length > 3) {
            code = trueProfile.phoneNumber.substring(0, 3)
            number = trueProfile.phoneNumber.substring(trueProfile.phoneNumber.indexOf(code) + 3)
        }
        loginParams.clear()
        // Joining a null profile field onto "" produces the text "null", which is then sent as the
        // value.
        loginParams["email"] = "" + trueProfile.email
        loginParams["first_name"] = "" + trueProfile.firstName
        loginParams["last_name"] = "" + trueProfile.lastName
        loginParams["gender"] = "" + trueProfile.gender
        loginParams["identity"] = "truecaller"
        loginParams["mobile"] = "" + number
        loginParams["mobile_code"] = "" + code
        loginParams["truecaller_id"] = "" + trueProfile.signature
        loginParams["device_id"] = Utils.getDeviceId()
        loginParams["device_ip"] = Utils.getDeviceIpAddress(mContext)
        loginParams["segment_id"] = Appconstants.SEGMENT_ID
        // device_token is added only when an FCM id is known.
        if (Appconstants.FCM_ID != null) loginParams["device_token"] = Appconstants.FCM_ID!!

        loginParams["platform"] = "android"

        // A stored referrer id is sent once and then overwritten with an empty string, so later
        // logins do not repeat it. requestLoginApi does the same.
        val preferences : SharedPreferences = PPSharedPreference.getInstance().preferences!!
        val referrerId : String = preferences.getString("referrer_id", "")!!
        if (!referrerId.isEmpty()) {
            loginParams[REFERRER_KEY] = referrerId
            val editor : SharedPreferences.Editor = PPSharedPreference.getInstance().preferences!!.edit()
            editor.putString("referrer_id", "")
            editor.apply()
        }

        performLogin()

    }

    /**
     * Shows the loader and logs out any unexpired token, so the user goes through a fresh login.
     * It then starts a login for public_profile and email and registers a callback that fetches
     * the profile through a Graph "me" request. A profile with an email becomes a "facebook"
     * request sent to performLogin. A profile without one cancels the loader and logs out. Cancel
     * and error only close the loader.
     */
    private fun loginWithFacebook() {
        if (!isDestroyed && !isFinishing) progressDialog?.show()
        accessToken = AccessToken.getCurrentAccessToken()
        isFacebookLoggedIn = accessToken != null && !accessToken!!.isExpired
        if (isFacebookLoggedIn) LoginManager.getInstance().logOut()

        // A new CallbackManager is made per attempt. Registering it after logInWithReadPermissions
        // works, because the result only arrives later through onActivityResult.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult : LoginResult) {
                val request : GraphRequest = GraphRequest.newMeRequest(
                    loginResult.accessToken, object : GraphRequest.GraphJSONObjectCallback {
                        override fun onCompleted(`object` : JSONObject, response : GraphResponse) {
                            Log.d(tag, `object`.toString())
                            Log.d(tag, response.toString())

                            loginParams.clear()

                            // Both checks are needed: a missing key fails has, and a JSON null
                            // email comes back from optString as the text "null".
                            if (`object`.has("email") && `object`.optString(
                                    "email") != "null") {
                                loginParams["email"] = `object`.optString("email")
                                loginParams["identity"] = "facebook"
                                loginParams["facebook_id"] = `object`.optString("id")
                                loginParams["first_name"] = `object`.optString("first_name")
                                loginParams["last_name"] = `object`.optString("last_name")

                                val preferences : SharedPreferences? =
                                    PPSharedPreference.getInstance()?.preferences
                                // Stored so that saveLoginStatus reports this login under the
                                // Facebook analytics events.
                                preferences?.edit()?.putString("login_type", "facebook")?.apply()

                                performLogin()
                            } else {
                                progressDialog?.cancel()
                                LoginManager.getInstance().logOut()
                            }
                        }
                    })
                val parameters = Bundle()
                // Several fields are requested, but only id, email, first_name and last_name are
                // read.
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                Log.d(tag, "Facebook onCancel.")
                progressDialog?.cancel()
            }

            override fun onError(error : FacebookException) {
                Log.d(tag, "Facebook onError.")
                progressDialog?.cancel()
            }
        })
    }

    /**
     * Signing out first clears the cached Google account, so the sign-in intent asks which account
     * to use. The result comes back through onActivityResult under RC_SIGN_IN.
     */
    private fun loginWithGoogle() {
        mGoogleSignInClient.signOut()
        val signIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signIntent, RC_SIGN_IN)
    }

    /**
     * The web client id is passed to requestIdToken so that GoogleSignInAccount.idToken is filled,
     * which firebaseSignInWithGoogle needs for the credential.
     */
    private fun initGoogleSignIn() {
        firebaseAuth = FirebaseAuth.getInstance()
        mGoogleSignInOptions = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
            getString(R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this as Activity, mGoogleSignInOptions)
    }

    /**
     * Exchanges the Google id token for a Firebase credential. A failed sign-in shows a toast.
     * Success reaches this method's auth-state listener, which builds the "google" request and
     * calls performLogin.
     */
    private fun firebaseSignInWithGoogle(account : GoogleSignInAccount) {
        val credential : AuthCredential = GoogleAuthProvider.getCredential(account.idToken, null)
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener {
            if (!it.isSuccessful) Toast.makeText(this, "Google sign in failed:(", Toast.LENGTH_LONG).show()
        }

        // One listener at a time: a failed attempt's listener goes when the next one is added.
        authStateListener?.let { firebaseAuth.removeAuthStateListener(it) }
        // Firebase also calls the listener once when it is registered, so a user already signed in
        // to Firebase triggers the login immediately.
        authStateListener = object : FirebaseAuth.AuthStateListener {
            override fun onAuthStateChanged(it : FirebaseAuth) {
            if (it.currentUser != null) {
                // The listener removes itself on its first call with a user, so performLogin runs
                // once per attempt and not on later auth changes.
                it.removeAuthStateListener(this)
                authStateListener = null
                it.currentUser?.email?.let { email -> Log.d(tag, email) }
                loginParams.clear()
                // Null email, uid or display name values become the text "null" through toString.
                loginParams["email"] = it.currentUser?.email.toString()
                loginParams["identity"] = "google"
                loginParams["google_id"] = it.currentUser?.uid.toString()
                loginParams["first_name"] = it.currentUser?.displayName.toString()

                val preferences : SharedPreferences? =
                    PPSharedPreference.getInstance()?.preferences
                preferences?.edit()?.putString("login_type", "google")?.apply()

                performLogin()
            }
            }
        }
        firebaseAuth.addAuthStateListener(authStateListener!!)
    }

    /**
     * Removes a listener still waiting for a user, so Firebase stops calling into this activity
     * once it is gone.
     */
    override fun onDestroy() {
        authStateListener?.let { firebaseAuth.removeAuthStateListener(it) }
        super.onDestroy()
    }

    /**
     * Shows the loader, adds any referrer id, and posts loginParams with the singleton's authToken
     * to requestOtp. A 200 response whose error flag is false opens the OTP screen with the map.
     * Any other response shows the first error message, and a failure shows the failure message.
     */
    private fun requestLoginApi() {
        if (!isDestroyed && !isFinishing) progressDialog?.show()

        val preferences : SharedPreferences = PPSharedPreference.getInstance()!!.preferences!!
        val referrerId : String = preferences.getString("referrer_id", "")!!
        if (referrerId.length > 0) {
            loginParams[REFERRER_KEY] = referrerId
            val editor : SharedPreferences.Editor = PPSharedPreference.getInstance()!!.preferences!!.edit()
            editor.putString("referrer_id", "")
            editor.apply()
        }

        val apiService : ApiService? = StreamApiClient.getApiService()
        if (apiService != null) {
            val call : Call<Login>? = apiService.requestOtp(SingletonUserInfo.getInstance().authToken,
                loginParams)
            call?.enqueue(object : ApiCallback<Login>() {
                override fun onResponseSuccess(response : Response<Login>?) {
                    progressDialog?.cancel()
                    if (response != null) {
                        if (response.code() == 200) {
                            // A non-200 code, or an error flag that is true, falls through to the
                            // toast below.
                            if (!response.body()?.error!!) {
                                val intent = Intent(mContext, OtpVerificationActivityV2::class.java)
                                // HashMap is Serializable, so the OTP screen receives the same
                                // keys and values that were just sent.
                                intent.putExtra("data", loginParams as Serializable)
                                startActivity(intent)
                                // Returning here skips the error toast that follows.
                                return
                            }
                        }
                        Toast.makeText(mContext,
                            response.body()!!.error_messages!![0],
                            Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onResponseFailure(code : Int, message : String?) {
                    progressDialog?.cancel()
                    if (message != null) {
                        Log.e(tag, message)
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        Utils.sendCrashTest(simpleClassName)
    }

    /**
     * Does nothing unless the activity is alive. It posts loginParams to socialLogin along with a
     * version string. The error flag is checked before status_code, so an error body opens a
     * message dialog even if its status is 200. A status of 200 saves the session, and any other
     * status shows a toast and records a failure.
     */
    private fun performLogin() {
        if (!isDestroyed && !isFinishing) {
            progressDialog?.show()
            val apiService : ApiService? = StreamApiClient.getApiService()
            if (apiService != null) {
                val call : Call<Login>? = apiService.socialLogin(loginParams, "1.0.6")
                call?.enqueue(object : ApiCallback<Login>() {
                    override fun onResponseSuccess(response : Response<Login>) {
                        val login : Login? = response.body()
                        // The identity value labels the analytics and Branch events below.
                        // Examples are "facebook", "google" or "truecaller".
                        var identity : String? = loginParams.get("identity")
                        if (login != null) {
                            when {
                                login.error -> {
                                    progressDialog?.dismiss()
                                    Utils.showDismissableMessageDialog(this@LoginActivityV2, login.error_messages!![0])
                                }
                                login.status_code == 200 -> {
                                    Utils.sendAnalyticsEvent(simpleClassName, "Login via $identity", "Success")
                                    val preferences : SharedPreferences = PPSharedPreference.getInstance().preferences!!
                                    // The token and a first-login flag go into shared preferences
                                    // before the account data goes into the singleton and the
                                    // cache.
                                    preferences.edit().putString("auth_token", login.data.token).apply()
                                    val preferences1 : SharedPreferences = PPSharedPreference.getInstance().preferences!!
                                    preferences1.edit().putBoolean("login_first_time", true).apply()
                                    if (login.data.reward != null) {
                                        // The reward is left in static HomeScreen fields for that
                                        // screen to pick up.
                                        HomeScreen.rewardPending = true
                                        HomeScreen.reward = login.data.reward
                                    }
                                    SingletonUserInfo.getInstance().userData = login.data.customer
                                    storeLoginData(login.data)
                                    if (login.data.metaids != null && !TextUtils.isEmpty(
                                            login.data.metaids.directline_room_id)) {
                                        val preferences : SharedPreferences =
                                            PPSharedPreference.getInstance().preferences!!
                                        preferences.edit().putString("room_id",
                                            login.data.metaids.directline_room_id).apply()
                                    }
                                    AnalyticsTracker.setUserAttributes(applicationContext)
                                    saveLoginStatus(login.data.new_user, "Success", "")
                                    BranchUtil.getInstance().setIdentity(login.data.customer._id)
                                    BranchUtil.getInstance().loginUser(applicationContext, "Login", identity)
                                    AnalyticsTracker.setDeactivateAccount(applicationContext, login.data.re_loggedin)
                                    AnalyticsLogger.logLogin(identity)
                                    // Navigation waits for the purchase sync callback and happens
                                    // whatever MsgType it reports. The loader stays up until that
                                    // callback runs.
                                    ApiRequests.syncPurchaseContentWithCallback(mContext,
                                        login.data.token, object : ActionCallback {
                                            override fun actionCompleted(type : MsgType, message : String) {
                                                if (progressDialog != null && progressDialog!!.isShowing()) progressDialog!!.dismiss()
                                                navigateAfterLogin()
                                            }
                                        })
                                }
                                else -> {
                                    progressDialog?.dismiss()
                                    Toast.makeText(mContext,
                                        login.error_messages!![0],
                                        Toast.LENGTH_SHORT).show()
                                    saveLoginStatus(login.data.new_user,
                                        "Failed",
                                        "response status_code " + login.status_code)
                                }
                            }
                        } else {
                            Toast.makeText(mContext,
                                getString(R.string.txt_something_wrong),
                                Toast.LENGTH_SHORT).show()
                            // A missing body is recorded as a failed login of an existing user,
                            // since no new_user value is available.
                            saveLoginStatus(false, "Failed", "response body is NULL")
                            Utils.sendAnalyticsEvent(simpleClassName,
                                "Login via " + identity,
                                "Error : " + response.message())
                            progressDialog!!.dismiss()
                        }
                    }

                    override fun onResponseFailure(code : Int, message : String?) {
                        progressDialog?.dismiss()
                        if (message != null) {
                            Log.e(tag, message)
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                        // A null message is recorded as an empty error string.
                        saveLoginStatus(false, "Failed", message ?: "")
                    }
                })
            }
        }
    }

    /**
     * With no user data or an empty date of birth, the user goes to DOB verification. Otherwise
     * the age is stored and checked: an age of 15 from ageFromDob goes to DOB verification, and 16
     * goes to HomeScreen. Both branches finish this activity, so back does not return to login.
     */
    private fun navigateAfterLogin() {
        if (SingletonUserInfo.getInstance().userData == null || TextUtils.isEmpty(
                SingletonUserInfo.getInstance().userData.dob)) {
            val intent = Intent(this, ActivityDOBVerification::class.java)
            startActivity(intent)
            finish()
        } else {
            Utils.setUserAge(SingletonUserInfo.getInstance().userData.dob)
            val nextIntent = if (Utils.ageFromDob(
                    SingletonUserInfo.getInstance().userData.dob) < 16) {
                Intent(this, ActivityDOBVerification::class.java)
            } else {
                Intent(this, HomeScreen::class.java)
            }
            // These flags are set only on this branch, so the HomeScreen or verification screen
            // starts a fresh task without the screens below it.
            nextIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(nextIntent)
            finish()
        }
    }

    /**
     * Fetches the artist config. A 200 response with data stores the artist config and the app
     * config in SingletonUserInfo when each is present; other responses are only logged. Every
     * success response dismisses progressDialog, which relies on bindViews having created it.
     */
    fun fetchAppConfig() {
        ConfigApiClient.getApiService().getArtistConfig("YOUR_ARTIST_ID", "android", "1.0.6")
            .enqueue(object : ApiCallback<Login>() {
                override fun onResponseSuccess(response : Response<Login>) {
                    Log.d(tag, "" + response.body()?.data)
                    progressDialog!!.dismiss()
                    if (response.body() != null && response.body()!!.status_code == 200) {
                        if (response.body()!!.data != null) {
                            if (response.body()!!.data.artistconfig != null) {
                                Log.d(tag, "onResponseSuccess: created_at -> " + response.body()!!.data.artistconfig.created_at)
                                SingletonUserInfo.getInstance().setArtistConfig(response.body()!!.data.artistconfig)
                            } else {
                                Log.d(tag, "artistconfig is NULL")
                            }
                            if (response.body()!!.data.app_config != null) {
                                SingletonUserInfo.getInstance().setAppConfig(response.body()!!.data.app_config)
                            }
                            return
                        }
                        Log.d(tag, "data is NULL")
                        return
                    }
                    Log.d(tag, "Response code is NOT 200")
                }

                override fun onResponseFailure(code : Int, msg : String) {
                    Log.d(tag, "Error: " + msg)
                }
            })
    }

    /**
     * Picks the analytics event from the stored login_type and from new_user. "google" maps to the
     * Google signup or login events, and any other value maps to the Facebook ones. For example,
     * new_user true with "facebook" calls trackSignupFacebook. Truecaller logins do not set
     * login_type, so they are reported under whichever type was stored last.
     */
    private fun saveLoginStatus(new_user : Boolean, status : String, error : String) {
        AnalyticsTracker.trackAppInstallOrUpdate(applicationContext, new_user)
        val preferences : SharedPreferences? = PPSharedPreference.getInstance()?.preferences
        val login_type : String? = preferences?.getString("login_type", "")
        if (login_type == "google") {
            if (new_user) {
                AnalyticsTracker.trackSignupGoogle(status, error)
            } else {
                AnalyticsTracker.trackLoginGoogle(status, error)
            }
        } else {
            if (new_user) {
                AnalyticsTracker.trackSignupFacebook(status, error)
            } else {
                AnalyticsTracker.trackLoginFacebook(status, error)
            }
        }
    }

    /**
     * With no metaids, only the wallet balance is updated. Otherwise the like and purchase id
     * lists are turned into JSON, and the LIKES, PURCHASES and STICKERS entries are each deleted
     * and then inserted again, so each holds one fresh entry. The wallet balance is updated after
     * that.
     */
    private fun storeLoginData(data : ResponseData) {
        val gson = Gson()
        if (data.metaids == null) {
            // The coin count is stored as a string through concatenation with "".
            if (data.coinsxp != null) SingletonUserInfo.getInstance().setWalletBalance("" + data.coinsxp.coins)
            return
        }
        val json : String = gson.toJson(data.metaids.like_content_ids)
        val purchase_content_ids : String = gson.toJson(data.metaids.purchase_content_ids)

        CacheManager.getInstance().delete(CacheManager.LIKES)
        CacheManager.getInstance().delete(CacheManager.PURCHASES)

        val likes = Likes()
        likes.setLike_content_ids(json)
        CacheManager.getInstance().insert(CacheManager.LIKES, likes)


        val purchases = Purchases()
        purchases.setPurchase_content_ids(purchase_content_ids)
        CacheManager.getInstance().insert(CacheManager.PURCHASES, purchases)

        CacheManager.getInstance().delete(CacheManager.STICKERS)
        val purchaseStickers = data.metaids.purchase_stickers
        val stickers = Stickers(purchaseStickers)
        CacheManager.getInstance().insert(CacheManager.STICKERS, stickers)

        if (data.coinsxp != null) SingletonUserInfo.getInstance().setWalletBalance("" + data.coinsxp.coins)
    }
}
