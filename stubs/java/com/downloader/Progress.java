/*
 * Stand-in for the PRDownloader library (not served by any registry here): download progress.
 */
package com.downloader;

public class Progress {

    /**
     * Bytes downloaded so far.
     */
    public long currentBytes;
    /**
     * Total bytes, -1 when the server does not say.
     */
    public long totalBytes;

    public Progress(long done, long total) {
        this.currentBytes = done;
        this.totalBytes = total;
    }
}
