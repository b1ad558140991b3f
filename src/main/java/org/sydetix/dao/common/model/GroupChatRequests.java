/*
 * Wraps two group-chat socket requests, removing admins and transferring ownership, as RxJava
 * Observables. Each one builds its protobuf request only when subscribed, sends it through the
 * SocketManager singleton, and pushes what the ProtoCallback receives into the emitter. Because
 * the work sits inside Observable.create, every new subscription sends a fresh request.
 * Subscription is moved to the io scheduler, so the build and send happen off the subscribing
 * thread.
 */
package org.sydetix.dao.common.model;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;

public class GroupChatRequests {

    /**
     * Emits the error code from the response body when one is present, and otherwise the transport
     * error code. The group's detail is fetched again only when both codes are 0.
     */
    public static Observable<Integer> deleteGroupAdmins(final long dialogId, final List<Long> adminUinList) {
        // Nothing is sent when this method returns; the request is built and sent each time the
        // Observable is subscribed.
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                final XLGroupChatRpc.DeleteGroupChatAdminReq.Builder req = XLGroupChatRpc.DeleteGroupChatAdminReq.newBuilder();
                req.setGroupId(dialogId);
                req.addAllMemberUid(adminUinList);
                // The callback calls onNext once per reply and never calls onComplete or onError,
                // so the stream stays open after the value arrives.
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // The refresh needs both checks; for example, transport code 0 with body
                        // code 5 emits 5 and skips the refresh. The cast assumes the reply body is
                        // a DeleteGroupChatAdminResp.
                        if (response.errorCode == 0 && response.response != null && ((XLGroupChatRpc.DeleteGroupChatAdminResp) response.response).getErrorCode() == 0) {
                            LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                            // The detail refresh is started before the code is emitted to the
                            // subscriber.
                            DialogManager.getInstance().fetchDialogDetail(dialog);
                        }
                        // A present body wins even when the transport code is non-zero, so
                        // transport 3 with body code 0 emits 0 but does not refresh.
                        if (response.response != null) {
                            emitter.onNext(((XLGroupChatRpc.DeleteGroupChatAdminResp) response.response).getErrorCode());
                        } else {
                            emitter.onNext(response.errorCode);
                        }
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        return observable;
    }


    /**
     * Hands the raw RpcResponse to the subscriber, so the caller must check errorCode and the body
     * itself; unlike deleteGroupAdmins, no dialog detail is refreshed here.
     */
    public static Observable<RpcResponse> transferOwnership(final long groupId, final long newOwnerId) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLGroupChatRpc.OwnershipTransferReq.Builder builder = XLGroupChatRpc.OwnershipTransferReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setNewOwnerId(newOwnerId);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
