package org.sydetix.dao.shareauth.model;

import org.telegram.sgnet.SGMediaObject;

/**
 * An image shared in by a third-party app: raw image bytes, or a path in image.imageUrl.
 */
public class ShareImageObj extends ShareObjBase {
    public final byte[] imageData;
    public SGMediaObject.ShareImage image;

    public ShareImageObj(String packageName, String appId, String transaction, byte[] imageData) {
        super(packageName, appId, transaction);
        this.imageData = imageData;
    }
}
