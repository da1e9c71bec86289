// Stand-in for DMAudioStreamer (dm.audiostreamer, not served): AudioStreamingManager. No audio
// is streamed: the manager keeps the media list, the current track, the seek position and the
// playback state, and reports them to the subscribed callback. A track asked to play stays
// buffering, as a stream that never arrives would.
package dm.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.media.session.PlaybackState;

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
        if (media != currentAudio) {
            positionMs = 0;
        }
        currentAudio = media;
        index = mediaList.indexOf(media);
        setState(PlaybackState.STATE_BUFFERING);
        if (currentSessionCallback != null) {
            currentSessionCallback.playCurrent(index, media);
        }
    }

    public void onPause() {
        setState(PlaybackState.STATE_PAUSED);
    }

    public void onStop() {
        positionMs = 0;
        setState(PlaybackState.STATE_STOPPED);
    }

    public void onSeekTo(long position) {
        positionMs = Math.max(0, position);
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
