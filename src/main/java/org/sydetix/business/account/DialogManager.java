/*
 * Keeps the in-memory state behind the chat list and moves it between the local database, the
 * server socket and the UI. Dialogs are held both by id and in display order, next to per-dialog
 * detail objects, a user display cache, bank cards and GIF label lists. Most changes follow one
 * pattern: update the cached LDialog or detail, persist it through DbOperationCenter, send a
 * protobuf request through SocketManager, and announce the result on EventBus as a
 * DialogActionNotice or DialogActionSignal. A single executor thread runs avatar downloads, and
 * group avatars are made by drawing up to nine member avatars into one 510x510 bitmap. Dialog ids
 * larger than 10000000000 are taken as group chats wherever the code checks the id instead of
 * groupFlag.
 */
package org.sydetix.business.account;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.protobuf.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.BadgeHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.image.util.ImageDecoder;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.sgnet.SGRPC;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

/**
 * Process-wide singleton obtained through getInstance. Callbacks from the socket layer and Rx io
 * threads reach its caches, so list changes go through synchronized methods and the maps are
 * ConcurrentHashMaps.
 */
public class DialogManager {

    /**
     * Holds the single instance; getInstance sets it once with compareAndSet inside a class lock.
     */
    private final static AtomicReference<DialogManager> instanceRef = new AtomicReference<>();

    /**
     * Last count actually handed to BadgeHelper. Only the badge subscriber writes it, and it is
     * used to skip repeated updates above 99.
     */
    private int badgeCount;
    /**
     * Shared HTTP client with 10-second connect, read and write timeouts, used by the avatar
     * downloads in downloadGroupAvatars through newCall.
     */
    private OkHttpClient httpClient;
    /**
     * Cached bank cards. setBankCards refills this list in place rather than swapping in a new
     * one.
     */
    private List<RedPacketNetworkResponse.BankCardVO> bankCards = new ArrayList<>(1);

    /**
     * Emitter of the badge Flowable. It stays null until the subscription made in the constructor
     * runs on an io thread, and notifyBadgeCount drops counts while it is null.
     */
    private FlowableEmitter<Integer> badgeEmitter = null;

    /**
     * userCache holds each user's uin, nickname, alias and small avatar key in a MediaInfo, as
     * filled in by updateUser.
     */
    private volatile ConcurrentHashMap<Long, SGLocalModels.MediaInfo> userCache = new ConcurrentHashMap<Long, SGLocalModels.MediaInfo>();
    /**
     * Dialog lookup by id. cacheDialog and removeDialog keep it in step with dialogList;
     * computeUnreadCount and handleDialogOption read it directly.
     */
    private volatile ConcurrentHashMap<Long, LDialog> dialogMap = new ConcurrentHashMap<>();
    /**
     * Dialogs in display order. cacheDialog appends or replaces entries, and sortDialogList
     * rebuilds the order; getDialogList hands out this same list object.
     */
    private volatile List<LDialog> dialogList = new ArrayList<>(10);
    /**
     * Detail per dialog id, a GroupChatDialogDetail for groups and a SimpleDialog for private
     * chats, filled by buildDialogDetail, fetchDialogDetail and putDialogDetail.
     */
    private volatile ConcurrentHashMap<Long, SGLocalModels.DialogBase> detailMap = new ConcurrentHashMap<>();

    /**
     * GIF image lists keyed by a label string; getGifLabelCache exposes the map itself and
     * clearCache empties it.
     */
    private HashMap<String, List<GifImgBean>> gifCache = new HashMap<>();

    /**
     * One-thread scheduled pool, so every task passed to execute or submit runs one at a time on
     * the same thread, in queue order.
     */
    private ScheduledExecutorService executor;

    /**
     * Builds the executor, the HTTP client and the badge pipeline. The pipeline's subscription is
     * made here, but badgeEmitter is only assigned once subscribe runs on an io thread, so a badge
     * count sent right after construction can be lost.
     */
    private DialogManager() {
        executor = Executors.newScheduledThreadPool(1);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        // LATEST backpressure keeps only the newest pending count when the consumer falls behind,
        // so a burst of updates ends with the final total.
        Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) throws Exception {
                badgeEmitter = e;
                // Primes the stream with -1, a value the consumer ignores, so no badge change
                // happens at start.
                e.onNext(-1);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .subscribe(new CallbackSubscriber<Integer>(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        // Negative values such as the priming -1 never reach BadgeHelper and leave
                        // badgeCount unchanged.
                        if (count < 0) {
                            return;
                        }
                        // Once the last applied count is 99 or more, further counts above 99 are
                        // dropped. For example 98 then 120 applies 120, then 130 is skipped, while
                        // a later 50 is applied.
                        if (count > 99 && badgeCount >= 99) {
                            return;
                        }
                        BadgeHelper.updateBadge(SGApplication.appContext, count);
                        badgeCount = count;
                    }
                }));
    }

    /**
     * Double-checked locking: the AtomicReference read makes the fast path see a fully built
     * instance without taking the class lock.
     */
    public static DialogManager getInstance() {
        DialogManager localInstance = instanceRef.get();
        if (localInstance == null) {
            synchronized (DialogManager.class) {
                localInstance = instanceRef.get();
                if (localInstance == null) {
                    DialogManager manager = new DialogManager();
                    instanceRef.compareAndSet(null, manager);
                    localInstance = manager;
                }
            }
        }
        return localInstance;
    }

    /**
     * Empties the dialog, detail, user, bank card and GIF caches. multiSelectDialogs, badgeCount,
     * the executor and the HTTP client are left as they are.
     */
    public void clearCache() {
        userCache.clear();
        dialogMap.clear();
        detailMap.clear();
        dialogList.clear();
        bankCards.clear();
        gifCache.clear();
    }

    /**
     * Queues the command on the single executor thread, behind any avatar downloads already
     * waiting.
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * Runs on the same single thread as execute; downloadGroupAvatars blocks on these futures.
     */
    public Future<String> submit(Callable<String> command) {
        return executor.submit(command);
    }

    /**
     * Synchronized on the manager, so it shares a lock with the dialog list methods.
     */
    public synchronized Call newCall(Request request) {
        return httpClient.newCall(request);
    }

    /**
     * Reads only the cache; a uin that was never put returns null and nothing is loaded.
     */
    public SGLocalModels.MediaInfo getUser(long uin) {
        return userCache.get(uin);
    }

    /**
     * Builds a fresh MediaInfo from the four contact fields, so an earlier entry's values,
     * including an alias, are replaced rather than merged. A null contact is ignored.
     */
    public void updateUser(User contact) {
        if (contact != null) {
            SGLocalModels.MediaInfo user = new SGLocalModels.MediaInfo();
            user.uin = contact.uin;
            user.nickName = contact.nickName;
            user.alias = contact.alias;
            user.smallAvatarUrl = contact.smallAvatarUrl;
            putUser(user);
        }
    }

    /**
     * Keeps the alias of an existing cache entry and refreshes only the nickname and avatar
     * from the dialog.
     */
    public void cacheUserFromDialog(LDialog dialog) {
        // The dialog id serves as the uin, so this entry is keyed the same way as a private chat
        // partner.
        SGLocalModels.MediaInfo user = userCache.get(dialog.dialogId);
        if (user == null) {
            user = new SGLocalModels.MediaInfo();
            user.uin = dialog.dialogId;
        }
        user.nickName = dialog.dialogTitle;
        user.smallAvatarUrl = dialog.smallAvatarUrl;
        putUser(user);
    }

    /**
     * When the avatar key is non-empty and its file is missing, a download is queued. If the
     * cached entry had a different non-empty key, its old file is deleted first. The entry is
     * stored either way.
     */
    public void putUser(SGLocalModels.MediaInfo user) {
        // The path is resolved before the key is checked for emptiness; with an empty key the
        // whole branch is skipped and only the cache write happens.
        String avatarUri = FilePathManager.getInstance().getFilePath(user.smallAvatarUrl);
        if (!TextUtils.isEmpty(user.smallAvatarUrl) && !FileUtils.exists(avatarUri)) {
            SGLocalModels.MediaInfo originalUser = userCache.get(user.uin);
            if (originalUser != null && !TextUtils.isEmpty(originalUser.smallAvatarUrl)
                    && !originalUser.smallAvatarUrl.equals(user.smallAvatarUrl)) {
                FilePathManager.getInstance().deleteFiles(new String[]{originalUser.smallAvatarUrl});
            }
            execute(new DownloadTask(user.smallAvatarUrl, false));
        }
        // The entry is stored right after the download is queued. Readers can therefore see the
        // new avatar key before its file exists on disk.
        userCache.put(user.uin, user);
    }

    /**
     * Returns false only when a download was queued, meaning the resolved path is non-empty and no
     * file exists there. An existing file or an empty path gives true. fetchBriefDialog calls it
     * and ignores the result.
     */
    private boolean ensureAvatarDownloaded(String avatarKey) {
        boolean downloaded = false;
        String avatarUri = FilePathManager.getInstance().getFilePath(avatarKey);
        if (!TextUtils.isEmpty(avatarUri) && !FileUtils.exists(avatarUri)) {
            execute(new DownloadTask(avatarKey, false));
        } else {
            downloaded = true;
        }
        return downloaded;
    }

    /**
     * Same as the three-argument form with the uin-based fallback turned on.
     */
    public String getDisplayName(long dialogId, long uin) {
        return getDisplayName(dialogId, uin, true);
    }

    /**
     * Picks a name in this order: cached alias, then the alias of a stranger or blocked contact,
     * then for groups the member alias from the cached detail, then whichever nickname was found,
     * and finally the assistant label or the AvatarLoader fallback. For example, with no cache
     * entry, no stranger record and group member alias "Bob", the result is "Bob".
     */
    public String getDisplayName(long dialogId, long uin, boolean ifEmptyEncrypUin) {
        String title = "";
        // 群聊
        if (dialogId != 0 && dialogId >= 10000000000L) {
            SGLocalModels.MediaInfo lUser = userCache.get(uin);
            String alias = lUser != null ? lUser.alias : "";
            String nickname = lUser != null ? lUser.nickName : "";
            // A stranger or blocked record, once found, replaces both alias and nickname, even
            // when its nickname is empty.
            if (TextUtils.isEmpty(alias) || lUser == null) {
                User contact = ContactManager.getInstance().getStrangerByUin(uin);
                if (contact != null) {
                    alias = contact.alias;
                    nickname = contact.nickName;
                } else {
                    User blockMember = ContactManager.getInstance().getBlockedByUin(uin);
                    if (blockMember != null) {
                        alias = blockMember.alias;
                        nickname = blockMember.nickName;
                    }
                }
            }
            if (TextUtils.isEmpty(alias)) {
                // Only the detail already in detailMap is consulted; nothing is loaded from the
                // database here.
                SGLocalModels.DialogBase simpleDialog = getDialogDetail(dialogId);
                if (simpleDialog != null) {
                    if (simpleDialog instanceof SGLocalModels.GroupChatDialogDetail) {
                        if (((SGLocalModels.GroupChatDialogDetail) simpleDialog).memberMap != null) {
                            GroupMember member = ((SGLocalModels.GroupChatDialogDetail) simpleDialog).memberMap.get(uin);
                            if (member != null) {
                                alias = member.memberAlias;
                                // The member's name replaces the nickname only when non-empty, so
                                // a nickname found earlier survives a blank memberName.
                                if (!TextUtils.isEmpty(member.memberName)) {
                                    nickname = member.memberName;
                                }
                            }
                        }
                    }
                }
            }
            // The alias wins whenever it is non-empty; otherwise the nickname is used, and it may
            // itself be empty or null.
            title = TextUtils.isEmpty(alias) ? nickname : alias;
        } else {
            SGLocalModels.MediaInfo lUser = userCache.get(uin);
            String alias = lUser != null ? lUser.alias : "";
            String nickname = lUser != null ? lUser.nickName : "";
            if (TextUtils.isEmpty(alias) || lUser == null) {
                User contact = ContactManager.getInstance().getStrangerByUin(uin);
                if (contact != null) {
                    alias = contact.alias;
                    nickname = contact.nickName;
                } else {
                    User blockMember = ContactManager.getInstance().getBlockedByUin(uin);
                    if (blockMember != null) {
                        alias = blockMember.alias;
                        nickname = blockMember.nickName;
                    }
                }
            }
            title = TextUtils.isEmpty(alias) ? nickname : alias;
        }
        // An empty title for uin 10000 gets the localized assistant label even when
        // ifEmptyEncrypUin is false; other uins stay empty in that case.
        if (TextUtils.isEmpty(title)) {
            // 10000 为助手账号
            if (uin == 10000) {
                title = LocaleController.getString("AppAssistant", R.string.AppAssistant);
            } else if (ifEmptyEncrypUin) {
                title = AvatarLoader.getDisplayName(uin);
            }
        }
        return title;
    }

    /**
     * Ids of dialogs whose chat screen is in multi-select mode, wrapped in a synchronized set
     * because the add, remove and contains calls need not share a thread.
     */
    private final java.util.Set<Long> multiSelectDialogs = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());

    /** Whether the chat screen of this dialog is in multi-select mode (set by its MessageAdapter). */
    public boolean isMultiSelectMode(long dialogId) {
        return multiSelectDialogs.contains(dialogId);
    }

    /**
     * Adding a present id or removing an absent one changes nothing, so repeated calls are
     * harmless.
     */
    public void setMultiSelectMode(long dialogId, boolean on) {
        if (on) {
            multiSelectDialogs.add(dialogId);
        } else {
            multiSelectDialogs.remove(dialogId);
        }
    }

    /**
     * Only ids from 10000000000 upward are checked, and only against the cached LDialog; a group
     * that is not cached reports false.
     */
    public boolean isKicked(long dialogId) {
        boolean kicked = false;
        if (dialogId >= 10000000000L) {
            LDialog dialog = getCachedDialog(dialogId);
            if (dialog != null && dialog.kickFlag) {
                kicked = true;
            }
        }
        return kicked;
    }

    /**
     * Cache-only lookup; returns null until the detail has been built, fetched or put.
     */
    public SGLocalModels.DialogBase getDialogDetail(long dialogId) {
        return detailMap.get(dialogId);
    }

    /**
     * Caches the detail without any database write, unlike saveDialogDetail.
     */
    public void putDialogDetail(SGLocalModels.DialogBase dialogDetail) {
        detailMap.put(dialogDetail.dialogId, dialogDetail);
    }

    /**
     * Group details are also written through saveChatInfo; a SimpleDialog is only cached.
     */
    public void saveDialogDetail(SGLocalModels.DialogBase dialogDetail) {
        detailMap.put(dialogDetail.dialogId, dialogDetail);
        if (dialogDetail instanceof SGLocalModels.GroupChatDialogDetail) {
            DbOperationCenter.getInstance().saveChatInfo((SGLocalModels.GroupChatDialogDetail) dialogDetail);
        }
    }

    /**
     * The field mapping mirrors the write-back in fetchDialogDetail, so a round trip keeps each
     * flag in the same slot. It pairs pinned with stickyFlag and muted with muteFlag.
     */
    public void buildDialogDetail(LDialog dialog) {
        // Only the group branch reads members from the database. The private branch also copies
        // originalAvatarUrl, which the group branch leaves unset.
        if (dialog.groupFlag) {
            SGLocalModels.GroupChatDialogDetail groupDetail = new SGLocalModels.GroupChatDialogDetail();
            groupDetail.dialogId = dialog.dialogId;
            groupDetail.name = dialog.dialogTitle;
            groupDetail.photoUrl = dialog.smallAvatarUrl;
            groupDetail.qrCodeUrl = dialog.qrCodeUrl;
            groupDetail.pinned = dialog.stickyFlag;
            groupDetail.muted = dialog.muteFlag;
            groupDetail.blockFlag = dialog.blockFlag;
            groupDetail.burnAfterReadingFlag = dialog.burnAfterReadingFlag;
            groupDetail.takeScreenshotFlag = dialog.takeScreenshotFlag;
            groupDetail.totalMemberNumber = dialog.totalMemberNumber;
            DbOperationCenter.getInstance().loadChatInfo(groupDetail);
            // memberMap is read after loadChatInfo and may still be null, in which case no users
            // are cached.
            HashMap<Long, GroupMember> memberMap = groupDetail.memberMap;
            if (memberMap != null) {
                Set<Long> keys = memberMap.keySet();
                // A member already in userCache keeps its avatar key and only gets its nickname
                // from memberName, while a new entry takes the member's avatar key. Each entry
                // still goes through putUser, so a missing avatar file is queued for download.
                for (long key : keys) {
                    SGLocalModels.MediaInfo user = userCache.get(key);
                    if (user == null) {
                        user = new SGLocalModels.MediaInfo();
                        user.uin = key;
                        user.smallAvatarUrl = memberMap.get(key).memberSmallAvatarUrl;
                    }
                    user.nickName = memberMap.get(key).memberName;
                    putUser(user);
                }
            }
            detailMap.put(groupDetail.dialogId, groupDetail);
        } else {
            SGLocalModels.SimpleDialog simpleDialog = new SGLocalModels.SimpleDialog();
            simpleDialog.dialogId = dialog.dialogId;
            simpleDialog.name = dialog.dialogTitle;
            simpleDialog.photoUrl = dialog.smallAvatarUrl;
            simpleDialog.originalAvatarUrl = dialog.originalAvatarUrl;
            simpleDialog.qrCodeUrl = dialog.qrCodeUrl;
            simpleDialog.pinned = dialog.stickyFlag;
            simpleDialog.muted = dialog.muteFlag;
            simpleDialog.blockFlag = dialog.blockFlag;
            simpleDialog.burnAfterReadingFlag = dialog.burnAfterReadingFlag;
            simpleDialog.takeScreenshotFlag = dialog.takeScreenshotFlag;
            detailMap.put(simpleDialog.dialogId, simpleDialog);
        }
    }

    /**
     * Asks the server for a group or private detail. On success the callback merges the response
     * into a detail object, refreshes cached users and the matching contact, copies names and
     * flags back into the LDialog, persists both, and posts a notice. Separate paths handle a lost
     * group membership and a send timeout. A DialogActionSignal with code 7 is posted after every
     * response, whatever its error code.
     */
    public void fetchDialogDetail(LDialog dialog) {
        Message rpcRequest;
        if (dialog.groupFlag) {
            final XLGroupChatRpc.GetGroupChatDialogDetailNewReq.Builder builder = XLGroupChatRpc.GetGroupChatDialogDetailNewReq.newBuilder();
            builder.setGroupId(dialog.dialogId);
            rpcRequest = builder.build();
        } else {
            final XLPrivateChatRpc.GetPrivateChatDialogDetailReq.Builder builder = XLPrivateChatRpc.GetPrivateChatDialogDetailReq.newBuilder();
            builder.setDestId(dialog.dialogId);
            rpcRequest = builder.build();
        }
        LogUtils.info("===  加载dialog Detail === ", " 请求服务器 " + dialog.dialogId + " 是否群聊 " + dialog.groupFlag);

        SocketManager.getInstance().sendRequestMessage(rpcRequest, new ProtoCallback() {
            @Override
            public void onResult(RpcResponse response) {
                if (response.errorCode == 0) {
                    // Taken before the dialog is overwritten; comparing it with the new sticky
                    // flag decides which notice is posted.
                    boolean formerTopStatus = dialog.stickyFlag;
                    SGLocalModels.DialogBase detail = null;
                    if (dialog.groupFlag) {
                        XLGroupChatRpc.GetGroupChatDialogDetailNewResp resp = (XLGroupChatRpc.GetGroupChatDialogDetailNewResp) response.response;
                        // For a group dialog the cached detail must be a GroupChatDialogDetail, or
                        // this cast throws. A missing one is loaded from the database and
                        // otherwise created empty.
                        SGLocalModels.GroupChatDialogDetail srcDetail = (SGLocalModels.GroupChatDialogDetail) getDialogDetail(dialog.dialogId);
                        if (srcDetail == null) {
                            srcDetail = (SGLocalModels.GroupChatDialogDetail) DbOperationCenter.getInstance()
                                    .getChatInfo(dialog);
                            if (srcDetail == null) {
                                srcDetail = new SGLocalModels.GroupChatDialogDetail();
                            }
                        }
                        // The existing detail object is updated in place, so fields the response
                        // does not set, such as newComplaintFlag, keep their earlier values.
                        srcDetail.dialogId = resp.getGroupId();
                        String groupAdmins = resp.getAdminId();
                        // adminIdList comes from the admin id string, parsed as a JSON array of
                        // longs.
                        srcDetail.adminIdList = JSON.parseArray(groupAdmins, Long.class);
                        srcDetail.isUntitled = resp.getIsUntitled();
                        srcDetail.name = resp.getGroupTitle();
                        srcDetail.notice = resp.getAnnouncementContent();
                        srcDetail.noticePostTime = resp.getAnnouncementPostTime();
                        srcDetail.noticePostUin = resp.getAnnouncementPostId();
                        srcDetail.ownerId = resp.getOwnerId();
                        srcDetail.noticePostUserAvatar = resp.getAnnouncementPostUserSmallAvatarUrl();
                        srcDetail.photoUrl = resp.getSmallAvatarUrl();
                        srcDetail.originalAvatarUrl = resp.getOriginalAvatarUrl();
                        srcDetail.qrCodeUrl = resp.getQrcodeString();
                        srcDetail.pinned = resp.getStickyFlag();
                        srcDetail.muted = resp.getMuteFlag();
                        srcDetail.blockFlag = resp.getBlockFlag();
                        srcDetail.burnAfterReadingFlag = resp.getBurnAfterReadingFlag();
                        srcDetail.takeScreenshotFlag = resp.getTakeScreenshotFlag();
                        srcDetail.totalMemberNumber = resp.getTotalMemberNumber();
                        srcDetail.groupContactFlag = resp.getGroupContactFlag();
                        srcDetail.groupAuthFlag = resp.getGroupAuthFlag();
                        srcDetail.groupPrivilegeFlag = resp.getGroupPrivilegeFlag();
                        srcDetail.groupMemberLimit = resp.getGroupMemberLimit();
                        srcDetail.groupMemberMutualAddFriendFromGroupFlag = resp.getGroupMemberMutualAddFriendFromGroupFlag();
                        srcDetail.xlGroupId = resp.getXlGroupId();
                        srcDetail.groupShopFlag = resp.getGroupShopFlag();
                        // Message lifetime settings go onto the LDialog, not the detail, and reach
                        // the database through saveDialog.
                        dialog.msgLifetimeFlag = resp.getGroupMessageLifetimeFlag();
                        dialog.msgLifetime = resp.getGroupMessageLifetime();
                        srcDetail.qrCodeExpireTime = resp.getQrCodeExpireTime();
                        srcDetail.parseMemberList(resp.getGroupMemberList());
                        srcDetail.createTime = resp.getCreateTime();
                        srcDetail.xmallShopFlag = resp.getXmallShopFlag();
                        srcDetail.goldenbeanRewardFlag = resp.getGoldenbeanRewardFlag();
                        detail = srcDetail;
                    } else {
                        XLPrivateChatRpc.GetPrivateChatDialogDetailResp resp = (XLPrivateChatRpc.GetPrivateChatDialogDetailResp) response.response;
                        // Private details are always rebuilt from scratch, so nothing from an
                        // earlier SimpleDialog is kept.
                        SGLocalModels.SimpleDialog simpleDialog = new SGLocalModels.SimpleDialog();
                        simpleDialog.dialogId = resp.getDestId();
                        simpleDialog.name = resp.getDialogTitle();
                        simpleDialog.photoUrl = resp.getSmallAvatarUrl();
                        simpleDialog.originalAvatarUrl = resp.getOriginalAvatarUrl();
                        simpleDialog.pinned = resp.getStickyFlag();
                        simpleDialog.muted = resp.getMuteFlag();
                        simpleDialog.blockFlag = resp.getBlockFlag();
                        simpleDialog.burnAfterReadingFlag = resp.getBurnAfterReadingFlag();
                        simpleDialog.takeScreenshotFlag = resp.getTakeScreenshotFlag();
                        dialog.msgLifetimeFlag = resp.getPrivateMessageLifetimeFlag();
                        dialog.msgLifetime = resp.getPrivateMessageLifetime();
                        detail = simpleDialog;
                    }
                    // Every member's nickname and avatar key are overwritten from the response.
                    // Passing each entry through putUser deletes an old avatar file when the key
                    // changed and queues the new download.
                    if (detail instanceof SGLocalModels.GroupChatDialogDetail) {
                        HashMap<Long, GroupMember> memberMap = ((SGLocalModels.GroupChatDialogDetail) detail).memberMap;
                        Set<Long> keys = memberMap.keySet();
                        for (long key : keys) {
                            SGLocalModels.MediaInfo user = userCache.get(key);
                            if (user == null) {
                                user = new SGLocalModels.MediaInfo();
                                user.uin = key;
                            }
                            user.nickName = memberMap.get(key).memberName;
                            user.smallAvatarUrl = memberMap.get(key).memberSmallAvatarUrl;
                            putUser(user);
                        }
                    } else {
                        SGLocalModels.MediaInfo user = userCache.get(detail.dialogId);
                        if (user == null) {
                            user = new SGLocalModels.MediaInfo();
                            user.uin = detail.dialogId;
                        }
                        // A nickname already cached is kept; the server title only fills an empty
                        // one. The avatar key always follows the server.
                        if (TextUtils.isEmpty(user.nickName)) {
                            user.nickName = detail.name;
                        }
                        user.smallAvatarUrl = detail.photoUrl;
                        putUser(user);
                        // An existing contact gets the same treatment: its nickname is filled only
                        // when empty, and both avatar keys are replaced before updateContact.
                        User contact = ContactManager.getInstance().findContact(detail.dialogId);
                        if (contact != null) {
                            if (TextUtils.isEmpty(contact.nickName)) {
                                contact.nickName = user.nickName;
                            }
                            contact.smallAvatarUrl = user.smallAvatarUrl;
                            contact.originalAvatarUrl = detail.originalAvatarUrl;
                            ContactManager.getInstance().updateContact(contact);
                        }
                    }
                    // The detail's title and flags are copied back so the LDialog saved below
                    // matches what the server returned.
                    dialog.qrCodeUrl = detail.qrCodeUrl;
                    dialog.dialogTitle = detail.name;
                    dialog.blockFlag = detail.blockFlag;
                    dialog.muteFlag = detail.muted;
                    dialog.stickyFlag = detail.pinned;
                    dialog.burnAfterReadingFlag = detail.burnAfterReadingFlag;
                    dialog.takeScreenshotFlag = detail.takeScreenshotFlag;
                    if (detail instanceof SGLocalModels.GroupChatDialogDetail) {
                        dialog.groupFlag = true;
                        // A successful group fetch clears kickFlag. smallAvatarUrl becomes the
                        // generated group avatar key, which is empty if the image could not be
                        // saved.
                        dialog.kickFlag = false;
                        dialog.smallAvatarUrl = getInstance().generateGroupAvatar((SGLocalModels.GroupChatDialogDetail) detail);
                        dialog.vipLevel = ((SGLocalModels.GroupChatDialogDetail) detail).groupPrivilegeFlag ? 1 : 0;
                        dialog.totalMemberNumber = ((SGLocalModels.GroupChatDialogDetail) detail).totalMemberNumber;
                    } else {
                        dialog.groupFlag = false;
                        dialog.smallAvatarUrl = detail.photoUrl;
                        dialog.originalAvatarUrl = detail.originalAvatarUrl;
                        // A private chat with one's own uin counts 1 member, any other private
                        // chat counts 2.
                        dialog.totalMemberNumber = detail.dialogId == UserManager.getInstance().getCurrentUin() ? 1 : 2;
                    }
                    // The dialog is saved before the detail, so both caches hold the new values
                    // before any notice is posted.
                    saveDialog(dialog);
                    saveDialogDetail(detail);
                    LogUtils.info("===  加载dialog Detail === ", " 加载完成 " + dialog.dialogId + " 是否群聊 " + dialog.groupFlag);
                    // A changed sticky flag posts code 9 with id 0 instead of the per-dialog code
                    // 4. A group then carries the detail in its notice, and a private chat carries
                    // the dialog.
                    if (formerTopStatus != dialog.stickyFlag) {
                        EventBus.getDefault().post(new DialogActionNotice(0L, 9));
                    } else if (dialog.groupFlag) {
                        EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 4, detail));
                    } else {
                        EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 4, dialog));
                    }
                } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST.getErrorCode()) {
                    if (dialog.groupFlag) {
                        dialog.kickFlag = true;
                        dialog.totalMemberNumber = dialog.totalMemberNumber - 1;
                        dialog.setGroupMsgSeqOffset(0L);
                        saveDialog(dialog);
                    }
                } else if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
                    // On a send timeout the last stored detail is cached if one exists, and code 4
                    // is still posted, with a null detail for a group that has none stored.
                    SGLocalModels.DialogBase detail = DbOperationCenter.getInstance().getChatInfo(dialog);
                    if (detail != null) {
                        putDialogDetail(detail);
                    }
                    if (dialog.groupFlag) {
                        EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 4, detail));
                    } else {
                        EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 4, dialog));
                    }
                }
                EventBus.getDefault().post(new DialogActionSignal(dialog.dialogId, 7, dialog));
            }
        });
    }

    /**
     * Without a cached detail the flag goes straight to the database via DbOperationCenter. With
     * one, it is saved only when it changes. The cast assumes dialogId is a group.
     */
    public void setNewComplaintFlag(long dialogId, boolean flag) {
        // The cast assumes the cached detail for this id is a group detail.
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail)
                DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail == null) {
            DbOperationCenter.getInstance().setNewComplaintFlag(dialogId, flag);
        } else if (detail.newComplaintFlag != flag) {
            detail.newComplaintFlag = flag;
            DialogManager.getInstance().saveDialogDetail(detail);
        }
    }

    /**
     * Inserts or replaces a dialog in both the list and the map. An id of -1 is never cached.
     * indexOf relies on LDialog.equals: an equal entry is replaced in place and keeps its
     * position, otherwise the dialog is appended at the end.
     */
    public synchronized void cacheDialog(LDialog dialog) {
        if (dialog.dialogId != -1) {
            int index;
            if (dialogList.size() == 0) {
                dialogList.add(dialog);
            } else {
                index = dialogList.indexOf(dialog);
                if (-1 == index || dialogList.size() <= 0) {
                    dialogList.add(dialog);
                } else {
                    dialogList.set(index, dialog);
                }
            }
            dialogMap.put(dialog.dialogId, dialog);
        }
    }

    /**
     * Cache first, then a database save; updateDialog below differs only in calling updateDialog
     * on DbOperationCenter.
     */
    public void saveDialog(LDialog dialog) {
        cacheDialog(dialog);
        DbOperationCenter.getInstance().saveDialog(dialog);
    }

    public void updateDialog(LDialog dialog) {
        cacheDialog(dialog);
        DbOperationCenter.getInstance().updateDialog(dialog);
    }

    /**
     * Returns the internal list itself, not a copy. clearDialogsForUser copies it before iterating
     * because removeDialog shrinks it.
     */
    public List<LDialog> getDialogList() {
        return dialogList;
    }

    /**
     * A dialog absent from the list is not removed from dialogMap either, so the two change
     * together.
     */
    public synchronized void removeDialog(LDialog dialog) {
        int index = dialogList.indexOf(dialog);
        if (-1 != index) {
            dialogList.remove(index);
            dialogMap.remove(dialog.dialogId);
        }
    }

    public synchronized LDialog getCachedDialog(long dialogId) {
        return dialogMap.get(dialogId);
    }

    /**
     * Never returns null. It tries the cache, then the database, and otherwise creates, saves and
     * caches a new dialog. A stored dialog flagged deleted is revived with its delete flag and
     * unread count cleared, and every dialog loaded or created is then cached.
     */
    public synchronized LDialog getDialog(long dialogId) {
        LDialog dialog = dialogMap.get(dialogId);
        if (dialog == null) {
            dialog = DbOperationCenter.getInstance().getDialog(dialogId);
            if (dialog == null) {
                dialog = new LDialog();
                dialog.dialogId = dialogId;
                // A new dialog counts as a group only above 10000000000. A new private dialog
                // takes its avatar key and its alias-or-nickname title from userCache when an
                // entry exists.
                dialog.groupFlag = dialogId <= 10000000000L ? false : true;
                if (!dialog.groupFlag) {
                    SGLocalModels.MediaInfo user = userCache.get(dialogId);
                    if (user != null) {
                        dialog.smallAvatarUrl = user.smallAvatarUrl;
                        dialog.dialogTitle = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
                    }
                }
                DbOperationCenter.getInstance().saveDialog(dialog);
            } else {
                // Revival writes only the delete flag back through setDialogDeleteFlag; the zeroed
                // unread count stays in memory until a later save.
                if (1 == dialog.deleteFlag) {
                    dialog.deleteFlag = 0;
                    dialog.unreadCount = 0;
                    DbOperationCenter.getInstance().setDialogDeleteFlag(dialog.deleteFlag, dialogId);
                }
            }
            cacheDialog(dialog);
        }
        return dialog;
    }

    /**
     * Sums the unread counts of cached dialogs and passes the total to the badge pipeline; a count
     * produced before badgeEmitter is set is dropped.
     */
    public void notifyBadgeCount() {
        int count = computeUnreadCount();
        if (badgeEmitter != null) {
            badgeEmitter.onNext(count);
        }
    }

    /**
     * Muted dialogs are skipped. For example, unread counts 3, 5 (muted) and 2 give 5. Only
     * dialogs in dialogMap count.
     */
    private int computeUnreadCount() {
        int count = 0;
        Set<Map.Entry<Long, LDialog>> entries = dialogMap.entrySet();
        for (Map.Entry<Long, LDialog> entry : entries) {
            LDialog dialog = entry.getValue();
            if (!dialog.muteFlag) {
                count += dialog.unreadCount;
            }
        }
        return count;
    }

    /**
     * Sorts a copy of the list, then clears the list and re-adds each dialog through cacheDialog,
     * which re-enters the lock this method already holds. Each re-add also refreshes the dialogMap
     * entry.
     */
    public synchronized void sortDialogList() {
        List<LDialog> copyList = new ArrayList<>();
        copyList.addAll(dialogList);
        // 置顶在前，其余按最后消息时间倒序
        Collections.sort(copyList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                LDialog dialog1 = (LDialog) o1;
                LDialog dialog2 = (LDialog) o2;
                return compareDialogs(dialog1, dialog2);
            }

            public int compareDialogs(LDialog dialog1, LDialog dialog2) {
                int result = 0;
                // Dialogs with the same sticky state are ordered newest topMessageSendTime first;
                // otherwise the sticky one comes first. For example, sticky A at 100, B at 500 and
                // C at 300 sort as A, B, C.
                if ((dialog1.stickyFlag && dialog2.stickyFlag) || (!dialog1.stickyFlag && !dialog2.stickyFlag)) {
                    if (dialog1.topMessageSendTime == dialog2.topMessageSendTime) {
                        result = 0;
                    } else if (dialog1.topMessageSendTime < dialog2.topMessageSendTime) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else {
                    if (dialog1.stickyFlag && !dialog2.stickyFlag) {
                        result = -1;
                    } else if (!dialog1.stickyFlag && dialog2.stickyFlag) {
                        result = 1;
                    }
                }
                return result;
            }
        });
        dialogList.clear();
        for (LDialog dialog : copyList) {
            cacheDialog(dialog);
        }
    }

    /**
     * Does nothing unless the dialog is cached. Option 2 clears the messages but keeps the dialog;
     * any other option removes it from the caches and sends a delete request. Every option then
     * clears the message cache, and on an io thread it deletes stored messages and files and
     * re-reads the unread total from the database.
     */
    public void handleDialogOption(final long dialogId, final int option) {
        final LDialog dialog = dialogMap.get(dialogId);
        if (dialog != null) {
            final boolean groupFlag = dialog.groupFlag;
            // 2 : 清空消息
            if (2 == option) {
                // Resets the top-message preview to the same empty state refreshTopMessage uses
                // when no message remains, and saves it.
                dialog.topMsgLocalId = 0;
                dialog.topMsgStatus = 1;
                dialog.topMessageSrcUin = 0;
                dialog.topMessageSrcName = "";
                dialog.topMessagePostContent = "";
                dialog.topMessagePreContent = "";
                dialog.topMessageMediaFlag = false;
                dialog.topMessageMediaConstructor = 0;
                dialog.topMessageIsOut = false;
                dialog.unreadCount = 0;
                dialog.referenceFlag = 0;
                saveDialog(dialog);
                // 发送清空消息请求
                Message rpcRequest;
                if (groupFlag) {
                    final XLGroupChatRpc.DeleteGroupChatHistoryReq.Builder builder = XLGroupChatRpc.DeleteGroupChatHistoryReq.newBuilder();
                    builder.setGroupId(dialogId);
                    rpcRequest = builder.build();
                } else {
                    final XLPrivateChatRpc.DeletePrivateChatHistoryReq.Builder builder = XLPrivateChatRpc.DeletePrivateChatHistoryReq.newBuilder();
                    builder.setDestId(dialogId);
                    rpcRequest = builder.build();
                }
                // Sent with a null callback, so the server's answer is not checked and the local
                // clear stands either way.
                SocketManager.getInstance().sendRequestMessage(rpcRequest, null);
                EventBus.getDefault().post(new DialogActionNotice(dialogId, 1, dialog));
            } else {
                // 删除对话
                removeDialog(dialog);
                // 发送删除对话请求
                Message rpcRequest;
                if (groupFlag) {
                    final XLGroupChatRpc.DeleteGroupChatDialogReq.Builder builder = XLGroupChatRpc.DeleteGroupChatDialogReq.newBuilder();
                    builder.setGroupId(dialogId);
                    rpcRequest = builder.build();
                } else {
                    final XLPrivateChatRpc.DeletePrivateChatDialogReq.Builder builder = XLPrivateChatRpc.DeletePrivateChatDialogReq.newBuilder();
                    builder.setDestId(dialogId);
                    rpcRequest = builder.build();
                }
                SocketManager.getInstance().sendRequestMessage(rpcRequest, null);
                EventBus.getDefault().post(new DialogActionNotice(dialogId, 2, dialog));
            }
            MessageCache.getInstance().removeCache(dialogId);
            Observable.just(dialogId)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Long, Integer>() {
                        @Override
                        public Integer apply(Long dialogId) throws Exception {
                            DbOperationCenter.getInstance().clearDialogMessages(dialogId);
                            DbOperationCenter.getInstance().deleteFilesByDialog(dialogId);
                            // 1 : 删除对话
                            if (1 == option) {
                                DbOperationCenter.getInstance().setDialogDeleteFlag(1, dialogId);
                            } else if (3 == option) {
                                DbOperationCenter.getInstance().updateDialogFlags(dialogId, 1, 0);
                            }
                            FilePathManager.getInstance().clearDialogFiles(dialogId);
                            return DbOperationCenter.getInstance().getUnreadCount();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            // A zero total leaves the app badge unchanged. This path calls
                            // BadgeHelper directly, so it bypasses badgeEmitter and does not
                            // update badgeCount.
                            if (integer != 0) {
                                BadgeHelper.updateBadge(SGApplication.appContext, integer);
                            }
                        }
                    });
        }
    }

    /**
     * Changes the local state first: the dialog is saved, and the cached detail's pinned flag is
     * set to match. Then the server request is sent without a callback, and code 9 is posted so
     * the list can reorder. A null dialog is ignored.
     */
    public void setDialogSticky(LDialog dialog, boolean isSticky) {
        if (dialog != null) {
            dialog.stickyFlag = isSticky;
            saveDialog(dialog);
            SGLocalModels.DialogBase dialogDetail = detailMap.get(dialog.dialogId);
            if (dialogDetail != null) {
                dialogDetail.pinned = isSticky;
                detailMap.put(dialogDetail.dialogId, dialogDetail);
            }
            Message rpcRequest;
            if (dialog.groupFlag) {
                XLGroupChatRpc.UpdateGroupChatDialogStickyConfigReq.Builder req = XLGroupChatRpc.UpdateGroupChatDialogStickyConfigReq.newBuilder();
                req.setStickyFlag(isSticky);
                req.setGroupId(dialog.dialogId);
                rpcRequest = req.build();
            } else {
                XLPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.Builder req = XLPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.newBuilder();
                req.setStickyFlag(isSticky);
                req.setDestId(dialog.dialogId);
                rpcRequest = req.build();
            }
            SocketManager.getInstance().sendRequestMessage(rpcRequest, null);
            EventBus.getDefault().post(new DialogActionNotice(0L, 9));
        }
    }

    /**
     * Runs only for a cached dialog with an empty title, or for a group with no avatar key;
     * otherwise nothing is sent. The callback writes into that same cached LDialog object.
     */
    public void fetchBriefDialog(long dialogId) {
        LDialog dialog = getCachedDialog(dialogId);
        if (dialog != null && (TextUtils.isEmpty(dialog.dialogTitle)
                || (dialog.groupFlag && TextUtils.isEmpty(dialog.smallAvatarUrl)))) {
            XLPrivateChatRpc.GetBriefDialogListReq.Builder builder = XLPrivateChatRpc.GetBriefDialogListReq.newBuilder();
            builder.addDestId(dialogId);
            SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                @Override
                public void onResult(RpcResponse response) {
                    if (response.errorCode == 0) {
                        XLPrivateChatRpc.GetBriefDialogListResp resp = (XLPrivateChatRpc.GetBriefDialogListResp) response.response;
                        // The brief dialog map is keyed by the id as a decimal string.
                        XLRpcStructure.BriefDialog mappedDialog = resp.getBriefDialogMap().get(String.valueOf(dialogId));
                        if (mappedDialog != null) {
                            dialog.dialogTitle = mappedDialog.getDialogTitle();
                            dialog.smallAvatarUrl = mappedDialog.getSmallAvatarUrl();
                            dialog.backgroundImage = mappedDialog.getBackgroundImage();
                            dialog.totalMemberNumber = mappedDialog.getTotalMemberNumber();
                            dialog.stickyFlag = mappedDialog.getStickyFlag();
                            dialog.muteFlag = mappedDialog.getMuteFlag();
                            dialog.blockFlag = mappedDialog.getBlockFlag();
                            dialog.burnAfterReadingFlag = mappedDialog.getBurnAfterReadingFlag();
                            dialog.takeScreenshotFlag = mappedDialog.getTakeScreenshotFlag();
                            dialog.groupFlag = mappedDialog.getGroupFlag();
                            dialog.totalMemberNumber = mappedDialog.getTotalMemberNumber();
                            dialog.groupMemberSmallAvatarUrlList = mappedDialog.getGroupMemberSmallAvatarUrlList();
                            dialog.vipLevel = mappedDialog.getGroupPrivilegeFlag() ? 1 : 0;
                            // Missing member avatars are queued for download, but the group avatar
                            // is built at once. Members whose files are not yet present are drawn
                            // with the default icon, and their "null" slots change the generated
                            // key once the files arrive.
                            if (dialog.groupFlag && dialog.groupMemberSmallAvatarUrlList != null && dialog.groupMemberSmallAvatarUrlList.size() > 0) {
                                int count = dialog.groupMemberSmallAvatarUrlList.size();
                                for (int i = 0; i < count; i++) {
                                    ensureAvatarDownloaded(dialog.groupMemberSmallAvatarUrlList.get(i));
                                }
                                String groupAvatar = getInstance().buildGroupAvatar(dialogId, dialog.groupMemberSmallAvatarUrlList);
                                if (!TextUtils.isEmpty(groupAvatar)) {
                                    dialog.smallAvatarUrl = groupAvatar;
                                }
                            }
                        }
                        // The private-chat user and contact sync runs on any successful response,
                        // even when the map had no entry for this id.
                        if (!dialog.groupFlag) {
                            SGLocalModels.MediaInfo user = userCache.get(dialogId);
                            if (user == null) {
                                user = new SGLocalModels.MediaInfo();
                                user.uin = dialog.dialogId;
                            }
                            if (TextUtils.isEmpty(user.nickName)) {
                                user.nickName = dialog.dialogTitle;
                            }
                            user.smallAvatarUrl = dialog.smallAvatarUrl;
                            putUser(user);
                            User contact = ContactManager.getInstance().findContact(dialog.dialogId);
                            if (contact != null) {
                                if (TextUtils.isEmpty(contact.nickName)) {
                                    contact.nickName = user.nickName;
                                }
                                contact.smallAvatarUrl = user.smallAvatarUrl;
                                contact.originalAvatarUrl = dialog.originalAvatarUrl;
                                ContactManager.getInstance().updateContact(contact);
                            }
                        }
                        saveDialog(dialog);
                        EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 4, dialog));
                    }
                }
            });
        }
    }

    public Observable<Boolean> clearCurrentUserDialogs() {
        long uin = UserManager.getInstance().getCurrentUin();
        return clearDialogsForUser(uin);
    }

    /**
     * Runs on an io thread. For each cached dialog it flags the stored dialog deleted, deletes its
     * messages and files, clears that user's files for the dialog, and removes it from the caches.
     * It then posts code 9 and emits true. The map step runs on the main thread and recomputes the
     * badge, which by then counts only dialogs that are still cached.
     */
    public Observable<Boolean> clearDialogsForUser(final long uin) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Iterates a copy, because removeDialog shrinks the live list during the loop.
                List<LDialog> copies = new ArrayList<LDialog>(getDialogList());
                int count = copies.size();
                for (int i = 0; i < count; i++) {
                    LDialog dialog = copies.get(i);
                    DbOperationCenter.getInstance().setDialogDeleteFlag(1, dialog.dialogId);
                    DbOperationCenter.getInstance().clearDialogMessages(dialog.dialogId);
                    DbOperationCenter.getInstance().deleteFilesByDialog(dialog.dialogId);
                    FilePathManager.getInstance().clearUserDialogFiles(uin, dialog.dialogId);
                    removeDialog(dialog);
                }
                EventBus.getDefault().post(new DialogActionNotice(0L, 9));
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean b) throws Exception {
                notifyBadgeCount();
                return true;
            }
        });
    }

    /**
     * Rebuilds the preview of a cached dialog from its last stored message and resets its unread
     * and reference counts. With no message left, the preview is cleared to the empty state. An
     * uncached dialog is not touched, although the database is still queried.
     */
    public void refreshTopMessage(long dialogId) {
        LMessage message = DbOperationCenter.getInstance().getLastMessage(dialogId);
        LDialog dialog = dialogMap.get(dialogId);
        if (dialog != null && message != null) {
            dialog.unreadCount = 0;
            dialog.referenceFlag = 0;
            dialog.topMessageSendTime = message.msgSendTime;
            // Outgoing messages show their send state and incoming ones their receive state.
            dialog.topMsgStatus = message.isOut ? message.sendState : message.receiveState;
            dialog.topMessageSrcUin = message.srcUin;
            dialog.topMsgLocalId = message.localId;
            dialog.topMessageSrcName = getDisplayName(dialogId, message.srcUin);
            dialog.topMessageIsOut = message.isOut;
            // For category 3 the preview comes from the referenced message rather than the message
            // itself.
            if (message.msgCategory == 3) {
                dialog.topMessageMediaFlag = message.referenceMsg.mediaFlag;
                dialog.topMessagePreContent = message.referenceMsg.msgPreContent;
                dialog.topMessagePostContent = message.referenceMsg.msgPostContent;
                dialog.topMessageMediaConstructor = message.referenceMsg.mediaConstructor;
            } else {
                dialog.topMessageMediaFlag = message.mediaFlag;
                // An empty pre-content falls back to the media attribute text.
                dialog.topMessagePreContent = TextUtils.isEmpty(message.msgPreContent) ? message.mediaAttribute : message.msgPreContent;
                dialog.topMessagePostContent = message.msgPostContent;
                dialog.topMessageMediaConstructor = message.mediaConstructor;
            }
            saveDialog(dialog);
        } else {
            if (dialog != null) {
                dialog.topMsgLocalId = 0;
                dialog.topMsgStatus = 1;
                dialog.topMessageSrcUin = 0;
                dialog.topMessageSrcName = "";
                dialog.topMessagePostContent = "";
                dialog.topMessagePreContent = "";
                dialog.topMessageMediaFlag = false;
                dialog.topMessageMediaConstructor = 0;
                dialog.topMessageIsOut = false;
                dialog.unreadCount = 0;
                dialog.referenceFlag = 0;
                saveDialog(dialog);
            }
        }
    }

    /**
     * On an io thread, deletes the stored message, removes its media files by type, and refreshes
     * the dialog preview. Only then is the server delete request sent, so the local delete happens
     * even if the request fails. The notification flag decides whether a DialogActionSignal is
     * posted.
     */
    public void deleteMessage(final LMessage message, final boolean notification) {
        Observable.just(message)
                .subscribeOn(Schedulers.io())
                .map(new Function<LMessage, LMessage>() {
                    @Override
                    public LMessage apply(LMessage msg) throws Exception {
                        DbOperationCenter.getInstance().deleteMessageByLocalId(msg.localId);
                        // Each media type is parsed from mediaAttribute to find its object keys.
                        // Each file is resolved with a FilePathManager type number, and the file
                        // rows are then deleted by local id. A message with no media or another
                        // type only loses its database row.
                        if (msg.mediaConstructor == SGMediaObject.Audio.constructor) {
                            SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(
                                    msg.mediaConstructor, msg.mediaAttribute, false);
                            String voiceFile = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    2, audio.audioObjectKey);
                            FileUtils.deleteFile(voiceFile);
                            DbOperationCenter.getInstance().deleteFilesByMessage(msg.localId);
                        } else if (msg.mediaConstructor == SGMediaObject.Video.constructor) {
                            SGMediaObject.Video video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(
                                    msg.mediaConstructor, msg.mediaAttribute, false);
                            String filePath = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    3, video.videoObjectKey);
                            FileUtils.deleteFile(filePath);
                            String thumbPath = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    1, video.thumbnailObjectKey);
                            FileUtils.deleteFile(thumbPath);
                            DbOperationCenter.getInstance().deleteFilesByMessage(msg.localId);
                        } else if (msg.mediaConstructor == SGMediaObject.GifImage.constructor) {
                            SGMediaObject.GifImage gif = (SGMediaObject.GifImage) SGMediaRegistry.getInstance().parseMedia(
                                    msg.mediaConstructor, msg.mediaAttribute, false);
                            String filePath = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    0, gif.originalObjectKey);
                            FileUtils.deleteFile(filePath);
                            DbOperationCenter.getInstance().deleteFilesByMessage(msg.localId);
                        } else if (msg.mediaConstructor == SGMediaObject.Image.constructor) {
                            SGMediaObject.Image img = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(
                                    msg.mediaConstructor, msg.mediaAttribute, false);
                            String thumbPath = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    1, img.thumbnailObjectKey);
                            FileUtils.deleteFile(thumbPath);
                            String imgPath = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    0, img.originalObjectKey);
                            FileUtils.deleteFile(imgPath);
                            DbOperationCenter.getInstance().deleteFilesByMessage(msg.localId);
                        } else if (msg.mediaConstructor == SGMediaObject.File.constructor) {
                            SGMediaObject.File file = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(
                                    msg.mediaConstructor, msg.mediaAttribute, false);
                            String filePath = FilePathManager.getInstance().getFilePath(msg.dialogId,
                                    4, file.fileKey);
                            FileUtils.deleteFile(filePath);
                            DbOperationCenter.getInstance().deleteFilesByMessage(msg.localId);
                        } else if (msg.mediaConstructor == SGMediaObject.ChatRecord.constructor) {
                            // A merged chat record also holds the files of every message inside
                            // it, so those are removed through deleteChatRecordFiles.
                            deleteChatRecordFiles(msg);
                            DbOperationCenter.getInstance().deleteFilesByMessage(msg.localId);
                        }
                        // Runs after the row is gone, so the preview shows the new last message,
                        // or is cleared if none remains.
                        refreshTopMessage(msg.dialogId);
                        return msg;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new ConsumerObserver<LMessage>() {
                    @Override
                    public void onNext(LMessage message) {
                        // Runs on an io thread after the map step, so the request goes out only
                        // once local cleanup has finished.
                        deleteMessage(message);
                    }

                    public void deleteMessage(LMessage message) {
                        sendDeleteMessageRequest(message, notification);
                    }
                });
    }

    /**
     * Messages of other kinds are left alone; a merged (chat record) message has its files deleted.
     */
    public void processMergedMessage(LMessage message) {
        if (message.mediaConstructor == SGMediaObject.ChatRecord.constructor) {
            deleteChatRecordFiles(message);
        }
    }

    /**
     * Reads the record's encrypted data file, parses it as a JSON list of message items, deletes
     * each item's media files, and finally deletes the data file itself. A null record or null
     * msgList stops everything. Empty decrypted data leaves even the data file in place, while a
     * parse failure deletes only the data file.
     */
    public void deleteChatRecordFiles(LMessage message) {
        SGMediaObject.ChatRecord record = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(
                message.mediaConstructor, message.mediaAttribute, false);
        if (record != null && record.msgList != null) {
            String filePath = FilePathManager.getInstance().getFilePath(message.dialogId,
                    12, record.msgDataFileKey);
            String data = AvatarLoader.readDecryptedFile(filePath, record.encryptKey);
            if (!TextUtils.isEmpty(data)) {
                ArrayList<SGMediaObject.ChatMsgItem> itemList = null;
                try {
                    itemList = JSON.parseObject(data, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed parse leaves itemList null, which is treated as zero items.
                int count = itemList == null ? 0 : itemList.size();
                for (int i = 0; i < count; i++) {
                    SGMediaObject.ChatMsgItem item = itemList.get(i);
                    String thumbPath = null;
                    String imgPath = null;
                    // Items with constructor 0 carry no media and are skipped.
                    if (item.mediaConstructor != 0) {
                        SGMediaObject media = SGMediaRegistry.getInstance().parseMedia(
                                item.mediaConstructor, item.mediaAttribute, false);
                        if (item.mediaConstructor == SGMediaObject.Image.constructor) {
                            SGMediaObject.Image img = (SGMediaObject.Image) media;
                            thumbPath = FilePathManager.getInstance().getFilePath(message.dialogId,
                                    1,
                                    img.thumbnailObjectKey);
                            imgPath = FilePathManager.getInstance().getFilePath(message.dialogId,
                                    0,
                                    img.originalObjectKey);
                        } else if (item.mediaConstructor == SGMediaObject.Video.constructor) {
                            SGMediaObject.Video video = (SGMediaObject.Video) media;
                            thumbPath = FilePathManager.getInstance().getFilePath(message.dialogId,
                                    1,
                                    video.thumbnailObjectKey);
                            imgPath = FilePathManager.getInstance().getFilePath(message.dialogId,
                                    3,
                                    video.videoObjectKey);
                        } else if (item.mediaConstructor == SGMediaObject.File.constructor) {
                            SGMediaObject.File file = (SGMediaObject.File) media;
                            imgPath = FilePathManager.getInstance().getFilePath(message.dialogId,
                                    4,
                                    file.fileKey);
                        } else if (item.mediaConstructor == SGMediaObject.GameInvitation.constructor) {
                            SGMediaObject.GameInvitation invitation = (SGMediaObject.GameInvitation) media;
                            imgPath = FilePathManager.getInstance().getFilePath(message.dialogId,
                                    0,
                                    invitation.originalImageKey);
                        }
                        // Only image and video items have thumbnails; file and game invitation
                        // items set just the main path.
                        if (!TextUtils.isEmpty(thumbPath)) {
                            FileUtils.deleteFile(thumbPath);
                        }
                        if (!TextUtils.isEmpty(imgPath)) {
                            FileUtils.deleteFile(imgPath);
                        }
                    }
                }
                FileUtils.deleteFile(filePath);
            }
        }
    }

    /**
     * Ids above 10000000000 get a group delete request keyed by group id, any other id a private
     * one keyed by destination id. Both are sent without a callback.
     */
    private void sendDeleteMessageRequest(LMessage message, boolean notification) {
        Message rpcRequest;
        if (message.dialogId > 10000000000L) {
            XLGroupChatRpc.DeleteGroupChatMessageReq.Builder req = XLGroupChatRpc.DeleteGroupChatMessageReq.newBuilder();
            req.setGroupId(message.dialogId);
            req.setMsgId(message.msgId);
            rpcRequest = req.build();
        } else {
            XLPrivateChatRpc.DeletePrivateChatMessageReq.Builder req = XLPrivateChatRpc.DeletePrivateChatMessageReq.newBuilder();
            req.setMsgId(message.msgId);
            req.setDestId(message.dialogId);
            rpcRequest = req.build();
        }
        SocketManager.getInstance().sendRequestMessage(rpcRequest, null);
        // Signal code 4 carries the deleted message, so listeners can drop it from a chat screen.
        if (notification) {
            EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 4, message));
        }
    }

    public void deleteMessage(final LMessage message) {
        deleteMessage(message, true);
    }

    /**
     * Emits the server error code for one recall request, with 0 meaning success as in the other
     * callbacks. Each subscription sends a new request, on an io thread.
     */
    public Observable<Integer> recallMessage(final long dialogId, final long msgId) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                boolean groupChat = dialogId > 10000000000L;
                Message rpcRequest;
                if (groupChat) {
                    XLGroupChatRpc.RecallGroupChatMessageReq.Builder req = XLGroupChatRpc.RecallGroupChatMessageReq.newBuilder();
                    req.setGroupId(dialogId);
                    req.setMsgId(msgId);
                    rpcRequest = req.build();
                } else {
                    XLPrivateChatRpc.RecallPrivateChatMessageReq.Builder req = XLPrivateChatRpc.RecallPrivateChatMessageReq.newBuilder();
                    req.setDestId(dialogId);
                    req.setMsgId(msgId);
                    rpcRequest = req.build();
                }
                SocketManager.getInstance().sendRequestMessage(rpcRequest, new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response.errorCode);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Keeps at most the first nine keys. Null, empty and shorter lists are returned unchanged, as
     * the same object. A list of 9 or more gets a new list; for example, 12 keys give keys 0 to 8.
     */
    public List<String> trimAvatarKeys(List<String> avatarKeyList) {
        List<String> filteredList = avatarKeyList;
        if (avatarKeyList != null && !avatarKeyList.isEmpty()) {
            if (avatarKeyList.size() < 9) {
                return filteredList;
            } else {
                filteredList = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    filteredList.add(avatarKeyList.get(i));
                }
            }
        }
        return filteredList;
    }

    /**
     * Builds a key from which avatar files exist now. Existing keys are appended as-is, and
     * missing or empty ones as "null"; the result is then digested and prefixed with the group id.
     * For example, keys a and b with only a present hash "anull" into "<groupId>_<digest>". The
     * key changes once b's file appears, which triggers a new image.
     */
    public String buildGroupAvatarKey(long groupId, List<String> srcAvatarKeyList) {
        String groupAvatarKey = "";
        if (srcAvatarKeyList == null || srcAvatarKeyList.isEmpty()) {
            return groupAvatarKey;
        }
        if (srcAvatarKeyList.size() > 9) {
            srcAvatarKeyList = trimAvatarKeys(srcAvatarKeyList);
        }
        int count = srcAvatarKeyList.size();
        StringBuffer existsBufferKey = new StringBuffer();
        for (int i = 0; i < count && i < 9; i++) {
            String key = srcAvatarKeyList.get(i);
            if (!TextUtils.isEmpty(key)) {
                if (FilePathManager.getInstance().fileExists(key)) {
                    existsBufferKey.append(key);
                } else {
                    existsBufferKey.append("null");
                }
            } else {
                existsBufferKey.append("null");
            }
        }
        String existsAvatarKeyText = existsBufferKey.toString();
        if (!TextUtils.isEmpty(existsAvatarKeyText)) {
            groupAvatarKey = groupId + "_" + CryptoUtils.digest(existsAvatarKeyText);
        }
        return groupAvatarKey;
    }

    /**
     * Returns an empty string when the list gives no key or when the image cannot be drawn or
     * saved.
     */
    public String buildGroupAvatar(long groupId, List<String> avatarKeyList) {
        String groupKey = buildGroupAvatarKey(groupId, avatarKeyList);
        if (!TextUtils.isEmpty(groupKey)) {
            groupKey = generateGroupAvatarImage(groupId, avatarKeyList, groupKey);
        }
        return groupKey;
    }

    /**
     * Takes the first nine member avatar keys in the HashMap's iteration order, not member order,
     * and builds or reuses the matching image. When the cached dialog held a different non-empty
     * avatar key, that old file is deleted. memberMap must not be null.
     */
    public String generateGroupAvatar(SGLocalModels.GroupChatDialogDetail detail) {
        HashMap<Long, GroupMember> memberMap = detail.memberMap;
        List<String> netAvatarList = new ArrayList<>();
        Collection<GroupMember> values = memberMap.values();
        Iterator<GroupMember> iterator = values.iterator();
        while (iterator.hasNext() && netAvatarList.size() < 9) {
            GroupMember member = iterator.next();
            String avatarKey = member.memberSmallAvatarUrl;
            netAvatarList.add(avatarKey);
        }
        String groupKey = buildGroupAvatarKey(detail.dialogId, netAvatarList);
        if (!TextUtils.isEmpty(groupKey)) {
            groupKey = generateGroupAvatarImage(detail.dialogId, netAvatarList, groupKey);
        }
        LDialog dialog = getCachedDialog(detail.dialogId);
        if (!TextUtils.isEmpty(groupKey) && dialog != null && !TextUtils.isEmpty(dialog.smallAvatarUrl)
                && !groupKey.equals(dialog.smallAvatarUrl)) {
            LogUtils.info("===  删除旧群头像 === ", " key " + dialog.smallAvatarUrl);
            FilePathManager.getInstance().deleteFiles(new String[]{dialog.smallAvatarUrl});
        }
        return groupKey;
    }

    /**
     * Reuses the file if the key already exists on disk. Otherwise it draws up to nine avatars on
     * a 510x510 grey canvas and saves it under groupAvatarKey, returning the key, or an empty
     * string if drawing or saving fails.
     */
    public String generateGroupAvatarImage(final long groupId, final List<String> avatarKeyList,
            final String groupAvatarKey) {
        String groupKey = groupAvatarKey;
        FilePathManager fileLoader = FilePathManager.getInstance();
        if (!TextUtils.isEmpty(groupKey) && fileLoader.fileExists(groupKey)) {
            LogUtils.info("====== 生成群头像 ======", "group avatar existed. " + groupKey);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(510, 510, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0xffd6d8dd);
                canvas.save();
                int height = 510;
                int width = 510;
                int count = Math.min(avatarKeyList.size(), 9);
                // Grid shape by count: 1 gives 1x1, 2 gives one row of 2, 3 or 4 give 2x2, 5 or 6
                // give two rows of 3, and 7 to 9 give three rows of 3.
                int rows = count < 3 ? 1 : (count > 6 ? 3 : 2);
                int columns = count == 1 ? 1 : (count > 4 ? 3 : 2);
                // Cell size leaves an 18-pixel gap around each column. For 3 columns (510-72)/3 is
                // 146, and for 2 columns (510-54)/2 is 228, the same size used for a single
                // avatar.
                int avatarSize = columns == 1 ? 228 : (height - 18 * (columns + 1)) / columns;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.outWidth = avatarSize;
                options.outHeight = avatarSize;
                Resources resources = SGApplication.appContext.getResources();
                Bitmap defaultBitmap = ImageDecoder.decodeResource(resources, R.drawable.default_user_icon, options);
                int paddingLeft = 18;
                // 头像之间间隔 18，整体居中
                int paddingTop = (height - (rows * (avatarSize + 18) - 18)) / 2;
                int left = paddingLeft;
                int top = paddingTop;
                int index = 0;
                // The partial row goes on top and is centred; the rest fill full rows from the
                // left edge. For 5 avatars the top row holds 2, starting at x=(510-310)/2=100, and
                // the second row holds 3, starting at x=18.
                int firstRoundCount = count % columns;
                firstRoundCount = firstRoundCount == 0 ? columns : firstRoundCount;
                left = (width - (firstRoundCount * (avatarSize + 18) - 18)) / 2;
                for (int i = 0; i < firstRoundCount; i++) {
                    if (index < avatarKeyList.size()) {
                        // Missing or undecodable avatars come back as defaultBitmap, which is
                        // never recycled here because later cells may draw it again.
                        Bitmap cacheBitmap = decodeAvatar(avatarKeyList.get(index), options, defaultBitmap);
                        Rect rect = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
                        Rect rect1 = new Rect(left, top, left + avatarSize, top + avatarSize);
                        canvas.drawBitmap(cacheBitmap, rect, rect1, null);
                        canvas.save();
                        left += (avatarSize + 18);
                        index++;
                        if (cacheBitmap != defaultBitmap) {
                            cacheBitmap.recycle();
                        }
                    }
                }
                for (int i = 1; i < rows; i++) {
                    top = paddingTop + (i * (avatarSize + 18));
                    for (int j = 0; j < columns; j++) {
                        left = paddingLeft + (j * (avatarSize + 18));
                        // Positions continue after the top row. With count capped at nine, every
                        // index stays below the number of keys drawn.
                        int position = (i - 1) * columns + firstRoundCount + j;
                        Bitmap cacheBitmap = decodeAvatar(avatarKeyList.get(position), options, defaultBitmap);
                        Rect rect = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
                        Rect rect1 = new Rect(left, top, left + avatarSize, top + avatarSize);
                        canvas.drawBitmap(cacheBitmap, rect, rect1, null);
                        canvas.save();
                        if (cacheBitmap != defaultBitmap) {
                            cacheBitmap.recycle();
                        }
                    }
                }
                // The shared default icon is recycled only after every cell has been drawn.
                defaultBitmap.recycle();
                canvas.save(Canvas.ALL_SAVE_FLAG);
            } catch (Exception e) {
                LogUtils.error("====== 生成群头像 ======", "generate group avatar. ", e);
            }
            // A failed draw still saves the partly drawn bitmap, as long as one was created; only
            // a null bitmap or a failed save empties the key.
            if (bitmap == null || !fileLoader.saveBitmap(bitmap, groupId, groupKey)) {
                groupKey = "";
            } else {
                LogUtils.info("====== 生成群头像 ======", "group avatar saved. " + groupKey);
            }
        }
        return groupKey;
    }

    /**
     * Any decode failure, or a missing file, falls back to the given default bitmap, so the caller
     * always gets a drawable image.
     */
    private Bitmap decodeAvatar(String avatarKey, BitmapFactory.Options options, Bitmap defaultBitmap) {
        Bitmap bitmap = null;
        if (FilePathManager.getInstance().fileExists(avatarKey)) {
            try {
                bitmap = ImageDecoder.decodeFile(FilePathManager.getInstance().getFilePath(avatarKey), options);
            } catch (Exception ex) {
            }
        }
        if (bitmap == null) {
            bitmap = defaultBitmap;
        }
        return bitmap;
    }

    /**
     * Blocks until every missing avatar has been downloaded, then builds the group avatar. The
     * downloads run on the single executor thread, so calling this from a task on that executor
     * would wait on work queued behind itself.
     */
    public String downloadGroupAvatars(final long groupId, List<String> srcAvatarKeyList) {
        String groupKey = "";
        if (srcAvatarKeyList == null || srcAvatarKeyList.isEmpty()) {
            return groupKey;
        }
        if (srcAvatarKeyList != null && srcAvatarKeyList.size() > 9) {
            srcAvatarKeyList = getInstance().trimAvatarKeys(srcAvatarKeyList);
        }
        List<Future<String>> resultList = new ArrayList<>();
        // Keys already on disk are added in list order and downloaded ones are added afterwards.
        // For example, a, b and c with only b missing give a, c, then b, so the grid order can
        // differ from the input order.
        List<String> avatarResult = new ArrayList<>();
        for (int i = 0; i < srcAvatarKeyList.size(); i++) {
            final String key = srcAvatarKeyList.get(i);
            if (TextUtils.isEmpty(key)) {
                avatarResult.add("");
            } else if (FilePathManager.getInstance().fileExists(key)) {
                avatarResult.add(key);
            } else {
                Future<String> future = submit(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return downloadAvatar();
                    }

                    public String downloadAvatar() throws Exception {
                        String path = null;
                        // The download URL comes from AvatarHelper; the file is saved under the
                        // same path the key resolves to locally.
                        String url = AvatarHelper.getInstance().getAvatarUrl(true, key);
                        LogUtils.info("=== 下载头像 === ", "开始 url : " + url);
                        String saveFilePath = FilePathManager.getInstance().getFilePath(key);
                        Request request = new Request.Builder().url(url).build();
                        InputStream is = null;
                        byte[] buf = new byte[1024];
                        int len = 0;
                        FileOutputStream fos = null;
                        Call call = newCall(request);
                        try {
                            Response response = call.execute();
                            if (!response.isSuccessful()) {
                                response.close();
                                throw new IOException("HTTP " + response.code());
                            }
                            // The download is written to a "_temp" file and renamed at the end, so
                            // an incomplete download is never found at the final path.
                            File file = new File(saveFilePath + "_temp");
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file, false);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            boolean renameSuccess = file.renameTo(new File(saveFilePath));
                            LogUtils.info("=== 下载头像 === ", " 完成 是否成功 " + renameSuccess + " 路径 " + saveFilePath);
                            // Only a successful rename returns the key; any failure returns null,
                            // which is recorded as an empty slot.
                            path = renameSuccess ? key : null;
                        } catch (Exception e) {
                            LogUtils.info("=== 下载头像 === ", " 失败 " + e.getMessage());
                            e.printStackTrace();
                            FileUtils.deleteFile(saveFilePath);
                            call.cancel();
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return path;
                    }
                });
                resultList.add(future);
            }
        }
        for (Future<String> fs : resultList) {
            LogUtils.info("线程执行结果 数量 ", "" + resultList.size());
            try {
                // An empty or null future result, or a failure while waiting, adds an empty
                // string, which buildGroupAvatarKey then counts as a "null" slot.
                if (!TextUtils.isEmpty(fs.get())) {
                    avatarResult.add(fs.get());
                } else {
                    avatarResult.add("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                avatarResult.add("");
            }
        }
        groupKey = buildGroupAvatar(groupId, avatarResult);
        return groupKey;
    }

    /**
     * Refills the existing list in place, so lists already returned by getBankCards show the new
     * cards.
     */
    public void setBankCards(List<RedPacketNetworkResponse.BankCardVO> list) {
        if (bankCards == null) {
            bankCards = new ArrayList<>();
        }
        bankCards.clear();
        bankCards.addAll(list);
    }

    public List<RedPacketNetworkResponse.BankCardVO> getBankCards() {
        if (bankCards == null) {
            bankCards = new ArrayList<>(1);
        }
        return bankCards;
    }

    /**
     * Removal uses the card's equals; it returns false when no equal card is cached.
     */
    public boolean removeBankCard(RedPacketNetworkResponse.BankCardVO card) {
        return bankCards != null && bankCards.remove(card);
    }

    /**
     * Returns the live map, so callers change the cache directly.
     */
    public HashMap<String, List<GifImgBean>> getGifLabelCache() {
        return gifCache;
    }

    /**
     * Requests every group contact in one page, with page 0 and the largest page size. On success
     * it replaces the stored table wholesale and emits true; any error code emits false and leaves
     * the table as it was. Each subscription sends a new request, on an io thread.
     */
    public Observable<Boolean> loadGroupContacts() {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                XLContactRpc.GetGroupContactListReq.Builder req = XLContactRpc.GetGroupContactListReq.newBuilder();
                req.setPageSize(Integer.MAX_VALUE);
                req.setPageNo(0);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response.errorCode == 0) {
                            XLContactRpc.GetGroupContactListResp resp = (XLContactRpc.GetGroupContactListResp) response.response;
                            ArrayList<XLContactRpc.GroupContact> originalList = new ArrayList<>();
                            originalList.addAll(resp.getGroupContactList());
                            // The stored contacts are cleared only after the response is
                            // converted, so a conversion failure leaves the old table intact.
                            ArrayList<GroupContact> contactList = SGRPC.toGroupContactList(originalList);
                            DbOperationCenter.getInstance().clearGroupContacts();
                            DbOperationCenter.getInstance().saveGroupContacts(contactList);
                            e.onNext(true);
                        } else {
                            e.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

}
