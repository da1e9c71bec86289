/*
 * Binds a list of BucketContentsData to thumbnail cards in a RecyclerView, using a landscape
 * layout when orientation is 0 and a portrait one otherwise. For each row, onBindViewHolder picks
 * an image URL, loads it through ImageLoader or falls back to the launcher icon, hides both lock
 * icons, and shows the age rating label when there is one. A tap on the thumbnail goes to the
 * ContentClickListener along with a PositionCallback, so the listener can ask the adapter to
 * rebind a row through notifyItemChanged. The constructor keeps the caller's list reference, so
 * anyone who changes that list must notify the adapter.
 */
package com.jalvovex.florasaini.adapters2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.ContentClickListener;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.PurchaseContent;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;

import java.util.List;

public class DashboardContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 selects the landscape item layout, and any other value selects portrait.
     */
    private final int orientation;
    private ContentClickListener listener;
    private Context context;
    /**
     * Read on every bind; when it is null, onBindViewHolder leaves the holder as it was.
     */
    private List<BucketContentsData> contents;

    public DashboardContentAdapter(Context context, int orientation, List<BucketContentsData> contents, ContentClickListener listener) {
        this.context = context;
        this.contents = contents;
        this.orientation = orientation;
        // The stable ids are the positions that getItemId returns, so an item's id changes if it
        // moves within the list.
        setHasStableIds(true);
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position; onCreateViewHolder ignores viewType.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (orientation == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_content_adapter_landscape, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_content_adapter_portrait, parent, false);
        }

        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (contents != null) {
            final BucketContentsData content = contents.get(position);
            ContentViewHolder contentHolder = (ContentViewHolder) holder;

            String image = "";
            // coins is turned into an int by AppUtils.parseIntOrZero; a value above 0 on a photo
            // leads to the purchase-aware image choice.
            int coins = AppUtils.parseIntOrZero(content.coins);

            // Example: type "photo" with coins "5", purchased and cached with both thumbnails set,
            // ends with photo_thumb because it is assigned last; with neither set, image stays ""
            // and the launcher icon is shown.
            if (coins > 0 && !TextUtils.isEmpty(content.type) && content.type.equals("photo")) {
                // Unpurchased items, and purchased ones missing from CacheManager, use the banner
                // URL from AppUtils.getBannerImageUrl.
                if (AppUtils.isContentPurchased(content._id)) {
                    PurchaseContent purchaseContent = CacheManager.getInstance().getPurchaseContent(content._id);
                    if (purchaseContent != null) {
                        if (!TextUtils.isEmpty(purchaseContent.portrait_photo_small)) {
                            image = purchaseContent.portrait_photo_small;
                        }
                        if (!TextUtils.isEmpty(purchaseContent.photo_thumb)) {
                            image = purchaseContent.photo_thumb;
                        }
                    } else {
                        image = AppUtils.getBannerImageUrl(content);
                    }
                } else {
                    image = AppUtils.getBannerImageUrl(content);
                }
            } else if (content.photo_thumb_m != null) {
                image = content.photo_thumb_m;
            } else {
                image = getVideoCover(content);
            }


            // setClipToOutline exists only from API 21; it clips the thumbnail to its view
            // outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contentHolder.thumbnail.setClipToOutline(true);
            }

            // Every branch hides both lock icons; the branches differ only in whether an empty
            // image string falls back to the launcher icon (coin-priced photos) or is still passed
            // to ImageLoader.
            if ("photo".equals(content.type)) {
                if (coins > 0) {
                    contentHolder.unlockIcon.setVisibility(View.GONE);
                    contentHolder.lockIcon.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(image)) {
                        ImageLoader.loadImage(contentHolder.thumbnail, image);
                    } else {
                        contentHolder.thumbnail.setImageResource(R.mipmap.ic_launcher);
                    }
                } else {
                    contentHolder.unlockIcon.setVisibility(View.GONE);
                    contentHolder.lockIcon.setVisibility(View.GONE);
                    if (image != null) {
                        ImageLoader.loadImage(contentHolder.thumbnail, image);
                    } else {
                        contentHolder.thumbnail.setImageResource(R.mipmap.ic_launcher);
                    }
                }
            } else {
                contentHolder.unlockIcon.setVisibility(View.GONE);
                contentHolder.lockIcon.setVisibility(View.GONE);
                if (image != null) {
                    ImageLoader.loadImage(contentHolder.thumbnail, image);
                } else {
                    contentHolder.thumbnail.setImageResource(R.mipmap.ic_launcher);
                }
            }


            // INVISIBLE rather than GONE keeps the label's space, so the card layouts stay
            // aligned.
            if (!TextUtils.isEmpty(content.age_restriction_label)) {
                contentHolder.ratingLabel.setVisibility(View.VISIBLE);
                contentHolder.ratingLabel.setText(content.age_restriction_label);
            } else {
                contentHolder.ratingLabel.setVisibility(View.INVISIBLE);
            }

            bindClickListener(contentHolder, position, content);
        }
    }

    /**
     * position and content are captured when the row is bound, and the listener always receives
     * type 0.
     */
    private void bindClickListener(ContentViewHolder holder, int position, BucketContentsData content) {
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContentClick(0, position, content, new PositionCallback() {
                    @Override
                    public void onItemChanged(int position) {
                        // Lets the listener rebind any row without holding a reference to the
                        // adapter.
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }


    /**
     * Returns video_cover whenever it is non-null, even if it is empty, and "" when it is null.
     */
    private String getVideoCover(BucketContentsData content) {
        String ipv = "";
        if (content.video_cover != null && content.video_cover.length() > 0) {
            ipv = content.video_cover;
        } else if (content.video_cover != null) {
            ipv = content.video_cover;
        }
        return ipv;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Handed to ContentClickListener so that click handlers can request a rebind of a given row.
     */
    public interface PositionCallback {
        void onItemChanged(int position);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loader;
        private View cardView;
        private ImageView thumbnail, unlockIcon, lockIcon;
        private TextView ratingLabel;

        /**
         * Looks up the card's child views once per holder; card_view is resolved from the
         * com.fans.florasainiapp R class.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_title);
            loader = itemView.findViewById(R.id.pb_imageLoader);
            cardView = itemView.findViewById(com.fans.florasainiapp.R.id.card_view);
            unlockIcon = itemView.findViewById(R.id.iv_unlock_icon);
            lockIcon = itemView.findViewById(R.id.iv_lock_icon);
            ratingLabel = itemView.findViewById(R.id.tvContentRating);
        }
    }
}
