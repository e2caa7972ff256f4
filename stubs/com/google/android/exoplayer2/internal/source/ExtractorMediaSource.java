// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.source;

import android.net.Uri;

public class ExtractorMediaSource {
    public final Uri uri;

    /**
     * Keeps only the uri, whereas ExoPlayer's uses the factories to load media.
     */
    public ExtractorMediaSource(Uri uri, Object dataSourceFactory, Object extractorsFactory, Object eventHandler, Object eventListener) {
        this.uri = uri;
    }
}
