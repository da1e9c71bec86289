package com.jalvovex.florasaini.livestreaming.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.jalvovex.florasaini.livestreaming.model.VideoEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.agora.rtc.video.VideoEncoderConfiguration;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamClientTest {

    @Test
    public void withoutTheNativeEngineTheWorkerKeepsRunningAndHasNoEngine() throws Exception {
        LiveStreamClient client = new LiveStreamClient(RuntimeEnvironment.getApplication());
        client.start();
        client.waitForReady();

        client.configEngine(2, VideoEncoderConfiguration.VD_640x360);
        client.joinChannel("room", 7);
        long deadline = System.currentTimeMillis() + 5000;
        while (client.getEngineConfig().clientRole != 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        assertEquals(2, client.getEngineConfig().clientRole);
        client.leaveChannel("room");
        Thread.sleep(200);
        assertTrue(client.isAlive());
        // No engine means no join: the channel stays unset.
        assertNull(client.getEngineConfig().channel);
        assertNull(client.getRtcEngine());
    }

    @Test
    public void connectionEventsReachListenersAsStatusCodesUntilRemoved() {
        LiveEngineEventHandler handler = new LiveEngineEventHandler();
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
        handler.onRejoinChannelSuccess("room", 7, 0);
        assertEquals(VideoEventListener.CONNECTION_REJOINED, last[0]);

        handler.removeEventHandler(listener);
        handler.onConnectionLost();
        assertEquals(VideoEventListener.CONNECTION_REJOINED, last[0]);
    }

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
