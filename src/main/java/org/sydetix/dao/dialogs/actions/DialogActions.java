/*
 * Changes per-dialog settings and cached group data by pairing local updates through DialogManager
 * and DbOperationCenter with protobuf requests sent over SocketManager. The request-style methods
 * wrap one socket send in Observable.create and pass each callback's RpcResponse to the emitter.
 * They then map that response to a success flag or error code, updating the cached LDialog only on
 * success. The fire-and-forget methods (setMute, removeGroupContact, saveGroupToContact) change
 * local state on an io thread first and then send their request with a null callback, so no server
 * result reaches the caller. The remaining helpers read or write the cached GroupChatDialogDetail
 * synchronously on the caller's thread, and sortMembers orders a detail's members for display.
 */
package org.sydetix.dao.dialogs.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.FilePathManager;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLPrivateChatRpc;

/**
 * 群/私聊对话相关的操作,包括读取数据和发送请求
 */
public class DialogActions {
    /**
     * Picks the group or private request by isGroup and emits true when the transport errorCode is
     * 0. On success the cached dialog takes the flag and lifetime the server echoes back, not the
     * enable argument, so the stored lifetime is whatever value the server returned. If the dialog
     * is not cached, the result is still true and nothing is saved.
     */
    public static Observable<Boolean> updateMsgLifetime(long dialogId, boolean isGroup, boolean enable) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                Message req;
                if (isGroup) {
                    XLGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.Builder builder = XLGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.newBuilder();
                    builder.setGroupId(dialogId);
                    builder.setGroupMessageLifetimeFlag(enable);
                    req = builder.build();
                } else {
                    XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagReq.Builder builder = XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagReq.newBuilder();
                    builder.setDestId(dialogId);
                    builder.setPrivateMessageLifetimeFlag(enable);
                    req = builder.build();
                }
                // The callback only forwards the response; the map below runs on the main thread
                // because of observeOn, so the DialogManager save there happens on the main
                // thread.
                SocketManager.getInstance().sendMessage(req, new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<RpcResponse, Boolean>() {
            @Override
            public Boolean apply(RpcResponse response) throws Exception {
                boolean success = false;
                int errorCode = response.errorCode;
                // Only the RpcResponse errorCode is checked here, unlike updateBurnAfterReading,
                // which also reads the error code carried inside the response body.
                if (errorCode == 0) {
                    LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                    if (dialog != null && isGroup) {
                        // Both branches cast the body to the response type matching the request
                        // sent above; the group branch goes through getResponse() and the private
                        // branch reads the response field directly.
                        XLGroupChatRpc.UpdateGroupMessageLifetimeFlagResp resp = (XLGroupChatRpc.UpdateGroupMessageLifetimeFlagResp) response.getResponse();
                        dialog.msgLifetimeFlag = resp.getGroupMessageLifetimeFlag();
                        dialog.msgLifetime = resp.getGroupMessageLifetime();
                    } else if (dialog != null) {
                        XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagResp resp = (XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagResp) response.response;
                        dialog.msgLifetimeFlag = resp.getPrivateMessageLifetimeFlag();
                        dialog.msgLifetime = resp.getPrivateMessageLifetime();
                    }
                    if (dialog != null) {
                        DialogManager.getInstance().saveDialog(dialog);
                    }
                    success = true;
                }
                return success;
            }
        });
    }

    /**
     * Same request and map shape as updateMsgLifetime, but success is judged by the error code
     * inside the response body when there is one, and the cached dialog stores the requested
     * enable value instead of anything read from the response.
     */
    public static Observable<Boolean> updateBurnAfterReading(long destId, boolean isGroup, boolean enable) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                Message req;
                if (isGroup) {
                    XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.Builder builder = XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.newBuilder();
                    builder.setGroupId(destId);
                    builder.setBurnAfterReadingFlag(enable);
                    req = builder.build();
                } else {
                    XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.Builder builder = XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.newBuilder();
                    builder.setDestId(destId);
                    builder.setBurnAfterReadingFlag(enable);
                    req = builder.build();
                }
                SocketManager.getInstance().sendMessage(req, new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<RpcResponse, Boolean>() {
            @Override
            public Boolean apply(RpcResponse response) throws Exception {
                boolean success = false;
                int errorCode = response.errorCode;
                // A present body overrides the transport code. For example, a transport errorCode
                // of 0 with a body errorCode of 5 gives false. When the body is null, the
                // transport errorCode alone decides.
                if (response.response != null) {
                    if (isGroup) {
                        XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigResp resp = (XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigResp) response.response;
                        errorCode = resp.getErrorCode();
                    } else {
                        XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigResp resp = (XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigResp) response.response;
                        errorCode = resp.getErrorCode();
                    }
                }
                if (errorCode == 0) {
                    LDialog dialog = DialogManager.getInstance().getDialog(destId);
                    if (dialog != null) {
                        dialog.burnAfterReadingFlag = enable;
                        // Turning burn-after-reading on also forces takeScreenshotFlag to true in
                        // the cached dialog. Turning it off leaves takeScreenshotFlag as it was,
                        // so updateTakeScreenshot is needed to clear it.
                        if (dialog.burnAfterReadingFlag) {
                            dialog.takeScreenshotFlag = true;
                        }
                        DialogManager.getInstance().saveDialog(dialog);
                    }
                    success = true;
                }
                return success;
            }
        });
    }

    /**
     * Sends the group or private screenshot setting and, when the transport errorCode is 0, stores
     * the requested enable value in the cached dialog. The result is true even if no dialog is
     * cached.
     */
    public static Observable<Boolean> updateTakeScreenshot(long dialogId, boolean isGroup, boolean enable) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                Message req;
                if (isGroup) {
                    XLGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.Builder builder = XLGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.newBuilder();
                    builder.setGroupId(dialogId);
                    builder.setTakeScreenshotFlag(enable);
                    req = builder.build();
                } else {
                    XLPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.Builder builder = XLPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.newBuilder();
                    builder.setDestId(dialogId);
                    builder.setTakeScreenshotFlag(enable);
                    req = builder.build();
                }
                SocketManager.getInstance().sendMessage(req, new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<RpcResponse, Boolean>() {
            @Override
            public Boolean apply(RpcResponse response) throws Exception {
                boolean success = false;
                int errorCode = response.errorCode;
                if (errorCode == 0) {
                    LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                    if (dialog != null) {
                        dialog.takeScreenshotFlag = enable;
                        DialogManager.getInstance().saveDialog(dialog);
                    }

                    success = true;
                }
                return success;
            }
        });
    }

    /**
     * The dialog must already be cached; a null from getDialog throws NullPointerException on the
     * next line, on the caller's thread. The in-memory flag changes at once, before any save or
     * request.
     */
    public static void setMute(final long dialogId, boolean isMute) {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        dialog.muteFlag = isMute;

        // The map runs on an io thread because of subscribeOn. It persists the dialog and mirrors
        // muteFlag into the DialogBase detail when one exists. observeOn then moves the send to
        // another io worker. The request has a null callback, so the local mute state stays set
        // whatever the server answers.
        Observable.just(dialog).subscribeOn(Schedulers.io()).map(new Function<LDialog, LDialog>() {
            @Override
            public LDialog apply(LDialog dialog) throws Exception {
                DialogManager.getInstance().saveDialog(dialog);
                SGLocalModels.DialogBase dialogBase = DialogManager.getInstance().getDialogDetail(dialog.dialogId);
                if (dialogBase != null) {
                    dialogBase.muted = dialog.muteFlag;
                    DialogManager.getInstance().saveDialogDetail(dialogBase);
                }
                return dialog;
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<LDialog>() {
            @Override
            public void accept(LDialog dialog) throws Exception {
                Message request;
                // groupFlag on the cached dialog, not a parameter, decides between the group and
                // the private mute request.
                if (dialog.groupFlag) {
                    XLGroupChatRpc.UpdateGroupChatDialogMuteConfigReq.Builder req = XLGroupChatRpc.UpdateGroupChatDialogMuteConfigReq.newBuilder();
                    req.setGroupId(dialog.dialogId);
                    req.setMuteFlag(dialog.muteFlag);

                    request = req.build();
                } else {
                    XLPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq.Builder req = XLPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq.newBuilder();
                    req.setDestId(dialog.dialogId);
                    req.setMuteFlag(dialog.muteFlag);
                    request = req.build();
                }
                SocketManager.getInstance().sendMessage(request, null);
            }
        });
    }

    /**
     * 删除并退群
     */
    public static Observable<Integer> deleteAndLeaveGroup(final long dialogId) {
        // Emits the raw error code rather than a boolean. With no observeOn, the cleanup in map
        // runs on whatever thread delivers the socket callback, so subscribers should switch
        // threads themselves if they touch UI.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                XLGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.Builder request = XLGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.newBuilder();
                request.setGroupId(dialogId);
                SocketManager.getInstance().sendMessage(request.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response.errorCode);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer errorCode) throws Exception {
                // Cleanup runs only on errorCode 0. The dialog is removed first, but the local
                // reference is still used below for the group check and the posted notice.
                if (errorCode == 0) {
                    LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                    if (dialog != null) {
                        DialogManager.getInstance().removeDialog(dialog);
                    }
                    // The group-contact entry is removed only when the cached detail says the
                    // group was saved to contacts. The cast assumes a group dialog's detail is a
                    // GroupChatDialogDetail.
                    if (dialog != null && dialog.groupFlag) {
                        SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail)DialogManager.getInstance().getDialogDetail(dialogId);
                        if (dialogDetail != null && dialogDetail.groupContactFlag) {
                            XLContactRpc.DeleteGroupContactReq.Builder builder = XLContactRpc.DeleteGroupContactReq.newBuilder();
                            builder.setGroupId(dialogId);
                            SocketManager.getInstance().sendMessage(builder.build(), null);
                            DbOperationCenter.getInstance().deleteGroupContact(dialogId);
                        }
                    }
                    // Messages, file records, the delete flag and the on-disk dialog files are
                    // cleared even when no LDialog was cached; in that case the posted notice
                    // carries a null dialog.
                    DbOperationCenter.getInstance().clearDialogMessages(dialogId);
                    DbOperationCenter.getInstance().deleteFilesByDialog(dialogId);
                    DbOperationCenter.getInstance().setDialogDeleteFlag(1, dialogId);
                    FilePathManager.getInstance().clearDialogFiles(dialogId);
                    //发送一个删除对话的广播
                    EventBus.getDefault().post(new DialogActionNotice(dialogId, 2, dialog));
                }
                return errorCode;
            }
        });
    }

    /**
     * 把一个群从通讯录删除
     */
    public static void removeGroupContact(long groupId) {
        // Local state is updated first, and the server request is sent afterwards without a
        // callback. deleteGroupContact runs even when no group detail is cached.
        Observable.just(groupId).subscribeOn(Schedulers.io()).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long groupId) throws Exception {
                // The cast assumes the cached detail for this id is a group detail; a different
                // detail type throws ClassCastException inside the stream.
                SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
                if (dialogDetail != null) {
                    dialogDetail.groupContactFlag = false;
                    DialogManager.getInstance().saveDialogDetail(dialogDetail);
                }
                DbOperationCenter.getInstance().deleteGroupContact(groupId);
                return groupId;
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long groupId) throws Exception {
                // The server request is built from the id passed through map, so it is sent even
                // when no detail was cached.
                XLContactRpc.DeleteGroupContactReq.Builder builder = XLContactRpc.DeleteGroupContactReq.newBuilder();
                builder.setGroupId(groupId);
                SocketManager.getInstance().sendMessage(builder.build(), null);
            }
        });
    }

    /**
     * 把一个群保存到通讯录
     */
    public static void saveGroupToContact(long groupId) {

        // Unlike removeGroupContact, the local contact row is written only when a detail is
        // cached, because toGroupContact needs the detail. The server request is sent either way.
        Observable.just(groupId).subscribeOn(Schedulers.io()).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long groupId) throws Exception {
                SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
                if (dialogDetail != null) {
                    dialogDetail.groupContactFlag = true;
                    DialogManager.getInstance().saveDialogDetail(dialogDetail);
                    // The contact row is built from the detail right after groupContactFlag is
                    // set, so title, member count and avatars reflect the cached detail at this
                    // moment.
                    GroupContact contact = toGroupContact(dialogDetail);
                    DbOperationCenter.getInstance().saveGroupContact(contact);
                }
                return groupId;
            }

        }).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long groupId) throws Exception {
                XLContactRpc.SaveGroupChatToContactReq.Builder req = XLContactRpc.SaveGroupChatToContactReq.newBuilder();
                req.setGroupId(groupId);
                SocketManager.getInstance().sendMessage(req.build(), null);
            }
        });
    }

    /**
     * Copies the id, title and total member count. When memberMap is not empty, it also collects
     * up to ten member small avatar URLs in the map's iteration order, which a LinkedHashMap keeps
     * as insertion order. With 25 members the list holds the first 10 URLs. With an empty map,
     * groupMemberSmallAvatarUrlList is left unset rather than set to an empty list.
     */
    private static GroupContact toGroupContact(SGLocalModels.GroupChatDialogDetail dialogDetail) {
        if (dialogDetail == null) return null;
        GroupContact contact = new GroupContact();
        contact.groupId = dialogDetail.dialogId;
        contact.groupTitle = dialogDetail.name;
        contact.totalMemberNumber = dialogDetail.totalMemberNumber;
        if (!dialogDetail.memberMap.isEmpty()) {
            Set<Long> keys = dialogDetail.memberMap.keySet();
            ArrayList<String> smallAvatars = new ArrayList<>();
            int maxCount = 10;
            for (Long uin : keys) {
                // The size check plus break stops the walk once ten URLs are collected, so large
                // groups do not iterate every key.
                if (smallAvatars.size() < maxCount) {
                    GroupMember groupMember = dialogDetail.memberMap.get(uin);
                    smallAvatars.add(groupMember.memberSmallAvatarUrl);
                } else {
                    break;
                }
            }
            contact.groupMemberSmallAvatarUrlList = smallAvatars;
        }

        return contact;
    }

    /**
     * Stores info under the current user's uin whatever info.memberUid says. It replaces any
     * existing entry for that key, which in a LinkedHashMap keeps its original position. Nothing
     * is saved when either the info or the cached detail is null.
     */
    public static void setMemberInfo(long groupId, GroupMember info) {
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
        if (info != null && detail != null) {
            detail.memberMap.put(UserManager.getInstance().getCurrentUin(), info);
            DialogManager.getInstance().saveDialogDetail(detail);
        }
    }

    /**
     * Overwrites the notice text and its poster and time together, so all four fields always
     * describe the same post; nothing happens when no detail is cached.
     */
    public static void updateGroupNotice(long groupId, String newNotice, long updateUserId, String updateUserAvatar, long time) {
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
        if (detail != null) {
            detail.notice = newNotice;
            detail.noticePostUin = updateUserId;
            detail.noticePostUserAvatar = updateUserAvatar;
            detail.noticePostTime = time;
            DialogManager.getInstance().saveDialogDetail(detail);
        }
    }

    /**
     * Title, avatar key and member count come from the cached dialog and stay at their defaults
     * when it is missing. The inviter fields always describe the current user, and createTime is
     * taken as given.
     */
    public static SGMediaObject buildGroupInvitation(long groupId, long createTime) {
        SGMediaObject.GroupInvitation mediaObject = new SGMediaObject.GroupInvitation();
        mediaObject.groupUin = groupId;
        LDialog dialog = DialogManager.getInstance().getDialog(groupId);
        if (dialog != null) {
            mediaObject.groupTitle = dialog.dialogTitle;
            mediaObject.groupAvatarKey = dialog.smallAvatarUrl;
            mediaObject.totalMemberCount = dialog.totalMemberNumber;
        }

        mediaObject.inviteFromUin = UserManager.getInstance().getCurrentUin();
        mediaObject.inviteFromNickName = UserManager.getInstance().getUserConfig().nickName;
        mediaObject.createTime = createTime;
        return mediaObject;
    }

    /**
     * The dialog must be cached, otherwise the next line throws NullPointerException. A null or
     * empty title marks the detail untitled. When the group is saved to contacts, the contact row
     * is rebuilt so its title matches the new name.
     */
    public static void updateGroupTitle(long dialogId, String title) {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        dialog.dialogTitle = title;

        DialogManager.getInstance().saveDialog(dialog);

        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null) {
            detail.isUntitled = TextUtils.isEmpty(title);
            detail.name = title;
            DialogManager.getInstance().saveDialogDetail(detail);
            if (detail.groupContactFlag) {
                DbOperationCenter.getInstance().saveGroupContact(toGroupContact(detail));
            }
        }
    }

    /**
     * The code is kept in the detail's xlGroupId field only; nothing is sent to the server and
     * nothing is stored when no detail is cached.
     */
    public static void setGroupCode(long groupId, String code) {
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
        if (detail != null) {
            detail.xlGroupId = code;
            DialogManager.getInstance().saveDialogDetail(detail);
        }
    }

    /**
     * Builds the member list for display. After sorting, the owner comes first, then admins, then
     * everyone else, each band by ascending joinTime. Collections.sort is stable, so members with
     * equal joinTime keep the order set by the adminIdList pass.
     */
    public static ArrayList<GroupMember> sortMembers(SGLocalModels.GroupChatDialogDetail groupDetail) {
        // groupDetail and its memberMap must be non-null. The list starts in memberMap insertion
        // order before the admin pass and the sort reorder it.
        final LinkedHashMap<Long, GroupMember> groupMemberInfos = groupDetail.memberMap;
        ArrayList<GroupMember> sortedList = new ArrayList<>();
        sortedList.addAll(groupMemberInfos.values());

        if (groupDetail.adminIdList != null && !groupDetail.adminIdList.isEmpty()) {
            int size = groupDetail.adminIdList.size();
            // Walking adminIdList backwards and inserting each at index 0 leaves them at the front
            // in their listed order. For adminIdList [A, B, C], C goes in first, then B before it,
            // then A, giving A, B, C followed by the rest in map order. Uids with no entry in
            // memberMap are skipped.
            for (int i = size - 1; i >= 0; i--) {
                GroupMember member = groupMemberInfos.get(groupDetail.adminIdList.get(i));
                if (null != member) {
                    sortedList.remove(member);
                    sortedList.add(0, member);
                }
            }
        }

        // Ranking uses each member's admin field, not adminIdList, so the adminIdList pass only
        // decides the order among members whose joinTime is equal. For example, an admin who
        // joined at time 100 still sorts ahead of a non-admin who joined at 50.
        Comparator comparator = new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember lhs, GroupMember rhs) {
                if (lhs.memberUid == groupDetail.ownerId) {//群创建者排第一,
                    return -1;
                } else if (rhs.memberUid == groupDetail.ownerId) {
                    return 1;
                }
                if ((lhs.admin && rhs.admin) || (!lhs.admin && !rhs.admin)) {//同大类里按时间排
                    // Returning 0 for equal joinTime lets the stable sort keep the order left by
                    // the adminIdList pass.
                    return lhs.joinTime < rhs.joinTime ? -1 : (lhs.joinTime == rhs.joinTime ? 0 : 1);
                } else if (lhs.admin && !rhs.admin) {//管理员排前面
                    return -1;
                } else if (!lhs.admin && rhs.admin) {
                    return 1;
                }
                return 0;
            }
        };
        Collections.sort(sortedList, comparator);
        return sortedList;
    }

    /**
     * 查询群聊功能配置
     */
    public static Observable<RpcResponse> fetchGroupChatFunctionConfig() {
        // Sends the config request with no parameters. On a non-null, zero-code response it stores
        // two flags in SharedPrefs before emitting; the complaint flag is true only when the
        // server value equals 1. The response is emitted even when it is null or failed, so
        // subscribers must check it.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                XLGroupChatRpc.GetGroupChatFunctionConfigReq.Builder req = XLGroupChatRpc.GetGroupChatFunctionConfigReq.newBuilder();
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (null!=response && response.errorCode==0) {
                            XLGroupChatRpc.GetGroupChatFunctionConfigResp resp = (XLGroupChatRpc.GetGroupChatFunctionConfigResp) response.response;
                            SharedPrefs.putBoolean(SGApplication.getInstance(), "KEY_VERIFY_UPDATE", resp.getGroupMemberLimitFlag());
                            SharedPrefs.putBoolean(SGApplication.getInstance(), "KEY_GROUP_COMPLAINT_DISPLAY_FLAG", resp.getComplaintDisplayFlag() == 1);
                        }
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询修改群成员限制的结果
     */
    public static Observable<RpcResponse> queryMemberLimitResult(final long groupId) {
        // Passes the raw response through with no local state change; without observeOn,
        // subscribers receive it on the thread that delivers the socket callback.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                XLGroupChatRpc.QueryUpdateGroupMemberLimitResultReq.Builder req = XLGroupChatRpc.QueryUpdateGroupMemberLimitResultReq.newBuilder();
                req.setGroupId(groupId);
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 为当前用户修改群成员限制
     */
    public static Observable<RpcResponse> updateMemberLimit(final long groupId) {
        // Always sends the current user's uin as the target user, so this cannot change the limit
        // for another member; the raw response is passed through unchanged.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                XLGroupChatRpc.UpdateGroupMemberLimitReq.Builder builder = XLGroupChatRpc.UpdateGroupMemberLimitReq.newBuilder();
                builder.setGroupId(groupId);
                builder.setUserId(UserManager.getInstance().getCurrentUin());
                SocketManager.getInstance().sendMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

}
