/*
 * Confirms closing a group's store. ApplyOpenStoreActivity opens it with dialogId, dayNum and
 * closeFlag. When closeFlag is true, the screen fetches the store application status and labels
 * the confirm button, and clicking it sends the close request. When closeFlag is false, only the
 * second panel and a dismiss button are shown, and a click just finishes.
 */
package org.sydetix.dao.dialogs.mall;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.telegram.sgnet.ErrorCode;

public class CloseStoreConfirmActivity extends BaseActivity {
    @BindView(R.id.lv_one)
    LinearLayout lvOne;

    @BindView(R.id.lv_two)
    LinearLayout lvTwo;

    @BindView(R.id.confirm)
    Button btn;

    private long dialogId;
    /**
     * Defaults apply when the extras are absent: dialogId 0, dayNum 1 and closeFlag true.
     */
    private int dayNum;
    private boolean closeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_store);
        ButterKnife.bind(this);
        initHeader("关闭商店", true);
        dialogId = getIntent().getLongExtra("dialogId", 0);
        dayNum = getIntent().getIntExtra("dayNum", 1);
        closeFlag = getIntent().getBooleanExtra("closeFlag", true);

        // closeFlag picks the mode here and again in clickClose, so the button's label and its
        // action always come from the same value.
        if (closeFlag){
            fetchCloseStatus();
        } else {
            lvOne.setVisibility(View.GONE);
            lvTwo.setVisibility(View.VISIBLE);
            btn.setVisibility(View.VISIBLE);
            btn.setText(getString(R.string.Known));
        }
    }

    private void fetchCloseStatus(){
        showLoading();
        MallActions.queryGroupShopApplyStatus(dialogId, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoading();
                // Reads response.errorCode directly, so the callback must deliver a non-null
                // response.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()){
                    XLXmallNetworkResponse.GetGroupShopApplyStatusResp resp = (XLXmallNetworkResponse.GetGroupShopApplyStatusResp)response;
                    lvOne.setVisibility(View.VISIBLE);
                    lvTwo.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    // Statuses 1 and 2 disable the button with an in-progress label; any other
                    // status leaves it enabled for the close request.
                    if (resp.handleStatus == 1 || resp.handleStatus == 2) {// 处理中
                        btn.setText(getString(R.string.close_store_ing));
                        btn.setEnabled(false);
                    } else {
                        btn.setText(getString(R.string.confirm_close));
                    }
                } else {
                    Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.confirm})
    public void clickClose(){
        // In the non-closing mode the button only dismisses the screen and sends nothing.
        if (!closeFlag){
            finish();
            return;
        }

        showLoading();
        // The current user's uin is sent together with the dialog id.
        MallActions.closeGroupShop(dialogId, UserManager.getInstance().getCurrentUin(), new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoading();
                // The toast uses the application context because finish follows right after it.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()){
                    Toast.makeText(SGApplication.getInstance(), "商店关闭申请已提交，请等待处理", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
