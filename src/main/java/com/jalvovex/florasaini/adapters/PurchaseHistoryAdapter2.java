/*
 * Shows a paged list of purchase history records in a RecyclerView, using one row layout for both
 * real records and a trailing load-more row. The caller appends pages with addItems, brackets each
 * fetch with addLoadingPlaceholder and removeLoadingPlaceholder, and calls setShowProgress to
 * switch the placeholder between a spinner and a retry row. bindItem picks the row mode from
 * whether the record has an _id. fillRow fills the text, thumbnail and title from the record's
 * type fields. Tapping a row that carries both coin balances toggles a details panel built by
 * PurchaseHistoryViewFactory.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.ContentPurchaseHistoryData;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.PurchaseHistoryViewFactory;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryAdapter2 extends RecyclerView.Adapter {

    private boolean loadingMore = false;
    private boolean hasMore = false;
    /**
     * Only the placeholder row reads this: true shows the spinner and false shows the retry
     * layout. It starts true, so a fresh placeholder spins.
     */
    private boolean showProgress = true;
    private Refreshable listener;
    private Context context;
    /**
     * A null entry is skipped by bindItem, so its row keeps whatever the holder last showed. An
     * entry with a null _id is the load-more placeholder.
     */
    private ArrayList<ContentPurchaseHistoryData> items;
    private ResultCallback2 callback;

    public PurchaseHistoryAdapter2(Refreshable listener, Context context, ResultCallback2 callback) {
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        this.callback = callback;
        // Stable ids come from getItemId, which returns the position, so an entry's id changes
        // when items before it are removed.
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PurchaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    public PurchaseViewHolder inflateRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content, parent, false);
        return new PurchaseViewHolder(view);
    }

    public void bindItem(PurchaseViewHolder holder, int position) {
        ContentPurchaseHistoryData data = items.get(position);
        if (data != null) {
            if (data._id != null) {
                // All three parts are reset on each bind because a position can hold the
                // placeholder first and a real record later, after the placeholder is removed and
                // a page is appended.
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.loadMoreError.setVisibility(View.GONE);
                holder.contentParent.setVisibility(View.VISIBLE);
                fillRow(holder, position, data);
            } else {
                // An item without an id is the load-more placeholder row
                if (showProgress) {
                    holder.loadMoreProgress.setVisibility(View.VISIBLE);
                    holder.loadMoreError.setVisibility(View.GONE);
                    holder.contentParent.setVisibility(View.GONE);
                } else {
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    holder.loadMoreError.setVisibility(View.VISIBLE);
                    holder.contentParent.setVisibility(View.GONE);

                    // Each bind replaces the previous listener, and a tap asks the Refreshable to
                    // load the page again.
                    holder.loadMoreError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onRefresh2();
                        }
                    });
                }
            }
        }
    }

    /**
     * Caches the row's views. The content, error, details and play button views start hidden, so
     * nothing shows until bindItem picks a mode.
     */
    class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentParent, loadMoreError, detailsLayout;
        private ProgressBar loadMoreProgress;
        private TextView titleText, amountText, dateText, transIdText, celebNameText, captionText;
        private ImageView thumbImage, playButton;

        public PurchaseViewHolder(View itemView) {

            super(itemView);
            contentParent = itemView.findViewById(R.id.linear_item_parent_content);
            contentParent.setVisibility(View.GONE);

            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            loadMoreError = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            detailsLayout = itemView.findViewById(R.id.ll_details);
            detailsLayout.setVisibility(View.GONE);

            titleText = itemView.findViewById(R.id.tv_content_title);
            amountText = itemView.findViewById(R.id.tv_amount);
            dateText = itemView.findViewById(R.id.tv_date);
            transIdText = itemView.findViewById(R.id.tv_trans_id);
            celebNameText = itemView.findViewById(R.id.tv_celeb_name);
            captionText = itemView.findViewById(R.id.tv_content_caption);
            thumbImage = itemView.findViewById(R.id.iv_content_thumb);
            playButton = itemView.findViewById(R.id.iv_play_btn);
            playButton.setVisibility(View.GONE);
        }
    }

    private void fillRow(PurchaseViewHolder holder, int position, ContentPurchaseHistoryData data) {
        // For example, _id "42" gives "Txn ID: 42". bindItem only calls this when _id is non-null.
        holder.transIdText.setText(data._id != null ? "Txn ID: " + data._id : "Txn ID: NA");
        holder.dateText.setText(data.updated_at != null ? data.updated_at : "");
        // The coin count gets a leading space, and a null count leaves just that space.
        holder.amountText.setText(" " + (data.coins != null ? data.coins : ""));
        // The details panel is collapsed on every bind, so each bound row starts closed.
        holder.detailsLayout.setVisibility(View.GONE);
        holder.celebNameText.setText("on"+" " +"The" + " " + data.artist_first_name + " " + data.artist_last_name +" "+"App");

        if (data.type != null) {

            // The checks run in a fixed order: video first, then Gift, audio and stickers, with
            // Photo for anything else. They are case-sensitive substring matches.
            if (data.type.contains("video")) {
                // Without a non-empty video cover, the thumbnail and play button are left as they
                // were.
                if (data.video_cover != null && data.video_cover != null && data.video_cover.length() > 0) {
                    ImageLoader.loadVideoThumbnail(holder.thumbImage, data.player_type, data.video_cover, data.embed_code);
                    holder.playButton.setVisibility(View.VISIBLE);
                }
                holder.titleText.setText("Video Purchased");
            } else {
                holder.playButton.setVisibility(View.GONE);
                // Load Image
                if (data.photo_cover != null) {
                    ImageLoader.loadImage(holder.thumbImage, data.photo_cover);
                } else {
                    holder.thumbImage.setImageDrawable(null);
                }
                if (data.type.contains("Gift"))
                    holder.titleText.setText("Gift Purchased");
                else if (data.type.contains("audio")) {
                    holder.titleText.setText("Audio Purchased");
                } else if (data.type.contains("stickers")) {
                    holder.titleText.setText("Stickers Purchased");
                } else
                    holder.titleText.setText("Photo Purchased");
            }

            // This check runs after the type title is set and overrides it. For example, type
            // "video" with is_album "true" gives the title "Album Purchased" while the play button
            // stays visible.
            if (data.is_album != null) {
                if (data.is_album.contains("true"))
                    holder.titleText.setText("Album Purchased");
            }

            // The name is wrapped in parentheses. A null or empty name passes an empty string to
            // setTextOrHide.
            ViewHelper.setTextOrHide(holder.captionText, data.name != null && data.name.length() > 0 ? "(" + data.name + ")" : "");
        }

        // The listener captures this bind's data and holder, so it acts on the record shown at
        // bind time.
        holder.contentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows missing either balance ignore taps. Otherwise each tap flips the panel, and
                // the details are rebuilt on every expand.
                if (data.coins_before_purchase != null && data.coins_after_purchase != null) {
                    if (holder.detailsLayout.getVisibility() == View.GONE) {
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                        showDetails(data, holder.detailsLayout);
                    } else
                        holder.detailsLayout.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * A new factory is made for each call. Old children are removed first, so repeated expands
     * show one details view rather than a stack of them.
     */
    public void showDetails(ContentPurchaseHistoryData data, LinearLayout layout) {
        PurchaseHistoryViewFactory viewFactory = new PurchaseHistoryViewFactory(context);

        if (layout.getChildCount() > 0)
            layout.removeAllViews();
        View view = viewFactory.createPurchaseHistoryView(data);
        layout.addView(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        // Rebinds every row so an existing placeholder switches to the new mode at once.
        notifyDataSetChanged();
    }

    public void addItem(ContentPurchaseHistoryData note) {
        items.add(note);
        // Appends the item and notifies a single insertion at the last index.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<ContentPurchaseHistoryData> notes) {
        // Each item is added on its own, giving one insert notification per item.
        for (ContentPurchaseHistoryData note : notes) {
            addItem(note);
        }
    }

    public void removeItem(ContentPurchaseHistoryData item) {
        // indexOf finds the first entry equal to the given one. An item that is not found leaves
        // the list unchanged.
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        loadingMore = false;
        // Removes from the front one item at a time, each with its own removal notification. With
        // 3 items, index 0 is removed three times.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public ContentPurchaseHistoryData getItem(int position) {
        return items.get(position);
    }

    /**
     * The new record has a null _id, so bindItem shows it as the spinner or retry row. It is
     * appended after the real items.
     */
    public void addLoadingPlaceholder() {
        loadingMore = true;
        addItem(new ContentPurchaseHistoryData());
    }

    /**
     * Removes the last item without checking that it is the placeholder, so the list must be
     * non-empty. Only a null last entry is left in place.
     */
    public void removeLoadingPlaceholder() {
        loadingMore = false;
        int position = items.size() - 1;
        ContentPurchaseHistoryData note = getItem(position);
        if (note != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position and creates a new one for each new position. inflateRow ignores the type.
        return position;
    }
}
