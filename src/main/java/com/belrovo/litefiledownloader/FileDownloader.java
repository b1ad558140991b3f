/*
 * Holds the download client configuration and hands out download tasks. A Builder fills every
 * setting with a default, and build() copies those values into the client's final fields.
 * createTask then wraps a request in a DownloadTask that shares the client's engine and task
 * policy. The default save directory is worked out once, when the class is first loaded, from the
 * external storage state.
 */
package com.belrovo.litefiledownloader;

import android.os.Environment;

import com.belrovo.litefiledownloader.policy.DefaultRetryPolicy;
import com.belrovo.litefiledownloader.policy.DefaultTaskPolicy;
import com.belrovo.litefiledownloader.policy.RetryPolicy;
import com.belrovo.litefiledownloader.policy.TaskPolicy;
import com.belrovo.litefiledownloader.engine.DefaultDownloadEngine;
import com.belrovo.litefiledownloader.engine.DownloadEngine;

import java.io.File;

/**
 * 下载客户端
 */

public class FileDownloader {
    /**
     * 下载调度器
     */
    final DownloadDispatcher dispatcher;

    /**
     * 下载线程数
     */
    final int threadCount;

    /**
     * 下载文件保存的地址
     */
    final String savePath;

    /**
     * 超时时间
     */
    final int timeout;

    /**
     * 下载引擎
     */
    final DownloadEngine engine;

    /**
     * 任务调度策略
     */
    final TaskPolicy taskPolicy;

    /**
     * 重试次数
     */
    final int maxRetries;

    /**
     * 重试策略
     */
    final RetryPolicy retryPolicy;

    DownloadDispatcher getDispatcher() {
        return dispatcher;
    }

    public DownloadCall createTask(DownloadRequest request) {
        // Every task gets its own object from retryPolicy.create(), so retry state is not shared
        // between tasks. The engine and the task policy are shared by all tasks.
        return new DownloadTask(this, engine, retryPolicy.create(), taskPolicy, request);
    }

    /**
     * The constructor only copies the builder's fields. A later change to the builder has no
     * effect on a client that is already built.
     */
    FileDownloader(Builder builder) {
        dispatcher = builder.dispatcher;
        savePath = builder.savePath;
        threadCount = builder.threadCount;
        engine = builder.engine;
        taskPolicy = builder.taskPolicy;
        timeout = builder.timeout;
        maxRetries = builder.maxRetries;
        retryPolicy = builder.retryPolicy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        DownloadDispatcher dispatcher;
        int threadCount;
        String savePath;
        int timeout;
        DownloadEngine engine;
        TaskPolicy taskPolicy;
        int maxRetries;
        RetryPolicy retryPolicy;

        /**
         * The defaults are one thread, a timeout of 200, two retries, and the default engine, task
         * and retry policies. Only the engine can be replaced, through setEngine.
         */
        public Builder(){
            dispatcher = new DownloadDispatcher();
            //默认下载单线程
            threadCount = 1;
            // Reading this static field first runs FileDownloader's static initializer, so the
            // value is already set here. It is the "fileDownload" folder under external storage,
            // or an empty string.
            savePath = FileDownloader.saveDirectory;
            timeout = 200;
            engine = new DefaultDownloadEngine();
            taskPolicy = new DefaultTaskPolicy();
            maxRetries = 2;
            retryPolicy = new DefaultRetryPolicy();
        }


        public Builder setEngine(DownloadEngine engine) {
            this.engine = engine;
            return this;
        }

        public FileDownloader build() {
            return new FileDownloader(this);
        }
    }

    private static String saveDirectory = "";

    static {
        // The path is set when external storage is mounted, or when it cannot be removed. In every
        // other case saveDirectory stays empty, and builders get an empty savePath.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fileDownload" + File.separator;
        }
    }
}
