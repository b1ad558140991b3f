/*
 * Base request carrying uin, sessionId and deviceId, printed as fastjson JSON; the empty nested
 * subclass adds no fields.
 */
package org.sydetix.foundation.net.http.bean;

import com.alibaba.fastjson.JSON;

public abstract class ConfigNetworkRequest {
    public long uin;
    public long sessionId;
    public long deviceId;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static class GetMessageIpListReq extends ConfigNetworkRequest {
    }
}
