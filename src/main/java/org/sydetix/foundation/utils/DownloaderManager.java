/*
 * Wraps a single shared file downloader whose engine reuses the HTTP client from
 * HttpServiceFactory, so downloads share that client's settings. Callers either pass a directory
 * and a file name, or a full path that is split into both; in either case a request is built,
 * enqueued with the listener, and the call is returned. The nested listener has empty methods so
 * callers can override only the events they need.
 */
package org.sydetix.foundation.utils;

import com.belrovo.litefiledownloader.DownloadListener;
import com.belrovo.litefiledownloader.FileDownloader;
import org.sydetix.foundation.net.http.HttpServiceFactory;

import java.io.File;

import okhttp3.OkHttpClient;

public class DownloaderManager {


    FileDownloader client;

    /**
     * Private; the single instance is created through InstanceHolder.
     */
    private DownloaderManager() {
        client = FileDownloader.newBuilder()
                .setEngine(new OkHttpClientConfig())//引擎，OKHTTP的引擎。
                .build();
    }

    public static DownloaderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Enqueues at once and returns the call, so progress and results reach only the listener
     * passed here.
     */
    public com.belrovo.litefiledownloader.DownloadCall download(String url, String savePath, String fileName, SampleDownLoadListener downLoadListener) {
        com.belrovo.litefiledownloader.DownloadRequest request = com.belrovo.litefiledownloader.DownloadRequest.newBuilder()
                .setUrl(url)//下载连接
                .setSavePath(savePath)//保存路径
                .setFileName(fileName)//另存
                .build();
        com.belrovo.litefiledownloader.DownloadCall task = client.createTask(request);
        task.enqueue(downLoadListener);
        return task;
    }

    /**
     * Example with separator "/": "/sdcard/a/b.apk" gives i = 9, saveName "b.apk" and savePath
     * "/sdcard/a/", which keeps the trailing separator.
     */
    public com.belrovo.litefiledownloader.DownloadCall downloadToPath(String url, String filePath, SampleDownLoadListener downLoadListener) {
        String saveName = "";
        String savePath = filePath;
        int i = filePath.lastIndexOf(File.separator);
        // If there is no separator, or the path ends with one, the name stays empty and the whole
        // string is used as the save path.
        if (i > -1 && i < (filePath.length() - 1)) {
            saveName = filePath.substring(i + 1);
            savePath = filePath.substring(0, i + 1);
        }
        return download(url, savePath, saveName, downLoadListener);
    }


    /**
     * Class initialization creates INSTANCE once, on the first getInstance call.
     */
    static class InstanceHolder {
        static final DownloaderManager INSTANCE = new DownloaderManager();
    }


    /**
     * Every callback is empty, so subclasses override only the events they care about.
     */
    public static class SampleDownLoadListener implements DownloadListener {

        @Override
        public void onStart(com.belrovo.litefiledownloader.DownloadRequest downloadRequest) {


        }

        @Override
        public void onProgress(com.belrovo.litefiledownloader.DownloadRequest downloadRequest, long progress, long total) {


        }

        @Override
        public void onPause(com.belrovo.litefiledownloader.DownloadRequest downloadRequest) {


        }

        @Override
        public void onRestart(com.belrovo.litefiledownloader.DownloadRequest downloadRequest) {


        }

        @Override
        public void onFinished(com.belrovo.litefiledownloader.DownloadRequest downloadRequest) {


        }

        @Override
        public void onCancel(com.belrovo.litefiledownloader.DownloadRequest downloadRequest) {


        }

        @Override
        public void onFailed(com.belrovo.litefiledownloader.DownloadRequest downloadRequest, Exception e) {


        }
    }


    /**
     * Supplies the downloader with the shared client instead of building its own.
     */
    class OkHttpClientConfig extends com.belrovo.litefiledownloader.engine.DownloadEngine {

        @Override
        protected OkHttpClient getClient() {
            return HttpServiceFactory.getInstance().getClient();
        }
    }


}
