// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): source.LoopingMediaSource.
package com.google.android.exoplayer2.source;

/**
 * Stores its arguments only; the library class loops playback.
 */
public final class LoopingMediaSource extends BaseMediaSource {
    private final MediaSource childSource;
    private final int loopCount;

    public LoopingMediaSource(MediaSource childSource) {
        this(childSource, Integer.MAX_VALUE);
    }

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        this.childSource = childSource;
        this.loopCount = loopCount;
    }
}
