// Stand-in for Huawei HMS's com.huawei.hms.support.api.push.HuaweiPush: the push API and its token
// request.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
    public static final Api PUSH_API = new Api();

    /** Result code of a token request on a client that is not connected or lacks PUSH_API. */
    private static final int RESULT_CLIENT_NOT_READY = -1;

    public static class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            boolean ready = client.isConnected() && client.hasApi(PUSH_API);
            return new PendingResult<>(new TokenResult(ready ? 0 : RESULT_CLIENT_NOT_READY));
        }
    }
}
