/*
 * Shows bucket contents in a RecyclerView, with each item drawn as free, locked or unlocked. The
 * lock state comes from the item's coin price and whether its _id is among the purchased ids.
 * onBindViewHolder skips items without an _id and passes the rest to bindData. bindData picks a
 * photo/audio or video binder, which sets the lock overlay and writes a "true"/"false" locked flag
 * back into the list item, then fills the name and track count and attaches the thumbnail
 * listener. A tap reports code 0 (photo or audio) or 1 (video), the position and the whole item
 * list to the ResultCallback2. addEmptyItem appends an id-less placeholder, and
 * removeTrailingEmpty takes it off again.
 */
package com.jalvovex.florasaini.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BucketContentsAdapter extends RecyclerView.Adapter<BucketContentsAdapter.BucketViewHolder> {
    private Context context;
    private ResultCallback2 listener;
    private boolean allowPlay = true;

    private List<BucketContentsData> items = new ArrayList<>();

    private String query;

    public BucketContentsAdapter(Context context, ResultCallback2 listener) {
        this.context = context;
        this.listener = listener;
        // getItemId returns the position, so the stable id of a row is its index.
        setHasStableIds(true);
        // Every construction overwrites the shared static preferences field in AppConstants with
        // the "MyPrefs" file.
        AppConstants.sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    }

    @Override
    public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.podcast_list_item, parent, false);
        return new BucketViewHolder(view);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final BucketViewHolder holder, int position) {
        BucketContentsData detail = items.get(position);
        // An item with a null _id is the placeholder from addEmptyItem; it gets no binding and no
        // click listener.
        if (detail != null) {
            if (detail._id != null) {
                bindData(holder, position, detail);
            }
        }

    }

    @SuppressLint({"WrongConstant", "ResourceType"})
    private void bindData(final BucketViewHolder holder, int position,
                          final BucketContentsData details) {
        // Any exception here shows the launcher icon as the thumbnail, for example a
        // NumberFormatException from coins or count "abc". The click listener below is outside the
        // try, so it is still attached.
        try {
            // A null type skips the switch, leaving the progress bar as it was; an unrecognised
            // type only hides it.
            if (details.type != null) {
                switch (details.type) {
                    case "photo": {
                        bindPhotoOrAudio(details, holder);
                        break;
                    }
                    case "video": {
                        bindVideo(details, holder);
                        break;
                    }
                    case "audio": {
                        bindPhotoOrAudio(details, holder);
                        break;
                    }
                    default: {
                        holder.progressBar.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            if (details.name != null && details.name.length() > 0) {
                holder.nameView.setVisibility(View.VISIBLE);
                // Upper-casing with Locale.ENGLISH keeps the letter mapping independent of the
                // device locale. An empty name uses INVISIBLE rather than GONE, so the row keeps
                // its space.
                ViewHelper.setTextOrHide(holder.nameView, details.name.toUpperCase(Locale.ENGLISH));
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
                ViewHelper.setTextOrHide(holder.nameView, "");
            }

            if (details.count != null) {
                holder.countText.setVisibility(View.VISIBLE);
                // The count is parsed as an int to choose the suffix: "1" gives "1 Track", "3"
                // gives "3 Tracks" and "0" gives "0 Track".
                if (Integer.parseInt(details.count) > 1) {
                    ViewHelper.setTextOrHide(holder.countText, details.count + " Tracks");
                } else {
                    ViewHelper.setTextOrHide(holder.countText, details.count + " Track");
                }

            } else {
                holder.countText.setVisibility(View.INVISIBLE);
                ViewHelper.setTextOrHide(holder.countText, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.thumbnail.setImageResource(R.mipmap.ic_launcher);
        }
        // bindClickListener ignores this position argument; its listener reads the holder's
        // adapter position again at click time.
        bindClickListener(holder, holder.getAdapterPosition());
    }

    private void bindClickListener(final BucketViewHolder holder, final int position) {

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 when the holder is no longer bound, so such taps and
                // taps on items with a null type do nothing.
                if (holder.getAdapterPosition() > -1 &&
                        items.get(holder.getAdapterPosition()).type != null) {
                    switch (items.get(holder.getAdapterPosition()).type) {
                        case "photo":
                        case "audio": {
                            // The callback receives the adapter's own list, including the locked
                            // flags written during binding.
                            listener.onResult(0, holder.getAdapterPosition(), items);
                            break;
                        }
                        case "video": {
                            listener.onResult(1, holder.getAdapterPosition(), items);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        });
    }

    private void bindVideo(BucketContentsData details, final BucketViewHolder holder) {
        // A non-empty duration is shown. Otherwise a non-empty caption hides the duration view,
        // and when both are empty its visibility is left as it was.
        if (details.duration != null && details.duration.length() > 0) {
            holder.durationText.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.durationText, details.duration);
        } else if (details.caption != null && details.caption.length() > 0) {
            holder.durationText.setVisibility(View.GONE);
        }
        // A null coins value or one that parses to 0 or less is free. A positive price is unlocked
        // only if the _id is among the purchased ids.
        if (details.coins != null && Integer.parseInt(details.coins) > 0) {
            if (AppUtils.isInPurchasedIds(details._id)) {
                bindUnlockedVideo(details, holder);
            } else {
                bindLockedVideo(details, holder);
            }
        } else {
            bindFreeVideo(details, holder);
        }
    }

    private void bindPhotoOrAudio(BucketContentsData details, final BucketViewHolder holder) {
        if (details.coins != null && Integer.parseInt(details.coins) > 0) {
            if (AppUtils.isInPurchasedIds(details._id)) {
                bindUnlockedImage(details, holder);
            } else {
                bindLockedImage(details, holder);
            }
        } else {
            bindFreeImage(details, holder);
        }
    }

    private void bindUnlockedVideo(final BucketContentsData details, final BucketViewHolder holder) {
        holder.relativeUnlocked.setVisibility(View.VISIBLE);
        // The flag is set on the item at the holder's current adapter position in the list the tap
        // callback hands out.
        items.get(holder.getAdapterPosition()).locked = "false";
        // A null cover or embed code is passed on as an empty string.
        ImageLoader.loadVideoThumbnail(holder.thumbnail, details.player_type,
                details.video_cover != null ? details.video_cover : "",
                details.embed_code != null ? details.embed_code : "");

        holder.lockLayout.setVisibility(View.GONE);

    }

    private void bindLockedVideo(final BucketContentsData details, final BucketViewHolder holder) {
        holder.relativeUnlocked.setVisibility(View.INVISIBLE);
        items.get(holder.getAdapterPosition()).locked = "true";
        ImageLoader.loadBlurredVideoThumbnail(holder.thumbnail, details.player_type,
                details.video_cover != null ? details.video_cover : "",
                details.embed_code != null ? details.embed_code : "");

        holder.lockLayout.setVisibility(View.VISIBLE);
        // For coins "50" the text reads "Unlock premium content for 50 coins.".
        holder.costText.setText("Unlock premium content for " + details.coins + " coins.");
    }

    private void bindFreeVideo(final BucketContentsData details, final BucketViewHolder holder) {
        holder.relativeUnlocked.setVisibility(View.INVISIBLE);

        ImageLoader.loadVideoThumbnail(holder.thumbnail, details.player_type,
                details.video_cover != null ? details.video_cover : "",
                details.embed_code != null ? details.embed_code : "");
        holder.lockLayout.setVisibility(View.GONE);
        holder.costText.setVisibility(View.GONE);
    }

    /**
     * Free images leave the item's locked flag untouched, unlike the locked and unlocked binders.
     */
    private void bindFreeImage(BucketContentsData details, BucketViewHolder holder) {
        holder.relativeUnlocked.setVisibility(View.INVISIBLE);
        holder.lockLayout.setVisibility(View.GONE);

        // The thumbnail URL comes from AppUtils.getThumbnailUrl, and the loader is given the row's
        // progress bar.
        ImageLoader.loadImageWithProgress(holder.thumbnail, AppUtils.getThumbnailUrl(details), holder.progressBar);
    }

    private void bindLockedImage(BucketContentsData details, BucketViewHolder holder) {
        holder.relativeUnlocked.setVisibility(View.INVISIBLE);
        holder.lockLayout.setVisibility(View.VISIBLE);
        holder.costText.setText("Unlock premium content for " + details.coins + " coins.");
        items.get(holder.getAdapterPosition()).locked = "true";

        ImageLoader.loadBlurredImageWithProgress(holder.thumbnail, AppUtils.getThumbnailUrl(details), holder.progressBar);

    }

    private void bindUnlockedImage(final BucketContentsData details, final BucketViewHolder holder) {
        holder.lockLayout.setVisibility(View.GONE);
        holder.relativeUnlocked.setVisibility(View.VISIBLE);
        items.get(holder.getAdapterPosition()).locked = "false";

        ImageLoader.loadImageWithProgress(holder.thumbnail, AppUtils.getThumbnailUrl(details), holder.progressBar);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the row's views once per holder. durationText is looked up through
     * com.fans.florasainiapp.R rather than this package's R.
     */
    class BucketViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, countText , durationText;
        private ImageView thumbnail, unlockedIcon;
        private RelativeLayout mainLayout, lockLayout;
        private SquareRelativeLayout relativeUnlocked;
        private TextView costText;
        private ProgressBar progressBar;

        public BucketViewHolder(View itemView) {
            super(itemView);
            unlockedIcon = itemView.findViewById(R.id.iv_unlocked);
            relativeUnlocked = itemView.findViewById(R.id.relative_unlocked);
            mainLayout = itemView.findViewById(R.id.rv_main);
            nameView = itemView.findViewById(R.id.tv_country_name);
            thumbnail = itemView.findViewById(R.id.iv_country_photo);
            progressBar = itemView.findViewById(R.id.main_progress);
            lockLayout = itemView.findViewById(R.id.relative_paid_lock);
            costText = itemView.findViewById(R.id.tv_content_cost);
            countText = itemView.findViewById(R.id.tv_album_count);
            durationText =  itemView.findViewById(com.fans.florasainiapp.R.id.tv_duration);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position; onCreateViewHolder ignores viewType.
        return position;
    }

    public void setAllowPlay(boolean b) {
        this.allowPlay = b;
        notifyDataSetChanged();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void addItem(BucketContentsData albumData) {
        this.items.add(albumData);
        // Appending notifies an insertion at the new last index.
        notifyItemInserted(items.size() - 1);
    }

    //Add a list of items
    public void addItems(List<BucketContentsData> news) {
        // Each item is added and notified separately, so a list of three items produces three
        // insertion events.
        for (BucketContentsData sr : news) {
            addItem(sr);
        }
    }

    //Remove an item
    public void removeItem(BucketContentsData sr) {

        // indexOf matches by equals, and only the first equal item is removed.
        int position = items.indexOf(sr);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes from the front one item at a time, notifying each removal, until the count
        // reaches 0.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }


    //get item methods
    public BucketContentsData getItem(int position) {
        return items.get(position);
    }

    public void addEmptyItem() {
        BucketContentsData feed = new BucketContentsData();

        addItem(feed);//placeholder item without an id
    }

    public void removeTrailingEmpty() {
        // Expects a non-empty list. Only the last item is checked, and it is removed only if its
        // _id is null.
        int pos = items.size() - 1;

        BucketContentsData empty = getItem(pos);
        if (empty != null && empty._id == null) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }

    }
}
