package org.sydetix.dao.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;

/**
 * Explains how to use the app on a web browser or PC: open the web page there and scan its QR
 * code. The button opens the scanner, which leads to WebLoginActivity for a web QR code. While a
 * web session is live (the server's web login status), WebLogoutActivity opens instead.
 */
public class WebPcDescriptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pc_descript);
        initHeader(getString(R.string.web_pc_login), true);
        findViewById(R.id.btn_web_pc_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new AppIntent("org.sydetix.dao.common.ScanCodeActivity"));
                finish();
            }
        });
        LoginManager.getWebLoginStatus().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::handleStatusResponse);
    }

    private void handleStatusResponse(RpcResponse rsp) {
        if (rsp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            startActivity(new AppIntent("org.sydetix.dao.login.WebLogoutActivity"));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
