// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): SimpleExoPlayer. Nothing is loaded,
// decoded or rendered. The player keeps its state (source, playWhenReady, window, position, volume,
// listeners) and tells its listeners what a player tells them: a seek is a position
// discontinuity; a prepared source buffers, then (on the player's looper) its timeline, its
// tracks and the ready state follow; the tracks again whenever another window plays (a seek to it or
// a window's end). Its windows are a ConcatenatingMediaSource's sources, or one
// (a LoopingMediaSource's window follows itself); as nothing is loaded, every window is
// WINDOW_DURATION_MS long. While ready and playing, the position runs with the clock, messages are
// delivered at their positions, and a window's end moves on to the next window (a period
// transition) or, after the last, ends playback.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All timing comes from SystemClock and the player's Handler rather than from renderers, so the
 * position advances with no media at all. Listeners only ever receive empty tracks and an empty
 * Timeline.
 */
public class SimpleExoPlayer implements ExoPlayer {
    /** Player.TIMELINE_CHANGE_REASON_PREPARED, DISCONTINUITY_REASON_PERIOD_TRANSITION and DISCONTINUITY_REASON_SEEK. */
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0, DISCONTINUITY_REASON_PERIOD_TRANSITION = 0,
            DISCONTINUITY_REASON_SEEK = 1;
    private static final long WINDOW_DURATION_MS = 300_000;

    /**
     * Both are kept but never consulted, so no tracks are selected and no loading decisions are
     * made, unlike the library, which drives both through these objects. The RenderersFactory
     * argument is dropped, so no renderers exist.
     */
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
    /**
     * This listener is stored but never called, because no video decoder runs; the library reports
     * decoder events to it.
     */
    private VideoRendererEventListener videoDebugListener;
    private MediaSource mediaSource;
    private int windowCount;
    private int preparations;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long clockAt;
    /**
     * The volume is only stored and returned; no audio plays, so changing it changes nothing
     * heard.
     */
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
        windowCount = 0;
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
                // Each child of a ConcatenatingMediaSource counts as one window here, even a child
                // that has several, and any other source counts as one window; the library counts
                // the windows in each child's timeline.
                windowCount = mediaSource instanceof ConcatenatingMediaSource
                        ? ((ConcatenatingMediaSource) mediaSource).getSize() : 1;
                // This Timeline has no windows and is sent with a null manifest, unlike the
                // library's, which describes the prepared windows.
                Timeline timeline = new Timeline() {
                };
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
                }
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    // The groups and selections are always empty for every window; the library
                    // reports the tracks it found.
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
        boolean otherWindow = windowCount != 0 && windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        for (PlayerMessage message : messages) {
            message.armed = message.windowIndex != windowIndex || message.positionMs >= this.positionMs;
        }
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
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
        if (otherWindow) {
            tracksChanged();
        }
    }

    @Override
    public void stop() {
        settle();
        mediaSource = null;
        windowCount = 0;
        preparations++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        settle();
        mediaSource = null;
        windowCount = 0;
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
    public int getNextWindowIndex() {
        if (windowCount == 0) {
            return C.INDEX_UNSET;
        }
        // With a LoopingMediaSource, the next and previous window is always the current one,
        // whatever loopCount was given, so playback never ends; the library stops after a finite
        // loop count.
        return mediaSource instanceof LoopingMediaSource ? windowIndex
                : windowIndex + 1 < windowCount ? windowIndex + 1 : C.INDEX_UNSET;
    }

    @Override
    public int getPreviousWindowIndex() {
        if (windowCount == 0) {
            return C.INDEX_UNSET;
        }
        return mediaSource instanceof LoopingMediaSource ? windowIndex : windowIndex > 0 ? windowIndex - 1 : C.INDEX_UNSET;
    }

    @Override
    public long getDuration() {
        return windowCount == 0 ? C.TIME_UNSET : WINDOW_DURATION_MS;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - clockAt;
        return windowCount == 0 ? position : Math.min(position, WINDOW_DURATION_MS);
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

    /** Wakes at the next armed message of this window, or at its end, while playing. */
    private void schedule() {
        handler.removeCallbacks(deliver);
        if (!playing()) {
            return;
        }
        long next = windowCount == 0 ? Long.MAX_VALUE : WINDOW_DURATION_MS;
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
        if (windowCount != 0 && position >= WINDOW_DURATION_MS) {
            endWindow();
        } else {
            schedule();
        }
    }

    /** At a window's end: on to the next window from its start, or playback ends. */
    private void endWindow() {
        int next = getNextWindowIndex();
        if (next == C.INDEX_UNSET) {
            setState(STATE_ENDED);
            return;
        }
        windowIndex = next;
        positionMs = 0;
        clockAt = SystemClock.elapsedRealtime();
        for (PlayerMessage message : messages) {
            message.armed = true;
        }
        schedule();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
        }
        tracksChanged();
    }

    /** Another window plays: its tracks, once its media is ready (on the player's looper). */
    private void tracksChanged() {
        final int preparation = preparations;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparation != preparations) {
                    return;
                }
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
                }
            }
        });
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
