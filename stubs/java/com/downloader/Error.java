/*
 * Stand-in for the PRDownloader library (not served by any registry here): why a download failed.
 */
package com.downloader;

public class Error {

    private final boolean connectionError;
    private final boolean serverError;

    public Error(boolean connectionError, boolean serverError) {
        this.connectionError = connectionError;
        this.serverError = serverError;
    }

    /**
     * The connection failed or broke off.
     */
    public boolean isConnectionError() {
        return connectionError;
    }

    /**
     * The server answered with an error status.
     */
    public boolean isServerError() {
        return serverError;
    }
}
