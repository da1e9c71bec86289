/*
 * Shows a horizontal strip of dates as weekday and day-of-month cells, with one cell highlighted
 * as selected. Tapping a cell stores its position in selectedPosition, reports the date to the
 * ResultCallback2 and redraws every row so that the highlight moves. The context captured when
 * holders are created supplies the drawable and colours used while binding.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.listeners.ResultCallback2
import java.text.SimpleDateFormat
import java.util.Date

class DateAdapter(datesList: List<Date>, clickItemPosition: ResultCallback2) : RecyclerView.Adapter<DateAdapter.DateViewHolder>() {

    val dates:List<Date>
    private val dayFormat = SimpleDateFormat("EEE dd")
    val listener:ResultCallback2
    lateinit var context: Context
    /**
     * Starts at 0, so the first date is highlighted before any tap, which matches the date the
     * reschedule screen loads slots for first.
     */
    var selectedPosition =0

    init {
        dates = datesList
        this.listener = clickItemPosition
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        val date = dates[position]
        val s = dayFormat.format(date)
        // "EEE dd" gives the weekday and the day of month separated by a space
        val split = s.split(" ")
        holder.dayView.text=split[0]
        holder.dateView.text=split[1]

        holder.itemLayout.setOnClickListener {
            selectedPosition = holder.getAdapterPosition()
            // The first argument is always 0. The date comes from the position captured when this
            // row was bound.
            listener.onResult(0,holder.adapterPosition,dates[position])
            // A full refresh is needed because the row that was selected before must also be
            // rebound to lose its highlight.
            notifyDataSetChanged()
        }

        if (holder.adapterPosition==selectedPosition){
            holder.dateView.background=context.resources.getDrawable(R.drawable.back_date_button)
            holder.dateView.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.dateView.background=null
            holder.dateView.setTextColor(ContextCompat.getColor(context, R.color.color_chip_unselected))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
       // Stored here because onBindViewHolder reads it, and a holder is always created before it
       // is bound.
       context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_date, null)
        return DateViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dates.size
    }

    override fun getItemId(position: Int): Long {
       return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayView:TextView = itemView.findViewById(R.id.tv_day)
        val dateView:TextView = itemView.findViewById(R.id.tv_date_info)
        val itemLayout:ConstraintLayout = itemView.findViewById(R.id.constDateItem)
    }
}
