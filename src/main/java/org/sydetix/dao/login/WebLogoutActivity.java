/*
 * Ends the account's web session after the user confirms in a dialog. The logout request shows a
 * loading indicator until the response arrives. Success finishes with result 2. A timeout or any
 * other error shows a toast and keeps the screen open, so the user can try again.
 */
package org.sydetix.dao.login;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AppConstants;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;

public class WebLogoutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_logout);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tvClose})
    public void close(){
        finish();
    }

    @OnClick({R.id.tv_log_out})
    public void logOut(){
        // The title is empty. Cancel only closes the dialog, and no request is sent.
        showConfirmDialog("", getString(R.string.confirm_web_log_out), getString(R.string.OK),
                getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        dismissConfirmDialog();
                    }
                }, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is closed before the request, so the loading indicator is not
                        // behind it.
                        dismissConfirmDialog();
                        requestWebLogout();
                    }
                });

    }

    private void requestWebLogout() {
        showLoading("");
        // Bound to DESTROY, so a late response is dropped instead of touching a destroyed
        // activity.
        LoginManager.forceWebLogout().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::handleLogoutResponse);
    }

    private void handleLogoutResponse(RpcResponse rsp) {
        // Runs first on every branch, so the loader never stays up after a response.
        hideLoading();
        if (rsp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            // Result 2 tells the caller the logout went through. The timeout and error branches
            // set no result.
            setResult(2);
            finish();
        } else if (AppConstants.REQUEST_TIMEOUT == rsp.errorCode) {
            Toast.makeText(WebLogoutActivity.this, getString(R.string.network_req_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(WebLogoutActivity.this, getString(R.string.NetworkError), Toast.LENGTH_SHORT).show();
        }
    }
}
