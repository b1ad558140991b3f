/*
 * Drives the pending third-party login request held by ShareManager through one screen. onCreate
 * reads the request, shows the app, starts the oauth2 checkAppInfo call and wires the approve
 * button to getAuthCode. Both calls are built by oauth2() and params(), so they send the same uin,
 * device id, session id and app id. Every outcome ends in answer() or onBackPressed(). Each of
 * these sends an ApiIntents intent back to the asking app, clears the shared request and finishes.
 */
package org.sydetix.dao.shareauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.shareauth.model.AuthThirdObj;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.api.GameApi;
import org.sydetix.foundation.net.http.bean.AuthAppInfo;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.share.api.ApiIntents;
import org.sydetix.share.api.ShareManager;
import org.telegram.net.SocketManager;

/**
 * Shows which third-party app asks to log in with this app (its icon and name). Once the server
 * knows the app (oauth2 checkAppInfo), its name and icon replace the ones the request gave, and
 * approving gets a code for the user and that app (getAuthCode)
 * and hands it to the app; a refusal from the server answers with no code, and leaving the screen
 * with a cancel. Each answer drops the pending request.
 */
public class AuthLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request lives in ShareManager, not in the intent; when none is pending, for example
        // after an answer has cleared it, there is nothing to show, so the screen closes at once.
        final AuthThirdObj authObj = ShareManager.getInstance().getAuthObj();
        if (authObj == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_auth_login);
        initHeader(getString(R.string.AppName), true);
        ((TextView) findViewById(R.id.tv_auth_app_name)).setText(
                TextUtils.isEmpty(authObj.getAppName())
                        ? ShareManager.getInstance().getAppLabel(this, authObj.getPackageName()) : authObj.getAppName());
        // The name shown falls back to the package's app label when the request carries no name;
        // the server's name and icon overwrite both once checkAppInfo succeeds.
        ImageLoader.getInstance().display(this, authObj.getAppIconUrl(), (ImageView) findViewById(R.id.iv_auth_app_icon),
                R.drawable.default_user_icon);
        findViewById(R.id.btn_auth_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An errorCode of 0 means success and its data is the code; any other errorCode
                // sends an empty code. For example, errorCode 0 with data "abc" answers with
                // "abc", and errorCode 3 answers with "".
                oauth2().getAuthCode(params(authObj)).compose(HttpServiceFactory.getInstance().<BaseGameBean<String>>ioToMainTransformer())
                        .subscribe(new ConsumerObserver<BaseGameBean<String>>(new Consumer<BaseGameBean<String>>() {
                            @Override
                            public void accept(BaseGameBean<String> bean) throws Exception {
                                // The user may have left while the request was in flight; back
                                // already sent a cancel and cleared the request, so replying again
                                // would send the app a second answer.
                                if (AuthLoginActivity.this.isFinishing()) {
                                    return;
                                }
                                answer(ApiIntents.buildAuthResponse(authObj, bean.getErrorCode() == 0 ? bean.getData() : ""));
                            }
                        }));
            }
        });
        // Runs as soon as the screen opens; a non-zero errorCode refuses at once with an empty
        // code and closes the screen.
        oauth2().checkAppInfo(params(authObj)).compose(HttpServiceFactory.getInstance().<BaseGameBean<AuthAppInfo>>ioToMainTransformer())
                .subscribe(new ConsumerObserver<BaseGameBean<AuthAppInfo>>(new Consumer<BaseGameBean<AuthAppInfo>>() {
                    @Override
                    public void accept(BaseGameBean<AuthAppInfo> bean) throws Exception {
                        if (bean.getErrorCode() != 0) {
                            answer(ApiIntents.buildAuthResponse(authObj, ""));
                        } else {
                            ((TextView) findViewById(R.id.tv_auth_app_name)).setText(bean.getData().appName);
                            ImageLoader.getInstance().display(AuthLoginActivity.this, bean.getData().appIconUrl,
                                    (ImageView) findViewById(R.id.iv_auth_app_icon), R.drawable.default_user_icon);
                            // The approve button is enabled only here, after the server has
                            // accepted the app.
                            findViewById(R.id.btn_auth_login).setEnabled(true);
                        }
                    }
                }));
    }

    /**
     * Builds a service against ConfigRefresher's current oauth2 URL on every call instead of
     * keeping one.
     */
    private static GameApi oauth2() {
        return HttpServiceFactory.getInstance().createApiService(ConfigRefresher.getOauth2Url());
    }

    /**
     * The same four fields go to both checkAppInfo and getAuthCode; the ids are sent as strings
     * and appId as given by the request.
     */
    private static Map<String, Object> params(AuthThirdObj authObj) {
        Map<String, Object> params = new HashMap<>();
        params.put("uin", String.valueOf(UserManager.getInstance().getCurrentUin()));
        params.put("deviceId", String.valueOf(SocketManager.getInstance().getDeviceId()));
        params.put("sessionId", String.valueOf(SocketManager.getInstance().getSessionId()));
        params.put("appId", authObj.getAppId());
        return params;
    }

    /** Hands the answer to the asking app and drops the pending request. */
    private void answer(Intent reply) {
        startActivity(reply);
        // Clearing after the reply means a later onBackPressed finds no request and sends no
        // cancel on top of the answer.
        ShareManager.getInstance().clearAuthObj();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reads the shared request again instead of using onCreate's copy, so a request already
        // answered (and cleared) gets no cancel; the screen still closes either way.
        AuthThirdObj authObj = ShareManager.getInstance().getAuthObj();
        if (authObj != null) {
            startActivity(ApiIntents.buildAuthCancel(authObj));
            ShareManager.getInstance().clearAuthObj();
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item counts as back, so leaving through it also sends the cancel.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
