/*
 * Events VideoActivity reports: skip tapped, playback finished, a playback error, and a destroy
 * not caused by destroy().
 */
package com.mivetro.video.playvideo;

public interface VideoActivityListener {
    void tapCloseView();
    void finishedPlaying();
    void errorPlayVideo();
    void videoActivityForceDestroyed();
}
