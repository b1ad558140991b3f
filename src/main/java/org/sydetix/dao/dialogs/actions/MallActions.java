/*
 * Wraps the app's group-shop (mall) features as static calls. Most methods build one request
 * object from their arguments and pass it, with the caller's callback, to XLXmallNetworkClient,
 * while payOrder instead goes through RedPacketHttpClient with an encrypted password.
 * loadFunctionConfig stores the server's shop configuration in SharedPrefs, and openStoreService
 * later reads the support-account keys back, so it does nothing while no nonzero support uid is
 * stored. The remaining helpers turn order status and payment channel codes into display text and
 * icons, and route a user tap to either a profile screen or a request screen.
 */
package org.sydetix.dao.dialogs.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.user.UserInfoActivity;
import org.sydetix.dao.user.UserRequestActivity;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.SGLocalModels;

public class MallActions {
    //获取商城开关等配置
    public static Observable<Boolean> loadFunctionConfig() {
        // Each subscription sends one config request and emits a boolean from its callback. On
        // failure the values stored by an earlier successful load are left as they were.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                XLXmallNetworkRequest.GetFunctionConfigReq req = new XLXmallNetworkRequest.GetFunctionConfigReq();
                XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                    @Override
                    public void onResponse(XLXmallNetworkResponse response) {
                        LogUtils.log("rd96", "商城配置开关请求 code：："  +"：" + response.errorCode);
                        // Only a response whose errorCode equals ErrorCode.SUCCESS is cast to
                        // GetFunctionConfigResp; any other code skips every write.
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            XLXmallNetworkResponse.GetFunctionConfigResp resp = (XLXmallNetworkResponse.GetFunctionConfigResp) response;
                            //商城总开关
                            SharedPrefs.putBoolean(SGApplication.appContext, "KEY_GROUP_STORE_SWITCH", resp.groupShopSwitch);
                            //申请门店最低群成员数
                            SharedPrefs.putInt(SGApplication.appContext, "KEY_APPLY_STORE_MEMBER_NUM", resp.applyGroupShopMemberLimit);
                            //申请门店的天数限制
                            SharedPrefs.putInt(SGApplication.appContext, "KEY_APPLY_STORE_DAY_NUM", resp.applyGroupShopCreateDaysLimit);
                            //门店客服uid
                            SharedPrefs.putLong(SGApplication.appContext, "KEY_STORE_SERVICE_UID", resp.supportUid);
                            //客服昵称
                            SharedPrefs.putString(SGApplication.appContext, "KEY_STORE_SERVICE_NICK", resp.supportNickName);
                            //客服头像
                            SharedPrefs.putString(SGApplication.appContext, "KEY_STORE_SERVICE_AVATAR", resp.supportSmallAvatarUrl);
                            // Emitted only after all six put calls have been made.
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    //获取门店申请状态
    public static void queryGroupShopApplyStatus(long groupId, XLXmallNetworkCallback xmallNetDelegate) {
        // The server's answer goes straight to the supplied callback; nothing is cached or stored
        // here.
        XLXmallNetworkRequest.GetGroupShopApplyStatusReq req = new XLXmallNetworkRequest.GetGroupShopApplyStatusReq();
        req.groupId = groupId;
        XLXmallNetworkClient.send(req, xmallNetDelegate);
    }

    //申请开通门店
    public static void applyGroupShop(long groupId, long ownerId, XLXmallNetworkCallback xmallNetDelegate) {
        XLXmallNetworkRequest.ApplyGroupShopFunctionReq req = new XLXmallNetworkRequest.ApplyGroupShopFunctionReq();
        req.groupId = groupId;
        req.ownerId = ownerId;
        XLXmallNetworkClient.send(req, xmallNetDelegate);
    }

    //获取商家订单列表
    public static void getSellerOrderList(long groupId, byte orderStatus, int pageNo, int pageSize, XLXmallNetworkCallback delegate) {
        // groupId, orderStatus, pageNo and pageSize are forwarded as given, with no range checks.
        XLXmallNetworkRequest.GetMyOrderListBySellerReq req = new XLXmallNetworkRequest.GetMyOrderListBySellerReq();
        req.groupId = groupId;
        req.orderStatus = orderStatus;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        XLXmallNetworkClient.send(req, delegate);
    }

    /**
     * Buyer-side counterpart of getSellerOrderList, sending the same four fields in a different
     * request type.
     */
    public static void getBuyerOrderList(long groupId, byte orderStatus, int pageNo, int pageSize, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.GetMyOrderListByBuyerReq req = new XLXmallNetworkRequest.GetMyOrderListByBuyerReq();
        req.groupId = groupId;
        req.orderStatus = orderStatus;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        XLXmallNetworkClient.send(req, delegate);
    }

    /**
     * Returns the localized label for an order status code, or an empty string for any code not
     * listed. For example, 45 gives the order_settlement string, 50 gives order_settlemented, and
     * 15 gives an empty string.
     */
    public static String getOrderStatusText(byte orderStatus) {
        String des = "";
        switch (orderStatus) {
            case 10: // 待付款
                des = LocaleController.getString(R.string.wait_pay);
                break;
            case 20: // 已付款
                des = LocaleController.getString(R.string.pay_success);
                break;
            case 25: // 已处理
                des = LocaleController.getString(R.string.was_process);
                break;
            case 30: // 已成交
                des = LocaleController.getString(R.string.order_success);
                break;
            case 35: // 异常订单
                des = LocaleController.getString(R.string.error_order);
                break;
            case 40: // 已取消
                des = LocaleController.getString(R.string.order_canceled);
                break;
            case 45:
                des = LocaleController.getString(R.string.order_settlement);
                break;
            case 50: // 已结算
                des = LocaleController.getString(R.string.order_settlemented);
                break;
        }

        return des;
    }

    /**
     * Starts from ic_details_order, so any code not listed still gets an icon. Several codes share
     * an icon: 20, 30 and 50 all show ic_order_successful, and 25 and 45 both show ic_order_deal.
     */
    public static int getOrderStatusIcon(byte orderStatus) {
        int iconRes = R.drawable.ic_details_order;
        switch (orderStatus) {
            case 10: // 待付款
                iconRes = R.drawable.ic_order_waiting;
                break;
            case 20: // 已付款
            case 30: // 已成交
            case 50: // 已结算
                iconRes = R.drawable.ic_order_successful;
                break;
            case 25: // 已处理
            case 45:
                iconRes = R.drawable.ic_order_deal;
                break;
            case 35: // 异常订单
                iconRes = R.drawable.ic_order_abnormal;
                break;
            case 40: // 已取消
                iconRes = R.drawable.ic_order_cancel;
                break;
        }

        return iconRes;
    }

    /**
     * Only channel types 1 and 2 have labels; any other value returns an empty string.
     */
    public static String getChannelTypeText(byte channelType) {
        String des = "";
        switch (channelType) {
            case 1: // 余额支付
                des = LocaleController.getString(R.string.balance_pay);
                break;
            case 2: // 银行卡支付
                des = LocaleController.getString(R.string.bank_pay);
                break;
        }

        return des;
    }

    /**
     * Opens the profile screen for the current user or a friend, passing only userId. Anyone else
     * gets UserRequestActivity with the supplied name and avatar plus a from_where code. A
     * positive groupId marks the visit as coming from that group chat. When that group's detail is
     * loaded and lists the user, their GroupMember record is passed as well.
     */
    public static void startUserChat(Activity activity, long userId, String nickName, String avatarUrl, long groupId) {
        boolean isFriend = ContactManager.getInstance().isFriend(userId);
        boolean isMyself = UserManager.getInstance().getCurrentUin() == userId;

        Intent intent = new Intent();
        intent.putExtra("userId", userId);

        if (isMyself || isFriend) {//进入好友资料页面
            intent.setClass(activity, UserInfoActivity.class);
        } else {//进入非好友访问页面
            intent.putExtra("USER.KEY_NAME", nickName);
            intent.putExtra("USER.KEY_AVATAR", avatarUrl);
            if (groupId > 0) {
                intent.putExtra("from_where", (byte) 2); //从群聊访问
                intent.putExtra("dialogId", groupId);

                // A null detail simply omits the groupMember extra. A non-null detail is treated
                // as a GroupChatDialogDetail and searched by userId in its memberMap.
                SGLocalModels.DialogBase mChatDetail = DialogManager.getInstance().getDialogDetail(groupId);
                if (mChatDetail != null) {
                    SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) mChatDetail;
                    GroupMember member = detail.memberMap.get(userId);
                    if (member != null) {
                        intent.putExtra("groupMember", member);
                    }
                }
            } else { //其他
                // A zero or negative groupId takes this branch, as openStoreService does by
                // passing 0L.
                intent.putExtra("from_where", (byte) 6);
            }
            intent.setClass(activity, UserRequestActivity.class);
        }

        activity.startActivity(intent);
    }

    public static void openStoreService(Activity activity) {
        // 0 is both the default and the no-account value, so the method does nothing until a
        // nonzero uid is stored under KEY_STORE_SERVICE_UID, which loadFunctionConfig writes.
        long userId = SharedPrefs.getLong(SGApplication.appContext, "KEY_STORE_SERVICE_UID", 0L);
        if (userId != 0) {
            // A missing nickname or avatar falls back to an empty string and does not stop the
            // chat from opening.
            String nickName = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_NICK", "");
            String avatar = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_AVATAR", "");
            MallActions.startUserChat(activity, userId, nickName, avatar, 0L);
        }
    }

    public static void showOrder(String orderNo, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.ShowOrderReq req = new XLXmallNetworkRequest.ShowOrderReq();
        req.orderNo = orderNo;
        XLXmallNetworkClient.send(req, delegate);
    }

    /**
     * Sends groupId together with ownerId. The separate queryCloseGroupShop request sends groupId
     * alone.
     */
    public static void closeGroupShop(long groupId, long ownerId, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.CloseGroupShopFunctionReq req = new XLXmallNetworkRequest.CloseGroupShopFunctionReq();
        req.groupId = groupId;
        req.ownerId = ownerId;
        XLXmallNetworkClient.send(req, delegate);
    }

    /**
     * Seller and buyer deletions send the same two fields but as different request types, so the
     * method the caller picks decides which server action runs.
     */
    public static void deleteSellerOrder(long groupId, String orderNo, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.DeleteOrderBySellerReq req = new XLXmallNetworkRequest.DeleteOrderBySellerReq();
        req.groupId = groupId;
        req.orderNo = orderNo;
        XLXmallNetworkClient.send(req, delegate);
    }

    public static void deleteBuyerOrder(long groupId, String orderNo, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.DeleteOrderByBuyerReq req = new XLXmallNetworkRequest.DeleteOrderByBuyerReq();
        req.groupId = groupId;
        req.orderNo = orderNo;
        XLXmallNetworkClient.send(req, delegate);
    }

    public static void queryCloseGroupShop(long groupId, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.QueryCloseGroupShopReq req = new XLXmallNetworkRequest.QueryCloseGroupShopReq();
        req.groupId = groupId;
        XLXmallNetworkClient.send(req, delegate);
    }

    /**
     * The orderId argument is sent in the request's orderNo field, the same field that showOrder
     * and the delete calls fill.
     */
    public static void cancelOrder(long groupId, String orderId, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.CancelOrderReq req = new XLXmallNetworkRequest.CancelOrderReq();
        req.groupId = groupId;
        req.orderNo = orderId;
        XLXmallNetworkClient.send(req, delegate);
    }

    /**
     * Unlike the other order calls, payment goes through RedPacketHttpClient and reports to a
     * RedPacketCallback. Only the result of CryptoUtils.encrypt is placed on the request, not psd
     * itself, while amount is forwarded unchanged.
     */
    public static void payOrder(String orderNo, long amount, String psd, RedPacketCallback delegate) {
        RedPacketNetworkRequest.PayXmallOrderReq req = new RedPacketNetworkRequest.PayXmallOrderReq();
        req.orderNo = orderNo;
        req.orderAmount = amount;
        req.payPasswd = CryptoUtils.encrypt(psd);
        RedPacketHttpClient.sendRedPacketRequest(req, delegate);
    }

    /**
     * The list of order numbers is set on the request as given, with no null or empty check.
     */
    public static void searchSellerOrders(List<String> orderNos, XLXmallNetworkCallback delegate) {
        XLXmallNetworkRequest.SearchOrderListBySellerReq req = new XLXmallNetworkRequest.SearchOrderListBySellerReq();
        req.orderNos = orderNos;
        XLXmallNetworkClient.send(req, delegate);
    }
}
