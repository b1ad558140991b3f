package org.sydetix.dao.shareauth.model;

/**
 * A video file shared in by a third-party app.
 */
public class ShareVideoObj extends ShareObjBase {
    public final String videoPath;

    public ShareVideoObj(String packageName, String appId, String transaction, String videoPath) {
        super(packageName, appId, transaction);
        this.videoPath = videoPath;
    }
}
