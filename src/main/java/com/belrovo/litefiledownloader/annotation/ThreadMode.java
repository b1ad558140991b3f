package com.belrovo.litefiledownloader.annotation;

/**
 * Where a DownloadListener callback runs: on the download thread or on the main thread.
 */
public enum ThreadMode {
    POSTING,
    MAIN
}
