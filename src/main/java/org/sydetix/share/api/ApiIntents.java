/*
 * Builds the explicit reply intents sent back to a third-party app after a login-authorization or
 * share request. Each one targets packageName + ".sgapi.SGEntryActivity" in the requester's
 * package; for example "com.example.app" gives
 * com.example.app/com.example.app.sgapi.SGEntryActivity. Each carries ACTION_SEND, NEW_TASK, a
 * fixed token key and a command type: 10002 for auth and 10001 for share. The outcome travels in
 * the "sgapi_baseresp_errcode" extra, together with any result fields.
 */
package org.sydetix.share.api;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

import org.sydetix.dao.shareauth.model.AuthThirdObj;
import org.sydetix.dao.shareauth.model.ShareObjBase;

public class ApiIntents {
    private static ComponentName buildComponent(String packageName) {
        return new ComponentName(packageName, packageName + ".sgapi.SGEntryActivity");
    }

    private static Intent baseIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
        intent.putExtra("sgapi_command_type", 10002);
        return intent;
    }

    /**
     * An empty or null auth code yields error code -4 with no other fields. Otherwise the code is
     * 0, with the token, the device's default language and country, an empty URL, and the caller's
     * state and open id echoed back.
     */
    public static Intent buildAuthResponse(AuthThirdObj thirdObj, String authCode) {
        ComponentName cn = buildComponent(thirdObj.getPackageName());
        Intent intent = baseIntent();
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(authCode)) {
            bundle.putInt("sgapi_baseresp_errcode", -4);
        } else {
            bundle.putString("sgapi_sendauth_resp_token", authCode);
            bundle.putInt("sgapi_baseresp_errcode", 0);
            bundle.putString("sgapi_sendauth_resp_lang", Locale.getDefault().getLanguage());
            bundle.putString("sgapi_sendauth_resp_country", Locale.getDefault().getCountry());
            bundle.putString("sgapi_sendauth_resp_url", "");
            bundle.putString("sgapi_sendauth_resp_state", thirdObj.getState());
            bundle.putString("sgapi_baseresp_openid", thirdObj.getOpenId());
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Cancelling an auth request reports error code -2 with no other fields.
     */
    public static Intent buildAuthCancel(AuthThirdObj thirdObj) {
        ComponentName cn = buildComponent(thirdObj.getPackageName());
        Intent intent = baseIntent();
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putInt("sgapi_baseresp_errcode", -2);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Share replies carry the request's transaction only when it is non-empty, so each reply names
     * the request it answers.
     */
    private static Intent baseShareIntent(ShareObjBase shareObjBase) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
        intent.putExtra("sgapi_command_type", 10001);
        if (!TextUtils.isEmpty(shareObjBase.getTransaction())) {
            intent.putExtra("sgapi_baseresp_transaction", shareObjBase.getTransaction());
        }
        return intent;
    }

    /**
     * Success carries code 0 and cancel carries -2, the same codes the auth replies use.
     */
    public static Intent buildShareSuccess(ShareObjBase shareObjBase) {
        ComponentName cn = buildComponent(shareObjBase.getPackageName());
        Intent intent = baseShareIntent(shareObjBase);
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putInt("sgapi_baseresp_errcode", 0);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent buildShareCancel(ShareObjBase shareObjBase) {
        ComponentName cn = buildComponent(shareObjBase.getPackageName());
        Intent intent = baseShareIntent(shareObjBase);
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putInt("sgapi_baseresp_errcode", -2);
        intent.putExtras(bundle);
        return intent;
    }
}
