/*
 * Collects the user's date of birth, checks it and sends it to the server through
 * ApiRequests.loginUser before the app can be used. On creation, any stored date from
 * SingletonUserInfo is shown and its millis are kept in dobMillis. Tapping the date text opens a
 * picker that overwrites dobMillis and sets dateSelected. Submitting sends the picked date, or the
 * stored date after a 16+ age check, or asks the user to pick one. A successful reply leads to the
 * terms screen or the home screen, and the back button is disabled.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.listeners.ActionCallback
import com.jalvovex.florasaini.models.MsgType
import com.jalvovex.florasaini.utils.ApiRequests
import com.jalvovex.florasaini.utils.Utils
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import java.util.Calendar
import java.util.HashMap

class ActivityDOBVerification : AppCompatActivity() {
    /**
     * True only after the picker has set a date; it lets submitDob send dobMillis without the age
     * check, and finish() clears it.
     */
    private var dateSelected = false
    private var progressDialog: LoadingDialog2? = null
    private lateinit var mContext: Context
    /**
     * Date of birth in epoch millis; it stays 0 until loadSavedDob or the picker fills it, and
     * submitDob formats it as yyyy-MM-dd for the request.
     */
    private var dobMillis: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dob_verification)
        mContext = this
        progressDialog = LoadingDialog2(mContext, "Please wait...")
        loadSavedDob()
        setupClickListeners()
    }

    private fun loadSavedDob() {
        // With no user data or an empty stored dob this does nothing, leaving dobMillis at 0 and
        // the text view untouched.
        if (SingletonUserInfo.getInstance().userData != null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().userData.dob)) {
            // The same stored value is read with the pattern yyyy-MM-dd hh:mm:ss twice: once
            // reformatted as day-monthname-year for display, and once as millis that a later
            // submit sends.
            val dob_input = Utils.convertDateFormat(SingletonUserInfo.getInstance().userData.dob, "yyyy-MM-dd hh:mm:ss", "dd-MMMM-yyyy")
            dobMillis = Utils.parseToMillis(SingletonUserInfo.getInstance().userData.dob, "yyyy-MM-dd hh:mm:ss")
            findViewById<AppCompatTextView>(R.id.tvDob).text = dob_input
        }
    }

    private fun setupClickListeners() {
        findViewById<AppCompatButton>(R.id.btnDobSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!Utils.isRapidClick()) {
                    submitDob()
                }
            }
        })

        findViewById<AppCompatTextView>(R.id.tvDob).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!Utils.isRapidClick()) {
                    showDatePicker()
                }
            }
        })
    }

    private fun submitDob() {
        // A picked date is sent straight away, because the picker already caps it at 16 years ago.
        // Otherwise a stored date must first pass the age check, a nonzero dobMillis is sent as it
        // is, and with neither the user is asked to pick a date.
        if (!dateSelected) {
            if (SingletonUserInfo.getInstance().userData != null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().userData.dob)) {
                // The whole stored date counts, so a birthday later this year is not counted yet.
                val age_in_years: Int = Utils.ageFromDob(SingletonUserInfo.getInstance().userData.dob)
                // An age under 16 stops here with a dialog and sends no request; 16 or more
                // submits the dobMillis that loadSavedDob took from the same stored value.
                if (age_in_years < 16) {
                    Utils.showDismissableMessageDialog(mContext, "Your age is not as per the application rating (16+). \nKindly update and verify it to continue access the application.")
                    return
                } else {
                    val formattedDOB: String = Utils.convertDateToString(dobMillis, "yyyy-MM-dd")
                    val params: HashMap<String?, String?> = HashMap()
                    params.put("dob", formattedDOB)
                    params.put("platform", "android")
                    params.put("v", "1.0.6")

                    // The dialog is shown only while the activity is still alive, because showing
                    // a window on a finishing activity can fail; the callback cancels it before
                    // acting on the result.
                    if (!isDestroyed && !isFinishing) progressDialog?.show()
                    ApiRequests.loginUser(mContext, Utils.getDeviceId(), Utils.getStoredUsername(mContext), SingletonUserInfo.getInstance().authToken, params, object : ActionCallback {
                        override fun actionCompleted(msgType: MsgType, message: String) {
                            progressDialog?.cancel()
                            // A failed reply keeps the user on this screen with the server message
                            // in a snackbar, so they can change the date and submit again.
                            if (msgType == MsgType.SUCCESS) {
                                goToNextScreen()
                            } else {
                                Utils.showSnackbar(mContext as Activity, message, 1)
                            }
                        }
                    })
                }
            } else if (dobMillis > 0) {
                val formattedDOB: String = Utils.convertDateToString(dobMillis, "yyyy-MM-dd")
                val params: HashMap<String?, String?> = HashMap()
                params.put("dob", formattedDOB)
                params.put("platform", "android")
                params.put("v", "1.0.6")

                if (!isDestroyed && !isFinishing) progressDialog?.show()

                ApiRequests.loginUser(mContext, Utils.getDeviceId(), Utils.getStoredUsername(mContext), SingletonUserInfo.getInstance().authToken, params, object : ActionCallback {
                    override fun actionCompleted(msgType: MsgType, message: String) {
                        progressDialog?.cancel()
                        if (msgType == MsgType.SUCCESS) {
                            goToNextScreen()
                        } else {
                            Utils.showSnackbar(mContext as Activity, message, 1)
                        }
                    }
                })
            } else {
                // Reached when there is no stored dob and no millis value, so there is nothing to
                // send.
                val toast: Toast = Toast.makeText(this@ActivityDOBVerification, "Please select your Date of Birth.", Toast.LENGTH_LONG)
                toast.show()
            }
        } else {
            val dob: String = Utils.convertDateToString(dobMillis, "yyyy-MM-dd")
            val params: HashMap<String?, String?> = HashMap()
            params.put("dob", dob)
            params.put("platform", "android")
            params.put("v", "1.0.6")

            if (!isDestroyed && !isFinishing) progressDialog?.show()

            ApiRequests.loginUser(mContext, Utils.getDeviceId(), Utils.getStoredUsername(mContext), SingletonUserInfo.getInstance().authToken, params, object : ActionCallback {
                override fun actionCompleted(msgType: MsgType, message: String) {
                    progressDialog?.cancel()
                    if (msgType == MsgType.SUCCESS) {
                        goToNextScreen()
                    } else {
                        Utils.showSnackbar(mContext as Activity, message, 0)
                    }
                }
            })
        }
    }

    private fun goToNextScreen() {
        // The terms screen is chosen only when the config sets a minimum policy version, an
        // accepted version is stored and the two strings differ exactly. If either is empty or
        // they match, the code falls through to the home screen.
        if (SingletonUserInfo.getInstance().artistConfig != null) {
            if (!TextUtils.isEmpty(SingletonUserInfo.getInstance().artistConfig.minimum_acceptance_policy_version)) {
                if (!TextUtils.isEmpty(SingletonUserInfo.getInstance().getTncAcceptanceVersion())) {
                    if (SingletonUserInfo.getInstance().artistConfig.minimum_acceptance_policy_version != SingletonUserInfo.getInstance().getTncAcceptanceVersion()) {
                        startActivity(Intent(this@ActivityDOBVerification, ActivityTermsAcceptance::class.java))
                        finish()
                        return
                    }
                }
            }
        }
        val intent: Intent = Intent(this@ActivityDOBVerification, HomeScreen::class.java)
        // CLEAR_TOP with NEW_TASK removes activities above an existing home screen in its task,
        // and finish() then closes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun showDatePicker() {
        val calendar: Calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val maxDate: Calendar = Calendar.getInstance()
        // The latest date the picker allows is exactly 16 years before today; for example, day 10
        // of month 3 in year Y allows nothing after day 10 of month 3 in year Y-16.
        maxDate.add(Calendar.YEAR, -16)
        var datePickerDialog: DatePickerDialog = DatePickerDialog(this, 0, EmptyDateSetListener.instance, 0, 0, 0)
        datePickerDialog = DatePickerDialog(
            this, 0,
            object : DatePickerDialog.OnDateSetListener {
                // m is zero-based like Calendar.MONTH, so getMonthName maps it directly, and the
                // day is written without zero padding.
                override fun onDateSet(view: DatePicker?, y: Int, m: Int, d: Int) {
                    findViewById<AppCompatTextView>(R.id.tvDob).text =
                        ((d.toString() + "-")
                                + (getMonthName(m) + "-")
                                + y.toString())
                    // A fresh calendar keeps the current time of day, so dobMillis carries that
                    // time too; only the yyyy-MM-dd part reaches the request.
                    val calendar = Calendar.getInstance()
                    calendar.set(y, m, d)
                    dobMillis = calendar.getTimeInMillis()
                    dateSelected = true
                }
            },
            // set DatePickerDialog to point to today's date when it loads up
            year,
            month,
            day
        )
        // The cap is set before show(), so no date under 16 years old can be chosen in the dialog.
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis())
        datePickerDialog.show()
    }

    /**
     * Clears the picked flag whenever the activity closes, including after a successful submit.
     */
    override fun finish() {
        dateSelected = false
        super.finish()
    }

    /**
     * Expects the zero-based month index from DatePicker; any value outside 0 to 11 returns the
     * placeholder text, which would then appear in the date field.
     */
    private fun getMonthName(monthNumber: Int): String? {
        when (monthNumber) {
            Calendar.JANUARY -> return "January"
            Calendar.FEBRUARY -> return "February"
            Calendar.MARCH -> return "March"
            Calendar.APRIL -> return "April"
            Calendar.MAY -> return "May"
            Calendar.JUNE -> return "June"
            Calendar.JULY -> return "July"
            Calendar.AUGUST -> return "August"
            Calendar.SEPTEMBER -> return "September"
            Calendar.OCTOBER -> return "October"
            Calendar.NOVEMBER -> return "November"
            Calendar.DECEMBER -> return "December"
        }
        return "WRONG MONTH INDEX"
    }

    /**
     * Left empty so the back action does not close this screen, keeping the user here until a
     * submit succeeds.
     */
    override fun onBackPressed() {
        // Do Nothing
    }
}
