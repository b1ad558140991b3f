/*
 * Shows a group's privilege screen. It reads the group id, owner flag and current privilege flag
 * from the launching intent, then shows the on/off row only to the owner, and shows everyone a
 * read-only list of privilege titles and tips. Tapping the row either asks for confirmation before
 * turning privileges off or turns them on directly. Both paths go through updatePrivilegeFlag,
 * which sends the request and, only on success, updates the field, the switch and the stored flag
 * and posts an event. Other error codes lead to dialogs that open the recharge screen, or to
 * toasts.
 */
package org.sydetix.dao.dialogs.goldBean;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.goldBean.vip.SwitchListAdapter;
import org.sydetix.dao.dialogs.goldBean.vip.VipNetworkApi;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Components.Switch;
import org.telegram.xlnet.XLGroupChatRpc;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 群特权页面
 */

public class GroupVipSwitchActivity extends BaseActivity {
    /**
     * Group id from the intent. It stays 0 when the extra or the whole bundle is missing, and
     * updatePrivilegeFlag refuses to send a request for 0.
     */
    private long dialogId;
    /**
     * Current privilege state. It is seeded from the intent and overwritten only after the server
     * accepts a change.
     */
    private boolean groupPrivilegeFlag;
    /**
     * Decides in refreshPrivilegeViews whether the toggle row is shown. It defaults to false, so a
     * missing extra yields the member view.
     */
    private boolean isOwner;

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.recycleView)
    RecyclerView listView;
    @BindView(R.id.apply_switch)
    Switch privilegeSwitch;
    /**
     * Clickable row that wraps the switch; clicks on it are routed to clickSwitch.
     */
    @BindView(R.id.lv_privilege)
    LinearLayout lvPrivilege;

    @BindView(R.id.tv_top_des)
    TextView tvDes;
    @BindView(R.id.tv_topDes)
    TextView topDes;


    /**
     * Built by buildSwitchEntities and handed to the adapter in setupRecyclerView.
     */
    private List<SwitchListAdapter.SwitchEntity> switchEntities;
    private SwitchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_switch);
        // Must run after setContentView so the annotated views can be found, and before the
        // helpers below that use those views.
        ButterKnife.bind(this);

        // Extras are read first because refreshPrivilegeViews branches on isOwner and sets the
        // switch from groupPrivilegeFlag.
        readIntentExtras();
        refreshPrivilegeViews();
        initHeader(getString(R.string.group_privilege), true);
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow acts like the back key; every item still falls through to the base
        // class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            dialogId = bundle.getLong("dialogId", 0);
            isOwner = bundle.getBoolean("isOwner", false);
            groupPrivilegeFlag = bundle.getBoolean("groupPrivilegeFlag", false);
        }
    }

    /**
     * Owners see the toggle row and its hint, with the top description hidden; members see only
     * the top description. The switch is set only for owners, so a member's switch keeps its
     * layout default.
     */
    private void refreshPrivilegeViews() {
        if (isOwner) {//群主
            lvPrivilege.setVisibility(View.VISIBLE);
            tvDes.setVisibility(View.VISIBLE);//群伐子开启关闭时，有一句话的提示
            topDes.setVisibility(View.GONE);
            privilegeSwitch.setChecked(groupPrivilegeFlag);
        } else {//群成员
            lvPrivilege.setVisibility(View.GONE);
            tvDes.setVisibility(View.GONE);
            topDes.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {
        // Every entry is display-only: unchecked, with a hidden switch and no arrow.
        adapter = new SwitchListAdapter(this, buildSwitchEntities());
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Passes 20dp as the last spacing value, with the others zero.
        listView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AndroidUtilities.dp(20)));
    }

    //群伐子开启或关闭
    @OnClick(R.id.lv_privilege)
    public void clickSwitch() {
        // The switch state before the tap decides the action. If it is checked, the user is
        // turning privileges off, which first needs confirmation because the prompt warns that all
        // VIP privileges will end. If it is unchecked, the enable request is sent right away.
        final boolean isCheck = privilegeSwitch.isChecked();
        if (isCheck) //关闭之前需要提示
            showConfirmDialog("", "关闭该开关后，将关闭所有VIP特权，群金豆将全部清空，确定要关闭？", "关闭", LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissConfirmDialog();
                    // Only the confirm path sends the disable request.
                    updatePrivilegeFlag(false);
                }
            });
        else
            updatePrivilegeFlag(true);
    }

    /**
     * Sends the new state for dialogId and handles the reply on the main thread. The subscription
     * is bound to DESTROY so the callback does not run after the activity is destroyed. This
     * method changes the switch only on success.
     */
    public void updatePrivilegeFlag(final boolean openState) {
        if (0 == dialogId) {
            Toast.makeText(this, "群id为0", Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading is shown before subscribing and hidden first thing in the callback, for success
        // and failure alike.
        showLoading(new String[]{""});
        VipNetworkApi.updateGroupPrivilege(dialogId, openState).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse>() {
            @Override
            public void accept(RpcResponse response) throws Exception {
                hideLoading();
                // A null response is reported as a network error, and nothing else changes.
                if (null == response) {
                    Toast.makeText(GroupVipSwitchActivity.this, R.string.NetworkError, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cast up front, but read only in the last two branches, for the server's error
                // message.
                XLGroupChatRpc.UpdateGroupPrivilegeFlagResp resp = (XLGroupChatRpc.UpdateGroupPrivilegeFlagResp) response.response;

                // On success, the field, the switch and the stored per-group flag are updated
                // together. An event with action code 5 and the new state is then posted for other
                // listeners.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    groupPrivilegeFlag = openState;
                    privilegeSwitch.setChecked(openState);

                    VipUtils.setGroupPrivilege(dialogId, openState);
                    DialogActionNotice dialogNotice = new DialogActionNotice(dialogId, 5, openState);
                    EventBus.getDefault().post(dialogNotice);

                } else {
                    // Three codes (not VIP or expired, group-count limit, group privilege expired)
                    // show a dialog whose confirm button opens the recharge screen by its action
                    // string. The highest-level limit shows only a notice.
                    if (response.errorCode == ErrorCode.ERR_USER_NOT_OPEN_VIP_OR_EXPIRATION.getErrorCode()) { //用户不是vip或者vip过期
                        String des = getString(R.string.must_to_open_vip);
                        String confirm = getString(R.string.to_open);
                        String cancel = getString(R.string.Cancel);
                        showConfirmDialog("", des, confirm, cancel, null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                startActivity(new AppIntent("org.sydetix.dao.dialogs.goldBean.VipRechargeActivity"));
                            }
                        });

                    } else if (response.errorCode == ErrorCode.ERR_USER_CANNOT_OPEN_MORE_VIP_GROUP.getErrorCode()) {//建群数超出限制，提示升级开通
                        String des = getString(R.string.vip_group_num_limit_upgrade);
                        String confirm = getString(R.string.to_open);
                        String cancel = getString(R.string.Cancel);
                        showConfirmDialog("", des, confirm, cancel, null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                startActivity(new AppIntent("org.sydetix.dao.dialogs.goldBean.VipRechargeActivity"));

                            }
                        });
                    }
                    // 群主已经升到最高级，任无法开通群功能
                    else if (response.errorCode == ErrorCode.ERR_USER_CANNOT_OPEN_MORE_VIP_GROUP_HIGHEST.getErrorCode()) {
                        // No listener is passed here, so this notice opens no other screen.
                        String des = LocaleController.getString("vip_group_num_limit_highest_level", R.string.vip_group_num_limit_highest_level);
                        String confirm =LocaleController.getString("Cancel", R.string.Cancel);
                        showConfirmDialog("", des, confirm, null);
                    }
                    //群金豆过期了
                    else if (response.errorCode == ErrorCode.ERR_GROUP_PRIVILEGE_EXPIRED.getErrorCode()) {
                        String des = getString(R.string.vip_group_overdue_admin_should_pay);
                        String confirm = getString(R.string.to_open);
                        String cancel = getString(R.string.Cancel);
                        showConfirmDialog("", des, confirm, cancel, null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                startActivity(new AppIntent("org.sydetix.dao.dialogs.goldBean.VipRechargeActivity"));

                            }
                        });
                    } else if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
                        // A send timeout is reported as busy rather than as a generic error.
                        Toast.makeText(GroupVipSwitchActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(resp.getErrorMessage())) {
                        // Falls back to the generic network error text when the server gives no
                        // message; otherwise the server's message is shown as is.
                        Toast.makeText(GroupVipSwitchActivity.this, R.string.NetworkError, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GroupVipSwitchActivity.this, resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    private List<SwitchListAdapter.SwitchEntity> buildSwitchEntities() {
        switchEntities = new ArrayList<>();
        // Titles and tips are paired by index, so groupTabTips must be at least as long as
        // groupTabTitles or this loop throws.
        for (int i = 0; i < VipUtils.groupTabTitles.length; i++) {
            SwitchListAdapter.SwitchEntity entity = new SwitchListAdapter.SwitchEntity();
            entity.title = VipUtils.groupTabTitles[i];
            entity.description = VipUtils.groupTabTips[i];
            entity.checked = false;
            entity.switchHidden = true;
            entity.showArrow = false;
            switchEntities.add(entity);
        }
        return switchEntities;
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume; the view state comes only from the intent and from
        // server replies.
        super.onResume();
    }
}
