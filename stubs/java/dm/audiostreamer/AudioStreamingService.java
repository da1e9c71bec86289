// Stand-in for DMAudioStreamer (dm.audiostreamer, not served): AudioStreamingService, the
// service that hosts playback and its notification (nothing to host here).
package dm.audiostreamer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioStreamingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
