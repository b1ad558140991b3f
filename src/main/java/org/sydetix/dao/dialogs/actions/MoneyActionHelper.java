package org.sydetix.dao.dialogs.actions;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.GetRewardInfoBeforeOpenResp;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.ShowDemandResp;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.ShowDonateResp;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.ShowRewardResp;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketCache;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Cells.chat.RedPacketDialog;
import org.telegram.ui.Cells.chat.RewardDialog;
import org.telegram.xlnet.XLGroupChatRpc;

/**
 * Held as one process-wide instance, so its fields carry over between screens: each handler reads
 * whatever dialogId and dialog were set last, by any caller.
 */
public class MoneyActionHelper {

    /**
     * Conversation id placed under "dialogId" in every detail intent and passed to every
     * GoldenBeanActions request. It stays 0 until setDialogId is called and no handler changes it;
     * the dialogId parameter of joinGroupInvitation shadows it.
     */
    private long dialogId;
    /**
     * Last dialog built by showRedPacketDialog or showAlipayRedPacketDialog, since both flows
     * write this same field. openRedPacket and openAlipayRedPacket re-show it on expired or empty
     * errors, so those errors only have a visible effect after one of the two dialog methods has
     * run.
     */
    private RedPacketDialog redPacketDialog;
    /**
     * Last dialog built by showRewardDialog, which dismisses the previous one before replacing it.
     * openReward re-shows it in expired or empty form and does nothing visible with those errors
     * while it is null.
     */
    private RewardDialog rewardDialog;

    /**
     * Private so that InstanceHolder holds the only instance.
     */
    private MoneyActionHelper() {

    }

    /**
     * Whether the current user's uin is one of the whole ids in an appointed or privilege id list.
     */
    public static boolean listsCurrentUser(String idList) {
        // Splits on runs of non-digits, so any separator works: "12, 345;7" gives the tokens 12,
        // 345 and 7. The current uin is compared as a decimal string against whole tokens only, so
        // uin 34 does not match 345. The list must not be null; every caller in this class checks
        // it with TextUtils.isEmpty first.
        return Arrays.asList(idList.split("\\D+")).contains(String.valueOf(UserManager.getInstance().getCurrentUin()));
    }

    /**
     * The holder class is initialised on the first call, and the JVM's class-initialisation rules
     * make that creation happen once even when several threads call at the same time.
     */
    public static MoneyActionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Should be called for the current conversation before the handlers below. They read this
     * value when building requests and intents, some of them only later inside asynchronous
     * callbacks, so a change made in between is what those callbacks see.
     */
    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void handleAlipayRedPacketClick(final BaseActivity mActivity, final boolean isGroup, final SGMediaObject.AlipayRedPacket redPacket) {
        // 如果已经打开过了, 则点击之后直接跳到红包详情页
        if (AlipayRedPacketCache.getInstance().contains(redPacket.redPacketId)) {
            // A cached packet is handed to AlipayRedPacketCache.openDetail with the current
            // dialogId, skipping the sender check and any request here.
            AlipayRedPacketCache.openDetail(mActivity, dialogId, redPacket.redPacketId);
        } else {
            // 如果是自己发的红包或作为发送人在红包个人信息里面, 直接跳到红包详情页
            if (redPacket.senderId == UserManager.getInstance().getCurrentUin() &&
                    (redPacket.category == 1 ||
                            ((redPacket.category == 5 || redPacket.category == 6) && redPacket != null
                                    && !TextUtils.isEmpty(redPacket.appointedIdList)
                                    && !listsCurrentUser(redPacket.appointedIdList)))) {
                // The sender goes straight to details when the packet is category 1, or category 5
                // or 6 with an appointed list that does not name the sender. Example: sender 100,
                // category 5, list "200,300" opens details; list "100,200" falls through to the
                // pre-open query and, if not yet claimed, the open dialog.
                showAlipayRedPacket(mActivity, redPacket.redPacketId, redPacket.senderId, redPacket.packetSendTime);
            } else if (AlipayRedPacketCache.getInstance().contains(redPacket.redPacketId)) {
                // 如果 cache 有, 直接跳到红包详情页
                showAlipayRedPacket(mActivity, redPacket.redPacketId, redPacket.senderId, redPacket.packetSendTime);
            } else {
                // 网络请求
                requestAlipayRedPacketInfo(mActivity, isGroup, redPacket.redPacketId, redPacket.senderId, redPacket.packetSendTime);
            }
        }
    }


    /**
     * Asks the server whether the current user has already claimed this packet and whether it is
     * empty or expired. A claimed packet continues to showAlipayRedPacket with the loading
     * indicator still on. Otherwise the indicator is hidden, the local message state is corrected
     * and the open dialog is built from the response.
     */
    public void requestAlipayRedPacketInfo(final BaseActivity mActivity, final boolean isGroup, final long redpacketId, final long senderUin, final long packetSendTime) {
        mActivity.showLoading();

        // Packet id, sender uin and send time are all sent; the open and show requests for the
        // same packet are filled with the same three values.
        RedPacketNetworkRequest.GetPacketInfoBeforeOpenFromAlipayReq req = new RedPacketNetworkRequest.GetPacketInfoBeforeOpenFromAlipayReq();
        req.packetId = redpacketId;
        req.senderUid = senderUin;
        req.packetSendTime = packetSendTime;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // A null response is treated like a busy network: the indicator is hidden and a
                // generic toast is shown.
                if (response != null) {
                    if (response.errorCode == 0) {
                        // The cast assumes a successful response to this request is of the
                        // matching response type.
                        RedPacketNetworkResponse.GetPacketInfoBeforeOpenFromAlipayResp resp = (RedPacketNetworkResponse.GetPacketInfoBeforeOpenFromAlipayResp) response;
                        if (resp.hasRobbedPacket) { // 已经抢过的，直接获取红包详情
                            // The indicator is not hidden on this branch: showAlipayRedPacket sees
                            // it still showing, skips showing it again and hides it when its own
                            // result arrives or on a cache hit.
                            showAlipayRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
                        } else {
                            // No further request follows on this branch, so the indicator goes off
                            // here. The dialog below is shown whether or not the local message was
                            // found or changed by the state update.
                            mActivity.hideLoading();
                            //红包已抢完或已过期显示相应的状态
                            markAlipayRedPacketState(resp, redpacketId);

                            showAlipayRedPacketDialog(mActivity, isGroup, redpacketId, senderUin, packetSendTime, resp);
                        }
                    } else {
                        mActivity.hideLoading();
                        // Error order: a missing packet gets its own text, then any message the
                        // server sent, then the generic busy text when the server sent none.
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mActivity.hideLoading();
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 支付宝红包打开红包
     */
    public void openAlipayRedPacket(final BaseActivity mActivity, final long redpacketId, final long senderUid, final long packetSendTime) {
        // Reached from the open button of the dialog built by showAlipayRedPacketDialog, after the
        // identity check there has passed. On success the indicator stays on and
        // showAlipayRedPacket fetches and opens the details.
        mActivity.showLoading();
        RedPacketNetworkRequest.OpenPacketFromAlipayReq req = new RedPacketNetworkRequest.OpenPacketFromAlipayReq();
        req.packetId = redpacketId;
        req.senderUid = senderUid;
        req.packetSendTime = packetSendTime;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (response != null) {
                    if (response.errorCode == 0) {
                        showAlipayRedPacket(mActivity, redpacketId, senderUid, packetSendTime);
                    } else {
                        // Every error branch starts with the indicator hidden, so the screens,
                        // dialogs and toasts below appear without it.
                        mActivity.hideLoading();
                        if (ErrorCode.ERR_USERS_NO_ALIPAY_AUTH.getErrorCode() == response.errorCode) {
                            // A user without Alipay authorisation is sent to the account-binding
                            // screen instead of seeing an error; this branch exists only in the
                            // Alipay flow.
                            mActivity.startActivity(new AppIntent(".dao.money.account.BindAlipayAccountActivity"));
                        } else if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode.ERR_PACKET_EXPIRED.getErrorCode() == response.errorCode) {
                            // Expired or empty results switch the stored packet dialog to the
                            // matching look and show it again instead of a toast. The field holds
                            // whichever packet dialog, ordinary or Alipay, was built last; while
                            // it is null these two errors show nothing.
                            if (redPacketDialog != null) {
                                redPacketDialog.showExpiredState();
                                redPacketDialog.show();
                            }
                        } else if (ErrorCode.ERR_PACKET_EMPTY.getErrorCode() == response.errorCode) {
                            if (redPacketDialog != null) {
                                redPacketDialog.showEmptyState();
                                redPacketDialog.show();
                            }
                        } else if (ErrorCode.ERR_PACKET_ALREADY_REV.getErrorCode() == response.errorCode) {
                            // Already claimed is treated like success and leads to the details.
                            // showAlipayRedPacket turns the indicator back on, since it was hidden
                            // just above.
                            showAlipayRedPacket(mActivity, redpacketId, senderUid, packetSendTime);
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mActivity.hideLoading();
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取用户红包记录
     */
    public void showAlipayRedPacket(final BaseActivity mActivity, final long redpacketId, final long senderUid, final long packetSendTime) {
        // The indicator may already be on when this is called from the query or open step;
        // checking first avoids showing it twice. When called from a click or the dialog's detail
        // button, the indicator starts here.
        if (!mActivity.isLoadingShowing()) {
            mActivity.showLoading();
        }

        // Within this class the cache is filled only with final responses (see below), so a hit
        // here opens the details from the stored response without any request.
        if (AlipayRedPacketCache.getInstance().contains(redpacketId)) {
            mActivity.hideLoading();
            RedPacketNetworkResponse.ShowPacketFromAlipayResp resp = AlipayRedPacketCache.getInstance().get(redpacketId);
            // The detail screen receives the stored response under "result" and the current
            // conversation id under "dialogId"; the network branch below builds the same intent.
            Intent intent = new AppIntent("org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketDetailActivity");
            intent.putExtra("result", resp);
            intent.putExtra("dialogId", dialogId);
            mActivity.startActivity(intent);
        } else {
            RedPacketNetworkRequest.ShowPacketFromAlipayReq req = new RedPacketNetworkRequest.ShowPacketFromAlipayReq();
            req.packetId = redpacketId;
            req.senderUid = senderUid;
            req.packetSendTime = packetSendTime;
            RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {
                    // The indicator is hidden first in this callback, so every outcome below,
                    // including errors, leaves it off.
                    mActivity.hideLoading();
                    if (response != null) {
                        if (response.errorCode == 0) {
                            // The stored chat message's state is corrected from this response
                            // before the detail screen opens, but the intent does not depend on
                            // that update.
                            RedPacketNetworkResponse.ShowPacketFromAlipayResp resp = (RedPacketNetworkResponse.ShowPacketFromAlipayResp) response;
                            //红包已抢完或已过期显示相应的状态
                            updateAlipayRedPacketState(resp, redpacketId);

                            // Only a packet that can no longer change is cached: an expired one,
                            // or one claimed out, as when packetNum 5 equals alreadyNum 5. With 5
                            // and 3 nothing is cached, so the next tap refetches and shows the
                            // newer claim list.
                            if (resp.isExpired) {
                                AlipayRedPacketCache.getInstance().put(redpacketId, resp);
                            } else if (resp.packetNum == resp.alreadyNum) {
                                AlipayRedPacketCache.getInstance().put(redpacketId, resp);
                            }

                            Intent intent = new AppIntent("org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketDetailActivity");
                            intent.putExtra("result", resp);
                            intent.putExtra("dialogId", dialogId);
                            mActivity.startActivity(intent);
                        } else {
                            if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                                Toast.makeText(mActivity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                            } else {
                                if (TextUtils.isEmpty(response.errorMessage)) {
                                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fixes the local message's state from the pre-open query. An unclaimed message (state 0)
     * becomes 2 when the response is empty or 3 when expired, with empty checked first, so a
     * response that is both gives 2. Any state other than 0 is left as it is, so this method
     * changes a message at most once.
     */
    private void markAlipayRedPacketState(RedPacketNetworkResponse.GetPacketInfoBeforeOpenFromAlipayResp resp, long redpacketId) {
        // Looks up stored messages carrying this packet id and the Alipay packet media type; every
        // lookup in this class passes 0 as the first argument.
        DbOperationCenter.getInstance().getMediaMessagesLive(0, redpacketId, SGMediaObject.AlipayRedPacket.constructor)
                .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> lMessages) throws Exception {
                        // A null or empty result ends the update silently; the dialog and details
                        // flows do not depend on it.
                        if (lMessages == null || lMessages.isEmpty()) {
                            return;
                        }

                        // Only the first matching message is updated, while showTransfer walks
                        // every match.
                        LMessage msg = lMessages.get(0);
                        // The stored JSON attributes are parsed back into a packet object; a parse
                        // that yields null ends the update.
                        SGMediaObject.AlipayRedPacket redPacket = (SGMediaObject.AlipayRedPacket) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (redPacket == null) {
                            return;
                        }
                        if (redPacket.state == 0) {
                            if (resp.isEmpty) {
                                redPacket.state = 2;
                            } else if (resp.isExpired) {
                                redPacket.state = 3;
                            }
                            // Only a real change is written: the packet is serialised back to JSON
                            // and saved, and a DialogActionSignal for the message's own
                            // conversation is posted on the default EventBus so subscribers can
                            // refresh that message.
                            if (redPacket.state != 0) {
                                msg.mediaAttribute = redPacket.toJSONString();
                                DbOperationCenter.getInstance().updateMediaAttribute(msg);
                                EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                            }
                        }
                    }
                }));
    }

    /**
     * Fixes the local message's state from the detail response, for an unclaimed (state 0) message
     * only. The checks run in order: the current user in the receiver list gives 1, else expired
     * gives 3, else a fully claimed packet gives 2, else nothing is written. Example: packetNum 3,
     * alreadyNum 3, not expired and the user absent gives 2; the same with the user present gives
     * 1.
     */
    private void updateAlipayRedPacketState(RedPacketNetworkResponse.ShowPacketFromAlipayResp resp, long redpacketId) {
        DbOperationCenter.getInstance().getMediaMessagesLive(0, redpacketId, SGMediaObject.AlipayRedPacket.constructor)
                .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> msgList) throws Exception {
                        if (msgList == null || msgList.isEmpty()) {
                            return;
                        }

                        LMessage msg = msgList.get(0);
                        SGMediaObject.AlipayRedPacket redPacket = (SGMediaObject.AlipayRedPacket) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (redPacket == null) {
                            return;
                        }
                        if (redPacket.state == 0) {
                            boolean isAlreadyHandleState = false;
                            // Linear scan of the receivers that stops at the first match, so the
                            // user's own claim outranks expiry or emptiness.
                            for (int i = 0, size = resp.revUserList.size(); i < size; i++) {
                                if (resp.revUserList.get(i).revUserId == UserManager.getInstance().getCurrentUin()) {
                                    redPacket.state = 1;
                                    isAlreadyHandleState = true;
                                    break;
                                }
                            }
                            // Reached only when the user is not among the receivers; expired is
                            // checked before fully claimed here, the reverse of the order in
                            // markAlipayRedPacketState.
                            if (!isAlreadyHandleState) {
                                if (resp.isExpired) {
                                    redPacket.state = 3;
                                    isAlreadyHandleState = true;
                                } else if (resp.packetNum == resp.alreadyNum) {
                                    redPacket.state = 2;
                                    isAlreadyHandleState = true;
                                }
                            }
                            // The flag records that one of the three states was chosen; without it
                            // the message is left untouched and no signal is posted.
                            if (isAlreadyHandleState) {
                                msg.mediaAttribute = redPacket.toJSONString();
                                DbOperationCenter.getInstance().updateMediaAttribute(msg);
                                EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                            }
                        }
                    }
                }));
    }

    /**
     * Builds a fresh dialog for this packet, stores it in redPacketDialog for the error branches
     * of openAlipayRedPacket and shows it. The detail button leads to showAlipayRedPacket. The
     * open button first asks the wallet API whether the user still has to verify identity, and
     * calls openAlipayRedPacket only if not.
     */
    public void showAlipayRedPacketDialog(final BaseActivity mActivity, final boolean isGroup,
                                          final long redPacketId, final long senderUin,
                                          final long packetSendTime,
                                          RedPacketNetworkResponse.GetPacketInfoBeforeOpenFromAlipayResp resp) {
        // A new dialog replaces the field on each call; the previous one is not dismissed here.
        redPacketDialog = new RedPacketDialog(isGroup, dialogId, mActivity);
        redPacketDialog.setClickListener(new RedPacketDialog.OpenCallback() {
            @Override
            public void onDetailClick(long redpacketId) {
                showAlipayRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
            }

            @Override
            public void onOpenClick(long redpacketId) {
                // 未验证过身份证， 弹框提示
                WalletPaymentApi.getInfoBeforeBindingCard().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<RedPacketNetworkResponse>() {
                    // The result is observed on the Android main thread, so the confirm dialog,
                    // toasts and activity start here run on the UI thread.
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                            // When firstBindingFlag is set, the user is asked to verify and no
                            // open request is sent. Confirming dismisses the prompt and opens the
                            // verification tip screen, cancelling only dismisses it, and in both
                            // cases the packet stays unopened until a later tap.
                            if (resp.firstBindingFlag) {
                                mActivity.showConfirmDialog("", LocaleController.getString("must_verify", R.string.must_verify),
                                        LocaleController.getString("to_verify", R.string.to_verify),
                                        LocaleController.getString("Cancel", R.string.Cancel),
                                        new ConfirmDialog.LegacyCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                mActivity.dismissConfirmDialog();
                                            }
                                        }, new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                mActivity.dismissConfirmDialog();
                                                mActivity.startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
                                            }
                                        });
                            } else {
                                // Verified users go on to the open request. The id from the click
                                // is used as the packet id, while sender and send time come from
                                // this method's parameters.
                                openAlipayRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
                            }
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // The dialog is filled from the pre-open response, including whether the packet is already
        // empty or expired and the privilege user ids and names. The leading byte is 2 here and 1
        // in showRedPacketDialog; no other argument of the bind call differs between the two
        // flows.
        redPacketDialog.bindPacket((byte) 2, redPacketId, resp.sendUserId, resp.sendUserSmallAvatarUrl, resp.sendUserNickName, resp.wishContent,
                resp.isEmpty, resp.isExpired, resp.packetType, resp.privilegeUserIdList, resp.privilegeUserNickNameList);
        redPacketDialog.show();
    }


    /**
     * Same sender rule as handleAlipayRedPacketClick but without any cache: the sender of a
     * category 1 packet, or of a category 5 or 6 packet whose appointed list leaves them out, goes
     * to details, and everyone else gets the pre-open query.
     */
    public void handleRedPacketClick(final BaseActivity mActivity, final boolean isGroup, final SGMediaObject.RedPacket redPacket) {
        // 如果是自己发的红包或作为发送人在红包个人信息里面, 直接跳到红包详情页
        if (redPacket.senderId == UserManager.getInstance().getCurrentUin() &&
                (redPacket.category == 1 ||
                        ((redPacket.category == 5 || redPacket.category == 6) && redPacket != null
                                && !TextUtils.isEmpty(redPacket.appointedIdList)
                                && !listsCurrentUser(redPacket.appointedIdList)))) {
            showRedPacket(mActivity, redPacket.redPacketId, redPacket.senderId, redPacket.packetSendTime);
        } else {
            requestRedPacketInfo(mActivity, isGroup, redPacket.redPacketId, redPacket.senderId, redPacket.packetSendTime);
        }
    }


    /**
     * Ordinary-packet twin of requestAlipayRedPacketInfo with the same loading hand-off. A claimed
     * packet keeps the indicator on for showRedPacket; anything else hides it, corrects the local
     * state and builds the open dialog.
     */
    public void requestRedPacketInfo(final BaseActivity mActivity, final boolean isGroup, final long redpacketId, final long senderUin, final long packetSendTime) {
        mActivity.showLoading();

        RedPacketNetworkRequest.GetPacketInfoBeforeOpenReq req = new RedPacketNetworkRequest.GetPacketInfoBeforeOpenReq();
        req.packetId = redpacketId;
        req.senderUid = senderUin;
        req.packetSendTime = packetSendTime;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (response != null) {
                    if (response.errorCode == 0) {
                        // The cast assumes a successful response to this request is a
                        // GetPacketInfoBeforeOpenResp.
                        RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp resp = (RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp) response;
                        if (resp.hasRobbedPacket) { // 已经抢过的，直接获取红包详情
                            showRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
                        } else {
                            // The indicator goes off before the local state update and the dialog,
                            // since no further request follows on this branch.
                            mActivity.hideLoading();
                            //红包已抢完或已过期显示相应的状态
                            markRedPacketState(resp, redpacketId);

                            showRedPacketDialog(mActivity, isGroup, redpacketId, senderUin, packetSendTime, resp);
                        }
                    } else {
                        mActivity.hideLoading();
                        // Only the missing-packet code gets its own text; otherwise the server
                        // message is shown, or the generic busy text if that message is empty.
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mActivity.hideLoading();
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开红包
     */
    public void openRedPacket(final BaseActivity mActivity, final long redpacketId, final long senderUin, final long packetSendTime) {
        // Claims the packet after the open dialog's identity check has passed. Unlike the Alipay
        // variant there is no authorisation branch, and success and the already-claimed error both
        // continue to showRedPacket.
        mActivity.showLoading();
        RedPacketNetworkRequest.OpenPacketReq req = new RedPacketNetworkRequest.OpenPacketReq();
        req.packetId = redpacketId;
        req.senderUid = senderUin;
        req.packetSendTime = packetSendTime;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (response != null) {
                    if (response.errorCode == 0) {
                        showRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
                    } else {
                        mActivity.hideLoading();
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode.ERR_PACKET_EXPIRED.getErrorCode() == response.errorCode) {
                            // Expired or empty errors switch the stored dialog to the matching
                            // look and show it again. The field holds whichever packet dialog,
                            // ordinary or Alipay, was built last; when none has been built it is
                            // null and nothing appears.
                            if (redPacketDialog != null) {
                                redPacketDialog.showExpiredState();
                                redPacketDialog.show();
                            }
                        } else if (ErrorCode.ERR_PACKET_EMPTY.getErrorCode() == response.errorCode) {
                            if (redPacketDialog != null) {
                                redPacketDialog.showEmptyState();
                                redPacketDialog.show();
                            }
                        } else if (ErrorCode.ERR_PACKET_ALREADY_REV.getErrorCode() == response.errorCode) {
                            showRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mActivity.hideLoading();
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取用户红包记录
     */
    public void showRedPacket(final BaseActivity mActivity, final long redpacketId, final long senderUin, final long packetSendTime) {
        // Unlike showAlipayRedPacket, this always asks the server, because nothing is cached for
        // ordinary packets. The indicator check lets the query and open steps hand their indicator
        // over.
        if (!mActivity.isLoadingShowing()) {
            mActivity.showLoading();
        }

        RedPacketNetworkRequest.ShowPacketReq req = new RedPacketNetworkRequest.ShowPacketReq();
        req.packetId = redpacketId;
        req.senderUid = senderUin;
        req.packetSendTime = packetSendTime;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // Hidden at the top of the callback, so every outcome leaves the indicator off.
                mActivity.hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        // The local state correction is started before the detail screen opens,
                        // and its outcome does not affect the intent.
                        RedPacketNetworkResponse.ShowPacketResp resp = (RedPacketNetworkResponse.ShowPacketResp) response;
                        //红包已抢完或已过期显示相应的状态
                        updateRedPacketState(resp, redpacketId);

                        // The detail screen gets the full response under "result" and the
                        // conversation under "dialogId".
                        Intent intent = new AppIntent("org.sydetix.dao.money.redpacket.RedPacketDetailActivity");
                        intent.putExtra("result", resp);
                        intent.putExtra("dialogId", dialogId);
                        mActivity.startActivity(intent);
                    } else {
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same rule as markAlipayRedPacketState, for ordinary packets. A state-0 message becomes 2
     * when the pre-open response is empty, or else 3 when expired, and only then is it saved and
     * signalled.
     */
    private void markRedPacketState(RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp resp, long redpacketId) {
        DbOperationCenter.getInstance().getMediaMessagesLive(0, redpacketId, SGMediaObject.RedPacket.constructor)
                .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> msgList) throws Exception {
                        if (msgList == null || msgList.isEmpty()) {
                            return;
                        }

                        // Only the first message found for this packet id and media type is
                        // changed.
                        LMessage msg = msgList.get(0);
                        SGMediaObject.RedPacket redPacket = (SGMediaObject.RedPacket) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (redPacket == null) {
                            return;
                        }
                        if (redPacket.state == 0) {
                            if (resp.isEmpty) {
                                redPacket.state = 2;
                            } else if (resp.isExpired) {
                                redPacket.state = 3;
                            }
                            if (redPacket.state != 0) {
                                msg.mediaAttribute = redPacket.toJSONString();
                                DbOperationCenter.getInstance().updateMediaAttribute(msg);
                                EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                            }
                        }
                    }
                }));
    }

    /**
     * Ordinary-packet twin of updateAlipayRedPacketState: the user's own claim gives 1, else
     * expired gives 3, else packetNum equal to alreadyNum gives 2. Example: packetNum 10,
     * alreadyNum 7, not expired and the user absent matches no state, so nothing is written.
     */
    private void updateRedPacketState(RedPacketNetworkResponse.ShowPacketResp resp, long redpacketId) {
        DbOperationCenter.getInstance().getMediaMessagesLive(0, redpacketId, SGMediaObject.RedPacket.constructor)
                .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> msgList) throws Exception {
                        if (msgList == null || msgList.isEmpty()) {
                            return;
                        }

                        LMessage msg = msgList.get(0);
                        SGMediaObject.RedPacket redPacket = (SGMediaObject.RedPacket) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (redPacket == null) {
                            return;
                        }
                        if (redPacket.state == 0) {
                            boolean isAlreadyHandleState = false;
                            // The current uin is read on each pass, and the first matching
                            // receiver id stops the scan.
                            for (int i = 0, size = resp.revUserList.size(); i < size; i++) {
                                if (resp.revUserList.get(i).revUserId == UserManager.getInstance().getCurrentUin()) {
                                    redPacket.state = 1;
                                    isAlreadyHandleState = true;
                                    break;
                                }
                            }
                            if (!isAlreadyHandleState) {
                                if (resp.isExpired) {
                                    redPacket.state = 3;
                                    isAlreadyHandleState = true;
                                } else if (resp.packetNum == resp.alreadyNum) {
                                    redPacket.state = 2;
                                    isAlreadyHandleState = true;
                                }
                            }
                            // Saved and signalled only when one of the states above was applied.
                            if (isAlreadyHandleState) {
                                msg.mediaAttribute = redPacket.toJSONString();
                                DbOperationCenter.getInstance().updateMediaAttribute(msg);
                                EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                            }
                        }
                    }
                }));
    }

    /**
     * Ordinary-packet twin of showAlipayRedPacketDialog: the detail button leads to showRedPacket
     * and the open button runs the same identity check before openRedPacket.
     */
    public void showRedPacketDialog(final BaseActivity mActivity, final boolean isGroup,
                                    final long redPacketId, final long senderUin,
                                    final long packetSendTime,
                                    RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp resp) {
        // Overwrites the field shared with the Alipay flow, so the error branches of openRedPacket
        // act on this dialog.
        redPacketDialog = new RedPacketDialog(isGroup, dialogId, mActivity);
        redPacketDialog.setClickListener(new RedPacketDialog.OpenCallback() {
            @Override
            public void onDetailClick(long redpacketId) {
                showRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
            }

            @Override
            public void onOpenClick(long redpacketId) {
                // 未验证过身份证， 弹框提示
                WalletPaymentApi.getInfoBeforeBindingCard().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                            // A user who has not yet bound a card is prompted to verify and no
                            // open request is sent; the prompt's buttons only dismiss it or open
                            // the verification tip screen.
                            if (resp.firstBindingFlag) {
                                mActivity.showConfirmDialog("", LocaleController.getString("must_verify", R.string.must_verify),
                                        LocaleController.getString("to_verify", R.string.to_verify),
                                        LocaleController.getString("Cancel", R.string.Cancel),
                                        new ConfirmDialog.LegacyCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                mActivity.dismissConfirmDialog();
                                            }
                                        }, new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                mActivity.dismissConfirmDialog();
                                                mActivity.startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
                                            }
                                        });
                            } else {
                                // Other users claim straight away, with the sender uin and send
                                // time captured from this method's parameters.
                                openRedPacket(mActivity, redpacketId, senderUin, packetSendTime);
                            }
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Same fields as the Alipay dialog except the leading byte, which is 1 here.
        redPacketDialog.bindPacket((byte) 1, redPacketId, resp.sendUserId, resp.sendUserSmallAvatarUrl, resp.sendUserNickName,
                resp.wishContent, resp.isEmpty, resp.isExpired, resp.packetType, resp.privilegeUserIdList, resp.privilegeUserNickNameList);
        redPacketDialog.show();
    }

    /**
     * 获取群转账详情
     */
    public void showGroupBill(final BaseActivity activity, final long billId, SGMediaObject.Groupbill groupBill) {
        // Shows the indicator, asks for the group bill's details by id and hides the indicator as
        // soon as any response arrives. Success opens the group bill detail screen and failures
        // show a toast.
        activity.showLoading();
        RedPacketNetworkRequest.GetGroupbillDetailInfoReq req = new RedPacketNetworkRequest.GetGroupbillDetailInfoReq();
        req.billId = billId;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                activity.hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        // On success the detail screen receives the server response under "extra"
                        // and the bill id under "extra2". The message's own bill object goes under
                        // "result" only when the caller passed one, so a null groupBill leaves
                        // that extra out.
                        RedPacketNetworkResponse.GetGroupbillDetailInfoResp resp = (RedPacketNetworkResponse.GetGroupbillDetailInfoResp) response;
                        Intent intent = new AppIntent("org.sydetix.dao.money.groupbill.GroupBillDetailActivity");
                        if (groupBill != null) {
                            intent.putExtra("result", groupBill);
                        }
                        intent.putExtra("extra", resp);
                        intent.putExtra("extra2", billId);
                        intent.putExtra("dialogId", dialogId);
                        activity.startActivity(intent);

                    } else {
                        // A missing bill has its own text; other failures show the server message
                        // or, if it is empty, the busy text.
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(activity, LocaleController.getString("BillInexistence", R.string.BillInexistence), Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开名片
     */
    public void openContact(BaseActivity mActivity, SGMediaObject.Contact contact) {
        // A contact card naming the current user counts as a friend, so the user's own card opens
        // the ordinary profile screen rather than the request screen.
        boolean isSelf = contact.uid == UserManager.getInstance().getCurrentUin();
        boolean isFriend = isSelf || ContactManager.getInstance().isFriend(contact.uid);

        Intent intent = new AppIntent();
        // The system-user check comes first, so a system account opens the assistant screen even
        // if it is also a friend. This branch uses its own intent and ignores the one built above.
        if (ContactManager.getInstance().isSystemUser(contact.uid)) {
            mActivity.startActivity(new AppIntent("org.sydetix.dao.user.AssistantInfoActivity"));
        } else if (isFriend) {
            // Friends, and the user themselves, get the profile screen with only the user id.
            intent.putExtra("userId", contact.uid);
            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
            mActivity.startActivity(intent);
        } else {
            // Anyone else gets the friend-request screen, which also receives the card's nickname
            // and small avatar URL. from_where goes through the byte overload of putExtra, so it
            // has to be read back as a byte.
            byte fromWhere = 6;
            intent.putExtra("from_where", fromWhere);
            intent.putExtra("userId", contact.uid);
            intent.putExtra("USER.KEY_NAME", contact.nickname);
            intent.putExtra("USER.KEY_AVATAR", contact.smallAvatarUrl);
            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
            mActivity.startActivity(intent);
        }
    }


    /**
     * 群邀请处理
     */
    public void joinGroupInvitation(final BaseActivity mActivity, final LMessage msg, final SGMediaObject.GroupInvitation invitation, final long dialogId) {
        mActivity.showLoading();
        // Observable.create turns the callback-style socket call into a stream: the request is
        // built and sent on the io scheduler, and the response delivered to the callback is
        // emitted.
        Observable<RpcResponse> observable = Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                XLGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.Builder builder = XLGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.newBuilder();
                builder.setGroupId(invitation.groupUin);
                builder.setAuthorId(invitation.inviteFromUin);  //邀请者id
                builder.setCreateTime(invitation.createTime);
                // Besides group, inviter and creation time, the whole invitation is sent as JSON
                // in the param string.
                builder.setParamString(invitation.toJSONString());
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        // Results are handled on the main thread, where the indicator is hidden and screens are
        // started.
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse>() {
            @Override
            public void accept(RpcResponse response) throws Exception {
                mActivity.hideLoading();
                if (response.errorCode == 0) {
                    XLGroupChatRpc.VerifyGroupChatInvitationLinkNewResp resp = (XLGroupChatRpc.VerifyGroupChatInvitationLinkNewResp) response.response;
                    // Status is chosen in priority order: 3 when the server sets the author flag;
                    // 2 when the server reports the user already joined or the local invitation is
                    // already accepted; 1 otherwise. Example: author flag false, join flag false
                    // and isAlreadyAccepted true gives 2.
                    byte status;
                    if (resp.getAuthorFlag()) {     //自己处理
                        status = 3;
                    } else if (resp.getJoinFlag()) {     //已加入
                        status = 2;
                    } else if (invitation.isAlreadyAccepted) {
                        status = 2;
                    } else {
                        status = 1;
                    }

                    // The join screen receives the mode, the status above, the group's auth flag
                    // from the server, the server's param string and the whole message.
                    Intent intent = new AppIntent("org.sydetix.dao.common.JoinGroupActivity");
                    intent.putExtra("JoinGroupParams.Mode", (byte) 2);
                    intent.putExtra("JoinGroupParams.GroupInvitation.Status", status);

                    intent.putExtra("JoinGroupParams.GroupInvitation.AuthFlag", resp.getGroupAuthFlag());

                    intent.putExtra("JoinGroupParams.Json.Data", resp.getParamString());
                    intent.putExtra("extra", msg);
                    mActivity.startActivity(intent);
                } else if (ErrorCode.ERR_GROUPCHAT_INVITATION_LINK_EXPIRED.getErrorCode() == response.errorCode) {
                    // An expired invitation link opens the overdue-info screen before any shared
                    // error handling is tried.
                    mActivity.startActivity(new AppIntent("org.sydetix.dao.common.InfoOverdueActivity"));
                } else {
                    // AvatarLoader.handleErrorCode gets the first chance at every other error;
                    // only when it returns false are the codes below checked.
                    if (!AvatarLoader.handleErrorCode(mActivity, response.errorCode)) {
                        // A full group opens the error screen with no message extra, while a
                        // departed inviter and a missing or frozen group pass a localised message
                        // under "result".
                        if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                            mActivity.startActivity(new AppIntent("org.sydetix.dao.common.ErrorActivity"));
                        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleController.getString("InviterHasQuit", R.string.InviterHasQuit));
                            mActivity.startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_PERMISSION_DENY.getErrorCode()) {
                            // Permission denial is the one group error shown as a long toast
                            // rather than an error screen, using the group-not-alive text.
                            Toast.makeText(mActivity, LocaleController.getString("GroupNotAlive", R.string.GroupNotAlive), Toast.LENGTH_LONG).show();
                        } else if ((response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode() || response.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode())) {
                            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleController.getString("GroupNotAlive", R.string.GroupNotAlive));
                            mActivity.startActivity(intent);
                        } else {
                            // Fallback: the server's own error message from the response body is
                            // shown when there is a body and the message is non-empty; otherwise
                            // the generic network error is shown.
                            if (response.getResponse() != null) {
                                XLGroupChatRpc.VerifyGroupChatInvitationLinkNewResp resp = (XLGroupChatRpc.VerifyGroupChatInvitationLinkNewResp) response.response;
                                if (TextUtils.isEmpty(resp.getErrorMessage())) {
                                    mActivity.showMessage(LocaleController.getString(R.string.network_error));
                                } else {
                                    mActivity.showMessage(resp.getErrorMessage());
                                }
                            } else {
                                mActivity.showMessage(LocaleController.getString(R.string.network_error));
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 转账详情
     */
    public void showTransfer(final BaseActivity activity, final SGMediaObject.Transfer transfer) {
        // Asks the server for the transfer's status; every successful reply opens the transfer
        // detail screen with the message's transfer under "extra" and the response under "extra2".
        // For statuses other than 0 and 2, the stored transfer messages are brought up to date
        // first.
        activity.showLoading();
        RedPacketNetworkRequest.GetTransferInfoBeforeOpenReq req = new RedPacketNetworkRequest.GetTransferInfoBeforeOpenReq();
        req.transferId = transfer.transferId;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                activity.hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp resp = (RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp) response;
                        if (resp.transferStatus == 0 || resp.transferStatus == 2) {  //未被领取 或 不可用
                            Intent intent = new AppIntent("org.sydetix.dao.money.transfer.TransferDetailActivity");
                            intent.putExtra("extra", transfer);
                            intent.putExtra("extra2", resp);
                            activity.startActivity(intent);
                        } else {
                            // Every stored message carrying this transfer id and media type is
                            // examined, not just the first one as in the packet flows.
                            DbOperationCenter.getInstance().getMediaMessagesLive(0, transfer.transferId, SGMediaObject.Transfer.constructor)
                                    .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                                        @Override
                                        public void accept(List<LMessage> msgList) throws Exception {
                                            if (msgList == null || msgList.isEmpty()) {
                                                return;
                                            }
                                            for (int i = 0, size = msgList.size(); i < size; ++i) {
                                                LMessage message = msgList.get(i);
                                                // Only messages still in category 0 are changed:
                                                // status 3 gives category 4, status 4 gives 3 and
                                                // status 1 gives 2. The message is then saved, and a
                                                // DialogActionSignal is posted for its conversation.
                                                SGMediaObject.Transfer msgTransfer = (SGMediaObject.Transfer) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                                                //更新未领取状态
                                                if (msgTransfer != null && msgTransfer.category == 0) {
                                                    if (resp.transferStatus == 3) {  // 已退款
                                                        msgTransfer.category = 4;
                                                    } else if (resp.transferStatus == 4) { //已收款
                                                        msgTransfer.category = 3;
                                                    } else if (resp.transferStatus == 1) { // 已撤销
                                                        msgTransfer.category = 2;
                                                    }
                                                    message.mediaAttribute = msgTransfer.toJSONString();
                                                    DbOperationCenter.getInstance().updateMediaAttribute(message);
                                                    EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 2, message));
                                                }
                                            }
                                        }
                                    }));
                            // The detail screen is started right after the update subscription is
                            // set up. It is given the transfer object passed by the caller, not
                            // the updated copies parsed from the database.
                            Intent intent = new AppIntent("org.sydetix.dao.money.transfer.TransferDetailActivity");
                            intent.putExtra("extra", transfer);
                            intent.putExtra("extra2", resp);
                            activity.startActivity(intent);
                        }
                    } else {
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(activity, LocaleController.getString("RedPacketInexistence", R.string.RedPacketInexistence), Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //////////////////////////////////////        reward        /////////////////////////////////////////////


    public void handleRewardClick(final BaseActivity mActivity, final boolean isGroup, final SGMediaObject.RewardGoldenBean reward, final long rewardMsgId) {
        // 如果是自己发的红包或作为发送人在红包个人信息里面, 直接跳到红包详情页
        if (reward.senderId == UserManager.getInstance().getCurrentUin() &&
                (reward.category == 4 || reward.category == 5) &&
                reward != null && !TextUtils.isEmpty(reward.appointedIdList) && !listsCurrentUser(reward.appointedIdList)) {
            // The sender of a category 4 or 5 reward whose appointed list is non-empty and leaves
            // them out goes straight to details. Unlike the packet handlers, no category-only
            // shortcut exists, so a sender in any other case still gets the pre-open query.
            showReward(mActivity, reward.rewardId);
        } else {
            // rewardMsgId is carried through the query and the dialog to the receive call.
            requestRewardInfo(mActivity, isGroup, reward.rewardId, rewardMsgId);
        }
    }

    /**
     * Pre-open query for a reward, keyed by the current dialogId and the reward id. A received
     * reward goes to showReward with the indicator still on; otherwise the indicator is hidden,
     * the stored message state is corrected and the reward dialog is built.
     */
    public void requestRewardInfo(final BaseActivity mActivity, final boolean isGroup, final long rewardId, final long rewardMsgId) {
        mActivity.showLoading();

        GoldenBeanActions.requestRewardInfoBeforeOpen(dialogId, rewardId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                if (response != null) {
                    if (response.errorCode == 0) {
                        GetRewardInfoBeforeOpenResp resp = (GetRewardInfoBeforeOpenResp) response;
                        if (resp.isReceived) { // 已经抢过的，直接获取红包详情
                            showReward(mActivity, rewardId);
                        } else {
                            mActivity.hideLoading();
                            //红包已抢完或已过期显示相应的状态
                            markRewardState(resp, rewardId);
                            showRewardDialog(mActivity, isGroup, rewardId, rewardMsgId, resp);
                        }
                    } else {
                        mActivity.hideLoading();
                        // Error order: an invalid reward id has its own text, then
                        // GoldenBeanActions.handleError may take the code, and only if it returns
                        // false is a toast chosen here.
                        if (ErrorCode.ERR_INVALID_REWARDID.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RewardInexistence", R.string.RewardInexistence), Toast.LENGTH_SHORT).show();
                        } else if (!GoldenBeanActions.handleError(mActivity, response.errorCode)) {
                            // A timeout always gets the generic busy text, even when the server
                            // sent a message, while any other code shows the server message when
                            // there is one. Example: SEND_TIMEOUT_ERR with a message gives the
                            // busy text.
                            if (response.errorCode != ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() && !TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mActivity.hideLoading();
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开红包
     */
    public void openReward(final BaseActivity mActivity, final long rewardId, final long rewardMsgId) {
        // An already-received error, like success, leads to the reward details. Expired and empty
        // show the existing reward dialog in that look when there is one.
        mActivity.showLoading();

        // The reward is received in the current conversation, and rewardMsgId from the click is
        // passed on to the receive request.
        GoldenBeanActions.receiveReward(dialogId, rewardId, rewardMsgId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                if (response != null) {
                    if (response.errorCode == 0) {
                        showReward(mActivity, rewardId);
                    } else {
                        mActivity.hideLoading();
                        // Not-found here is ERR_REWARD_INVALID, a different code from the
                        // ERR_INVALID_REWARDID checked by the query and show steps.
                        if (ErrorCode.ERR_REWARD_INVALID.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RewardInexistence", R.string.RewardInexistence), Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode.ERR_REWARD_EXPIRED.getErrorCode() == response.errorCode) {
                            if (rewardDialog != null) {
                                rewardDialog.showExpiredState();
                                rewardDialog.show();
                            }
                        } else if (ErrorCode.ERR_REWARD_EMPTY.getErrorCode() == response.errorCode) {
                            if (rewardDialog != null) {
                                rewardDialog.showEmptyState();
                                rewardDialog.show();
                            }
                        } else if (ErrorCode.ERR_REWARD_ALREADY_RECEIVE.getErrorCode() == response.errorCode) {
                            showReward(mActivity, rewardId);
                        } else if (!GoldenBeanActions.handleError(mActivity, response.errorCode)) {
                            // If handleError declines the code, the same timeout rule as in the
                            // query step applies.
                            if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() != response.errorCode && !TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mActivity.hideLoading();
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取用户红包记录
     */
    public void showReward(final BaseActivity mActivity, final long rewardId) {
        // Same indicator hand-off as the packet show methods: the indicator is shown only if the
        // query or receive step has not left it on.
        if (!mActivity.isLoadingShowing()) {
            mActivity.showLoading();
        }

        GoldenBeanActions.showReward(dialogId, rewardId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                // Hidden first, so every outcome of the detail request leaves the indicator off.
                mActivity.hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        ShowRewardResp resp = (ShowRewardResp) response;
                        //红包已抢完或已过期显示相应的状态
                        updateRewardState(resp, rewardId);

                        // The local state correction has already been started above; the detail
                        // screen opens with the response under "result" and the conversation under
                        // "dialogId" without waiting for it.
                        Intent intent = new AppIntent("org.sydetix.dao.goldbean.reward.RewardDetailActivity");
                        intent.putExtra("result", resp);
                        intent.putExtra("dialogId", dialogId);
                        mActivity.startActivity(intent);
                    } else {
                        if (ErrorCode.ERR_INVALID_REWARDID.getErrorCode() == response.errorCode) {
                            Toast.makeText(mActivity, LocaleController.getString("RewardInexistence", R.string.RewardInexistence), Toast.LENGTH_SHORT).show();
                        } else if (!GoldenBeanActions.handleError(mActivity, response.errorCode)) {
                            if (response.errorCode != ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() && !TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(mActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(mActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void markRewardState(GetRewardInfoBeforeOpenResp resp, long rewardId) {
        // The database is queried only when the response is expired or empty, so a reward that can
        // still be received needs no lookup here. Inside, empty is checked first, so a reward that
        // is both empty and expired becomes 2.
        if (resp.isExpired || resp.isEmpty) {
            DbOperationCenter.getInstance().getMediaMessagesLive(0, rewardId, SGMediaObject.RewardGoldenBean.constructor)
                    .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                        @Override
                        public void accept(List<LMessage> msgList) throws Exception {
                            if (msgList == null || msgList.isEmpty()) {
                                return;
                            }

                            // Only the first stored message for this reward id is changed, and
                            // only if its state is still 0.
                            LMessage msg = msgList.get(0);
                            SGMediaObject.RewardGoldenBean reward = (SGMediaObject.RewardGoldenBean) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                            if (reward == null) {
                                return;
                            }
                            if (reward.state == 0) {
                                if (resp.isEmpty) {
                                    reward.state = 2;
                                } else if (resp.isExpired) {
                                    reward.state = 3;
                                }
                                // Saved and signalled only when one of the two states was set.
                                if (reward.state != 0) {
                                    msg.mediaAttribute = reward.toJSONString();
                                    DbOperationCenter.getInstance().updateMediaAttribute(msg);
                                    EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Detail-response twin of markRewardState: the user's own receipt gives 1, else expired gives
     * 3, else a fully handed-out reward gives 2, judged by bean totals rather than counts.
     * Example: totalBeanNum 100, alreadyBeanNum 100, not expired and the user absent gives 2; with
     * alreadyBeanNum 80 the message is left unchanged.
     */
    private void updateRewardState(ShowRewardResp resp, long rewardId) {
        DbOperationCenter.getInstance().getMediaMessagesLive(0, rewardId, SGMediaObject.RewardGoldenBean.constructor)
                .subscribe(new CallbackSubscriber<>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> msgList) throws Exception {
                        if (msgList == null || msgList.isEmpty()) {
                            return;
                        }

                        LMessage msg = msgList.get(0);
                        SGMediaObject.RewardGoldenBean reward = (SGMediaObject.RewardGoldenBean) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                        if (reward == null) {
                            return;
                        }
                        if (reward.state == 0) {
                            boolean isAlreadyHandleState = false;
                            // Scans receiveUserList for the current uin; the first match wins and
                            // outranks expiry.
                            for (int i = 0, size = resp.receiveUserList.size(); i < size; i++) {
                                if (resp.receiveUserList.get(i).receiveUserId == UserManager.getInstance().getCurrentUin()) {
                                    reward.state = 1;
                                    isAlreadyHandleState = true;
                                    break;
                                }
                            }
                            if (!isAlreadyHandleState) {
                                if (resp.isExpired) {
                                    reward.state = 3;
                                    isAlreadyHandleState = true;
                                } else if (resp.totalBeanNum == resp.alreadyBeanNum) {
                                    reward.state = 2;
                                    isAlreadyHandleState = true;
                                }
                            }
                            if (isAlreadyHandleState) {
                                msg.mediaAttribute = reward.toJSONString();
                                DbOperationCenter.getInstance().updateMediaAttribute(msg);
                                EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                            }
                        }
                    }
                }));
    }

    public void showRewardDialog(final BaseActivity mActivity, final boolean isGroup,
                                 final long rewardId, final long rewardMsgId,
                                 GetRewardInfoBeforeOpenResp resp) {
        // Any previous reward dialog is dismissed and dropped before the new one is built, so the
        // earlier one does not stay on screen behind it.
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }

        rewardDialog = new RewardDialog(isGroup, dialogId, mActivity);
        // Unlike the packet dialogs, the open button goes straight to openReward with no identity
        // check, using the rewardMsgId captured from this call.
        rewardDialog.setClickListener(new RewardDialog.OpenCallback() {
            @Override
            public void onDetailClick(long rewardId) {
                showReward(mActivity, rewardId);
            }

            @Override
            public void onOpenClick(long rewardId) {
                openReward(mActivity, rewardId, rewardMsgId);
            }
        });
        // Bound from the pre-open response, including its empty and expired flags, the reward type
        // and the privilege user ids and names.
        rewardDialog.bindReward(rewardId, resp.sendUserId, resp.sendUserSmallAvatarUrl, resp.sendUserNickName,
                resp.remark, resp.isEmpty, resp.isExpired, resp.rewardType, resp.privilegeUserIdList, resp.privilegeUserNickNameList);
        rewardDialog.show();
    }


    /**
     * 获取捐赠详情
     */
    public void showDonate(final BaseActivity activity, final long donateId) {
        // Fetches donation details for the current conversation and opens the donation detail
        // screen with the id under "extra" and the response under "extra2". The indicator is
        // hidden as soon as any response arrives.
        activity.showLoading();

        GoldenBeanActions.showDonate(dialogId, donateId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                activity.hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        ShowDonateResp resp = (ShowDonateResp) response;
                        Intent intent = new AppIntent("org.sydetix.dao.goldbean.donate.DonateDetailActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("extra", donateId);
                        intent.putExtra("extra2", resp);
                        activity.startActivity(intent);
                    } else {
                        // Not-found is ERR_ID_NOT_EXIST here; other errors go through
                        // GoldenBeanActions.handleError and then the same timeout rule as the
                        // reward steps.
                        if (ErrorCode.ERR_ID_NOT_EXIST.getErrorCode() == response.errorCode) {
                            Toast.makeText(activity, LocaleController.getString("DonateInexistence", R.string.DonateInexistence), Toast.LENGTH_SHORT).show();
                        } else if (!GoldenBeanActions.handleError(activity, response.errorCode)) {
                            if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() != response.errorCode && !TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取需求详情
     */
    public void showDemand(final BaseActivity activity, final long demandId, final long msgId) {
        // Fetches demand details and opens the demand detail screen, hiding the indicator on any
        // response. A msgId of 0 is taken as absent, and the "messageId" extra is then omitted.
        activity.showLoading();

        GoldenBeanActions.showDemand(dialogId, demandId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                activity.hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        ShowDemandResp resp = (ShowDemandResp) response;
                        Intent intent = new AppIntent("org.sydetix.dao.goldbean.demand.DemandDetailActivity");
                        intent.putExtra("extra", demandId);
                        intent.putExtra("extra2", resp);
                        if (msgId != 0) {
                            intent.putExtra("messageId", msgId);
                        }
                        intent.putExtra("dialogId", dialogId);
                        activity.startActivity(intent);
                    } else {
                        // An invalid demand id has its own text; other errors follow the
                        // handleError and timeout rule used by the reward and donation steps.
                        if (ErrorCode.ERR_INVALID_DEMANDID.getErrorCode() == response.errorCode) {
                            Toast.makeText(activity, LocaleController.getString("DemandInexistence", R.string.DemandInexistence), Toast.LENGTH_SHORT).show();
                        } else if (!GoldenBeanActions.handleError(activity, response.errorCode)) {
                            if (response.errorCode != ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() && !TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * INSTANCE is created when this class is first initialised, which happens on the first
     * getInstance call.
     */
    static class InstanceHolder {
        static final MoneyActionHelper INSTANCE = new MoneyActionHelper();
    }

}
