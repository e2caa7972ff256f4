/*
 * Checked exception that carries a download failure message to IDownloadListener.
 */
package com.mivetro.utilities.resources;

public class LoadError extends Exception {
    public LoadError(String message) { super(message); }
}
