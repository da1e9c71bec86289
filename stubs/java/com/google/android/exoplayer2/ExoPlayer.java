// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): ExoPlayer interface.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    @Deprecated
    interface EventListener extends Player.EventListener {
    }

    void prepare(MediaSource mediaSource);

    PlayerMessage createMessage(PlayerMessage.Target target);
}
