/*
 * Shows the details of one gold-bean donation and lets the receiving user accept or refuse it.
 * onCreate binds the views, then readIntent takes the dialog id, the donation id and a
 * ShowDonateResp from the intent. It brings locally stored donation messages in line with that
 * response's status, and bindDonateInfo fills the views from the response. Two fields,
 * isDonateToMe and donateStatus, are the shared state: refreshViews reads them to choose which
 * buttons, status text and tip are visible. The agree and refuse callbacks set donateStatus to 2
 * or 3 and call refreshViews again.
 */
package org.sydetix.dao.goldbean.donate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.GoldenBeanNetworkClient;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkRequest;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

import io.reactivex.functions.Consumer;

/*
*
* 捐赠 详情页面
*/
public class DonateDetailActivity extends BaseActivity {
    /**
     * Identifies the donation in the agree and refuse requests and in the local message lookup.
     * Read from the "extra" intent extra; 0 when absent.
     */
    private long donateId;
    /**
     * Group dialog the donation belongs to; sent as the group in the agree and refuse requests and
     * used to resolve display names. When it is 0, readIntent finishes the activity.
     */
    private long dialogId;
    /**
     * Donation details from the "extra2" extra. When null, no text or avatar is filled and
     * refreshViews runs with the field defaults.
     */
    private XLGoldenBeanNetworkResponse.ShowDonateResp donateResp;
    /**
     * True when the current user is not the sender. Together with the default status 1, a missing
     * response leaves the agree and refuse buttons visible.
     */
    private boolean isDonateToMe = true;
    /**
     * Status codes as read by updateOperationState: 2 agreed, 3 refused, any other value pending.
     */
    private byte donateStatus = 1;

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_goldbean_donate_detail_avatar)
    ImageView mIvDonatorAvatar;
    @BindView(R.id.tv_goldbean_donate_detail_applyInfo)
    TextView mTvDonateInfo;
    @BindView(R.id.tv_goldbean_donate_detail_beanNum)
    TextView mTvBeanNum;
    @BindView(R.id.tv_donate_detail_status)
    TextView mTvStatus;
    @BindView(R.id.tv_goldbean_donate_detail_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_goldbean_donate_detail_time)
    TextView mTvTime;
    @BindView(R.id.btn_donate_detail_agree)
    Button mBtnAgree;
    @BindView(R.id.btn_donate_detail_disagree)
    Button mBtnDisagree;
    @BindView(R.id.layout_goldbean_donate_detail_operation)
    View mLayoutOperation;
    @BindView(R.id.tv_donate_detail_bottom_tips)
    TextView mTvBottomTip;

    /**
     * Both colours are resolved once, when the class loads, from the application's resources, so
     * the application instance must already exist at that point.
     */
    private static final int colorNegative = SGApplication.getInstance().getResources().getColor(R.color.textcolor_groupbill_state_negative);
    private static final int colorPositive = SGApplication.getInstance().getResources().getColor(R.color.textcolor_groupbill_state_positive);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldbean_donate_detail);
        // Binding has to come before readIntent and bindDonateInfo, because both write to the
        // bound views.
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("DonateDetail", R.string.DonateDetail), true);

        readIntent();
        bindDonateInfo();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null){
            dialogId = intent.getLongExtra("dialogId", 0);
            donateId = intent.getLongExtra("extra", 0);
            // The extra must be a ShowDonateResp or be absent; when it is absent, donateResp stays
            // null.
            donateResp = (XLGoldenBeanNetworkResponse.ShowDonateResp) intent.getSerializableExtra("extra2");

            // The sync uses the status carried in the intent, not one fetched here.
            syncMessageStatus(donateResp, donateId);
        }

        // Also true when there was no intent, because dialogId then keeps its default of 0.
        if(dialogId == 0){
            finish();
        }
    }

    /**
     * 将本地捐赠消息的状态同步为详情返回的状态，并广播刷新。
     */
    private void syncMessageStatus(XLGoldenBeanNetworkResponse.ShowDonateResp resp, long donateId) {
        if(resp == null){
            return;
        }

        // Queries stored messages of the DonateGoldenBean media type for this donation id; the
        // subscriber receives the result as a list.
        DbOperationCenter.getInstance().getMediaMessagesLive(0, donateId, SGMediaObject.DonateGoldenBean.constructor)
                .subscribe(new CallbackSubscriber(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted object is cast unchecked to a list of LMessage.
                        updateDonateStatus((List<LMessage>) o);
                    }

                    private void updateDonateStatus(List<LMessage> msgList) throws Exception {
                        if (msgList == null || msgList.isEmpty()) {
                            return;
                        }

                        LMessage message;
                        int size = msgList.size();
                        for (int i = 0; i < size; i++) {
                            message = msgList.get(i);

                            // Rebuilds each message's donation object from its stored constructor
                            // and JSON attribute; a message that yields null is skipped.
                            SGMediaObject.DonateGoldenBean msgDonate = (SGMediaObject.DonateGoldenBean) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                            if (null == msgDonate) {
                                continue;
                            }

                            // Only messages whose category differs are rewritten. For example,
                            // stored category 1 with response status 2 becomes 2, is
                            // re-serialized, saved and announced through a DialogActionSignal for
                            // that message's dialog. Matching messages post nothing.
                            if (msgDonate.category != resp.donateStatus) {
                                msgDonate.category = resp.donateStatus;
                                message.mediaAttribute = msgDonate.toJSONString();

                                DbOperationCenter.getInstance().updateMediaAttribute(message);

                                EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 2, message));
                            }
                        }
                    }
                }));
    }

    private void bindDonateInfo() {
        if(donateResp != null){
            String beanCountTxt = String.valueOf(donateResp.donateBeanNum);
            mTvDesc.setText(donateResp.remark);
            mTvBeanNum.setText(beanCountTxt);
            mTvTime.setText(LocaleController.formatTime(donateResp.dealTime));

            // Direction is decided by comparing the sender with the current user. When they are
            // equal, the receiver's avatar and name are shown with the "you donated to" text;
            // otherwise the sender's are shown.
            isDonateToMe = donateResp.sendUserId != UserManager.getInstance().getCurrentUin();
            donateStatus = donateResp.donateStatus;
            if(isDonateToMe){
                AvatarLoader.loadAvatar(mIvDonatorAvatar, donateResp.sendUserSmallAvatarUrl, R.drawable.default_user_icon);
                mTvDonateInfo.setText(String.format(LocaleController.getString("DonateOtherDonateToYou", R.string.DonateOtherDonateToYou)
                        , DialogManager.getInstance().getDisplayName(dialogId, donateResp.sendUserId, false)));
            } else {
                AvatarLoader.loadAvatar(mIvDonatorAvatar, donateResp.receiveUserSmallAvatarUrl, R.drawable.default_user_icon);
                mTvDonateInfo.setText(String.format(LocaleController.getString("DonateYouDonateToWho", R.string.DonateYouDonateToWho)
                        , DialogManager.getInstance().getDisplayName(dialogId, donateResp.receiveUserId, false)));
            }
        }
        // Runs even without a response, so the visibility of the buttons and tips always reflects
        // the current fields.
        refreshViews();
    }

    private void refreshViews(){
        updateOperationState();
        updateBottomTip();
    }

    /**
     * The bottom tip is shown only to the sender, and only while the donation is not agreed; this
     * includes the refused status 3.
     */
    private void updateBottomTip(){
        if(isDonateToMe){
            mTvBottomTip.setVisibility(View.GONE);
        } else {
            if(donateStatus == 2){
                mTvBottomTip.setVisibility(View.GONE);
            } else {
                mTvBottomTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A receiver with a pending status sees the agree and refuse buttons. A decided status hides
     * them and shows a coloured result. The sender never gets buttons: it sees agreed, refused, or
     * a black waiting text.
     */
    private void updateOperationState() {
        if(isDonateToMe){
            if(donateStatus == 2){
                mLayoutOperation.setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setTextColor(colorPositive);
                mTvStatus.setText(R.string.OperationAgreed);
            } else if(donateStatus == 3){
                mLayoutOperation.setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setTextColor(colorNegative);
                mTvStatus.setText(R.string.OperationDisagreed);
            } else {
                mLayoutOperation.setVisibility(View.VISIBLE);
                mTvStatus.setVisibility(View.GONE);
            }
        } else {
            mLayoutOperation.setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
            if(donateStatus == 2){
                mTvStatus.setTextColor(colorPositive);
                mTvStatus.setText(R.string.OperationAgreed);
            } else if(donateStatus == 3){
                mTvStatus.setTextColor(colorNegative);
                mTvStatus.setText(R.string.OperationDisagreed);
            } else {
                mTvStatus.setTextColor(Color.BLACK);
                mTvStatus.setText(R.string.OperationWaitAgree);
            }
        }
    }

    /**
     * Both buttons reach this method through the view binding; the clicked view's id picks the
     * action.
     */
    @OnClick({R.id.btn_donate_detail_agree, R.id.btn_donate_detail_disagree})
    protected void clickBtnEvent(View view){
        switch (view.getId()){
            case R.id.btn_donate_detail_agree:
                agreeDonate();
                break;

            case R.id.btn_donate_detail_disagree:
                disagreeDonate();
                break;

            default:
                break;
        }
    }

    /**
     * Loading stays up until the callback. On success the status is set to agreed locally and the
     * views are refreshed. Only a send timeout shows a toast; any other error code just removes
     * the loading.
     */
    private void agreeDonate(){
        showLoading();
        GoldenBeanActions.agreeDonate(dialogId, donateId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                if(response.errorCode == 0){
                    donateStatus = 2;
                    refreshViews();
                } else if(response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()){
                    Toast.makeText(DonateDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the refuse request directly, with the dialog id as groupId. Success marks the
     * donation refused (3); errors are handled the same way as in agreeDonate.
     */
    private void disagreeDonate(){
        showLoading();
        XLGoldenBeanNetworkRequest.RefuseDonateReq req = new XLGoldenBeanNetworkRequest.RefuseDonateReq();
        req.groupId = dialogId;
        req.donateId = donateId;
        GoldenBeanNetworkClient.send(req, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                if(response.errorCode == 0){
                    donateStatus = 3;
                    refreshViews();
                } else if(response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()){
                    Toast.makeText(DonateDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The toolbar's home arrow closes the page; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
