/*
 * Plays a cached local video with ExoPlayer inside the VideoActivity screen, taking the file name
 * from the launching intent. create builds the layout and buttons, then calls playFile, which
 * builds a new player, track selector and media source on every call. pause saves the window and
 * position and releases the player; resume rebuilds it from those saved values. Playback is held
 * until the player reports ready, and the end state and errors go to the activity's listener.
 * Times given to the base class are in seconds, converted from the player's milliseconds.
 */
package com.mivetro.video.playvideo;

import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.internal.ExoPlaybackException;
import com.google.android.exoplayer2.internal.ExoPlayerFactory;
import com.google.android.exoplayer2.internal.PlaybackParameters;
import com.google.android.exoplayer2.internal.Player;
import com.google.android.exoplayer2.internal.SimpleExoPlayer;
import com.google.android.exoplayer2.internal.Timeline;
import com.google.android.exoplayer2.internal.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.internal.source.ExtractorMediaSource;
import com.google.android.exoplayer2.internal.source.TrackGroupArray;
import com.google.android.exoplayer2.internal.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.internal.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.internal.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.internal.ui.PlayerView;
import com.google.android.exoplayer2.internal.upstream.BandwidthMeter;
import com.google.android.exoplayer2.internal.upstream.DataSource;
import com.google.android.exoplayer2.internal.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.internal.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.internal.upstream.TransferListener;
import com.google.android.exoplayer2.internal.util.Util;
import com.mivetro.R;
import com.mivetro.constants.Constants;
import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.Log;
import com.mivetro.utilities.resources.ResourceManager;

import java.io.File;

public class ExoVideoActivity extends VideoActivity implements Player.EventListener, View.OnClickListener {
    private String fileName;

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private BandwidthMeter bandwidthMeter;

    private PlayerView playerView;

    /**
     * Set by pause and cleared by resume, so a resume with no pause before it never calls playFile
     * again.
     */
    private boolean isPause;
    /**
     * resumeWindow and resumePosition are written only in pause; as an int field, resumeWindow
     * starts at 0, so the check in playFile passes even on the first play.
     */
    private int resumeWindow;
    private long resumePosition;

    @Override
    protected void create() {
        try {
            fileName = this.getIntent().getStringExtra(Constants.FileName);

            fullScreen();

            setContentView(R.layout.exo_play_video_layout);

            topContainer = findViewById(R.id.topContainer);

            setSkipButton();
            setRemainingButton();
            setSoundButton();

            fullScreenButton = findViewById(R.id.fullScreenButton);
            fullScreenButton.setOnClickListener(this);

            // Without a file name no player is built, and the time getters keep returning 0
            // because player stays null.
            if (fileName != null) {
                playFile();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ExoVideoActivity", "create", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void resume() {
        if (isPause) {
            playFile();

            showButtons();
        }

        isPause = false;
    }

    @Override
    protected void pause() {
        isPause = true;

        try {
            if (player != null) {
                resumeWindow = player.getCurrentWindowIndex();
                // Clamped at 0 so the later seekTo never gets a negative position.
                resumePosition = Math.max(0, player.getContentPosition());

                // The released player is not reused; playFile builds a new one on the next resume.
                player.release();
            }

            // Pending show-close and handler callbacks are dropped so none of them run while the
            // activity is paused.
            if (runnableShowClose != null) {
                handlerShowClose.removeCallbacks(runnableShowClose);
                runnableShowClose = null;
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ExoVideoActivity", "pause", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseData() {
    }

    @Override
    protected void setVolumeLevel(float value) {
        // Called by playFile with 1.0 when soundOn is set and 0.0 otherwise, so the video starts
        // muted or at full volume.
        if (player != null) {
            player.setVolume(value);
        }
    }

    // Private methods ---------------------------------------------------------------------------

    private void playFile() {
        try {
            bandwidthMeter = new DefaultBandwidthMeter();
            // The bandwidth meter is also the transfer listener, so bytes read through this
            // factory feed the estimate that the adaptive track selection uses.
            mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

            playerView = findViewById(R.id.player_view);

            //Create the player
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

            playerView.setUseController(false);
            playerView.setPlayer(player);
            playerView.setClickable(true);

            setVolumeLevel(soundOn ? 1.0f : 0.0f);

            // Held paused here; onPlayerStateChanged calls videoReady on STATE_READY, which starts
            // playback.
            player.setPlayWhenReady(false);
            player.addListener(this);

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            File file = new File(ResourceManager.getInstance().pathToFile(fileName));
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(file), mediaDataSourceFactory, extractorsFactory, null, null);

            // On the first play this is true with window 0 and position 0; after a pause it holds
            // the saved place, for example window 0 at 12500 ms.
            boolean haveResumePosition = resumeWindow != -1;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }

            // resetPosition is false when a seek was made, so prepare keeps that seek instead of
            // jumping to the default start.
            player.prepare(mediaSource, !haveResumePosition, false);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ExoVideoActivity", "playFile", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void videoReady() {
        // Playback is started before the base class handles the ready state.
        player.setPlayWhenReady(true);
        super.videoReady();
    }

    @Override
    protected float getCurrentTime() {
        if (player == null) return 0;

        // Milliseconds become seconds, for example 12500 ms gives 12.5.
        return player.getCurrentPosition() / 1000f;
    }

    @Override
    protected float getDuration() {
        if (player == null) return 0;

        return player.getDuration() / 1000f;
    }

    @Override
    protected float getLeftTime() {
        if (player == null) return 0;

        // Remaining time, for example a duration of 30000 ms at position 12500 ms gives 17.5
        // seconds.
        return (player.getDuration() - player.getCurrentPosition()) / 1000f;
    }

    // Player.EventListener ----------------------------------------------------------------------

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            // Every STATE_READY report calls videoReady.
            if (playbackState == Player.STATE_READY) {
                videoReady();
            }

            if (playbackState == Player.STATE_ENDED) {
                // The flag is set before the listener is told that playback ended.
                skipOrFinishPlaying = true;
                if (getListener() != null) getListener().finishedPlaying();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ExoVideoActivity", "onPlayerStateChanged", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.log("[ExoVideoActivity][onPlayerError] Some error when play");

        // Type and message are added only when an error object is given.
        Profiling.sendEvent("Info", "ExoVideoActivity", "onPlayerError", error != null ? "Some error when play: Type = " + error.type + " Message = " + error.getMessage() : "Some error when play");

        if (getListener() != null) getListener().errorPlayVideo();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
