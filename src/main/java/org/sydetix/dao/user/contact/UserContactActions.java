/*
 * Static helpers for the user-profile and group-member screens. Each network helper builds a
 * protobuf request, sends it through SocketManager, and passes the callback's response to the
 * emitter through onNext only; the request is sent only when a subscriber subscribes. blockContact
 * and unblockContact also map a zero error code into updates of ContactManager, the database
 * through DbOperationCenter, and a ContactsLoaded event, all on the main thread. The remaining
 * helpers choose which profile screen to open based on friendship, turn a join-channel code into a
 * label, and test ownership or admin rights against cached group details.
 */
package org.sydetix.dao.user.contact;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.net.SocketManager;
import org.telegram.net.RpcResponse;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLUserRpc;

public class UserContactActions {

    /**
     * Emits the server error code and, when it is 0, records the user as blocked locally. Callers
     * get the code on the main thread because of the observeOn below.
     */
    public static Observable<Integer> blockContact(final long destUin) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // subscribe runs on an io thread because of subscribeOn. The response passes
                // through observeOn, so the map step and all local state changes run on the main
                // thread.
                XLContactRpc.BlockContactsReq.Builder req = XLContactRpc.BlockContactsReq.newBuilder();
                req.setContactUid(destUin);
                req.setBlockFlag(true);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response.errorCode);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer errorCode) throws Exception {
                        // Only a zero code counts as success. Any other code is returned
                        // unchanged, with no local change.
                        if (errorCode == 0) {
                            User user = ContactManager.getInstance().findContact(destUin);
                            // When the user is not a contact, a User is built from the dialog
                            // cache's MediaInfo by copying uin, nickName, alias and
                            // smallAvatarUrl. If neither source knows the user, the code is
                            // returned with no local change, even though the server accepted the
                            // block.
                            if (user == null) {
                                SGLocalModels.MediaInfo lUser = DialogManager.getInstance().getUser(destUin);
                                if (lUser != null) {
                                    user = new User();
                                    user.uin = lUser.uin;
                                    user.nickName = lUser.nickName;
                                    user.alias = lUser.alias;
                                    user.smallAvatarUrl = lUser.smallAvatarUrl;
                                } else {
                                    return errorCode;
                                }
                            }
                            // The in-memory blocked list and block flag are updated before the
                            // database save, and the ContactsLoaded event is posted last, so
                            // listeners that react to it read the updated state.
                            ContactManager.getInstance().addBlocked(user);
                            ContactManager.getInstance().blockUser(user.uin);
                            DbOperationCenter.getInstance().saveUser(user);
                            ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                        }
                        return errorCode;
                    }
                });
        return observable;
    }

    /**
     * Emits the whole response instead of just its code, so the map step can handle a null
     * response: a null becomes Integer.MIN_VALUE, which is non-zero and therefore treated as
     * failure.
     */
    public static Observable<Integer> unblockContact(final long destUin) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<RpcResponse<XLContactRpc.BlockContactsResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLContactRpc.BlockContactsResp>> emitter) throws Exception {
                XLContactRpc.BlockContactsReq.Builder req = XLContactRpc.BlockContactsReq.newBuilder();
                req.setContactUid(destUin);
                req.setBlockFlag(false);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RpcResponse<XLContactRpc.BlockContactsResp>, Integer>() {
                    @Override
                    public Integer apply(RpcResponse<XLContactRpc.BlockContactsResp> response) throws Exception {
                        int errorCode = response == null ? Integer.MIN_VALUE : response.errorCode;
                        if (errorCode == 0) {
                            // This path looks the user up with getBlockedByUin, while blockContact
                            // uses findContact.
                            User user = ContactManager.getInstance().getBlockedByUin(destUin);
                            // Same fallback to the dialog cache as blockContact. Here the User
                            // supplies only its uin to the two unblock calls below.
                            if (user == null) {
                                SGLocalModels.MediaInfo lUser = DialogManager.getInstance().getUser(destUin);
                                if (lUser != null) {
                                    user = new User();
                                    user.uin = lUser.uin;
                                    user.nickName = lUser.nickName;
                                    user.alias = lUser.alias;
                                    user.smallAvatarUrl = lUser.smallAvatarUrl;
                                } else {
                                    return errorCode;
                                }
                            }
                            // The database is updated before ContactManager, and the event is
                            // posted after both. The user is never removed from the blocked list
                            // through a method such as addBlocked's counterpart; only unblockUser
                            // is called on each store.
                            DbOperationCenter.getInstance().unblockUser(user.uin);
                            ContactManager.getInstance().unblockUser(user.uin);
                            ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                        }
                        return errorCode;
                    }
                });
        return observable;
    }

    /**
     * Requests profiles by a list of ids but adds only userId, so the response holds at most that
     * one user's profile. No observeOn is applied, so the response arrives on whatever thread
     * SocketManager calls the callback from.
     */
    public static Observable<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>> getUserProfiles(final long userId) {

        final Observable<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>> ret = Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>> emitter)
                    throws Exception {

                XLUserRpc.GetUserProfilesByUidsReq.Builder request = XLUserRpc.GetUserProfilesByUidsReq.newBuilder();
                request.addUids(userId);

                SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io());

        return ret;
    }


    /**
     * Maps join-channel codes to localized labels: 1 gives from_invite, 2 gives from_qrcode, 3
     * gives from_link. Any other value, 0 included, returns the empty string set at the start. For
     * example, joinChannel 2 returns the localized from_qrcode text.
     */
    public static String getJoinChannelText(int joinChannel) {
        String ret = "";
        switch (joinChannel) {
            case 1:
                ret = LocaleController.getString("from_invite", R.string.from_invite);
                break;
            case 2:
                ret = LocaleController.getString("from_qrcode", R.string.from_qrcode);
                break;
            case 3:
                ret = LocaleController.getString("from_link", R.string.from_link);
                break;
            default:
                break;
        }


        return ret;
    }

    /**
     * Emits the raw tag-list response for one member of one group. As with getUserProfiles, the
     * caller must choose the thread it observes on.
     */
    public static Observable<RpcResponse> queryGroupMemberTags(final long groupId, final long userId) {
        Observable<RpcResponse> observable = Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLGroupChatRpc.QueryGroupMemberTagListReq.Builder builder = XLGroupChatRpc.QueryGroupMemberTagListReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setMemberUid(userId);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Sends the acting user's id separately from the target member's id. A null tag makes the
     * protobuf setter throw inside subscribe, and Observable.create passes that exception to
     * onError.
     */
    public static Observable<RpcResponse> addGroupMemberTag(final long groupId, final long operateUserId, final long destUserId, final String tag) {
        Observable<RpcResponse> observable = Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLGroupChatRpc.AddTagToGroupMemberReq.Builder builder = XLGroupChatRpc.AddTagToGroupMemberReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setOperateUserId(operateUserId);
                builder.setDestUserId(destUserId);
                builder.setTag(tag);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Unlike addGroupMemberTag, no operator id is sent, only the group, the member and the tag to
     * remove.
     */
    public static Observable<RpcResponse> deleteGroupMemberTag(final long groupId, final long destUid, final String tag) {
        Observable<RpcResponse> observable = Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLGroupChatRpc.DeleteGroupMemberTagReq.Builder builder = XLGroupChatRpc.DeleteGroupMemberTagReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setMemberUid(destUid);
                builder.setDestTag(tag);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Opens the full profile screen for friends and for the current user, and the request screen
     * for anyone else; userId 0 opens nothing. For example, a stranger with a null member gets
     * UserRequestActivity with only userId, dialogId and from_where 2.
     */
    public static void openUserActivity(long mDialogId, long userId, GroupMember member, Context mContext) {
        if (userId == 0) {
            return;
        }
        boolean isFriend = ContactManager.getInstance().isFriend(userId);
        Intent intent = new AppIntent();
        intent.putExtra("userId", userId);
        intent.putExtra("dialogId", mDialogId);
        // Referral extras are added only when all three conditions hold: the member exists, has a
        // non-empty referenceNickName, and has a non-zero joinChannel. Otherwise the screen
        // receives no lead_nick, join_type or referenceUid extras.
        if (member != null && !TextUtils.isEmpty(member.referenceNickName) && member.joinChannel != 0) {
            intent.putExtra("lead_nick", member.referenceNickName);
            intent.putExtra("join_type", member.joinChannel);
            intent.putExtra("referenceUid", member.referenceUid);
        }

        if (isFriend || userId == UserManager.getInstance().getCurrentUin()) {
            if (member != null) {
                intent.putExtra("UserParams.GroupAlias", member.memberAlias);
                intent.putExtra("groupMember", member);
            }
            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
        } else {
            // The value 2 marks an entry made from a group member, while openUserRequestActivity
            // sends 1. The name, avatar and alias then come from the member record, not from the
            // caller.
            intent.putExtra("from_where", (byte) 2);
            if (member != null) {
                intent.putExtra("USER.KEY_NAME", member.memberName);
                intent.putExtra("USER.KEY_AVATAR", member.memberSmallAvatarUrl);
                intent.putExtra("extra", member.memberAlias);
                intent.putExtra("groupMember", member);
            }
            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
        }
        mContext.startActivity(intent);
    }

    /**
     * Same friend-or-self test as openUserActivity, but with no dialog or member. The caller's
     * nick and avatar are passed only when the request screen is chosen.
     */
    public static void openUserRequestActivity(long userId, String nick, String smallAvatarUrl, Context mContext) {
        if (userId == 0) {
            return;
        }
        boolean isFriend = ContactManager.getInstance().isFriend(userId);
        Intent intent = new AppIntent();
        intent.putExtra("userId", userId);
        if (isFriend || userId == UserManager.getInstance().getCurrentUin()) {
            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
        } else {
            intent.putExtra("from_where", (byte) 1);
            intent.putExtra("USER.KEY_NAME", nick);
            intent.putExtra("USER.KEY_AVATAR", smallAvatarUrl);
            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
        }
        mContext.startActivity(intent);
    }

    /**
     * Returns true only when dialogId is above the bound, a cached detail exists, and its ownerId
     * equals the current uin. For example, id 10000000001 owned by another user gives false.
     */
    public static boolean isChannelDialog(long dialogId) {
        boolean ret = false;
        // group dialog ids lie above this bound
        if (dialogId > 10000000000L) {
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail)DialogManager.getInstance().getDialogDetail(dialogId);
            // A missing cached detail yields false rather than an error.
            if (detail != null && detail.ownerId == UserManager.getInstance().getCurrentUin()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The owner, or one of the admins listed in adminIdList, of a cached group detail.
     */
    public static boolean isGroupAdmin(long dialogId) {
        // Ownership is checked first, so the owner counts as an admin even when absent from
        // adminIdList.
        if (isChannelDialog(dialogId)) {
            return true;
        }
        boolean ret = false;
        if (dialogId > 10000000000L) {
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // The current uin is boxed to a Long for contains, which compares by value. Ids at or
            // below the bound skip the lookup and return false.
            ret = detail != null && detail.adminIdList.contains(UserManager.getInstance().getCurrentUin());
        }
        return ret;
    }

}
