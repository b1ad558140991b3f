package com.belrovo.litefiledownloader.engine;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the HTTP calls of the downloads with the OkHttpClient a subclass supplies.
 */
public abstract class DownloadEngine {

    protected abstract OkHttpClient getClient();

    /**
     * A GET of the url; with from > 0 it asks only for the bytes from that offset on.
     */
    public Call newCall(String url, long from) {
        Request.Builder builder = new Request.Builder().url(url);
        if (from > 0) {
            builder.header("Range", "bytes=" + from + "-");
        }
        return getClient().newCall(builder.build());
    }
}
