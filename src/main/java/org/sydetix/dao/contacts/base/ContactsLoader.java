/*
 * Reads the device address book through ContactsContract in pages and removes duplicates by
 * normalized phone into ContactsState. It detects address-book changes by comparing RawContacts
 * version strings. importContacts chains the local load into a subclass-built import request and
 * posts ContactEvent notifications from the response on the main thread. Two more helpers wrap
 * friend-apply RPCs in Observables.
 */
package org.sydetix.dao.contacts.base;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AndroidException;

import java.util.regex.Pattern;

import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.ContactsState;
import org.sydetix.dao.contacts.model.PhoneContact;
import org.sydetix.dao.contacts.model.UserCache;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLRpcStructure;

public abstract class ContactsLoader {
    private static final String TAG = ContactsLoader.class.getSimpleName();

    /**
     * Column order matters: the loader reads index 0 as the name, 1 as the number and 3 as the
     * contact id.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };

    /**
     * Holds the joined version string from the last non-empty read and is shared process-wide.
     * While it is empty, hasContactsChanged reports no change, so the first call only records a
     * baseline.
     */
    private static String lastVersion = "";

    /**
     * Removes non-digits, then at most one leading prefix from the list, because the pattern is
     * anchored with ^. For example "+86 138-0013-8000" becomes "8613800138000", then
     * "13800138000". A null argument throws NullPointerException from replaceAll.
     */
    public static String normalizePhone(String telephone){
        //去掉号码中的非数字字符及国际区号前缀
        String phone = telephone.replaceAll("\\D", "");
        // Alternatives are tried left to right at the start of the string. For "0086…" the
        // alternatives 86 and 086 fail on the first digits, so 0086 matches.
        Pattern pattern = Pattern.compile("^(86|086|0086|852|853|00852|00853|001|886|00886|65|065|0065|60|060|0060|66|066|0066)");
        phone = pattern.matcher(phone).replaceAll("");
        return  phone;
    }

    /**
     * 加载本地通讯录联系人列表
     */
    public static Observable<ContactsState> loadLocalContacts(Context context, ContactsState state) {
        // reset runs when the Observable is subscribed, not when this method is called, so each
        // subscription clears and refills the same shared state.
        Observable<ContactsState> observable = Observable.create(new ObservableOnSubscribe<ContactsState>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ContactsState> emitter) throws Exception {
                try {
                    state.reset();
                    state.loadState = ContactsState.LoadState.LOADING;
                    int index = 0;
                    int pageSize = 2000;
                    ContentResolver cr = context.getContentResolver();
                    while (true) {
                        // Pages of 2000 rows are sorted by contact id, with LIMIT and OFFSET
                        // appended to the sort-order argument; for example index 2 queries OFFSET
                        // 4000.
                        String limit = " LIMIT " + pageSize + " OFFSET " + (index * pageSize);
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" asc "+ limit);
                        try {
                        if (pCur != null && pCur.getCount() > 0) {
                            int count = pCur.getCount();
                            while (pCur.moveToNext()) {
                                String phone = pCur.getString(1);
                                phone = normalizePhone(phone);
                                // Numbers shorter than 7 digits after normalizing are dropped.
                                if (!TextUtils.isEmpty(phone) && phone.length() >= 7) {
                                    String name = pCur.getString(0);
                                    Integer cId = pCur.getInt(3);

                                    // 统一以电话为主键
                                    if (!state.contactsByPhone.containsKey(phone)) {
                                        PhoneContact contact = new PhoneContact(cId, phone, name);
                                        state.contacts.add(contact);
                                        state.contactsById.put(cId, contact);
                                        state.contactsByPhone.put(phone, contact);
                                        state.phones.add(phone);
                                    }
                                }
                            }
                            // A short page ends the loop, while a full page triggers another
                            // query. A book of exactly 2000 rows therefore costs one extra query,
                            // which returns no rows and exits through the else branch.
                            if (count < pageSize) {
                                break;
                            } else {
                                index++;
                            }
                        } else {
                            break;
                        }
                        } finally {
                            if (pCur != null) {
                                pCur.close();
                            }
                        }
                    }
                    emitter.onNext(state);
                    emitter.onComplete();
                } catch (Exception e) {
                    // Every exception becomes this error, whose message says the app lacks
                    // permission to read contacts. The state may be partly filled and its
                    // loadState stays LOADING.
                    emitter.onError(new AndroidException("无联系人读取权限"));
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io());

        return observable;
    }

    /**
     * 根据RawContacts的版本号判断通讯录是否有变化
     */
    public static boolean hasContactsChanged(Context context) {
        // Joins the VERSION of every raw contact in the provider's default order. The method
        // returns true only when both the stored and the new string are non-empty and differ. An
        // empty result leaves lastVersion unchanged.
        boolean hasChanged = false;
        ContentResolver cr = context.getContentResolver();
        Cursor pCur = null;
        try {
            pCur = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.VERSION}, null, null, null);
            if (pCur != null) {
                StringBuilder vBuilder = new StringBuilder();
                while (pCur.moveToNext()) {
                    int versionIndex = pCur.getColumnIndex(ContactsContract.RawContacts.VERSION);
                    vBuilder.append(pCur.getString(versionIndex));
                }
                String newVersion = vBuilder.toString();
                if (!TextUtils.isEmpty(newVersion)) {
                    if (!TextUtils.isEmpty(lastVersion) && !lastVersion.equals(newVersion)) {
                        hasChanged = true;
                    }
                    lastVersion = newVersion;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        return hasChanged;
    }

    /**
     * Loads the address book, marks it FINISH, then hands it to the subclass's import request
     * through concatMap. Only the response is observed on the main thread; the subscription is not
     * kept or returned.
     */
    public void importContacts(Context context, ContactsState contactsState, UserCache contactUserState) {
        Observable<ContactsState> localLoader = loadLocalContacts(context, contactsState);
        if (localLoader != null) {
            localLoader.concatMap(new Function<ContactsState, ObservableSource<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>>>() {
                @Override
                public ObservableSource<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>> apply(final ContactsState state) throws Exception {
                    state.loadState = ContactsState.LoadState.FINISH;
                    return buildImportRequest(state,contactUserState);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>>() {
                        @Override
                        public void accept(final RpcResponse<XLContactRpc.ImportContactsXianliaoResp> response) throws Exception {
                            int newUnCertifyNum = response.getResponse().getNewNotCertifiedNum();
                            if (newUnCertifyNum > 0) {
                                // The count of new not-certified entries travels in the event's
                                // userId slot.
                                ContactEvent.post(ContactEvent.EventType.ContactChanged, newUnCertifyNum);
                            }
                            ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                            if (response.getResponse().getUserList().size() == 0) {
                                ContactEvent.post(ContactEvent.EventType.NoMatchedUser);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On any failure, whether in loading or importing, the local name and
                            // phones are attached to each cached friend whose phone matches
                            // exactly. ContactsLoaded is posted once per matched friend, not once
                            // overall.
                            for (User user : contactUserState.contacts) {
                                if (contactsState.contactsByPhone.containsKey(user.phone)) {
                                    ContactSync.applyPhoneContact(user, contactsState.contactsByPhone.get(user.phone));
                                    ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 子类实现，构建上传通讯录的导入请求
     */
    protected abstract Observable<RpcResponse<XLContactRpc.ImportContactsXianliaoResp>> buildImportRequest(ContactsState state, UserCache contactUserState);

    protected abstract void applyContactToUser(XLRpcStructure.User user, ContactsState state, UserCache contactUserState);

    /**
     * Each callback result is passed on as it is, without checking the error code, so subscribers
     * must inspect the response themselves.
     */
    public static Observable<RpcResponse<XLContactRpc.GetFriendApplyListResp>> fetchFriendApplyList(final int pageNo) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse<XLContactRpc.GetFriendApplyListResp>>() {
            @Override
            public void subscribe(final @NonNull ObservableEmitter<RpcResponse<XLContactRpc.GetFriendApplyListResp>> emitter) throws Exception {
                XLContactRpc.GetFriendApplyListReq.Builder builder = XLContactRpc.GetFriendApplyListReq.newBuilder();
                builder.setPageNo(pageNo);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<RpcResponse<XLContactRpc.DeleteFriendApplyResp>> deleteFriendApply(final long applyId) {

        // Unlike fetchFriendApplyList there is no subscribeOn, so the request is sent on the
        // thread that subscribes.
        return Observable.create(new ObservableOnSubscribe<RpcResponse<XLContactRpc.DeleteFriendApplyResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLContactRpc.DeleteFriendApplyResp>> emitter) throws Exception {
                XLContactRpc.DeleteFriendApplyReq.Builder builder = XLContactRpc.DeleteFriendApplyReq.newBuilder();
                builder.setRowId(applyId);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        });
    }

}
