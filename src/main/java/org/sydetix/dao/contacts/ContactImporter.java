/*
 * Uploads every phone number of the loaded phone contacts to the server in one import request and
 * folds the returned users into UserCache. buildImportRequest wraps the socket call in an
 * Observable that starts on the io scheduler when subscribed, reads ContactsState.contacts, and on
 * success calls applyContactToUser once per returned user. applyContactToUser reuses or creates
 * the matched User for the phone. When the phone book holds that number, it merges the phone
 * contact's data into that User.
 */
package org.sydetix.dao.contacts;

import android.util.AndroidException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.contacts.base.ContactsLoader;
import org.sydetix.dao.contacts.model.ContactsState;
import org.sydetix.dao.contacts.model.PhoneContact;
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

/**
 * Importer paired with ConfirmedContactsLoader. A successful response refills the 'matched' group
 * from the server's user list.
 */
public class ContactImporter extends ContactsLoader {
    private static final String TAG = ContactImporter.class.getSimpleName();
    @Override
    public Observable<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>>
        buildImportRequest(final ContactsState state, final UserCache contactUserState) {
        
        Observable<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>> obs = Observable.create(
                new ObservableOnSubscribe<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>> emitter) throws Exception {

                        // Flattens all numbers of all contacts in iteration order with no
                        // de-duplication. For example, contacts with 2 and 1 numbers give a
                        // 3-entry telephone list, and a number shared by two contacts is sent
                        // twice.
                        List<String> needSynContacts = new ArrayList<>();
                        for (PhoneContact contact : state.contacts) {
                            int phoneCount = contact.phones.size();
                            for (int j = 0; j < phoneCount; j++) {
                                needSynContacts.add(contact.phones.get(j));
                            }
                        }

                        final XLContactRpc.ImportContactsXianliaoReq.Builder req = XLContactRpc.ImportContactsXianliaoReq.newBuilder();
                        req.addAllTelephone(needSynContacts);
                        req.setReplaceFlag(true);

                        // The Observable's emissions come only from this callback. subscribeOn(io)
                        // covers building and sending the request, not the thread the callback
                        // runs on.
                        SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                            @Override
                            public void onResult(RpcResponse response) {
                                Log.d(TAG, "import contact req:" + req + " resp:" + response);
                                // A null response and any non-zero errorCode both end in onError,
                                // and the cache is left unchanged in that case.
                                if (response != null && response.errorCode == 0) {
                                    XLContactRpc.ImportContactsXianliaoResp importContactsXianliaoResp =
                                            (XLContactRpc.ImportContactsXianliaoResp) response.getResponse();

                                    if (importContactsXianliaoResp.getUserList() != null) {
                                        // Clearing happens only when a user list came back, so a
                                        // response with a null list keeps the previous matched
                                        // users.
                                        contactUserState.clearMatched();
                                        for (XLRpcStructure.User user : importContactsXianliaoResp.getUserList()) {
                                            applyContactToUser(user, state, contactUserState);
                                        }
                                    }
                                    emitter.onNext(response);
                                } else {
                                    emitter.onError(new AndroidException("上传联系人错误!!!"));
                                }
                            }
                        });

                    }
                }
        ).subscribeOn(Schedulers.io());

        return obs;
    }

    @Override
    protected void applyContactToUser(XLRpcStructure.User user, ContactsState state, UserCache contactUserState) {
        // Looked up by phone, so two users in the response with the same phone update one matched
        // user instead of adding two.
        User contact = contactUserState.matchedByPhone.get(user.getPhone());
        if (contact == null) {
            contact = ContactSync.convertUser(null, user);
            contactUserState.addMatched(contact);
        } else {
            contact = ContactSync.convertUser(contact, user);
        }

        // Phone-book data is applied only when the number is a key of contactsByPhone, whether the
        // matched user was new or already present.
        if (state.contactsByPhone.containsKey(user.getPhone())) {
            ContactSync.applyPhoneContact(contact, state.contactsByPhone.get(user.getPhone()));
        }
    }


}
