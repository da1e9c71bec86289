// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): PlayerMessage. Messages are kept but never
// delivered, because the stand-in player's position never advances.
package com.google.android.exoplayer2;

import android.os.Handler;

public final class PlayerMessage {

    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    private final Target target;
    private Handler handler;
    private long positionMs = C.TIME_UNSET;
    private boolean deleteAfterDelivery = true;
    private boolean sent;

    PlayerMessage(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    public PlayerMessage setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public PlayerMessage setPosition(long positionMs) {
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) {
        this.deleteAfterDelivery = deleteAfterDelivery;
        return this;
    }

    public PlayerMessage send() {
        sent = true;
        return this;
    }
}
