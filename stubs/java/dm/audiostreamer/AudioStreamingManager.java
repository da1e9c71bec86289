// Stand-in for DMAudioStreamer (dm.audiostreamer, not served): AudioStreamingManager. No audio
// is streamed: the manager keeps the media list, the current track, the seek position and the
// playback state, and reports them to the subscribed callback as a player would: a new track
// buffers, then plays (on the main looper); its position runs with the clock, reported each
// second, until its duration (seconds) is reached, when the song completes and the next one
// plays (playMultiple) or playback stops. Pause and stop halt the clock.
package dm.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class AudioStreamingManager {
    private static volatile AudioStreamingManager instance;

    public int mLastPlaybackState = PlaybackState.STATE_NONE;

    private final Context context;
    private final List<MediaMetaData> mediaList = new ArrayList<>();
    private CurrentSessionCallback currentSessionCallback;
    private MediaMetaData currentAudio;
    private int index = -1;
    private boolean playMultiple;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntentAct;
    private long positionMs;
    private long clockAt;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private AudioStreamingManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioStreamingManager.class) {
                if (instance == null) {
                    instance = new AudioStreamingManager(context);
                }
            }
        }
        return instance;
    }

    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    public void setMediaList(List<MediaMetaData> list) {
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
    }

    public void setShowPlayerNotification(boolean show) {
        showPlayerNotification = show;
    }

    public void setPendingIntentAct(PendingIntent pendingIntent) {
        pendingIntentAct = pendingIntent;
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        currentSessionCallback = callback;
    }

    public void unSubscribeCallBack() {
        currentSessionCallback = null;
    }

    public MediaMetaData getCurrentAudio() {
        return currentAudio;
    }

    public boolean isPlaying() {
        return mLastPlaybackState == PlaybackState.STATE_PLAYING;
    }

    public void onPlay(MediaMetaData media) {
        if (media == null) {
            return;
        }
        main.removeCallbacks(tick);
        if (media == currentAudio && mLastPlaybackState == PlaybackState.STATE_PAUSED) {
            startClock();
            return;
        }
        positionMs = 0;
        currentAudio = media;
        index = mediaList.indexOf(media);
        setState(PlaybackState.STATE_BUFFERING);
        if (currentSessionCallback != null) {
            currentSessionCallback.playCurrent(index, media);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mLastPlaybackState == PlaybackState.STATE_BUFFERING) {
                    startClock();
                }
            }
        });
    }

    public void onPause() {
        if (mLastPlaybackState == PlaybackState.STATE_PLAYING) {
            advance();
        }
        main.removeCallbacks(tick);
        setState(PlaybackState.STATE_PAUSED);
    }

    public void onStop() {
        main.removeCallbacks(tick);
        positionMs = 0;
        setState(PlaybackState.STATE_STOPPED);
    }

    private void startClock() {
        clockAt = SystemClock.elapsedRealtime();
        setState(PlaybackState.STATE_PLAYING);
        main.postDelayed(tick, 1000);
    }

    /** Moves the position on by the time played since the last tick; at the track's end, completes it. */
    private void advance() {
        long now = SystemClock.elapsedRealtime();
        positionMs += now - clockAt;
        clockAt = now;
        long durationMs = durationMs(currentAudio);
        if (durationMs > 0 && positionMs >= durationMs) {
            main.removeCallbacks(tick);
            positionMs = 0;
            if (currentSessionCallback != null) {
                currentSessionCallback.playSongComplete();
            }
            if (playMultiple && index + 1 < mediaList.size()) {
                onSkipToNext();
            } else {
                onStop();
            }
            return;
        }
        if (currentSessionCallback != null) {
            currentSessionCallback.currentSeekBarPosition((int) positionMs);
        }
        if (mLastPlaybackState == PlaybackState.STATE_PLAYING) {
            main.removeCallbacks(tick);
            main.postDelayed(tick, 1000);
        }
    }

    /** The track's duration, given in whole seconds; 0 when unknown. */
    private static long durationMs(MediaMetaData media) {
        try {
            return media != null && media.getMediaDuration() != null ? Long.parseLong(media.getMediaDuration().trim()) * 1000 : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onSeekTo(long position) {
        positionMs = Math.max(0, position);
        clockAt = SystemClock.elapsedRealtime();
        if (currentSessionCallback != null) {
            currentSessionCallback.currentSeekBarPosition((int) positionMs);
        }
    }

    public void scheduleSeekBarUpdate() {
        if (currentSessionCallback != null) {
            currentSessionCallback.currentSeekBarPosition((int) positionMs);
        }
    }

    public void onSkipToNext() {
        if (!playMultiple || index + 1 >= mediaList.size()) {
            return;
        }
        MediaMetaData next = mediaList.get(index + 1);
        onPlay(next);
        if (currentSessionCallback != null) {
            currentSessionCallback.playNext(index, next);
        }
    }

    public void onSkipToPrevious() {
        if (!playMultiple || index - 1 < 0 || index - 1 >= mediaList.size()) {
            return;
        }
        MediaMetaData previous = mediaList.get(index - 1);
        onPlay(previous);
        if (currentSessionCallback != null) {
            currentSessionCallback.playPrevious(index, previous);
        }
    }

    private void setState(int state) {
        mLastPlaybackState = state;
        if (currentAudio != null) {
            currentAudio.setPlayState(state);
        }
        if (currentSessionCallback != null) {
            currentSessionCallback.updatePlaybackState(state);
        }
    }
}
