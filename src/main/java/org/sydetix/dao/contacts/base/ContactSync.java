/*
 * Bridges the local user database, the socket RPC layer and the in-memory UserCache during contact
 * sync. Static helpers store or remove User rows through DbOperationCenter. Two loaders build cold
 * Observables on the io scheduler that fill a UserCache from the database and push each user to
 * DialogManager. The friend add and delete calls wrap a SocketManager callback into an Observable,
 * and addFriend uses convertUser to turn the wire user into a local User. Subclasses supply
 * syncContacts.
 */
package org.sydetix.dao.contacts.base;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import android.util.AndroidException;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactException;
import org.sydetix.dao.contacts.model.PhoneContact;
import org.sydetix.dao.contacts.model.UserCache;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.monitor.LogManager;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLRpcStructure;

public abstract class ContactSync {
    private static final String TAG = ContactSync.class.getSimpleName();

    /**
     * Replaces the stored user table with the cache's friends set; clearing first means rows for
     * users no longer among the friends do not survive.
     */
    public static void restoreCache(UserCache contactUserState) {
        DbOperationCenter.getInstance().clearUsers();
        DbOperationCenter.getInstance().saveUsers(contactUserState.getContacts());
    }

    public static void saveUser(User user) {
        DbOperationCenter.getInstance().saveUser(user);
    }

    public static void deleteUser(User user) {
        // Only the uin of the passed user is used to find the row.
        DbOperationCenter.getInstance().removeUser(user.uin);
    }

    /**
     * Subscribes with no observer, so the save runs on an io thread and the caller sees neither a
     * result nor an error.
     */
    public static void saveUserAsync(final User user) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) throws Exception {
                saveUser(user);
                emitter.onNext(user);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Subclasses return an Observable that brings the given cache up to date with the server.
     */
    public abstract Observable<UserCache> syncContacts(UserCache state);

    public static Observable<UserCache> loadLocalUsers(final UserCache state) {
        // Returns null rather than an Observable when the cache already holds users or the current
        // uin is not positive, so callers must check for null before subscribing.
        if(state.users.isEmpty() && UserManager.getInstance().getCurrentUin() > 0) {
            Observable<UserCache> localLoader = Observable.create(new ObservableOnSubscribe<UserCache>() {
                @Override
                public void subscribe(@NonNull final ObservableEmitter<UserCache> emitter) throws Exception {
                    try {
                        List<User> users = DbOperationCenter.getInstance().getAllUsers();
                        if (users != null && users.size() > 0) {
                            for (User user : users) {
                                // addOrUpdate merges users already cached by uin and adds a user
                                // to the friends set only when its contactStatus is 5.
                                state.addOrUpdate(user);
                                DialogManager.getInstance().updateUser(user);
                            }
                        }
                    } catch (Exception e) {
                        // A database failure is only logged, so the emit below still runs and
                        // hands on whatever users were added before the failure.
                        LogManager.getInstance().appendLog(TAG, e.toString());
                    }
                    emitter.onNext(state);
                }
            }).subscribeOn(Schedulers.io());
            return localLoader;
        }
        return null;
    }

    public static Observable<UserCache> loadBlockedUsers(final UserCache state) {
        // The guard checks state.users, not the blacklist, so blocked users load only while the
        // user set is still empty.
        if(state.users.isEmpty() && UserManager.getInstance().getCurrentUin() > 0) {
            Observable<UserCache> localLoader = Observable.create(new ObservableOnSubscribe<UserCache>() {
                @Override
                public void subscribe(@NonNull final ObservableEmitter<UserCache> emitter) throws Exception {
                    try {
                        List<User> users = DbOperationCenter.getInstance().getBlockedUsers();
                        if (users != null && users.size() > 0) {
                            for (User user : users) {
                                // addBlocked sets isBlock on each user before storing it in the
                                // blacklist.
                                state.addBlocked(user);
                                DialogManager.getInstance().updateUser(user);
                            }
                        }
                    } catch (Exception e) {
                        LogManager.getInstance().appendLog(TAG, e.toString());
                    }
                    emitter.onNext(state);
                }
            }).subscribeOn(Schedulers.io());
            return localLoader;
        }
        return null;
    }

    public static Observable<User> addFriend(final long userId,final int addMeType) {
        Observable<User> observable = Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(final ObservableEmitter<User> emitter) throws Exception {
                // Only negative ids are rejected; zero is sent to the server. The error message is
                // the numeric error code written as a string.
                if (userId < 0) {
                    Log.e(TAG, "addFriend  userId is empty!");
                    if (!emitter.isDisposed()) {
                        emitter.onError(new AndroidException("" + ErrorCode.ERR_ARGUMENTS_INVALID.getErrorCode()));
                    }
                    return;
                }
                XLContactRpc.AddFriendNewReq.Builder req = XLContactRpc.AddFriendNewReq.newBuilder();
                req.setUid(userId);
                req.setAddMeType(addMeType);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // A null response or payload emits neither a user nor an error; the stream
                        // only completes.
                        if (response != null && response.getResponse() != null) {
                            XLContactRpc.AddFriendNewResp addFriendResp = (XLContactRpc.AddFriendNewResp) response.response;
                            if (response.errorCode == 0) {
                                XLRpcStructure.User xlUser = addFriendResp.getUser();
                                User user = convertUser(null, xlUser);
                                // Status 5 is the value UserCache.addContact accepts as a friend.
                                // Any other status is reported as a ContactException with code 0
                                // and an empty message, because this branch is reached only when
                                // errorCode is 0; the user is still passed to
                                // ContactManager.addContact first.
                                if (user.contactStatus == 5) {
                                    emitter.onNext(user);
                                } else {
                                    // 未成为好友时按错误返回
                                    if (!emitter.isDisposed()) {
                                        ContactManager.getInstance().addContact(user);
                                        ContactException exception = new ContactException(response.errorCode, "");
                                        emitter.onError(exception);
                                    }
                                }
                            } else {
                                if (!emitter.isDisposed()) {
                                    // On a non-zero code the message comes from the response
                                    // payload.
                                    ContactException exception = new ContactException(response.errorCode, addFriendResp.getErrorMessage());
                                    emitter.onError(exception);
                                }
                            }
                        }
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Emits the userId on success and -1L on a null response or a non-zero error code, so
     * subscribers tell the two apart by value rather than by an error signal.
     */
    public static Observable<Long> deleteFriend(final long userId) {
        Observable<Long> observable = Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {
                XLContactRpc.DelContactsReq.Builder req = XLContactRpc.DelContactsReq.newBuilder();
                req.addUid(userId);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response != null && response.errorCode == 0) {
                            emitter.onNext(userId);
                        } else {
                            emitter.onNext(-1L);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Fills the given user, or a new one when null. Every field listed is overwritten; fields not
     * listed, such as displayName, phones and isBlock, keep their earlier values. Gender and
     * contactStatus are narrowed to byte. The alias mobiles are stored as a JSON array string, for
     * example two numbers give ["a","b"] and an empty list gives "[]".
     */
    public static User convertUser(User user, XLRpcStructure.User xlUser) {
        if (user == null) {
            user = new User();
        }
        user.uin = xlUser.getUid();
        user.nickName = xlUser.getNickName();
        user.langCode = xlUser.getLangCode();
        user.phone = xlUser.getPhone();
        user.smallAvatarUrl = xlUser.getSmallAvatarUrl();
        user.originalAvatarUrl = xlUser.getOriginalAvatarUrl();
        user.email = xlUser.getEmail();
        user.qrcodeString = xlUser.getQrcodeString();
        user.gender = (byte) xlUser.getGender();
        user.contactStatus = (byte) xlUser.getContactStatus();
        user.alias = xlUser.getAlias();
        user.numberInPhoneBook = xlUser.getNumberInPhoneBook();
        user.vipLevel = xlUser.getVipLevel();
        user.xianliaoId = xlUser.getXianliaoId();
        user.aliasDesp = xlUser.getAliasDesp();
        ArrayList<String> mobiles = new ArrayList<>();
        mobiles.addAll(xlUser.getAliasMobileList());
        user.aliasMobile = JSON.toJSONString(mobiles);
        user.smallPhotoUrl = xlUser.getSmallPhotoUrl();
        user.originalPhotoUrl = xlUser.getOriginalPhotoUrl();
        return user;
    }

    /**
     * Assigns the contact's own phones list to the user, so both objects share one list instead of
     * holding copies.
     */
    public static void applyPhoneContact(User user, PhoneContact contact) {
        user.displayName = contact.name;
        user.phones = contact.phones;
    }

}
