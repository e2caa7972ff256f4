// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.ui;

public class PlayerView extends android.widget.FrameLayout {
    public PlayerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both methods are no-ops here; ExoPlayer's show playback controls and attach the player for
     * rendering.
     */
    public void setUseController(boolean useController) {}

    public void setPlayer(com.google.android.exoplayer2.internal.SimpleExoPlayer player) {}
}
