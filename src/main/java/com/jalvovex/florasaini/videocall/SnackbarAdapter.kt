/*
 * Shows scheduled video calls as RecyclerView rows with a date label, an IST time and artist line,
 * and a join button. Binding fills the text and calls scheduleJoinButton, which shows the button
 * at once or through a JoinCountdownTimer five minutes before the call, and hides it once a parsed
 * end time has passed. Each holder owns its timer, which is cancelled before any reschedule and on
 * detach and rescheduled on reattach.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class SnackbarAdapter(
        private val context: Context,
        private val itemList: ArrayList<ContentDetailsPojo>,
        val clickListener: ResultCallback2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSnackbarHolder(holder as SnackbarViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSnackbarHolder(parent, viewType)
    }

    override fun getItemCount() = itemList.size

    /**
     * The second argument receives the view type, which getItemViewType makes equal to the
     * position. The attach listener ties the countdown to the window: a row that returns to the
     * screen reschedules from the current time, and a detached row cancels its timer so it cannot
     * reveal a button off screen.
     */
    fun createSnackbarHolder(parent: ViewGroup, position: Int): SnackbarViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.layout_video_call_snackbar, parent, false)
        val holder = SnackbarViewHolder(view)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    scheduleJoinButton(holder, itemList[pos])
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                holder.joinTimer?.cancel()
            }
        })
        return holder
    }

    fun bindSnackbarHolder(holder: SnackbarViewHolder, position: Int) {
        holder.apply {
            val contentDetailsPojo = itemList[adapterPosition]

            // Today is formatted in the device time zone and matched as a string against the
            // item's yyyy-MM-dd date; any other date is reformatted to dd MMM yyyy.
            var date =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)
            val timeText: String
            val infoText: String
            if (date == contentDetailsPojo.date) {
                timeText = "Today"
                infoText = "Video call @ " + contentDetailsPojo.time + " (IST) with " + contentDetailsPojo.artist.name
            } else {
                val formattedDate = AppUtils.formatDate("yyyy-MM-dd", "dd MMM yyyy", contentDetailsPojo.date)
                timeText = formattedDate
                infoText = "Video call @ " + contentDetailsPojo.time + " (IST) with " + contentDetailsPojo.artist.name
            }
            scheduleJoinButton(this, contentDetailsPojo)
            timeView.text = timeText
            infoView.text = infoText
            joinButton.setOnClickListener {
                // isRapidClick filters repeated taps; the callback gets code 0, the current
                // adapter position and the item bound here.
                if (!AppUtils.isRapidClick()) {
                    clickListener.onResult(0, holder.adapterPosition, contentDetailsPojo)
                }
            }
        }
    }

    private fun scheduleJoinButton(holder: SnackbarViewHolder, pojo: ContentDetailsPojo) {
        // Cancelling first keeps at most one live timer per holder, since both binding and
        // reattaching call this.
        holder.joinTimer?.cancel()
        var sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
        val calendar = Calendar.getInstance()
        // Formatting then parsing with a minute pattern drops seconds and milliseconds, so now and
        // the call start are compared to the minute in IST.
        var todayDate = sdf.parse(sdf.format(calendar.time))
        var pojoDate = sdf.parse(pojo.date + " " + pojo.time)

        var diff = pojoDate.time - todayDate.time

        // Show the join button from five minutes before the call
        if (diff > 5 * 60 * 1000) {
            // Example: call at 10:30 PM and now 10:00 PM give a diff of 1,800,000 ms, so the timer
            // runs 1,500,000 ms and shows the button at 10:25 PM; a diff of 300,000 or less,
            // including a past start, shows it at once.
            holder.joinTimer = JoinCountdownTimer(diff - 5 * 60 * 1000, 1000, holder.joinButton).start()
        } else {
            holder.joinButton.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(pojo.scheduled_end_at)) {
            // Overwrites the item's scheduled_end_at in itemList with the stripped text, so "5th"
            // becomes "5"; a parse failure is swallowed and leaves the visibility set above.
            try {
                // Strip ordinal suffixes (1st, 2nd, 3rd, 4th) so the end time can be parsed
                pojo.scheduled_end_at =
                        pojo.scheduled_end_at.replace("st", "").replace("nd", "").replace("rd", "").replace("th", "")
                sdf = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
                var d = sdf.parse(pojo.scheduled_end_at)
                // An end time before the minute-truncated now hides the button, overriding the
                // start-time branch.
                if ((d.time - todayDate.time) < 0) {
                    holder.joinButton.visibility = View.GONE
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the row it was created
     * for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class SnackbarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val infoView: TextView = itemView.findViewById(R.id.tv_info)
        val joinButton: AppCompatButton = itemView.findViewById(R.id.bt_join)
        var joinTimer: CountDownTimer? = null

    }

    /**
     * Counts down in 1000 ms steps with no per-tick work; only onFinish acts, making the button
     * visible.
     */
    class JoinCountdownTimer(millisInFuture: Long, countDownInterval: Long, private var joinButton: AppCompatButton) :
            CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            joinButton.visibility = View.VISIBLE
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

}
