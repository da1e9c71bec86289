// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): decoder.DecoderCounters.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
