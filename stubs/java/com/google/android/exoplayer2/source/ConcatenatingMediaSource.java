// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): source.ConcatenatingMediaSource.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only the children are held; nothing is prepared or concatenated here.
 */
public final class ConcatenatingMediaSource extends BaseMediaSource {
    private final List<MediaSource> mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = new ArrayList<>(Arrays.asList(mediaSources));
    }

    public synchronized int getSize() {
        return mediaSources.size();
    }
}
