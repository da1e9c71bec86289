/*
 * Lets the user request a private video call by choosing a date, a duration priced from the
 * artist's ratecard, a server-supplied time slot, an optional language and an optional message.
 * Each choice is collected in requestParams. The VideoCallViewModel2 LiveData values selectedDate
 * and ratecardData trigger slot fetches, the slot response builds a SlotAdapter, and tapping a
 * slot stores the "time". Continue validates the choices, compares the wallet balance with the
 * ratecard price, then calls requestPrivateCall; a successful booking opens
 * PrivateCallBookedActivity. initViews must run before setupObservers, because the observers write
 * to the views it binds.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.PrivateCallBookedActivity
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.listeners.ObjectCallback
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.ArtistConfig
import com.jalvovex.florasaini.models.Artist_languages
import com.jalvovex.florasaini.models.NetworkStatus
import com.jalvovex.florasaini.models.Slots
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.RemoteConfig
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One onClick handles the back arrow, both hint labels and the continue button, dispatching on the
 * clicked view's id.
 */
class VideoCallRequestActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Coin price of the chosen ratecard, copied in by the ratecardData observer. It stays 0 until
     * a duration is picked, but continue is blocked before then because validateSelection fails.
     */
    private var requiredCoins: Int = 0
    private lateinit var mContext: Context
    private lateinit var customProgressBar: LoadingDialog2
    private lateinit var tvSelectDuration: TextView
    private lateinit var tvLabelLanguage: TextView
    private lateinit var tvLanguage: TextView
    private lateinit var tvWriteMessage: TextView
    private lateinit var etWriteMessage: EditText
    private lateinit var durationAdapter: TimeSlotAdapter
    private lateinit var slotsAdapter: SlotAdapter
    private lateinit var rvDuration: RecyclerView
    private lateinit var rvAvailableDates: RecyclerView
    private lateinit var rvSlots: RecyclerView
    private lateinit var btContinue: AppCompatButton
    private lateinit var tvPlaceholderText: TextView
    private lateinit var layoutPrice: ConstraintLayout
    private lateinit var tvPrice: TextView
    private lateinit var tvDuration: TextView
    private lateinit var ivBackArrow: ImageView
    private lateinit var layoutSlots: ConstraintLayout
    private lateinit var tvMonth: TextView
    /**
     * Assigned in setupObservers rather than initViews; buildAvailableDates writes to it, so it
     * must be assigned before that call.
     */
    private lateinit var videoCallRequestVM: VideoCallViewModel2

    private val tag: String = VideoCallRequestActivity::class.java.simpleName

    /**
     * Slot rows shown in rvSlots, rebuilt on each successful slot response and cleared on error,
     * empty or booked responses.
     */
    private val slots: ArrayList<Slots> = ArrayList()

    /**
     * Body for both fetchSlots and requestPrivateCall, with keys artist_id, date, duration, time
     * and optionally language_id and message. A fresh map replaces it whenever the ratecard or
     * date changes, so an earlier "time" is dropped and a slot must be picked again.
     */
    private var requestParams: HashMap<String, Any> = HashMap()

    /**
     * Lazy, so the popup is only built when setupLanguageSpinner first uses it, which happens only
     * when the config supplies languages.
     */
    private val lpSelectLanguage by lazy { ListPopupWindow(this@VideoCallRequestActivity) }
    private val languages: ArrayList<Artist_languages> = ArrayList()
    /**
     * -1 means no language chosen. It is set by the first default language or by a popup click.
     */
    private var selectedLanguageIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call_request)
        mContext = this
        initViews()
        // When the artist config has no languages, the label and value views are hidden and no
        // popup is set up.
        val serverLanguages = SessionManager.getInstance().artistConfig.artist_languages
        if (serverLanguages.isNullOrEmpty()) {
            tvLabelLanguage.visibility = View.GONE
            tvLanguage.visibility = View.GONE
        } else {
            languages.addAll(serverLanguages)
            setupLanguageSpinner()
        }
        setupObservers()
    }

    /**
     * Checks date, duration and time in that order, and reports only the first missing one. With
     * show=true it toasts the message; with show=false it only returns the result, which the
     * observers use to restyle the button. Example: date and duration set but no time gives the
     * toast "Select video call time" and returns false.
     */
    private fun validateSelection(show: Boolean): Boolean {
        return if (requestParams["date"] == null) {
            if (show)
                AppUtils.showToast(mContext, "Select date", Toast.LENGTH_SHORT)
            false
        } else if (requestParams["duration"] == null) {
            if (show)
                AppUtils.showToast(mContext, "Select video call duration", Toast.LENGTH_SHORT)
            false
        } else if (requestParams["time"] == null) {
            if (show)
                AppUtils.showToast(mContext, "Select video call time", Toast.LENGTH_SHORT)
            false
        } else {
            true
        }
    }

    /**
     * Binds views, registers click listeners and puts the continue button in its grey, disabled
     * look until a full selection exists.
     */
    private fun initViews() {
        customProgressBar = LoadingDialog2(mContext, null)
        ivBackArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow)
        rvAvailableDates = findViewById(R.id.rvAvailableDates)
        rvDuration = findViewById(R.id.rv_duration)
        rvSlots = findViewById(R.id.rv_slots)
        btContinue = findViewById(R.id.bt_continue)
        layoutSlots = findViewById(R.id.layout_slots)
        tvPlaceholderText = findViewById(R.id.tv_placeholder_text)
        layoutPrice = findViewById(R.id.layout_price)
        tvPrice = findViewById(R.id.tv_price)
        tvDuration = findViewById(com.fans.florasainiapp.R.id.tv_duration)

        tvSelectDuration = findViewById(R.id.tv_select_duration)
        tvMonth = findViewById(R.id.tvMonth)
        tvLabelLanguage = findViewById(R.id.tv_label_language)
        tvLanguage = findViewById(R.id.tv_language)
        tvWriteMessage = findViewById(R.id.tv_write_message)
        etWriteMessage = findViewById(com.fans.florasainiapp.R.id.et_write_message)

        ivBackArrow.setOnClickListener(this)
        btContinue.setOnClickListener(this)
        tvLabelLanguage.setOnClickListener(this)
        tvWriteMessage.setOnClickListener(this)

        // Must come after setOnClickListener, because View.setOnClickListener makes the view
        // clickable again.
        btContinue.isClickable = false
        btContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        btContinue.setTextColor(ContextCompat.getColor(mContext, R.color.tertiary_text))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.fans.florasainiapp.R.id.iv_back_arrow -> onBackPressed()
            R.id.tv_label_language -> showSnackbar(getString(R.string.str_lang_hint), tvLabelLanguage)
            R.id.tv_write_message -> showSnackbar(getString(R.string.str_vc_msg_hint), tvWriteMessage)
            R.id.bt_continue -> {
                if (validateSelection(true)) {
                    // Balance is read from the session when continue is pressed. Example: balance
                    // 40 and requiredCoins 50 opens the recharge dialog with "50" instead of
                    // booking.
                    val walletBalance = SessionManager.getInstance()?.walletBalance!!.toLong()
                    if (walletBalance >= requiredCoins) {
                        // language_id is sent only when a language name is shown, using the index
                        // set by the default or by the popup click.
                        if (tvLanguage.text.toString().isNotEmpty()) {
                            requestParams["language_id"] = languages[selectedLanguageIndex]._id
                        }
                        // Whitespace-only messages are trimmed to empty and not sent.
                        if (etWriteMessage.text.toString().trim().isNotEmpty()) { //making optional
                            requestParams["message"] = etWriteMessage.text.toString().trim()
                        }
                        // The outcome arrives through the requestNetworkState and requestResponse
                        // observers, not as a return value.
                        videoCallRequestVM.requestPrivateCall(requestParams)
                    } else {
                        AppUtils.showRechargeOptionsDialog(this, requiredCoins.toString())
                    }
                }
            }
        }
    }

    /**
     * Returns 30 consecutive dates, each carrying the current time of day. The list starts today,
     * or tomorrow when the remote flag is set; with the flag set it runs from tomorrow to 30 days
     * ahead. It also preselects the first date, which fires the selectedDate observer.
     */
    fun buildAvailableDates(): List<Date> {
        val dates = ArrayList<Date>()
        val calendar = Calendar.getInstance()

        // start from tomorrow when the current date is to be skipped
        if (RemoteConfig.getInstance().getBoolean("IsCurrentDateSkipForVc")) {
            calendar.add(Calendar.DATE, 1)
        }
        for (i in 1..30) {
            // calendar.time returns a new Date each call, so the list entries stay distinct while
            // the calendar keeps advancing.
            val date: Date = calendar.time
            dates.add(date)
            calendar.add(Calendar.DATE, 1)
        }
        // Default selection. It sets the month label before the user taps anything and needs
        // videoCallRequestVM to be assigned already.
        videoCallRequestVM.selectedDate.value = dates[0]
        return dates
    }

    /**
     * Creates the ViewModel, builds the date and duration lists, and registers every observer; all
     * later screen updates flow through these observers.
     */
    private fun setupObservers() {
        videoCallRequestVM = ViewModelProviders.of(this).get(VideoCallViewModel2::class.java)
        val dates = buildAvailableDates()
        // A tapped date goes into selectedDate; its observer refetches slots only if a duration is
        // already chosen.
        val dateCallback = ResultCallback2 { _, _, netObj ->
            val date = netObj as Date
            videoCallRequestVM.selectedDate.value = date
        }
        val dateAdapter = DateAdapter(dates, dateCallback)

        // When the config has no ratecard list, nothing is bound to rvDuration.
        SessionManager.getInstance().artistConfig.private_video_call
            ?.ratecard
            ?.let {
                if (it.isNotEmpty() && it.size > 0) {
                    // A tapped duration is pushed into ratecardData, whose observer rebuilds the
                    // params and fetches slots for it.
                    val selectDurationCallback = ObjectCallback { netObj ->
                        val ratecard = netObj as ArtistConfig.PrivateVideoCall.Ratecard
                        videoCallRequestVM.ratecardData.value = ratecard
                        rvSlots.visibility = View.VISIBLE
                        tvSelectDuration.visibility = View.GONE
                    }
                    durationAdapter = TimeSlotAdapter(it, selectDurationCallback)
                    rvDuration.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    rvDuration.adapter = durationAdapter
                }
            }

        rvAvailableDates.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvAvailableDates.adapter = dateAdapter

        // Slot fetch status only shows or hides the loading dialog and logs analytics; an empty
        // message is logged as "".
        videoCallRequestVM.slotsNetworkState.observe(this, Observer {
            when (it.status) {
                NetworkStatus.LOADING -> {
                    customProgressBar.show()
                }
                NetworkStatus.SUCCESS -> {
                    AppUtils.sendAnalyticsEvent(
                        tag, "API Get Slots", "Success"
                    )
                    customProgressBar.cancel()
                }
                NetworkStatus.FAILED -> {
                    AppUtils.sendAnalyticsEvent(
                        tag,
                        "API Get Slots",
                        "FAILED - ${
                            if (!TextUtils.isEmpty(it.message))
                                it.message
                            else
                                ""
                        }"
                    )
                    customProgressBar.cancel()
                }
                NetworkStatus.ERROR -> {
                    AppUtils.sendAnalyticsEvent(
                        tag,
                        "API Get Slots",
                        "ERROR - ${
                            if (!TextUtils.isEmpty(it.message))
                                it.message
                            else
                                ""
                        }"
                    )
                    customProgressBar.cancel()
                }
                null -> {}
            }
        })

        // Booking status drives the loading dialog and analytics, and on FAILED or ERROR also
        // toasts the server message.
        videoCallRequestVM.requestNetworkState.observe(this, Observer {
            when (it.status) {
                NetworkStatus.LOADING -> {
                    customProgressBar.show()
                }
                NetworkStatus.SUCCESS -> {
                    AppUtils.sendAnalyticsEvent(
                        tag, "API Book Video Call", "Success"
                    )
                    customProgressBar.cancel()
                }
                NetworkStatus.FAILED -> {
                    AppUtils.sendAnalyticsEvent(
                        tag,
                        "API Book Video Call",
                        "FAILED - ${
                            if (!TextUtils.isEmpty(it.message))
                                it.message
                            else
                                ""
                        }"
                    )
                    customProgressBar.cancel()
                    AppUtils.showToast(mContext, it.message, Toast.LENGTH_SHORT)
                }
                NetworkStatus.ERROR -> {
                    AppUtils.sendAnalyticsEvent(
                        tag,
                        "API Book Video Call",
                        "ERROR - ${
                            if (!TextUtils.isEmpty(it.message))
                                it.message
                            else
                                ""
                        }"
                    )
                    customProgressBar.cancel()
                    AppUtils.showToast(mContext, it.message, Toast.LENGTH_SHORT)
                }
                null -> {}
            }
        })

        // Handles three cases. Status 200 with the error flag shows the first error message in
        // tvSelectDuration; status 200 with slots rebuilds the list and adapter; any other status
        // toasts a message. Failure paths use INVISIBLE for rvSlots, so the list keeps its layout
        // space.
        videoCallRequestVM.slotsResponse.observe(this, Observer {
            if (it.status_code == 200) {
                if (it.error) {
                    val msg = if (!it.error_messages.isNullOrEmpty()) {
                        it.error_messages[0]
                    } else {
                        getString(R.string.str_something_wrong)
                    }
                    rvSlots.visibility = View.INVISIBLE
                    tvSelectDuration.visibility = View.VISIBLE
                    tvSelectDuration.text = msg
                    slots.clear()
                } else {
                    if (it.data?.slots?.isNotEmpty() == true) {
                        rvSlots.visibility = View.VISIBLE
                        tvSelectDuration.visibility = View.GONE
                        layoutSlots.visibility = View.VISIBLE
                        slots.clear()
                        // Each raw slot value is wrapped in a new Slots object. The local name
                        // shadows the field, hence this.slots.
                        for (slot in it.data?.slots!!) {
                            val slots = Slots()
                            slots.slot = slot
                            this.slots.add(slots)
                        }
                        // A new adapter is made for every response. Its callback stores the tapped
                        // slot as "time" and redraws the rows to show the selection.
                        slotsAdapter = SlotAdapter(ObjectCallback { netObj ->
                            val selectedSlot = netObj as Slots
                            requestParams["time"] = selectedSlot.slot
                            slotsAdapter.notifyDataSetChanged()

                            // The button becomes active here only if date and duration are also
                            // still in requestParams.
                            if (validateSelection(false)) {
                                btContinue.isClickable = true
                                btContinue.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
                                btContinue.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                            } else {
                                btContinue.isClickable = false
                                btContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
                                btContinue.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text))
                            }
                        })
                        slotsAdapter.updateList(slots)
                        rvSlots.layoutManager =
                            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        rvSlots.adapter = slotsAdapter
                    } else {
                        rvSlots.visibility = View.INVISIBLE
                        tvSelectDuration.visibility = View.VISIBLE
                        slots.clear()
                    }
                }
            } else {
                rvSlots.visibility = View.INVISIBLE
                tvSelectDuration.visibility = View.VISIBLE
                val msg = if (it.message.isNotEmpty()) {
                    it.message
                } else {
                    getString(R.string.str_something_went_wrong)
                }
                AppUtils.showToast(this, msg, Toast.LENGTH_SHORT)
            }
        })

        videoCallRequestVM.requestResponse.observe(this, Observer {
            if (it.error) {
                val msg = if (!it.error_messages.isNullOrEmpty()) {
                    it.error_messages[0]
                } else {
                    getString(R.string.str_something_wrong)
                }
            } else {
                // After a successful booking, the duration highlight and slot list are reset
                // before the confirmation screen opens.
                durationAdapter.clearSelection()
                slots.clear()

                PrivateCallBookedActivity.launch(this, it)
            }
        })
        // Each ratecard pick resets requestParams, so any earlier time is lost. Example: picking a
        // 15-minute card priced 50 shows "50" and "15 min duration", sends {artist_id, date,
        // duration=15} to fetchSlots, and greys the button because time is missing.
        videoCallRequestVM.ratecardData.observe(this, Observer {
            layoutPrice.visibility = View.VISIBLE
            tvPlaceholderText.visibility = View.GONE
            tvPrice.text = it.coins.toString()
            requiredCoins = it.coins
            tvDuration.text = it.duration.toString() + " min duration"
            requestParams = HashMap()
            requestParams["artist_id"] = "5ecbc8786338901abc4ff3b2"
            if (videoCallRequestVM.selectedDate.value == null) {
                AppUtils.showToast(mContext, "Please Select Date", Toast.LENGTH_SHORT)
            } else {
                // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale.
                requestParams["date"] = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(videoCallRequestVM.selectedDate.value!!)
                requestParams["duration"] = it.duration
                videoCallRequestVM.fetchSlots(requestParams)
                durationAdapter.notifyDataSetChanged()
                if (validateSelection(false)) {
                    btContinue.isClickable = true
                    btContinue.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
                    btContinue.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text))
                } else {
                    btContinue.isClickable = false
                    btContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
                    btContinue.setTextColor(ContextCompat.getColor(mContext, R.color.tertiary_text))
                }
            }
        })
        // Updates the month label using the full month name in the default locale. If a ratecard
        // is already chosen, it rebuilds the params for the new date and refetches slots;
        // otherwise the existing params are left alone.
        videoCallRequestVM.selectedDate.observe(this, Observer {
            if (it != null) {
                val month = SimpleDateFormat("MMMM").format(it)
                tvMonth.text = month
                if (videoCallRequestVM.ratecardData.value != null) {
                    requestParams = HashMap()
                    requestParams["artist_id"] = "5ecbc8786338901abc4ff3b2"
                    if (videoCallRequestVM.selectedDate.value == null) {
                        AppUtils.showToast(mContext, "Please Select Date", Toast.LENGTH_SHORT)
                        return@Observer
                    } else {
                        requestParams["date"] = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(videoCallRequestVM.selectedDate.value!!)
                        if (videoCallRequestVM.ratecardData.value != null) {
                            requestParams["duration"] = videoCallRequestVM.ratecardData.value!!.duration
                            videoCallRequestVM.fetchSlots(requestParams)
                        }
                    }
                }

                // When the params were just rebuilt they lack "time", so this greys the button
                // until a slot is tapped again.
                if (validateSelection(false)) {
                    btContinue.isClickable = true
                    btContinue.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
                    btContinue.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text))
                } else {
                    btContinue.isClickable = false
                    btContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
                    btContinue.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.tertiary_text
                        )
                    )
                }
            }
        })
    }

    /**
     * Wires the popup to the language list, preselects the first language flagged is_default, and
     * lets tvLanguage toggle the popup.
     */
    private fun setupLanguageSpinner() {
        lpSelectLanguage.setAdapter(
            LanguageAdapter(
                this,
                R.layout.item_select_occasion,
                languages.toTypedArray()
            )
        )
        // A popup click records the name and the index that onClick later reads for language_id,
        // then closes the popup.
        lpSelectLanguage.setOnItemClickListener { _, _, position, _ ->
            Log.d(tag, "onItemClick")
            tvLanguage.text = languages[position].name
            selectedLanguageIndex = position
            lpSelectLanguage.dismiss()
        }
        // Selection events are only logged; the choice itself is taken from item clicks.
        lpSelectLanguage.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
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

        lpSelectLanguage.anchorView = tvLanguage
        // The first default wins. With no default, tvLanguage keeps its layout text and
        // selectedLanguageIndex stays -1.
        for (k in 0 until languages.size) {
            if (languages[k].is_default) {
                lpSelectLanguage.setSelection(k)
                tvLanguage.text = languages[k].name
                selectedLanguageIndex = k
                break
            }
        }
        // The popup opens only when more than one language exists, so a single language stays as
        // preselected.
        tvLanguage.setOnClickListener {
            if (!lpSelectLanguage.isShowing) {
                if (languages.size > 1)
                    lpSelectLanguage.show()
            } else
                lpSelectLanguage.dismiss()
        }
    }

    /**
     * Shows a long snackbar anchored to the tapped label. The empty CLOSE action still dismisses
     * it, since Snackbar hides itself when its action is clicked.
     */
    private fun showSnackbar(message: String, tv: TextView) {
        val snackbar = Snackbar.make(tv, message, Snackbar.LENGTH_LONG)
            .setAction("CLOSE") {}
            .setActionTextColor(resources.getColor(android.R.color.holo_red_light))
        snackbar.show()
    }

    /**
     * Array adapter over the artist languages whose rows show only each language's name in
     * item_pref_lang.
     */
    class LanguageAdapter(
        context: Context,
        resource: Int,
        private val languages: Array<Artist_languages>?
    ) :
        ArrayAdapter<Artist_languages>(context, resource, languages!!) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            // A recycled row is reused when offered; otherwise a new one is inflated without a
            // parent.
            if (v == null) {
                val vi: LayoutInflater = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                v = vi.inflate(R.layout.item_pref_lang, null)
            }
            val tvLanguage: TextView = v!!.findViewById(R.id.tv_selected_lang)
            val lang = languages?.get(position)!!
            tvLanguage.text = lang.name
            return v
        }
    }

    /**
     * Opens this screen with a plain explicit intent and no extras; all state is read from
     * SessionManager.
     */
    companion object {
        fun start(mContext: Context) =
            mContext.startActivity(Intent(mContext, VideoCallRequestActivity::class.java))
    }
}
