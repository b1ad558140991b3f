/*
 * Parses once, in the constructor: the three raw entries are copied, then a non-empty result is
 * split on '&' and each pair at its first '=' to fill the three parsed fields, which stay null
 * when their key is absent.
 */
package org.sydetix.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map AuthTask.authV2 returns: resultStatus and memo, and result, a "key=value&key=value"
 * string that carries result_code ("200" when authorized), auth_code and user_id. With
 * removeBrackets, the double quotes around each value are dropped.
 */
public class AuthResult {
    private final String resultStatus;
    private final String result;
    private final String memo;
    private String resultCode;
    private String authCode;
    private String alipayUserId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null, and the parsing below is skipped.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Pairs without '=' or with an empty key (index 0) are skipped.
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Only the first '=' splits, so a value may itself contain '='.
            String value = pair.substring(index + 1);
            // Example: result_code="200" gives 200 with removeBrackets and "200" with its quotes
            // without it; the length check leaves a lone quote as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Other keys are ignored, and a repeated key keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                alipayUserId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }
}
