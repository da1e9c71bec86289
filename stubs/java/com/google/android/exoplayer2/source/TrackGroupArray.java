// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): source.TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;
}
