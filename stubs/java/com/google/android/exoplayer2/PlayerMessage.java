// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): PlayerMessage. Sent, it is handed to
// its target (on its handler) when the stand-in player's position reaches its position in the
// window that was current when it was created.
package com.google.android.exoplayer2;

import android.os.Handler;

public final class PlayerMessage {

    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    private final SimpleExoPlayer sender;
    private final Target target;
    final int windowIndex;
    Handler handler;
    long positionMs;
    boolean deleteAfterDelivery = true;
    boolean armed;
    private boolean sent;

    PlayerMessage(SimpleExoPlayer sender, Target target, int windowIndex) {
        this.sender = sender;
        this.target = target;
        this.windowIndex = windowIndex;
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
        if (!sent) {
            sent = true;
            sender.send(this);
        }
        return this;
    }
}
