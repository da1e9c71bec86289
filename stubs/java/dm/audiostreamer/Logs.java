// Stand-in for DMAudioStreamer (dm.audiostreamer, not served): Logs.
package dm.audiostreamer;

import android.util.Log;

public class Logs {
    private Logs() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
