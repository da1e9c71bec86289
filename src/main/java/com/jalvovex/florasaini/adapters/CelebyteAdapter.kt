/*
 * Shows a paged list of video clips whose thumbnails open a full-screen player. The owner feeds
 * pages through setItems and brackets each fetch with addLoadingItem and removeLoadingItem, which
 * keep an id-less placeholder as the last row. items is the one list that all of these methods and
 * the RecyclerView notifications act on. Binding loads each clip's small thumbnail with Glide and
 * wires a tap to startPlayer, which packs the clip's URLs into an Intent for ExoplayerView.
 */
package com.jalvovex.florasaini.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.ExoplayerView
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.GreetingsList
import kotlinx.android.synthetic.main.item_celebyte_list.view.*

class CelebyteAdapter(
    private val context: Context,
    private val retryListener: Refreshable,
    private val clickListener: ResultCallback2
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items= mutableListOf<GreetingsList.Data.List>()
    private var loadingMore = false

        // The cast holds because onCreateViewHolder only ever builds CelebyteViewHolder, whatever
        // the view type.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            return bindViewHolder(holder as CelebyteViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateViewHolder(parent, viewType)
        }
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CelebyteViewHolder {
        return CelebyteViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_celebyte_list,
                parent,
                false
            )
        )
    }
    fun bindViewHolder(holder: CelebyteViewHolder, position: Int) {
        val celebyte = items[position]
        // Rows without a video or a small thumbnail, including the loading placeholder, get no tap
        // handler. Clearing it matters because holders are recycled and would otherwise keep a
        // previous row's player launch.
        if (celebyte.video != null && celebyte.video.xsmall != null) {
            Glide.with(context.getApplicationContext())
                .load(celebyte.video.xsmall)
                .into(holder.itemView.iv_video_thumbnail)
            holder.itemView.iv_video_thumbnail.setOnClickListener {
                val videoUrl = celebyte.video.url
                val coverImg = celebyte.video.cover
                val url_naked=celebyte.video.url_naked
                startPlayer(videoUrl, coverImg,url_naked)
            }
        } else {
            holder.itemView.iv_video_thumbnail.setOnClickListener(null)
        }
    }
    private fun startPlayer(videoUrl: String, coverImage: String,url_naked: String) {
        val videoIntent = Intent(context, ExoplayerView::class.java)
        // This flag lets the start succeed when the context passed in is not an Activity.
        videoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        videoIntent.putExtra("VIDEO_URL", videoUrl)
        videoIntent.putExtra("COVER_IMG", coverImage)
        videoIntent.putExtra("VIDEO_NAME", "Starclip video")
        videoIntent.putExtra("VIDEO_ID", "")
        context.startActivity(videoIntent)
    }
    override fun getItemCount(): Int {
        return items.size
    }
    // The first page adopts the passed list itself as the backing list. Later pages drop the
    // trailing placeholder first, then append. For example, with 10 clips plus the placeholder and
    // a 5-clip page, the placeholder at index 10 is removed, start is 10 and rows 10 to 14 are
    // announced.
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

        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }
        fun addLoadingItem() {
            // An empty item (no id) marks the loading row
            items.add(GreetingsList.Data.List())
            notifyItemInserted(items.size - 1)
        }

        // Reads the last row, so the list must not be empty. It removes that row only when it has
        // no id, which leaves real clips untouched.
        fun removeLoadingItem() {
            val index = items.size - 1
            val item = items[index]
            if (item.id == null) {
                items.remove(item)
                notifyItemRemoved(index)
            }
        }
        fun setLoadingMore(loadingMore: Boolean) {
            this.loadingMore = loadingMore
        }
    class CelebyteViewHolder(item: View) : RecyclerView.ViewHolder(item)

}
