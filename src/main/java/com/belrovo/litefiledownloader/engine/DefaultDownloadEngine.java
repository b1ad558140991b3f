package com.belrovo.litefiledownloader.engine;

import okhttp3.OkHttpClient;

/**
 * Engine with an OkHttpClient of its own, built on first use.
 */
public class DefaultDownloadEngine extends DownloadEngine {

    private OkHttpClient client;

    @Override
    protected synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
