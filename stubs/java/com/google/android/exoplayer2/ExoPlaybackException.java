// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): ExoPlaybackException.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
