/*
 * Stand-in for the PRDownloader library (not served by any registry here): its configuration.
 */
package com.downloader;

public class PRDownloaderConfig {

    final int readTimeout;
    final int connectTimeout;

    PRDownloaderConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        int readTimeout = 20000;
        int connectTimeout = 20000;

        /**
         * Downloads are not resumed here, so nothing is stored.
         */
        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        /**
         * Read timeout in milliseconds.
         */
        public Builder setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * Connect timeout in milliseconds.
         */
        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
