// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.trackselection;

public class AdaptiveTrackSelection {
    public static class Factory {
        /**
         * Ignores the bandwidth meter, which ExoPlayer's factory uses to adapt its track choice.
         */
        public Factory(com.google.android.exoplayer2.internal.upstream.BandwidthMeter bandwidthMeter) {}
    }
}
