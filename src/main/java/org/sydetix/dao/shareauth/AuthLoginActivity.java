package org.sydetix.dao.shareauth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.shareauth.model.AuthThirdObj;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.share.api.ApiIntents;
import org.sydetix.share.api.ShareManager;

/**
 * Shows which third-party app asks to log in with this app (its icon and name). Leaving the screen
 * answers the app with a cancel and drops the pending request.
 */
public class AuthLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthThirdObj authObj = ShareManager.getInstance().getAuthObj();
        if (authObj == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_auth_login);
        initHeader(getString(R.string.AppName), true);
        ((TextView) findViewById(R.id.tv_auth_app_name)).setText(
                TextUtils.isEmpty(authObj.getAppName())
                        ? ShareManager.getInstance().getAppLabel(this, authObj.getPackageName()) : authObj.getAppName());
        ImageLoader.getInstance().display(this, authObj.getAppIconUrl(), (ImageView) findViewById(R.id.iv_auth_app_icon),
                R.drawable.default_user_icon);
    }

    @Override
    public void onBackPressed() {
        AuthThirdObj authObj = ShareManager.getInstance().getAuthObj();
        if (authObj != null) {
            startActivity(ApiIntents.buildAuthCancel(authObj));
            ShareManager.getInstance().clearAuthObj();
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
