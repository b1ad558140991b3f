/*
 * Pairs the shared text with the sender's package, app id and transaction that ShareObjBase keeps;
 * all are fixed at construction.
 */
package org.sydetix.dao.shareauth.model;

import org.telegram.sgnet.SGMediaObject;

/**
 * Text shared in by a third-party app.
 */
public class ShareTextObj extends ShareObjBase {
    public final SGMediaObject.ShareText shareText;

    public ShareTextObj(String packageName, String appId, String transaction, SGMediaObject.ShareText shareText) {
        super(packageName, appId, transaction);
        this.shareText = shareText;
    }
}
