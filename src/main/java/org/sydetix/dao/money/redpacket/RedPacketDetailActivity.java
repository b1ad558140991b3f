/*
 * Shows the details of one red packet. onCreate binds the views and reads a ShowPacketResp extra
 * plus a dialog id from the Intent. From those it works out the viewer role, the packet state and
 * whether the logged-in user has a claim. Each bind method then fills its part of the page from
 * these shared fields. loadIntentData must therefore run before setupViews, and the nested
 * RevUserAdapter reads revUserList directly when drawing claim rows. Two clickable texts open the
 * record-detail and balance screens by passing class-name strings to AppIntent.
 */
package org.sydetix.dao.money.redpacket;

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
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.RedPacketRecordCell;

/**
 * The three byte codes packetType, packetState and viewerRole choose every branch in the bind
 * methods. Any code value not handled there leaves the matching view as the layout defines it.
 */
public class RedPacketDetailActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar; // 标题栏
    @BindView(R.id.iv_redpacket_detail_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_redpacket_detail_whosepacket)
    TextView mTvWhosePacket;
    @BindView(R.id.iv_redpacket_detail_personal_icon)
    ImageView mPersonalIcon;
    @BindView(R.id.tv_redpacket_detail_blessing)
    TextView mTvBlessing;
    @BindView(R.id.layout_redpacket_detail_openrecord)
    View mOpenRecord;
    @BindView(R.id.tv_redpacket_detail_openprice)
    TextView mTvOpenPrice;
    @BindView(R.id.layout_redpacket_detail_details)
    View mDetailRecord;
    @BindView(R.id.tv_redpacket_detail_packetstate)
    TextView mTvPacketState;
    @BindView(R.id.tv_redpacket_detail_bottomtips)
    TextView mTvBottomTips;
    @BindView(R.id.tv_redpacket_detail_bottomtips_clickable)
    TextView mTvBottomClickableTips;
    @BindView(R.id.rv_redpacket_detail_record)
    RecyclerView mRvListRecord;
    @BindView(R.id.sv_redpacket_detail)
    ScrollView mSvRootLayout;
    /**
     * Filled from the ShowPacketResp in loadIntentData. Amounts are handed to
     * LocaleController.formatAmount unchanged.
     */
    public long senderId;
    public String senderAvatarUrl;
    public String senderNickName;
    public String wishContent;
    public Long revAmount;
    public int packetNum;
    public int alreadyNum;
    public long packetSendAmount;
    public long packetAlreadyAmount;
    public int durationMilliseconds;
    /**
     * May be null. The lookup loop and the adapter both treat null as an empty list.
     */
    public List<RedPacketNetworkResponse.RevUserVO> revUserList;
    /**
     * Falls back to 0 when the extra is missing. It is only passed through to each
     * RedPacketRecordCell.
     */
    private long dialogId;
    /**
     * The first revUserList entry whose revUserId equals the logged-in uin. It stays null when the
     * viewer has no claim.
     */
    private RedPacketNetworkResponse.RevUserVO currentRevUser;
    // 1: 单个红包, 3~6: 群红包 (5、6 显示专享/指定图标)
    private byte packetType = 3;
    // 11: 未领完, 12: 已领完, 13: 已过期
    private byte packetState = 11;
    // 21: 发送者, 22: 其他人
    private byte viewerRole = 21;
    private boolean hasReceived = false;
    /**
     * True when the claim list counts at least one claim by someone other than the viewer. Worked
     * out from alreadyNum in loadIntentData.
     */
    private boolean hasRecords = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_detail);
        // Must follow setContentView, because the binding looks up the ids in the layout that call
        // just inflated.
        ButterKnife.bind(this);
        initToolbar();

        // The bind methods called from setupViews read only fields set here, so this call has to
        // come first.
        loadIntentData();

        setupViews();
    }

    private void initToolbar() {
        // setElevation exists only from API 21, hence the guard. A zero elevation removes the
        // toolbar shadow above the red header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(0);
        }
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red); // 返回按钮
        mToolbar.setBackgroundResource(R.color.bg_headerview_redpacket);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        tvTitle.setText(R.string.RedPacketDetailTitle);
        // Registering the toolbar as the action bar makes taps on its navigation icon arrive in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 隐藏默认标题，使用 Toolbar 中的标题
    }

    private void loadIntentData() {
        Intent data = getIntent();
        // Stays false when there is no Intent. With no data, alreadyNum and packetNum are both 0,
        // so 0 < 0 fails and the state becomes 12.
        boolean isExpired = false;
        if (data != null) {
            // Falls back to 0 when the extra is missing.
            dialogId = data.getLongExtra("dialogId", 0);
            RedPacketNetworkResponse.ShowPacketResp showPacketResp = data.getParcelableExtra("result");
            senderId = showPacketResp.sendUserId;
            senderAvatarUrl = showPacketResp.sendUserSmallAvatarUrl;
            senderNickName = showPacketResp.sendUserNickName;
            wishContent = showPacketResp.wishContent;
            revAmount = showPacketResp.revAmount;
            packetNum = showPacketResp.packetNum;
            alreadyNum = showPacketResp.alreadyNum;
            packetSendAmount = showPacketResp.packetSendAmount;
            packetAlreadyAmount = showPacketResp.packetAlreadyAmount;
            durationMilliseconds = showPacketResp.durationMilliseconds;
            revUserList = showPacketResp.revUserList;
            packetType = showPacketResp.packetType;
            isExpired = showPacketResp.isExpired;
        }

        // 确定登录用户的角色
        if (senderId == UserManager.getInstance().getCurrentUin()) { // 发送者
            viewerRole = 21;
        } else {
            viewerRole = 22;
        }

        // 确定红包的状态
        if (isExpired) {
            packetState = 13;
        } else {
            if (alreadyNum < packetNum) {
                packetState = 11;
            } else {
                packetState = 12;
            }
        }

        // 提取出当前用户的领取信息
        int size = revUserList == null ? 0 : revUserList.size();
        // Linear scan that stops at the first entry matching the current uin, so a later duplicate
        // entry is ignored.
        for (int i = 0; i < size; i++) {
            RedPacketNetworkResponse.RevUserVO revUserVO = revUserList.get(i);
            if (revUserVO.revUserId == UserManager.getInstance().getCurrentUin()) {
                currentRevUser = revUserVO;
                break;
            }
        }

        // 是否已领取
        if (currentRevUser != null) {
            hasReceived = true;
        } else {
            hasReceived = false;
        }

        // 是否有领取记录
        if (hasReceived && alreadyNum > 1 || !hasReceived && alreadyNum > 0) {
            hasRecords = true;
        } else {
            hasRecords = false;
        }
    }

    private void setupViews() {
        bindSenderInfo();
        bindOpenPrice();
        bindPacketState();
        bindBottomTips();

        // The list is shown in every case except a non-sender viewing a single packet they have
        // claimed. In that case the RecyclerView keeps the visibility its layout gives it.
        if (packetType != 1 || viewerRole != 22 || !hasReceived) {
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRvListRecord.setLayoutManager(layoutManager);
            RedPacketDetailActivity.RevUserAdapter adapter = new RevUserAdapter();
            mRvListRecord.setAdapter(adapter);
            mRvListRecord.setVisibility(View.VISIBLE);
            mSvRootLayout.smoothScrollBy(0, 0);
        }
    }

    private void bindSenderInfo() {
        // 头像
        AvatarLoader.loadAvatar(mIvAvatar,  senderAvatarUrl, R.drawable.default_user_icon);

        // 谁的红包
        User user = ContactManager.getInstance().findContact(senderId);
        String whosePacket = senderNickName;
        // A non-empty alias on the saved contact replaces the nickname from the response. An empty
        // alias or an unknown sender keeps the nickname.
        if (user != null && !TextUtils.isEmpty(user.alias)) {
            whosePacket = user.alias;
        }
        mTvWhosePacket.setText(String.format(LocaleController.getString("WhoseRedPacket", R.string.WhoseRedPacket), whosePacket));

        // 是否是 专享/指定 红包
        if (packetType == 5 || packetType == 6) {
            mPersonalIcon.setVisibility(View.VISIBLE);
        }

        // 祝福
        mTvBlessing.setText(wishContent);
    }

    private void bindOpenPrice() {
        // hasReceived is true only when currentRevUser was found, so the dereference on the next
        // line always has an entry.
        if (hasReceived) {
            mTvOpenPrice.setText(LocaleController.formatAmount(currentRevUser.revAmount));
            mOpenRecord.setVisibility(View.VISIBLE);
        } else {
            mOpenRecord.setVisibility(View.GONE);
        }
    }

    private void bindPacketState() {
        // Single packet: the sender sees the total amount in a template chosen by state. A
        // non-sender instead has the whole detail block hidden, so no status text is set.
        if (packetType == 1) {
            if (viewerRole == 21) {
                if (packetState == 11) {
                    mTvPacketState.setText(String.format(LocaleController.getString("SingleRedPacketUnopen", R.string.SingleRedPacketUnopen), formatAmount(packetSendAmount)));
                } else if (packetState == 12) {
                    mTvPacketState.setText(String.format(LocaleController.getString("SingleRedPacketOpen", R.string.SingleRedPacketOpen), formatAmount(packetSendAmount)));
                } else if (packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("SingleRedPacketOverdue", R.string.SingleRedPacketOverdue), formatAmount(packetSendAmount)));
                }
            } else if (viewerRole == 22) {
                mDetailRecord.setVisibility(View.GONE);
            }
        } else if (packetType == 3 || packetType == 4 || packetType == 5 || packetType == 6) {
            if (viewerRole == 21) {
                if (packetState == 11) {
                    // Argument order for the group sender templates is claims made, total claims,
                    // amount claimed, total amount. Example: 2 of 5 claimed, 40 of 100.
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketSendLeft", R.string.GroupRedPacketSendLeft), alreadyNum, packetNum, formatAmount(packetAlreadyAmount), formatAmount(packetSendAmount)));
                } else if (packetState == 12) {
                    // 1: 秒, 2: 分钟, 其他: 小时
                    byte timeType = LocaleController.getDurationUnit(durationMilliseconds);
                    String template = "";
                    if (timeType == 1) {
                        template = LocaleController.getString("GroupRedPacketSendEmptySecond", R.string.GroupRedPacketSendEmptySecond);
                    } else if (timeType == 2) {
                        template = LocaleController.getString("GroupRedPacketSendEmptyMinute", R.string.GroupRedPacketSendEmptyMinute);
                    } else {
                        template = LocaleController.getString("GroupRedPacketSendEmptyHour", R.string.GroupRedPacketSendEmptyHour);
                    }
                    mTvPacketState.setText(String.format(template, alreadyNum, packetNum, formatAmount(packetAlreadyAmount), formatAmount(packetSendAmount), LocaleController.formatDuration(durationMilliseconds)));
                } else if (packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketSendOverdue", R.string.GroupRedPacketSendOverdue), alreadyNum, packetNum, formatAmount(packetAlreadyAmount), formatAmount(packetSendAmount)));
                }
            } else if (viewerRole == 22) {
                // A non-sender sees only the claim counts while claims remain or after expiry.
                // Amounts are left out.
                if (packetState == 11 || packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketRevLeftOrOverdue", R.string.GroupRedPacketRevLeftOrOverdue), alreadyNum, packetNum));
                } else if (packetState == 12) {
                    byte timeType = LocaleController.getDurationUnit(durationMilliseconds);
                    String template = "";
                    if (timeType == 1) {
                        template = LocaleController.getString("GroupRedPacketRevEmptySecond", R.string.GroupRedPacketRevEmptySecond);
                    } else if (timeType == 2) {
                        template = LocaleController.getString("GroupRedPacketRevEmptyMinute", R.string.GroupRedPacketRevEmptyMinute);
                    } else {
                        template = LocaleController.getString("GroupRedPacketRevEmptyHour", R.string.GroupRedPacketRevEmptyHour);
                    }
                    // These templates take just the total count and the time it took to empty the
                    // packet.
                    mTvPacketState.setText(String.format(template, packetNum, LocaleController.formatDuration(durationMilliseconds)));
                }
            }
        }
    }

    /**
     * Every amount on this page goes through formatAmount.
     */
    private String formatAmount(long amount) {
        // Single point where raw long amounts become display text, so changing the display format
        // here changes it everywhere on this page.
        return LocaleController.formatAmount(amount);
    }

    /**
     * Single packets pick a tip by state alone, plus whether the viewer claimed. Group packets
     * first check for any claim activity. With none, such as a group packet with 0 claims that has
     * not expired, the return-to-wallet note at the end is shown.
     */
    private void bindBottomTips() {
        if (packetType == 1) {
            if (packetState == 11 || packetState == 13) {
                mTvBottomTips.setText(LocaleController.getString("UnopenRedPacketReturnToWallet", R.string.UnopenRedPacketReturnToWallet));
                mTvBottomTips.setVisibility(View.VISIBLE);
            } else if (packetState == 12) {
                if (hasReceived) {
                    mTvBottomClickableTips.setText(LocaleController.getString("CheckMyRedPacketRecord", R.string.CheckMyRedPacketRecord));
                    mTvBottomClickableTips.setVisibility(View.VISIBLE);
                } else {
                    mTvBottomTips.setText(LocaleController.getString("AllGetRedPacketSaveToWallet", R.string.AllGetRedPacketSaveToWallet));
                    mTvBottomTips.setVisibility(View.VISIBLE);
                }
            }
        } else if (hasReceived || hasRecords) {
            // An expired group packet with claims still shows the return-to-wallet note, even when
            // the viewer claimed part of it.
            if (packetState == 13) {
                mTvBottomTips.setText(LocaleController.getString("UnopenRedPacketReturnToWallet", R.string.UnopenRedPacketReturnToWallet));
                mTvBottomTips.setVisibility(View.VISIBLE);
            } else {
                // A viewer with no claim gets plain text pointing to where records live. A
                // claimant gets the tappable link handled by clickBottomClickableTips.
                if (!hasReceived) {
                    mTvBottomTips.setText(LocaleController.getString("CheckRedPacketRecordPath", R.string.CheckRedPacketRecordPath));
                    mTvBottomTips.setVisibility(View.VISIBLE);
                } else {
                    mTvBottomClickableTips.setText(LocaleController.getString("CheckMyRedPacketRecord", R.string.CheckMyRedPacketRecord));
                    mTvBottomClickableTips.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mTvBottomTips.setText(LocaleController.getString("UnopenRedPacketReturnToWallet", R.string.UnopenRedPacketReturnToWallet));
            mTvBottomTips.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_redpacket_detail_bottomtips_clickable})
    protected void clickBottomClickableTips() {
        // 跳转 红包详情底部可点击的 TextView
        Intent intent = new AppIntent("org.sydetix.dao.money.account.RedPacketRecordDetailActivity");
        startActivity(intent);
    }

    // 点击返回按钮返回上一个页面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled, by finishing this screen. Any other item goes
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * tv_top_des has no field on this class and is bound only for this click handler.
     */
    @OnClick({R.id.tv_top_des}) // 查看余额
    public void clickToBalance(){
    	Intent intent = new AppIntent("org.sydetix.dao.money.account.BalanceActivity");
    	startActivity(intent);
    }

    /**
     * Rows are read from the outer revUserList each time, so the adapter holds no copy of the
     * list. A null list gives zero rows.
     */
    private class RevUserAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RedPacketRecordCell cell = new RedPacketRecordCell(parent.getContext());
            // Full-width, wrap-height params make each cell span the list and size to its content.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RevUserViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RedPacketRecordCell cell = (RedPacketRecordCell) holder.itemView;
            // Every row shows a separator except the last one. Example: with 3 claims, positions 0
            // and 1 get true and position 2 gets false.
            boolean separatorEnable = position == (revUserList == null ? 0 : revUserList.size()) - 1 ? false : true;
            cell.setRecord(dialogId, revUserList.get(position), separatorEnable);
        }

        @Override
        public int getItemCount() {
            return revUserList == null ? 0 : revUserList.size();
        }

        /**
         * Has no fields of its own. onBindViewHolder reaches the cell through itemView.
         */
        private class RevUserViewHolder extends RecyclerView.ViewHolder {
            public RevUserViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
