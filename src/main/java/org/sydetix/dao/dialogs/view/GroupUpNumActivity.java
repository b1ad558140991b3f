/*
 * Shows whether a group chat can raise its member limit and lets the user apply for the increase.
 * onCreate reads the group id, fills the avatar and title from the local dialog cache, then
 * queries the server. handleStatusResponse fills the three requirement rows through bindLimitInfo
 * and uses showApplyStatus to choose between the apply button and a status label. Tapping the
 * button calls submitApply, which on success opens a confirmation screen and closes this one. Both
 * network replies arrive on the main thread and are dropped once the activity is destroyed.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Components.NumProgressBar;
import org.telegram.xlnet.XLGroupChatRpc;

/**
 * 升级群人数上限
 */
public class GroupUpNumActivity extends BaseActivity {
    /**
     * Group id taken from the launching intent, or 0 when the extra is absent; the cache lookup
     * and both requests use it.
     */
    private long dialogId;
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_name)
    TextView nick;
    @BindView(R.id.tv_group_create_time)
    TextView tvGroupTime;
    @BindView(R.id.tv_tip)
    TextView tvNextGroupNum;
    @BindView(R.id.tv_des)
    TextView tvStatus;
    @BindView(R.id.btn_apply)
    Button btnApply;
    @BindView(R.id.tv_apply_status)
    TextView tvApplyStatus;
    @BindView(R.id.progressbar_create_day)
    NumProgressBar barCreateDay;
    @BindView(R.id.tv_create_day)
    TextView tvCreateDay;
    @BindView(R.id.icon_create_day)
    ImageView iconCreateDayStatus;
    @BindView(R.id.progressbar_member_num)
    NumProgressBar barMemberNum;
    @BindView(R.id.tv_member_num)
    TextView tvMemberNum;
    @BindView(R.id.icon_member_num)
    ImageView iconMemberNumStatus;
    @BindView(R.id.progressbar_verify_num)
    NumProgressBar barVerifyNum;
    @BindView(R.id.tv_verify_num)
    TextView tvVerifyNum;
    @BindView(R.id.icon_verify_num)
    ImageView iconVerifyNumStatus;

    /**
     * setContentView must run before ButterKnife.bind so the bound views exist, and binding must
     * run before bindDialogInfo and loadUpgradeStatus touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_up_num);
        ButterKnife.bind(this);

        initHeader("升级群人数上限", true);
        dialogId = getIntent().getLongExtra("dialogId", 0);

        bindDialogInfo();
        loadUpgradeStatus(dialogId);
    }

    /**
     * The toolbar home arrow closes the screen and reports the event as consumed; any other item
     * goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Reads only the locally cached dialog. With no cache entry the header keeps its layout
     * defaults, and the server query still runs.
     */
    private void bindDialogInfo() {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);

        if (dialog != null) {
            AvatarLoader.loadAvatar(icon, dialog.smallAvatarUrl, R.drawable.default_user_icon);
            nick.setText(dialog.dialogTitle);
        }
    }

    @OnClick(R.id.btn_apply)
    public void clickApply() {
        submitApply();
    }

    /**
     * Shows a loading indicator, sends the query and passes the reply to handleStatusResponse on
     * the main thread. bindUntilEvent(DESTROY) drops a reply that comes after the activity is
     * destroyed, so no view is touched after that point.
     */
    private void loadUpgradeStatus(long dialogId) {
        showLoading(new String[0]);
        DialogActions.queryMemberLimitResult(dialogId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rspData) throws Exception {
                        hideLoading();
                        handleStatusResponse(rspData);
                    }
                });
    }

    /**
     * A null response body leaves nothing to read, so only a toast is shown. Otherwise the body is
     * cast before the error code is checked, because the failure branch also reads its error
     * message from it. Operate statuses other than 1, 4 and 5 fill the header and rows but leave
     * the button and label as laid out.
     */
    private void handleStatusResponse(RpcResponse rspData) {
        if (rspData.response == null) {
            Toast.makeText(SGApplication.getInstance(), "群升级状态查询失败", Toast.LENGTH_SHORT).show();
        } else {
            XLGroupChatRpc.QueryUpdateGroupMemberLimitResultResp result = (XLGroupChatRpc.QueryUpdateGroupMemberLimitResultResp) rspData.response;
            if (rspData.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                tvGroupTime.setText(getString(R.string.group_create_time, LocaleController.formatDate(result.getCreateGroupTime())));
                tvNextGroupNum.setText(getString(R.string.group_num_suf, result.getGroupMemberNumLimit() + ""));
                bindLimitInfo(result);
                if (result.getOperateStatus() == 1) { // 正在审核中
                    showApplyStatus(true);
                    tvApplyStatus.setText("审核中");
                    tvStatus.setText("已提交升级申请");
                } else if (result.getOperateStatus() == 4) {// 已通过审核，升级成功
                    tvApplyStatus.setText("已升级");
                    tvStatus.setText(getString(R.string.current_was_num_group, result.getGroupMemberNumLimit() + ""));
                    showApplyStatus(true);
                } else if (result.getOperateStatus() == 5) { // 未申请，查询成功
                    showApplyStatus(false);
                    // The button is enabled only when all three requirement flags are true. For
                    // example, enough days and members but too few real-name verified members
                    // keeps it disabled.
                    if (result.getCreatedDaysFlag() && result.getMemberNumFlag() && result.getRealNameAuthNumFlag()) { // 各项均达到升级要求
                        btnApply.setEnabled(true);
                        tvStatus.setText("已达到升级要求");
                    } else { // 未达到升级要求
                        tvStatus.setText("未达到升级要求");
                        btnApply.setEnabled(false);
                    }
                }
            } else { // 状态查询失败
                // Shows the server's own message and uses a fixed text only when that message is
                // empty or null.
                if (TextUtils.isEmpty(result.getErrorMessage())) {
                    Toast.makeText(SGApplication.getInstance(), "群升级状态查询失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SGApplication.getInstance(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Each row puts the required amount in the label and as the bar maximum, then animates the
     * current amount up from 0. Example: 30 days required for a group that is 12 days old gives
     * the label "30天", a bar maximum of 30 and an animation to 12. The tick icon uses INVISIBLE
     * rather than GONE, so a row keeps its layout whether or not the requirement is met.
     */
    private void bindLimitInfo(XLGroupChatRpc.QueryUpdateGroupMemberLimitResultResp result) {
        tvCreateDay.setText(result.getNeedCreatedDays() + "天");
        barCreateDay.setBarMaxProgress(result.getNeedCreatedDays());
        animateProgress(barCreateDay, "barCurrentProgress", result.getCreatedDays());
        iconCreateDayStatus.setVisibility(result.getCreatedDaysFlag() ? View.VISIBLE : View.INVISIBLE);

        tvMemberNum.setText(result.getNeedMemberNum() + "人");
        barMemberNum.setBarMaxProgress(result.getNeedMemberNum());
        animateProgress(barMemberNum, "barCurrentProgress", result.getMemberNum());
        iconMemberNumStatus.setVisibility(result.getMemberNumFlag() ? View.VISIBLE : View.INVISIBLE);

        tvVerifyNum.setText(result.getNeedRealNameAuthNum() + "人");
        barVerifyNum.setBarMaxProgress(result.getNeedRealNameAuthNum());
        animateProgress(barVerifyNum, "barCurrentProgress", result.getRealNameAuthNum());
        iconVerifyNumStatus.setVisibility(result.getRealNameAuthNumFlag() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Exactly one of the status label and the apply button is visible: true shows the label, false
     * shows the button.
     */
    private void showApplyStatus(boolean isShowStatus) {
        if (isShowStatus) {
            tvApplyStatus.setVisibility(View.VISIBLE);
            btnApply.setVisibility(View.GONE);
        } else {
            tvApplyStatus.setVisibility(View.GONE);
            btnApply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success opens the confirmation screen named by its class string and finishes this
     * activity, so Back does not return to an outdated status page. A null body shows a busy
     * message. Other failures stay on this screen and show the server message, or a fallback text
     * when that message is empty.
     */
    private void submitApply() {
        showLoading(new String[0]);
        DialogActions.updateMemberLimit(dialogId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rspData) throws Exception {
                        hideLoading();
                        if (rspData.response == null) {
                            showMessage(getString(R.string.NetworkBusy));
                        } else {
                            XLGroupChatRpc.UpdateGroupMemberLimitResp result = (XLGroupChatRpc.UpdateGroupMemberLimitResp) rspData.response;
                            if (rspData.errorCode == ErrorCode.SUCCESS.getErrorCode()) { // 升级申请提交成功
                                AppIntent intent = new AppIntent("org.sydetix.dao.dialogs.view.UpdateGroupApplySuccessActivity");
                                startActivity(intent);
                                finish();
                            } else { // 升级申请提交失败
                                if (TextUtils.isEmpty(result.getErrorMessage())) {
                                    showMessage(getString(R.string.network_req_fail));
                                } else {
                                    showMessage(result.getErrorMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * ObjectAnimator finds the setter for propertyName by reflection, so "barCurrentProgress" must
     * match a float setter on NumProgressBar. A renamed setter is not caught by the compiler. Each
     * animation runs from 0 to endValue in 500 ms.
     */
    private void animateProgress(Object target, String propertyName, float endValue) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, 0, endValue);
        animator.setDuration(500);
        animator.start();
    }
}
