// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): upstream.TransferListener.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
