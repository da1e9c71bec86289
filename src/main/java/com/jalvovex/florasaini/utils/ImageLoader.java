/*
 * Static entry points that load remote or resource images into ImageViews and play small scale
 * pulses. Most Glide paths go through loadWithListener, which shows the placeholder for an empty
 * URL, toggles an optional progress bar and runs an optional callback only after a successful
 * load. Blurred backdrops go through Picasso with one shared blur transform. Video thumbnails
 * first get their URL from videoThumbnailUrl. The class holds no state, and each call starts its
 * own request.
 */
package com.jalvovex.florasaini.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvovex.florasaini.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Static image loading into views: Glide for plain images, Picasso with a blur for backdrops.
 * A progress bar passed in is shown while the image loads and hidden when it ends either way.
 */
public class ImageLoader {

    public static void loadImage(ImageView view, String url) {
        // A null or empty URL leaves the view as it is, keeping whatever image it already shows.
        if (TextUtils.isEmpty(url))
            return;
        Glide.with(view.getContext()).load(url).into(view);
    }

    public static void loadResourceImage(ImageView view, int res) {
        Glide.with(view.getContext()).load(res).into(view);
    }

    public static void loadImageWithProgress(ImageView view, String url, final ProgressBar progressBar) {
        loadWithListener(view, url, 0, progressBar, null);
    }

    public static void loadImageWithCallback(ImageView view, String url, int placeholder,
                                             final AppUtils.OnTaskCompletedListener callback) {
        // The method reference adapts the listener to a Runnable, so it runs only when Glide
        // reports the image ready, never on failure.
        loadWithListener(view, url, placeholder, null, callback == null ? null : callback::onTaskCompleted);
    }

    public static void load(ImageView view, String url, int placeholder, final Utils.TaskCallback callback) {
        loadWithListener(view, url, placeholder, null, callback == null ? null : callback::onTaskCompleted);
    }

    public static void loadUserProfileImage(ImageView view, String url, ProgressBar progressBar,
                                            final AppUtils.OnTaskCompletedListener callback) {
        // With no URL, the default avatar is loaded as a resource and the progress bar hidden, so
        // no network request is made.
        if (TextUtils.isEmpty(url)) {
            loadResourceImage(view, R.drawable.user);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            return;
        }
        loadWithListener(view, url, R.drawable.user, progressBar, callback == null ? null : callback::onTaskCompleted);
    }

    /** A user's picture, or the default avatar when there is none. */
    public static void loadUserAvatar(ImageView view, String url) {
        loadUserProfileImage(view, url, null, null);
    }

    public static void loadUserAvatarWithProgress(ImageView view, String url, ProgressBar progressBar) {
        loadUserProfileImage(view, url, progressBar, null);
    }

    public static void loadAlbumArt(ImageView view, String url) {
        loadWithListener(view, url, R.drawable.user, null, null);
    }

    /** The thumbnail of a video: YouTube's own for "youtube" videos, else the cover image. */
    public static void loadVideoThumbnail(ImageView view, String playerType, String coverUrl, String embedCode) {
        loadImage(view, videoThumbnailUrl(playerType, coverUrl, embedCode));
    }

    public static void loadVideoThumbnailWithProgress(ImageView view, String playerType, String coverUrl,
                                                      String embedCode, ProgressBar progressBar) {
        loadImageWithProgress(view, videoThumbnailUrl(playerType, coverUrl, embedCode), progressBar);
    }

    static String videoThumbnailUrl(String playerType, String coverUrl, String embedCode) {
        // YouTube's thumbnail is used only when the type is exactly "youtube", an embed code
        // exists and no cover is set; e.g. type youtube, empty cover and embed abc give YouTube's
        // hqdefault image for abc, while any cover URL wins.
        if ("youtube".equals(playerType) && !TextUtils.isEmpty(embedCode) && TextUtils.isEmpty(coverUrl))
            return "https://img.youtube.com/vi/" + embedCode + "/hqdefault.jpg";
        return coverUrl;
    }

    public static void loadBlurredImage(ImageView view, String url, int placeholder) {
        if (TextUtils.isEmpty(url))
            return;
        // Empty URLs are skipped before Picasso is called; the placeholder shows while the blurred
        // image loads.
        blurred(Picasso.get().load(url), view).placeholder(placeholder).into(view);
    }

    public static void loadBlurredUriImage(ImageView view, Uri uri, int placeholder) {
        if (uri == null)
            return;
        blurred(Picasso.get().load(uri), view).placeholder(placeholder).into(view);
    }

    public static void loadBlurredImageWithProgress(ImageView view, String url, final ProgressBar progressBar) {
        if (TextUtils.isEmpty(url)) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            return;
        }
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        // Success and error both hide the bar, so it never keeps spinning once Picasso finishes.
        blurred(Picasso.get().load(url), view).into(view, new Callback() {
            @Override
            public void onSuccess() {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }

    public static void loadBlurredVideoThumbnail(ImageView view, String playerType, String coverUrl, String embedCode) {
        loadBlurredImage(view, videoThumbnailUrl(playerType, coverUrl, embedCode), R.color.black);
    }

    private static RequestCreator blurred(RequestCreator request, ImageView view) {
        // Radius 25 with sampling 2: the bitmap is scaled down by 2 before it is blurred.
        return request.transform(new BlurTransformation(view.getContext(), 25, 2));
    }

    /** One beat: grows by a fifth and back. */
    public static void pulseImage(View view) {
        pulse(view, 1.2f);
    }

    public static void pulseView(View view) {
        pulse(view, 1.3f);
    }

    private static void pulse(View view, float scale) {
        if (view == null)
            return;
        AnimatorSet set = new AnimatorSet();
        // Both axes animate 1 → scale → 1 together, so the view grows about its pivot and ends at
        // normal size; pulseImage peaks at 1.2, pulseView at 1.3.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scale, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scale, 1f));
        // The 400 ms covers the whole grow-and-shrink.
        set.setDuration(400).start();
    }

    private static void loadWithListener(ImageView view, String url, int placeholder,
                                         final ProgressBar progressBar, final Runnable onLoaded) {
        // The bar is shown only when there is a URL to fetch; for an empty one it is hidden at
        // once.
        if (progressBar != null)
            progressBar.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(url)) {
            // Zero means no placeholder, so an empty URL with none leaves the view unchanged.
            if (placeholder != 0)
                view.setImageResource(placeholder);
            return;
        }
        Glide.with(view.getContext()).load(url)
                .placeholder(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal failure handling on the
                        // view, such as showing the placeholder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        if (onLoaded != null)
                            onLoaded.run();
                        // False lets Glide still set the drawable into the view after this
                        // listener runs.
                        return false;
                    }
                })
                .into(view);
    }
}
