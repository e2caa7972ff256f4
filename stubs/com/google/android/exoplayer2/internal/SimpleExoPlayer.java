// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal;

import android.media.MediaPlayer;
import android.os.Handler;

import com.google.android.exoplayer2.internal.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

// After release() its calls do nothing.
public class SimpleExoPlayer extends MediaPlayer {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady, prepared, released;
    private long position;

    /**
     * Delegates playback to MediaPlayer, which ExoPlayer's SimpleExoPlayer does not extend.
     */
    SimpleExoPlayer() {
        setOnPreparedListener(player -> {
            prepared = true;
            seekTo(0, position);
            setPlayWhenReady(playWhenReady);
            report(Player.STATE_READY, null);
        });
        setOnCompletionListener(player -> report(Player.STATE_ENDED, null));
        setOnErrorListener((player, what, extra) -> report(0, new ExoPlaybackException(1, new Exception("MediaPlayer error " + what))));
    }

    public void addListener(Player.EventListener listener) { listeners.add(listener); }

    /**
     * Uses only the uri's file path, whereas ExoPlayer's prepare loads media through the source's
     * data source and extractors.
     */
    public void prepare(ExtractorMediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) position = 0;
        try {
            setDataSource(source.uri.getPath());
            prepareAsync();
        } catch (Exception e) {
            new Handler().post(() -> report(0, new ExoPlaybackException(0, e)));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && playWhenReady) start();
    }

    public void seekTo(int windowIndex, long positionMs) {
        position = positionMs;
        if (prepared) seekTo((int) positionMs);
    }

    @Override
    public void setVolume(float volume) { if (!released) setVolume(volume, volume); }

    @Override
    public int getCurrentPosition() { return prepared ? super.getCurrentPosition() : (int) position; }

    public long getContentPosition() { return getCurrentPosition(); }

    /**
     * Gives -1 before preparation, where ExoPlayer returns its unset-time constant.
     */
    @Override
    public int getDuration() { return prepared ? super.getDuration() : -1; }

    public int getCurrentWindowIndex() { return 0; }

    @Override
    public void release() {
        released = true;
        prepared = false;
        listeners.clear();
        super.release();
    }

    private boolean report(int state, ExoPlaybackException error) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            if (error != null) listener.onPlayerError(error);
            else listener.onPlayerStateChanged(playWhenReady, state);
        }
        return true;
    }
}
