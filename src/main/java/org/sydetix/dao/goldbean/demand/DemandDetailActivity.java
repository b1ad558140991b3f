/*
 * Shows one gold-bean demand passed in through the launching Intent, and lets the user who
 * received it agree to it. onCreate binds the views. readIntent then takes the dialog, demand and
 * message ids and the serialized ShowDemandResp. bindDemandInfo fills the texts and uses the
 * current user's id to decide whether this is the receiver's or the sender's view. isReceiver and
 * demandResult are the shared state: refreshViews reads both to choose the status line and the
 * bottom tip, and submitAgree sets demandResult to 4 after a successful reply, then redraws and
 * stores it.
 */
package org.sydetix.dao.goldbean.demand;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.ShowDemandResp;
import org.sydetix.dao.user.contact.UserContactActions;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.chat.SpanTouchListener;

public class DemandDetailActivity extends BaseActivity {
    /**
     * Static colors resolved once, at class initialization, from the application's resources;
     * updateStatusView uses colorNegative for overdue demands and colorGray for agreed ones.
     */
    private static final int colorNegative = SGApplication.getInstance().getResources().getColor(R.color.textcolor_groupbill_state_negative);
    private static final int colorGray = SGApplication.getInstance().getResources().getColor(R.color.gray_f888);
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_goldbean_demand_detail_avatar)
    ImageView mIvDonatorAvatar;
    @BindView(R.id.tv_goldbean_demand_detail_applyInfo)
    TextView mTvDemandInfo;
    @BindView(R.id.tv_goldbean_demand_detail_beanNum)
    TextView mTvBeanNum;
    @BindView(R.id.tv_demand_detail_status)
    TextView mTvStatus;
    @BindView(R.id.tv_goldbean_demand_detail_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_goldbean_demand_detail_time)
    TextView mTvTime;
    @BindView(R.id.tv_goldbean_demand_detail_agreetip)
    TextView mTvAgreeTip;
    @BindView(R.id.layout_goldbean_demand_detail_operation)
    View mLayoutOperation;
    @BindView(R.id.btn_demand_detail_agree)
    Button mBtnAgree;
    @BindView(R.id.tv_demand_detail_bottom_tips)
    TextView mTvBottomTip;
    /**
     * Dialog the demand belongs to; 0 means the extra was missing and makes readIntent finish the
     * screen.
     */
    private long dialogId;
    /**
     * Demand id read from the "extra" key; it is passed as the demand id to agreeDemand and
     * updateDemandResult.
     */
    private long extraId;
    private long messageId;
    /**
     * Demand payload from the "extra2" key; when it is null, bindDemandInfo sets no texts and
     * submitAgree returns at once.
     */
    private ShowDemandResp demand;
    /**
     * True unless the current user sent the demand; the default true stays in effect when demand
     * is null.
     */
    private boolean isReceiver = true;
    // 1 = waiting, 4 = agreed, 5 = auto agreed, 6 = overdue
    private byte demandResult = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldbean_demand_detail);
        ButterKnife.bind(this);

        initHeader(LocaleController.getString("DemandDetail", R.string.DemandDetail), true);

        // readIntent must run before bindDemandInfo, which reads demand and dialogId.
        readIntent();
        bindDemandInfo();
    }

    private void readIntent() {
        Intent data = getIntent();

        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            extraId = data.getLongExtra("extra", 0);
            messageId = data.getLongExtra("messageId", 0);
            demand = (ShowDemandResp) data.getSerializableExtra("extra2");

            // Must come after dialogId is set above, because markDemandRead passes dialogId on to
            // updateDemandResult.
            markDemandRead(demand, extraId);
        }


        // finish() does not end onCreate, so bindDemandInfo still runs afterwards with dialogId 0.
        if (dialogId == 0) {
            finish();
        }
    }

    private void bindDemandInfo() {
        if (demand != null) {
            String beanCountTxt = String.valueOf(demand.beDemandBeanNum);
            mTvDesc.setText(demand.remark);
            mTvBeanNum.setText(beanCountTxt);
            mTvTime.setText(LocaleController.formatDateTime(demand.demandSendTime));
            mTvAgreeTip.setText(String.format(LocaleController.getString("DemandAgreeTip", R.string.DemandAgreeTip), beanCountTxt));

            String clickableText;
            String txt;
            final long id;
            final String name;
            final String avatar;


            // The viewer counts as receiver whenever they did not send the demand, and then the
            // sender is shown; otherwise the demanded user is shown.
            isReceiver = demand.sendUserId != UserManager.getInstance().getCurrentUin();
            demandResult = demand.demandResult;

            if (isReceiver) {
                AvatarLoader.loadAvatar(mIvDonatorAvatar, demand.sendUserSmallAvatarUrl, R.drawable.default_user_icon);
                // Prefers the name known for this dialog and falls back to the nickname when that
                // name is empty.
                clickableText = DialogManager.getInstance().getDisplayName(dialogId, demand.sendUserId, false);
                if (TextUtils.isEmpty(clickableText)) {
                    clickableText = demand.sendUserNickName;
                }
                // id, name and avatar are final so the click callback below can read them; they
                // describe whichever party is shown.
                id = demand.sendUserId;
                name = demand.sendUserNickName;
                avatar = demand.sendUserSmallAvatarUrl;

                txt = String.format(LocaleController.getString("DemandOtherDemandFromYou", R.string.DemandOtherDemandFromYou), clickableText);
            } else {
                AvatarLoader.loadAvatar(mIvDonatorAvatar, demand.beDemandUserSmallAvatarUrl, R.drawable.default_user_icon);
                clickableText = DialogManager.getInstance().getDisplayName(dialogId, demand.beDemandUserId, false);
                if (TextUtils.isEmpty(clickableText)) {
                    clickableText = demand.beDemandUserNickName;
                }
                id = demand.beDemandUserId;
                name = demand.beDemandUserNickName;
                avatar = demand.beDemandUserSmallAvatarUrl;

                txt = String.format(LocaleController.getString("DemandYouDemandFromWho", R.string.DemandYouDemandFromWho), clickableText);
            }

            // Only the clickableText part of txt becomes a link; the SpanTouchListener is what
            // lets taps on that span reach the callback.
            mTvDemandInfo.setText(TextLinkUtils.createCallbackSpan(txt, clickableText, new TextLinkUtils.ClickCallback() {
                @Override
                public void onClick(String txt, long clicked) {
                    // The cast treats the dialog detail as a group chat detail. If the party is in
                    // its memberMap, that member record opens the user page; otherwise a request
                    // page opens with only the id, nickname and avatar.
                    SGLocalModels.GroupChatDialogDetail chatDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                    if (chatDetail != null && chatDetail.memberMap != null && chatDetail.memberMap.get(id) != null) {
                        UserContactActions.openUserActivity(dialogId, id,
                                chatDetail.memberMap.get(id), DemandDetailActivity.this);
                    } else {
                        UserContactActions.openUserRequestActivity(id,
                                name, avatar, DemandDetailActivity.this);
                    }
                }
            }));
            mTvDemandInfo.setOnTouchListener(new SpanTouchListener());
        }

        // Runs even when demand is null, in which case the defaults apply: receiver with result 1,
        // so the agree layout and the receiver tip are shown.
        refreshViews();
    }

    private void refreshViews() {
        updateStatusView();
        updateBottomTip();
    }

    /**
     * The tip is shown for every result except 6 (overdue); receivers and senders get different
     * texts, both carrying the same clickable link.
     */
    private void updateBottomTip() {
        if (isReceiver) {
            if (demandResult != 6) {
                mTvBottomTip.setVisibility(View.VISIBLE);
                setBottomTipText(LocaleController.getString("DemandReceiverDescTip", R.string.DemandReceiverDescTip));
            } else {
                mTvBottomTip.setVisibility(View.GONE);
            }
        } else {
            if (demandResult != 6) {
                mTvBottomTip.setVisibility(View.VISIBLE);
                setBottomTipText(LocaleController.getString("DemandSenderDescTip", R.string.DemandSenderDescTip));
            } else {
                mTvBottomTip.setVisibility(View.GONE);
            }
        }
    }

    private void setBottomTipText(String tip) {
        // Turns the DemandDescClickableTip phrase inside tip into a link that opens the group
        // beans screen for this dialog, flagged as manager when the dialog is a channel.
        CharSequence s = TextLinkUtils.createCallbackSpan(tip,
                LocaleController.getString("DemandDescClickableTip", R.string.DemandDescClickableTip),
                new TextLinkUtils.ClickCallback() {
                    @Override
                    public void onClick(String txt, long clicked) {
                        Intent dialogIntent = new AppIntent("org.sydetix.dao.dialogs.goldBean.GroupBeansActivity");
                        dialogIntent.putExtra("is_group_manager", UserContactActions.isChannelDialog(dialogId));
                        dialogIntent.putExtra("dialogId", dialogId);

                        startActivity(dialogIntent);
                    }
                });

        mTvBottomTip.setText(s);
        mTvBottomTip.setOnTouchListener(new SpanTouchListener());
    }

    /**
     * Receivers get the agree layout only while the result is 1; senders never get it and see the
     * waiting text instead. A result outside 1, 4 and 6, such as 5, sets no status text or color
     * in either branch.
     */
    private void updateStatusView() {
        if (isReceiver) {
            if (demandResult == 1) {
                mLayoutOperation.setVisibility(View.VISIBLE);
                mTvStatus.setVisibility(View.GONE);
            } else if (demandResult == 4) {
                mLayoutOperation.setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setTextColor(colorGray);
                mTvStatus.setText(R.string.OperationAgreed);
            } else if (demandResult == 6) {
                mLayoutOperation.setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setTextColor(colorNegative);
                mTvStatus.setText(R.string.OperationOverdue);
            }
        } else {
            mLayoutOperation.setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
            if (demandResult == 1) {
                mTvStatus.setTextColor(Color.BLACK);
                mTvStatus.setText(R.string.OperationWaitAgree);
            } else if (demandResult == 4) {
                mTvStatus.setTextColor(colorGray);
                mTvStatus.setText(R.string.OperationAgreed);
            } else if (demandResult == 6) {
                mTvStatus.setTextColor(colorNegative);
                mTvStatus.setText(R.string.OperationOverdue);
            }
        }
    }

    /**
     * Called through DemandDetailActivity_ViewBinding with the agree button as v.
     */
    @OnClick({R.id.btn_demand_detail_agree})
    protected void clickBtnEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_demand_detail_agree:
                submitAgree();
                break;
        }
    }

    private void submitAgree() {
        if (demand == null) {
            return;
        }
        // The loading indicator stays up until onResponse, which hides it first on every path.
        showLoading(new String[0]);
        // Passes demand.sendUserId, the sender of the demand being agreed to, together with the
        // demand and message ids.
        GoldenBeanActions.agreeDemand(dialogId, extraId, demand.sendUserId, messageId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                // errorCode 0 means success: the result becomes 4 (agreed) locally, the views
                // switch to the agreed status, and the stored result is updated to match.
                if (response.errorCode == 0) {
                    demandResult = 4;
                    refreshViews();
                    GoldenBeanActions.updateDemandResult(dialogId, extraId, demandResult);
                } else {
                    // Shared error handling gets the first chance; only codes it does not claim
                    // reach the toasts below. Not-enough-beans gets its own text, a timeout or an
                    // empty message gets the generic network text, and anything else shows the
                    // server's message.
                    if (GoldenBeanActions.handleError(DemandDetailActivity.this, response.errorCode)) {
                        // handled
                    } else {
                        if (response.errorCode == ErrorCode.ERR_BEAN_NOT_ENOUGH.getErrorCode()) {
                            Toast.makeText(DemandDetailActivity.this, LocaleController.getString("GoldBeanNotEnough", R.string.GoldBeanNotEnough), Toast.LENGTH_SHORT).show();
                        } else if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()
                                || TextUtils.isEmpty(response.errorMessage)) {
                            Toast.makeText(DemandDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DemandDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only finished results (4, 5 and 6) are written back; a waiting demand with result 1, or a
     * null resp, writes nothing.
     */
    private void markDemandRead(ShowDemandResp resp, long demandId) {
        if (resp != null && (resp.demandResult == 4
                || resp.demandResult == 5
                || resp.demandResult == 6)) {
            GoldenBeanActions.updateDemandResult(dialogId, demandId, resp.demandResult);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }
}
