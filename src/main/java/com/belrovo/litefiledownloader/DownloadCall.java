package com.belrovo.litefiledownloader;

/**
 * One download created by FileDownloader.createTask: started with its listener, paused and
 * resumed (a resumed download goes on from the bytes already saved) or cancelled.
 */
public interface DownloadCall {

    void enqueue(DownloadListener listener);

    boolean isRunning();

    void pause();

    void resume();

    void cancel();
}
