/*
 * Plays a YouTube video full screen and reports playback progress to analytics. onCreate reads the
 * video id from the "embed" extra and a display name, then initializes the player view with the
 * app's API key. onInitializationSuccess stores the player, cues the video and attaches the two
 * listeners. The state listener starts playback once the video has loaded, and the playback
 * listener logs play, pause and seek positions as whole percentages, while onPause logs how much
 * was watched.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public static CallbackManager callbackManager;

    Context context;
    private Intent intent;
    private YouTubePlayer player;
    private String embedCode;
    private String screenName = "YouTube Video Screen";
    private String videoName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_youtube_player);
        context = this;
        handler = new Handler();
        intent = getIntent();

        if (getIntent() != null) {
            embedCode = intent.getStringExtra("embed");
            // The name prefers a non-empty VIDEO_NAME, falls back to a non-empty VIDEO_ID, and
            // otherwise stays an empty string.
            if (getIntent() != null && getIntent().getStringExtra("VIDEO_NAME") != null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_NAME");
            } else if (getIntent() != null && getIntent().getStringExtra("VIDEO_ID") != null && getIntent().getStringExtra("VIDEO_ID").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_ID");
            }
        }


        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.initialize(AppConstants.apiKey, this);
    }

    /**
     * YouTube's player state listener
     */
    YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoaded(String arg0) {
            // cueVideo only loads the video without playing it, so playback starts here once
            // loading completes.
            player.play();
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason arg0) {
        }

        @Override
        public void onAdStarted() {
        }
    };

    /**
     * Field initializers run when the activity is constructed, before onCreate, so the Handler
     * created there replaces this null.
     */
    private Handler handler = null;
    // Re-posts itself every 100 ms while playback is active
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 100);
        }
    };

    /**
     * YouTube's playback event listener
     */
    YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            // The percentage uses integer arithmetic and truncates: 45,000 ms into a 180,000 ms
            // video gives 4,500,000 / 180,000 = 25. A position of zero skips logging, so the very
            // start of playback is not reported.
            if (player != null && player.getCurrentTimeMillis() != 0) {
                AnalyticsTracker.trackUiClick("Video playing from " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
                AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Played at : " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
            }
            // Playback start schedules the poller, and pause and stop remove it.
            handler.postDelayed(progressPoller, 100);
        }

        @Override
        public void onPaused() {
            if (player != null && player.getCurrentTimeMillis() != 0) {
                AnalyticsTracker.trackUiClick("Video paused at " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
                AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Paused at : " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
            }
            handler.removeCallbacks(progressPoller);
        }

        @Override
        public void onStopped() {
            handler.removeCallbacks(progressPoller);
        }

        @Override
        public void onBuffering(boolean arg0) {
        }

        @Override
        public void onSeekTo(int arg0) {
            if (player != null && player.getCurrentTimeMillis() != 0) {
                AnalyticsTracker.trackUiClick("Video seeked at " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
                AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Seeked at : " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
            }
            handler.postDelayed(progressPoller, 100);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The player is kept in a field so the listeners and onPause can read its position.
        if (null == player) return;
        this.player = player;

        // Cue the video unless the player was restored
        if (!wasRestored) {
            // A restored player already holds its video and position, so cueing again would reset
            // it.
            player.cueVideo(embedCode);
        }

        // Add listeners to YouTubePlayer instance
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.setPlayerStateChangeListener(playerStateListener);
        player.setPlaybackEventListener(playbackListener);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
        // Failure shows a toast and logs an event, but the screen stays open without a player.
        AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Failed to initialize");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.sendCrashTest(screenName);
        // A "Played" event is sent on every resume, including returns from the background, not
        // only on the first start.
        AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Played");
    }

    @Override
    protected void onPause() {
        // The try catches any error from reading the player, so super.onPause always runs.
        try {
            if (player != null && player.getCurrentTimeMillis() != 0) {
                AnalyticsTracker.trackUiClick((player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "% Video Watched" + " URL: " + embedCode);
                AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Watched : " + (player.getCurrentTimeMillis() * 100 / player.getDurationMillis()) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
