/*
 * Lets a user ask for the bean reward feature to be opened for a group dialog. onCreate reads
 * dialogId and ownerId from the intent, then fetchRewardApplyStatus asks the server for the
 * current application state and sets the apply button to match. Tapping the button calls
 * clickApply, which submits the application and closes the screen on success. Both requests call
 * showLoading before sending and hideLoading first thing in their callback, so each pair must stay
 * matched.
 */
package org.sydetix.dao.dialogs.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.telegram.sgnet.ErrorCode;

public class ApplyOpenRewardActivity extends BaseActivity {
    @BindView(R.id.btn_apply_open)
    Button btnApply;

    /**
     * Both ids fall back to 0 when the intent lacks the extra, and that 0 is sent as is in the
     * requests below.
     */
    private long dialogId;
    private long ownerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_open_reward);
        ButterKnife.bind(this);

        // Extras must be read before the status fetch, since fetchRewardApplyStatus sends
        // dialogId.
        readIntentExtras();
        initHeader(getString(R.string.bean_reward), true);
        fetchRewardApplyStatus();
    }

    private void readIntentExtras() {
        this.dialogId = getIntent().getLongExtra("dialogId", 0);
        this.ownerId = getIntent().getLongExtra("ownerId", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the screen, yet every item, home included, still falls through to the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared right-side header menu and swaps its icon for the help icon;
        // onOptionsItemSelected has no branch for that item, so its taps reach only the
        // superclass.
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem menuItem = menu.findItem(R.id.toolbar_right_icon);
        menuItem.setIcon(R.drawable.ic_card_help);
        return super.onCreateOptionsMenu(menu);
    }

    public void fetchRewardApplyStatus(){
        showLoading();
        GoldenBeanActions.requestGroupRewardApplyStatus(dialogId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                // A null response is treated as a network failure and shows the generic busy
                // message.
                if (response == null){
                    showMessage(getString(R.string.NetworkBusy));
                } else {
                    // The cast assumes this request's callback delivers the status response type;
                    // any other subtype would throw ClassCastException.
                    XLGoldenBeanNetworkResponse.GetGroupRewardApplyStatusResp resp = (XLGoldenBeanNetworkResponse.GetGroupRewardApplyStatusResp)response;
                    if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()){
                        // Status 1 and 3 disable the button with different labels. Status 4 only
                        // shows a hard-coded message, and like any other status it leaves the
                        // button enabled and clickable.
                        if (resp.handleStatus == 1) {
                            btnApply.setEnabled(false);
                            btnApply.setText(getString(R.string.process_apply));
                        } else if (resp.handleStatus == 3){
                            btnApply.setEnabled(false);
                            btnApply.setText(getString(R.string.reward_was_open));
                        } else if (resp.handleStatus == 4){
                            showMessage("您的请求被拒绝");
                        }
                    } else {
                        // Falls back to the generic busy text when the server sends an empty or
                        // null error message.
                        if (TextUtils.isEmpty(resp.errorMessage)){
                            showMessage(getString(R.string.NetworkBusy));
                        } else {
                            showMessage(resp.errorMessage);
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.btn_apply_open})
    public void clickApply(){
        showLoading();
        GoldenBeanActions.applyGroupRewardFunction(ownerId, dialogId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                if (response == null){
                    showMessage(getString(R.string.NetworkBusy));
                } else {
                    XLGoldenBeanNetworkResponse.ApplyGroupRewardFunctionResp resp = (XLGoldenBeanNetworkResponse.ApplyGroupRewardFunctionResp)response;
                    if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()){
                        // The toast uses the application context, so it still shows after this
                        // activity has finished.
                        finish();
                        Toast.makeText(SGApplication.getInstance(), getString(R.string.apply_success_wait_process), Toast.LENGTH_SHORT).show();
                    }else {
                        if (TextUtils.isEmpty(resp.errorMessage)){
                            showMessage(getString(R.string.NetworkBusy));
                        } else {
                            showMessage(resp.errorMessage);
                        }
                    }
                }
            }
        });
    }
}
