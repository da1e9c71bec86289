/*
 * Shows a list of rate cards as tappable time-slot buttons and reports the tapped card to an
 * ObjectCallback. createSlotViewHolder inflates each row and stores the parent's context, which
 * bindSlot later uses for drawables and colors, so binding relies on a holder having been created
 * first. Selection lives in each card's own selected flag: a tap clears every flag, sets the
 * tapped card's flag and passes that card to the listener.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.listeners.ObjectCallback
import com.jalvovex.florasaini.models.ArtistConfig

class TimeSlotAdapter(val ratecards: ArrayList<ArtistConfig.PrivateVideoCall.Ratecard>, val listener: ObjectCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

/**
 * Assigned in createSlotViewHolder and read in bindSlot; reading it before any holder is created
 * throws UninitializedPropertyAccessException.
 */
lateinit var context: Context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a SlotViewHolder.
        val slotViewHolder = holder as SlotViewHolder
        bindSlot(slotViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
          return createSlotViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return ratecards.size
    }

    class SlotViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var slotText: TextView? = null
            private set

    init {
        slotText = view.findViewById(R.id.bt_slot)
    }
}

    fun createSlotViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false)
        return SlotViewHolder(view)
    }

    fun bindSlot(holder: SlotViewHolder, position: Int) {
        // Without a label the slot shows its duration in minutes
        if(ratecards[position].label==null ||ratecards[position].label?.isEmpty() == true){
            // For example, a card with no label and duration 30 shows "30 min", and a card
            // labelled "Quick chat" shows that label.
            holder.slotText?.text =  "${ratecards[position].duration} min"
        }else{
            holder.slotText?.text =  "${ratecards[position].label}"
        }

        // A selected card gets the filled background with white text; every other card gets the
        // bordered background with the unselected chip color.
        if(ratecards[position].selected){
            holder.slotText?.background = context.resources.getDrawable(R.drawable.back_time_button)
            holder.slotText?.setTextColor(context.getColor(R.color.white))
        }else{
            holder.slotText?.background = context.resources.getDrawable(R.drawable.border_slot)
            holder.slotText?.setTextColor(context.getColor(R.color.color_chip_unselected))
        }

        holder.slotText?.setOnClickListener {
            // Clearing first leaves the tapped card as the only one with selected set to true.
            clearSelection()
            ratecards[position].selected = true
            listener.onResult(ratecards[position])
        }
    }

    fun clearSelection(){
        // On an empty list the range 0..-1 is empty and the loop does nothing.
        for (i in 0..ratecards.size - 1){
            ratecards[i].selected = false
        }
    }

}
