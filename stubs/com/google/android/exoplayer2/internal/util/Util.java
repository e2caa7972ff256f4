// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.util;

public class Util {
    /**
     * Returns the name alone; ExoPlayer's also appends the app, Android and library versions.
     */
    public static String getUserAgent(android.content.Context context, String applicationName) { return applicationName; }
}
