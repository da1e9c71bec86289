/*
 * Lists audio tracks (dm.audiostreamer.MediaMetaData) in a RecyclerView. Each row shows title,
 * caption, date, art, a play-state icon, a lock badge and like/comment counts, and has handlers
 * for like, comment, share and row taps. An item whose mediaId is null becomes a load-more footer:
 * a spinner while showLoadMore is true, otherwise an error view that calls the Refreshable's
 * onRefresh2. updateItem swaps in a track and redraws every row, so new play states reach
 * getPlayStateDrawable. Row taps go to the OnItemClickListener set by setOnItemClickListener, and
 * sharing reads album fields from the first map in albumInfo.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.CommentsActivity;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists dm.audiostreamer.MediaMetaData tracks with play state, lock, like, comment and share controls. An item
 * whose h is null is drawn as the load-more footer.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    private Context context;
    private boolean loading = false;
    private boolean hasError = false;
    private boolean showLoadMore = true;
    private Refreshable callback;
    private List<dm.audiostreamer.MediaMetaData> items;
    public OnItemClickListener listener;
    /**
     * Used as the screen label for analytics events and like requests; it starts empty until a
     * caller sets it.
     */
    public String screenName = "";
    /**
     * Tints are built once here and reused for every play-state icon.
     */
    private ColorStateList whiteTint, blueGreyTint;
    /**
     * Only the first map is read, and only when the share icon is tapped.
     */
    ArrayList<HashMap<String, String>> albumInfo;

    public MusicListAdapter(Refreshable callback, Context context, ArrayList<HashMap<String, String>> albumInfo) {
        this.callback = callback;
        items = new ArrayList<>();
        this.context = context;
        this.albumInfo = albumInfo;

        // Ids are the position itself and change whenever an earlier item is removed, so they
        // are not declared stable.
        setHasStableIds(false);
        // Every construction overwrites the shared static preferences field in AppConstants with
        // the "MyPrefs" file.
        AppConstants.sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        whiteTint = ColorStateList.valueOf(context.getResources().getColor(R.color.white));
        blueGreyTint = ColorStateList.valueOf(context.getResources().getColor(R.color.md_blue_grey_500));

    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.music_list_item, parent, false);
        return new MusicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
        dm.audiostreamer.MediaMetaData detail = items.get(position);
        // A null list entry is left unbound.
        if (detail != null) {
            if (detail.mediaId != null) {
                // Real rows and the footer share one layout, so both footer views are hidden on
                // track rows.
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.loadMoreError.setVisibility(View.GONE);
                bindDetails(holder, position, detail);
            } else {
                if (showLoadMore) {
                    holder.loadMoreProgress.setVisibility(View.VISIBLE);
                    holder.loadMoreError.setVisibility(View.GONE);
                } else {
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    holder.loadMoreError.setVisibility(View.VISIBLE);

                    // The retry listener is attached only while the error view is showing.
                    holder.loadMoreError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.onRefresh2();
                        }
                    });
                }
            }
        }
    }

    public void updateItem(dm.audiostreamer.MediaMetaData track) {
        if (items != null && track != null) {
            // The track is matched first by equality, then by the first item whose h equals
            // track.mediaId ignoring case; an item "AB" matches a track "ab". This fallback skips
            // null items and items whose h is null.
            int position = items.indexOf(track);
            if (position == -1) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null && items.get(i).mediaId != null && items.get(i).mediaId.equalsIgnoreCase(track.mediaId)) {
                        position = i;
                        break;
                    }
                }
            }

            // Replaces the item in place. When no match is found, or the track is null, the list
            // is unchanged but every row is still redrawn below.
            if (position > -1 && position < items.size()) {
                items.set(position, track);
            }
        }

        notifyDataSetChanged();
    }

    private void bindDetails(final MusicViewHolder holder, int position, final dm.audiostreamer.MediaMetaData details) {

        // Null strings become "" before they reach setTextOrHide.
        ViewHelper.setTextOrHide(holder.titleText, details.name != null ? details.name : "");
        ViewHelper.setTextOrHide(holder.captionText, details.mediaTitle != null ? details.mediaTitle : "");
        ViewHelper.setTextOrHide(holder.dateText, details.dateText != null ? details.dateText : "" );
        ImageLoader.loadImageWithProgress(holder.thumbnail, details.mediaArt != null ? details.mediaArt : "", holder.playProgress);

        holder.playStateIcon.setImageDrawable(getPlayStateDrawable(context, details.getPlayState(), holder));

        // The coin price decides the badge. Purchased paid items get the unlock icon and "false",
        // unpurchased ones the lock icon and "true", and free items hide the badge and get
        // "false". The flag is written onto the item object itself.
        if (details.coins != null && Integer.parseInt(details.coins) > 0) {

            if (AppUtils.isInPurchasedIds(details.mediaId)) {
                holder.unlockedIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceImage(holder.unlockedIcon, R.drawable.ic_unlock_white);
                details.locked = "false";
            } else {
                holder.unlockedIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceImage(holder.unlockedIcon, R.drawable.contentlock);
                details.locked = "true";
            }
        } else {
            holder.unlockedIcon.setVisibility(View.GONE);
            details.locked = "false";
        }
        // Both counts are blanked first, so a failed parse below leaves no earlier values on
        // screen.
        holder.commentCountText.setText("");
        holder.likeCountText.setText("");
        try {
            // String.valueOf accepts w and u whatever their type. If the text is not a whole
            // number, the parse throws and the catch logs it. If w fails, u's count is skipped
            // too, and both views stay cleared.
            ViewHelper.setTextOrHide(holder.commentCountText, ""+ AppUtils.formatCount(Long.parseLong(String.valueOf(details.comments))));
            ViewHelper.setTextOrHide(holder.likeCountText, ""+AppUtils.formatCount(Long.parseLong(String.valueOf(details.likes))));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The liked icon reflects the locally stored set of liked ids, not the likes count.
        if (AppUtils.isContentLiked(details.mediaId)) {
            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
        }
        // The listeners below mostly use this position captured at bind time; only the comment
        // handler re-reads getAdapterPosition.
        bindClickListeners(holder, holder.getAdapterPosition());
    }

    private void bindClickListeners(final MusicViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(items.get(position), position);
                }
            }
        });

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network before the rapid-click guard; the comment handler checks in
                // the reverse order.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (!AppUtils.isRapidClick()) {
                        if (!SessionManager.getInstance().hasUserDetails()) {
                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + items.get(position).mediaId, "Not Logged In");
                            AppUtils.showLoginPromptDialog(context);
                        } else {
                            // Tapping an already liked item does nothing; there is no unlike path
                            // here.
                            if (!AppUtils.isContentLiked(items.get(position).mediaId)) {
                                Long likes = 0L;
                                // The count shown is the stored likes plus one: likes "0" gives 1
                                // and the text "1 Like", while "41" gives 42 passed through
                                // formatCount. The item's likes field is not changed.
                                Long likeCount = Long.parseLong(String.valueOf(items.get(position).likes));
                                likeCount = likeCount + 1;
                                if (likeCount > 1) {
                                    holder.likeCountText.setText("" + AppUtils.formatCount(likeCount));
                                } else {
                                    holder.likeCountText.setText("1 Like");
                                }
                                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                                // The id is recorded locally before the request, so a rebind keeps
                                // the liked icon. The analytics success event is sent only from
                                // the completion callback.
                                AppUtils.addLikedContentId(items.get(position).mediaId);
                                AppUtils.likeContent(items.get(position).mediaId, screenName, true, new AppUtils.OnTaskCompletedListener() {
                                    @Override
                                    public void onTaskCompleted() {
                                        AppUtils.sendAnalyticsEvent(screenName, "Like : " + items.get(position).mediaId, "Success");
                                    }
                                });
                            }
                        }

                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // CONTENT_ID and BUCKET_ID both carry the track's mediaId, and BUCKET_CODE
                        // carries its userId.
                        context.startActivity(new Intent(context, CommentsActivity.class)
                                .putExtra("CONTENT_ID", items.get(holder.getAdapterPosition()).mediaId)
                                .putExtra("BUCKET_CODE", items.get(holder.getAdapterPosition()).userId)
                                .putExtra("BUCKET_ID", items.get(holder.getAdapterPosition()).mediaId)
                        );
                    }else {
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    // Sharing needs albumInfo. The album fields come from its first map and the
                    // content id from the tapped track.
                    if (albumInfo != null) {
                        String CAPTION_ALBUM = albumInfo.get(0).get("CAPTION_ALBUM");
                        String TITLE_ALBUM = albumInfo.get(0).get("TITLE_ALBUM");
                        String DATE_ALBUM = albumInfo.get(0).get("DATE_ALBUM");
                        String COVER_ALBUM = albumInfo.get(0).get("COVER_ALBUM");
                        String COUNT_ALBUM = albumInfo.get(0).get("COUNT_ALBUM");
                        String BUCKET_CODE = albumInfo.get(0).get("BUCKET_CODE");
                        String PARENT_ID = albumInfo.get(0).get("PARENT_ID");
                        String BUCKET_ID = albumInfo.get(0).get("BUCKET_ID");
                        String CONTENT_ID = items.get(position).mediaId;

                        AppUtils.shareAlbumLink(context, CAPTION_ALBUM, TITLE_ALBUM, DATE_ALBUM, COVER_ALBUM, COUNT_ALBUM, BUCKET_CODE, PARENT_ID, BUCKET_ID, CONTENT_ID);
                    }

                }
            }
        });

        holder.likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the row's views once per holder. Several ids are looked up through
     * com.fans.florasainiapp.R rather than this package's R.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView playStateIcon;
        private TextView titleText;
        private TextView captionText;
        private TextView dateText;
        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private CustomFontTextView likeCountText;
        private LinearLayout commentLayout;
        private ImageView commentIcon;
        private CustomFontTextView commentCountText;
        private LinearLayout shareLayout;
        private ImageView shareIcon;
        private ProgressBar playProgress;
        private ProgressBar loadMoreProgress;
        private LinearLayout loadMoreError;
        private ImageView unlockedIcon;

        public MusicViewHolder(final View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_videos_thumbnail);
            playStateIcon = itemView.findViewById(R.id.img_playState);
            titleText = itemView.findViewById(R.id.tv_videoName);
            captionText = itemView.findViewById(R.id.tv_videoCaption);
            dateText = itemView.findViewById(R.id.tvDateTime);
            likeLayout = itemView.findViewById(R.id.linear_like_video);
            likeIcon = itemView.findViewById(com.fans.florasainiapp.R.id.iv_like);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            commentCountText = itemView.findViewById(R.id.tv_comment_count);
            shareLayout = itemView.findViewById(R.id.linear_share_video);
            shareIcon = itemView.findViewById(R.id.iv_share);
            playProgress = itemView.findViewById(R.id.main_progress);
            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            loadMoreError = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            // The error view starts hidden; onBindViewHolder shows it only on a footer row when
            // showLoadMore is false.
            loadMoreError.setVisibility(View.GONE);
            unlockedIcon = itemView.findViewById(R.id.iv_unlocked);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    public void addItem(dm.audiostreamer.MediaMetaData track) {
        this.items.add(track);
        // Appending notifies an insertion at the new last index.
        notifyItemInserted(items.size() - 1);
    }

    //Add a list of items
    public void addItems(List<dm.audiostreamer.MediaMetaData> news) {
        // Each track is added and notified separately, one insertion event per track.
        for (dm.audiostreamer.MediaMetaData sr : news) {
            addItem(sr);
        }
    }

    //Remove an item
    public void removeItem(dm.audiostreamer.MediaMetaData sr) {

        // indexOf matches by equals, and only the first equal track is removed.
        int position = items.indexOf(sr);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets the loading flag, then removes tracks from the front one at a time, notifying
        // each removal.
        loading = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }


    //get item methods
    public dm.audiostreamer.MediaMetaData getItem(int position) {
        return items.get(position);
    }

    /**
     * Maps the play state to an icon and sets the play spinner as a side effect. 0 gives a white
     * play icon, and 2 a blue-grey equalizer that is not started, so it stays on its current
     * frame. 3 gives a white equalizer that is started. Any other value, such as 1, shows the
     * spinner behind a white play icon.
     */
    private Drawable getPlayStateDrawable(Context context, int state, MusicViewHolder holder) {
        switch (state) {
            case 0: {
                holder.playProgress.setVisibility(View.GONE);
                Drawable d = ContextCompat.getDrawable(context, R.drawable.exo_controls_play);
                DrawableCompat.setTintList(d, whiteTint);
                return d;
            }
            case 2: {
                holder.playProgress.setVisibility(View.GONE);

                Drawable d = ContextCompat.getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(d, blueGreyTint);
                return d;
            }
            case 3: {
                holder.playProgress.setVisibility(View.GONE);
                // The cast requires R.drawable.equalizer to be an AnimationDrawable.
                AnimationDrawable d_anim = (AnimationDrawable)
                        ContextCompat.getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(d_anim, whiteTint);
                d_anim.start();
                return d_anim;

            }
            default: {
                holder.playProgress.setVisibility(View.VISIBLE);

                Drawable d = ContextCompat.getDrawable(context, R.drawable.exo_controls_play);
                DrawableCompat.setTintList(d, whiteTint);
                return d;
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * Receives the tapped track and the position captured when its row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(dm.audiostreamer.MediaMetaData item, int position);
    }
}
