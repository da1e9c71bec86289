/*
 * Shows a list of time slots as tappable text rows. updateList replaces the backing list and
 * redraws it. Binding styles each row from its selected flag. A tap clears all flags, marks the
 * tapped slot and passes it to the callback.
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
import com.jalvovex.florasaini.models.Slots

class SlotAdapter(listner: ObjectCallback) :
    RecyclerView.Adapter<SlotAdapter.SlotViewHolder>() {

    val slots = ArrayList<Slots>()
    val listener = listner
    /**
     * Set in onCreateViewHolder. onBindViewHolder only runs for a holder that has been created, so
     * the context is available there.
     */
    lateinit var context: Context

    override fun getItemCount(): Int = slots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotAdapter.SlotViewHolder {
        context = parent.context

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_time, parent, false)
        return SlotViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SlotAdapter.SlotViewHolder, position: Int) {

        holder.slotText?.text = slots[position]?.slot

        // Both branches set the background and text colour because a recycled holder keeps the
        // style of the slot it last showed.
        if (slots[position].selected) {
            holder.slotText?.background = context.resources.getDrawable(R.drawable.back_time_button)
            holder.slotText?.setTextColor(context.getColor(R.color.colorPrimary))
        } else {
            holder.slotText?.background = context.resources.getDrawable(R.drawable.border_slot)
            holder.slotText?.setTextColor(context.getColor(R.color.color_chip_unselected))
        }

        holder.slotText?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Resetting every flag first leaves the tapped slot as the only selected one in
                // the list.
                clearSelection()
                slots[position].selected = true
                listener.onResult(slots[position])
            }
        })
    }

    fun clearSelection() {
        for (i in 0..(slots.size - 1)) {
            slots[i].selected = false
        }
    }

    class SlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val slotText = view?.findViewById(R.id.bt_slot) as TextView?
    }

    fun updateList(updatedList: ArrayList<Slots>) {
        slots.clear()
        slots.addAll(updatedList)
        notifyDataSetChanged()
    }
}
