/*
 * Download events that ResourceManager posts to the main thread; receiveData gets each chunk's
 * byte count.
 */
package com.mivetro.utilities.resources;

public interface IDownloadListener {
    void startLoading(String fileName);
    void receiveData(int progressSize);
    void finishLoading(String fileName);
    void errorLoadingResource(String fileName, LoadError error);
}
