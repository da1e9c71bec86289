/*
 * Shows a paged list of private call requests in a RecyclerView and opens a details dialog when a
 * row is tapped. The paging screen drives the adapter: it calls setLoading, then addLoadingItem to
 * append a footer row while the next page loads, then setItems to swap that footer for the new
 * page. A footer left in place with loading off turns into a retry row that calls back through the
 * Refreshable. Rows and footer share one layout, and binding toggles which parts are visible.
 */
package com.jalvovex.florasaini.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.BaseSlideActivity
import com.jalvovex.florasaini.activity.HelpSupportActivity
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.models.PrivateCallListModel
import com.jalvovex.florasaini.utils.AppUtils

/**
 * The activity supplies drawables, colors and the dialog context. retryWhilePaging is the only way
 * the adapter asks for more data, and only from the footer's retry row.
 */
class PrivateCallAdapter(
    val activity: BaseSlideActivity,
    val retryWhilePaging: Refreshable
) :
    RecyclerView.Adapter<PrivateCallAdapter.PrivateCallViewHolder>() {

    /**
     * Holds real rows plus at most one trailing footer, which is an entry whose id is null. Once
     * setItems has replaced it with the caller's list, adding and clearing also change that
     * caller's list.
     */
    private var items: MutableList<PrivateCallListModel.Data.List> = ArrayList(0)
    /**
     * Read only when the footer is bound. Changing it does not redraw an existing footer.
     */
    private var loading: Boolean = false

    /**
     * Every position inflates the same layout, because the footer's progress bar and error layout
     * sit beside the card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivateCallViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_private_call_list, parent, false)
        return PrivateCallViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id decides the row type: a non-null id is a request card, and null is the footer.
     */
    override fun onBindViewHolder(holder: PrivateCallViewHolder, position: Int) {
        val privateCall = items[position]
        if (privateCall.id != null) {
            // Views are recycled, so the footer parts must be hidden again when a holder that last
            // showed the footer is reused for a card.
            holder.itemView.findViewById<ProgressBar>(R.id.loadmore_progress).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.loadmore_errorlayout).visibility = View.GONE
            holder.itemView.findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_date_requested).text = privateCall.createdAt
            holder.itemView.findViewById<TextView>(R.id.tv_request_status).text = privateCall.status?.trim()
            // The status text is matched case-insensitively. For example, "Accepted" selects the
            // accepted icon and color. "rescheduled" reuses the accepted drawable and color, and
            // any other value changes neither.
            when (privateCall.status!!.lowercase()) {
                "pending" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).background =
                        activity.getDrawable(R.drawable.drawable_private_call_status_pending)
                    holder.itemView.findViewById<TextView>(R.id.tv_request_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_private_call_pending
                            )
                        )
                }

                "accepted" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).background =
                        activity.getDrawable(R.drawable.drawable_private_call_status_accepted)
                    holder.itemView.findViewById<TextView>(R.id.tv_request_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_private_call_accepted
                            )
                        )
                }

                "completed" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).background =
                        activity.getDrawable(R.drawable.drawable_private_call_status_completed)
                    holder.itemView.findViewById<TextView>(R.id.tv_request_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_private_call_completed
                            )
                        )
                }

                "rejected" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).background =
                        activity.getDrawable(R.drawable.drawable_private_call_status_rejected)
                    holder.itemView.findViewById<TextView>(R.id.tv_request_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_private_call_rejected
                            )
                        )
                }

                "rescheduled" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).background =
                        activity.getDrawable(R.drawable.drawable_private_call_status_accepted)
                    holder.itemView.findViewById<TextView>(R.id.tv_request_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_private_call_accepted
                            )
                        )
                }

            }
            // coins is written with toString, so zero shows as "0" here, while the dialog hides
            // it.
            holder.itemView.findViewById<TextView>(R.id.tv_coins_amount).text = privateCall.coins.toString()
            // The listener captures this row's model, so each rebind replaces it with the current
            // item.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openDetails(privateCall)
                }
            })
        } else {
            // An item without id is the paging footer: progress while loading, retry otherwise
            if (loading) {
                holder.itemView.findViewById<ProgressBar>(R.id.loadmore_progress).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.loadmore_errorlayout).visibility = View.GONE
                holder.itemView.findViewById<CardView>(R.id.card_view).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ProgressBar>(R.id.loadmore_progress).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.loadmore_errorlayout).visibility = View.VISIBLE
                holder.itemView.findViewById<CardView>(R.id.card_view).visibility = View.GONE

                // The retry row only asks the Refreshable to refresh. It does not remove the
                // footer or set loading, so the caller must do that before the next page arrives.
                holder.itemView.findViewById<LinearLayout>(R.id.loadmore_errorlayout).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        retryWhilePaging.onRefresh2()
                    }
                })
            }
        }
    }

    /**
     * Builds a fresh full-screen dialog on each tap and fills it from one model. Every optional
     * field is hidden together with its label when it is empty.
     */
    private fun openDetails(privateCall: PrivateCallListModel.Data.List) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_private_call_details)
        // The transparent background and MATCH_PARENT size let the layout draw its own card over a
        // see-through window.
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setCanceledOnTouchOutside(true)
        // The dialog is not shown if the activity is finishing. The views below are still looked
        // up and filled, because setContentView has already inflated them.
        if (!(activity as Activity).isFinishing) {
            dialog.show()
        }

        val tvDateBooked = dialog.findViewById<TextView>(R.id.tv_date_booked)
        val tvOrderId = dialog.findViewById<TextView>(com.fans.florasainiapp.R.id.tv_order_id)
        val tvStatus = dialog.findViewById<TextView>(com.fans.florasainiapp.R.id.tv_status)
        val tvCoinsAmount = dialog.findViewById<TextView>(com.fans.florasainiapp.R.id.tv_coins_amount)
        val tvDateScheduled = dialog.findViewById<TextView>(R.id.tv_date_scheduled)
        val tvMessage = dialog.findViewById<TextView>(com.fans.florasainiapp.R.id.tv_message)
        val tvReason = dialog.findViewById<TextView>(R.id.tv_reason)
        val tvMeetingLink = dialog.findViewById<TextView>(R.id.tv_meeting_link)
        val tvDateBookedLabel = dialog.findViewById<TextView>(R.id.tv_date_booked_label)
        val tvOrderIdLabel = dialog.findViewById<TextView>(R.id.tv_order_id_label)
        val tvStatusLabel = dialog.findViewById<TextView>(R.id.tv_status_label)
        val tvCoinsAmountLabel = dialog.findViewById<TextView>(R.id.tv_coins_amount_label)
        val tvDateScheduledLabel = dialog.findViewById<TextView>(R.id.tv_date_scheduled_label)
        val tvMessageLabel = dialog.findViewById<TextView>(R.id.tv_message_label)
        val tvReasonLabel = dialog.findViewById<TextView>(R.id.tv_reason_label)
        val tvMeetingLinkLabel = dialog.findViewById<TextView>(R.id.tv_meeting_link_label)
        val tvHelpBtn = dialog.findViewById<TextView>(R.id.tv_help_btn)
        val ivCancel = dialog.findViewById<ImageView>(R.id.iv_cancel)
        val ivCopyToClipboard = dialog.findViewById<ImageView>(R.id.iv_copy_to_clipboard)

        // isNullOrBlank treats null, "" and whitespace alike. For example, "  " hides both the
        // booked date and its label.
        if (privateCall.createdAt.isNullOrBlank()) {
            tvDateBooked.visibility = View.GONE
            tvDateBookedLabel.visibility = View.GONE
        } else {
            tvDateBooked.text = privateCall.createdAt
        }
        if (privateCall.passbookId.isNullOrBlank()) {
            tvOrderId.visibility = View.GONE
            tvOrderIdLabel.visibility = View.GONE
        } else {
            tvOrderId.text = privateCall.passbookId
        }
        // The status color uses the same mapping as the list rows, so a status looks the same in
        // both places.
        if (privateCall.status.isNullOrBlank()) {
            tvStatus.visibility = View.GONE
            tvStatusLabel.visibility = View.GONE
        } else {
            tvStatus.text = privateCall.status?.trim()
            when (privateCall.status!!.lowercase()) {
                "pending" -> tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_private_call_pending))
                "accepted" -> tvStatus.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_private_call_accepted
                    )
                )
                "completed" -> tvStatus.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_private_call_completed
                    )
                )
                "rejected" -> tvStatus.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_private_call_rejected
                    )
                )
                "rescheduled" -> tvStatus.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_private_call_accepted
                    )
                )
            }
        }
        // Here zero coins hides the amount row, unlike the list, which prints 0.
        if (privateCall.coins == 0) {
            tvCoinsAmount.visibility = View.GONE
            tvCoinsAmountLabel.visibility = View.GONE
        } else {
            tvCoinsAmount.text = privateCall.coins.toString()
        }
        if (privateCall.scheduledAt.isNullOrBlank()) {
            tvDateScheduled.visibility = View.GONE
            tvDateScheduledLabel.visibility = View.GONE
        } else {
            tvDateScheduled.text = privateCall.scheduledAt
        }
        if (privateCall.message.isNullOrBlank()) {
            tvMessage.visibility = View.GONE
            tvMessageLabel.visibility = View.GONE
        } else {
            tvMessage.text = privateCall.message
        }
        if (privateCall.reason.isNullOrBlank()) {
            tvReason.visibility = View.GONE
            tvReasonLabel.visibility = View.GONE
        } else {
            tvReason.text = privateCall.reason
        }

        // A tappable link needs both settings: isClickable and LinkMovementMethod. Without the
        // movement method the anchor renders but does not respond to taps.
        if (privateCall.url.isNullOrBlank()) {
            tvMeetingLink.visibility = View.GONE
            tvMeetingLinkLabel.visibility = View.GONE
        } else {
            tvMeetingLink.isClickable = true
            tvMeetingLink.movementMethod = LinkMovementMethod.getInstance()
            // The URL is wrapped in an anchor, so the user sees the text "Click here" instead of
            // the raw address.
            val url = "<a href='" + privateCall.url + "'> Click here </a>"
            // The flag form of Html.fromHtml exists only from API 24 (N). Older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvMeetingLink.text = Html.fromHtml(url, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                tvMeetingLink.text = Html.fromHtml(url)
            }
        }

        // Opens the help screen with the passbookId under "ORDER_ID" and a fixed "Transaction" tag
        // under "CAPTURE_TYPE". Together these tie the help request to this call.
        tvHelpBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, HelpSupportActivity::class.java)
                intent.putExtra("ORDER_ID", privateCall.passbookId)
                intent.putExtra("CAPTURE_TYPE", "Transaction")
                activity.startActivity(intent)
            }
        })

        // Dismissing is the only way the close icon acts on the dialog. Tapping outside also
        // cancels it because of setCanceledOnTouchOutside.
        ivCancel.setOnClickListener(DismissClickListener(dialog))

        // The passbookId, the same value shown as the order id, is what gets copied.
        ivCopyToClipboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppUtils.copyToClipboard(activity, privateCall.passbookId)
            }
        })
    }

    /**
     * Holds a reference to one dialog and closes it on any click of the view it is attached to.
     */
    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * On the first page, the list reference is taken over and all rows are announced at once. On
     * later pages, the footer is dropped first and the new page is appended. For example, with 10
     * rows plus a footer (11 items), removal leaves 10, five new items go in at 10, and positions
     * 10 to 14 are notified.
     */
    fun setItems(items: MutableList<PrivateCallListModel.Data.List>) {
        if (this.items.isEmpty()) {
            this.items = items
            notifyItemRangeInserted(0, items.size)
        } else {
            // This runs only in the non-empty branch, so removeLoadingItem always has a last
            // element to inspect.
            removeLoadingItem()
            val start = this.items.size
            this.items.addAll(start, items)
            notifyItemRangeInserted(start, items.size)
        }
    }

    /**
     * Clears the list in place rather than replacing it, so an adopted caller list is emptied too.
     * A full refresh is notified because every position is gone.
     */
    fun clearItems() {
        this.items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends an empty model whose id is null, which onBindViewHolder renders as the footer. For
     * example, 10 items become 11, and insertion at index 10 is notified. Calling setLoading first
     * makes the new footer bind in the intended state.
     */
    fun addLoadingItem() {
        this.items.add(PrivateCallListModel.Data.List())
        notifyItemInserted(items.size - 1)
    }

    /**
     * Removes the last entry only when it is the footer, so a list that ends in a real row is left
     * untouched. It reads the last element, so the list must be non-empty.
     */
    fun removeLoadingItem() {
        val lastIndex = items.size - 1
        val item = items[lastIndex]
        val shouldRemoveItem = item.id == null
        if (shouldRemoveItem) {
            this.items.remove(item)
            notifyItemRemoved(lastIndex)
        }
    }


    /**
     * Carries no cached views. Binding looks each view up through itemView every time.
     */
    class PrivateCallViewHolder(item: View) : RecyclerView.ViewHolder(item)

    /**
     * Takes effect the next time the footer is bound, for example right after addLoadingItem
     * inserts it.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
