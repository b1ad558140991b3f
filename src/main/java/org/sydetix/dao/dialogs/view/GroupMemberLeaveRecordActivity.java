/*
 * Fetches from the server the list of members who left a group and shows it in a RecyclerView, or
 * shows an empty-state text when there are none. onCreate binds views, reads the dialog id and
 * sets up the list, which starts the single request. The response arrives on the main thread,
 * refills the shared leaveList and refreshes the adapter, which reads that same list. Tapping a
 * row calls openUserActivity when the member is found in the locally cached group detail, and
 * openUserRequestActivity otherwise.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.xlnet.XLGroupChatRpc;

public class GroupMemberLeaveRecordActivity extends BaseActivity {

    @BindView(R.id.rv_groupmember_leaverecord_list)
    RecyclerView mRvList;
    @BindView(R.id.tv_groupmember_leaverecord_empty)
    TextView mTvEmpty;

    /**
     * Group dialog id from the intent; it is used for the request, for display names and for the
     * member lookup.
     */
    private long dialogId;
    /**
     * Null until the first successful response; the adapter treats null as empty, and later
     * responses clear and refill the same list.
     */
    private ArrayList<XLGroupChatRpc.GetGroupQuitListResp.GroupQuit> leaveList;
    private LeaveRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmember_leave_record);
        // Must come before initView, which uses mRvList.
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
    }

    /**
     * Reads only dialogId. It defaults to 0 when absent.
     */
    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
        }
    }

    private void initView() {
        initHeader(getString(R.string.groupmember_leave_record), true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(linearLayoutManager);
        adapter = new LeaveRecordAdapter();
        mRvList.setAdapter(adapter);
        // Called last so the adapter exists before any response arrives to notify it.
        loadLeaveRecords();
    }

    private void loadLeaveRecords() {
        showLoading();
        // The emitter passes on the one callback response and never completes; with no
        // subscribeOn, the request is issued on onCreate's thread. Binding until DESTROY disposes
        // the subscription when the activity is destroyed, and observeOn moves the result to the
        // main thread for the view updates.
        Observable.create(new ObservableOnSubscribe <RpcResponse<XLGroupChatRpc.GetGroupQuitListResp>>() {
            @Override
            public void subscribe(ObservableEmitter <RpcResponse<XLGroupChatRpc.GetGroupQuitListResp>> emitter) throws Exception {
                XLGroupChatRpc.GetGroupQuitListReq.Builder req = XLGroupChatRpc.GetGroupQuitListReq.newBuilder();
                req.setGroupId(dialogId);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<RpcResponse<XLGroupChatRpc.GetGroupQuitListResp>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<>(new Consumer <RpcResponse<XLGroupChatRpc.GetGroupQuitListResp>>() {
                    @Override
                    public void accept(RpcResponse<XLGroupChatRpc.GetGroupQuitListResp> rpcReponse) throws Exception {
                        // The loading indicator is hidden on both the success path and the error
                        // path.
                        hideLoading();
                        XLGroupChatRpc.GetGroupQuitListResp resp = rpcReponse.response;
                        // errorCode 0 is the success case, and the new records are read from resp.
                        if (rpcReponse.errorCode == 0) {
                            if (leaveList == null) {
                                leaveList = new ArrayList<>();
                            } else {
                                leaveList.clear();
                            }
                            leaveList.addAll(resp.getGroupQuitList());
                            // An empty result hides the list and shows the empty text; otherwise
                            // the reverse happens, so each reload sets both views.
                            if (leaveList.isEmpty()) {
                                mRvList.setVisibility(View.GONE);
                                mTvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mTvEmpty.setVisibility(View.GONE);
                                mRvList.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // On failure, the server's own message is shown if present, otherwise
                            // the generic NetworkBusy text; the list keeps its previous contents.
                            if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                                showMessage(resp.getErrorMessage());
                            } else {
                                showMessage(getString(R.string.NetworkBusy));
                            }
                        }
                    }
                }));
    }

    private class LeaveRecordAdapter extends RecyclerView.Adapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's XML layout params are not applied; the
            // next line sets full width and wrap-content height explicitly.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupmember_leaverecord, null);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder rHolder = (ItemViewHolder) holder;
            // leaveList is non-null here, because getItemCount returns 0 while it is null.
            final XLGroupChatRpc.GetGroupQuitListResp.GroupQuit item = leaveList.get(position);
            AvatarLoader.loadAvatar(rHolder.avatarView, item.getMemberSmallAvatarUrl(), R.drawable.default_user_icon);
            // Prefers the name DialogManager resolves for this user in this group, and falls back
            // to the record's nickname when that name is empty.
            String userName = DialogManager.getInstance().getDisplayName(dialogId, item.getMemberUserId(), false);
            if (TextUtils.isEmpty(userName)) {
                userName = item.getMemberNickName();
            }
            rHolder.nameView.setText(userName);
            StringBuilder buff = new StringBuilder();
            // A same-day record shows the today string, a space and the time; an older one shows
            // only the date. In both cases a space and the exit_group text follow.
            if (isToday(item.getCreateTime())) {
                buff.append(getString(R.string.today)).append(" ").append(LocaleController.formatTime(item.getCreateTime()));
            } else {
                buff.append(LocaleController.formatDate(item.getCreateTime()));
            }
            buff.append(" ").append(getString(R.string.exit_group));
            rHolder.timeView.setText(buff.toString());
            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member is looked up at tap time rather than at bind time, so the choice
                    // of screen reflects the cached group detail at that moment.
                    GroupMember member = getGroupMember(item.getMemberUserId());
                    if (member != null) {
                        UserContactActions.openUserActivity(dialogId, item.getMemberUserId(), member, GroupMemberLeaveRecordActivity.this);
                    } else {
                        UserContactActions.openUserRequestActivity(item.getMemberUserId(), item.getMemberNickName(), item.getMemberSmallAvatarUrl(), GroupMemberLeaveRecordActivity.this);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return leaveList == null ? 0 : leaveList.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView timeView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_item_groupmember_leaverecord_avatar);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_groupmember_leaverecord_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_groupmember_leaverecord_time);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the cached GroupMember for memberId from this group's dialog detail. It returns null
     * when the detail, its member map or the entry is missing, and that result decides which user
     * screen opens.
     */
    private GroupMember getGroupMember(long memberId) {
        GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null && detail.memberMap != null) {
            GroupMember member = detail.memberMap.get(memberId);
            if (member != null) {
                return member;
            }
        }
        return null;
    }

    /**
     * Compares the start of today with the start of the day containing time, so any two moments on
     * the same calendar day match; for example, a record from 00:05 today still counts as today at
     * 23:59.
     */
    private boolean isToday(long time) {
        long now = LocaleController.getDayStartMillis(System.currentTimeMillis());
        long other = LocaleController.getDayStartMillis(time);
        if (now == other) {
            return true;
        } else {
            return false;
        }
    }
}
