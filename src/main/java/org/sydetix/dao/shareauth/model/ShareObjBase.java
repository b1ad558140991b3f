package org.sydetix.dao.shareauth.model;

/**
 * Content shared in by a third-party app, with what is needed to answer it: the app's package,
 * its app id and the transaction id of its request.
 */
public class ShareObjBase {
    private final String packageName;
    private final String appId;
    private final String transaction;

    public ShareObjBase(String packageName, String appId, String transaction) {
        this.packageName = packageName;
        this.appId = appId;
        this.transaction = transaction;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getTransaction() {
        return transaction;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{packageName='" + packageName + "', appId='" + appId
                + "', transaction='" + transaction + "'}";
    }
}
