/*
 * Serializable holder for an app's id, name and icon URL.
 */
package org.sydetix.foundation.net.http.bean;

import java.io.Serializable;

public class AuthAppInfo implements Serializable {
    public String appId;
    public String appName;
    public String appIconUrl;
}
