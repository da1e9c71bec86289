/*
 * Shows a paged list of wardrobe orders in a RecyclerView, binding each WardrobeList's product
 * name, coins, id, date, delivery status and first media image into an item_wardrobe_order row.
 * New pages arrive through addItems, which drops a trailing placeholder row before appending.
 * addLoadingItem pushes that placeholder and removeLoadingItem takes it off again. Row taps go to
 * itemClickListener with the bound position, and the help link opens HelpSupportActivity for the
 * row's order id.
 */
package com.jalvovex.florasaini.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.HelpSupportActivity
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.WardrobeList

import kotlinx.android.synthetic.main.item_wardrobe_order.view.*

class WardrobeAdapter2(
    val context: Context,
    private val retryListener: Refreshable,
    val itemClickListener: ResultCallback2
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The first addItems replaces this with the caller's own list, so later appends and clears
    // also change that list.
    private var items: MutableList<WardrobeList> = mutableListOf()

    private var isLoading = false

    companion object {
        /**
         * Media type value that makes a row load the media url; any other type loads the media
         * cover instead.
         */
        private const val CAPTURE_PHOTO = "photo"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wardrobe_order, parent, false)
        // Rows reuse the holder type declared in WardrobeAdapter.
        return WardrobeAdapter.WardrobeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Calls when all data are fetched and shown is recycler view to bind data views with position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wardrobe = items[position]

            if (wardrobe.product != null) {
                if (wardrobe.product.name != null) {
                    holder.itemView.tv_name.text = wardrobe.product.name
                }
            }

            if(wardrobe.coins!=null)
            {
                holder.itemView.tv_coins.text = wardrobe.coins
            }

            if (wardrobe._id != null) {
                holder.itemView.tv_order_id.text = wardrobe._id
            }

            if (wardrobe.created_at != null) {
                holder.itemView.tv_order_date.text = wardrobe.created_at
            }

            if (wardrobe.delivery_info.delivery_status != null) {
                holder.itemView.tv_status.text = wardrobe.delivery_info.delivery_status
            }


            if (wardrobe.product != null) {
                if (wardrobe.product.media != null &&
                    wardrobe.product.media.isNotEmpty()
                ) {

                    if (wardrobe.product.media.size > 0) {
                        var url = ""
                        // Only the first media entry is shown: a photo uses its own url, and every
                        // other type uses its cover.
                        if (wardrobe.product.media[0].type.equals(CAPTURE_PHOTO))
                            url = wardrobe.product.media[0].url
                        else
                            url = wardrobe.product.media[0].cover

                        Glide.with(context.applicationContext)
                            .load(url)
                            .placeholder(R.drawable.wardrobe_placeholder)
                            .into(holder.itemView.iv_item)
                    }

                }
            }

            holder.itemView.tv_help.setOnClickListener {
                val intent = Intent(context, HelpSupportActivity::class.java)
                // The order id goes out as ORDER_ID, with CAPTURE_TYPE left empty.
                intent.putExtra("ORDER_ID", wardrobe._id)
                intent.putExtra("CAPTURE_TYPE", "")
                context.startActivity(intent)
            }

            /**
             * User clicks recycler view any position then call here
             */
            holder.itemView.setOnClickListener {
                // Passes the position captured at bind time, with -1 as the first argument for
                // every row.
                itemClickListener.onResult(-1, position, wardrobe)
            }
    }


    // Worked example: with 10 rows whose last is a placeholder, removeLoadingItem drops index 9,
    // startIndex becomes 9, and 5 new rows are notified as the range 9 to 13.
    fun addItems(list: MutableList<WardrobeList>) {
        if (items.isEmpty()) {
            items = list
            notifyItemRangeInserted(0, list.size)
        } else {
            removeLoadingItem()
            val startIndex: Int = items.size

            items.addAll(startIndex, list)

            notifyItemRangeInserted(startIndex, list.size)
        }
    }

    fun clearItems() {
        items.clear()
        // If items is still the caller's list from the first addItems, that list is emptied too.
        notifyDataSetChanged()
    }

    fun addLoadingItem() {
        items.add(WardrobeList())
        notifyItemInserted(items.size - 1)
    }

    fun removeLoadingItem() {
        // On an empty list pos is -1 and the lookup throws; addItems calls this only once items
        // has rows. The last row is removed only when its _id is null, which sets the placeholder
        // apart from real orders.
        val pos: Int = items.size - 1
        val item = items[pos]
        if (item._id == null) {
            items.remove(item)
            notifyItemRemoved(pos)
        }
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

}
