/*
 * A static facade over the gold-bean services. Most methods build one typed request object from
 * XLGoldenBeanNetworkRequest, copy their arguments into its fields unchanged and pass it with the
 * caller's GoldBeanCallback to GoldenBeanNetworkClient.send, so results arrive only through that
 * callback. Requests that take just a groupId sit beside send, agree, receive and show calls that
 * take a donate, demand or reward id. The rest rewrites the stored state of demand messages and
 * announces it on EventBus, maps four server error codes to a confirm dialog, and wraps the switch
 * and limit request in an Observable that caches the answer in SharedPrefs. The class keeps no
 * fields of its own.
 */
package org.sydetix.dao.goldbean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.GoldenBeanNetworkClient;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkRequest;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class GoldenBeanActions {
    /**
     * Carries only the group id; the reply, including its error code, reaches the caller through
     * delegate.
     */
    public static void requestDonateIdBeforeSend(long groupId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetDonateIdBeforeSendReq req = new XLGoldenBeanNetworkRequest.GetDonateIdBeforeSendReq();
        req.groupId = groupId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Nothing here checks beanNum, remark or donateId, so zero, negative or null values go into
     * the request as given and any rejection comes back in the response.
     */
    public static void sendDonate(long groupId, long donateId, int beanNum, String remark, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendDonateReq req = new XLGoldenBeanNetworkRequest.SendDonateReq();
        req.groupId = groupId;
        req.donateId = donateId;
        req.beanNum = beanNum;
        req.remark = remark;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Needs only the group and donate ids; unlike sendDonate it carries no bean count or remark.
     */
    public static void agreeDonate(long groupId, long donateId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.AgreeDonateReq req = new XLGoldenBeanNetworkRequest.AgreeDonateReq();
        req.groupId = groupId;
        req.donateId = donateId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * The fields are set in a different order than in the other methods, which has no effect
     * because send runs only after both are filled.
     */
    public static void showDonate(long groupId, long donateId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.ShowDonateReq req = new XLGoldenBeanNetworkRequest.ShowDonateReq();
        req.donateId = donateId;
        req.groupId = groupId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Same shape as the donate id request, but it builds a GetDemandIdBeforeSendReq.
     */
    public static void requestDemandIdBeforeSend(long groupId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetDemandIdBeforeSendReq req = new XLGoldenBeanNetworkRequest.GetDemandIdBeforeSendReq();
        req.groupId = groupId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Differs from sendDonate by beDemandedUserId, the user the demand is aimed at.
     */
    public static void sendDemand(long groupId, long demandId, long beDemandedUserId, int beanNum, String remark, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendDemandReq req = new XLGoldenBeanNetworkRequest.SendDemandReq();
        req.groupId = groupId;
        req.demandId = demandId;
        req.beDemandedUserId = beDemandedUserId;
        req.beanNum = beanNum;
        req.remark = remark;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Besides the group and demand ids, this carries senderId and demandMsgId, so the caller must
     * already know both.
     */
    public static void agreeDemand(long groupId, long demandId, long senderId, long demandMsgId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.AgreeDemandReq req = new XLGoldenBeanNetworkRequest.AgreeDemandReq();
        req.groupId = groupId;
        req.demandId = demandId;
        req.senderId = senderId;
        req.demandMsgId = demandMsgId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    public static void showDemand(long groupId, long demandId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.ShowDemandReq req = new XLGoldenBeanNetworkRequest.ShowDemandReq();
        req.demandId = demandId;
        req.groupId = groupId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Carries only the group id, like the donate and demand id requests.
     */
    public static void requestRewardIdBeforeSend(long groupId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetRewardIdBeforeSendReq req = new XLGoldenBeanNetworkRequest.GetRewardIdBeforeSendReq();
        req.groupId = groupId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * The two equal-split senders pass singleBeanNum, while the two random senders pass
     * totalBeanNum. The privilege variants also add appointedIdList, a String that is passed
     * through without parsing.
     */
    public static void sendGroupPrivilegeEqualsReward(long groupId, long rewardId, int singleBeanNum, int rewardNum,
                                                      String remark, String appointedIdList, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendGroupPrivilegeEqualsRewardReq req = new XLGoldenBeanNetworkRequest.SendGroupPrivilegeEqualsRewardReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        req.singleBeanNum = singleBeanNum;
        req.rewardNum = rewardNum;
        req.remark = remark;
        req.appointedIdList = appointedIdList;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Same as the privilege equal sender but without appointedIdList.
     */
    public static void sendGroupEqualsReward(long groupId, long rewardId, int singleBeanNum, int rewardNum,
                                             String remark, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendGroupEqualsRewardReq req = new XLGoldenBeanNetworkRequest.SendGroupEqualsRewardReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        req.singleBeanNum = singleBeanNum;
        req.rewardNum = rewardNum;
        req.remark = remark;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Same fields as the equal sender, except that the bean amount goes into totalBeanNum rather
     * than singleBeanNum.
     */
    public static void sendGroupRandomReward(long groupId, long rewardId, int totalBeanNum, int rewardNum,
                                             String remark, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendGroupRandomRewardReq req = new XLGoldenBeanNetworkRequest.SendGroupRandomRewardReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        req.totalBeanNum = totalBeanNum;
        req.rewardNum = rewardNum;
        req.remark = remark;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Random-split counterpart of sendGroupPrivilegeEqualsReward; it also forwards appointedIdList
     * unchanged.
     */
    public static void sendGroupPrivilegeRandomReward(long groupId, long rewardId, int totalBeanNum, int rewardNum,
                                                      String remark, String appointedIdList, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendGroupPrivilegeRandomRewardReq req = new XLGoldenBeanNetworkRequest.SendGroupPrivilegeRandomRewardReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        req.totalBeanNum = totalBeanNum;
        req.rewardNum = rewardNum;
        req.remark = remark;
        req.appointedIdList = appointedIdList;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Queries a reward by group and reward id without claiming it; receiveReward is the call that
     * also carries the message id.
     */
    public static void requestRewardInfoBeforeOpen(long groupId, long rewardId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetRewardInfoBeforeOpenReq req = new XLGoldenBeanNetworkRequest.GetRewardInfoBeforeOpenReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Adds rewardMsgId to the group and reward ids, so claiming a reward needs the id of the
     * message that holds it.
     */
    public static void receiveReward(long groupId, long rewardId,long rewardMsgId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.ReceiveRewardReq req = new XLGoldenBeanNetworkRequest.ReceiveRewardReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        req.rewardMsgId = rewardMsgId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    public static void showReward(long groupId, long rewardId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.ShowRewardReq req = new XLGoldenBeanNetworkRequest.ShowRewardReq();
        req.groupId = groupId;
        req.rewardId = rewardId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * This variant sends a long costCharm, while sendGiftByConsumeGoldenBean sends a byte giftType
     * and no cost.
     */
    public static void sendGift(long groupId, long destId, int giftType, long costCharm, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendGiftReq req = new XLGoldenBeanNetworkRequest.SendGiftReq();
        req.groupId = groupId;
        req.destId = destId;
        // giftType is an int here, and costCharm travels with it.
        req.giftType = giftType;
        req.costCharm = costCharm;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Keyed only by destId; no group is sent.
     */
    public static void requestReceivedGiftStatistics(long destId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetReceivedGiftStatisticsReq req = new XLGoldenBeanNetworkRequest.GetReceivedGiftStatisticsReq();
        req.destId = destId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * The parameter is named dialogId but is stored in the request's groupId field, so callers
     * pass the id of the current dialog.
     */
    public static void requestGoldenBeanGiftConfig(long dialogId, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetGoldenBeanGiftConfigReq req = new XLGoldenBeanNetworkRequest.GetGoldenBeanGiftConfigReq();
        req.groupId = dialogId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * uin is stored as destId; pageNo and pageSize go through unchanged, so paging rules belong to
     * the server.
     */
    public static void requestReceivedGiftList(long uin, int pageNo, int pageSize, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetReceivedGiftListReq req = new XLGoldenBeanNetworkRequest.GetReceivedGiftListReq();
        req.destId = uin;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * This gift request carries a byte giftType and no cost field.
     */
    public static void sendGiftByConsumeGoldenBean(long groupId, long destId, byte giftType, GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.SendGiftByConsumeGoldenBeanReq req = new XLGoldenBeanNetworkRequest.SendGiftByConsumeGoldenBeanReq();
        req.groupId = groupId;
        req.destId = destId;
        req.giftType = giftType;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Returns at once: the query for messages in dialogId with this demandId and the
     * DemandGoldenBean constructor runs through an observable, and the rewrite happens when it
     * emits. Each matching message whose stored category differs from demandResult gets the new
     * value in its JSON, a database update and a DialogActionSignal.
     */
    public static void updateDemandResult(long dialogId, long demandId, byte demandResult) {
        DbOperationCenter.getInstance().getMediaMessagesLive(dialogId, demandId, SGMediaObject.DemandGoldenBean.constructor)
                .subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> messages) throws Exception {
                        handleDemandMessages(messages);
                    }

                    void handleDemandMessages(List<LMessage> msgList) throws  Exception{
                        // A null or empty result does nothing.
                        if(msgList != null && !msgList.isEmpty()) {
                            int size = msgList.size();
                            for (int i = 0; i < size; i++) {
                                LMessage message = msgList.get(i);
                                // The cast relies on the query filtering by the DemandGoldenBean
                                // constructor; a null parse result is skipped by the check below.
                                SGMediaObject.DemandGoldenBean msgDemand = (SGMediaObject.DemandGoldenBean) SGMediaRegistry.getInstance()
                                        .parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                                // Only a changed category triggers a write. For example, a stored
                                // 0 with demandResult 1 is rewritten and posted, and a second call
                                // with 1 then finds 1 and skips, so repeated calls do not post
                                // duplicate signals.
                                if(msgDemand != null && msgDemand.category != demandResult){
                                    msgDemand.category = demandResult;
                                    // The category lives inside the mediaAttribute JSON, so the
                                    // object has to be serialized back before updateMediaAttribute
                                    // stores it.
                                    message.mediaAttribute = msgDemand.toJSONString();
                                    DbOperationCenter.getInstance().updateMediaAttribute(message);
                                    // Posted after the database write, with the message's own
                                    // dialogId and the updated message object.
                                    EventBus.getDefault()
                                            .post(new DialogActionSignal(message.dialogId, 2, message));
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Passes a null callback, so confirming the dialog only dismisses it.
     */
    public static boolean handleError(final BaseActivity activity, int errorCode) {
        return handleErrorWithCallback(activity, errorCode, null);
    }

    /**
     * Returns true and shows a one-button dialog only for the four error codes below; any other
     * code returns false and leaves the activity untouched, so the caller must handle it. The
     * activity is used only when a code matches. For example, ERR_REWARD_INVALID selects the
     * RewardInvalid text and returns true.
     */
    public static boolean handleErrorWithCallback(final BaseActivity activity, int errorCode, final Runnable callback) {
        boolean handled = false;
        String errorTip = null;
        if (errorCode == ErrorCode.ERR_IS_NOT_PRIVILEGE_GROUP.getErrorCode()) {
            errorTip = LocaleController.getString("group_privilege_unopen_tip", R.string.group_privilege_unopen_tip);
        } else if (errorCode == ErrorCode.ERR_GROUP_PRIVILEGE_EXPIRED.getErrorCode()) {
            errorTip = LocaleController.getString("vip_group_overdue_admin_should_pay", R.string.vip_group_overdue_admin_should_pay);
        } else if (errorCode == ErrorCode.ERR_REWARD_INVALID.getErrorCode()) {
            errorTip = LocaleController.getString("RewardInvalid", R.string.RewardInvalid);
        } else if (errorCode == ErrorCode.ERR_DEMAND_INVALID.getErrorCode()) {
            errorTip = LocaleController.getString("DemandInvalid", R.string.DemandInvalid);
        }

        // errorTip stays null for unmatched codes, and this check is what keeps those codes from
        // touching the activity.
        if (!TextUtils.isEmpty(errorTip)) {
            // The loading indicator and any open confirm dialog are removed first, so the error
            // tip replaces them.
            activity.hideLoading();
            activity.dismissConfirmDialog();
            // Shown with an empty title and an OK button as its only action.
            activity.showConfirmDialog("", errorTip, LocaleController.getString("OK", R.string.OK),
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The dialog is dismissed before the callback runs, and the callback
                            // runs only when the user confirms.
                            activity.dismissConfirmDialog();
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }, false, false);
            handled = true;
        }
        return handled;
    }

    /**
     * Nothing is sent until something subscribes. Each subscription sends a new request from the
     * io scheduler and emits exactly one value: true after caching, or false on a null response or
     * a nonzero error code. The emitter never calls onComplete or onError, so subscribers must
     * react to onNext rather than wait for completion.
     */
    public static Observable<Boolean> fetchGoldenBeanSwitchAndLimit() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                XLGoldenBeanNetworkRequest.GoldenBeanSwitchAndLimitReq req = new XLGoldenBeanNetworkRequest.GoldenBeanSwitchAndLimitReq();
                GoldenBeanNetworkClient.send(req, new GoldBeanCallback() {
                    @Override
                    public void onResponse(XLGoldenBeanNetworkResponse response) {
                        // An errorCode of 0 is treated as success, and only then is the response
                        // cast to the switch-and-limit type.
                        if (response != null &&  response.errorCode == 0) {
                            XLGoldenBeanNetworkResponse.GoldenBeanSwitchAndLimitResp resp = (XLGoldenBeanNetworkResponse.GoldenBeanSwitchAndLimitResp) response;
                            // Switches and reward and demand limits are stored as booleans and
                            // ints under GoldBeanConfig.* keys, while the goods limits are stored
                            // as longs under bare keys. Readers must use the same key strings and
                            // value types.
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_VIP_ENTRY", resp.vipSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_GROUP_PRIVILEGE_SWITCH", resp.groupPrivilegeSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_REWARD_ENTRY", resp.rewardSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_DEMAND_ENTRY", resp.demandSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_SHOP_ENTRY", resp.shopSwitch);
                            SharedPrefs.putInt(SGApplication.appContext, "GoldBeanConfig.KEY_REWARD_MIN_LIMIT", resp.rewardMinLimit);
                            SharedPrefs.putInt(SGApplication.appContext, "GoldBeanConfig.KEY_REWARD_MAX_LIMIT", resp.rewardMaxLimit);
                            SharedPrefs.putInt(SGApplication.appContext, "GoldBeanConfig.KEY_DEMAND_MIN_LIMIT", resp.demandMinLimit);
                            SharedPrefs.putInt(SGApplication.appContext, "GoldBeanConfig.KEY_DEMAND_MAX_LIMIT", resp.demandMaxLimit);
                            SharedPrefs.putLong(SGApplication.appContext, "goodsAmountMinLimit", resp.goodsAmountMinLimit);
                            SharedPrefs.putLong(SGApplication.appContext, "goodsAmountMaxLimit", resp.goodsAmountMaxLimit);
                            SharedPrefs.putLong(SGApplication.appContext, "goodsGoldenbeanNumMinLimit", resp.goodsGoldenbeanNumMinLimit);
                            SharedPrefs.putLong(SGApplication.appContext, "goodsGoldenbeanNumMaxLimit", resp.goodsGoldenbeanNumMaxLimit);
                            // Emitted only after every value has been written, so a subscriber
                            // that sees true can read the new settings at once.
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Asks about the group's reward application using only the group id.
     */
    public static void requestGroupRewardApplyStatus(long groupId,GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.GetGroupRewardApplyStatusReq req = new XLGoldenBeanNetworkRequest.GetGroupRewardApplyStatusReq();
        req.groupId = groupId;
        GoldenBeanNetworkClient.send(req, delegate);
    }

    /**
     * Sends both the owner id and the group id; the owner id goes into the request as given.
     */
    public static void applyGroupRewardFunction(long ownerId,long groupId,GoldBeanCallback delegate) {
        XLGoldenBeanNetworkRequest.ApplyGroupRewardFunctionReq req = new XLGoldenBeanNetworkRequest.ApplyGroupRewardFunctionReq();
        req.groupId = groupId;
        req.ownerId = ownerId;
        GoldenBeanNetworkClient.send(req, delegate);
    }
}
