/*
 * Downloads a URL into the app's files folder on a new thread and tracks progress in one
 * FileInfoStatus per file name. The status object held in the map marks the current load: loading
 * the same name again replaces it, and cancelling removes it. The worker and every posted callback
 * first check that their object is still the one held. init must run before any other call.
 */
package com.mivetro.utilities.resources;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;

// Downloads into the files folder, and reports on the main thread.
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    /**
     * A synchronized map, whose own lock also guards the check and the file open in loadUrl.
     */
    private final Map<String, FileInfoStatus> loads = Collections.synchronizedMap(new HashMap<String, FileInfoStatus>());
    private Context context;

    public static ResourceManager getInstance() { return instance; }

    public void init(Context context) { this.context = context.getApplicationContext(); }

    public String pathToFile(String fileName) { return new File(context.getFilesDir(), fileName).getPath(); }

    public FileInfoStatus getLoadInfo(String fileName) { return loads.get(fileName); }

    public boolean isLoaded(String fileName) {
        FileInfoStatus status = loads.get(fileName);
        return status != null && status.isReady;
    }

    public void cancelLoading(String fileName) {
        FileInfoStatus status = loads.get(fileName);
        // The two-argument remove succeeds only for this same status, so a load started meanwhile
        // keeps both its entry and its file.
        if (status != null && !status.isReady && loads.remove(fileName, status)) new File(pathToFile(fileName)).delete();
    }

    public void loadUrl(String url, String fileName, IDownloadListener listener) {
        FileInfoStatus status = new FileInfoStatus();
        File file = new File(pathToFile(fileName));
        // Registered before the thread starts, so an older load of this name stops at its next
        // check.
        loads.put(fileName, status);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code >= 400) throw new LoadError("HTTP " + code + " for " + url);
                // getContentLength gives -1 when the server sends no length.
                status.fullSize = connection.getContentLength();
                post(fileName, status, () -> listener.startLoading(fileName));
                OutputStream output;
                // Locked: a replaced load opens nothing, and a newer one unlinks this file.
                synchronized (loads) {
                    if (loads.get(fileName) != status) return;
                    file.delete();
                    output = new FileOutputStream(file);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = output) {
                    byte[] buffer = new byte[16 * 1024];
                    // Checked before every read, so a cancel or a newer load stops the copy within
                    // one 16 KB chunk.
                    for (int n; loads.get(fileName) == status && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        status.loadedSize += n;
                        int size = n;
                        post(fileName, status, () -> listener.receiveData(size));
                    }
                }
                status.isReady = true;
                post(fileName, status, () -> listener.finishLoading(fileName));
            } catch (Exception e) {
                // Only a load that is still registered deletes the file and reports; a replaced
                // load returns, since the file now belongs to the newer load.
                if (!loads.remove(fileName, status)) return;
                file.delete();
                LoadError error = e instanceof LoadError ? (LoadError) e : new LoadError(e.toString());
                // Posted directly rather than through post, because post's identity check would
                // drop it now that the status has been removed.
                new Handler(Looper.getMainLooper()).post(() -> listener.errorLoadingResource(fileName, error));
            }
        }).start();
    }

    // Unless cancelled or started again meanwhile.
    private void post(String fileName, FileInfoStatus status, Runnable report) {
        // The check runs when the report runs, not when it is queued, so reports queued before a
        // cancel are dropped too.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loads.get(fileName) == status) report.run();
        });
    }
}
