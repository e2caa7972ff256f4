// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.upstream;

/**
 * Empty, so it measures no transfers, unlike ExoPlayer's.
 */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {}
