package org.sydetix.dao.shareauth.model;

/**
 * A third-party app's request to log in with this app: who asks (app id, name, icon, package),
 * the scope it asks for and the state to hand back. openId is the user's id for that app.
 */
public class AuthThirdObj {
    private String appId;
    private String appName;
    private String packageName;
    private String appIconUrl;
    private String scope;
    private String state;
    private String openId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpenId() {
        return openId;
    }
}
