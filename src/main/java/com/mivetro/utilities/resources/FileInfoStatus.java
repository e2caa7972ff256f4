/*
 * Progress of one download; the fields are volatile because the download thread writes them and
 * other threads read them.
 */
package com.mivetro.utilities.resources;

public class FileInfoStatus {
    public volatile long fullSize, loadedSize;
    public volatile boolean isReady;
}
