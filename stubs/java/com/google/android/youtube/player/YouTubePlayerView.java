// Stand-in for the YouTube Android Player API (never published to Maven):
// com.google.android.youtube.player.YouTubePlayerView. No YouTube app plays here: initialisation
// succeeds (answered on the main looper, as the service's answer arrives) and hands over a player
// that shows nothing. The player keeps the cued video and reports loading and loaded for it; play()
// reports it started and playing, and its current time runs with the clock until the video's
// length (DURATION_MS for every video, as nothing is fetched), where it stops and ends.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider {
    private static final int DURATION_MS = 180_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private final class Player implements YouTubePlayer {
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean loaded, started, playing;
        private int timeMs;
        private long clockAt;
        private final Runnable end = () -> {
            timeMs = DURATION_MS;
            playing = false;
            if (playbackListener != null) playbackListener.onStopped();
            if (stateListener != null) stateListener.onVideoEnded();
        };

        @Override
        public void cueVideo(final String videoId) {
            handler.removeCallbacks(end);
            this.videoId = videoId;
            loaded = started = playing = false;
            timeMs = 0;
            handler.post(() -> {
                if (videoId != this.videoId) return;
                if (stateListener != null) stateListener.onLoading();
                loaded = true;
                if (stateListener != null) stateListener.onLoaded(videoId);
            });
        }

        @Override
        public void play() {
            if (!loaded || playing) return;
            if (timeMs >= DURATION_MS) {
                timeMs = 0;
                started = false;
            }
            playing = true;
            clockAt = SystemClock.elapsedRealtime();
            handler.postDelayed(end, DURATION_MS - timeMs);
            handler.post(() -> {
                if (!started) {
                    started = true;
                    if (stateListener != null) stateListener.onVideoStarted();
                }
                if (playbackListener != null) playbackListener.onPlaying();
            });
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public int getCurrentTimeMillis() {
            return playing ? (int) Math.min(DURATION_MS, timeMs + SystemClock.elapsedRealtime() - clockAt) : timeMs;
        }

        @Override
        public int getDurationMillis() {
            return loaded ? DURATION_MS : 0;
        }
    }
}
