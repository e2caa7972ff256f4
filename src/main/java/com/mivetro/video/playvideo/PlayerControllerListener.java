/*
 * Callbacks a player controller sends its owner, from preparation and loading through display to
 * closing, completion, errors and forced destroy.
 */
package com.mivetro.video.playvideo;

public interface PlayerControllerListener {
    void playerControllerPrepared();
    void finishLoadingFile();
    void errorPlayingVideo(int code);
    void videoWindowWillDisplay();
    void didShowView();
    void tapCloseView();
    void finishedPlaying();
    void videoActivityForceDestroyed();
}
