package com.qq.e.comm.plugin.download.core;

import java.io.File;

/**
 * Told of the end of one download, on the download thread.
 */
public interface DownloadListener {

    /**
     * @param key  the key the download was started with
     * @param file the downloaded file, complete
     */
    void onCompleted(String key, File file);

    /**
     * @param key   the key the download was started with
     * @param error why it failed; nothing is left in the target file
     */
    void onFailed(String key, Exception error);
}
