/*
 * Shows a chat thread in a RecyclerView, picking one of eight row layouts for each message from
 * its system, message_by and type fields. getItemViewType asks resolveViewType for the type code,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder routes to a bind method
 * that fills or hides the row; any code not matched falls to the load-more row. The messages list
 * is the only data source: the add, insert, remove and clear methods edit it and send the matching
 * item notification. The loading flag, set through setLoading, decides whether the load-more row
 * shows a spinner or a tap-to-retry layout that calls the Refreshable callback.
 */
package com.jalvovex.florasaini.adapters

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.models.BucketInnerContent
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.ImageLoader
import com.jalvovex.florasaini.utils.TextHelper
import com.razrcorp.customui.CircleImageView
import com.razrcorp.customui.blinkprogress.BlinkingLoader

class ChatAdapter(
    private val context: Context, 
    private val callback: Refreshable
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row type codes. TYPE_PROGRESS doubles as the fallback, since resolveViewType returns it for
     * any message that matches no other case, and both onCreateViewHolder and onBindViewHolder
     * treat every unlisted code as the load-more row.
     */
    private val TYPE_PROGRESS = 1
    private val TYPE_ARTIST_TEXT = 2
    private val TYPE_USER_TEXT = 3
    private val TYPE_INFO = 4
    private val TYPE_USER_STICKER = 5
    private val TYPE_ARTIST_STICKER = 6
    private val TYPE_USER_PHOTO = 7
    private val TYPE_ARTIST_PHOTO = 8
    /**
     * Backing list for every row, including placeholder rows. Only the methods below change it,
     * and each change is followed by the matching notify call so RecyclerView stays in step with
     * its size.
     */
    private val messages = ArrayList<BucketInnerContent>()
    /**
     * Read only by bindLoadMore: true shows the spinner and false shows the retry layout. It
     * starts true, so a fresh load-more row shows progress.
     */
    private var loading = true

    /**
     * setHasStableIds may only be called before an observer is registered, which is why it sits in
     * init.
     */
    init {
        this.setHasStableIds(false)
        messages.clear()
    }

    /**
     * Inflates one layout per type code with attachToRoot false, because RecyclerView attaches the
     * row itself. The final return catches TYPE_PROGRESS and any code not listed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == TYPE_ARTIST_TEXT)
            return ArtistTextHolder(
                inflater.inflate(
                    R.layout.direct_item_artist_ask,
                    parent, false
                )
            )

        if (viewType == TYPE_USER_TEXT)
            return UserTextHolder(
                inflater.inflate(
                    R.layout.direct_item_user_ask,
                    parent, false
                )
            )
        if (viewType == TYPE_INFO)
            return InfoHolder(
                inflater.inflate(
                    R.layout.item_direct_info_messages,
                    parent, false
                )
            )
        if (viewType == TYPE_ARTIST_STICKER)
            return ArtistStickerHolder(
                inflater.inflate(
                    R.layout.item_artist_sticker_directline,
                    parent, false
                )
            )

        if (viewType == TYPE_USER_STICKER)
            return UserStickerHolder(
                inflater.inflate(
                    R.layout.item_user_sticker_directline,
                    parent, false
                )
            )

        if (viewType == TYPE_ARTIST_PHOTO)
            return ArtistPhotoHolder(
                inflater.inflate(
                    R.layout.item_artist_photo_directline,
                    parent, false
                )
            )

        if (viewType == TYPE_USER_PHOTO)
            return UserPhotoHolder(
                inflater.inflate(
                    R.layout.item_user_photo_directline,
                    parent, false
                )
            )

        return LoadMoreHolder(
            inflater.inflate(
                R.layout.item_progress, 
                parent, 
                false
            )
        )
    }


    /**
     * Counts every list entry, placeholders included, so each one becomes a row.
     */
    override fun getItemCount(): Int {
        return this.messages.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the message at this position, so each cast below matches the
        // holder that onCreateViewHolder built for the same code.
        val viewType = this.getItemViewType(position)
        if (viewType == TYPE_ARTIST_TEXT) {
            bindArtistText(holder as ArtistTextHolder, position)
        } else if (viewType == TYPE_USER_TEXT) {
            bindUserText(holder as UserTextHolder, position)
        } else if (viewType == TYPE_INFO) {
            bindInfoMessage(holder as InfoHolder, position)
        } else if (viewType == TYPE_ARTIST_STICKER) {
            bindArtistSticker(holder as ArtistStickerHolder, position)
        } else if (viewType == TYPE_USER_STICKER) {
            bindUserSticker(holder as UserStickerHolder, position)
        } else if (viewType == TYPE_ARTIST_PHOTO) {
            bindArtistPhoto(holder as ArtistPhotoHolder, position)
        } else if (viewType == TYPE_USER_PHOTO) {
            bindUserPhoto(holder as UserPhotoHolder, position)
        } else {
            bindLoadMore(holder as LoadMoreHolder, position)
        }
    }

    /**
     * Bind chat info message
     */
    private fun bindInfoMessage(holder: InfoHolder, position: Int) {
        val message = this.messages[position]
        // A null or empty text hides the whole info layout. Both branches set visibility because a
        // recycled holder may still carry the other state.
        if (!TextUtils.isEmpty(message.message)) {
            holder.infoLayout.visibility = View.VISIBLE
            holder.infoText.text = message.message
        } else {
            holder.infoLayout.visibility = View.GONE
        }
    }

    /**
     * Bind consumer chat message
     */
    private fun bindUserText(holder: UserTextHolder, position: Int) {
        val message = this.messages[position]
        if (!TextUtils.isEmpty(message.message)) {
            holder.askLayout.visibility = View.VISIBLE

            holder.chatText.text = message.message
            // the timestamp
            if (!TextUtils.isEmpty(message.date)) {
                // compoundDrawablePadding is in pixels: 5 px between the date and the read tick,
                // reset to 0 below when no date is shown.
                holder.timestamp.compoundDrawablePadding = 5
                holder.timestamp.text = message.date
                holder.timestamp.visibility = View.VISIBLE
                // Check if the Read flag is true
                if ("true" == message.read) {
                    holder.timestamp.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_done_all, 0
                    )
                } else {
                    holder.timestamp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } else {
                holder.timestamp.compoundDrawablePadding = 0
                // INVISIBLE rather than GONE keeps the timestamp's space, so the bubble does not
                // change size between rows with and without a date.
                holder.timestamp.visibility = View.INVISIBLE
                holder.timestamp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Load the picture for the consumer
            if (!TextUtils.isEmpty(message.picture)) {
                ImageLoader.loadUserAvatarWithProgress(
                    holder.userPic as ImageView,
                    message.picture, holder.progressBar
                )
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so an
                // older avatar cannot land on top of the default image set next.
                Glide.with(context).clear(holder.userPic)
                (holder.userPic as ImageView).setImageResource(R.drawable.user)
                holder.progressBar.visibility = View.GONE
            }
        } else {
            holder.askLayout.visibility = View.GONE
        }
    }

    /**
     * Bind producer chat message
     */
    private fun bindArtistText(holder: ArtistTextHolder, position: Int) {
        // if the item was set then show it otherwise hide the entire layout
        val message = this.messages[position]
        // For text rows message.message is the chat text; a null or empty value hides the whole
        // row instead of showing an empty bubble.
        if (!TextUtils.isEmpty(message.message)) {
            holder.askLayout.visibility = View.VISIBLE
            holder.chatText.text = message.message
            TextHelper.setText(holder.timestamp, message.date)
        } else {
            holder.askLayout.visibility = View.GONE
        }
    }

    /**
     * Bind producer chat sticker message
     */
    private fun bindArtistSticker(holder: ArtistStickerHolder, position: Int) {
        val message = this.messages[position]
        if (!TextUtils.isEmpty(message.message)) {
            holder.askLayout.visibility = View.VISIBLE
            // For stickers message.message is the image source. ArtistStickerListener hides this
            // holder's loading dots once the drawable is ready.
            Glide.with(context).load(message.message).listener(
                ArtistStickerListener(
                    holder
                )
            ).into(holder.chatImage)
            TextHelper.setText(holder.timestamp, message.date)
        } else {
            holder.askLayout.visibility = View.GONE
        }
    }

    /**
     * Bind consumer chat sticker message
     */
    private fun bindUserSticker(holder: UserStickerHolder, position: Int) {
        val message = this.messages[position]
        if (!TextUtils.isEmpty(message.message)) {
            holder.askLayout.visibility = View.VISIBLE
            Glide.with(context).load(message.message).listener(
                UserStickerListener(holder)
            ).into(holder.chatImage)
            // The sender avatar comes from message.picture and is loaded with no listener or empty
            // check.
            Glide.with(context).load(message.picture).into(holder.userPic as ImageView)
            TextHelper.setText(holder.timestamp, message.date)
        } else {
            holder.askLayout.visibility = View.GONE
        }
    }

    /**
     * Bind producer chat photo message
     */
    private fun bindArtistPhoto(holder: ArtistPhotoHolder, position: Int) {
        val message = this.messages[position]
        if (!TextUtils.isEmpty(message.message)) {
            holder.askLayout.visibility = View.VISIBLE
            // clipToOutline crops the photo to the view's outline, such as a rounded background
            // shape.
            holder.chatImage.clipToOutline = true
            Glide.with(context).load(message.message).listener(
                ArtistPhotoListener(holder)
            ).into(holder.chatImage)
            // The cast needs the adapter to be built with an Activity context. Any other Context
            // throws ClassCastException on the first tap, not at bind time.
            holder.chatImage.setOnClickListener {
                AppUtils.showFullImage(context as Activity, message.message)
            }
            TextHelper.setText(holder.timestamp, message.date)
        } else {
            holder.askLayout.visibility = View.GONE
        }
    }

    /**
     * Bind consumer chat photo message
     */
    private fun bindUserPhoto(holder: UserPhotoHolder, position: Int) {
        val message = this.messages[position]
        if (!TextUtils.isEmpty(message.message)) {
            holder.askLayout.visibility = View.VISIBLE
            holder.chatImage.clipToOutline = true
            Glide.with(context).load(message.message).listener(
                UserPhotoListener(holder)
            ).into(holder.chatImage)
            // The listener is replaced on every bind and captures this message, so a recycled row
            // always opens its current image. It has the same Activity requirement as the artist
            // photo row.
            holder.chatImage.setOnClickListener {
                AppUtils.showFullImage(context as Activity, message.message)
            }
            Glide.with(context).load(message.picture).into(holder.userPic as ImageView)
            TextHelper.setText(holder.timestamp, message.date)
        } else {
            holder.askLayout.visibility = View.GONE
        }
    }

    /**
     * Bind load more message
     */
    private fun bindLoadMore(holder: LoadMoreHolder, position: Int) {
        // The load-more row reads the shared flag, not its own message, so the row must be rebound
        // to switch between spinner and retry.
        if (this.loading) {
            holder.errorLayout.visibility = View.GONE
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.errorLayout.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
            // Tapping the error layout asks the callback to reload through onRefresh2. The
            // listener is set again on each bind in this branch.
            holder.errorLayout.setOnClickListener { callback.onRefresh2() }
        }
    }

    /**
     * Return the item view type
     */
    override fun getItemViewType(position: Int): Int {
        return resolveViewType(position)
    }

    /**
     * Checks run in order and the first match wins: system "true" beats any sender or type, then
     * come the six sender and type pairs. For example message_by "customer" with type "gift"
     * returns TYPE_USER_STICKER (5), while the same message with system "true" returns TYPE_INFO
     * (4). The literals sit on the left, so a null field simply fails to match, and any unlisted
     * combination becomes TYPE_PROGRESS.
     */
    private fun resolveViewType(position: Int): Int {
        // info chat message
        if ("true" == this.messages[position].system) {
            return TYPE_INFO
        } else // producer text
            if ("producer" == this.messages[position].message_by
                && "text" == this.messages[position].type
            ) {
                return TYPE_ARTIST_TEXT
            } else // Consumer Text
                if ("customer" == this.messages[position].message_by
                    && "text" == this.messages[position].type
                ) {
                    return TYPE_USER_TEXT
                } else // producer sticker
                    if ("producer" == this.messages[position].message_by
                        && "gift" == this.messages[position].type
                    ) {
                        return TYPE_ARTIST_STICKER
                    } else // consumer sticker
                        if ("customer" == this.messages[position].message_by
                            && "gift" == this.messages[position].type
                        ) {
                            return TYPE_USER_STICKER
                        } else // producer photo
                            if ("producer" == this.messages[position].message_by
                                && "photo" == this.messages[position].type
                            ) {
                                return TYPE_ARTIST_PHOTO
                            } else // consumer photo
                                if ("customer" == this.messages[position].message_by
                                    && "photo" == this.messages[position].type
                                ) {
                                    return TYPE_USER_PHOTO
                                } else
                                // load more
                                    return TYPE_PROGRESS
    }

    /**
     * Add a chat message
     */
    fun addMessage(messageItem: BucketInnerContent) {
        // Appends, then notifies the new last index: with 3 messages before, the add makes 4 and
        // notifies position 3.
        this.messages.add(messageItem)
        this.notifyItemInserted(this.messages.size - 1)
    }

    /**
     * Insert a chat message at a specific position
     */
    fun insertMessage(index: Int, message: BucketInnerContent) {
        // index must be from 0 to the current size inclusive, or ArrayList throws
        // IndexOutOfBoundsException before any notification is sent.
        this.messages.add(index, message)
        this.notifyItemInserted(index)
    }

    /**
     * Remove a chat message
     */
    fun removeMessage(bic: BucketInnerContent) {
        // indexOf matches by equals, so only the first equal message is removed. If none matches,
        // nothing changes and nothing is notified.
        val position = messages.indexOf(bic)
        if (position > -1) {
            this.messages.removeAt(position)
            this.notifyItemRemoved(position)
        }
    }

    /**
     * Clear all the messages
     */
    fun clearMessages() {
        // Removes from the front one message at a time, sending one notifyItemRemoved(0) for each.
        // So n messages give n removal notifications rather than one range change.
        while (this.getItemCount() > 0) {
            this.removeMessage(this.getMessage(0))
        }
    }

    /**
     * Return a message at a specific position
     */
    fun getMessage(index: Int): BucketInnerContent {
        // Throws IndexOutOfBoundsException for any index outside 0 until getItemCount().
        return this.messages[index]
    }

    /**
     * Add a placeholder item - item with no message
     */
    fun addPlaceholder() {
        // The placeholder's row type comes from BucketInnerContent's default field values through
        // resolveViewType. One that matches no sender and type pair shows as the load-more row.
        this.addMessage(BucketInnerContent())
    }

    /**
     * Remove the last item if it is empty
     */
    fun removeEmptyLast() {
        // The list must not be empty: with no messages pos is -1 and getMessage throws. Only a
        // null message text counts as empty here, while the bind methods also treat an empty
        // string as empty.
        val pos = this.messages.size - 1
        if (this.getMessage(pos).message == null) {
            this.messages.removeAt(pos)
            this.notifyItemRemoved(pos)
        }
    }

    /**
     * Mark the adapter loading status
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        // notifyDataSetChanged rebinds every visible row, which is how the load-more row picks up
        // the new flag.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Stable ids are off, so this position-based id is not used to match holders to messages.
        return position.toLong()
    }

    /**
     * Row for TYPE_PROGRESS and every unmatched type code; bindLoadMore switches between its two
     * views.
     */
    class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar
        val errorLayout: LinearLayout

        init {
            progressBar = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress)
            errorLayout = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout)
        }
    }

    /**
     * Each holder looks up its views once, when the row is inflated. Every id must exist in that
     * type's layout with the declared view class, or creating the holder fails.
     */
    class ArtistTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatText: TextView
        val timestamp: TextView
        val askLayout: LinearLayout

        init {
            chatText = itemView.findViewById(R.id.tv_artist_chat_text)
            timestamp = itemView.findViewById(R.id.txt_artist_timestamp)
            askLayout = itemView.findViewById(R.id.ll_artist_ask)
        }
    }

    /**
     * Besides the text views, this holder keeps the avatar and a progress bar, which ImageLoader
     * receives while the avatar loads.
     */
    class UserTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar
        val timestamp: TextView
        val chatText: TextView
        val userPic: CircleImageView
        val askLayout: LinearLayout

        init {
            progressBar = itemView.findViewById(R.id.pb_customer)
            timestamp = itemView.findViewById(R.id.txt_consumer_timestamp)
            chatText = itemView.findViewById(R.id.tv_user_chat_text)
            userPic = itemView.findViewById(R.id.iv_user_pic)
            askLayout = itemView.findViewById(R.id.ll_user_ask)
        }
    }

    /**
     * Sticker and photo holders expose loadingDots so that their Glide listeners can hide it once
     * the image is ready.
     */
    class UserStickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar
        val timestamp: TextView
        val chatImage: ImageView
        val loadingDots: BlinkingLoader
        val userPic: CircleImageView
        val askLayout: LinearLayout

        init {
            progressBar = itemView.findViewById(R.id.pb_customer)
            timestamp = itemView.findViewById(R.id.txt_consumer_timestamp)
            chatImage = itemView.findViewById(R.id.iv_chat_image)
            loadingDots = itemView.findViewById(R.id.dotLoading)
            userPic = itemView.findViewById(R.id.iv_user_pic)
            askLayout = itemView.findViewById(R.id.ll_user_ask)
        }
    }

    class ArtistStickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatImage: ImageView
        val loadingDots: BlinkingLoader
        val timestamp: TextView
        val askLayout: LinearLayout

        init {
            chatImage = itemView.findViewById(R.id.iv_chat_image)
            loadingDots = itemView.findViewById(R.id.dotLoading)
            timestamp = itemView.findViewById(R.id.txt_artist_timestamp)
            askLayout = itemView.findViewById(R.id.ll_artist_ask)
        }
    }

    class UserPhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar
        val timestamp: TextView
        val chatImage: ImageView
        val loadingDots: BlinkingLoader
        val userPic: CircleImageView
        val askLayout: LinearLayout

        init {
            progressBar = itemView.findViewById(R.id.pb_customer)
            timestamp = itemView.findViewById(R.id.txt_consumer_timestamp)
            chatImage = itemView.findViewById(R.id.iv_chat_image)
            loadingDots = itemView.findViewById(R.id.dotLoading)
            userPic = itemView.findViewById(R.id.iv_user_pic)
            askLayout = itemView.findViewById(R.id.ll_user_ask)
        }
    }

    class ArtistPhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatImage: ImageView
        val loadingDots: BlinkingLoader
        val timestamp: TextView
        val askLayout: LinearLayout

        init {
            chatImage = itemView.findViewById(R.id.iv_chat_image)
            loadingDots = itemView.findViewById(R.id.dotLoading)
            timestamp = itemView.findViewById(R.id.txt_artist_timestamp)
            askLayout = itemView.findViewById(R.id.ll_artist_ask)
        }
    }

    /**
     * Info rows show only text; bindInfoMessage hides infoLayout when the message is empty.
     */
    class InfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val infoText: TextView
        val infoLayout: LinearLayout

        init {
            infoText = itemView.findViewById(R.id.txt_info_message)
            infoLayout = itemView.findViewById(R.id.lly_info)
        }
    }

}
