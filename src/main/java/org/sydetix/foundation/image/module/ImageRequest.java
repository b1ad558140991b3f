/*
 * Describes one image to show: its path on disk, the key to decrypt it, the download URLs to try
 * in the order they were set, and an optional callback told how the download went.
 */
package org.sydetix.foundation.image.module;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片的bean
 */

public class ImageRequest {
    public String localPath;//本地图片地址
    public String cryptoKey;//秘钥
    public DownloadCallback callback;
    /**
     * Filled by setCdnPath and setOssPath in call order, which is the order the fetcher tries
     * them. Calling a setter twice adds a second entry.
     */
    List<String> urls = new ArrayList<>();
    private String cdnPath;
    private String ossPath;

    public ImageRequest() {

    }

    public void setCdnPath(String aliyunCdnPath) {
        cdnPath = aliyunCdnPath;
        // A null or empty path is stored but not added as a download URL.
        if (!TextUtils.isEmpty(aliyunCdnPath)) {
            urls.add(aliyunCdnPath);
        }
    }

    public void setOssPath(String aliyunOssPath) {
        ossPath = aliyunOssPath;
        if (!TextUtils.isEmpty(aliyunOssPath)) {
            urls.add(aliyunOssPath);
        }
    }

    /**
     * Returns the live list, so a caller's changes alter this request's URLs.
     */
    public List<String> getUrls() {
        return urls;
    }

    public void setCallback(DownloadCallback downLoadCallback) {
        callback = downLoadCallback;
    }

    /**
     * Callback that ignores both outcomes.
     */
    public static class NoOpCallback implements DownloadCallback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Exception exception) {

        }
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure(Exception exception);
    }

}
