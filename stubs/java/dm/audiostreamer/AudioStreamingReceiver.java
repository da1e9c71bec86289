// Stand-in for DMAudioStreamer (dm.audiostreamer, not served): AudioStreamingReceiver, which
// turns notification button broadcasts into manager calls.
package dm.audiostreamer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioStreamingReceiver extends BroadcastReceiver {
    public static final String ACTION_PLAY = "dm.audiostreamer.play";
    public static final String ACTION_PAUSE = "dm.audiostreamer.pause";
    public static final String ACTION_NEXT = "dm.audiostreamer.next";
    public static final String ACTION_PREVIOUS = "dm.audiostreamer.previous";

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioStreamingManager manager = AudioStreamingManager.getInstance(context);
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            manager.onPlay(manager.getCurrentAudio());
        } else if (ACTION_PAUSE.equals(action)) {
            manager.onPause();
        } else if (ACTION_NEXT.equals(action)) {
            manager.onSkipToNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            manager.onSkipToPrevious();
        }
    }
}
