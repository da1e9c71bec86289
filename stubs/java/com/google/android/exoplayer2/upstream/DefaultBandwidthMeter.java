// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): upstream.DefaultBandwidthMeter. No transfers
// happen, so the estimate stays at its initial value.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    public DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return DEFAULT_INITIAL_BITRATE_ESTIMATE;
    }
}
