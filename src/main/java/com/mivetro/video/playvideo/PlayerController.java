/*
 * Downloads a video through ResourceManager and shows it in a video activity, passing events to a
 * single PlayerControllerListener. prepareFromURL reports prepared at once for a cached file;
 * otherwise it starts a download, and the download callbacks report prepared once, as soon as
 * enough data is present. play asks ActivityFactory for ExoVideoActivity, or for plain
 * VideoActivity below Jelly Bean, and created passes the stored skip and sound settings to the new
 * activity. Load failures reach the listener as error code 0 and playback failures as 1.
 */
package com.mivetro.video.playvideo;

import android.app.Activity;
import android.os.Build;

import com.mivetro.constants.Constants;
import com.mivetro.utilities.ActivityFactory;
import com.mivetro.utilities.ActivityFactoryListener;
import com.mivetro.utilities.resources.FileInfoStatus;
import com.mivetro.utilities.resources.IDownloadListener;
import com.mivetro.utilities.resources.LoadError;
import com.mivetro.utilities.resources.ResourceManager;

import java.util.Hashtable;

public class PlayerController implements IDownloadListener, VideoActivityListener, ActivityFactoryListener {
    private PlayerControllerListener listener;
    private VideoActivity activity;
    private boolean oldAndroidVersion;

    private String videoFileName;

    private boolean needPrepare;

    /**
     * Byte threshold that, on newer versions, a partial download must exceed before it counts as
     * prepared.
     */
    private int bufferedSize;

    private int allowSkipAfter;

    private boolean isFinishedPlaying;

    private boolean soundEnable;

    // Public methods ----------------------------------------------------------------------------

    public PlayerController() {
        // Fixed at construction time; it decides both the activity class and the readiness test.
        oldAndroidVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;

        bufferedSize = Constants.DefaultVideoBufferSize;

        soundEnable = true;
    }

    public void setListener(PlayerControllerListener listener) {
        this.listener = listener;
    }

    public void prepareFromURL(String urlToFileVideo, String videoFileName) {
        this.isFinishedPlaying = false;

        this.videoFileName = videoFileName;
        // In the cached case needPrepare is left as it was, because no download callbacks will
        // follow.
        if (ResourceManager.getInstance().isLoaded(videoFileName)) {
            if (listener != null) listener.playerControllerPrepared();
        } else {
            // Makes checkLoadFile send the prepared event once, on the first callback that finds
            // enough data.
            needPrepare = true;
            ResourceManager.getInstance().loadUrl(urlToFileVideo, videoFileName, this);
        }
    }

    public boolean isPrepared() {
        return isPreparedFile();
    }

    public void play() {
        createActivity();
    }

    public void setAllowSkipAfter(int value) {
        this.allowSkipAfter = value;
    }

    public void setSoundEnable(boolean value) {
        this.soundEnable = value;

        if (activity != null) activity.setSoundOn(value);
    }

    public void stop() {
        // Marking playback finished first means a later finishedPlaying from the activity is not
        // passed on.
        isFinishedPlaying = true;

        ResourceManager.getInstance().cancelLoading(videoFileName);
    }

    public boolean isPreparedFile() {
        if (videoFileName == null) return false;

        if (ResourceManager.getInstance().isLoaded(videoFileName)) return true;

        FileInfoStatus status = ResourceManager.getInstance().getLoadInfo(videoFileName);
        if (status != null) {
            // Old versions wait for the ready flag, while newer ones need strictly more than
            // bufferedSize bytes loaded.
            if (isOldVersion()) return status.isReady;
            else return (status.loadedSize > bufferedSize);
        }

        return false;
    }

    // Private methods --------------------------------------------------------------------------

    private void createActivity() {
        if (listener != null) listener.videoWindowWillDisplay();

        Hashtable<String, String> extras = new Hashtable<String, String>();
        extras.put(Constants.FileName, videoFileName);

        if (isOldVersion()) ActivityFactory.getInstance().createActivity(VideoActivity.class, extras, this);
        else ActivityFactory.getInstance().createActivity(ExoVideoActivity.class, extras, this);
    }

    @Override
    public void errorLoadingResource(String fileName, LoadError error) {
        // A failure is ignored if the file is already fully cached.
        if (ResourceManager.getInstance().isLoaded(videoFileName)) return;

        if (activity != null) activity.destroy();

        if (listener != null) listener.errorPlayingVideo(0);
    }

    @Override
    public void startLoading(String fileName) {
        FileInfoStatus status = ResourceManager.getInstance().getLoadInfo(fileName);
        if (status != null && status.fullSize > 0) {
            // The threshold scales with file size; for example, a 2,000,000-byte file with a
            // percent of 0.25 would need more than 500,000 bytes.
            bufferedSize = (int) (status.fullSize * Constants.VideoBufferPercent);
        }
    }

    @Override
    public void finishLoading(String fileName) {
        checkLoadFile();

        if (listener != null) listener.finishLoadingFile();
    }

    @Override
    public void receiveData(int progressSize) {
        checkLoadFile();
    }

    private void checkLoadFile() {
        if (needPrepare && isPreparedFile()) {
            needPrepare = false;

            if (listener != null) listener.playerControllerPrepared();
        }
    }

    @Override
    public void created(Activity activity) {
        // Activities of other classes created by the factory are ignored.
        if (!(activity instanceof VideoActivity)) return;

        this.activity = (VideoActivity) activity;
        this.activity.setListener(this);
        this.activity.setAllowSkipAfter(allowSkipAfter);
        this.activity.setSoundOn(soundEnable);

        if (listener != null) listener.didShowView();
    }

    @Override
    public void tapCloseView() {
        if (listener != null) listener.tapCloseView();
    }

    @Override
    public void finishedPlaying() {
        // The listener gets at most one finished event until prepareFromURL resets the flag.
        if (!isFinishedPlaying) {
            isFinishedPlaying = true;
            if (listener != null) listener.finishedPlaying();
        }
    }

    @Override
    public void errorPlayVideo() {
        if (listener != null) listener.errorPlayingVideo(1);
    }

    @Override
    public void videoActivityForceDestroyed() {
        // The activity reference is kept here; only closeView clears it.
        if (activity != null) activity.releaseData();

        if (listener != null) listener.videoActivityForceDestroyed();
    }

    public void closeView() {
        if (activity != null) {
            activity.destroy();
            activity = null;
        }
    }

    private boolean isOldVersion() {
        return oldAndroidVersion;
    }
}
