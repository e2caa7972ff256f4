/*
 * Full-screen playback screen that reports to a listener. create builds the layout, wires the
 * skip, sound and fullscreen buttons, and starts the file named in the intent. Once the player is
 * prepared, videoReady shows the buttons, starts a countdown that updates once a second, and
 * schedules the skip button for allowSkipAfter seconds of playback. pause saves the position and
 * cancels both timers; resume seeks back and calls videoReady again. onDestroy reports a forced
 * destroy unless destroy() ended the activity.
 */
package com.mivetro.video.playvideo;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.VideoView;

import com.mivetro.R;
import com.mivetro.constants.Constants;
import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.ActivityFactory;
import com.mivetro.utilities.resources.ResourceManager;

// Plays with a VideoView below Jelly Bean; holds the buttons ExoVideoActivity shares.
public class VideoActivity extends Activity implements View.OnClickListener {
    protected View topContainer;
    protected Button fullScreenButton;
    protected boolean soundOn = true;
    protected boolean skipOrFinishPlaying;
    protected Handler handler = new Handler();
    protected Handler handlerShowClose = new Handler();
    /**
     * Set from the first videoReady until pause clears it; while it is set, videoReady schedules
     * no second skip check.
     */
    protected Runnable runnableShowClose;

    private VideoActivityListener listener;
    private int allowSkipAfter;
    private boolean closed;
    private Button skipButton, remainingButton, soundButton;
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    /**
     * Stays -1 until the first pause, so the resume right after onCreate neither seeks nor
     * restarts playback.
     */
    private int pausePosition = -1;

    /**
     * Shows the whole seconds left, rounded up, and repeats every second until skip or completion;
     * e.g. a 10 s duration at 2.1 s shows ceil(7.9) = 8.
     */
    private final Runnable tick = () -> {
        if (skipOrFinishPlaying) return;
        remainingButton.setText(String.valueOf((int) Math.ceil(getLeftTime())));
        // Written as this.tick because a field's initializer may not refer to that field by its
        // simple name.
        handler.postDelayed(this.tick, 1000);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create();
        // Called after create, so the listener gets an activity whose views exist; setSoundOn, for
        // one, dereferences soundButton.
        ActivityFactory.getInstance().created(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finish that did not come through destroy() counts as forced.
        if (!closed && listener != null) listener.videoActivityForceDestroyed();
    }

    public void setListener(VideoActivityListener listener) { this.listener = listener; }

    public void setAllowSkipAfter(int seconds) { allowSkipAfter = seconds; }

    /**
     * Before preparation only the flag and the label change; the prepared listener then applies
     * the flag as volume.
     */
    public void setSoundOn(boolean value) {
        soundOn = value;
        setVolumeLevel(value ? 1 : 0);
        soundButton.setText(value ? R.string.sound_on : R.string.sound_off);
    }

    public void destroy() { closed = true; finish(); }

    @Override
    public void onClick(View view) {
        if (view == soundButton) setSoundOn(!soundOn);
        // XOR flips only the fullscreen bit, and the mask leaves the other window flags untouched.
        if (view == fullScreenButton) getWindow().setFlags(getWindow().getAttributes().flags ^ FLAG_FULLSCREEN, FLAG_FULLSCREEN);
        if (view == skipButton) {
            // This also stops the countdown at its next tick.
            skipOrFinishPlaying = true;
            if (listener != null) listener.tapCloseView();
        }
    }

    protected void create() {
        try {
            String fileName = getIntent().getStringExtra(Constants.FileName);
            // Window features must be requested before setContentView, so fullScreen runs first.
            fullScreen();
            setContentView(R.layout.play_video_layout);
            topContainer = findViewById(R.id.topContainer);
            setSkipButton();
            setRemainingButton();
            setSoundButton();
            fullScreenButton = findViewById(R.id.fullScreenButton);
            fullScreenButton.setOnClickListener(this);

            videoView = findViewById(R.id.videoView);
            // Keeps the prepared player so that setVolumeLevel works, and applies to it the sound
            // flag set earlier.
            videoView.setOnPreparedListener(player -> { mediaPlayer = player; setSoundOn(soundOn); videoReady(); });
            videoView.setOnCompletionListener(player -> {
                skipOrFinishPlaying = true;
                if (listener != null) listener.finishedPlaying();
            });
            videoView.setOnErrorListener((player, what, extra) -> {
                if (listener != null) listener.errorPlayVideo();
                // Returning true marks the error as handled, so VideoView shows no dialog and
                // skips the completion listener.
                return true;
            });
            if (fileName != null) {
                videoView.setVideoPath(ResourceManager.getInstance().pathToFile(fileName));
                videoView.start();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "create", e.getMessage());
            e.printStackTrace();
        }
    }

    protected void resume() {
        if (pausePosition < 0) return;
        videoView.seekTo(pausePosition);
        videoView.start();
        videoReady();
    }

    protected void pause() {
        pausePosition = videoView.getCurrentPosition();
        videoView.pause();
        // Clearing runnableShowClose lets the next videoReady recompute the skip wait from the
        // position at that time.
        handlerShowClose.removeCallbacks(runnableShowClose);
        runnableShowClose = null;
        handler.removeCallbacksAndMessages(null);
    }

    protected void releaseData() { videoView.stopPlayback(); }

    protected void setVolumeLevel(float value) { if (mediaPlayer != null) mediaPlayer.setVolume(value, value); }

    protected float getCurrentTime() { return videoView.getCurrentPosition() / 1000f; }

    protected float getDuration() { return videoView.getDuration() / 1000f; }

    protected float getLeftTime() { return getDuration() - getCurrentTime(); }

    protected VideoActivityListener getListener() { return listener; }

    protected void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
    }

    protected void setSkipButton() {
        skipButton = findViewById(R.id.skipButton);
        skipButton.setOnClickListener(this);
    }

    protected void setRemainingButton() { remainingButton = findViewById(R.id.remainingButton); }

    protected void setSoundButton() {
        soundButton = findViewById(R.id.soundButton);
        soundButton.setOnClickListener(this);
    }

    protected void showButtons() { topContainer.setVisibility(View.VISIBLE); }

    protected void videoReady() {
        showButtons();
        // Removing the tick first keeps a single tick chain when videoReady runs again after
        // resume.
        handler.removeCallbacks(tick);
        handler.post(tick);
        if (runnableShowClose != null) return;
        runnableShowClose = () -> {
            // Measured in playback time: with allowSkipAfter 3 at 2.4 s, it rechecks after
            // ceil(0.6 × 1000) = 600 ms, and once the button is shown it stops.
            float wait = allowSkipAfter - getCurrentTime();
            if (wait <= 0) skipButton.setVisibility(View.VISIBLE);
            else handlerShowClose.postDelayed(runnableShowClose, (long) Math.ceil(wait * 1000));
        };
        handlerShowClose.post(runnableShowClose);
    }
}
