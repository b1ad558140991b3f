package org.sydetix.dao.shareauth.model;

import org.telegram.sgnet.SGMediaObject;

/**
 * An image to send into a chat: raw bytes, or else the file named by imageInfo.imageUrl.
 */
public class ShareImage {
    public byte[] imageBytes;
    public SGMediaObject.ShareImage imageInfo;
}
