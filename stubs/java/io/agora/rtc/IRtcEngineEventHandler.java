// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc; its native engine can't load here):
// IRtcEngineEventHandler, the engine's callbacks the app overrides; each does nothing by default.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Only EXCELLENT and DOWN exist in this stub. The SDK also defines UNKNOWN and the grades
     * between them.
     */
    public static class Quality {
        public static final int EXCELLENT = 1;
        public static final int DOWN = 6;
    }

    /**
     * Only totalDuration is here, whereas the SDK's RtcStats has many more fields.
     */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public static class RemoteVideoStats {
        public int uid;
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onNetworkTypeChanged(int type) {
    }
}
