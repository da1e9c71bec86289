package com.jalvovex.florasaini.livestreaming.model;

/**
 * Engine events a live screen listens to, handed on by the LiveStreamClient's event handler
 * (on the engine's thread, so implementations switch to the UI thread themselves).
 */
public interface VideoEventListener {

    /** Connection notices given to onConnectionStatusChanged. */
    int CONNECTION_INTERRUPTED = 0;
    int CONNECTION_LOST = -1;
    int CONNECTION_REJOINED = 5;

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /** Agora's remote video state: the second argument is the state (2 = decoding). */
    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    /** One of CONNECTION_INTERRUPTED, CONNECTION_LOST or CONNECTION_REJOINED. */
    void onConnectionStatusChanged(int state);

    void onUserMuteVideo(int uid, boolean muted);

    void onVideoSizeChanged(int uid, int width, int height, int rotation);
}
