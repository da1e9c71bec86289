/*
 * Shows a form for requesting a private video call and sends it to the server. The form starts
 * with the stored user's email and mobile. onCreate reads the private_video_call config from
 * SingletonUserInfo. With rate cards, it fills ratecards and builds a duration popup that sets
 * selectedDuration; without them, it uses the config's single time_interval. The coin check
 * against the wallet balance runs once in onCreate and is captured by the request button, so
 * validateAndSubmit checks the fields and then either calls sendRequest or shows a recharge
 * dialog. A broadcast receiver registered at the end of onCreate finishes the screen, and
 * onDestroy unregisters it.
 */
package com.jalvovex.florasaini.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import android.widget.Toast
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.ArtistConfig
import com.jalvovex.florasaini.models.Artist_languages
import com.jalvovex.florasaini.models.RequestPrivateCallModel
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.ClickableSpanHelper
import com.jalvovex.florasaini.utils.CountryPickerDialog
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import retrofit2.Response

class RequestPrivateCallActivity : BaseSlideActivity() {

    /**
     * Stays null until registerCloseReceiver runs; onDestroy unregisters it only when it is set.
     */
    private var closeReceiver: BroadcastReceiver? = null

    override fun onCreate(s: Bundle?) {
        super.onCreate(s)

        setContentView(R.layout.activity_request_private_call)

        // Both values come from the shared user singleton and only prefill the fields, so the user
        // can still edit them before validateAndSubmit reads the views.
        val email = SingletonUserInfo.getInstance().userData.email
        val mobile = SingletonUserInfo.getInstance().userData.mobile

        findViewById<EditText>(R.id.et_email).setText(email)
        findViewById<EditText>(R.id.et_phone_num).setText(mobile)

        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            onBackPressed()
        }

        findViewById<EditText>(R.id.et_write_message).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //nothing
            }

            override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {
                if (chars != null) {
                    // Shows the current length against 250, for example "12/250" for twelve
                    // characters; only the label is updated here, and this method does not cut the
                    // text.
                    findViewById<TextView>(R.id.tv_msg_counter).setText("${chars.length}/250")
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                //nothing
            }
        })

        // Starts true and turns false only through the wallet comparison further down.
        var enoughCoins = true
        val privateVideoCall = SingletonUserInfo.getInstance().artistConfig.private_video_call
        if (privateVideoCall != null) {
            if (privateVideoCall.ratecard != null && privateVideoCall.ratecard.isNotEmpty()) {
                ratecards.addAll(privateVideoCall.ratecard)

                // With a single rate card the drop-down arrow is removed and fixed padding is
                // applied, because the click handler in setupDurationPopup opens the popup only
                // when there is more than one card.
                if (ratecards.size == 1) {
                    findViewById<TextView>(R.id.tv_duration).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    findViewById<TextView>(R.id.tv_duration).setPadding(
                        dpToPx(16f),
                        dpToPx(12f),
                        dpToPx(16f),
                        dpToPx(12f)
                    )
                } else {
                    findViewById<TextView>(R.id.tv_duration).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0
                    )
                }
                // Must run after ratecards is filled: the adapter takes an array copy of the list,
                // and the default-selection loop walks it.
                setupDurationPopup()
                findViewById<TextView>(R.id.tv_label_duration).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_duration).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_call_duration).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_label_duration).visibility = View.GONE
                findViewById<TextView>(R.id.tv_duration).visibility = View.GONE
                // The request label and the coin count are joined with no separator, so the string
                // resource must supply any spacing.
                findViewById<TextView>(R.id.tv_submit).text =
                    getString(R.string.str_private_call_label_request) + privateVideoCall.coins
                findViewById<TextView>(R.id.tv_call_duration).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_call_duration).text =
                    "Video call duration: ${privateVideoCall.time_interval} minutes"
                // This single interval becomes the "duration" value sent in the request body.
                selectedDuration = privateVideoCall.time_interval
            }
        }

        findViewById<TextView>(R.id.tv_phone_code).setOnClickListener {
            val countryList = AppUtils.getCountries(applicationContext)
            if (countryList.isNotEmpty()) {
                // The picker's third callback value is cast to a string array, and element 1 is
                // shown as the phone code with a leading "+", which validateAndSubmit strips
                // again.
                CountryPickerDialog(this, countryList, ResultCallback2 { _, _, countryCodeWithPhoneCode ->
                    @Suppress("UNCHECKED_CAST")
                    val code = (countryCodeWithPhoneCode as Array<String>)[1]
                    findViewById<TextView>(R.id.tv_phone_code).text = "+$code"
                }).show()
            }
        }

        val cost = privateVideoCall.coins
        val walletBalance = SingletonUserInfo.getInstance().walletBalance
        // Example: with a balance of 40 and a cost of 50, enoughCoins becomes false and the
        // recharge row is shown; an equal balance counts as enough.
        if (walletBalance.toLong() < cost) {
            enoughCoins = false
        }

        if (enoughCoins) {
            findViewById<LinearLayout>(R.id.ll_recharge_now).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_recharge_now).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.ll_request_btn).setOnClickListener {
            // The lambda captures the enoughCoins value computed above when the screen was
            // created.
            validateAndSubmit(enoughCoins)
        }

        findViewById<TextView>(R.id.tv_recharge_now_btn).setOnClickListener {
            startActivity(Intent(this, ActivityPurchaseCoins::class.java))
        }

        val tvConditions = findViewById<TextView>(R.id.tv_terms_conditions)
        val txtTermsAndConditions = getString(R.string.activity_request_private_call_terms_conditions)
        //replace terms & conditions with a hyperlink
        ClickableSpanHelper.applyClickableSpan(
            text = txtTermsAndConditions,
            clickablePart = "Terms & conditions",
            textView = tvConditions,
            onClickListener = {
                val termsUrl = SingletonUserInfo.getInstance().termsUrl
                if (termsUrl.isEmpty()) {
                    // An empty terms URL shows the generic error toast, and the click is tracked
                    // only when a URL is present.
                    Toast.makeText(applicationContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                } else {
                    AnalyticsTracker.trackUiClick("Request_Private_Call_Screen_Terms_And_Condition")
                    AppUtils.openWebLink(applicationContext, termsUrl, "Terms & Conditions")
                }
            },
            // Custom click handler
            color = R.color.white // Custom color
        )

        // Pairs with the unregister call in onDestroy.
        registerCloseReceiver()
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.625, 12dp gives
        // 31.5 + 0.5 = 32 pixels.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Register close receiver to close this activity on the private call request broadcast
     */
    fun registerCloseReceiver() {
        // Any broadcast matching the filter finishes the activity; the intent's extras are not
        // read.
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }

        val filter = IntentFilter("com.jalvovex.celebs.private_call_request.abc_123_21dfdf1255")
        registerReceiver(closeReceiver, filter)
    }

    /**
     * Checks run in a fixed order (email, phone, message, terms) and stop at the first failure, so
     * the user sees one toast at a time; coins are checked only after every field passes.
     */
    private fun validateAndSubmit(enoughCoins: Boolean) {
        val email = findViewById<EditText>(R.id.et_email).text.toString()
        if (email.isBlank() || !AppUtils.isValidEmail(email)) {
            Toast.makeText(this, "Please enter a valid email ID", Toast.LENGTH_LONG).show()
            return
        }

        val phoneNum = findViewById<EditText>(R.id.et_phone_num).text.toString()
        val regexStr = "((\\d){7,15})"
        // matches() requires the whole string to be digits, so "9876543210" passes while "98765
        // 43210" or "+919876543210" fails.
        if (phoneNum.isBlank() || !phoneNum.matches(regexStr.toRegex())) {
            //7 - 15 digits
            Toast.makeText(this, "Please enter a valid mobile number", Toast.LENGTH_LONG).show()
            return
        }

        // Only a leading "+" is removed; whatever other text the label shows is sent unchanged as
        // mobile_code.
        val phoneCode = findViewById<TextView>(R.id.tv_phone_code).text.toString().removePrefix("+")

        val message = findViewById<EditText>(R.id.et_write_message).text.toString()
        if (message.isBlank()) {
            Toast.makeText(
                this,
                "Please enter a message for ${getString(R.string.str_celeb_first_name)}",
                Toast.LENGTH_LONG
            )
                .show()
            return
        }

        if (!findViewById<CheckBox>(R.id.cb_terms).isChecked) {
            Toast.makeText(
                this,
                getString(R.string.activity_greeting_options_error_agree_to_terms),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        if (enoughCoins) {
            val bodyData = hashMapOf<String, Any>(
                "mobile_code" to phoneCode,
                "mobile" to phoneNum,
                "email" to email,
                "artist_id" to "5ecbc8786338901abc4ff3b2"
            )
            // language_id is added only when the language label no longer shows its placeholder
            // text, and the entry at selectedLanguageIndex is used.
            if (findViewById<TextView>(R.id.tv_pref_lang).text.toString() != getString(R.string.activity_request_private_call_select_lang_label)) {
                val language = languages!![selectedLanguageIndex]
                bodyData["language_id"] = language._id
            }
            // Always sent: it holds the chosen or default rate card's duration, or time_interval,
            // and stays 0 when neither was set.
            bodyData["duration"] = selectedDuration
            sendRequest(bodyData)
        } else {
            AppUtils.showNotLoginDialog(
                this,
                "Recharge",
                "Not Enough Coins",
                "Please recharge and try again"
            )
        }
    }

    /**
     * The null check covers a receiver that was never created.
     */
    override fun onDestroy() {
        super.onDestroy()
        val receiver = closeReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * Shows a blocking loading dialog, and every callback path below dismisses it before showing a
     * result. The auth token is read from shared preferences under "auth_token".
     */
    private fun sendRequest(bodyData: HashMap<String, Any>) {
        val loadingDialog = LoadingDialog2(this, "Loading...")
        loadingDialog.showLoading()

        val auth = PPSharedPreference.getInstance().preferences.getString("auth_token", "")
        StreamApiClient.getApiService().requestPrivateCall(auth, bodyData)
            .enqueue(object : ApiResponseHandler<RequestPrivateCallModel>() {

                override fun onSuccess(response: Response<RequestPrivateCallModel>) {
                    val requestPrivateCallModel = response.body()
                    val coins =
                        SingletonUserInfo.getInstance().artistConfig.private_video_call.coins.toString()
                    if (requestPrivateCallModel != null) {
                        // Success needs all three: a body, HTTP 200, and error false. Only then is
                        // the wallet balance replaced with coin_after_transaction, the booked
                        // screen opened, and this screen finished.
                        if (response.code() == 200) {
                            if (!requestPrivateCallModel.error) {
                                loadingDialog.dismiss()
                                SingletonUserInfo.getInstance().setWalletBalance(requestPrivateCallModel.data.coin_after_transaction.toString())
                                PrivateCallBookedActivity.launch(
                                    this@RequestPrivateCallActivity,
                                    requestPrivateCallModel
                                )
                                finish()
                            } else {
                                //error flagged in the response body
                                loadingDialog.dismiss()
                                // Only the first server error message is shown; a missing or empty
                                // list falls back to the generic toast.
                                val error = requestPrivateCallModel.error_messages?.firstOrNull()
                                if (!error.isNullOrEmpty()) {
                                    AppUtils.showFeedbackDialog3(
                                        this@RequestPrivateCallActivity,
                                        error
                                    )
                                } else {
                                    Toast.makeText(
                                        this@RequestPrivateCallActivity,
                                        R.string.txt_something_wrong,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } else {
                            loadingDialog.dismiss()
                            // A non-200 response that still has a body shows the body's message
                            // field.
                            Toast.makeText(
                                this@RequestPrivateCallActivity,
                                requestPrivateCallModel.message,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } else {
                        loadingDialog.dismiss()
                        //response is null
                        Toast.makeText(
                            this@RequestPrivateCallActivity,
                            R.string.txt_something_wrong, Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Network or handler failures show the generic toast and send a "Failed" analytics
                // event with the error code and message.
                override fun onError(errorCode: Int, message: String) {
                    loadingDialog.dismiss()
                    Toast.makeText(
                        this@RequestPrivateCallActivity,
                        R.string.txt_something_wrong, Toast.LENGTH_SHORT
                    ).show()
                    val requestCoins =
                        SingletonUserInfo.getInstance().artistConfig.private_video_call.coins.toString()
                    AnalyticsTracker.trackShoutoutPurchase(
                        requestCoins,
                        "Failed",
                        "Error code: $errorCode, error message: $message"
                    )
                }
            })
    }

    override fun onBackPressed() {
        // The back arrow in the toolbar also calls this method, so both back paths send the
        // "Cancelled" event with the shoutout greeting_coins value.
        super.onBackPressed()
        val price =
            SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins
        AnalyticsTracker.trackShoutoutPurchase(
            price,
            "Cancelled",
            "User pressed back button"
        )
    }

    /**
     * Filled once in onCreate; the popup click handler and the default-selection loop index into
     * it by position.
     */
    private val ratecards: MutableList<ArtistConfig.PrivateVideoCall.Ratecard> = mutableListOf()
    /**
     * Created lazily on first use inside setupDurationPopup.
     */
    private val lpSelectDuration: ListPopupWindow by lazy { ListPopupWindow(this) }
    /**
     * Holds -1 until the user picks a row in the duration popup.
     */
    private var selectedDurationIndex = -1
    /**
     * Duration in minutes for the request body; it stays 0 until a rate card or time_interval sets
     * it.
     */
    private var selectedDuration = 0

    /**
     * Builds the duration popup from ratecards, wires the click that applies a choice, applies the
     * first default card, and makes the duration label toggle the popup.
     */
    private fun setupDurationPopup() {
        lpSelectDuration.setAdapter(
            RatecardAdapter(
                this@RequestPrivateCallActivity,
                R.layout.item_select_occasion,
                ratecards.toTypedArray()
            )
        )
        // A pick updates the duration label, the request button's coin label and selectedDuration
        // together, so the shown price and the sent duration always come from the same card.
        lpSelectDuration.setOnItemClickListener { _, _, i, _ ->
            Log.d(tag, "onItemClick")
            val ratecard = ratecards[i]
            findViewById<TextView>(R.id.tv_duration).text = "${ratecard.duration} minutes"
            @Suppress("SetTextI18n")
            findViewById<TextView>(R.id.tv_submit).text =
                "${getString(R.string.str_private_call_label_request)}${ratecard.coins}"
            // The non-null assertion throws if a rate card has no duration.
            selectedDuration = ratecard.duration!!
            selectedDurationIndex = i
            lpSelectDuration.dismiss()
        }
        // These callbacks only log and change no state.
        lpSelectDuration.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.d(tag, "onNothingSelected")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(tag, "onItemSelected")
            }
        })
        lpSelectDuration.anchorView = findViewById<TextView>(R.id.tv_duration)

        //set default value
        lpSelectDuration.let { pop ->
            for (i in 0 until ratecards.size) {
                // The first card flagged default wins because of the break; if none is flagged,
                // the labels keep their layout text and selectedDuration stays 0.
                if (ratecards[i].default_ratecard) {
                    pop.setSelection(i)
                    selectedDuration = ratecards[i].duration!!
                    findViewById<TextView>(R.id.tv_duration).text =
                        "${ratecards[i].duration} minutes"
                    @Suppress("SetTextI18n")
                    findViewById<TextView>(R.id.tv_submit).text =
                        "${getString(R.string.str_private_call_label_request)}${ratecards[i].coins}"
                    break
                }
            }
        }

        findViewById<TextView>(R.id.tv_duration).setOnClickListener {
            // Toggles the popup: a tap opens it when there are at least two cards and closes it
            // when it is showing.
            if (!lpSelectDuration.isShowing) {
                if (ratecards.size > 1) {
                    lpSelectDuration.show()
                }
            } else {
                lpSelectDuration.dismiss()
            }
        }
    }

    /**
     * Renders each rate card as "<duration> minutes". getView inflates item_pref_lang itself, so
     * the layout id passed to the constructor is not used by this method. A recycled convertView
     * is reused instead of inflating again.
     */
    class RatecardAdapter(
        context: Context,
        resource: Int,
        private val ratecards: Array<ArtistConfig.PrivateVideoCall.Ratecard>
    ) : ArrayAdapter<ArtistConfig.PrivateVideoCall.Ratecard>(context, resource, ratecards) {

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) {
                val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                v = inflater.inflate(R.layout.item_pref_lang, null)
            }

            // The cast assumes the inflated or recycled row contains a TextView with id
            // tv_selected_lang.
            val tvDuration = v?.findViewById<View>(R.id.tv_selected_lang) as TextView
            val ratecard = ratecards[position]
            tvDuration.text = "${ratecard.duration} minutes"
            return v!!
        }
    }

    /**
     * Used as the log tag by the duration popup callbacks.
     */
    val tag = "RequestPrivateCall"

    private val expiryTime = System.currentTimeMillis() + 604800000L
    private val validityMillis = 432000000

    private val lpSelectLanguage: ListPopupWindow by lazy { ListPopupWindow(this) }
    private var selectedLanguageIndex = -1
    /**
     * validateAndSubmit reads these two fields when the language label shows a chosen language.
     */
    private var languages: List<Artist_languages>? = null
}
