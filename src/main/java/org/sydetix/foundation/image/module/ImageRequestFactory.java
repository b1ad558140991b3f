/*
 * Builds ImageRequest values for three cases: blank, a local file with its key, and a local file
 * that can also be downloaded from one remote path. In the last case that path becomes the only
 * URL, and only when it is not empty.
 */
package org.sydetix.foundation.image.module;

public class ImageRequestFactory {

    public static ImageRequest createEmpty() {
        return new ImageRequest();
    }

    public static ImageRequest createLocal(String localPath, String cryptoKey) {
        ImageRequest image = new ImageRequest();
        image.localPath = localPath;
        image.cryptoKey = cryptoKey;
        return image;
    }

    /**
     * The third argument goes through setCdnPath, so it is the single URL the fetcher will try.
     */
    public static ImageRequest createWithOss(String localPath, String cryptoKey, String aliyuKey) {
        ImageRequest image = new ImageRequest();
        image.localPath = localPath;
        image.cryptoKey = cryptoKey;
        image.setCdnPath(aliyuKey);
        return image;
    }
}
