// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): extractor.ExtractorsFactory.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
