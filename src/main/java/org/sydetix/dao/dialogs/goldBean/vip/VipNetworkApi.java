/*
 * Wraps the VIP and gold bean server calls used by the VIP screens. fetchVipConfig and
 * fetchVipInfo return Observables that send their request only when subscribed and store
 * successful results through DbOperationCenter. Their results are observed on the Android main
 * thread. updateGroupPrivilege returns an Observable over the socket RPC channel instead. The
 * remaining methods only fill a request from their arguments and pass it, with the caller's
 * callback, to GoldenBeanNetworkClient, leaving all response handling to the caller.
 */
package org.sydetix.dao.dialogs.goldBean.vip;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.GoldenBeanNetworkClient;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkRequest;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.db.greendao.bean.VipLevelInfo;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;

public class VipNetworkApi {

    /**
     * Nothing is sent until subscription. The request then starts on an io scheduler thread, and
     * the emitted response is observed on the main thread.
     */
    public static Observable<XLGoldenBeanNetworkResponse> fetchVipConfig() {
        return Observable.create(new ObservableOnSubscribe<XLGoldenBeanNetworkResponse>() {

            @Override
            public void subscribe(final ObservableEmitter<XLGoldenBeanNetworkResponse> e) throws Exception {
                XLGoldenBeanNetworkRequest.GetUserVipConfigReq req = new XLGoldenBeanNetworkRequest.GetUserVipConfigReq();
                GoldenBeanNetworkClient.send(req, new GoldBeanCallback() {
                    @Override
                    public void onResponse(XLGoldenBeanNetworkResponse pResponse) {
                        // Only a successful response refreshes the stored level table; on failure
                        // the database keeps whatever levels it already had.
                        if (pResponse.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            // The cast relies on a successful reply to this request being a
                            // GetUserVipConfigResp.
                            XLGoldenBeanNetworkResponse.GetUserVipConfigResp resp = (XLGoldenBeanNetworkResponse.GetUserVipConfigResp) pResponse;
                            if (resp.configList != null) {
                                for (XLGoldenBeanNetworkResponse.UserVipConfigPerLevel levelConfig : resp.configList) {
                                    VipLevelInfo vipLevelInfo = new VipLevelInfo();
                                    vipLevelInfo.setLevel(levelConfig.level);
                                    vipLevelInfo.setGroupNumLimit(levelConfig.groupNumLimit);
                                    vipLevelInfo.setGoldenBeanNumLimit(levelConfig.goldenBeanNumLimit);
                                    vipLevelInfo.setGroupGoodsNumLimit(levelConfig.groupGoodsNumLimit);
                                    vipLevelInfo.setCharmConvertRatio(levelConfig.charmConvertRatio);
                                    vipLevelInfo.setGroupOwnerCharmLimit(levelConfig.groupOwnerCharmLimit);
                                    vipLevelInfo.setGroupMemberCharmLimit(levelConfig.groupMemberCharmLimit);
                                    vipLevelInfo.setSupportCharmConvert(levelConfig.supportCharmConvert);
                                    vipLevelInfo.setPrice(levelConfig.price);
                                    vipLevelInfo.setCharmConvertNum(levelConfig.charmConvertNum);
                                    // Each configList entry is saved as its own VipLevelInfo. A
                                    // null list saves nothing, but the response is still emitted
                                    // below.
                                    DbOperationCenter.getInstance().saveVipLevelInfo(vipLevelInfo);
                                }
                            }
                        }
                        // Every response, failed ones included, goes to e.onNext, so the subscriber
                        // has to check errorCode itself.
                        e.onNext(pResponse);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same threading as fetchVipConfig, but emits a VipInfo built from the reply rather
     * than the raw response.
     */
    public static Observable<VipInfo> fetchVipInfo() {
        return Observable.create(new ObservableOnSubscribe<VipInfo>() {

            @Override
            public void subscribe(final ObservableEmitter<VipInfo> e) throws Exception {
                XLGoldenBeanNetworkRequest.GetUserVipInfoReq req = new XLGoldenBeanNetworkRequest.GetUserVipInfoReq();
                GoldenBeanNetworkClient.send(req, new GoldBeanCallback() {
                    @Override
                    public void onResponse(XLGoldenBeanNetworkResponse pResponse) {
                        // Created before the check so that a null or failed response still yields
                        // a VipInfo, with none of the fields below filled in.
                        VipInfo myVipInfo = new VipInfo();
                        if (pResponse != null && pResponse.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            XLGoldenBeanNetworkResponse.GetUserVipInfoResp resp = (XLGoldenBeanNetworkResponse.GetUserVipInfoResp) pResponse;
                            // The uin does not come from the response; it is the current user's,
                            // taken when the reply arrives.
                            myVipInfo.uin = UserManager.getInstance().getCurrentUin();
                            myVipInfo.level = resp.level;
                            myVipInfo.expireTime = resp.expireTime;
                            myVipInfo.serverCurrentTime = resp.serverCurrentTime;
                            // The server's ownVipGroupNum is stored as vipGroupCount.
                            myVipInfo.vipGroupCount = resp.ownVipGroupNum;
                            myVipInfo.vipGroupNumLimit = resp.vipGroupNumLimit;

                            DbOperationCenter.getInstance().saveVipInfo(myVipInfo);
                            // Runs only after saveVipInfo, so UserManager's clear happens once the
                            // new row is already stored.
                            UserManager.getInstance().clearVipInfo();
                        }
                        // Emits exactly one VipInfo and then e.onComplete(), whatever the outcome.
                        e.onNext(myVipInfo);
                        e.onComplete();
                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 开通VIP服务
     */
    public static void openVipService(int level, int openMonth, GoldBeanCallback callback) {
        // The four VIP service methods build the same two fields on different request types. level
        // and openMonth are sent unchanged, with no range check here.
        XLGoldenBeanNetworkRequest.OpenUserVipServiceReq req = new XLGoldenBeanNetworkRequest.OpenUserVipServiceReq();
        req.level = level;
        req.openMonth = openMonth;
        // The callback receives the raw response, and unlike fetchVipInfo nothing is saved locally
        // here.
        GoldenBeanNetworkClient.send(req, callback);
    }

    /**
     * 续费VIP服务
     */
    public static void renewVipService(int level, int openMonth, GoldBeanCallback callback) {
        XLGoldenBeanNetworkRequest.RenewUserVipServiceReq req = new XLGoldenBeanNetworkRequest.RenewUserVipServiceReq();
        req.level = level;
        req.openMonth = openMonth;
        GoldenBeanNetworkClient.send(req, callback);
    }

    /**
     * 降级VIP服务
     */
    public static void downgradeVipLevel(int level, int openMonth, GoldBeanCallback callback) {
        XLGoldenBeanNetworkRequest.DowngradeUserVipLevelReq req = new XLGoldenBeanNetworkRequest.DowngradeUserVipLevelReq();
        req.level = level;
        req.openMonth = openMonth;
        GoldenBeanNetworkClient.send(req, callback);
    }

    /**
     * 升级VIP等级
     */
    public static void upgradeVipLevel(int level, int openMonth, GoldBeanCallback callback) {
        XLGoldenBeanNetworkRequest.UpgradeUserVipLevelReq req = new XLGoldenBeanNetworkRequest.UpgradeUserVipLevelReq();
        req.level = level;
        req.openMonth = openMonth;
        GoldenBeanNetworkClient.send(req, callback);
    }

    /**
     * 更新群特权开关
     */
    public static Observable<RpcResponse> updateGroupPrivilege(final long dialogId, final boolean isOpen) {
        // Goes over the SocketManager RPC channel rather than GoldenBeanNetworkClient, and emits
        // each RpcResponse as is, whether it succeeded or not.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                XLGroupChatRpc.UpdateGroupPrivilegeFlagReq.Builder builder = XLGroupChatRpc.UpdateGroupPrivilegeFlagReq.newBuilder();
                builder.setGroupId(dialogId);
                builder.setGroupPrivilegeFlag(isOpen);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse rpcResponse) {
                        // There is no observeOn, so subscribers get the response on whatever
                        // thread calls onResult, not necessarily the main thread. Nothing is
                        // written locally; VipUtils.setGroupPrivilege is the method that stores
                        // the flag.
                        emitter.onNext(rpcResponse);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 展示群员金豆流水
     */
    public static void showUserGroupBeanFlow(long destId, long groupId, int pageNo, int pageSize, GoldBeanCallback callback) {
        XLGoldenBeanNetworkRequest.ShowUserGroupGoldenBeanFlowReq req = new XLGoldenBeanNetworkRequest.ShowUserGroupGoldenBeanFlowReq();
        // destId and groupId pick whose flow is shown and in which group. pageNo and pageSize go
        // through unchanged.
        req.destId = destId;
        req.groupId = groupId;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        GoldenBeanNetworkClient.send(req, callback);
    }

    /**
     * 展示群内金豆分布
     */
    public static void showGroupBeanDistribution(long dialogId, int pageNo, int pageSize, GoldBeanCallback callback) {
        XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDistributionReq req = new XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDistributionReq();
        // The dialog id is sent as the request's groupId.
        req.groupId = dialogId;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        GoldenBeanNetworkClient.send(req, callback);
    }

    /**
     * 展示群内成员魅力值列表
     */
    public static void showGroupBeanCharmList(long dialogId, long destId, int pageNo, int pageSize, GoldBeanCallback callback) {
        XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanCharmListReq req = new XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanCharmListReq();
        // As in showGroupBeanDistribution, the dialog id becomes groupId, while destId, pageNo and
        // pageSize pass through as given.
        req.groupId = dialogId;
        req.destId = destId;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        GoldenBeanNetworkClient.send(req, callback);
    }


}
