// Stand-in for Huawei HMS's com.huawei.hms.support.api.push.TokenResult: the answer to a token
// request (HMS hands the token itself to the app's push receiver).
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final TokenResp tokenRes;

    public TokenResult(int retCode) {
        tokenRes = new TokenResp(retCode);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    public static class TokenResp {
        private final int retCode;

        TokenResp(int retCode) {
            this.retCode = retCode;
        }

        /** 0 when the request was accepted. */
        public int getRetCode() {
            return retCode;
        }
    }
}
