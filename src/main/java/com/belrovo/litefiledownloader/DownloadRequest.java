/*
 * Immutable request built through Builder: each setter stores one field and returns the same
 * builder for chaining, and build() hands the builder to the private constructor, which copies the
 * fields and fills in a missing or empty file name.
 */
package com.belrovo.litefiledownloader;

/**
 * What to download and where to: the file is saved as savePath + fileName. Without a file name
 * the last segment of the URL path is used.
 */
public final class DownloadRequest {

    private final String url;
    private final String savePath;
    private final String fileName;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        savePath = builder.savePath;
        // An explicit name is kept as given; a null or empty one falls back to nameFromUrl, which
        // needs a non-null url, so build() with neither a name nor a url throws a
        // NullPointerException.
        fileName = builder.fileName == null || builder.fileName.isEmpty() ? nameFromUrl(builder.url) : builder.fileName;
    }

    /**
     * "http://host/dir/app.apk?v=2" gives "app.apk".
     */
    private static String nameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // With no '/' lastIndexOf gives -1, so the whole path is returned; a URL ending in '/'
        // gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        String url;
        String savePath;
        String fileName;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
