/*
 * Runs a verification screen that confirms an email address or mobile number by one-time code,
 * then returns the verified value to the caller. The caller's "data" extras choose the mode and
 * prefill the field. The user first asks for a code, which sends otpParams to requestOtp. On
 * success the screen switches to code entry and a two-minute resend countdown starts. Submitting
 * sends a MobileVerify to verifyOtp, and on success the user singleton is updated and a RESULT_OK
 * intent finishes the activity. Every input edit goes through validateInput, keyed on
 * currentState, which gates the submit button.
 */
package com.jalvovex.florasaini.profilegamification

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.BaseSlideActivity
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.Login
import com.jalvovex.florasaini.models.MobileVerify
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.CountryPickerDialog
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import com.mukesh.OtpView
import retrofit2.Response

class OtpVerificationDuringGamificationActivity : BaseSlideActivity() {

    val logTag: String = "OtpVerifyGamification"
    private lateinit var backIcon: ImageView
    private lateinit var otpInput: OtpView  //otp view
    private lateinit var resendText: TextView
    private lateinit var verifyButton: Button   //SendOtp button
    private lateinit var titleText: TextView
    private lateinit var messageText: TextView
    private lateinit var emailInput: EditText
    private lateinit var phoneNumLayout: LinearLayout
    private lateinit var phoneCodeText: TextView
    private lateinit var phoneInput: EditText
    private lateinit var errorText: TextView
    private var loadingDialog: LoadingDialog2? = null
    private lateinit var context: Context
    private lateinit var countryDialog: CountryPickerDialog
    private val className = OtpVerificationDuringGamificationActivity::class.java.simpleName

    enum class ScreenState { ENTER_EMAIL, ENTER_PHONE_NUMBER, VERIFY_OTP }

    /**
     * Filled from the launching intent; "type" picks the email or mobile flow and "value" prefills
     * the input, so both keys are needed before showScreen runs.
     */
    private var extras: HashMap<String, String> = HashMap()
    /**
     * Dial prefix sent as mobile_code and used to pick phone validation rules; only the country
     * picker changes it from its "+91" start.
     */
    private var countryCode: String = "+91"
    /**
     * Set only by showScreen, which onCreate calls before any listener is attached, so
     * validateInput never reads it uninitialized.
     */
    private lateinit var currentState: ScreenState
    /**
     * Built by prepareOtpRequest and kept by sendOtp so the resend link can repeat the same
     * request; resend is only visible after sendOtp succeeds, so it is set by then.
     */
    private lateinit var otpParams: HashMap<String, String>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification_during_gamification)
        context = this
        readIntentExtras()
        bindViews()
        // Listeners are attached after this call, so prefilling the field inside showScreen does
        // not fire the text watchers; showScreen validates the prefill itself.
        if (extras["type"] == "email") showScreen(ScreenState.ENTER_EMAIL) else showScreen(
            ScreenState.ENTER_PHONE_NUMBER
        )
        setClickListeners()
    }

    private fun showScreen(state: ScreenState) {
        // Assigned first because setText below would run validateInput through the watchers, and
        // validateInput branches on this state.
        currentState = state
        when (state) {

            ScreenState.ENTER_EMAIL -> {
                titleText.text = "EMAIL VERIFICATION"
                messageText.text = "Enter your email ID below"
                emailInput.visibility = View.VISIBLE
                val email: String? = extras["value"]
                emailInput.setText(email)
                // Validates the prefilled email so the button starts enabled or disabled to match
                // it; the non-null assertion requires the caller to supply "value".
                validateInput(email!!)
                verifyButton.text = "GET OTP"
            }

            ScreenState.ENTER_PHONE_NUMBER -> {
                titleText.text = "MOBILE VERIFICATION"
                messageText.text = "Enter your mobile number below"
                phoneNumLayout.visibility = View.VISIBLE
                val mobileNumber: String? = extras["value"]
                phoneInput.setText(mobileNumber)
                validateInput(mobileNumber!!)
                verifyButton.text = "GET OTP"
            }

            // The title is left as the entry screen set it; only the message, visible inputs and
            // button label change for code entry.
            ScreenState.VERIFY_OTP -> {
                messageText.text = if (extras["type"] == "email") {
                    "OTP sent to " + emailInput.text.toString() + ". Kindly enter it below"
                } else {
                    "OTP sent to " + phoneInput.text.toString() + ". Kindly enter it below"
                }
                emailInput.visibility = View.GONE
                phoneNumLayout.visibility = View.GONE
                otpInput.visibility = View.VISIBLE
                resendText.visibility = View.VISIBLE
                // The code field is normally empty here, so the submit button starts disabled
                // until a full code is typed.
                validateInput(otpInput.text.toString())
                verifyButton.text = "SUBMIT"
            }
        }
    }

    /**
     * Counts down 120000 ms in 1000 ms ticks, showing whole seconds by integer division, e.g.
     * 45500 ms left shows 45. While running, the resend label is struck through and unclickable;
     * on finish the strike is cleared, an underline added and the label made clickable again.
     */
    val resendTimer: CountDownTimer = object : CountDownTimer(1000 * 120, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            resendText.isClickable = false
            resendText.text = "Resend otp in " + millisUntilFinished/1000 + " seconds"
            resendText.paintFlags = resendText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        override fun onFinish() {
            resendText.isClickable = true
            resendText.text = getString(R.string.str_label_resend_otp)
            resendText.paintFlags = (resendText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()) or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    /**
     * Cancelling first resets a countdown already in progress, so a fresh 120-second window starts
     * after each successful send.
     */
    private fun restartTimer() {
        resendTimer.cancel()
        resendTimer.start()
    }

    private fun readIntentExtras() {
        extras = intent.getSerializableExtra("data") as HashMap<String, String>
    }

    private fun bindViews() {
        backIcon = findViewById(R.id.iv_back)
        titleText = findViewById(R.id.tv_title)
        messageText = findViewById(R.id.tv_message)
        emailInput = findViewById(R.id.et_email)
        phoneNumLayout = findViewById(R.id.ll_phone_num)
        phoneCodeText = findViewById(R.id.tv_phone_code)
        phoneInput = findViewById(R.id.et_phone_num)
        errorText = findViewById(R.id.tv_error)
        otpInput = findViewById(R.id.otp_input)
        resendText = findViewById(R.id.tv_resend)
        verifyButton = findViewById(R.id.btn_submit)
        // Starts with the grey background that setVerifyEnabled uses for the disabled look, before
        // any validation has run.
        verifyButton.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        loadingDialog = LoadingDialog2(this, "Loading..")
    }

    private fun setClickListeners() {
        backIcon.setOnClickListener { onBackPressed() }
        // Clearing the code goes through the text watcher, so the submit button is disabled until
        // a new code is entered.
        resendText.setOnClickListener {
            otpInput.text?.clear()
            if (!AppUtils.isRapidClick()) {
                requestOtp()
            }
        }
        verifyButton.setOnClickListener {
            if (!AppUtils.isRapidClick()) {
                // One button serves both steps: on the entry screens it requests a code, on the
                // code screen it submits it.
                if (currentState == ScreenState.VERIFY_OTP) verifyOtp() else prepareOtpRequest()
            }
        }
        emailInput.addTextChangedListener(createTextWatcher())
        phoneInput.addTextChangedListener(createTextWatcher())
        otpInput.addTextChangedListener(createTextWatcher())
        phoneCodeText.setOnClickListener { showCountryPicker() }
    }

    /**
     * Trims both ends with a test that drops every character whose code is at or below a space, so
     * stray spaces or control characters are not sent. The email request carries email, identity
     * and activity; the mobile request adds mobile_code from the current countryCode.
     */
    private fun prepareOtpRequest() {
        if (extras["type"] == "email") {
            otpParams = HashMap()
            otpParams["email"] = emailInput.text.toString().trim { it <= ' ' }
            otpParams["identity"] = "email"
            otpParams["activity"] = "verify"

            sendOtp(otpParams)
        } else {
            otpParams = HashMap()
            otpParams["mobile"] = phoneInput.text.toString().trim { it <= ' ' }
            otpParams["identity"] = "mobile"
            otpParams["mobile_code"] = countryCode
            otpParams["activity"] = "verify"
            sendOtp(otpParams)
        }
    }

    /**
     * The typed code is turned into an Int, so leading zeros are lost (e.g. "012345" becomes
     * 12345). The email and mobile MobileVerify constructors take different arguments, with only
     * the mobile one getting the dial code.
     */
    private fun verifyOtp() {
        val mobileVerify: MobileVerify
        if (extras["type"] == "email") {
            val email: String = emailInput.text.toString()
            val code: Int = otpInput.text.toString().toInt()
            mobileVerify = MobileVerify("email", email, "verify", code)
        } else {
            val mobileCode: String = countryCode
            val mobile: String = phoneInput.text.toString()
            val code: Int = otpInput.text.toString().toInt()
            mobileVerify = MobileVerify("mobile", mobileCode, mobile, "verify", code)
        }

        submitVerification(mobileVerify)
    }

    /**
     * Opens a non-cancelable picker only when the country list is non-empty; an empty list just
     * records an analytics event.
     */
    private fun showCountryPicker() {
        val countryCodes: List<String> = AppUtils.readCountries(applicationContext)
        if (countryCodes.size > 0) {
            countryDialog = CountryPickerDialog(this, countryCodes, object : ResultCallback2 {
                override fun onResult(requestCode: Int, resultCode: Int, data: Any) {
                    // Index 1 of the chosen entry is treated as the dial digits, e.g. "44" becomes
                    // "+44".
                    val country: Array<String> = data as Array<String>
                    countryCode = "+" + country[1]
                    phoneCodeText.text = countryCode
                    countryDialog.dismiss()
                    val mobileNumber: String = phoneInput.text.toString()
                    // Runs validation again because the allowed number length depends on the dial
                    // code just chosen.
                    validateInput(mobileNumber)
                }
            })
            countryDialog.setCancelable(false)
            countryDialog.show()
            AnalyticsTracker.trackUiClickWithLabel(logTag, "Clicked Country Code Label")
        } else {
            AnalyticsTracker.trackUiClickWithLabel(logTag, "Country Code Size 0")
        }
    }

    /**
     * Each call makes a new watcher, but all of them call validateInput with the full current
     * text, and the state decides which rules apply, not which field changed.
     */
    private fun createTextWatcher() = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) =
            validateInput(s.toString())

        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }


    /**
     * Keeps the submit button and error label in step with the current input; each state enables
     * the button only when its own rule passes.
     */
    private fun validateInput(source: String) {
        when (currentState) {
            ScreenState.ENTER_EMAIL -> {
                val isValid: Boolean = AppUtils.isValidEmail(source)
                if (isValid) {
                    errorText.visibility = View.GONE
                    setVerifyEnabled(true)
                } else {
                    errorText.visibility = View.VISIBLE
                    setVerifyEnabled(false)
                    if (TextUtils.isEmpty(source)) errorText.text = "Please enter your email ID"
                    else errorText.text = "Email you entered is invalid"
                }
            }

            ScreenState.ENTER_PHONE_NUMBER -> {
                // matches() tests the whole string, so with +91 the number must be exactly 10
                // digits and otherwise 7 to 15 digits; the flag is true when the number fails.
                // E.g. "98765" under +91 fails with the 10-digit message, while "1234567" under
                // +44 passes.
                val phoneValidation: Boolean = if (Regex("\\+91").matches(countryCode)) {
                    !Regex("((\\d){10})").matches(source)
                } else {
                    !Regex("((\\d){7,15})").matches(source)
                }
                if (phoneValidation) {
                    errorText.visibility = View.VISIBLE
                    setVerifyEnabled(false)
                    if (TextUtils.isEmpty(source)) errorText.text =
                        "Please enter your mobile number"
                    else if (Regex(("\\+91")).matches(countryCode)) errorText.text =
                        "Mobile number should be 10 digits long"
                    else errorText.text = "Mobile number should be at least 7 digits long"
                } else {
                    errorText.visibility = View.GONE
                    setVerifyEnabled(true)
                }
            }

            else -> {
                errorText.visibility = View.GONE
                if (AppUtils.isSixDigitCode(source)) setVerifyEnabled(true) else setVerifyEnabled(false)
            }
        }
    }

    /**
     * Sets clickable, focusable and enabled together and swaps the background so the look matches
     * the state.
     */
    private fun setVerifyEnabled(enabled: Boolean) {
        verifyButton.isClickable = enabled
        verifyButton.isFocusable = enabled
        verifyButton.isEnabled = enabled
        if (enabled) verifyButton.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
        else verifyButton.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
    }

    /**
     * Resends with the stored otpParams. Only HTTP 200 with error false restarts the countdown;
     * otherwise the label is reset to the resend text with an underline, and the server's first
     * error message is shown, or a generic one if none is given.
     */
    private fun requestOtp() {
        // The loading dialog is shown only while the activity is alive, since showing a dialog on
        // a finishing activity can fail.
        if (!isDestroyed && !isFinishing) loadingDialog?.show()
        StreamApiClient.getApiService()?.requestOtp(
            SingletonUserInfo.getInstance().authToken,
            otpParams
        )?.enqueue(object : ApiResponseHandler<Login?>() {
            override fun onSuccess(response: Response<Login?>?) {
                loadingDialog?.cancel()
                if (response != null) {
                    if (response.code() == 200 && response.body()?.error == false) restartTimer()
                    else {
                        resendText.text = getString(R.string.str_label_resend_otp)
                        resendText.paintFlags = resendText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        Toast.makeText(
                            context,
                            response.body()?.error_messages?.get(0)
                                ?: getString(R.string.txt_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                loadingDialog?.cancel()
                if (errorMessage != null) Log.e(logTag, errorMessage)
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AppUtils.sendCrashTest(className)
    }

    /**
     * Submits the code. On success without error it marks the user's email or mobile as verified
     * in the singleton and returns type, the response data, the verified value and, for mobile,
     * mobile_code through a RESULT_OK intent before finishing. A server error shows the first
     * error message in a dialog, and a null body shows a generic toast; both are logged to
     * analytics.
     */
    private fun submitVerification(values: MobileVerify) {
        val type: String? = extras["type"]
        if (!isDestroyed && !isFinishing) loadingDialog?.show()
        StreamApiClient.getApiService().verifyOtp(
            SingletonUserInfo.getInstance().authToken,
            values
        ).enqueue(object : ApiResponseHandler<Login?>() {
            override fun onSuccess(response: Response<Login?>?) {
                loadingDialog!!.dismiss()
                val body: Login? = response?.body()
                if (body != null) {
                    if (body.error) {
                        AppUtils.sendAnalyticsEvent(
                            logTag,
                            "Send $type Otp API",
                            "Failed error true "
                        )
                        AnalyticsTracker.trackApiCalled(
                            "send${type}OtpToUser",
                            "Failed",
                            "error true"
                        )
                        AppUtils.showDismissableMessageDialog(
                            this@OtpVerificationDuringGamificationActivity,
                            body.error_messages[0]
                        )
                    } else {
                        AppUtils.sendAnalyticsEvent(className, "Verify OTP", "Success")
                        // The singleton flags and the result extras use slightly different tests
                        // on type, a prefix check here and equality below.
                        if (type?.startsWith("email") == true) {
                            SingletonUserInfo.getInstance().setEmailVerified(true)
                            SingletonUserInfo.getInstance().verifiedEmail = emailInput.text.toString()
                        } else {
                            SingletonUserInfo.getInstance().setMobileVerified(true)
                            SingletonUserInfo.getInstance().verifiedMobile = phoneInput.text.toString()
                        }
                        val data: Intent = Intent()
                        data.putExtra("type", type)
                        data.putExtra("object", body.data as Parcelable?)
                        val value: String
                        if (type == "email") {
                            value = emailInput.text.toString()
                        } else {
                            value = phoneInput.text.toString()
                            // Only the mobile result carries the dial code, since the caller needs
                            // it with the number.
                            data.putExtra("mobile_code", countryCode)
                        }
                        data.putExtra("value", value)
                        setResult(RESULT_OK, data)
                        finish()
                    }
                } else {
                    Toast.makeText(
                        this@OtpVerificationDuringGamificationActivity,
                        getString(R.string.txt_something_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    AppUtils.sendAnalyticsEvent(logTag, "Send $type Otp API", "Failed body null")
                    AnalyticsTracker.trackApiCalled(
                        "send${type}OtpToUser",
                        "Failed",
                        "body null"
                    )
                }
            }

            // Network or HTTP failures dismiss the dialog, log the message to both analytics sinks
            // and show it as a toast.
            override fun onError(errorCode: Int, errorMessage: String?) {
                loadingDialog!!.dismiss()
                AppUtils.sendAnalyticsEvent(
                    logTag,
                    "Send $type Otp API : $errorMessage",
                    "Failed"
                )
                AnalyticsTracker.trackApiCalled(
                    "send${type}OtpToUser",
                    "Failed",
                    "$errorMessage"
                )
                Toast.makeText(
                    this@OtpVerificationDuringGamificationActivity,
                    "$errorMessage",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        AppUtils.hideKeyboard(this)
    }

    /**
     * Stops the countdown so its callbacks no longer update the resend label after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        resendTimer.cancel()
        super.onDestroy()
    }

    /**
     * Sends the first code request. Only a body with error false moves the screen to code entry
     * and starts the countdown; a server error, a null body or a failed call leaves the user on
     * the entry screen with a snackbar and an analytics record, so they can try again.
     */
    private fun sendOtp(params: HashMap<String, String>) {
        otpParams = params
        val type: String? = extras["type"]
        if (!isDestroyed && !isFinishing) loadingDialog?.show()
        StreamApiClient.getApiService().requestOtp(
            SingletonUserInfo.getInstance().authToken,
            params
        ).enqueue(object : ApiResponseHandler<Login?>() {
            override fun onSuccess(response: Response<Login?>) {
                loadingDialog!!.dismiss()
                val body: Login? = response.body()
                if (body != null) {
                    if (body.error) {
                        // Uses the server's first error message when present, falling back to the
                        // generic text resource when it is null.
                        val message: String = if (body.error_messages[0] != null) {
                            body.error_messages[0]
                        } else {
                            applicationContext.resources.getString(R.string.txt_something_wrong)
                        }
                        AppUtils.showSnackbar(
                            this@OtpVerificationDuringGamificationActivity,
                            message,
                            -1
                        )
                        AppUtils.sendAnalyticsEvent(
                            logTag,
                            "Send $type Otp API",
                            "Failed error true "
                        )
                        AnalyticsTracker.trackApiCalled(
                            "send${type}OtpToUser",
                            "Failed",
                            "error true"
                        )
                    } else {
                        // Switch screens before starting the timer so the resend label is visible
                        // when the first tick writes to it.
                        showScreen(ScreenState.VERIFY_OTP)
                        restartTimer()
                        AppUtils.sendAnalyticsEvent(logTag, "Send $type Otp API ", "Success")
                        AnalyticsTracker.trackApiCalled(
                            "send${type}OtpToUser",
                            "Success",
                            "No Error"
                        )
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@OtpVerificationDuringGamificationActivity,
                        applicationContext.resources.getString(R.string.txt_something_wrong),
                        -1
                    )
                    AppUtils.sendAnalyticsEvent(logTag, "Send $type Otp API", "Failed body null")
                    AnalyticsTracker.trackApiCalled(
                        "send${type}OtpToUser",
                        "Failed",
                        "body null"
                    )
                }
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                loadingDialog!!.dismiss()
                AppUtils.sendAnalyticsEvent(
                    logTag,
                    "Send $type Otp API : $errorMessage",
                    "Failed"
                )
                AnalyticsTracker.trackApiCalled(
                    "send${type}OtpToUser",
                    "Failed",
                    "$errorMessage"
                )
                AppUtils.showSnackbar(
                    this@OtpVerificationDuringGamificationActivity,
                    "$errorMessage",
                    -1
                )
            }
        })
    }

}
