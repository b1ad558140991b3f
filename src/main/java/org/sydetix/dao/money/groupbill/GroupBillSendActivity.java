/*
 * Screen for creating a group bill in one group dialog. On the first resume it asks the server for
 * a bill id. The user then picks participants in a contact-selection screen started for a result.
 * The returned map fills both the selection map and the list that backs the adapter, and the list
 * view is resized to show every row. The send button gets its click listener only through
 * updateSendButton, which needs a non-zero bill id and is called after a selection comes back.
 * Sending posts a create request and closes the screen on success. Bill-id errors show in an
 * inline tip, while create errors show as toasts.
 */
package org.sydetix.dao.money.groupbill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkRequest.GroupbillParticipatorVO;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.ParticipantCell;

public class GroupBillSendActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.layout_send_groupbill_participant)
    View mItemParticipant;
    @BindView(R.id.tv_send_groupbill_participant)
    TextView mTvParticipant;
    @BindView(R.id.lv_send_groupbill_participant)
    ListView mLvParticipant;
    @BindView(R.id.et_send_groupbill_desc)
    EditText mEtBillDesc;
    @BindView(R.id.tv_send_groupbill_errortips)
    TextView mTvErrorTips;
    @BindView(R.id.btn_send_groupbill_send)
    Button mBtnSend;

    /**
     * Dialog id read from the "dialogId" intent extra, or 0 if it is absent; it is sent as the
     * group id and passed on to the contact picker.
     */
    private long groupId;
    /**
     * Dialog detail whose memberMap supplies display names in getView; it stays null when there is
     * no intent.
     */
    private SGLocalModels.GroupChatDialogDetail chatInfo;
    /**
     * Server-issued id; 0 means none is available yet, and that keeps the send button disabled.
     */
    private long billId;
    private ParticipantAdapter participantAdapter;

    /**
     * Makes the bill-id request run only on the first onResume of this instance, not again each
     * time the user returns from the picker.
     */
    private boolean dataLoaded = false;

    /**
     * Keyed by user id. It is handed to the picker so the current choice can be shown there, and
     * each non-empty result replaces it whole.
     */
    private HashMap<Long, GroupbillParticipatorVO> selectedParticipants = new HashMap<>();
    /**
     * Holds the same values as selectedParticipants in list form; it backs the adapter and is the
     * list sent when creating the bill.
     */
    private ArrayList<GroupbillParticipatorVO> participantList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbill_send);
        ButterKnife.bind(this);
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            requestBillId();
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.GroupBill);

        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the title text is set on tv_header_title inside the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initViews() {
        Intent data = getIntent();
        if (data != null) {
            groupId = data.getLongExtra("dialogId", 0L);
            chatInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
        }
        // Kept in a field so updateSendButton can attach it or detach it as the bill id and
        // selection change.
        sendClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitBill();
                }
            };
        participantAdapter = new ParticipantAdapter();
        mLvParticipant.setAdapter(participantAdapter);
    }

    @OnClick(R.id.layout_send_grouopbill_container)
    protected void clickRootView() {
        hideKeyboard(mEtBillDesc);
    }

    @OnClick(R.id.layout_send_groupbill_participant)
    protected void clickItemParticipant() {
        // The picker is named by a class-name string and gets action byte 12, the current map as
        // "extra" and its key list as "extra2"; request code 10000 is checked again in
        // onActivityResult.
        AppIntent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        intent.putExtra("dialogId", groupId);
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 12);
        intent.putExtra("extra", selectedParticipants);
        ArrayList<Long> participantIdList = new ArrayList<>();
        participantIdList.addAll(selectedParticipants.keySet());
        intent.putExtra("extra2", participantIdList);
        startActivityForResult(intent, 10000);
    }

    View.OnClickListener sendClickListener;
    private void updateSendButton(boolean enable) {
        // The caller's flag counts only when a bill id exists: for example, billId 0 with enable
        // true still leads to the disabled branch.
        enable = billId != 0L && enable;
        if (enable) {
            mBtnSend.setOnClickListener(sendClickListener);
            mBtnSend.setEnabled(true);
        } else {
            // The listener is removed as well as the button being disabled, so a click can never
            // reach submitBill without a bill id.
            mBtnSend.setOnClickListener(null);
            mBtnSend.setEnabled(false);
        }
    }

    /**
     * 错误提示
     */
    private void showError(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            mTvErrorTips.setVisibility(View.GONE);
            return;
        }
        mTvErrorTips.setText(errMsg);
        mTvErrorTips.setVisibility(View.VISIBLE);

    }

    private void requestBillId() {
        showLoading(new String[0]);
        // The id is cleared before the request, so a failed request leaves the send button off
        // instead of reusing an old id.
        billId = 0L;
        RedPacketNetworkRequest.GetGroupBillIdBeforeCreateReq request = new RedPacketNetworkRequest.GetGroupBillIdBeforeCreateReq();
        RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // Loading is hidden first, for every outcome, before success or either error
                // branch.
                hideLoading();
                if (response != null && response.errorCode == 0) {
                    RedPacketNetworkResponse.GetGroupBillIdBeforeCreateResp resp = (RedPacketNetworkResponse.GetGroupBillIdBeforeCreateResp) response;
                    billId = resp.billId;
                    return;
                }

                // The server's own message is preferred; a null response or an empty message falls
                // back to the localized NetworkBusy text.
                if (response != null && !TextUtils.isEmpty(response.errorMessage)) {
                    showError(response.errorMessage);
                } else {
                    showError(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                }
            }
        });
    }

    /**
     * 提交新AA收款
     */
    private void submitBill() {
        String inputDesc = mEtBillDesc.getText().toString();
        if (TextUtils.isEmpty(inputDesc)) {
            // An empty description is replaced by the localized default text, so the request
            // always carries a non-empty description.
            inputDesc = LocaleController.getString("GroupBillDefaultDesc", R.string.GroupBillDefaultDesc);
        }

        final String billDesc = inputDesc;
        // This is the same ArrayList object as participantList, so the request carries the
        // selection that is current at the moment of sending.
        final ArrayList<GroupbillParticipatorVO> list = participantList;

        showLoading(new String[0]);
        RedPacketNetworkRequest.CreateGroupbillReq createGroupbillReq = new RedPacketNetworkRequest.CreateGroupbillReq();
        createGroupbillReq.billId = this.billId;
        createGroupbillReq.groupId = this.groupId;
        createGroupbillReq.billType = 2;
        createGroupbillReq.descriptionInfo = billDesc;
        createGroupbillReq.participatorList = list;
        RedPacketHttpClient.sendRedPacketRequest(createGroupbillReq, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response != null && response.errorCode == 0) {
                    // On success the screen simply closes; nothing is stored locally here.
                    finish();
                } else if (response != null && !TextUtils.isEmpty(response.errorMessage)) {
                    Toast.makeText(GroupBillSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // Used when the response is null or has no error message.
                    Toast.makeText(GroupBillSendActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            // The toolbar navigation icon arrives as android.R.id.home and closes the screen;
            // every other item is passed to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker request 10000 is handled; cancelled or unrelated
        // results are ignored.
        if (resultCode != RESULT_OK || requestCode != 10000) {
            return;
        }

        if (data == null) {
            return;
        }
        HashMap<Long, GroupbillParticipatorVO> result = (HashMap<Long, GroupbillParticipatorVO>) data.getSerializableExtra("result");
        // A missing or empty map keeps the previous selection, so returning from the picker with
        // nothing chosen changes nothing.
        if (result == null || result.isEmpty()) {
            return;
        }

        // Both collections are replaced from the same result, so the map sent to the picker and
        // the list sent to the server stay in step.
        selectedParticipants.clear();
        selectedParticipants.putAll(result);

        participantList.clear();
        participantList.addAll(result.values());
        // The PeopleNum format string receives the count as text, for example "3" for three
        // participants.
        mTvParticipant.setText(String.format(LocaleController.getString("PeopleNum", R.string.PeopleNum), String.valueOf(participantList.size())));
        if (participantList.isEmpty()) {
            mLvParticipant.setVisibility(View.GONE);
        } else {
            mLvParticipant.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams lp = mLvParticipant.getLayoutParams();
        int itemHeight = DensityUtils.dp2px(this, 40.0F);
        // The list height is set to fit every row instead of scrolling: 3 participants give 3 ×
        // 40dp + 2dp = 122dp, converted to pixels.
        lp.height = itemHeight * participantList.size() + AndroidUtilities.dp(2.0F);
        mLvParticipant.setLayoutParams(lp);

        participantAdapter.notifyDataSetChanged();
        // Passing true enables sending only if requestBillId has already stored a non-zero id.
        updateSendButton(true);
    }

    /**
     * Reads participantList directly, so notifyDataSetChanged must follow any change to that list.
     */
    private class ParticipantAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getParticipant(position);
        }

        @Override
        public int getCount() {
            return participantList.size();
        }

        public GroupbillParticipatorVO getParticipant(int position) {
            return participantList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The participant's user id serves as the stable row id.
            return participantList.get(position).userId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParticipantCell participant;
            // Recycled views are cast back to ParticipantCell, which holds because this adapter
            // creates no other view type.
            if (convertView == null) {
                participant = new ParticipantCell(parent.getContext());
                convertView = participant;
            } else {
                participant = (ParticipantCell) convertView;
            }

            GroupbillParticipatorVO data = participantList.get(position);
            // Without chat info or a matching member, the row is shown with this row's data and an
            // empty name.
            if (chatInfo == null || chatInfo.memberMap == null) {
                participant.setParticipant("", data);
                return convertView;
            }

            GroupMember member = chatInfo.memberMap.get(data.userId);
            if (member == null) {
                participant.setParticipant("", data);
                return convertView;
            }

            // A non-empty member alias takes precedence over the member name.
            String memberName = TextUtils.isEmpty(member.memberAlias) ? member.memberName : member.memberAlias;
            participant.setParticipant(memberName, data);

            return convertView;
        }
    }
}
