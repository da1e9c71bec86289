/*
 * Presents a full-screen dialog in which the user picks one of the next 30 dates, sees the time
 * slots the server returns for that date, picks a slot and confirms the new time for the call
 * passed in. The params map is shared by every step: it holds the chosen date and time and also
 * serves as the request for getVideoCallSlots, which adds the auth token, artist id and duration
 * to it. onCreateView runs bindViews, then setupListeners, then setupViews, and setupViews ends by
 * loading slots for the first date. Each slot load, whether it succeeds or fails, drops any chosen
 * time, so a slot from one date is never confirmed for another. The confirm step hands the choice
 * to the activity-scoped VideoCallViewModel.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.listeners.ObjectCallback
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.models.Slots
import com.jalvovex.florasaini.models.VideoCallSlotsResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AppUtils
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class RescheduleFragment() : DialogFragment() {
    // The call is kept in the arguments, so a dialog that the system re-creates has it too.
    constructor(content : ContentDetailsPojo) : this() {
        arguments = Bundle().apply { putParcelable("content", content) }
    }
    /**
     * Read from the arguments on every access. It throws if the arguments or the "content" entry
     * are missing.
     */
    val content : ContentDetailsPojo get() = requireArguments().getParcelable("content")!!
    private lateinit var confirmView: AppCompatTextView
    private lateinit var closeButton: AppCompatImageView
    private lateinit var datesRecycler: RecyclerView
    private lateinit var titleView: AppCompatTextView
    private lateinit var monthView: AppCompatTextView
    private val savedValues: HashMap<String, Any?>? = null
    private val dates = ArrayList<Date>()
    private val slots = ArrayList<Slots>()

    private lateinit var noSlotsView: AppCompatTextView

    private lateinit var slotsRecycler: RecyclerView
    private lateinit var progressBar: ProgressBar
    /**
     * Keys "date" and "time" mark the user's choice, and hasDateAndTime and the confirm handler
     * test only for their presence.
     */
    val params  =  HashMap<String,Any?>()

    private lateinit var slotsAdapter: SlotAdapter
    /**
     * Set in onAttach, which runs before onCreateView, so bindViews and setupViews can use it.
     */
    private lateinit var context: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context=context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View? = inflater.inflate(R.layout.layout_reschedule_vc, container)
        // A re-created view starts with no date or time, so the confirm button begins disabled and
        // the old selection does not carry over.
        params.clear()
        // Views must be bound first because generateDates writes monthView and setupViews sets
        // both adapters.
        bindViews(rootView!!)
        setupListeners()
        setupViews()
        return rootView
    }

    private fun setupViews() {
        generateDates()
        // The customer name only decides which branch runs. The styled text comes from the
        // app_name string.
        var entityString = content.customer?.name
        if (!entityString.isNullOrEmpty()) {
            titleView.text = TextUtils.concat("Reschedule your video call with ",
                AppUtils.getStyledText(getContext()?.getResources()?.getString(R.string.app_name), 1.0f, true,
                    ContextCompat.getColor(context, R.color.black)))
            titleView.visibility
        } else {
            titleView.visibility
        }

        // This runs after setupListeners on purpose: setting a click listener makes a view
        // clickable, so this line is what leaves confirm disabled until a slot is picked.
        confirmView.isClickable = false
        confirmView.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        confirmView.setTextColor(ContextCompat.getColor(context, R.color.white))
        // On a date tap, the month header follows the tapped date and the date is stored as a
        // four-digit year, month and day joined by hyphens. Locale.US keeps the digits ASCII.
        // Slots are then reloaded and confirm is disabled, because the reload discards the chosen
        // time.
        val adapter = DateAdapter(dates, object : ResultCallback2 {
            override fun onResult(what: Int, position: Int, data: Any) {
                val d = data as Date
                monthView.text = SimpleDateFormat("MMMM").format(d)
                params["date"] = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d)
                loadSlots()
                confirmView.isClickable = false
                confirmView.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
                confirmView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        })
        datesRecycler.adapter = adapter

        // On a slot tap, the slot string is stored under "time". Since "date" is set at the end of
        // setupViews, hasDateAndTime is true here in practice, and confirm becomes enabled.
        slotsAdapter =  SlotAdapter(object : ObjectCallback {
            override fun onResult(data: Any?) {
                val d = data as Slots
                params["time"] = d.slot
                slotsAdapter.notifyDataSetChanged()
                if (hasDateAndTime()) {
                    confirmView.isClickable = true
                    confirmView.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
                    confirmView.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
                else {
                    confirmView.isClickable  = false
                    confirmView.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
                    confirmView.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            }
        })

        slotsRecycler.adapter = slotsAdapter
        // dates always holds 30 entries after generateDates, so index 0 exists. This preselects
        // the first date to match the adapter's initial highlight.
        params["date"] = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dates[0])
        loadSlots()
    }

    private fun loadSlots() {
        progressBar.visibility
        // A missing token is sent as an empty string. These keys stay in params, so later loads
        // and the confirm step see them too.
        params["Authorization"] = UserPrefs.getInstance().preferences.getString("auth_token", "").toString()
        params["artist_id"] = "YOUR_ARTIST_ID"
        params["duration"] = content.duration
        StreamApiClient.getApiService()?.getVideoCallSlots(params)?.enqueue(object :
            ApiResponseHandler<VideoCallSlotsResponse>() {
            override fun onSuccess(response: Response<VideoCallSlotsResponse>?) {
                progressBar.visibility
                slots.clear()
                // A new list means any earlier slot choice no longer applies.
                if (params.containsKey("time")) params.remove("time")
                var videoCallSlotsResponse = response?.body()
                var message = ""
                // When the error flag is set, the first error message is shown. If there are no
                // messages, the text becomes empty.
                if (videoCallSlotsResponse!!.error) {
                    val errorMessages = videoCallSlotsResponse.error_messages
                    if (!errorMessages.isNullOrEmpty()) message =
                        errorMessages.get(0)
                    slotsRecycler.visibility=View.GONE
                    noSlotsView.visibility=View.VISIBLE
                    noSlotsView.text=message
                } else {
                    val data = videoCallSlotsResponse.data
                    if (data != null) {
                        val slotsList = data.slots
                        if (!slotsList.isNullOrEmpty()) {
                            slotsRecycler.visibility=View.VISIBLE
                            noSlotsView.visibility=View.GONE
                            // Each slot string returned by the server is wrapped in a Slots model
                            // before it reaches the adapter.
                            for (i in 0 until slotsList.size) {
                                var slotModel=Slots()
                                slotModel.slot=slotsList[i]
                                slots.add(slotModel)
                                slotsAdapter.updateList(slots)
                            }
                        } else {
                            // Here the no-slots text keeps whatever an earlier load left in it.
                            slotsRecycler.visibility=View.GONE
                            noSlotsView.visibility=View.VISIBLE
                        }
                    } else {
                        slotsRecycler.visibility=View.GONE
                        noSlotsView.visibility=View.VISIBLE
                    }
                }
            }
            override fun onError(type: Int, message: String?) {
                // A failure resets the list and the chosen time the same way an error response
                // does, and it also shows the message as a toast.
                slots.clear()
                if (params.containsKey("time")) params.remove("time")
                slotsRecycler.visibility=View.GONE
                noSlotsView.visibility=View.VISIBLE
                noSlotsView.text=message
                progressBar.visibility
                AppUtils.showSuccessToast(context, message)
            }
        })
    }

    // Fills the list with the next 30 days, starting today
    fun generateDates () {
        dates.clear()
        val calendar = Calendar.getInstance()
        // Calendar.getTime returns a new Date each time, so the 30 entries differ. The first keeps
        // the current time of day, and each later entry is one calendar day after the one before
        // it.
        for (i in 1..30) {
            val date:Date =calendar.time
                dates.add(date)
            calendar.add(Calendar.DATE, 1)
        }
        // The header starts at the month of today. DateAdapter taps change it afterwards.
        monthView.text = SimpleDateFormat("MMMM").format(dates[0])
    }


    private fun setupListeners() {
        closeButton.setOnClickListener{
            dismiss()
        }
        // Rapid repeat taps are ignored. Otherwise a missing date or time produces a prompt toast
        // instead of a request.
        confirmView.setOnClickListener{
            if (!AppUtils.isRapidClick()) {
                if (params.containsKey("date")) {
                    if (params.containsKey("time")) {
                        // Scoped to the activity, so the reschedule call goes to the same view
                        // model instance the host activity holds. The dialog does not dismiss
                        // itself here.
                        val mViewModel = ViewModelProviders.of(requireActivity()).get(VideoCallViewModel::class.java)
                        mViewModel.rescheduleCall(content,params["duration"].toString(),params["time"].toString(),params["date"].toString())
                    } else {
                        AppUtils.showSuccessToast(context,"Select time slot")
                    }
                } else {
                    AppUtils.showSuccessToast(context,"Select date")
                }
            }
            }

    }


    override fun getTheme(): Int {
        // Makes the dialog use the full-screen style instead of the default dialog theme.
        return R.style.FullScreenDialog
    }

    private fun hasDateAndTime(): Boolean {
        return params.containsKey("date") && params.containsKey("time")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearSavedViews()
    }
    private fun bindViews(view: View) {
        closeButton=view.findViewById(R.id.ivCloseButton)
        progressBar = view.findViewById(R.id.pbAvailableSlots)
        titleView = view.findViewById(R.id.tvTitle)
        monthView = view.findViewById(R.id.tvMonth)
        noSlotsView = view.findViewById(R.id.tvNotTimeSlotAvail)
        confirmView = view.findViewById(R.id.tvConfirm)
        datesRecycler = view.findViewById(R.id.rvAvailableDates)
        datesRecycler.setHasFixedSize(true)
        // Both lists scroll horizontally, and both use the context stored in onAttach.
        datesRecycler.setLayoutManager(LinearLayoutManager(context,RecyclerView.HORIZONTAL,false))
        slotsRecycler = view.findViewById(R.id.rv_slots)
        slotsRecycler.setHasFixedSize(true)
        slotsRecycler.setLayoutManager(LinearLayoutManager(context,RecyclerView.HORIZONTAL,false))
    }

    fun clearSavedViews() {
        if (this.savedValues != null) {
            this.savedValues!!.clear()
        }
    }
}
