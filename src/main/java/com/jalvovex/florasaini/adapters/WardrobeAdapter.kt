/*
 * Renders wardrobe items, each with a name, a coin price, a sold-out badge, its first photo and a
 * wishlist heart. items is filled page by page through setItems, and addLoadingItem and
 * removeLoadingItem keep an id-less placeholder as the last row. A row tap hands the item itself
 * to clickListener. A heart tap records the item through AppUtils and AnalyticsTracker, tagged
 * with bucketCode.
 */
package com.jalvovex.florasaini.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.WardrobeList
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import kotlinx.android.synthetic.main.item_wardrobe_alternate.view.*

class WardrobeAdapter(
    private val context: Context,
    private val retryListener: Refreshable,
    val clickListener: ResultCallback2,
    val bucketCode: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = mutableListOf<WardrobeList>()

    // Every row uses the same layout, so the view type is ignored.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WardrobeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_wardrobe_alternate,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var wardrobeList = items[position]
        if (wardrobeList.name != null) {
            holder.itemView.tvItemName.text = wardrobeList.name

        }
        if (wardrobeList.coins != null) {
            holder.itemView.tvCoins.text = wardrobeList.coins

        }
        val isOutofStock = wardrobeList.outofstock
        // Only the exact string "yes" shows the sold-out badge; null or any other value hides it.
        if (isOutofStock != null && isOutofStock == "yes") {
            holder.itemView.iv_soldout.visibility = View.VISIBLE
        } else {
            holder.itemView.iv_soldout.visibility = View.GONE
        }

        // Loads only the first media entry typed photo and stops there. For example, with entries
        // video, photo, photo, the second entry is shown. With no media, the placeholder drawable
        // is set directly.
        if (wardrobeList.media != null && wardrobeList.media.size > 0) {

            for (i in 0 until wardrobeList.media.size) {
                var item = wardrobeList.media[i]
                if (item.type.equals("photo")) {

                    Glide.with(context.getApplicationContext())
                        .load(item.url)
                        .placeholder(R.drawable.wardrobe_placeholder)
                        .into(holder.itemView.iv_item)
                    break
                }

            }
        } else {
            holder.itemView.iv_item.setImageResource(R.drawable.wardrobe_placeholder)
        }
        // Passes the bound item along with the position captured at bind time, and -1 as the first
        // argument.
        holder.itemView.setOnClickListener {
            clickListener.onResult(-1, position, wardrobeList)
        }

        // The heart reflects the wishlist kept by AppUtils. Rows without an id, such as the
        // loading placeholder, always show the empty heart.
        if (wardrobeList._id != null) {
            if (AppUtils.isInWishlist(wardrobeList._id)) {
                holder.itemView.iv_like.setImageResource(R.drawable.ic_like_feed)
            } else {
                holder.itemView.iv_like.setImageResource(R.drawable.ic_unlike_feed)
            }
        } else
            holder.itemView.iv_like.setImageResource(R.drawable.ic_unlike_feed)

        // A tap only adds to the wishlist, never removes. It sets the liked icon directly and
        // reports the like with coins converted to Long (0 when missing). The id-less loading row
        // ignores the tap.
        holder.itemView.iv_like.setOnClickListener {
            if (wardrobeList._id == null) return@setOnClickListener
            AppUtils.addToWishlist(wardrobeList._id)
            holder.itemView.iv_like.setImageResource(R.drawable.ic_like_feed)
            AnalyticsTracker.trackLike(wardrobeList._id, bucketCode, wardrobeList.coins?.toLong() ?: 0L, "Success", "")

        }
    }

    override fun getItemCount(): Int {
        return items.size

    }

    class WardrobeViewHolder(item: View) : RecyclerView.ViewHolder(item)

    // The first page becomes the backing list itself. Later pages first drop a trailing id-less
    // placeholder, then append and announce just the new range. For example, 8 items plus the
    // placeholder and 8 more gives an insert of 8 rows at index 8.
    fun setItems(items: MutableList<WardrobeList>) {
        if (this.items.isEmpty()) {
            this.items = items
            notifyItemRangeInserted(0, items.size)
        } else {
            removeLoadingItem()
            val start = this.items.size
            this.items.addAll(start, items)
            notifyItemRangeInserted(start, items.size)
        }
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addLoadingItem() {
        // An empty item (no id) marks the loading row
        items.add(WardrobeList())
        notifyItemInserted(items.size - 1)
    }

    // Reads index size - 1, so it needs a non-empty list. The last row is removed only if its _id
    // is null.
    fun removeLoadingItem() {
        val index = items.size - 1
        val item = items[index]
        if (item._id == null) {
            items.remove(item)
            notifyItemRemoved(index)
        }
    }
}
