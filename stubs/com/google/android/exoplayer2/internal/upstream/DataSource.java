// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.upstream;

public interface DataSource {
    /**
     * Has no createDataSource method, unlike ExoPlayer's Factory.
     */
    interface Factory {}
}
