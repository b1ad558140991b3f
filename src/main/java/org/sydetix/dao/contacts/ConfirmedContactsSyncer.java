/*
 * Fetches confirmed contacts from the server and rebuilds the supplied UserCache, as an Observable
 * that sends the request on each subscription and subscribes on the io scheduler. On success the
 * callback clears the cache, stores each valid user in it and in DialogManager, calls restoreCache
 * and emits the cache once before completing. A non-zero error code or a null user list ends the
 * stream with onError, so subscribers can tell failure from an empty success.
 */
package org.sydetix.dao.contacts;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.contacts.model.UserCache;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLRpcStructure;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class ConfirmedContactsSyncer extends ContactSync {

    @Override
    public Observable<UserCache> syncContacts(UserCache state) {
        // Logged-out callers receive null, not an Observable, and must check before subscribing.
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
                        if(response.errorCode == 0){
                            XLContactRpc.GetConfirmedContactsResp resp = (XLContactRpc.GetConfirmedContactsResp)response.response;
                            if (resp.getUserList() != null) {
                                // Clearing before the loop means contacts missing from this
                                // response are dropped rather than carried over.
                                state.clearContacts();
                                for(XLRpcStructure.User user : resp.getUserList()){
                                    // Null entries and uids of zero or less are skipped, so a uid
                                    // of 0 reaches neither the cache nor DialogManager.
                                    if(user != null && user.getUid() > 0){
                                        // The one converted User is passed to both the cache and
                                        // DialogManager.
                                        User contact = convertUser(null, user);
                                        state.addOrUpdate(contact);
                                        DialogManager.getInstance().updateUser(contact);
                                    }
                                }
                                // restoreCache runs after the rebuild and before onNext, so
                                // subscribers get the cache only once it has run.
                                restoreCache(state);
                                emitter.onNext(state);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("Confirmed contacts response has no user list"));
                            }
                        } else {
                            // The error code goes into the message; code 5 yields "Confirmed
                            // contacts request failed, error code 5".
                            emitter.onError(new Exception("Confirmed contacts request failed, error code " + response.errorCode));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

}
