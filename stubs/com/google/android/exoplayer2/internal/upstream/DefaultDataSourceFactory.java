// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.upstream;

public class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * The arguments are ignored; ExoPlayer's keeps them to create data sources.
     */
    public DefaultDataSourceFactory(android.content.Context context, String userAgent, TransferListener listener) {}
}
