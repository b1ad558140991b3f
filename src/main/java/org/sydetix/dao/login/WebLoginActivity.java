/*
 * Confirms a web login for a token passed in the "data" Intent extra. onCreate binds views, reads
 * the token and schedules a five-minute timer. When the timer fires, the login and cancel buttons
 * are replaced by a rescan button and an error tip. Login either asks for a rescan when there is
 * no token, or sends the confirmation request and handles the result code. Success finishes with
 * result 1; an expired-token error shows the rescan state at once and cancels the timer; other
 * errors show a message and leave the screen open. onDestroy removes the pending timer.
 */
package org.sydetix.dao.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;

public class WebLoginActivity extends BaseActivity {
    @BindView(R.id.tv_login)
    TextView btnLogin;
    @BindView(R.id.tv_restart_scan)
    TextView btnScan;
    @BindView(R.id.tv_login_time_out)
    TextView tvErrorTip;
    @BindView(R.id.tv_cancel_login)
    TextView cancelLogin;
    /**
     * Read once in onCreate. It may be null or empty, which login handles with a dialog.
     */
    String loginToken;

    /**
     * Posted to the UI thread with a delay. It is cancelled on an expired-token response and in
     * onDestroy, so it never fires after the activity is gone.
     */
    Runnable tokenTimeoutTask = new Runnable() {
        @Override
        public void run() {
            showRescanPrompt();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        ButterKnife.bind(this);
        loginToken = getIntent().getStringExtra("data");
        // 5 * 60 * 1000 = 300000 ms, so the rescan prompt appears five minutes after the screen
        // opens.
        AndroidUtilities.runOnUIThread(tokenTimeoutTask, 5 * 60 * 1000);

    }

    @OnClick({R.id.tv_cancel_login, R.id.tvClose})
     public void close(){
        finish();
    }

    @OnClick({R.id.tv_login})
    public void login(){
        // Without a token no request is sent. The dialog's cancel closes the screen and its
        // confirm goes to the scanner.
        if(TextUtils.isEmpty(loginToken)){
            showConfirmDialog("", getString(R.string.not_web_token), getString(R.string.OK),
                    getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }, new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            toScanCodeActivity();
                        }
                    });
            return;
        }
        // The subscription is disposed on DESTROY, so a response that arrives after the activity
        // is destroyed never reaches handleLoginResponse.
        LoginManager.confirmWebLogin(loginToken).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::handleLoginResponse);
    }

    private void handleLoginResponse(RpcResponse rsp) {
        if (ErrorCode.SUCCESS.getErrorCode() == rsp.errorCode) {
            setResult(1);
            finish();
        } else if (AppConstants.REQUEST_TIMEOUT == rsp.errorCode) {
            showMessage(getString(R.string.RequestTimeout));
        } else if(ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode() == rsp.errorCode) {
            showRescanPrompt();
            // The prompt is already showing, so the pending timer is removed to keep it from
            // firing again.
            AndroidUtilities.cancelRunOnUIThread(tokenTimeoutTask);
        } else {
            showMessage(getString(R.string.NetworkBusy));
        }
    }

    @OnClick({R.id.tv_restart_scan})
    public void toScanCodeActivity() {
        // Opens the scanner by class name through AppIntent, then closes this screen so a new scan
        // starts fresh.
        Intent intent = new AppIntent("org.sydetix.dao.common.ScanCodeActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidUtilities.cancelRunOnUIThread(tokenTimeoutTask);
    }

    /**
     * Turns the screen into its expired state, where rescanning is the only forward action left.
     */
    private void showRescanPrompt() {
        btnLogin.setVisibility(View.GONE);
        cancelLogin.setVisibility(View.GONE);
        btnScan.setVisibility(View.VISIBLE);
        tvErrorTip.setVisibility(View.VISIBLE);
    }
}
