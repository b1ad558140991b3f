package org.sydetix.dao.shareauth.model;

import org.telegram.sgnet.SGMediaObject;

/**
 * A shared image as previewed in the forward confirmation: raw bytes, or else shareImage.imageUrl.
 */
public class ShareImageObject {
    public byte[] imageBytes;
    public SGMediaObject.ShareImage shareImage;
}
