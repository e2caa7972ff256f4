// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.trackselection;

public class DefaultTrackSelector {
    /**
     * Ignores the factory that ExoPlayer's selector uses to create selections.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {}
}
