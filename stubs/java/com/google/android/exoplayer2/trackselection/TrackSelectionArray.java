// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): trackselection.TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.length = trackSelections.length;
    }
}
