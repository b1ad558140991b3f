/*
 * Shows whether a group dialog meets the thresholds for opening a store and lets the user apply,
 * and offers store management links. onCreate reads dialogId and handleStatus from the intent, and
 * refreshStoreStatus fills the header, two progress bars and the button state from locally held
 * group data and thresholds kept in SharedPrefs. clickApply sends the application with the
 * groupInfo loaded there, so it depends on refreshStoreStatus having found group details. The
 * close-store entry queries the server first and hands its answer to CloseStoreConfirmActivity,
 * with the closing flag preventing overlapping queries.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Components.NumProgressBar;

public class ApplyOpenStoreActivity extends BaseActivity {

    @BindView(R.id.lv_success)
    LinearLayout lvSuccess;

    @BindView(R.id.lv_normal)
    LinearLayout lvNormal;

    @BindView(R.id.lv_one)
    LinearLayout lvOne;

    @BindView(R.id.lv_two)
    LinearLayout lvTwo;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.btn_apply_open)
    Button btn;

    @BindView(R.id.progressbar_member_num)
    NumProgressBar barMemberNum;
    @BindView(R.id.progressbar_create_day)
    NumProgressBar barCreateTime;
    @BindView(R.id.tv_member_num)
    TextView tvMemberNum;
    @BindView(R.id.tv_create_day)
    TextView tvCreateDay;

    @BindView(R.id.tv_name)
    TextView tvGroupName;
    @BindView(R.id.tv_group_create_time)
    TextView tvCreateTime;
    @BindView(R.id.iv_icon)
    ImageView ivAvatar;

    @BindView(R.id.icon_member_num)
    ImageView ivMemberNum;
    @BindView(R.id.icon_create_day)
    ImageView ivCreateDay;

    /**
     * Set only from the intent and not updated from the server on this screen; it decides which
     * panel and button state refreshStoreStatus shows.
     */
    private long dialogId;
    private byte handleStatus;
    /**
     * Filled in refreshStoreStatus from DialogManager or, failing that, from DbOperationCenter; it
     * stays null when neither has details, and clickApply reads its ownerId.
     */
    private SGLocalModels.GroupChatDialogDetail groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_open_store);
        ButterKnife.bind(this);

        // Intent extras must be read before refreshStoreStatus, which uses both dialogId and
        // handleStatus.
        readIntentExtras();
        initHeader(getString(R.string.open_store_now), true);
        refreshStoreStatus();
    }

    private void readIntentExtras() {
        this.dialogId = getIntent().getLongExtra("dialogId", 0);
        this.handleStatus = getIntent().getByteExtra("handleStatus", (byte)0);
    }

    private void refreshStoreStatus() {
        // The database fallback needs the LDialog, so when the dialog itself is not found,
        // groupInfo can only come from DialogManager.
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (dialog != null) {
            AvatarLoader.loadAvatar(ivAvatar, dialog.smallAvatarUrl, R.drawable.default_user_icon);
            tvGroupName.setText(dialog.dialogTitle);
            if (groupInfo == null) {
                groupInfo = (SGLocalModels.GroupChatDialogDetail) DbOperationCenter.getInstance().getChatInfo(dialog);
            }
        }
        // Without group details no progress, icon or button is updated, and the layout keeps its
        // defaults.
        if (groupInfo != null) {
            tvCreateTime.setText(getString(R.string.group_create_time, LocaleController.formatDate(groupInfo.createTime)));

            // Both thresholds default to 0 when never stored, which makes the checks below pass
            // for any non-negative count.
            int needMemberNum = SharedPrefs.getInt(this, "KEY_APPLY_STORE_MEMBER_NUM", 0);
            int needCreateDay = SharedPrefs.getInt(this, "KEY_APPLY_STORE_DAY_NUM", 0);
            barMemberNum.setBarMaxProgress(needMemberNum);
            // groupInfo.totalMemberNumber is the value compared against the member threshold, both
            // for the icon and for showing the apply button.
            barMemberNum.setBarCurrentProgress(groupInfo.totalMemberNumber);
            tvMemberNum.setText(needMemberNum + "人");

            barCreateTime.setBarMaxProgress(needCreateDay);
            // Adds 1 so the creation day counts: if getDaysBetween returns 0, createDayNum is 1
            // and a one-day threshold is met.
            int createDayNum = LocaleController.getDaysBetween(groupInfo.createTime, System.currentTimeMillis()) + 1;
            barCreateTime.setBarCurrentProgress(createDayNum);
            tvCreateDay.setText(needCreateDay + "天");


            // Only the member icon's image is swapped; its visibility is left as laid out, whereas
            // the day icon is also made visible.
            if (needMemberNum <= groupInfo.totalMemberNumber) {
                ivMemberNum.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_bg_finish));
            }
            if (needCreateDay <= createDayNum) {
                ivCreateDay.setVisibility(View.VISIBLE);
                ivCreateDay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_bg_finish));
            }

            // Status 3 swaps the first panel for the second, and 1 or 2 show a disabled
            // in-progress button. For 0, 4 or 5 the button appears only when both thresholds are
            // met: 12 members against 10 needed but 5 days against 7 needed keeps the description
            // and hides the button. Any other status changes nothing here.
            if (handleStatus == 3){
                lvOne.setVisibility(View.GONE);
                lvTwo.setVisibility(View.VISIBLE);

            } else if (handleStatus == 2 || handleStatus == 1){
                tvDes.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(false);
                btn.setText(getString(R.string.process_apply_open_store));
            } else if (handleStatus == 0 || handleStatus == 4 || handleStatus == 5) {
                if (groupInfo.totalMemberNumber >= needMemberNum && createDayNum >= needCreateDay) {
                    tvDes.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                } else {
                    tvDes.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem menuItem = menu.findItem(R.id.toolbar_right_icon);
        menuItem.setIcon(R.drawable.ic_card_help);
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick({R.id.btn_apply_open})
    public void clickApply() {
        // Requires groupInfo to have been set by refreshStoreStatus, because its ownerId is sent
        // with the application.
        MallActions.applyGroupShop(dialogId, groupInfo.ownerId, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                final XLXmallNetworkResponse.ApplyGroupShopFunctionResp resp = (XLXmallNetworkResponse.ApplyGroupShopFunctionResp) response;
                // Success swaps the normal layout for the success layout in place; handleStatus is
                // not updated.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    lvNormal.setVisibility(View.GONE);
                    lvSuccess.setVisibility(View.VISIBLE);
                } else {
                    // An empty or null server message falls back to the generic busy text.
                    if (TextUtils.isEmpty(resp.errorMessage)) {
                        showMessage(getString(R.string.NetworkBusy));
                    } else {
                        showMessage(resp.errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Each navigation branch passes the dialog id under the extra name groupId, not dialogId;
     * btn_confirm only finishes this screen.
     */
    @OnClick({R.id.lv_store_manage, R.id.lv_order_manage, R.id.layout_self_income, R.id.layout_self_order, R.id.lv_close_store, R.id.btn_confirm})
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.lv_store_manage:
                it = new Intent(this, MallActivity.class);
                it.putExtra("groupId", dialogId);
                startActivity(it);
                break;
            case R.id.lv_order_manage:
                it = new Intent(this, OrderManageSellerActivity.class);
                it.putExtra("groupId", dialogId);
                startActivity(it);
                break;
            case R.id.layout_self_order:
                it = new Intent(this, OrderListBuyersActivity.class);
                it.putExtra("groupId", dialogId);
                startActivity(it);
                break;
            case R.id.layout_self_income:
                it = new Intent(this, IncomeActivity.class);
                it.putExtra("groupId", dialogId);
                startActivity(it);
                break;
            case R.id.lv_close_store:
                // closing blocks a second close query while one is pending. The callback resets it
                // before any other check, even when the activity is finishing.
                if (closing){
                    Toast.makeText(SGApplication.getInstance(),"正在等待服务器回包，请稍后！",Toast.LENGTH_SHORT).show();
                    break;
                }
                closing = true;
                showLoading();
                MallActions.queryCloseGroupShop(dialogId, new XLXmallNetworkCallback() {
                    @Override
                    public void onResponse(XLXmallNetworkResponse response) {
                        hideLoading();
                        closing = false;
                        // A finishing activity does not open the confirm screen, though the flag
                        // and loading state are already cleared.
                        if (isFinishing()){
                            return;
                        }
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()){
                            XLXmallNetworkResponse.QueryCloseGroupShopResp resp = (XLXmallNetworkResponse.QueryCloseGroupShopResp)response;
                            Intent it = new Intent(ApplyOpenStoreActivity.this, CloseStoreConfirmActivity.class);
                            it.putExtra("dialogId", dialogId);
                            // The server's day count and close flag go under dayNum and closeFlag,
                            // the names CloseStoreConfirmActivity reads.
                            it.putExtra("dayNum", resp.needOrderFinishedDays);
                            it.putExtra("closeFlag", resp.flag);
                            startActivity(it);
                        } else {
                            Toast.makeText(SGApplication.getInstance(),response.errorMessage,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btn_confirm:
                this.finish();
                break;
        }
    }

    /**
     * Declared after the methods, but like any field it is false from construction.
     */
    private boolean closing = false;
}
