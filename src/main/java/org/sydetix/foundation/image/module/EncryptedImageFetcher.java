/*
 * Supplies image bytes to Glide for one ImageRequest. When the local file is missing, the
 * request's URLs are tried in order, and each is streamed to a temporary file that is renamed into
 * place only if at least one byte arrived. The request's callback is told how that download went.
 * The local file is then opened and decrypted when a key is set. The opened stream is kept so
 * cleanup() can close it. cancel() only stops a load that has not started yet.
 */
package org.sydetix.foundation.image.module;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.Priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;

/**
 * 提取图片
 */
public class EncryptedImageFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {
    private ImageRequest request;
    /**
     * Set by cancel() and checked once before loading, so a download already under way is not
     * interrupted.
     */
    private boolean cancelled;
    /**
     * Last stream handed to Glide. cleanup() closes it and clears it.
     */
    private InputStream stream;
    /**
     * Replaced on every download attempt and cleaned up at the end of that attempt.
     */
    private HttpUrlFetcher urlFetcher;

    @Override
    public InputStream loadData(Priority priority) throws  Exception {
        return loadStream(priority);
    }

    EncryptedImageFetcher(ImageRequest request) {
        this.request = request;
    }

    /**
     * After cancel(), this returns null without touching disk or network. The opened stream is
     * kept so that cleanup() can close it.
     */
    public InputStream loadStream(Priority priority) throws  Exception {
        if (cancelled) {
            return null;
        } else {
            stream = loadImage(request);
            return stream;
        }
    }

    /**
     * Returns true only when the body was non-empty and the rename onto localPath worked. An empty
     * body deletes the temp file and returns false. Network or write errors propagate to
     * loadImage, which leaves any partial temp file behind.
     */
    private boolean downloadToFile(String urlStr, String localPath) throws Exception {
        boolean isSuccess = false;
        LogUtils.log("开始下载：" + urlStr);
        urlFetcher = new HttpUrlFetcher(new com.bumptech.glide.load.model.GlideUrl(urlStr));
        InputStream is = urlFetcher.loadData(Priority.NORMAL);
        // Writing beside the target, e.g. "/x/a.jpg.temp" for "/x/a.jpg", keeps a half-written
        // body from ever sitting at the final path.
        String tmpPath = localPath + ".temp";
        boolean available = false;
        try {
            OutputStream stream = new FileOutputStream(tmpPath, false);
            try {
                byte[] bytes = new byte[4096];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    stream.write(bytes, 0, len);
                    // Stays false for a zero-byte response, which is then treated as a failed
                    // download.
                    available = true;
                }
                stream.flush();
            } finally {
                FileUtils.closeQuietly(stream);
            }
        } finally {
            FileUtils.closeQuietly(is);
            // Releases the connection after each attempt, even when copying threw.
            urlFetcher.cleanup();
        }

        if (!available) {
            FileUtils.deleteFile(tmpPath);
        } else {
            File tmpFile = new File(tmpPath);
            File desFile = new File(localPath);
            isSuccess = tmpFile.renameTo(desFile);
        }
        return isSuccess;
    }

    /**
     * Returns null when localPath is a directory or the file cannot be opened. Download errors go
     * to the callback, not to Glide.
     */
    private InputStream loadImage(ImageRequest request) {
        InputStream is;

        boolean isSuccess = false;
        Exception exception = null;
        String successUrl = "";
        // An existing file is reused without contacting any URL and without calling the callback.
        if (!FileUtils.exists(request.localPath)) {
            List<String> urls = request.getUrls();
            for (String url : urls) {
                // Holds the last URL tried, for the failure message when no exception was caught.
                // With no URLs it stays "".
                successUrl = url;
                try {
                    isSuccess = downloadToFile(url, request.localPath);
                } catch (Exception e) {
                    LogUtils.log("下载：" + url + " 异常 \n" + e.getMessage() + "\n" + Log.getStackTraceString(e));
                    exception = e;
                }
                // Stops at the first URL that produced a file. Later URLs are only fallbacks.
                if (isSuccess) break;
            }

            if (request.callback != null) {
                if (isSuccess) {
                    request.callback.onSuccess();
                } else {
                    // A download that returned false without throwing (empty body or failed
                    // rename) is reported as a FileNotFoundException naming the last URL.
                    // Otherwise the last caught exception is passed on.
                    if (exception == null) {
                        exception = new FileNotFoundException("下载服务器图片内容异常, url: " + successUrl);
                    }

                    request.callback.onFailure(exception);
                }
            }
        }

        // Reached even after a failed download. With no key, a missing file makes FileInputStream
        // throw FileNotFoundException, which is logged and turned into null.
        File image = new File(request.localPath);
        if (image.isDirectory()) {
            LogUtils.log("显示的图片异常，图片地址是一个目录: " + request.localPath);
            is = null;
        } else {
            try {
                // A null or empty key means the file is read as stored, without decryption.
                if (!TextUtils.isEmpty(request.cryptoKey)) {
                    is = IsaacCipher.decryptToInputStream(request.cryptoKey, image);
                } else {
                    is = new FileInputStream(request.localPath);
                }
            } catch (FileNotFoundException e) {
                LogUtils.log(e.getMessage() + "\n" + Log.getStackTraceString(e));
                is = null;
            }
        }
        return is;
    }

    @Override
    public void cleanup() {
        // Nulls the field after closing, so a second call does nothing.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                stream = null;
            }
        }
    }

    @Override
    public String getId() {
        // Glide keys its cache on this, so requests with the same local path share cached results
        // whatever their URLs or key.
        return request.localPath;
    }

    @Override
    public void cancel() {
        // Only a loadStream call that has not begun yet sees this flag.
        cancelled = true;
    }
}
