// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): RenderersFactory.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
