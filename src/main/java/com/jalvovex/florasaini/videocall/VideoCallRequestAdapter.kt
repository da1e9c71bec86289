/*
 * Displays a paged list of video call requests, one row per ContentDetailsPojo, with an optional
 * trailing row that shows loading progress or an error. When a row is bound, its scheduled start
 * and end times are compared with the server time (or the device time when no server time is set)
 * to decide where the reschedule button sits and whether Join now shows. A
 * RescheduleCountDownTimer is then started when the start is more than five minutes away. The
 * request status then sets the reschedule button's text, background and color, and clicks are
 * passed to the OnActionListener with an action string. setNetworkState adds, removes or refreshes
 * the trailing row, and setServerTime rebinds every row against the new time.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.listeners.OnActionListener
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.PageResult
import com.jalvovex.florasaini.utils.TaskStatus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Uses the item's DIFF_CALLBACK to diff pages, and uses layout resource ids as view types so one
 * adapter can serve both request rows and the trailing progress row.
 */
class VideoCallRequestAdapter(
    mContext: Context,
    clickItemPosition: OnActionListener
) :
    PagedListAdapter<ContentDetailsPojo, RecyclerView.ViewHolder>(ContentDetailsPojo.DIFF_CALLBACK) {

    private val context = mContext
    private val clickListener = clickItemPosition

    /**
     * Click listener for all clickable items in the list.
     * The first argument is 0 for call actions and 1 for help.
     */
    val itemClickListener: OnActionListener
        get() = clickListener

    // ── Server time — set via setServerTime() ──────────────────────────────────
    private var serverTime: String = ""

    /**
     * Ids come from getItemId, which returns the position, so they are not marked stable.
     */
    init {
        setHasStableIds(false)
    }

    /**
     * Status strings matched exactly and case-sensitively against pojo.status in bindRequest; any
     * other non-empty value falls into the default "Reschedule" branch.
     */
    private val acceptedStatus = "accepted"
    private val rejectedStatus = "rejected"
    private val completedStatus = "completed"
    private val rescheduledStatus = "rescheduled"
    private val pendingStatus = "pending"

    /**
     * A view type equal to the request row layout gets a VcRequestViewHolder; every other type, in
     * practice the progress layout from getItemViewType, gets a LoadMoreViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == R.layout.item_my_vc_requests) {
            VcRequestViewHolder(
                inflater.inflate(R.layout.item_my_vc_requests, parent, false)
            )
        } else {
            LoadMoreViewHolder(
                inflater.inflate(R.layout.item_progress, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read only for request rows, using the holder's current adapter position, so
        // the trailing row never asks the paged list for an index beyond its size.
        val item = if (holder is VcRequestViewHolder) getItem(holder.getAdapterPosition()) else null
        when (holder) {
            is LoadMoreViewHolder -> holder.bindNetworkState(networkState)
            is VcRequestViewHolder -> if (item != null) {
                bindRequest(holder, item)
            }
        }
    }

    /**
     * Position-based ids change whenever rows shift, which is consistent with stable ids being
     * turned off in init.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int {
        // The extra row is always the last position. With 10 loaded items and a RUNNING state,
        // itemCount is 11, so position 10 gets the progress layout and positions 0 to 9 get
        // request rows.
        return if (isLoaderVisible() && position == itemCount - 1) {
            R.layout.item_progress
        } else {
            R.layout.item_my_vc_requests
        }
    }

    override fun getItemCount(): Int {
        // Adds one to the paged item count while the loader row is visible, so the row exists only
        // for non-null, non-SUCCESS states.
        return super.getItemCount() + if (isLoaderVisible()) 1 else 0
    }

    fun refresh() {
    }

    fun onItemsSubmitted(list: List<ContentDetailsPojo>) {
    }

    // ── Network state ──────────────────────────────────────────────────────────
    private var networkState: PageResult? = null

    /**
     * Compares loader visibility before and after the new state, so RecyclerView hears exactly one
     * insert, remove or change for the trailing row. The state must be assigned before the notify
     * calls, because itemCount already reflects the new state.
     */
    fun setNetworkState(newNetworkState: PageResult) {
        val previousState = networkState
        val hadExtraRow = isLoaderVisible()
        networkState = newNetworkState
        val hasExtraRow = isLoaderVisible()

        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // itemCount no longer counts the loader here, so it equals the loader's old index.
                // With 10 items, the count drops from 11 to 10 and position 10 is removed.
                notifyItemRemoved(itemCount)
            } else {
                // itemCount now includes the loader, so itemCount - 1 is the new last position.
                notifyItemInserted(itemCount - 1)
            }
        } else if (hasExtraRow && previousState !== newNetworkState) {
            // Compares by reference, so a new PageResult object with the same content still
            // rebinds the loader row, for example moving it from RUNNING to FAILED.
            notifyItemChanged(itemCount - 1)
        }
    }

    private fun isLoaderVisible(): Boolean {
        // A null state means no loading has been reported yet and shows no extra row; only a
        // SUCCESS state hides it again.
        return networkState != null && networkState!!.content != TaskStatus.SUCCESS
    }

    /**
     * The progress bar and error layout ids are looked up through the com.fans.florasainiapp R
     * class.
     */
    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress)
        private val errorLayout: LinearLayout = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout)

        fun bindNetworkState(networkState: PageResult?) {
            // RUNNING shows only the spinner and FAILED shows only the error layout; a null state
            // or any other status hides both, leaving an empty row.
            progressBar.visibility =
                if (networkState != null && networkState.content == TaskStatus.RUNNING) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            errorLayout.visibility =
                if (networkState != null && networkState.content == TaskStatus.FAILED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    // ── Server time setter ─────────────────────────────────────────────────────
    /**
     * Sets the server time used to decide when a call can be joined.
     * Format expected: "yyyy-MM-dd HH:mm:ss"
     */
    fun setServerTime(serverTimeIst: String) {
        serverTime = serverTimeIst
        // Every row is rebound so each visible row recomputes its join window and restarts its
        // timer against the new time.
        notifyDataSetChanged()
    }

    private fun bindRequest(
        holder: VcRequestViewHolder,
        pojo: ContentDetailsPojo
    ) {

        // Holders are recycled, so a timer started for the previous item must be stopped before it
        // can switch this row to Join now for the wrong request.
        holder.countDownTimer?.cancel()
        holder.countDownTimer = null
        // Falls back to "Guest" when there is no customer or the customer has no name.
        holder.requestByText.text = if (pojo.customer?.name != null) pojo.customer!!.name else "Guest"
        val dateSF = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
        // scheduled_at is parsed with an English locale after AppUtils.stripOrdinalSuffix, so the
        // parsed text must match day, short month name, year, comma, and 12-hour time with AM/PM.
        // Empty or null values leave scheduledDate null, which sends the row into the no-date
        // layout below.
        val scheduledDate = if (TextUtils.isEmpty(pojo.scheduled_at)) null else dateSF.parse(AppUtils.stripOrdinalSuffix(pojo.scheduled_at!!))

        val requestBySF = SimpleDateFormat("dd MMM")
        // The booking date label shows only day and short month of the start, or stays empty when
        // there is no start.
        val requestTime = if (scheduledDate == null) "" else requestBySF.format(scheduledDate)
        holder.bookingDateText.text = requestTime

        val scheduledEndDate = if (TextUtils.isEmpty(pojo.scheduled_end_at)) null else dateSF.parse(AppUtils.stripOrdinalSuffix(pojo.scheduled_end_at!!))

        val timeSF = SimpleDateFormat("hh:mm a")
        if (scheduledEndDate != null) {
            timeSF.format(scheduledEndDate)
        }
        if (scheduledDate != null) {
            timeSF.format(scheduledDate)
        }
        holder.timeSlotText.text = pojo.time_slot

        // ── VC time-window duration logic ───────────────────────────────────
        // Uses the server time when it is set, otherwise the device time.
        var serverSF = SimpleDateFormat("yyyy-MM-dd hh:mm a")
        // When no server time has been set, the device clock is formatted to minute precision with
        // AM/PM and parsed back with the same pattern. A set server time must instead use the
        // 24-hour pattern with seconds, which is why serverSF is replaced in that branch.
        val currentTime = if (serverTime.isEmpty()) {
            val today = Calendar.getInstance()
            serverSF.format(today.time)
        } else {
            serverSF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            serverTime
        }

        // serverDate is the reference instant for every window check below; both differences are
        // in milliseconds.
        val serverDate = serverSF.parse(currentTime)

        if (scheduledDate != null && scheduledEndDate != null) {
            try {
                // Default layout for a dated row: the reschedule button is aligned with the accept
                // button's row and the accept button is hidden. The checks that follow may
                // override this.
                val joinNowSet = ConstraintSet()
                joinNowSet.clone(holder.parentLayout)
                joinNowSet.connect(
                    holder.rescheduleButton.id,
                    ConstraintSet.TOP,
                    holder.acceptButton.id,
                    ConstraintSet.TOP,
                    0
                )
                joinNowSet.connect(
                    holder.rescheduleButton.id,
                    ConstraintSet.BOTTOM,
                    holder.acceptButton.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                joinNowSet.applyTo(holder.parentLayout)
                holder.acceptButton.visibility = View.GONE

                // case 1: Join now button visibility when time is less than 5 min of current time
                val timeDifferenceMin = scheduledDate.time - serverDate.time
                // Five minutes is 300000 ms. For a call starting in 20 minutes the difference is
                // 1200000, so the timer runs for 900000 ms (15 minutes) and then reveals Join now.
                // At exactly five minutes or less, the else branch shows Join now at once.
                if (timeDifferenceMin > 5 * 60 * 1000) {
                    // The timer runs until five minutes before the scheduled start, and its onFinish
                    // switches the row to the Join now layout. Each bind of a far-off row starts a
                    // new timer on this holder.
                    val countDownTimer = RescheduleCountDownTimer(
                        timeDifferenceMin - 5 * 60 * 1000, 1000, holder
                    )
                    holder.countDownTimer = countDownTimer
                    countDownTimer.start()
                    // Until the timer fires, the reschedule button lines up with the requester
                    // name and Join now stays hidden.
                    val rescheduleSet = ConstraintSet()
                    rescheduleSet.clone(holder.parentLayout)
                    rescheduleSet.connect(
                        holder.rescheduleButton.id,
                        ConstraintSet.TOP,
                        holder.requestByText.id,
                        ConstraintSet.TOP,
                        0
                    )
                    rescheduleSet.connect(
                        holder.rescheduleButton.id,
                        ConstraintSet.BOTTOM,
                        holder.requestByText.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    rescheduleSet.applyTo(holder.parentLayout)
                    holder.joinNowButton.visibility = View.GONE

                } else {
                    // This covers calls starting within five minutes and calls whose start has
                    // already passed; the end-time check below hides Join now again for calls that
                    // are over.
                    val rescheduleSet = ConstraintSet()
                    rescheduleSet.clone(holder.parentLayout)
                    rescheduleSet.connect(
                        holder.rescheduleButton.id,
                        ConstraintSet.TOP,
                        holder.joinNowButton.id,
                        ConstraintSet.TOP,
                        0
                    )
                    rescheduleSet.connect(
                        holder.rescheduleButton.id,
                        ConstraintSet.BOTTOM,
                        holder.joinNowButton.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    rescheduleSet.applyTo(holder.parentLayout)
                    holder.joinNowButton.visibility = View.VISIBLE
                    holder.acceptanceText.visibility = View.GONE
                }

                // Case 2: Inactive case when join now is disabled as scheduled call end time is less than IST time
                val timeDifferenceMax = scheduledEndDate.time - serverDate.time
                // Runs after the start check, so a call that has ended hides Join now even when
                // the start was within five minutes; no timer is started in that case, because the
                // start difference is also negative.
                if (timeDifferenceMax < 0) {
                    val rescheduleSet = ConstraintSet()
                    rescheduleSet.clone(holder.parentLayout)
                    rescheduleSet.connect(
                        holder.rescheduleButton.id,
                        ConstraintSet.TOP,
                        holder.requestByText.id,
                        ConstraintSet.TOP,
                        0
                    )
                    rescheduleSet.connect(
                        holder.rescheduleButton.id,
                        ConstraintSet.BOTTOM,
                        holder.requestByText.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    rescheduleSet.applyTo(holder.parentLayout)
                    holder.joinNowButton.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any failure while building the layout leaves the row in the same state as a
                // finished call: the button is aligned with the requester name and Join now is
                // hidden.
                val rescheduleSet = ConstraintSet()
                rescheduleSet.clone(holder.parentLayout)
                rescheduleSet.connect(
                    holder.rescheduleButton.id,
                    ConstraintSet.TOP,
                    holder.requestByText.id,
                    ConstraintSet.TOP,
                    0
                )
                rescheduleSet.connect(
                    holder.rescheduleButton.id,
                    ConstraintSet.BOTTOM,
                    holder.requestByText.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                rescheduleSet.applyTo(holder.parentLayout)
                holder.joinNowButton.visibility = View.GONE
            }
        } else {
            // Without both start and end times no window can be computed, so Join now and accept
            // are both hidden.
            val rescheduleSet = ConstraintSet()
            rescheduleSet.clone(holder.parentLayout)
            rescheduleSet.connect(
                holder.rescheduleButton.id,
                ConstraintSet.TOP,
                holder.requestByText.id,
                ConstraintSet.TOP,
                0
            )
            rescheduleSet.connect(
                holder.rescheduleButton.id,
                ConstraintSet.BOTTOM,
                holder.requestByText.id,
                ConstraintSet.BOTTOM,
                0
            )
            rescheduleSet.applyTo(holder.parentLayout)
            holder.joinNowButton.visibility = View.GONE
            holder.acceptButton.visibility = View.GONE
        }

        // The label is made visible on every bind because the completed branch hides it and the
        // holder may be reused.
        holder.rescheduleByLabel.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(pojo.rescheduled_by)) {
            val name: String
            // Compared in lowercase: "producer" shows the artist as rescheduler, "customer" shows
            // the viewer, and any other value clears the label.
            when (pojo.rescheduled_by!!.lowercase()) {
                "producer" -> {
                    name = "Artist"
                    holder.rescheduleByLabel.text = "Rescheduled by $name"
                }

                "customer" -> {
                    name = "you"
                    holder.rescheduleByLabel.text = "Rescheduled by $name"
                }

                else -> {
                    holder.rescheduleByLabel.text = ""
                }

            }
        } else {
            holder.rescheduleByLabel.text = ""
        }

        // Handle reschedule button based on status
        if (!TextUtils.isEmpty(pojo.status)) {
            // Each status branch sets the reschedule button's background, text color and text. The
            // text set here also decides the button's visibility at the end of this method.
            if (pojo.status == rescheduledStatus) {
                holder.rescheduleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.already_reschedule_bg)
                holder.rescheduleButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary_text
                    )
                )
                holder.rescheduleButton.text = "Rescheduled"
                holder.acceptanceText.visibility = View.GONE

                if (!TextUtils.isEmpty(pojo.rescheduled_by)) {
                    when (pojo.rescheduled_by!!.lowercase()) {
                        "producer" -> {
                            // When the producer rescheduled, the viewer must accept the new slot,
                            // so the accept button is shown and Join now is hidden, overriding the
                            // time-window result above. A customer reschedule keeps the
                            // time-window layout.
                            val rescheduleSet = ConstraintSet()
                            rescheduleSet.clone(holder.parentLayout)
                            rescheduleSet.connect(
                                holder.rescheduleButton.id,
                                ConstraintSet.TOP,
                                holder.acceptButton.id,
                                ConstraintSet.TOP,
                                0
                            )
                            rescheduleSet.connect(
                                holder.rescheduleButton.id,
                                ConstraintSet.BOTTOM,
                                holder.acceptButton.id,
                                ConstraintSet.BOTTOM,
                                0
                            )
                            rescheduleSet.applyTo(holder.parentLayout)
                            holder.acceptButton.visibility = View.VISIBLE
                            holder.joinNowButton.visibility = View.GONE
                        }

                        "customer" -> {}
                    }
                }
            } else if (pojo.status == acceptedStatus) {
                holder.rescheduleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.vc_completed_bg)
                holder.rescheduleButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary_text
                    )
                )
                holder.rescheduleButton.text = "Reschedule"
                // Case 6: User acceptance case

                if (holder.joinNowButton.visibility == View.VISIBLE && holder.acceptButton.visibility == View.VISIBLE) {
                } else {
                    // The acceptance message is shown unless Join now and accept are both visible
                    // at this point, so its result depends on the visibility set by the
                    // time-window logic and must run after it.
                    holder.acceptanceText.visibility = View.VISIBLE
                    holder.acceptanceText.setText(R.string.str_vc_request_acceptance)
                }
            } else if (pojo.status == rejectedStatus) {
                holder.rescheduleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.vc_rejected_bg)
                holder.rescheduleButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_private_call_rejected
                    )
                )
                holder.rescheduleButton.text = "Rejected"
                holder.acceptanceText.visibility = View.GONE
            } else if (pojo.status == completedStatus) {
                holder.rescheduleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.vc_completed_bg)
                holder.rescheduleButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary_text
                    )
                )
                holder.rescheduleButton.text = "Completed"
                holder.acceptanceText.visibility = View.GONE
                holder.rescheduleByLabel.visibility = View.GONE
            } else if (pojo.status == pendingStatus) {
                // Pending uses the same muted background and secondary text color as accepted and
                // completed rows.
                holder.rescheduleButton.text = "Pending"
                holder.acceptanceText.visibility = View.GONE
                holder.rescheduleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.vc_completed_bg)
                holder.rescheduleButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary_text
                    )
                )
            } else {
                // Any other non-empty status gets the primary-colored reschedule style.
                holder.rescheduleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.reschedule_bg)
                holder.rescheduleButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primary_text
                    )
                )
                holder.rescheduleButton.text = "Reschedule"
                holder.acceptanceText.visibility = View.GONE
            }
        } else {
            // A missing status shows "NA" with the muted style.
            holder.rescheduleButton.background =
                ContextCompat.getDrawable(context, R.drawable.vc_completed_bg)
            holder.rescheduleButton.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.secondary_text
                )
            )
            holder.rescheduleButton.text = "NA"
            holder.acceptanceText.visibility = View.GONE
        }

        // if state is rescheduled hide the reschedule button
        if (holder.rescheduleButton.text == "Rescheduled") {
            // INVISIBLE rather than GONE keeps the button in layout, so views constrained to it
            // keep their place. Only Rejected, Completed and Pending rows show the button as a
            // status badge.
            holder.rescheduleButton.visibility = View.INVISIBLE
        } else if (holder.rescheduleButton.text == "Reschedule") {
            holder.rescheduleButton.visibility = View.INVISIBLE

        } else if (holder.rescheduleButton.text == "NA") {
            holder.rescheduleButton.visibility = View.INVISIBLE
        } else {
            holder.rescheduleButton.visibility = View.VISIBLE
        }

        // Listeners are attached after the views are set up so they capture this bind's pojo.
        bindClickListeners(holder, pojo)
    }

    /**
     * Listeners are replaced on every bind so clicks always carry the item currently shown in the
     * holder.
     */
    private fun bindClickListeners(
        holder: VcRequestViewHolder,
        pojo: ContentDetailsPojo
    ) {
        // Join Now button (List view)
        holder.joinNowButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // AppUtils.isRapidClick filters out repeated taps. The position is read at click
                // time, so it reflects any moves since binding.
                if (!AppUtils.isRapidClick()) {
                    itemClickListener.onAction(
                        0,
                        holder.adapterPosition,
                        pojo,
                        "join_vc_call"
                    )
                }
            }
        })


        holder.acceptButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!AppUtils.isRapidClick()) {
                    itemClickListener.onAction(
                        0,
                        holder.adapterPosition,
                        pojo,
                        "accept_vc_reschedule"
                    )
                }
            }
        })


        // Replaces any earlier listener on the reschedule button with the shared no-op, so taps on
        // it do nothing.
        holder.rescheduleButton.setOnClickListener(NoOpClickListener)

        holder.helpButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!AppUtils.isRapidClick()) {
                    // Help uses action code 1, while join and accept use 0; the action string
                    // tells the listener which row action was tapped.
                    itemClickListener.onAction(1, holder.adapterPosition, pojo, "help")
                }
            }
        })
    }

    /**
     * ViewHolder for individual VC request items.
     * Holds the text views, buttons and layout of one request row.
     */
    class VcRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeSlotText: AppCompatTextView = itemView.findViewById(R.id.tvTimeSlot)
        val bookingDateText: AppCompatTextView = itemView.findViewById(R.id.tvBookingDate)
        val requestByText: AppCompatTextView = itemView.findViewById(R.id.tvRequestBy)
        val rescheduleButton: AppCompatTextView = itemView.findViewById(R.id.tvRescheduleCall)

        val joinNowButton: AppCompatTextView = itemView.findViewById(R.id.tvJoinNow)
        val acceptButton: AppCompatTextView = itemView.findViewById(R.id.tvAccept)
        val parentLayout: ConstraintLayout = itemView.findViewById(R.id.parentLayout)
        val acceptanceText: AppCompatTextView = itemView.findViewById(R.id.tvUserAcceptance)
        val helpButton: AppCompatImageView = itemView.findViewById(R.id.ivHelp)
        val rescheduleByLabel: AppCompatTextView = itemView.findViewById(R.id.tvRescheduleByLabel)
        /**
         * The timer started by the last bind of this holder; bindRequest cancels and clears it
         * before it reuses the row.
         */
        var countDownTimer: CountDownTimer? = null

    }

    /**
     * Does no work per tick. When it finishes, it shows Join now on the holder it was given.
     * The timer is cancelled when that holder is bound again.
     */
    class RescheduleCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private val viewHolder: VcRequestViewHolder
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * The countdown only waits for the start window, so ticks are ignored.
         */
        override fun onTick(millisUntilFinished: Long) {}

        /**
         * Applies the same constraints and visibility as the bind path for calls within five
         * minutes: the reschedule button aligns with Join now, Join now is shown and the
         * acceptance message is hidden.
         */
        override fun onFinish() {
            val joinNowSet = ConstraintSet()
            joinNowSet.clone(viewHolder.parentLayout)
            joinNowSet.connect(
                viewHolder.rescheduleButton.id,
                ConstraintSet.TOP,
                viewHolder.joinNowButton.id,
                ConstraintSet.TOP,
                0
            )
            joinNowSet.connect(
                viewHolder.rescheduleButton.id,
                ConstraintSet.BOTTOM,
                viewHolder.joinNowButton.id,
                ConstraintSet.BOTTOM,
                0
            )
            joinNowSet.applyTo(viewHolder.parentLayout)

            viewHolder.joinNowButton.visibility = View.VISIBLE
            viewHolder.acceptanceText.visibility = View.GONE
        }
    }

    /**
     * One shared instance is enough because the listener holds no state.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
