/*
 * Describes one download and is built with the nested builder, which copies its fields into the
 * request at build time. Later setter calls on the builder do not change a request already built.
 * Nothing is checked, so unset fields stay null.
 */
package com.qq.e.comm.plugin.download.core;

import java.io.File;

/**
 * What to download (the URL) and where to keep it (the folder and the file name).
 */
public class DownloadRequest {
    private final String url;
    private final String fileName;
    private final File folder;

    private DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        fileName = builder.fileName;
        folder = builder.folder;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file the download ends in.
     */
    public File getTargetFile() {
        // A new File on each call; a null folder makes the name resolve against the current
        // directory.
        return new File(folder, fileName);
    }

    public static class DownloadRequestBuilder {
        private String url;
        private String fileName;
        private File folder;

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequestBuilder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate request from the builder's
         * current values.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
