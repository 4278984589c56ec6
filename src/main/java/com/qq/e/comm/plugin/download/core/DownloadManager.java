package com.qq.e.comm.plugin.download.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on background threads. Each download goes to a temporary file next to
 * the target and is renamed into place only when complete, so a target file that exists is always
 * whole.
 */
public class DownloadManager {
    private static final int TIMEOUT_MS = 15000;
    private static volatile DownloadManager instance;

    /**
     * At most two downloads run at once. The rest wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * One manager per process; the downloads themselves need no context.
     */
    public static DownloadManager getInstance(Context context) {
        // Double-checked locking: volatile makes the manager fully built before other threads see
        // it. The context is never used.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the download and returns at once; the listener hears its end.
     *
     * @param key names this download to the listener
     */
    public void download(final DownloadRequest request, final String key,
                         final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File target = request.getTargetFile();
                try {
                    fetch(request.getUrl(), target);
                } catch (Exception e) {
                    // The listener is optional. When it is null the download still runs, but
                    // nobody hears how it ended.
                    if (listener != null) {
                        listener.onFailed(key, e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onCompleted(key, target);
                }
            }
        });
    }

    private void fetch(String url, File target) throws IOException {
        // The temp file is the target path plus ".tmp", so a.apk downloads to a.apk.tmp.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status other than 200 fails the download before a temp file is created.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo returns false rather than throwing. A false result becomes a failure for
            // the listener.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move download to " + target);
            }
        } finally {
            connection.disconnect();
            // Runs on every path. After a successful rename the temp file is already gone;
            // otherwise a partial file is removed.
            temp.delete();
        }
    }
}
