// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal;

public class ExoPlayerFactory {
    /**
     * Ignores both arguments, while ExoPlayer's factory builds the player around the given track
     * selector.
     */
    public static SimpleExoPlayer newSimpleInstance(android.content.Context context, Object trackSelector) {
        return new SimpleExoPlayer();
    }
}
