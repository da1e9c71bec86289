// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): SimpleExoPlayer. Nothing is loaded,
// decoded or rendered. The player keeps its state (source, playWhenReady, window, position, volume,
// listeners) and tells its listeners what a player tells them: a seek is a position
// discontinuity; a prepared source buffers, then (on the player's looper) its timeline, its
// tracks and the ready state follow. While ready and playing, the position runs with the clock
// (the media's length is unknown, so it never ends) and messages are delivered at their positions.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    /** Player.TIMELINE_CHANGE_REASON_PREPARED and Player.DISCONTINUITY_REASON_SEEK. */
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0, DISCONTINUITY_REASON_SEEK = 1;

    private final TrackSelector trackSelector;
    private final LoadControl loadControl;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<PlayerMessage> messages = new ArrayList<>();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            deliverMessages();
        }
    };
    private VideoRendererEventListener videoDebugListener;
    private MediaSource mediaSource;
    private int preparations;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long clockAt;
    private float volume = 1f;
    private boolean released;

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        settle();
        this.mediaSource = mediaSource;
        positionMs = 0;
        windowIndex = 0;
        final int preparation = ++preparations;
        setState(STATE_BUFFERING);
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onLoadingChanged(true);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparation != preparations) {
                    return;
                }
                Timeline timeline = new Timeline() {
                };
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
                }
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
                }
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onLoadingChanged(false);
                }
                if (preparation == preparations) {
                    setState(STATE_READY);
                }
            }
        });
    }

    @Override
    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target, windowIndex);
    }

    /** Called by PlayerMessage.send(): delivered when playback in its window reaches its position. */
    void send(PlayerMessage message) {
        settle();
        message.armed = message.windowIndex != windowIndex || message.positionMs >= positionMs;
        messages.add(message);
        schedule();
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            settle();
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        settle();
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        for (PlayerMessage message : messages) {
            message.armed = message.windowIndex != windowIndex || message.positionMs >= this.positionMs;
        }
        schedule();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onSeekProcessed();
                }
            }
        });
    }

    @Override
    public void stop() {
        settle();
        mediaSource = null;
        preparations++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        settle();
        mediaSource = null;
        preparations++;
        playbackState = STATE_IDLE;
        listeners.clear();
        messages.clear();
        handler.removeCallbacks(deliver);
        videoDebugListener = null;
        released = true;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return playing() ? positionMs + SystemClock.elapsedRealtime() - clockAt : positionMs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    private boolean playing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /** Banks the time played so far before anything that may stop or move playback. */
    private void settle() {
        positionMs = getCurrentPosition();
        clockAt = SystemClock.elapsedRealtime();
    }

    /** Wakes at the next armed message of this window while playing. */
    private void schedule() {
        handler.removeCallbacks(deliver);
        if (!playing()) {
            return;
        }
        long next = Long.MAX_VALUE;
        for (PlayerMessage message : messages) {
            if (message.armed && message.windowIndex == windowIndex) {
                next = Math.min(next, message.positionMs);
            }
        }
        if (next != Long.MAX_VALUE) {
            handler.postDelayed(deliver, Math.max(0, next - getCurrentPosition()));
        }
    }

    private void deliverMessages() {
        long position = getCurrentPosition();
        for (final PlayerMessage message : new ArrayList<>(messages)) {
            if (message.armed && message.windowIndex == windowIndex && message.positionMs <= position) {
                message.armed = false;
                if (message.deleteAfterDelivery) {
                    messages.remove(message);
                }
                (message.handler != null ? message.handler : handler).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            message.getTarget().handleMessage(0, null);
                        } catch (ExoPlaybackException e) {
                            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                                listener.onPlayerError(e);
                            }
                        }
                    }
                });
            }
        }
        schedule();
    }

    private void setState(int state) {
        if (playbackState != state) {
            settle();
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        schedule();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
