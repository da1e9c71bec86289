/*
 * Lists the user's greeting orders with status, message, upload time and, once completed, a
 * playable video thumbnail. Rows come from items, which setItems fills page by page.
 * addLoadingItem and removeLoadingItem keep an id-less footer as the last row, and bindViewHolder
 * draws that footer as a spinner or a tap-to-retry panel depending on loadingMore. A tap on a real
 * row reports its position through clickListener, a retry tap calls retryListener.onRefresh2, and
 * a thumbnail tap opens ExoplayerView through startPlayer.
 */
package com.jalvovex.florasaini.adapters

import android.os.Build
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import android.content.Intent
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.BaseSlideActivity
import com.jalvovex.florasaini.activity.ExoplayerView
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.GreetingsList
import com.jalvovex.florasaini.utils.AppUtils
import kotlinx.android.synthetic.main.item_greetings_list.view.*

class GreetingsAdapter(private val context: BaseSlideActivity,val retryListener: Refreshable,  val clickListener: ResultCallback2) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var items = mutableListOf<GreetingsList.Data.List>()

    private var loadingMore = false

    // Returns the live backing list, so later page loads and clears show through to the caller.
    fun getItems(): List<GreetingsList.Data.List> {
        return items
    }

    // The cast holds because onCreateViewHolder only builds GreetingViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return bindViewHolder(holder as GreetingViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }


    override fun getItemCount(): Int {

        return items.size
    }


    fun inflateViewHolder(parent: ViewGroup, viewType: Int): GreetingViewHolder {
        return GreetingViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_greetings_list,
                parent,
                false
            )
        )
    }

    fun bindViewHolder(holder: GreetingViewHolder, position: Int) {

        var item = items[position]
        // A non-null id marks a real order. Each branch sets the visibility of all three parts
        // (progress, error panel and card), because a recycled holder may have shown the other
        // kind of row.
        if (item.id != null) {
            holder.itemView.loadmore_progress.visibility = View.GONE
            holder.itemView.loadmore_errorlayout.visibility = View.GONE
            holder.itemView.card_view.visibility = View.VISIBLE

            val ss = SpannableString("ORDER ID - " + item.passbookId)


            holder.itemView.tv_order_id.text = ss
            holder.itemView.tv_message.text = item.message


            val status = item.status
            setStatusText(status, holder.itemView.tv_greeting_status)

            // Turns the stored timestamp pattern into a day, short month name and year, followed
            // by 12-hour time with an am/pm marker.
            val dateUploaded =
                AppUtils.convertDateFormat(item.createdAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy | hh:mm aaa")
            holder.itemView.tv_date_uploaded.text = dateUploaded
            // clipToOutline exists only from API 21, hence the guard; it clips the thumbnail to
            // its view's outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.itemView.iv_video_thumbnail.clipToOutline = true
            }
            // Only completed orders that have a cover get an image and a tap handler. Other rows
            // clear the handler so a recycled holder cannot open an earlier order's video.
            if (item.status != null && item.status == "completed" && item.video != null && item.video.cover != null) {
                Glide.with(context.getApplicationContext())
                    .load(item.video.cover)
                    .into(holder.itemView.iv_video_thumbnail)
                holder.itemView.iv_video_thumbnail.setOnClickListener {

                    val videoUrl = item.video.url
                    val coverImg = item.video.cover
                    val url_naked=item.video.url_naked
                    val videoId = item.passbookId
                    startPlayer(videoUrl, coverImg,url_naked, videoId)
                }
            } else {
                holder.itemView.iv_video_thumbnail.setOnClickListener(null)
            }
            // Sends -1 as the first argument, no payload, and the position captured when this row
            // was bound.
            holder.itemView.setOnClickListener {
                clickListener.onResult(-1,position, null)
            }
        } else {
            // An item without an id is the paging footer row
            if (loadingMore) {
                // When loadingMore is true a fetch is under way, so the footer shows only the
                // spinner.
                holder.itemView.loadmore_progress.visibility = View.VISIBLE
                holder.itemView.loadmore_errorlayout.visibility = View.GONE
                holder.itemView.card_view.visibility = View.GONE
            } else {
                holder.itemView.loadmore_progress.visibility = View.GONE
                holder.itemView.loadmore_errorlayout.visibility = View.VISIBLE
                holder.itemView.card_view.visibility = View.GONE
                // A tap on the error panel only asks the owner to retry through onRefresh2; the
                // adapter itself changes no state here.
                holder.itemView.loadmore_errorlayout.setOnClickListener {
                    retryListener.onRefresh2()

                }
            }
        }

    }



    // Packs the clip URL, the cover and a fixed title into extras that ExoplayerView reads.
    private fun startPlayer(videoUrl: String, coverImage: String,url_naked: String, videoId: String) {
        val videoIntent = Intent(context, ExoplayerView::class.java)
        videoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        videoIntent.putExtra("VIDEO_URL", videoUrl)
        videoIntent.putExtra("COVER_IMG", coverImage)
        videoIntent.putExtra("VIDEO_NAME", "Starclip video")
        videoIntent.putExtra("VIDEO_ID", "")

        context.startActivity(videoIntent)
    }

    // The first page becomes the backing list itself. Later pages first drop the trailing footer,
    // then append and announce only the new range. For example, 20 orders plus the footer and a
    // page of 10 gives an insert of 10 rows at index 20.
    fun setItems(items: MutableList<GreetingsList.Data.List>) {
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

    // Empties the list in place, so a list adopted through setItems is emptied for its caller as
    // well.
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }


    // Appends the id-less footer row, which bindViewHolder draws according to loadingMore.
    fun addLoadingItem() {
        items.add(GreetingsList.Data.List())
        notifyItemInserted(items.size - 1)
    }

    // Reads index size - 1, so it needs a non-empty list. It removes the last row only when that
    // row has no id.
    fun removeLoadingItem() {
        val index = items.size - 1
        val item = items[index]
        if (item.id == null) {
            items.remove(item)
            notifyItemRemoved(index)
        }
    }

    // The flag is only stored; it takes effect the next time the footer row is bound.
    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    class GreetingViewHolder(item: View) : RecyclerView.ViewHolder(item)


    // "processing", "pending" and "submitted" all show yellow "Pending". "completed" shows green
    // "Received" and "rejected" shows red "Declined". Any other value, or none, shows "N/A" and
    // leaves the text colour as the view already had it.
    fun setStatusText(status: String?, tv_status: TextView) {
        /**
         * Matching is exact on the raw string, so any difference in case or spacing falls through
         * to N/A.
         */
        when (status) {
            "processing" -> {
                tv_status.text = "Pending"
                tv_status.setTextColor(
                    ContextCompat.getColor(
                        tv_status.context,
                        R.color.color_yellow
                    )
                )
            }
            "pending" -> {
                tv_status.text = "Pending"
                tv_status.setTextColor(
                    ContextCompat.getColor(
                        tv_status.context,
                        R.color.color_yellow
                    )
                )
            }
            "submitted" -> {
                tv_status.text = "Pending"
                tv_status.setTextColor(
                    ContextCompat.getColor(
                        tv_status.context,
                        R.color.color_yellow
                    )
                )
            }
            "completed" -> {
                tv_status.text = "Received"
                tv_status.setTextColor(
                    ContextCompat.getColor(
                        tv_status.context,
                        R.color.md_green_500
                    )
                )
            }

            "rejected" -> {
                tv_status.text = "Declined"
                tv_status.setTextColor(
                    ContextCompat.getColor(
                        tv_status.context,
                        R.color.red_razr_color
                    )
                )
            }
            else -> tv_status.text = "N/A"
        }

    }

}
