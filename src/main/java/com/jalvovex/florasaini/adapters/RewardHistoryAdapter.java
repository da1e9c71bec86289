/*
 * Shows a paged list of coin reward records, using the same placeholder scheme as
 * PurchaseHistoryAdapter2. An entry without an _id is the trailing load-more row, which
 * showProgress turns into a spinner or into a retry layout that calls Refreshable.onRefresh2.
 * Pages are appended with addItems between addLoadingPlaceholder and removeLoadingPlaceholder.
 * Each real record shows a date, the artist photo, and an HTML sentence built from its coin count,
 * a reason chosen from reward_title, and the artist name.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.text.Html;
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
import com.jalvovex.florasaini.models.sqlite.RewardHistoryData;
import com.jalvovex.florasaini.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryAdapter extends RecyclerView.Adapter {

    private boolean loadingMore = false;
    private boolean hasMore = false;
    private boolean showProgress = true;
    private Refreshable listener;
    private Context context;
    private ArrayList<RewardHistoryData> items;
    private ResultCallback2 callback;

    public RewardHistoryAdapter(Refreshable listener, Context context, ResultCallback2 callback) {
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        this.callback = callback;
        // getItemId returns the position, so these stable ids shift when earlier items are
        // removed.
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    public RewardViewHolder inflateRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_reward_history, parent, false);
        return new RewardViewHolder(view);
    }

    public void bindItem(RewardViewHolder holder, int position) {
        RewardHistoryData data = items.get(position);
        if (data != null) {
            if (data._id != null) {
                // Visibility is reset on each bind because a position may hold the placeholder
                // first and a real record later.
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

                    // Each bind replaces the listener, and a tap asks the Refreshable to reload.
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
     * The content and error layouts start hidden until bindItem picks a mode.
     */
    class RewardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentParent;
        private LinearLayout loadMoreError;
        private ProgressBar loadMoreProgress;
        private TextView dateText, descriptionText;
        private ImageView thumbImage;

        public RewardViewHolder(View itemView) {

            super(itemView);
            contentParent = itemView.findViewById(R.id.linear_item_parent_reward);
            contentParent.setVisibility(View.GONE);

            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            loadMoreError = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);

            dateText = itemView.findViewById(R.id.tv_reward_date);
            thumbImage = itemView.findViewById(R.id.ivReward);
            descriptionText = itemView.findViewById(R.id.tv_reward_description);
        }
    }

    private void fillRow(final RewardViewHolder holder, int position, RewardHistoryData data) {
        holder.dateText.setText(data.updated_at != null ? data.updated_at : "");

        // "on" is the reason used when reward_title is null or not a known value.
        String reason="on";

        if(data.reward_title != null) {
            // The match is exact and case-sensitive. For example, "ads" gives "for watching ads
            // on".
            switch (data.reward_title) {
                case "ads":
                    reason="for watching ads on";
                    break;
                case "install":
                    reason="for installing";
                    break;
                default:
                    break;
            }
        }

        // When artist_photo is null, the image view is left unchanged.
        if (data.artist_photo != null) {
            if (data.artist_photo != null) {
                   ImageLoader.loadImage(holder.thumbImage, data.artist_photo);
               }
        }


        // For example, 20 coins and reward_title "install" give "Rewarded 20 coins  for installing
        // The <first> <last> App.", with the coin part and the app part colored by font tags. If
        // either name part is null, "The App" is used instead.
        if (data.artist_first_name != null && data.artist_last_name != null)
        holder.descriptionText.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + data.coins + " coins</font>  "+reason+" <font color=#0C8236>The "+ data.artist_first_name+" "+data.artist_last_name+" " +"App</font>."));
        else  holder.descriptionText.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + data.coins + " coins</font>  "+reason+" <font color=#0C8236>The App</font>."));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        // Rebinds every row so an existing placeholder switches between spinner and retry at once.
        notifyDataSetChanged();
    }

    public void addItem(RewardHistoryData note) {
        items.add(note);
        // Appends the item and notifies a single insertion at the last index.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<RewardHistoryData> notes) {
        for (RewardHistoryData note : notes) {
            addItem(note);
        }
    }

    public void removeItem(RewardHistoryData item) {
        // Removes only the first equal entry, and an item that is not found leaves the list
        // unchanged.
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        loadingMore = false;
        // Removes from the front one item at a time, each with its own removal notification.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public RewardHistoryData getItem(int position) {
        return items.get(position);
    }

    public void addLoadingPlaceholder() {
        loadingMore = true;
        // The new record's null _id marks it as the placeholder row in bindItem.
        addItem(new RewardHistoryData());
    }

    public void removeLoadingPlaceholder() {
        // Removes the last item without checking its _id, so the placeholder must be last and the
        // list must be non-empty.
        loadingMore = false;
        int position = items.size() - 1;
        RewardHistoryData note = getItem(position);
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
        // Every position is its own view type, so a holder is only reused for the same position.
        return position;
    }
}
