/*
 * Fetches the "story" bucket's contents from the API and shows them full-screen in a dialog,
 * pairing a StoriesProgressView's timed segments with photos loaded by Picasso or videos played by
 * ExoPlayer. loadStories starts the request, and on a non-empty list showStories builds the
 * dialog, computes per-story durations, picks the start story and wires the progress, tap, touch
 * and button listeners. The player and the progress view are shared fields: the player listener
 * pauses and resumes the progress while buffering, and close releases the player, destroys the
 * progress view and dismisses the dialog. setStoryIndex picks the one-based story that the next
 * opening starts at.
 */
package com.jalvovex.florasaini.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.MenuBucket;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class StoryViewer {
    /**
     * Built by preparePlayer for the first video shown and reused for later videos. close releases
     * it and sets it to null.
     */
    private com.google.android.exoplayer2.SimpleExoPlayer player;
    private com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private DefaultExtractorsFactory extractorsFactory;
    private Activity activity;
    private BucketDetails bucket;
    private StoriesProgressView storiesProgressView;
    private Dialog dialog;
    /**
     * Created on the thread that builds the viewer. Progress pause and resume are posted through
     * it, and the HLS source reports its events through it as well.
     */
    private Handler handler = new Handler();
    /**
     * True once preparePlayer has built the player, so later videos go straight to prepareMedia.
     * close resets it so that the next dialog builds a fresh player.
     */
    private boolean playerReady = false;
    /**
     * The one-based story to open first, stored as text. getStartIndex resets it to "1" after a
     * successful parse, so a requested index applies to one opening only.
     */
    private String storyIndex = "1";

    public StoryViewer(Activity activity) {
        this.activity = activity;
        // Looked up once, at construction. If it is missing, loadStories only shows an error
        // toast.
        bucket = SessionManager.getInstance().getBucketByCode("story");
    }

    /**
     * Releases any old player, then builds a new one with adaptive track selection and default
     * buffering. It attaches the player to the view without on-screen controls, creates the
     * data-source and extractor factories that prepareMedia reuses, and then starts the given
     * video.
     */
    private void preparePlayer(PlayerView playerView, ProgressBar pb_preview, String videoUrl) {
        if (player != null) {
            player.release();
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelector.setParameters(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder().build());

        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();

        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(activity, trackSelector, loadControl);
        playerView.setUseController(false);
        playerView.requestFocus();
        playerView.setResizeMode(0);
        playerView.setPlayer(player);

        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(activity.getApplicationContext(), com.google.android.exoplayer2.util.Util.getUserAgent(activity.getApplicationContext(), activity.getPackageName()), bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
                Log.v("StoryHandler", "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                Log.v("StoryHandler", "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v("StoryHandler", "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean play, int playbackState) {
                Log.v("StoryHandler", "Listener-onPlayerStateChanged..." + playbackState + "shouldPlay -> " + play);
                // While playback is wanted, buffering shows the spinner and holds the progress
                // segment, and any other state hides the spinner and lets the segment run. As a
                // result, a video's timer only advances while the video can actually play.
                if (play) {
                    // state 2 is buffering
                    if (playbackState == 2) {
                        pb_preview.setVisibility(View.VISIBLE);
                        pauseStory();
                    } else {
                        pb_preview.setVisibility(View.GONE);
                        resumeStory();
                    }
                } else {
                    // Paused or stopped playback also freezes the progress bar.
                    pauseStory();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v("StoryHandler", "Listener-onPlayerError...");
            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
                Log.v("StoryHandler", "Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v("StoryHandler", "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onSeekProcessed() {
            }
        });
        // Set before prepareMedia, so that showVideoContent reuses this player for the stories
        // that follow.
        playerReady = true;
        prepareMedia(videoUrl);
    }

    /**
     * Posted through the handler rather than called directly, so that progress changes triggered
     * from player and Picasso callbacks run on the handler's thread.
     */
    private void resumeStory() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                storiesProgressView.resume();
            }
        });
    }

    private void pauseStory() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                storiesProgressView.pause();
            }
        });
    }

    private void prepareMedia(String videoUrl) {
        com.google.android.exoplayer2.source.BaseMediaSource audioSource;
        // The URL must contain a "." or substring throws. HLS is detected from the URL path, so
        // "a.m3u8?t=1" takes the HLS branch.
        String extension = videoUrl.substring(videoUrl.lastIndexOf("."));
        String path = Uri.parse(videoUrl).getPath();
        boolean isM3U8 = extension.equals(".m3u8") || (path != null && path.endsWith(".m3u8"));
        if (isM3U8) {
            audioSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(Uri.parse(videoUrl), dataSourceFactory, handler, null);
        } else {
            // Any other URL, such as an .mp4 file, goes through progressive extractor-based
            // playback.
            audioSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoUrl),
                    dataSourceFactory, extractorsFactory, null, null);
        }
        // prepare replaces whatever source the player held. setPlayWhenReady(true) starts playback
        // once enough is buffered, and the listener then reflects this on the progress bar.
        player.prepare(audioSource);
        player.setPlayWhenReady(true);
    }

    /**
     * Expects a non-empty list, which loadStories checks. The current story position lives in a
     * local array that the listeners share, so each call to this method starts from its own index.
     */
    private void showStories(final ArrayList<BucketInnerContent> stories) {
        dialog = createDialog();

        try {
            // The home-screen refresh sits inside the try, so a host activity that is not a
            // HomeScreen only logs the failed cast and the dialog still opens.
            dialog.show();
            ((HomeScreen) activity).refreshResumedFragments();
            ((HomeScreen) activity).refreshUserFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }

        storiesProgressView = dialog.findViewById(R.id.storyView);
        final ImageView iv_image = dialog.findViewById(R.id.image_view);
        final SimpleExoPlayerView video_view = dialog.findViewById(R.id.video_view);
        final TextView btn_label = dialog.findViewById(R.id.text_view);
        final View prev = dialog.findViewById(R.id.iv_prev);
        final View next = dialog.findViewById(R.id.iv_next);
        final View container = dialog.findViewById(R.id.container);
        final ProgressBar pb_preview = dialog.findViewById(R.id.pb_preview);

        // Photos get a fixed 3000 ms segment. Videos use their "m:ss" duration, so "1:05" gives
        // 65000 ms, and a missing or unparsable duration gives 0.
        long[] durations = new long[stories.size()];
        for (int i = 0; i < stories.size(); i++) {
            if ("photo".equalsIgnoreCase(stories.get(i).type)) {
                durations[i] = 3000L;
            } else {
                durations[i] = parseDuration(stories.get(i).duration);
            }
        }

        storiesProgressView.setStoriesCountWithDurations(durations);
        // A one-element array, so that the anonymous listeners below can move the current
        // position.
        final int[] index = {getStartIndex(stories.size())};
        // Any type other than exactly "photo" is shown as video.
        if ("photo".equals(stories.get(index[0]).type)) {
            showPhotoContent(iv_image, video_view, btn_label, pb_preview, stories.get(index[0]));
        } else {
            showVideoContent(iv_image, video_view, btn_label, pb_preview, stories.get(index[0]));
        }

        storiesProgressView.setStoriesListener(new StoriesProgressView.StoriesListener() {
            @Override
            public void onNext() {
                if (player != null) {
                    player.stop();
                }

                // The bound check keeps the index at the last story. Closing the viewer is left to
                // onComplete.
                if (index[0] < stories.size() - 1) {
                    index[0]++;
                    if ("photo".equals(stories.get(index[0]).type)) {
                        showPhotoContent(iv_image, video_view, btn_label, pb_preview, stories.get(index[0]));
                    } else {
                        showVideoContent(iv_image, video_view, btn_label, pb_preview, stories.get(index[0]));
                    }
                }
            }

            @Override
            public void onPrev() {
                if (player != null) {
                    player.stop();
                }

                // The index never drops below 0.
                if (index[0] > 0) {
                    index[0]--;
                    if ("photo".equals(stories.get(index[0]).type)) {
                        showPhotoContent(iv_image, video_view, btn_label, pb_preview, stories.get(index[0]));
                    } else {
                        showVideoContent(iv_image, video_view, btn_label, pb_preview, stories.get(index[0]));
                    }
                }
            }

            @Override
            public void onComplete() {
                close();
            }
        });
        // Starts the progress bar at the same segment as the content shown above.
        storiesProgressView.startStories(index[0]);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.reverse();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.skip();
            }
        });

        // Pressing down pauses the progress and any playing video, and lifting the finger resumes
        // both. Down and up return true so the gesture is consumed, while other actions return
        // false.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pauseStory();

                    if ("video".equals(stories.get(index[0]).type) && player != null) {
                        player.setPlayWhenReady(false);
                    }

                    Log.d("StoryHandler", "onTouch -> ACTION_DOWN");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    resumeStory();

                    if ("video".equals(stories.get(index[0]).type) && player != null) {
                        player.setPlayWhenReady(true);
                    }

                    Log.d("StoryHandler", "onTouch -> ACTION_UP");
                    return true;
                } else {
                    Log.d("StoryHandler", "onTouch -> " + event.getAction());
                }

                return false;
            }
        });

        // Any dismissal, including a tap outside the dialog, runs close so that the player is
        // released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });

        // close runs first, then the current story's promotion is followed. An external_url opens
        // promotion_value as a web link, and any other promotion type is passed to the home screen
        // as a deeplink with the content id.
        btn_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();

                if ("external_url".equals(stories.get(index[0]).promotion_type)) {
                    AppUtils.openWebLink(activity, stories.get(index[0]).promotion_value, stories.get(index[0]).webview_label);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("deeplink", stories.get(index[0]).promotion_type);
                    intent.putExtra("content_id", stories.get(index[0]).promotion_value);
                    // Set on the activity before handleDeeplink is called, so the activity's
                    // current intent carries these extras.
                    activity.setIntent(intent);
                    ((HomeScreen) activity).handleDeeplink();
                }
            }
        });
    }

    /**
     * Converts the one-based storyIndex to a zero-based start, falling back to 0 when the value is
     * outside 1..length. For example, "3" with 5 stories gives 2, while "7" gives 0. A non-numeric
     * value is logged, left in place, and also gives 0.
     */
    private int getStartIndex(int length) {
        int startIndex = 0;

        if (storyIndex != null) {
            try {
                int index = Integer.parseInt(storyIndex);
                if (index <= length && index > 0) {
                    startIndex = index - 1;
                }

                storyIndex = "1";
            } catch (Exception e) {
                Log.d("StoryHandler", "Error occurred while retrieving story index");
            }
        }

        return startIndex;
    }

    /**
     * Swaps the video view in, builds the player for the first video or reuses it afterwards, and
     * shows the call-to-action label only when the story has one.
     */
    private void showVideoContent(ImageView iv_image, SimpleExoPlayerView video_view, TextView btn_label, ProgressBar pb_preview, BucketInnerContent story) {
        video_view.setVisibility(View.VISIBLE);
        iv_image.setVisibility(View.GONE);

        if (playerReady) {
            prepareMedia(story.video.url);
        } else {
            preparePlayer(video_view, pb_preview, story.video.url);
        }

        if (!TextUtils.isEmpty(story.webview_label)) {
            btn_label.setVisibility(View.VISIBLE);
            btn_label.setText(story.webview_label);
        } else {
            btn_label.setVisibility(View.GONE);
        }
    }

    /**
     * Same label rule as for video. The image view replaces the video view while Picasso loads the
     * cover.
     */
    private void showPhotoContent(ImageView iv_image, SimpleExoPlayerView video_view, TextView btn_label, ProgressBar pb_preview, BucketInnerContent story) {
        loadImage(story.photo.cover, iv_image, pb_preview);
        iv_image.setVisibility(View.VISIBLE);
        video_view.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(story.webview_label)) {
            btn_label.setVisibility(View.VISIBLE);
            btn_label.setText(story.webview_label);
        } else {
            btn_label.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner and holds the progress while Picasso loads. Success and error both hide
     * the spinner and resume, so a failed image still advances after its segment.
     */
    private void loadImage(String url, ImageView imageView, ProgressBar pb_preview) {
        pb_preview.setVisibility(View.VISIBLE);
        pauseStory();

        if (imageView == null || TextUtils.isEmpty(url.trim())) {
            Toast.makeText(activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
        } else {
            Picasso.get().load(url).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    pb_preview.setVisibility(View.GONE);
                    resumeStory();
                }

                @Override
                public void onError(Exception e) {
                    pb_preview.setVisibility(View.GONE);
                    resumeStory();
                    Toast.makeText(activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads "m:ss" into milliseconds, so "2:30" gives 150000. Only the first two parts are read,
     * so "1:02:03" gives 62000. Null or empty input gives 0, and a value without a colon or with
     * non-digits is caught and also gives 0.
     */
    private long parseDuration(String duration) {
        if (duration == null || duration.isEmpty()) return 0L;
        try {
            String[] time = duration.split(":");
            String minutes = time[0];
            String seconds = time[1];

            return (Integer.parseInt(minutes) * 60 * 1000) + (Integer.parseInt(seconds) * 1000);
        } catch (Exception e) {
            Log.d("StoryHandler", "Error occurred while parsing video duration");
        }

        return 0L;
    }

    /**
     * A full-screen dialog with a transparent window. An outside tap cancels it, and cancelling
     * reaches close through the dismiss listener that showStories sets.
     */
    private Dialog createDialog() {
        Dialog dialogView = new Dialog(activity);
        dialogView.setContentView(R.layout.dialog_story_view);
        dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogView.setCanceledOnTouchOutside(true);

        return dialogView;
    }

    /**
     * Dismisses any previous dialog first, and its dismiss listener closes the old player. It then
     * requests the story bucket's contents while a progress dialog is showing.
     */
    public void loadStories() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (bucket == null || bucket._id == null) {
            Toast.makeText(activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialogHelper.getInstance(activity).show();

        MainApiClient.getApiService().getBucketContents("YOUR_ARTIST_ID", "android", "1.0.6", bucket._id, true)
                .enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(retrofit2.Response<MenuBucket> response) {
                ProgressDialogHelper.getInstance(activity).dismiss();

                // Stories are shown only for a body with status_code 200 and a non-empty list. A
                // non-200 body shows the server's message, and a missing body shows a generic
                // error.
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list != null && response.body().data.list.size() > 0) {
                            showStories(response.body().data.list);
                        } else {
                            Toast.makeText(activity.getApplicationContext(), R.string.txt_no_stories, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                // The progress dialog is hidden on failure as well, before the error message is
                // shown.
                ProgressDialogHelper.getInstance(activity).dismiss();
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Can run more than once, for example from the label button and then from the dismiss
     * listener. The player is released only once because it is nulled here, and the dialog is
     * dismissed only while it is showing.
     */
    public void close() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            playerReady = false;
        }

        if (storiesProgressView != null) {
            storiesProgressView.destroy();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The home screen's fragments are notified only while the activity is still alive.
        if (activity != null && !activity.isDestroyed()) {
            ((HomeScreen) activity).notifyResumedFragments();
        }

        if (activity != null && !activity.isDestroyed()) {
            ((HomeScreen) activity).reloadUserFragments();
        }
    }

    /**
     * One-based, kept as text. It is read by getStartIndex when the next stories are shown.
     */
    public void setStoryIndex(String index) {
        storyIndex = index;
    }
}
