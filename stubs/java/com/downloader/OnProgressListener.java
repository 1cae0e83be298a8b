/*
 * Stand-in for the PRDownloader library (not served by any registry here): progress listener.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
