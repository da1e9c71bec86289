/*
 * Shows a list of bucket items as ViewPager pages, each with a photo or a video thumbnail and a
 * paid-lock overlay when the item costs coins and has not been bought. instantiateItem inflates a
 * page, stores its views in the adapter's view fields, chooses loadPhotoThumb or loadVideoThumb by
 * the item's type, then calls bindControls; those helpers read the same fields, so all of them
 * must run inside one instantiateItem call, before the next page is inflated. The show helpers
 * write "true" or "false" into the item's locked field, and the play-icon tap later reads it to
 * choose between the purchase dialog and openVideo. No pager state is saved or restored.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ExoplayerView;
import com.jalvovex.florasaini.activity.YouTubeActivity;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.PurchaseContent;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.TouchImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class BucketContentsPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Starts empty and is filled only through add, which drops null items and items whose _id is
     * null.
     */
    private ArrayList<BucketContentsData> contents = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    /**
     * These view fields point at the views of the most recently inflated page and are overwritten
     * on every instantiateItem call.
     */
    private TouchImageView contentImage;
    private ImageView playIcon;
    private TextView durationText, contentCostText;
    private RelativeLayout paidLockLayout;
    private ResultCallback2 callback;
    private ProgressBar progressBar;

    public BucketContentsPagerAdapter(Context context, ArrayList<BucketContentsData> contents, ResultCallback2 callback) {
        this.context = context;
        // The contents argument must not be null, because addAll iterates it; each accepted item
        // triggers notifyDataSetChanged.
        addAll(contents);
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        initOptions();
    }

    /**
     * Builds options with memory and disk caching, RGB_565 bitmaps, EXIF orientation handling and
     * a 1000 ms fade-in.
     */
    private void initOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The page is inflated with attachToRoot false because it is added to the container later,
        // at index 0.
        View view = inflater.inflate(R.layout.row_swipe_image, container, false);

        contentImage = (TouchImageView) view.findViewById(R.id.iv_swipe);
        progressBar = (ProgressBar) view.findViewById(R.id.main_progress);
        playIcon = (ImageView) view.findViewById(R.id.ivPlayVideo);
        paidLockLayout = (RelativeLayout) view.findViewById(R.id.relative_paid_lock);
        contentCostText = (TextView) view.findViewById(R.id.tv_content_cost);
        durationText = (TextView) view.findViewById(com.fans.florasainiapp.R.id.tv_duration);

        // Tapping the lock overlay reports code 0 with the page position and the whole list;
        // nothing happens when no callback was given.
        paidLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(0, position, contents);
                }
            }
        });

        if (contents == null) {
            contentImage.setImageResource(R.drawable.gallery_icon);
        } else if (contents.get(position).type != null) {
            switch (contents.get(position).type) {
                case "photo":
                    playIcon.setVisibility(View.GONE);
                    loadPhotoThumb(contents.get(position));
                    break;
                case "video":
                    playIcon.setVisibility(View.VISIBLE);
                    loadVideoThumb(contents.get(position));
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        container.addView(view, 0);
        // bindControls runs after the type branch, so the locked flag set by the show helpers is
        // already on the item when the listeners are created.
        bindControls(position);
        return view;
    }

    /**
     * A tap on the image of a video is forwarded to the play icon, so both targets share one code
     * path. The play icon opens the purchase dialog only when locked is exactly "true"; a null or
     * any other value plays the video.
     */
    private void bindControls(final int position) {
        final BucketContentsData data = contents.get(position);
        // Captured in a local so the listener keeps this page's icon after the playIcon field
        // moves on to a later page.
        final ImageView pageIcon = playIcon;
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.type != null) {
                    if (data.type.equals("video")) {
                        pageIcon.callOnClick();
                    }
                }
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.locked != null) {
                    if (data.locked.equals("true")) {
                        // The callback is cast to PurchaseResponseListener here, so a callback
                        // that does not implement it throws ClassCastException on the tap.
                        AppUtils.showPurchaseContentDialog(context, data, position, ((PurchaseResponseListener) callback));
                    } else {
                        openVideo(position);
                    }
                } else {
                    openVideo(position);
                }
            }
        });
    }

    /**
     * Dispatches on player_type: "internal" starts ExoplayerView with the URL, cover and name,
     * using empty strings for a missing cover or name; "youtube" starts YouTubeActivity with the
     * embed code. A missing URL or embed code shows a toast, and a null or other player type does
     * nothing.
     */
    private void openVideo(int position) {
        if (contents.get(position).player_type != null) {
            switch (contents.get(position).player_type) {
                case "internal":
                    if (contents.get(position).video_url != null) {
                        Intent in = new Intent(context, ExoplayerView.class);
                        // The new-task flag is needed because Android requires it when an activity
                        // is started from a Context that is not an Activity.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("VIDEO_URL", contents.get(position).video_url);
                        in.putExtra("COVER_IMG", contents.get(position).video_cover != null ? contents.get(position).video_cover : "");
                        in.putExtra("VIDEO_NAME", contents.get(position).name != null ? contents.get(position).name : "");
                        context.startActivity(in);
                    } else {
                        Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "youtube":
                    if (contents.get(position).embed_code != null) {
                        Intent youtubeIntent = new Intent(context, YouTubeActivity.class);
                        youtubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        youtubeIntent.putExtra("embed", contents.get(position).embed_code);
                        context.startActivity(youtubeIntent);
                    } else {
                        Toast.makeText(context, "Currently video this is not available.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * The duration label is shown when a duration is present. It is hidden only when the duration
     * is empty and a caption exists; otherwise it keeps its layout state. Coins are parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException. For example, coins
     * "10" with the id among purchased ids gives showInternalVideo; "10" without it gives
     * showLockedVideo; null or "0" gives showFreeVideo.
     */
    private void loadVideoThumb(BucketContentsData data) {
        if (data.duration != null && data.duration.length() > 0) {
            durationText.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(durationText, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            durationText.setVisibility(View.GONE);
        }
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (AppUtils.isInPurchasedIds(data._id)) {
                showInternalVideo(data);
            } else {
                showLockedVideo(data);
            }
        } else {
            showFreeVideo(data);
        }
    }

    /**
     * A paid photo unlocks only when it counts as purchased and the cached purchase record has a
     * non-empty photo_thumb. That thumb, and a non-empty cover, are then copied onto the item so
     * later readers of the item get the purchased URLs. Every other paid case falls back to the
     * locked banner.
     */
    private void loadPhotoThumb(BucketContentsData data) {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (AppUtils.isContentPurchased(data._id)) {
                PurchaseContent content = CacheManager.getInstance().getPurchaseContent(data._id);
                if (content != null && !TextUtils.isEmpty(content.photo_thumb)) {
                    showUnlockedPhoto(content.photo_thumb, data);
                    data.photo_thumb_m = content.photo_thumb;
                    if (!TextUtils.isEmpty(content.photo_cover)) {
                        data.photo_cover = content.photo_cover;
                    }
                } else {
                    showLockedPhoto(data);
                }
            } else {
                showLockedPhoto(data);
            }
        } else {
            showFreePhoto(data);
        }
    }

    /**
     * A locked photo shows the banner image URL with the coin price on the overlay.
     */
    private void showLockedPhoto(BucketContentsData data) {
        paidLockLayout.setVisibility(View.VISIBLE);
        contentCostText.setText("Unlock premium content for " + data.coins + " coins.");
        data.locked = "true";
        ImageLoader.loadImageWithProgress(contentImage, AppUtils.getBannerImageUrl(data), progressBar);
    }

    private void showUnlockedPhoto(String photo, BucketContentsData data) {
        paidLockLayout.setVisibility(View.GONE);
        data.locked = "false";
        ImageLoader.loadImageWithProgress(contentImage, photo, progressBar);
    }

    /**
     * A purchased video gets the normal thumbnail and locked "false", so the play icon opens the
     * player; a null player type defaults to "internal".
     */
    private void showInternalVideo(BucketContentsData data) {
        data.locked = "false";
        ImageLoader.loadVideoThumbnail(contentImage,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");
        paidLockLayout.setVisibility(View.GONE);
    }

    /**
     * A locked video gets a blurred thumbnail, and locked "true" sends the play-icon tap to the
     * purchase dialog.
     */
    private void showLockedVideo(BucketContentsData data) {
        data.locked = "true";
        ImageLoader.loadBlurredVideoThumbnail(contentImage,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");
        paidLockLayout.setVisibility(View.VISIBLE);
        contentCostText.setText("Unlock premium content for " + data.coins + " coins.");
    }

    /**
     * This helper leaves the item's locked field as it arrived, so the play-icon tap follows
     * whatever value the data carried.
     */
    private void showFreeVideo(BucketContentsData data) {
        ImageLoader.loadVideoThumbnail(contentImage,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");
        paidLockLayout.setVisibility(View.GONE);
        contentCostText.setVisibility(View.GONE);
    }

    private void showFreePhoto(BucketContentsData data) {
        paidLockLayout.setVisibility(View.GONE);
        data.locked = "false";
        ImageLoader.loadImageWithProgress(contentImage, AppUtils.getThumbnailUrl(data), progressBar);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed object is the page view returned by instantiateItem; the cast needs the row
        // layout's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, because instantiateItem returns the inflated view.
        return view == object;
    }

    public void addAll(ArrayList<BucketContentsData> contents) {
        for (BucketContentsData contentInfo : contents) {
            add(contentInfo);
        }
    }

    public BucketContentsData getContent(int position) {
        return contents.get(position);
    }

    /**
     * Rejects null items and items without an _id, and notifies the pager after each item it
     * accepts.
     */
    public void add(BucketContentsData contentInfo) {
        if (contentInfo != null && contentInfo._id != null) {
            contents.add(contentInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }
}
