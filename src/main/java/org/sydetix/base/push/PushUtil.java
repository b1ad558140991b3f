/*
 * Chooses the push provider by device brand and keeps the last push token accepted by the server
 * in shared preferences. It also tells the server when the user enters or leaves a chat. Every
 * server call is a request over SocketManager, wrapped in an RxJava Observable subscribed on the
 * io scheduler, and the replies arrive through ProtoCallback. updatePushToken is the only place a
 * non-empty token is saved. Provider callbacks in HuaweiPushManager and XiaomiPushReceiver call it
 * with a new token, or with "" to clear it.
 */
package org.sydetix.base.push;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.google.protobuf.Message;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLUserRpc;

public class PushUtil {

    /**
     * 初始化推送
     */
    public static void registerPush(Context context) {
        // Huawei is checked first, and only Xiaomi is tried otherwise; on other brands no push is
        // registered.
        if (HuaweiPushManager.isHuaweiDevice()) {
            HuaweiPushManager.getInstance().connect(context);
        } else if (MiPushManager.isXiaomiDevice()) {
            MiPushManager.getInstance().registerPush(context);
        }
    }

    /**
     * 取消推送
     */
    public static void unregisterPush(Context context) {
        if (HuaweiPushManager.isHuaweiDevice()) {
            HuaweiPushManager.getInstance().disconnect();
        } else if (MiPushManager.isXiaomiDevice()) {
            MiPushManager.getInstance().unregisterPush(context);
        }
        // The saved token is cleared locally even though nothing is sent to the server, so the
        // next updatePushToken call with any non-empty token is no longer treated as unchanged.
        savePushToken("");
    }

    /**
     * 重置推送
     */
    public static void resetPush(Context context) {
        // Unregistering first also empties the saved token, so the token that registration
        // produces is always sent to the server again.
        unregisterPush(context);
        registerPush(context);
    }

    /**
     * 返回上次保存的Push token
     *
     * @return push token
     */
    public static String getPushToken() {
        // Returns an empty string when nothing has been saved, which also matches the "" used to
        // clear a token.
        return SharedPrefs.getString(SGApplication.appContext, "push.token", "");
    }

    /**
     * 保存push token到sp
     */
    public static void savePushToken(String token) {
        SharedPrefs.putString(SGApplication.appContext, "push.token", token);
    }

    /**
     * 通知服务器，客户端进入chat界面
     */
    public static void notifyEnterChat(long dialogId) {
        // Ids above 10,000,000,000 are sent as group requests and all others as private ones:
        // 10000000001 builds EnterGroupChatReq, and 12345 builds EnterPrivateChatReq.
        boolean groupFlag = dialogId > 10000000000L;

        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                Message request;
                if (groupFlag) {
                    XLGroupChatRpc.EnterGroupChatReq.Builder req = XLGroupChatRpc.EnterGroupChatReq.newBuilder();
                    req.setGroupId(dialogId);
                    request = req.build();
                } else {
                    XLPrivateChatRpc.EnterPrivateChatReq.Builder req = XLPrivateChatRpc.EnterPrivateChatReq.newBuilder();
                    req.setDestId(dialogId);
                    request = req.build();
                }

                SocketManager.getInstance().sendRequestMessage(request, new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // Both branches emit the response, so the subscriber below decides what to
                        // do with an error code.
                        if (response.errorCode == 0) {
                            emitter.onNext(response);
                        } else {
                            emitter.onNext(response);
                        }
                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new ConsumerObserver<>(new Consumer<RpcResponse>() {
            @Override
            public void accept(RpcResponse response) throws Exception {
                // Only successful group replies update local state; private-chat replies and
                // errors are dropped here.
                if (response.errorCode != 0
                        || !(response.getResponse() instanceof XLGroupChatRpc.EnterGroupChatResp)) {
                    return;
                }

                XLGroupChatRpc.EnterGroupChatResp resp = (XLGroupChatRpc.EnterGroupChatResp) response.getResponse();
                LDialog lDialog = DialogManager.getInstance().getDialog(dialogId);
                boolean change = false;
                // kickFlag is kept as the inverse of the server's member flag: a member (true)
                // with kickFlag true becomes kickFlag false, and if the two already differ nothing
                // changes.
                if (lDialog.kickFlag == resp.getMemberFlag()) {
                    lDialog.kickFlag = !resp.getMemberFlag();
                    change = true;
                }

                // The flag and msgLifetime are copied when either of them changes.
                if (lDialog.msgLifetimeFlag != resp.getGroupMessageLifetimeFlag()
                        || lDialog.msgLifetime != resp.getGroupMessageLifetime()) {
                    lDialog.msgLifetimeFlag = resp.getGroupMessageLifetimeFlag();
                    lDialog.msgLifetime = resp.getGroupMessageLifetime();
                    change = true;
                }
                // The dialog is written back only if a field actually changed, which saves a
                // needless update for each chat entry.
                if (change) {
                    DialogManager.getInstance().updateDialog(lDialog);
                }
            }
        }));
    }

    /**
     * 通知服务器，客户端退出chat界面
     */
    public static void notifyLeaveChat(long dialogId) {
        // Uses the same group-id threshold as notifyEnterChat, so entry and exit reach the same
        // kind of chat.
        boolean groupFlag = dialogId > 10000000000L;

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Message request;
                if (groupFlag) {
                    XLGroupChatRpc.LeaveGroupChatReq.Builder req = XLGroupChatRpc.LeaveGroupChatReq.newBuilder();
                    req.setGroupId(dialogId);
                    request = req.build();
                } else {
                    XLPrivateChatRpc.LeavePrivateChatReq.Builder req = XLPrivateChatRpc.LeavePrivateChatReq.newBuilder();
                    req.setDestId(dialogId);
                    request = req.build();
                }

                SocketManager.getInstance().sendRequestMessage(request, new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response.errorCode == 0) {
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }

                });
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 更新推送token到服务器
     */
    public static void updatePushToken(final String token) {
        // Compares with the saved token: if "abc" is saved and "abc" is passed in, no request is
        // sent. Passing "" when nothing is saved is also skipped.
        String lastToken = getPushToken();
        //仅当token有变化进行更新
        if (token.equals(lastToken)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {

                XLUserRpc.UpdateApnsTokenReq.Builder req = XLUserRpc.UpdateApnsTokenReq.newBuilder();
                req.setApnsToken(token);
                req.setBrand(DensityUtils.getBrand());
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response.errorCode == 0) {
                            emitter.onNext(true);
                            // The token is saved only after the server accepts it, so after a
                            // failure the next call with the same token is sent again.
                            savePushToken(token);
                            LogUtils.info("PushUtil", "[updatePushToken] success");
                        } else {
                            emitter.onNext(false);
                            LogUtils.info("PushUtil", "[updatePushToken] false");
                        }

                    }
                });

            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
