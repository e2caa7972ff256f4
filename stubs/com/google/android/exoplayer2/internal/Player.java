// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal;

import com.google.android.exoplayer2.internal.source.TrackGroupArray;
import com.google.android.exoplayer2.internal.trackselection.TrackSelectionArray;

/**
 * Declares no methods and only two states, unlike ExoPlayer's Player, which SimpleExoPlayer
 * implements.
 */
public interface Player {
    int STATE_READY = 3, STATE_ENDED = 4;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
        void onLoadingChanged(boolean isLoading);
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onRepeatModeChanged(int repeatMode);
        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);
        void onPlayerError(ExoPlaybackException error);
        void onPositionDiscontinuity(int reason);
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
        void onSeekProcessed();
    }
}
