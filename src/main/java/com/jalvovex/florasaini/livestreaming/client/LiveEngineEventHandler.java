/*
 * Passes each event from the engine's one callback object on to every registered
 * VideoEventListener. Most overrides loop over the set and forward the same arguments. The three
 * connection callbacks are folded into onConnectionStatusChanged with a state constant instead.
 * Listeners are kept in a copy-on-write set, so adding or removing a listener on one thread does
 * not break a loop running on another.
 */
package com.jalvovex.florasaini.livestreaming.client;

import com.jalvovex.florasaini.livestreaming.model.VideoEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The engine's callback object: hands each event on to every registered VideoEventListener.
 */
public class LiveEngineEventHandler extends IRtcEngineEventHandler {

    /**
     * The set ignores duplicate adds, so a listener added twice is called once per event. Each
     * loop walks a snapshot, so a listener removed during a dispatch may still get that event.
     * Listeners are called in the order they were added.
     */
    private final CopyOnWriteArraySet<VideoEventListener> listeners = new CopyOnWriteArraySet<>();

    public void addEventHandler(VideoEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventHandler(VideoEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (VideoEventListener listener : listeners) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (VideoEventListener listener : listeners) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (VideoEventListener listener : listeners) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        for (VideoEventListener listener : listeners) {
            listener.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (VideoEventListener listener : listeners) {
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        // Interrupted and lost map to different constants, so listeners can tell the two cases
        // apart.
        notifyConnection(VideoEventListener.CONNECTION_INTERRUPTED);
    }

    @Override
    public void onConnectionLost() {
        notifyConnection(VideoEventListener.CONNECTION_LOST);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        // The rejoin's channel, uid and elapsed time are dropped; listeners only learn that the
        // connection is back.
        notifyConnection(VideoEventListener.CONNECTION_REJOINED);
    }

    /**
     * The three connection callbacks share this loop, so each listener sees them through the one
     * method onConnectionStatusChanged.
     */
    private void notifyConnection(int state) {
        for (VideoEventListener listener : listeners) {
            listener.onConnectionStatusChanged(state);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        for (VideoEventListener listener : listeners) {
            listener.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        for (VideoEventListener listener : listeners) {
            listener.onVideoSizeChanged(uid, width, height, rotation);
        }
    }
}
