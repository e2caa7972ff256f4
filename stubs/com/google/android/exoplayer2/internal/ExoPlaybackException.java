// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal;

/**
 * Public here, whereas ExoPlayer creates these only through static factory methods.
 */
public class ExoPlaybackException extends Exception {
    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
