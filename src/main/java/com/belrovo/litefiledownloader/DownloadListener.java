package com.belrovo.litefiledownloader;

/**
 * Callbacks for the lifecycle of one download; each receives the request it concerns, and onFailed
 * also receives the exception that ended it.
 */
public interface DownloadListener {

    /**
     * 下载取消
     *
     * @param downloadRequest
     */
    void onCancel(DownloadRequest downloadRequest);

    /**
     * 下载暂停
     *
     * @param downloadRequest
     */
    void onPause(DownloadRequest downloadRequest);

    /**
     * 下载重启
     *
     * @param downloadRequest
     */
    void onRestart(DownloadRequest downloadRequest);

    /**
     * 下载开始
     *
     * @param downloadRequest
     */
    void onStart(DownloadRequest downloadRequest);

    /**
     * 下载结束
     *
     * @param downloadRequest
     */
    void onFinished(DownloadRequest downloadRequest);

    /**
     * 下载出错
     *
     * @param downloadRequest
     * @param e
     */
    void onFailed(DownloadRequest downloadRequest, Exception e);

    /**
     * 下载中
     *
     * @param downloadRequest
     * @param progress
     */
    void onProgress(DownloadRequest downloadRequest, long progress, long finished);
}
