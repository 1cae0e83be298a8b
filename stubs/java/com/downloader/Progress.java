/*
 * Stand-in for the PRDownloader library (not served by any registry here): download progress.
 */
package com.downloader;

public class Progress {

    /**
     * Bytes downloaded so far.
     */
    public long a;
    /**
     * Total bytes, -1 when the server does not say.
     */
    public long b;

    public Progress(long done, long total) {
        this.a = done;
        this.b = total;
    }
}
