/*
 * Stand-in for the PRDownloader library (not served by any registry here): download result listener.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
