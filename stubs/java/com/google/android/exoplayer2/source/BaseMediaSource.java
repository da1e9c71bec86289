// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): source.BaseMediaSource.
package com.google.android.exoplayer2.source;

public abstract class BaseMediaSource implements MediaSource {
}
