/*
 * Lets the user edit their own details inside one group and save them to the server: an alias, a
 * phone number and four more text fields. onCreate binds the views, sets up the toolbar, then
 * fills the cells from the GroupMember passed in the intent under "groupMember". Tapping the
 * toolbar's Finish item copies the trimmed cell text back into that same object and sends an
 * EditGroupAliasReq for the "dialogId" group on an io thread. On a zero error code it stores the
 * member and returns it with RESULT_OK. The back arrow returns RESULT_CANCELED without saving.
 */
package org.sydetix.dao.dialogs.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLGroupChatRpc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyGroupInfoActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.nickname_text)
    InputCell nickNameCell;
    @BindView(R.id.phone_text)
    InputCell phoneCell;
    @BindView(R.id.wx_text)
    InputCell wxCell;
    @BindView(R.id.zhifubao_text)
    InputCell zhifubaoCell;
    @BindView(R.id.other1_text)
    InputCell other1Cell;
    @BindView(R.id.other2_text)
    InputCell other2Cell;

    /**
     * Read from the launching intent in initFields and changed in place by saveMemberInfo; this
     * same object is sent back as the result, so the caller sees the edited values.
     */
    private GroupMember groupMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_info);
        // Binding must come before initToolbar and initFields, since both dereference the bound
        // toolbar and cells.
        ButterKnife.bind(this);
        initToolbar();
        initFields();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        // The title view is fetched from the toolbar and the built-in title is hidden, so only
        // this custom view shows text, supplied by setToolbarTitle.
        TextView tvTitle = mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolbarTitle(tvTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        // The shared header menu item carries an icon; clearing it makes the item render as the
        // text label Finish instead.
        item.setIcon(null);
        item.setTitle(R.string.Finish);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                break;
            case R.id.toolbar_right_icon:
                // Saves the edited fields and sends them to the server.
                saveMemberInfo();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    private void initFields() {
        // The intent must carry a GroupMember under "groupMember", because every line below
        // dereferences it.
        groupMember = (GroupMember) getIntent().getParcelableExtra("groupMember");
        // Limits are in bytes, not characters: 32 for the alias and 40 for the other text cells;
        // the phone cell gets no byte limit here.
        nickNameCell.setMaxLengthBytes(32);
        nickNameCell.setText(resolveAlias(groupMember));
        // Moves the cursor to the end of the prefilled alias, so typing appends to it.
        nickNameCell.getWrapEditText().setSelection(nickNameCell.getText().length());

        phoneCell.setText(groupMember.mobile);
        wxCell.setMaxLengthBytes(40);
        wxCell.setText(groupMember.wxUsername);
        zhifubaoCell.setMaxLengthBytes(40);
        zhifubaoCell.setText(groupMember.aliUsername);
        other1Cell.setMaxLengthBytes(40);
        other2Cell.setMaxLengthBytes(40);
        other1Cell.setText(groupMember.other1);
        other2Cell.setText(groupMember.other2);

        // A phone input type brings up the phone keypad for this cell only.
        phoneCell.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Picks the alias to show: the member alias if set, else the member name, and only when both
     * are empty the current user's own nickname. Example: alias "" and name "Lee" gives "Lee";
     * both null gives the account nickname.
     */
    private String resolveAlias(GroupMember groupMember) {
        String alias;
        if (TextUtils.isEmpty(groupMember.memberAlias) && TextUtils.isEmpty(groupMember.memberName)) {
            alias = UserManager.getInstance().getUserConfig().nickName;
        } else {
            alias = groupMember.memberAlias;
            if (TextUtils.isEmpty(alias)) {
                alias = groupMember.memberName;
            }
        }
        return alias;
    }

    protected void saveMemberInfo() {
        // The member's fields are overwritten before the request is sent, so the request builder
        // reads these trimmed values; they stay changed even if the server rejects them.
        groupMember.memberAlias = nickNameCell.getText().trim();
        groupMember.mobile = phoneCell.getText().trim();
        groupMember.wxUsername = wxCell.getText().trim();
        groupMember.aliUsername = zhifubaoCell.getText().trim();
        groupMember.other1 = other1Cell.getText().trim();
        groupMember.other2 = other2Cell.getText().trim();
        showLoading(LocaleController.getString("Saving", R.string.Saving));
        Intent data = getIntent();
        final long groupId;
        if (data != null) {
            // When no intent is available, the group id falls back to 0.
            groupId = data.getLongExtra("dialogId", 0);
        } else {
            groupId = 0;
        }

        // The request is built inside subscribe so that the work runs on the io scheduler; the
        // ProtoCallback passes the raw response to the emitter, and only onNext is signalled.
        Observable<RpcResponse<XLGroupChatRpc.EditGroupAliasReq>> ob = Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.EditGroupAliasReq>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.EditGroupAliasReq>> e) throws Exception {
                XLGroupChatRpc.EditGroupAliasReq.Builder builder = XLGroupChatRpc.EditGroupAliasReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setAlias(groupMember.memberAlias);
                builder.setMobile(groupMember.mobile);
                builder.setWxUsername(groupMember.wxUsername);
                builder.setAliUsername(groupMember.aliUsername);
                builder.setOhter1(groupMember.other1);
                builder.setOther2(groupMember.other2);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse result) {
                        e.onNext(result);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());

        // The result is handled on the main thread, and the subscription is dropped on DESTROY, so
        // a late reply is not delivered to a destroyed activity.
        ob.observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<RpcResponse<XLGroupChatRpc.EditGroupAliasReq>>() {
            @Override
            public void accept(RpcResponse<XLGroupChatRpc.EditGroupAliasReq> response) throws Exception {
                hideLoading();
                // Error code 0 counts as success: the member is stored through DialogActions,
                // returned to the caller, and the screen closes.
                if (response.errorCode == 0) {
                    DialogActions.setMemberInfo(groupId, groupMember);
                    Intent data = new Intent();
                    data.putExtra("groupMember", groupMember);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // handleErrorCode gets the first chance to react to the code; the generic
                    // failure toast appears only when it returns false.
                    if (!AvatarLoader.handleErrorCode(MyGroupInfoActivity.this, response.errorCode)) {
                        Toast.makeText(SGApplication.appContext, LocaleController.getString("fail",
                                R.string.set_bg_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Protected so that a subclass can supply a different title.
     */
    protected void setToolbarTitle(TextView tvTitle) {
        tvTitle.setText(LocaleController.getString("InfoInGroup", R.string.InfoInGroup));
    }
}
