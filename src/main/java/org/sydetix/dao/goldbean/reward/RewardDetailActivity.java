/*
 * Shows the detail screen of a gold-bean reward packet: the sender, the blessing text, what the
 * current user received, a status line and the list of receivers. onCreate binds the views and
 * then calls readIntent, which copies the ShowRewardResp from the launching intent into fields and
 * derives the viewer role, packet state and opened flags. setupViews then hands those fields to
 * the bind* methods and fills the RecyclerView from receiveUsers. This order matters because every
 * bind* method reads state that readIntent sets. Two tap targets open the same group beans screen,
 * passing the dialog id and a group-owner flag.
 */
package org.sydetix.dao.goldbean.reward;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.RewardRecordCell;

public class RewardDetailActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;

    @BindView(R.id.iv_reward_detail_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_reward_detail_whosepacket)
    TextView mTvWhosePacket;
    @BindView(R.id.iv_reward_detail_personal_icon)
    ImageView mPersonalIcon;
    @BindView(R.id.tv_reward_detail_blessing)
    TextView mTvBlessing;

    @BindView(R.id.layout_reward_detail_openrecord)
    View mOpenRecord;
    @BindView(R.id.tv_reward_detail_openprice)
    TextView mTvOpenPrice;

    @BindView(R.id.layout_reward_detail_details)
    View mDetailRecord;
    @BindView(R.id.tv_reward_detail_packetstate)
    TextView mTvPacketState;
    @BindView(R.id.tv_reward_detail_bottomtips)
    TextView mTvBottomTips;
    @BindView(R.id.tv_reward_detail_bottomtips_clickable)
    TextView mTvBottomClickableTips;
    @BindView(R.id.rv_reward_detail_record)
    RecyclerView mRvListRecord;
    @BindView(R.id.sv_reward_detail)
    ScrollView mSvRootLayout;

    /**
     * Public copies of the ShowRewardResp fields. They are only filled when readIntent finds an
     * intent.
     */
    public long senderId;
    public String senderAvatarUrl;
    public String senderNickName;
    public String remark;
    public int receiveBeanNum;
    public int totalRewardNum;
    public int alreadyRewardNum;
    public long totalBeanNum;
    public long alreadyBeanNum;
    public long durationMilliseconds;

    /**
     * Defaults to 0 when the extra is absent. It is passed to every record cell and to the group
     * beans screen, and it decides isGroupManager.
     */
    private long dialogId;

    public List<XLGoldenBeanNetworkResponse.ReceiveUserVO> receiveUsers;
    /**
     * The entry in receiveUsers whose receiveUserId equals the current user's uin. It stays null
     * when the user has not claimed, and hasOpened is derived from it.
     */
    private XLGoldenBeanNetworkResponse.ReceiveUserVO myReceiveUser;

    /**
     * Overwritten from the response. bindPacketState writes a status only for types 2 to 5, and
     * bindSender shows the personal icon only for 4 or 5.
     */
    private byte rewardType = 2;
    private byte packetState = 11;         // 红包状态（本地字段），11=未抢完，12=已抢完，13=已过期
    private byte viewerRole = 21;          // 查看者角色，21=发送者，22=接收者

    private boolean hasOpened = false;
    /**
     * True when the receiver list holds someone other than the current user; see the derivation at
     * the end of readIntent.
     */
    private boolean showDetailRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldbean_reward_detail);
        ButterKnife.bind(this);
        initToolbar();
        readIntent();
        setupViews();
    }

    private void initToolbar() {
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(0);
        }
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundResource(R.color.bg_headerview_redpacket);
        TextView tvTitle = mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        tvTitle.setText(R.string.RewardDetailTitle);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntent() {
        Intent intent = getIntent();
        boolean isExpired = false;
        if (intent != null) {
            // getLongExtra returns the default 0 when the intent has no dialogId extra.
            dialogId = intent.getLongExtra("dialogId", 0);
            XLGoldenBeanNetworkResponse.ShowRewardResp showRewardResp =
                    (XLGoldenBeanNetworkResponse.ShowRewardResp) intent.getSerializableExtra("result");
            senderId = showRewardResp.sendUserId;
            senderAvatarUrl = showRewardResp.sendUserSmallAvatarUrl;
            senderNickName = showRewardResp.sendUserNickName;
            remark = showRewardResp.remark;
            receiveBeanNum = showRewardResp.receiveBeanNum;
            totalRewardNum = showRewardResp.totalRewardNum;
            alreadyRewardNum = showRewardResp.alreadyRewardNum;
            totalBeanNum = showRewardResp.totalBeanNum;
            alreadyBeanNum = showRewardResp.alreadyBeanNum;
            durationMilliseconds = showRewardResp.durationMilliseconds;
            receiveUsers = showRewardResp.receiveUserList;
            rewardType = showRewardResp.rewardType;
            isExpired = showRewardResp.isExpired;
        }
        // Comparing the sender id with the logged-in uin picks the sender or receiver wording used
        // by bindPacketState.
        if (senderId == UserManager.getInstance().getCurrentUin()) {
            viewerRole = 21;
        } else {
            viewerRole = 22;
        }

        // Expiry is checked first, so an expired packet is 13 even if only 3 of 5 were claimed.
        // Otherwise 3 of 5 gives 11 and 5 of 5 gives 12.
        if (isExpired) {
            packetState = 13;
        } else if (alreadyRewardNum < totalRewardNum) {
            packetState = 11;
        } else {
            packetState = 12;
        }

        // A null list counts as empty, so no receiver is found and hasOpened stays false.
        int receiveUserSize = receiveUsers == null ? 0 : receiveUsers.size();
        for (int i = 0; i < receiveUserSize; i++) {
            XLGoldenBeanNetworkResponse.ReceiveUserVO receiveUserVO = receiveUsers.get(i);
            // The search stops at the first match, so a duplicate entry for the same user is
            // ignored.
            if (receiveUserVO.receiveUserId == UserManager.getInstance().getCurrentUin()) {
                myReceiveUser = receiveUserVO;
                break;
            }
        }
        hasOpened = myReceiveUser != null;
        // Worked cases: the user opened it and 1 of 5 was claimed gives false, because the only
        // record is the user's own. The user did not open it and 1 was claimed gives true. The
        // user opened it and 2 were claimed also gives true.
        showDetailRecord = (hasOpened && alreadyRewardNum > 1) || (!hasOpened && alreadyRewardNum > 0);
    }

    private void setupViews() {
        // Each bind step reads only the fields set by readIntent, so these four calls can run in
        // any order among themselves.
        bindSender();
        bindOpenRecord();
        bindPacketState();
        bindBottomTips();

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvListRecord.setLayoutManager(layoutManager);
        // The adapter reads receiveUsers and dialogId from the enclosing activity directly, so
        // those fields must be set before layout.
        RewardDetailAdapter adapter = new RewardDetailAdapter();
        mRvListRecord.setAdapter(adapter);
        mRvListRecord.setVisibility(View.VISIBLE);
        mSvRootLayout.smoothScrollBy(0, 0);
    }

    private void bindSender() {
        AvatarLoader.loadAvatar(mIvAvatar, senderAvatarUrl, R.drawable.default_user_icon);
        // A non-empty local contact alias for the sender replaces the nickname sent by the server.
        User user = ContactManager.getInstance().findContact(senderId);
        String who = senderNickName;
        if (user != null && !TextUtils.isEmpty(user.alias)) {
            who = user.alias;
        }
        mTvWhosePacket.setText(String.format(LocaleController.getString("WhoseReward",
                R.string.WhoseReward), who));
        // For other types the icon keeps whatever visibility the layout gives it.
        if (rewardType == 4 || rewardType == 5) {
            mPersonalIcon.setVisibility(View.VISIBLE);
        }
        mTvBlessing.setText(remark);
    }

    private void bindOpenRecord() {
        if (hasOpened) {
            // The amount shown comes from the user's own receiver entry, not from receiveBeanNum
            // in the response.
            mTvOpenPrice.setText(String.valueOf(myReceiveUser.receiveBeanNum));
            mOpenRecord.setVisibility(View.VISIBLE);
        } else {
            mOpenRecord.setVisibility(View.GONE);
        }
    }

    private void bindPacketState() {
        // For any other reward type the status view keeps its layout text.
        if (rewardType == 2 || rewardType == 3 || rewardType == 4 || rewardType == 5) {
            if (viewerRole == 21) {
                if (packetState == 11) {
                    // The format arguments are the claimed count, the total count, and the claimed
                    // and total beans as strings, e.g. 3, 5, "30", "50".
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRewardSendLeft", R.string.GroupRewardSendLeft),
                            alreadyRewardNum, totalRewardNum, String.valueOf(alreadyBeanNum), String.valueOf(totalBeanNum)));
                } else if (packetState == 12) {
                    String string;
                    // The unit code picks the template: 1 selects the seconds wording, 2 the
                    // minutes wording, and any other value the hours wording. formatDuration
                    // supplies the fifth format argument.
                    byte timeType = LocaleController.getDurationUnit(durationMilliseconds);
                    if (timeType == 1) {
                        string = LocaleController.getString("GroupRewardSendEmptySecond", R.string.GroupRewardSendEmptySecond);
                    } else if (timeType == 2) {
                        string = LocaleController.getString("GroupRewardSendEmptyMinute", R.string.GroupRewardSendEmptyMinute);
                    } else {
                        string = LocaleController.getString("GroupRewardSendEmptyHour", R.string.GroupRewardSendEmptyHour);
                    }
                    mTvPacketState.setText(String.format(string, alreadyRewardNum, totalRewardNum,
                            String.valueOf(alreadyBeanNum), String.valueOf(totalBeanNum), LocaleController.formatDuration(durationMilliseconds)));
                } else if (packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRewardSendOverdue", R.string.GroupRewardSendOverdue),
                            alreadyRewardNum, totalRewardNum, String.valueOf(alreadyBeanNum), String.valueOf(totalBeanNum)));
                }
            } else if (viewerRole == 22) {
                // Receivers see one text for a packet that is still open and for an expired one,
                // carrying only the claimed and total counts.
                if (packetState == 11 || packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRewardRevLeftOrOverdue", R.string.GroupRewardRevLeftOrOverdue),
                            alreadyRewardNum, totalRewardNum));
                } else if (packetState == 12) {
                    String string;
                    byte timeType = LocaleController.getDurationUnit(durationMilliseconds);
                    if (timeType == 1) {
                        string = LocaleController.getString("GroupRewardRevEmptySecond", R.string.GroupRewardRevEmptySecond);
                    } else if (timeType == 2) {
                        string = LocaleController.getString("GroupRewardRevEmptyMinute", R.string.GroupRewardRevEmptyMinute);
                    } else {
                        string = LocaleController.getString("GroupRewardRevEmptyHour", R.string.GroupRewardRevEmptyHour);
                    }
                    // This template takes only the total count and the formatted duration.
                    mTvPacketState.setText(String.format(string, totalRewardNum, LocaleController.formatDuration(durationMilliseconds)));
                }
            }
        }
    }

    private void bindBottomTips() {
        // An expired packet always falls to the wallet-return tip, even for a user who opened it.
        // If the user opened it, the clickable tip is shown. If the user did not open it but
        // others claimed, the plain record-path tip is shown. If nobody has claimed, the
        // wallet-return tip is shown.
        if ((hasOpened || showDetailRecord) && packetState != 13) {
            if (!hasOpened) {
                mTvBottomTips.setText(LocaleController.getString("CheckRewardRecordPath", R.string.CheckRewardRecordPath));
                mTvBottomTips.setVisibility(View.VISIBLE);
            } else {        // 已经抢过后显示的可点击文案
                mTvBottomClickableTips.setText(LocaleController.getString("CheckMyRewardRecord", R.string.CheckMyRewardRecord));
                mTvBottomClickableTips.setVisibility(View.VISIBLE);
            }
        } else {
            // 最底部显示未点开金豆退回钱包的提示
            mTvBottomTips.setText(LocaleController.getString("UnopenRewardReturnToWallet", R.string.UnopenRewardReturnToWallet));
            mTvBottomTips.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_reward_detail_bottomtips_clickable)
    protected void clickBottomClickableTips() {
        // isGroupManager is evaluated at click time, so it reflects the dialog detail as it is
        // then.
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.goldBean.GroupBeansActivity");
        intent.putExtra("is_group_manager", isGroupManager());
        intent.putExtra("dialogId", dialogId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's navigation arrow arrives as android.R.id.home and simply closes the
            // screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @OnClick(R.id.tv_top_des)
    public void clickToBeanStore() {
        // Same target and extras as the clickable bottom tip.
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.goldBean.GroupBeansActivity");
        intent.putExtra("is_group_manager", isGroupManager());
        intent.putExtra("dialogId", dialogId);
        startActivity(intent);
    }


    private boolean isGroupManager() {
        // Only dialog ids at or above this value are looked up and cast to a group dialog detail.
        // Smaller ids always return false.
        if (dialogId >= 10000000000L) {
            SGLocalModels.GroupChatDialogDetail detail =
                    (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // A missing detail, or an owner other than the current uin, gives false.
            if (detail != null && detail.ownerId == UserManager.getInstance().getCurrentUin()) {
                return true;
            }
        }
        return false;
    }

    private class RewardDetailAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RewardRecordCell detailCell = new RewardRecordCell(parent.getContext());
            detailCell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DetailViewHolder(detailCell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RewardRecordCell detailCell = (RewardRecordCell) holder.itemView;
            // The third argument is false only for the last row. With 3 receivers, rows 0 and 1
            // get true and row 2 gets false.
            detailCell.setData(dialogId, receiveUsers.get(position), position != (receiveUsers == null ? 0 :
                    receiveUsers.size()) - 1);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
            return receiveUsers == null ? 0 : receiveUsers.size();
        }

        private class DetailViewHolder extends RecyclerView.ViewHolder {

            public DetailViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
