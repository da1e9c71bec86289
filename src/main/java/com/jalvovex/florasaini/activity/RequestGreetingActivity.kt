/*
 * Collects a greeting request (message, occasion date, optional phone number, privacy flag) and
 * posts it to the greeting API, charging the configured coin price. onCreate wires the views and
 * checks once whether the wallet balance covers the price. The request button runs
 * validateAndSubmit, which reads the date back from the three date TextViews filled by
 * setDefaultDate or the date picker, builds the request map and hands it to sendRequest. On
 * success the local wallet balance is reduced, the order detail screen opens, and a broadcast is
 * sent that the receiver registered in onCreate catches to finish this screen. Each outcome,
 * including back navigation, is reported to AnalyticsTracker.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.ListPopupWindow

import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.googleplaybillinglibrary.ActivityPurchaseCoinsGPlayBillingLib
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.GreetingOrderDetail
import com.jalvovex.florasaini.models.GreetingsList
import com.jalvovex.florasaini.models.RequestGreeting
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.CountryPickerDialog
import com.jalvovex.florasaini.utils.TooltipPopup
import com.jalvovex.florasaini.utils.WebLinkDialog
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2

import retrofit2.Response

import java.util.Calendar
import java.util.HashMap

class RequestGreetingActivity : BaseSlideActivity() {

    /**
     * Epoch millis of the day chosen in the date picker. It stays 0 until the picker's callback
     * runs, and showDatePicker uses a positive value to reopen the picker on that day.
     */
    private var selectedDate: Long = 0

    /**
     * Earliest selectable day for the picker, fixed when the activity is created: 7 × 86,400,000 =
     * 604,800,000 ms after that moment. The product fits in an Int before being added to the Long
     * clock value.
     */
    private val minDate = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7 // 7 days from today's date
    /**
     * 5 × 86,400,000 = 432,000,000 ms, which validateAndSubmit adds to the current time to get the
     * deadline compared with selectedDate.
     */
    private val deadlineOffset = 1000 * 60 * 60 * 24 * 5 // 5 days from today's date

    /**
     * Held so that onDestroy can unregister the same instance that registerFinishReceiver
     * registered.
     */
    private var greetingReceiver : BroadcastReceiver? = null
    private val logTag = "RequestGreeting"
    private var requestCode = -1
    private val messageLimit = 199

    /**
     * Created only on first access, because ListPopupWindow needs this activity as its context.
     */
    private val lpSelectReason by lazy { ListPopupWindow(this) }
    private val lpSelGreetingReceiver by lazy { ListPopupWindow(this) }

    companion object {
        /**
         * Starts the screen with no extras; all input is gathered on the screen itself.
         */
        fun launch(activity : Activity) {
            val intent = Intent(activity, RequestGreetingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_greeting)

        // Goes through onBackPressed so that the arrow and system back both log the cancellation.
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            onBackPressed()
        }

        // Fills the date TextViews before any picker use, so validateAndSubmit finds a day even if
        // the picker is never opened.
        setDefaultDate()

        findViewById<LinearLayout>(R.id.ll_select_date).setOnClickListener {
            showDatePicker()
        }

        findViewById<EditText>(R.id.et_write_message).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Updates the counter on every edit, so 42 characters shows "42/250". The counter only
            // displays the length and does not limit input.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val maxLength = 250
                    findViewById<TextView>(R.id.tv_msg_counter).text = "${s.length}/$maxLength"
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // The button label is the request string followed directly by the configured coin price.
        findViewById<TextView>(R.id.tv_submit).text = "${getString(R.string.str_greetings_label_request)}${SessionManager.instance.artistConfig.shoutout.greeting_coins}"

        findViewById<TextView>(R.id.tv_phone_code).setOnClickListener {
            // The country list is read on every tap; if the list is empty, the tap does nothing.
            val countriesList = AppUtils.readCountries(applicationContext)
            if (countriesList.isNotEmpty()) {
                val countryPickerDialog = CountryPickerDialog(this, countriesList, object : ResultCallback2 {
                    // The callback data is taken as a string array whose second element is the
                    // dialing code. It is shown with a leading "+", which validateAndSubmit strips
                    // again.
                    override fun onResult(type: Int, requestCode: Int, data: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        val d = data as Array<String>
                        val selectedCode = "+${d[1]}"
                        findViewById<TextView>(R.id.tv_phone_code).text = selectedCode
                    }

                })
                countryPickerDialog.show()
            }
        }

        // Computed once at creation and captured by the request button's listener, so the recharge
        // row and the submit branch both use the balance seen at this moment.
        val greetingCoins = SessionManager.instance.artistConfig.shoutout.greeting_coins.toInt()
        val isEnoughBalance =  SessionManager.instance.walletBalance.toLong() >= greetingCoins

        val llRechargeNow = findViewById<LinearLayout>(R.id.ll_recharge_now)
        // The recharge row appears only when the balance is below the price; for example, a
        // balance of 40 with a price of 50 shows it.
        llRechargeNow.visibility = if (isEnoughBalance) View.GONE else View.VISIBLE

        findViewById<LinearLayout>(R.id.ll_request_btn).setOnClickListener {
            validateAndSubmit(isEnoughBalance)
        }

        findViewById<ImageView>(R.id.iv_message_info).setOnClickListener {
            showMessageInfoPopup()
        }

        findViewById<TextView>(R.id.tv_recharge_now_btn).setOnClickListener {
            startActivity(Intent(this@RequestGreetingActivity, ActivityPurchaseCoinsGPlayBillingLib::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_terms_conditions).setOnClickListener {
            showTermsDialog()
        }

        // Registered here and unregistered in onDestroy, pairing with the broadcast that
        // sendRequest sends on success.
        registerFinishReceiver()
    }

    /**
     * Writes today plus 7 calendar days into the day, month and year views, zero-padding the day
     * so 5 becomes "05". It does not set selectedDate.
     */
    private fun setDefaultDate() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, 7) // Set default date to 7 days from today

        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = getMonthName(calendar.get(Calendar.MONTH))
        val year = calendar.get(Calendar.YEAR)

        // Set the TextViews to display the default date
        findViewById<TextView>(R.id.tv_select_day).text = String.format("%02d", day)
        findViewById<TextView>(R.id.tv_select_month).text = month
        findViewById<TextView>(R.id.tv_select_year).text = year.toString()
    }

    fun registerFinishReceiver() {
        // Any broadcast with the matching action closes this screen; the intent's content is not
        // read.
        greetingReceiver = object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                finish()
            }
        }
        val intentFilter = IntentFilter("com.jalvovex.celebs.shoutout_greeting_request.abc_123_212_555")
        registerReceiver(greetingReceiver, intentFilter)
    }

    /**
     * Checks run in order and stop at the first failure: a non-blank message, at least 20
     * characters, a day present, the phone format if a number is given, then the terms box. Only
     * after all of these does the balance decide between sending and offering a recharge.
     */
    private fun validateAndSubmit(isEnoughBalance : Boolean) {
        val message = findViewById<EditText>(R.id.et_write_message).text.toString()

        if (message.isBlank()) {
            Toast.makeText(this, R.string.popup_shoutout_message_info_msg_txt, Toast.LENGTH_LONG).show()
            return
        }

        if (message.length < 20) {
            Toast.makeText(this, "Message should contain at least 20 characters", Toast.LENGTH_LONG).show()
            return
        }

        val day = findViewById<TextView>(R.id.tv_select_day).text.toString()

        if (day.isBlank()) {
            Toast.makeText(this, "Please select date", Toast.LENGTH_LONG).show()
            return
        }

        val year = findViewById<TextView>(R.id.tv_select_year).text.toString()
        val month = findViewById<TextView>(R.id.tv_select_month).text.toString()
        val monthNumber = monthNameToNumber(month)
        // Builds a year-MM-dd string. For example, "March" with day "5" yields the year followed
        // by "-03-05". The day is reparsed and padded because the picker writes it unpadded.
        val date = "$year-$monthNumber-${String.format("%02d", day.toInt())}"

        val mobile = findViewById<EditText>(R.id.et_phone_num).text.toString()

        // The phone number is optional. When present, the whole string must be 7 to 15 digits, so
        // spaces, dashes or a leading + are rejected.
        if (mobile.isNotBlank()) {
            val mobilePattern = "((\\d){7,15})"
            if (!mobile.matches(mobilePattern.toRegex())) {
                Toast.makeText(this, "Please enter a valid mobile number", Toast.LENGTH_LONG).show()
                return
            }
        }
        //without +
        val mobileCode = if (mobile.isNotBlank()) findViewById<TextView>(R.id.tv_phone_code).text.toString().removePrefix("+") else ""

        val deadline = System.currentTimeMillis() + deadlineOffset
        val deadlineCheck = when {
            selectedDate < deadline -> -1 // Selected date is before the deadline
            selectedDate == deadline -> 0 // Selected date is exactly equal to the deadline
            else -> 1 // Selected date is after the deadline
        }

        val cb = findViewById<CheckBox>(R.id.cb_terms)

        if (!cb.isChecked) {
            val errorMsg = getString(R.string.activity_greeting_options_error_agree_to_terms)
            Toast.makeText(this, errorMsg,Toast.LENGTH_LONG).show()
            return
        } else if(isEnoughBalance) {
            // Both criteria are satisfied, create a map and send the request
            val map = HashMap<String, Any>()
            map["schedule_at"] = date
            map["message"] = message
            map["from_mobile_code"] = mobileCode
            map["from_mobile"] = mobile
            map["make_private"] = findViewById<CheckBox>(R.id.cb_make_private).isChecked
            map["artist_id"] = "5ecbc8786338901abc4ff3b2"
            map["platform"] = "android"
            map["v"] = "1.0.6"
            sendRequest(map)
        } else {
            // Offers recharge options instead, passing the price as text.
            AppUtils.showRechargeOptionsDialog(this, SessionManager.instance.artistConfig.shoutout.greeting_coins.toString())
        }
    }

    private fun showDatePicker() {

        // The picker opens on today unless a date was already chosen, while minDate limits
        // selection to days from 7 days ahead.
        val c = Calendar.getInstance()
        val mYear = c[Calendar.YEAR]
        val mMonth = c[Calendar.MONTH]
        val mDay = c[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(this, 0,
            { datePicker, year, month, day ->
                // OnDateSetListener callback triggered

                // Update TextViews with selected date
                findViewById<TextView>(R.id.tv_select_day).text = day.toString()
                findViewById<TextView>(R.id.tv_select_month).text = getMonthName(month)
                findViewById<TextView>(R.id.tv_select_year).text = year.toString()

                // Remember the selected date in milliseconds
                val calendar = Calendar.getInstance()
                // Calendar.set keeps the current time of day, so selectedDate is the chosen day at
                // the clock time when the callback runs.
                calendar.set(year, month, day)
                setSelectedDate(calendar.timeInMillis)
            }, mYear, mMonth, mDay )

        datePickerDialog.datePicker.minDate = minDate

        // Reopens the picker on the previously picked day.
        if (selectedDate > 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedDate
            datePickerDialog.datePicker.updateDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }

        datePickerDialog.show()
    }

    /**
     * Maps a zero-based Calendar.MONTH index to its English name. monthNameToNumber reverses this,
     * so the month TextView must hold one of these exact names for the request date to be built.
     */
    fun getMonthName(month: Int): String {
        return when (month) {
            0 -> "January"
            1 -> "February"
            2 -> "March"
            3 -> "April"
            4 -> "May"
            5 -> "June"
            6 -> "July"
            7 -> "August"
            8 -> "September"
            9 -> "October"
            10 -> "November"
            11 -> "December"
            else -> "WRONG MONTH INDEX"
        }
    }

    /**
     * Returns the two-digit, one-based month number, so "March" gives "03". Any other text falls
     * through to the else branch.
     */
    fun monthNameToNumber(monthName: String): String {
        return when (monthName) {
            "January" -> "01"
            "February" -> "02"
            "March" -> "03"
            "April" -> "04"
            "May" -> "05"
            "June" -> "06"
            "July" -> "07"
            "August" -> "08"
            "September" -> "09"
            "October" -> "10"
            "November" -> "11"
            "December" -> "12"
            else -> "WRONG MONTH NAME"
        }
    }

    fun setSelectedDate(selDate : Long) {
        selectedDate = selDate
    }

    /**
     * Unregisters only if registerFinishReceiver ran, keeping registration and unregistration
     * paired over the activity's lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        greetingReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Shows the same guidance string that validateAndSubmit displays for a blank message, anchored
     * to the info icon.
     */
    private fun showMessageInfoPopup() {
        val popup = TooltipPopup(this, 3,
            getString(R.string.popup_shoutout_message_info_msg_txt))
        popup.show(findViewById(R.id.iv_message_info), 1, true)
    }

    /**
     * Terms are loaded from the session's shoutouts URL; a blank URL shows a generic error
     * instead.
     */
    private fun showTermsDialog() {
        val url = SessionManager.instance.shoutoutsUrl
        if(url.isNotBlank()) {
            WebLinkDialog(this, url).show()
        } else {
            Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a loading dialog, reads the auth token (empty if none is stored) and enqueues the
     * call. Every branch below dismisses the dialog and logs exactly one analytics event.
     */
    private fun sendRequest(map : HashMap<String, Any>) {
        val l = LoadingDialog2(this, "Loading...")
        l.showLoading()

        // Make the greeting request API call
        val authToken = UserPrefs.instance.preferences.getString("auth_token", "")
        StreamApiClient.getApiService()
            .requestGreeting(authToken, map).enqueue(object : ApiResponseHandler<RequestGreeting>() {
            override fun onSuccess(response: Response<RequestGreeting>) {
                val body = response.body()
                // The configured price is read once here and used both for the balance deduction
                // and for each analytics event.
                val ll = SessionManager.instance.artistConfig.shoutout.greeting_coins
                if(body != null) {
                    // Success requires a body, HTTP 200 and error false. Only then is the price
                    // deducted from the locally held balance; for example, 120 − 50 stores "70".
                    if(response.code() == 200) {
                        if(!body.error) {
                            l.dismiss()
                            val userBalance = SessionManager.instance.walletBalance.toLong()
                            val greetingCost = ll.toLong()
                            val newBalance = userBalance - greetingCost
                            SessionManager.instance.walletBalance = newBalance.toString()

                            val orderDetail = toOrderDetail(body.data)
                            GreetingOrderDetailActivity.launch(this@RequestGreetingActivity, orderDetail, true)
                            // Sent after the detail screen is launched. The receiver from
                            // registerFinishReceiver then finishes this activity, leaving the
                            // detail screen on top.
                            sendBroadcast(Intent("com.jalvovex.celebs.shoutout_greeting_request.abc_123_212_555"))

                            AnalyticsTracker.trackShoutoutPurchase(ll, "Success", "")
                        } else {
                            l.dismiss()
                            //Error occurred
                            if(body.error_messages != null && body.error_messages.size > 0) {
                                val errorMsg = body.error_messages[0]
                                if(errorMsg.isNotEmpty()) {
                                    AppUtils.showFeedbackDialog3(this@RequestGreetingActivity, errorMsg)
                                    AnalyticsTracker.trackShoutoutPurchase(ll, "Failed", errorMsg)
                                    return
                                }
                            }
                            Toast.makeText(this@RequestGreetingActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                            AnalyticsTracker.trackShoutoutPurchase(ll, "Failed", "Error occurred but no error message was received")
                        }
                    } else {
                        l.dismiss()
                        // A non-200 response that still has a body shows the body's message text.
                        Toast.makeText(this@RequestGreetingActivity, body.message, Toast.LENGTH_SHORT).show()
                        AnalyticsTracker.trackShoutoutPurchase(ll, "Failed", "HTTP status code is NOT 200")
                    }
                } else {
                    l.dismiss()
                    Toast.makeText(this@RequestGreetingActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                    AnalyticsTracker.trackShoutoutPurchase(ll, "Failed", "Response body is NULL")
                }
            }

            // Failures reported through the handler show a generic toast and send the code and
            // message to analytics.
            override fun onError(code: Int, message: String) {
                l.dismiss()
                Toast.makeText(this@RequestGreetingActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                val ll = SessionManager.instance.artistConfig.shoutout.greeting_coins
                AnalyticsTracker.trackShoutoutPurchase(ll, "Failed", "Error code: $code, error message: $message")
            }
        })
    }

    /**
     * Copies the ids, dates and message from the response, then walks the status history in order.
     * A later entry of the same kind overwrites the date from an earlier one, entries with a null
     * status are skipped, and unknown statuses are ignored.
     */
    private fun toOrderDetail(data: RequestGreeting.Data): GreetingOrderDetail {
        val model = GreetingOrderDetail()
        model.orderId = data.passbook.id
        model.occasionDate = data.shoutout.scheduleAt
        model.message = data.shoutout.message
        model.paymentDate = data.shoutout.createdAt

        data.shoutout.history.forEach {
            val status = it.status ?: return@forEach
            when(status) {
                "pending", "submitted", "processing" -> model.pendingDate = it.executed_at
                "completed" -> model.receivedDate = it.executed_at
                "rejected" -> model.declinedDate = it.executed_at
            }
        }

        return model
    }

    /**
     * Logs a cancellation after the default back handling, for both the arrow and system back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val ll = SessionManager.instance.artistConfig.shoutout.greeting_coins
        AnalyticsTracker.trackShoutoutPurchase(ll, "Cancelled", "User pressed back button")
    }

}
