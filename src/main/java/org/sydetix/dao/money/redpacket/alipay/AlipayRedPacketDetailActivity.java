/*
 * Shows the detail screen for an Alipay red packet from a response passed in the launching Intent.
 * onCreate binds the views and styles the toolbar. loadIntentData then copies the response into
 * fields and works out the viewer's role, the packet state, whether the current user got a share
 * and whether the record entry shows. setupRecordList runs the bind methods, which read only those
 * fields, so loadIntentData must run first. The wallet line may be filled in later by an
 * asynchronous user-name lookup tied to the destroy event. Two clickable texts open the same
 * record screen.
 */
package org.sydetix.dao.money.redpacket.alipay;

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

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.sydetix.R;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.RedPacketRecordCell;

public class AlipayRedPacketDetailActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_redpacket_detail_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_redpacket_detail_whosepacket)
    TextView mTvWhosePacket;
    @BindView(R.id.iv_redpacket_detail_personal_icon)
    ImageView mPersonalIcon;
    @BindView(R.id.tv_redpacket_detail_blessing)
    TextView mTvBlessing;
    @BindView(R.id.tv_top_des)
    TextView mTvDesc;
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

    // 红包类型：1 单个红包，3~6 群红包
    private byte packetType = 3;
    // 11 未领完，12 已领完，13 已过期
    private byte packetState = 11;
    // 21 发送者，22 接收者
    private byte viewerRole = 21;
    /**
     * True only when the current user's uin appears in receivers. It drives the opened-amount row,
     * the bottom tips and whether the record list is set up.
     */
    private boolean hasReceived = false;
    /**
     * Set in loadIntentData; only bindBottomTips reads it, for group packets.
     */
    private boolean showRecordEntry = false;

    /**
     * Comes from the "dialogId" extra, 0 when absent, and is handed to every record cell.
     */
    private long dialogId;

    public long senderId;
    public String senderAvatarUrl;
    public String senderName;
    public String wishContent;
    public Long revAmount;
    public int packetNum;
    public int alreadyNum;
    public long packetSendAmount;
    public long packetAlreadyAmount;
    /**
     * Drives both the time unit chosen for the "sent empty" templates and the formatted duration
     * placed into them.
     */
    public int durationMilliseconds;
    /**
     * May be null; the loop in loadIntentData and getItemCount treat null as an empty list.
     */
    public List<RedPacketNetworkResponse.RevUserVO> receivers;
    private String alipayUserId;
    private String payeeLogonId;

    /**
     * Stays null unless loadIntentData finds the current user among receivers, so it is non-null
     * exactly when hasReceived is true.
     */
    private RedPacketNetworkResponse.RevUserVO myReceiverRecord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must happen before initToolbar
        // touches mToolbar.
        setContentView(R.layout.activity_alipay_redpacket_detail);
        ButterKnife.bind(this);
        initToolbar();
        // Must run before setupRecordList, because every bind method reads the fields this fills.
        loadIntentData();

        setupRecordList();
    }

    private void initToolbar() {
        // setElevation exists only from API 21, so older devices keep the toolbar's default
        // shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(0);
        }
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundResource(R.color.bg_headerview_redpacket);
        TextView turnText = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        turnText.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        turnText.setText(R.string.AlipayRedPacketDetailTitle);
        setSupportActionBar(mToolbar);
        // The title comes from the custom tv_header_title view, so the action bar's own title is
        // turned off to avoid showing two.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        boolean isExpired = false;
        if (intent != null) {
            // Defaults to 0 when the extra is missing.
            dialogId = intent.getLongExtra("dialogId", 0);
            RedPacketNetworkResponse.ShowPacketFromAlipayResp resp = intent.getParcelableExtra("result");
            senderId = resp.sendUserId;
            senderAvatarUrl = resp.sendUserSmallAvatarUrl;
            senderName = resp.sendUserNickName;
            wishContent = resp.wishContent;
            revAmount = resp.revAmount;
            packetNum = resp.packetNum;
            alreadyNum = resp.alreadyNum;
            packetSendAmount = resp.packetSendAmount;
            packetAlreadyAmount = resp.packetAlreadyAmount;
            durationMilliseconds = resp.durationMilliseconds;
            receivers = resp.revUserList;
            alipayUserId = resp.alipay_user_id;
            payeeLogonId = resp.payeeLogonId;
            packetType = resp.packetType;
            isExpired = resp.isExpired;
        }

        // The viewer is the sender (21) when the packet's sender id equals the logged-in uin;
        // anyone else is a receiver (22).
        if (senderId == UserManager.getInstance().getCurrentUin()) {
            viewerRole = 21;
        } else {
            viewerRole = 22;
        }

        // Expiry takes precedence over counts. For example, 3 of 5 claimed and not expired gives
        // 11, 5 of 5 gives 12, and an expired packet gives 13 whatever the counts.
        if (isExpired) {
            packetState = 13;
        } else {
            if (alreadyNum < packetNum) {
                packetState = 11;
            } else {
                packetState = 12;
            }
        }

        int receiverSize = receivers == null ? 0 : receivers.size();
        // Stops at the first receiver whose id matches the current uin.
        for (int i = 0; i < receiverSize; ++i) {
            RedPacketNetworkResponse.RevUserVO receiver = receivers.get(i);
            if (receiver.revUserId == UserManager.getInstance().getCurrentUin()) {
                myReceiverRecord = receiver;
                break;
            }
        }
        if (myReceiverRecord != null) {
            hasReceived = true;
        } else {
            hasReceived = false;
        }

        // 除自己以外还有人领取过时，才显示领取记录的入口
        if ((hasReceived && alreadyNum > 1) || (!hasReceived && alreadyNum > 0)) {
            // Example: if the user received and alreadyNum is 1, only their own share exists and
            // the entry stays hidden; with alreadyNum 2 it shows. A user who did not receive sees
            // it once alreadyNum is 1.
            showRecordEntry = true;
        } else {
            showRecordEntry = false;
        }

    }


    private void setupRecordList() {
        bindSenderInfo();
        bindOpenPrice();
        bindPacketStateText();
        bindBottomTips();

        // The list is set up in every case except a single packet (type 1) viewed by a receiver
        // who got it. In that case the RecyclerView keeps its layout-defined visibility.
        if (packetType != 1 || viewerRole != 22 || !hasReceived) {
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRvListRecord.setLayoutManager(layoutManager);
            RecordAdapter adapter = new RecordAdapter();
            mRvListRecord.setAdapter(adapter);
            mRvListRecord.setVisibility(View.VISIBLE);
            mSvRootLayout.smoothScrollBy(0, 0);

        }
    }

    private void bindSenderInfo() {
        // Falls back to the default user icon drawable when no avatar can be loaded.
        AvatarLoader.loadAvatar(mIvAvatar, senderAvatarUrl, R.drawable.default_user_icon);
        User sender = ContactManager.getInstance().findContact(senderId);
        String displayName = senderName;
        // A non-empty local contact alias for the sender wins over the nickname from the response.
        if (sender != null && !TextUtils.isEmpty(sender.alias)) {
            displayName = sender.alias;
        }
        mTvWhosePacket.setText(String.format(LocaleController.getString("WhoseRedPacket", R
                .string.WhoseRedPacket), displayName));
        // Only types 5 and 6 make the personal icon visible; other types leave its layout
        // visibility unchanged.
        if (packetType == 5 || packetType == 6) {
            mPersonalIcon.setVisibility(View.VISIBLE);

        }
        mTvBlessing.setText(wishContent);

        // A known payee logon id is shown at once. Otherwise the line starts with an empty name
        // and is refilled when the Alipay user-name lookup returns.
        if (!TextUtils.isEmpty(payeeLogonId)) {
            mTvDesc.setText(String.format(LocaleController.getString("AlipayAlreadySaveToWallet", R
                    .string.AlipayAlreadySaveToWallet), payeeLogonId));
        } else {
            mTvDesc.setText(String.format(LocaleController.getString("AlipayAlreadySaveToWallet", R
                    .string.AlipayAlreadySaveToWallet), ""));
            // The subscription is bound to the activity's DESTROY event so no callback arrives
            // afterwards. Results are moved to the main thread because they update a TextView.
            AlipayUtil.getAlipayUserName(alipayUserId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver() {
                        @Override public void onNext(Object o) {
                            // The emitted value is cast to String before use.
                            showAlipayUserName((String) o);
                        }
                        public void showAlipayUserName(String alipayUserName) {
                            // An empty name leaves the same blank-name text as the initial
                            // placeholder.
                            if (TextUtils.isEmpty(alipayUserName)) {
                                mTvDesc.setText(String.format(LocaleController.getString("AlipayAlreadySaveToWallet", R.string.AlipayAlreadySaveToWallet), ""));
                            } else {
                                mTvDesc.setText(String.format(LocaleController.getString("AlipayAlreadySaveToWallet", R.string.AlipayAlreadySaveToWallet), alipayUserName));
                            }
                        }
                    });
        }
    }

    private void bindOpenPrice() {
        if (hasReceived) {
            // hasReceived guarantees myReceiverRecord was set, so this shows the current user's
            // own share, not the packet total.
            mTvOpenPrice.setText(LocaleController.formatAmount(myReceiverRecord.revAmount));
            mOpenRecord.setVisibility(View.VISIBLE);
        } else {
            mOpenRecord.setVisibility(View.GONE);
        }
    }


    private void bindPacketStateText() {
        // Single packets: the sender sees the total with a text for the state. For a receiver the
        // whole details block is hidden and the state text is never set.
        if (packetType == 1) {
            if (viewerRole == 21) { // 发送者
                if (packetState == 11) {
                    mTvPacketState.setText(String.format(LocaleController.getString("SingleRedPacketUnopen", R.string.SingleRedPacketUnopen), formatPrice(packetSendAmount)));
                } else if (packetState == 12) {
                    mTvPacketState.setText(String.format(LocaleController.getString("SingleRedPacketOpen", R.string.SingleRedPacketOpen), formatPrice(packetSendAmount)));
                } else if (packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("SingleRedPacketOverdue", R.string.SingleRedPacketOverdue), formatPrice(packetSendAmount)));
                }
            } else if (viewerRole == 22) { // 接收者
                mDetailRecord.setVisibility(View.GONE);
            }
        } else if (packetType == 3 || packetType == 4 || packetType == 5 || packetType == 6) {
            if (viewerRole == 21) { // 发送者
                if (packetState == 11) {
                    // Arguments in order: claimed count, total count, claimed amount, total
                    // amount. For example, 2 of 5 claimed gives 2, 5, then the two formatted
                    // amounts.
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketSendLeft", R.string.GroupRedPacketSendLeft), alreadyNum, packetNum, formatPrice(packetAlreadyAmount), formatPrice(packetSendAmount)));
                } else if (packetState == 12) {
                    String template;
                    // 时间单位：1 秒，2 分钟，其余为小时
                    byte timeUnit = LocaleController.getDurationUnit
                            (durationMilliseconds);
                    // getDurationUnit picks the template; any value other than 1 or 2 falls
                    // through to the hour wording.
                    if (timeUnit == 1) {
                        template = LocaleController.getString("GroupRedPacketSendEmptySecond", R.string.GroupRedPacketSendEmptySecond);
                    } else if (timeUnit == 2) {
                        template = LocaleController.getString("GroupRedPacketSendEmptyMinute", R.string.GroupRedPacketSendEmptyMinute);
                    } else {
                        template = LocaleController.getString("GroupRedPacketSendEmptyHour", R.string.GroupRedPacketSendEmptyHour);
                    }
                    // Same four arguments as the unclaimed case, plus the formatted time the
                    // packet took to be fully claimed.
                    mTvPacketState.setText(String.format(template, alreadyNum, packetNum, formatPrice(packetAlreadyAmount), formatPrice(packetSendAmount), LocaleController.formatDuration(durationMilliseconds)));
                } else if (packetState == 13) {
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketSendOverdue", R.string.GroupRedPacketSendOverdue), alreadyNum, packetNum, formatPrice(packetAlreadyAmount), formatPrice(packetSendAmount)));
                }
            } else if (viewerRole == 22) { // 接收者
                if (packetState == 11) {
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketRevLeftOrOverdue", R.string.GroupRedPacketRevLeftOrOverdue), alreadyNum, packetNum));
                } else if (packetState == 12) {
                    String template;
                    byte timeUnit = LocaleController.getDurationUnit
                            (durationMilliseconds);
                    if (timeUnit == 1) {
                        template = LocaleController.getString("GroupRedPacketRevEmptySecond", R.string.GroupRedPacketRevEmptySecond);
                    } else if (timeUnit == 2) {
                        template = LocaleController.getString("GroupRedPacketRevEmptyMinute", R.string.GroupRedPacketRevEmptyMinute);
                    } else {
                        template = LocaleController.getString("GroupRedPacketRevEmptyHour", R.string.GroupRedPacketRevEmptyHour);
                    }
                    // The receiver's "empty" text uses only the total count and the duration, not
                    // the amounts.
                    mTvPacketState.setText(String.format(template, packetNum, LocaleController.formatDuration(durationMilliseconds)));
                } else if (packetState == 13) {
                    // Expired and still-open packets share one template for receivers, filled with
                    // the claimed and total counts.
                    mTvPacketState.setText(String.format(LocaleController.getString("GroupRedPacketRevLeftOrOverdue", R.string.GroupRedPacketRevLeftOrOverdue), alreadyNum, packetNum));
                }
            }
        }
    }


    /**
     * Thin wrapper so every amount on this screen goes through LocaleController.formatAmount.
     */
    private String formatPrice(long amount) {
        return LocaleController.formatAmount(amount);
    }


    /**
     * Each branch only makes a tip visible and never hides one, so any tip not chosen keeps its
     * layout visibility.
     */
    private void bindBottomTips() {
        if (packetType == 1) {
            if (packetState == 11 || packetState == 13) {
                mTvBottomTips.setText(LocaleController.getString("AlipayUnopenRedPacketReturnToWallet", R.string.AlipayUnopenRedPacketReturnToWallet));
                mTvBottomTips.setVisibility(View.VISIBLE);

            } else if (packetState == 12) {
                // For a fully claimed single packet, a user without a share gets the plain
                // saved-to-wallet tip. A user who got it gets the clickable link to their records
                // instead.
                if (hasReceived == false) {
                    mTvBottomTips.setText(LocaleController.getString("AlipayAllGetRedPacketSaveToWallet", R.string.AlipayAllGetRedPacketSaveToWallet));
                    mTvBottomTips.setVisibility(View.VISIBLE);

                } else {
                    mTvBottomClickableTips.setText(LocaleController.getString("AlipayCheckMyRedPacketRecord", R.string.AlipayCheckMyRedPacketRecord));
                    mTvBottomClickableTips.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // Group packets: expiry, or no share for the user and no one else having claimed,
            // gives the return-to-wallet tip. Example: not received and alreadyNum 0 makes
            // showRecordEntry false, so this tip shows; with alreadyNum 2 the next branch applies.
            if ((!hasReceived && !showRecordEntry)
                    || packetState == 13) {
                mTvBottomTips.setText(LocaleController.getString("AlipayUnopenRedPacketReturnToWallet", R.string.AlipayUnopenRedPacketReturnToWallet));
                mTvBottomTips.setVisibility(View.VISIBLE);
            } else if (!hasReceived) {
                mTvBottomTips.setText(LocaleController.getString("AlipayAllGetRedPacketSaveToWallet", R.string.AlipayAllGetRedPacketSaveToWallet));
                mTvBottomTips.setVisibility(View.VISIBLE);
            } else {
                mTvBottomClickableTips.setText(LocaleController.getString("AlipayCheckMyRedPacketRecord", R.string.AlipayCheckMyRedPacketRecord));
                mTvBottomClickableTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.tv_redpacket_detail_bottomtips_clickable)
    protected void clickBottomClickableTips() {
        // Opens the record screen by class name through AppIntent. clickToBalance opens the same
        // target.
        startActivity(new AppIntent("org.sydetix.dao.money.account.AlipayRedPacketRecordDetailActivity"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    @OnClick(R.id.tv_top_des)
    public void clickToBalance() {
        startActivity(new AppIntent("org.sydetix.dao.money.account.AlipayRedPacketRecordDetailActivity"));
    }

    /**
     * Shows one RedPacketRecordCell per entry in receivers, in list order.
     */
    private class RecordAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RedPacketRecordCell cell = new RedPacketRecordCell(parent.getContext());
            // Cells fill the list's width and size their own height.
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new AlipayRedPacketDetailActivity.RecordAdapter.ItemViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RedPacketRecordCell cell = (RedPacketRecordCell) holder.itemView;
            // The third argument is true for every row except the last. With 3 receivers, rows 0
            // and 1 get true and row 2 gets false.
            cell.setRecord(dialogId, receivers.get(position), position != (receivers == null ? 0 :
                    receivers.size()) - 1);
        }

        @Override
        public int getItemCount() {
            return receivers == null ? 0 : receivers.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
