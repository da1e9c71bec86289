/*
 * Calls LiveEngineEventHandler's engine callbacks directly. A listener registered with
 * addEventHandler should receive each as onConnectionStatusChanged with the matching
 * VideoEventListener constant, and receive nothing once removed. RecordingListener stubs every
 * listener method, and the test overrides only the status one.
 */
package com.jalvovex.florasaini.livestreaming.client;

import static org.junit.Assert.assertEquals;

import com.jalvovex.florasaini.livestreaming.model.VideoEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LiveStreamClientTest {

    @Test
    public void connectionEventsReachListenersAsStatusCodesUntilRemoved() {
        LiveEngineEventHandler handler = new LiveEngineEventHandler();
        // A one-element array lets the anonymous listener record the state. MIN_VALUE marks that
        // nothing has been reported yet.
        final int[] last = {Integer.MIN_VALUE};
        VideoEventListener listener = new RecordingListener() {
            @Override
            public void onConnectionStatusChanged(int state) {
                last[0] = state;
            }
        };
        handler.addEventHandler(listener);

        handler.onConnectionLost();
        assertEquals(VideoEventListener.CONNECTION_LOST, last[0]);
        handler.onConnectionInterrupted();
        assertEquals(VideoEventListener.CONNECTION_INTERRUPTED, last[0]);
        // A successful rejoin is reported as CONNECTION_REJOINED, whatever channel, uid and
        // elapsed time are passed.
        handler.onRejoinChannelSuccess("room", 7, 0);
        assertEquals(VideoEventListener.CONNECTION_REJOINED, last[0]);

        handler.removeEventHandler(listener);
        handler.onConnectionLost();
        // The value is unchanged from the rejoin, so the lost connection reached no listener after
        // removal.
        assertEquals(VideoEventListener.CONNECTION_REJOINED, last[0]);
    }

    /**
     * Implements every VideoEventListener method with an empty body, so a test overrides only the
     * callback it records.
     */
    private static class RecordingListener implements VideoEventListener {
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }
        public void onUserJoined(int uid, int elapsed) { }
        public void onUserOffline(int uid, int reason) { }
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) { }
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) { }
        public void onConnectionStatusChanged(int state) { }
        public void onUserMuteVideo(int uid, boolean muted) { }
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) { }
    }
}
