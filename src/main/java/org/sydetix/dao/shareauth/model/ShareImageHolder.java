package org.sydetix.dao.shareauth.model;

/**
 * Carries a shared image to the forward confirmation.
 */
public class ShareImageHolder {
    public ShareImageObject imageObject;
}
