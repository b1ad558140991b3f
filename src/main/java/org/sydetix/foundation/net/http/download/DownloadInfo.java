/*
 * Holds one download's source URL and destination path plus mutable progress and total byte
 * counts, where a total of -1 marks an unknown length and hides progress.
 */
package org.sydetix.foundation.net.http.download;

public class DownloadInfo {
    //下载文件的URL地址
    private String url;
    //下载文件保存到本地的全路径名
    private String filePath;
    //已下载的长度
    private long progress;
    //下载文件的总长度
    private long totalLength;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getProgress() {
        // With totalLength -1 this reports 0 whatever was set, e.g. a stored progress of 500 reads
        // as 0.
        return totalLength == -1 ? 0 : progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean hasTotalLength() {
        return totalLength != -1;
    }

    public boolean isFinished() {
        // Compares the counts directly, so a total of 100 counts as finished only once progress is
        // exactly 100.
        return totalLength == progress;
    }
}
