package org.sydetix.dao.common.model;

import a.b.o;
import a.b.p;
import a.b.q;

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
     * error code. The local dialog is deleted only when both codes are 0.
     */
    public static o<Integer> deleteGroupAdmins(final long dialogId, final List<Long> admimUinList) {
        o<Integer> observable = o.create(new q<Integer>() {
            @Override
            public void subscribe(final p<Integer> emitter) throws Exception {
                final XLGroupChatRpc.DeleteGroupChatAdminReq.Builder req = XLGroupChatRpc.DeleteGroupChatAdminReq.newBuilder();
                req.setGroupId(dialogId);
                req.addAllMemberUid(admimUinList);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // The body is cast to DeleteGroupChatAdminResp, so the socket layer must
                        // return that type for this request.
                        if (response.errorCode == 0 && response.response != null && ((XLGroupChatRpc.DeleteGroupChatAdminResp) response.response).getErrorCode() == 0) {
                            LDialog dialog = DialogManager.getInstance().getDialogById(dialogId);
                            DialogManager.getInstance().deleteDialog(dialog);
                        }
                        if (response.response != null) {
                            emitter.a(((XLGroupChatRpc.DeleteGroupChatAdminResp) response.response).getErrorCode());
                        } else {
                            emitter.a(response.errorCode);
                        }
                    }
                });
            }
        }).subscribeOn(a.b.i.a_2.b());

        return observable;
    }


    /**
     * Emits the raw response without checking it. Callers must inspect both the transport and the
     * response error codes themselves.
     */
    public static o<RpcResponse> transferOwnership(final long groupId, final long newOwnerId) {
        return o.create(new q<RpcResponse>() {
            @Override
            public void subscribe(final p<RpcResponse> emitter) throws Exception {
                XLGroupChatRpc.OwnershipTransferReq.Builder builder = XLGroupChatRpc.OwnershipTransferReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setNewOwnerId(newOwnerId);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.a(response);
                    }
                });
            }
        }).subscribeOn(a.b.i.a_2.b());
    }
}
