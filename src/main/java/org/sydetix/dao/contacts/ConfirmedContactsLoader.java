/*
 * Fetches the confirmed-contact list from the server and rebuilds the given UserCache from it, as
 * an Observable that sends the request when subscribed. The callback refills the cache, hands each
 * valid user to DialogManager, calls restoreCache, then emits the cache once and completes; an
 * error code or null user list completes with no item.
 */
package org.sydetix.dao.contacts;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.contacts.model.UserCache;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLRpcStructure;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class ConfirmedContactsLoader extends ContactSync {


    @Override
    public Observable<UserCache> syncContacts(UserCache state) {
        // Logged-out callers get null rather than an Observable, so they must check before
        // subscribing.
        if (!UserManager.getInstance().isLogin()) {
            return null;
        }

        return Observable.create(new ObservableOnSubscribe<UserCache>() {
            @Override
            public void subscribe(ObservableEmitter<UserCache> emitter) throws Exception {
                XLContactRpc.GetConfirmedContactsReq.Builder req = XLContactRpc.GetConfirmedContactsReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // A non-zero error code falls through to the bare onComplete below, so
                        // subscribers see completion with no item.
                        if(response.errorCode == 0){
                            XLContactRpc.GetConfirmedContactsResp resp = (XLContactRpc.GetConfirmedContactsResp)response.response;
                            if (resp.getUserList() != null) {
                                // Clearing first drops contacts absent from this response instead
                                // of keeping them from the previous state.
                                state.clearContacts();
                                for(XLRpcStructure.User user : resp.getUserList()){
                                    // Null entries and uids of zero or less are skipped; a uid of
                                    // 0 is neither cached nor sent to DialogManager.
                                    if(user != null && user.getUid() > 0){
                                        state.addOrUpdate(convertUser(null, user));
                                        DialogManager.getInstance().updateUser(convertUser(null, user));
                                    }
                                }
                                restoreCache(state);
                                emitter.onNext(state);
                                emitter.onComplete();
                                // Returning here stops the trailing onComplete from firing a
                                // second time.
                                return;
                            }
                        }
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }
}
