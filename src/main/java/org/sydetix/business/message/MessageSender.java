/*
 * Sends outgoing chat messages. Each public send method builds an LMessage through MessageBuilder
 * and passes it to sendMessage, which updates the dialog's top-message preview, saves the message,
 * posts it on EventBus and, once the dialog has an AES key and IV, hands it to dispatchMessage.
 * dispatchMessage feeds one shared Flowable chain whose emitter is kept in messageEmitter. On a
 * single shared thread, MediaProcessor copies, compresses, encrypts and uploads any media, and
 * ServerSendSubscriber encrypts the text fields and sends a protobuf request through
 * SocketManager. Send progress lives in sendState: markMessageFailed sets 2, which blocks the
 * request, and a successful reply sets 1 together with the server's id and time.
 */
package org.sydetix.business.message;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.dialogsync.DialogMessageHandler;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.game.api.GameApi;
import org.sydetix.dao.shareauth.model.ShareGame;
import org.sydetix.dao.shareauth.model.ShareImage;
import org.sydetix.dao.shareauth.model.SharePage;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.MessageFactory;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.protobuf.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. Every sender method ends in sendMessage, and all dispatched messages
 * share one processing chain reached through messageEmitter, so media work and request building
 * happen one message at a time, in dispatch order.
 */
public class MessageSender {

    /**
     * Emitter of the live processing chain. It is set inside the Flowable.create callback, and it
     * is read and replaced only from dispatchMessage, under that method's lock. It is null until
     * the first dispatch.
     */
    private FlowableEmitter<LMessage> messageEmitter;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private MessageSender() {

    }

    // one emitter feeds the media processing and server sending pipeline
    private void subscribeMessage(final LMessage lMessage) {
        // Flowable.create runs its callback synchronously on subscribe, so messageEmitter already
        // holds the new emitter and the first message is already queued when subscribe returns.
        // BUFFER keeps every message emitted before the single-thread stage catches up.
        // observeOn(Schedulers.single()) runs MediaProcessor and ServerSendSubscriber on one
        // thread, so two messages are never processed at once.
        Flowable.create(new FlowableOnSubscribe<LMessage>() {
            @Override
            public void subscribe(FlowableEmitter<LMessage> e) throws Exception {
                // The emitter is stored before onNext, so later dispatchMessage calls push
                // straight into this chain instead of building another.
                messageEmitter = e;
                e.onNext(lMessage);
            }
        }, BackpressureStrategy.BUFFER)
                .observeOn(Schedulers.single())
                .map(new MediaProcessor())
                .subscribe(new ServerSendSubscriber());
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, and JVM class
     * initialization makes that happen once even when callers race.
     */
    public static MessageSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Splits msgText with MediaFileCache.splitTextForSending and sends the first part at once. The
     * remaining parts follow on a 100 ms timer. An empty split result sends nothing. Only the
     * first part carries atList; later parts are plain text messages to the same destUin.
     */
    public void sendText(long destUin, String msgText, ArrayList<Long> atList) {
        ArrayList<String> msgTxtList = MediaFileCache.splitTextForSending(msgText);
        int msgTxtListSize = msgTxtList.size();
        if (!msgTxtList.isEmpty()) {
            LMessage lMessage = MessageBuilder.createTextMessage(destUin, msgTxtList.get(0));
            // A null atList is allowed here. The mentions are appended to the message's existing
            // atList, which must already be a list.
            if (atList != null) {
                lMessage.atList.addAll(atList);
            }
            sendMessage(lMessage);

            if (msgTxtListSize > 1) {
                // Worked case with three parts: part 0 has already gone out. The interval, which
                // runs on the computation scheduler by default, sends part 1 at 100 ms and part 2
                // at 200 ms. At 300 ms it finds index 3 equal to the size and disposes itself. The
                // tick value is ignored; progress is tracked only through index.
                Observable.interval(100, 100, TimeUnit.MILLISECONDS).subscribe(new ConsumerObserver() {

                    Disposable disposable;
                    // Starts at 1 because part 0 was sent before the timer started.
                    int index = 1;

                    @Override
                    public void onNext(Object o) {
                        sendNextPart((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable s) {
                        disposable = s;
                    }

                    public void sendNextPart(Long aLong) {
                        if (index < msgTxtListSize) {
                            LMessage tmpMsg = MessageBuilder.createTextMessage(destUin, msgTxtList.get(index));
                            sendMessage(tmpMsg);
                            index++;
                        } else {
                            // Disposing through the handle captured in onSubscribe is the only
                            // thing that stops the timer. Without it, the interval would keep
                            // ticking after the last part.
                            disposable.dispose();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only builds the message. Compressing the image into thumbnail and original copies, and
     * uploading both, happen later in MediaProcessor on the sending thread.
     */
    public void sendImage(long destUin, String imgPath) {
        sendMessage(MessageBuilder.createImageMessage(destUin, imgPath, false));
    }

    /**
     * The copy into this dialog's file storage and the upload happen later, in MediaProcessor's
     * File branch, where a failed local copy fails the message.
     */
    public void sendFile(long destUin, SGMediaObject.File fileObj) {
        sendMessage(MessageBuilder.createFileMessage(destUin, fileObj));

    }

    /**
     * Picks how to send a stored expression. An encrypted one is decrypted to a sibling file and
     * sent as an image. One with no local file is sent as a third-party image built from its
     * thumbnailUrl. Any other is sent as an image straight from localPath.
     */
    public void sendExpression(long destUin, Expression expression) {
        String path;
        if (!TextUtils.isEmpty(expression.encryptKey)) {
            File file = new File(expression.localPath);
            // Example: a localPath of /data/e1 is decrypted to /data/e1_dt, and that decrypted
            // copy, not the stored file, becomes the image path.
            File fileFormate = new File(expression.localPath + "_dt");
            // An earlier decrypted copy is removed first, so decrypt writes a fresh file.
            if (fileFormate.exists()) {
                fileFormate.delete();
            }
            IsaacCipher.decrypt(expression.encryptKey, file, fileFormate);
            path = fileFormate.getPath();
        } else {
            if (TextUtils.isEmpty(expression.localPath)) {
                // ThirdImg media is parsed from the thumbnail URL, and the method returns early so
                // sendImage is not also called with an empty path.
                SGMediaObject.ThirdImg thirdImg = (SGMediaObject.ThirdImg) SGMediaRegistry.getInstance().parseMedia(SGMediaObject.ThirdImg.constructor, expression.thumbnailUrl, false);
                sendThirdImage(destUin, thirdImg);
                return;
            } else {
                path = expression.localPath;
            }
        }
        sendImage(destUin, path);
    }

    /**
     * MediaProcessor later encrypts the audio file stored under audioObj's key in this dialog and
     * uploads it.
     */
    public void sendAudio(long destUin, SGMediaObject.Audio audioObj) {
        sendMessage(MessageBuilder.createAudioMessage(destUin, audioObj));
    }

    /**
     * MediaProcessor later builds a thumbnail from videoPath, copies the video into the cache and
     * uploads the thumbnail first, then the video.
     */
    public void sendVideo(long destUin, String videoPath, String during) {
        sendMessage(MessageBuilder.createVideoMessage(destUin, videoPath, during));
    }

    /**
     * None of MediaProcessor's constructor checks match Link, so this message goes to the server
     * stage with no file work.
     */
    public void sendLink(long destUin, SGMediaObject.Link linkObj) {
        sendMessage(MessageBuilder.createLinkMessage(destUin, linkObj));
    }

    /**
     * MediaProcessor re-uploads the group avatar under a fresh key, but only when the avatar key
     * names an existing local file.
     */
    public void sendGroupInvitation(long destUin, SGMediaObject.GroupInvitation groupObj) {
        sendMessage(MessageBuilder.createGroupInvitationMessage(destUin, groupObj));
    }

    public void sendContact(long destUin, SGMediaObject.Contact contactObj) {
        sendMessage(MessageBuilder.createContactMessage(destUin, contactObj));
    }

    public void sendGroupGoods(long destUin, SGMediaObject.GroupGoods groupGoods) {
        sendMessage(MessageBuilder.createGroupGoodsMessage(destUin, groupGoods));
    }

    /**
     * MediaProcessor uploads the record's data file and fails the message if that file is missing
     * from this dialog.
     */
    public void sendChatRecord(long destUin, SGMediaObject.ChatRecord chatRecordObj) {
        sendMessage(MessageBuilder.createChatRecordMessage(destUin, chatRecordObj));
    }

    /**
     * MediaProcessor uploads the image named by originalImageKey if a local copy exists; the
     * upload result does not change the send state.
     */
    public void sendGameInvitation(long destUin, SGMediaObject.GameInvitation gameInvitationObj) {
        sendMessage(MessageBuilder.createGameInvitationMessage(destUin, gameInvitationObj));
    }

    public void sendRedPacket(long destUin, SGMediaObject.JrmfRedPacket jrmfRedPacketObj) {
        sendMessage(MessageBuilder.createRedPacketMessage(destUin, jrmfRedPacketObj));
    }

    /**
     * Uses the same splitting and 100 ms timing as sendText, but the first part is sent as a reply
     * that carries the referenced message. Later parts are ordinary text messages with no
     * reference and no mentions.
     */
    public void sendReplyText(long destUin, String msgText, ReferenceDialogMessage referenceMsg, ArrayList<Long> atList) {
        ArrayList<String> msgTxtList = MediaFileCache.splitTextForSending(msgText);
        int msgTxtListSize = msgTxtList.size();
        if (!msgTxtList.isEmpty()) {
            LMessage lMessage = MessageBuilder.createTextMessage(destUin, msgTxtList.get(0));
            // atList and referenceMsg are dereferenced directly, so callers pass both as non-null;
            // an empty list means no mentions.
            lMessage.atList.addAll(atList);
            // Category 2 makes ServerSendSubscriber build a Reply request and copy the referenced
            // message's ids, flags and encrypted contents into it.
            lMessage.msgCategory = 2;
            lMessage.msgIdReferenced = referenceMsg.msgId;
            lMessage.referenceMsg = referenceMsg;
            sendMessage(lMessage);

            if (msgTxtListSize > 1) {
                Observable.interval(100, 100, TimeUnit.MILLISECONDS).subscribe(new ConsumerObserver() {

                    Disposable disposable;
                    int index = 1;

                    @Override
                    public void onNext(Object o) {
                        sendNextPart((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable s) {
                        disposable = s;
                    }

                    public void sendNextPart(Long aLong) {
                        if (index < msgTxtListSize) {
                            LMessage tmpMsg = MessageBuilder.createTextMessage(destUin, msgTxtList.get(index));
                            sendMessage(tmpMsg);
                            index++;
                        } else {
                            disposable.dispose();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a game invitation from the share object, then fetches the game details. The message
     * is created and sent only later, from fillGameInvitation, when the details arrive. Nothing is
     * saved before that.
     */
    public void sendShareGame(final long destUin, final ShareGame mShareObject) {
        final SGMediaObject.GameInvitation mediaObject = new SGMediaObject.GameInvitation();
        mediaObject.roomToken = mShareObject.roomToken;
        mediaObject.roomId = mShareObject.roomId;
        mediaObject.inviteIconUrl = mShareObject.inviteIconUrl;
        mediaObject.inviteTitle = mShareObject.inviteTitle;
        mediaObject.inviteDesc = mShareObject.inviteDesc;
        Observable<BaseGameBean<GameBean>> observable = GameApi.getGameDetail(mShareObject.getGameId());
        // A null observable ends the method silently: no request, no toast and no message.
        if (observable != null) {
            observable.subscribe(
                    new Consumer<BaseGameBean<GameBean>>() {
                        @Override
                        public void accept(BaseGameBean<GameBean> gameBaseBean) throws Exception {
                            fillGameInvitation(gameBaseBean, mediaObject, mShareObject, destUin);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Transport errors only show a toast; no message is created or saved.
                            Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    /**
     * Completes the invitation from the game details and sends it. A non-zero error code shows the
     * network toast and sends nothing. It runs on whatever thread the game-detail observable
     * delivers on.
     */
    private void fillGameInvitation(BaseGameBean<GameBean> gameBaseBean,
                                    SGMediaObject.GameInvitation mediaObject,
                                    ShareGame mShareObject,
                                    long destUin) {
        if (gameBaseBean.getErrorCode() == 0) {
            GameBean gameBean = gameBaseBean.getData();
            mediaObject.gameId = gameBean.getGameId();
            mediaObject.appId = gameBean.getAppId();
            mediaObject.gameName = gameBean.getGameName();
            mediaObject.iconUrl = gameBean.getIconUrl();
            mediaObject.androidGamePackageName = gameBean.getAndroidGamePackageName();
            mediaObject.iOSGamePackageName = gameBean.getiOSGamePackageName();
            mediaObject.androidSchemaUrl = gameBean.getAndroidSchemaUrl();
            mediaObject.iOSSchemaUrl = gameBean.getiOSSchemaUrl();
            // Download URLs from the share object take priority over the game's own. Example: an
            // empty androidWebDownloadUrl on the share falls back to gameBean's value, while a
            // non-empty one is kept.
            if (!TextUtils.isEmpty(mShareObject.androidWebDownloadUrl)) {
                mediaObject.androidWebDownloadUrl = mShareObject.androidWebDownloadUrl;
            } else {
                mediaObject.androidWebDownloadUrl = gameBean.getAndroidWebDownloadUrl();
            }
            if (!TextUtils.isEmpty(mShareObject.iOSWebDownloadUrl)) {
                mediaObject.iOSWebDownloadUrl = mShareObject.iOSWebDownloadUrl;
            } else {
                mediaObject.iOSWebDownloadUrl = gameBean.getiOSWebDownloadUrl();
            }
            mediaObject.androidApkDownloadUrl = gameBean.getAndroidApkDownloadUrl();
            mediaObject.androidApkDownloadMode = gameBean.getAndroidApkDownloadMode();
            mediaObject.inviterUin = UserManager.getInstance().getCurrentUin();
            // inviterName becomes an empty string when no user config is loaded.
            mediaObject.inviterName = UserManager.getInstance().getUserConfig() != null ?
                    UserManager.getInstance().getUserConfig().nickName : "";
            mediaObject.gameDescription = gameBean.getGameDescription();
            // A fresh image key and encryption key are generated for each invitation.
            // MediaProcessor's GameInvitation branch later looks for a local file under
            // originalImageKey and uploads it if one exists.
            mediaObject.originalImageKey = AvatarHelper.getInstance().generateKey();
            mediaObject.encryptKey = IsaacCipher.KeyGenerator.generateKey();
            mediaObject.disclaimer = gameBean.disclaimer;
            mediaObject.lastUpdateTime = gameBean.lastUpdateTime;
            mediaObject.developerInformation = gameBean.developerInformation;
            // Raw image bytes take priority and are written as a JPEG under the cache name of
            // originalImageKey. Otherwise inviteIconUrl is used only if it names an existing local
            // file, which is copied into the cache with encryptKey. With neither, no image is
            // stored.
            if ((mShareObject.imageBytes != null) && (mShareObject.imageBytes.length > 0)) {
                String srcPath = FilePathManager.getInstance().getDirPath(destUin, 0)
                        + MediaFileCache.toCacheKey(mediaObject.originalImageKey);
                MediaFileCache.saveBytesAsJpeg(mShareObject.imageBytes, srcPath);
            } else {
                if (!TextUtils.isEmpty(mediaObject.inviteIconUrl)
                        && FileUtils.exists(mediaObject.inviteIconUrl)) {
                    MediaFileCache.saveFileToCache(
                            destUin,
                            mediaObject.originalImageKey,
                            mediaObject.inviteIconUrl,
                            mediaObject.encryptKey
                    );
                }
            }
            sendMessage(MessageBuilder.createGameInvitationMessageAlt(destUin, mediaObject));
        } else {
            Toast.makeText(
                    SGApplication.appContext,
                    LocaleController.getString("NetworkError", R.string.NetworkError),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Sends a shared image. Bytes, if present, are written as a JPEG to a timestamped cache path.
     * Otherwise imageInfo.imageUrl is used as the path. With neither, the method returns and
     * nothing is sent.
     */
    public void sendShareImage(long destUin, ShareImage imgObj) {
        // The millisecond timestamp in the name gives each share its own cache file.
        String filePath = FilePathManager.getInstance().getCachePath(true, "image" + System.currentTimeMillis());
        if ((imgObj.imageBytes != null) && (imgObj.imageBytes.length > 0)) {
            MediaFileCache.saveBytesAsJpeg(imgObj.imageBytes, filePath);
        } else {
            if (!TextUtils.isEmpty(imgObj.imageInfo.imageUrl)) {
                filePath = imgObj.imageInfo.imageUrl;
            } else {
                return;
            }
        }
        // In the bytes case filePath is the cache file written above. ServerSendSubscriber removes
        // such a file after the server accepts a ShareImage message whose path lies under the
        // cache dir.
        sendMessage(MessageBuilder.createImageMessage(destUin, filePath, true));
    }

    public void sendShareText(long destUin, SGMediaObject.ShareText shareTextObject) {
        sendMessage(MessageBuilder.createShareTextMessage(destUin, shareTextObject));
    }

    public void sendSharePage(long destUin, SharePage pageObj) {

    }

    /**
     * Deletes the message from the local DB, and its file records too when it has media, then
     * refreshes the dialog's top message and hands over to replaceMessage. Both steps run on io
     * threads, so the caller returns at once.
     */
    public void recallMessage(final LMessage msg) {

       Observable.just(msg)
                .subscribeOn(Schedulers.io())
                .map(new Function<LMessage, LMessage>() {
                    @Override
                    public LMessage apply(LMessage lMessage) throws Exception {
                        DbOperationCenter.getInstance().deleteMessageByLocalId(lMessage.localId);
                        if (lMessage.mediaFlag) {
                            DbOperationCenter.getInstance().deleteFilesByMessage(lMessage.localId);
                        }
                        // The refresh comes after the delete so the preview no longer points at
                        // the removed row.
                        DialogManager.getInstance().refreshTopMessage(lMessage.dialogId);
                        return lMessage;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<LMessage>() {
                    @Override
                    public void accept(LMessage lMessage) throws Exception {
                        replaceMessage(lMessage, msg);
                    }
                });
    }

    /**
     * Asks the server to delete oldMsg and posts action code 4 for it. It then resends a text copy
     * built from newMsg's destUin and content, with nearly every field taken from oldMsg. msgId,
     * msgSendTime and sendState are not copied, so the copy keeps the values createTextMessage
     * gave it.
     */
    private void replaceMessage(LMessage oldMsg, LMessage newMsg) {
        Message message;
        // dialog ids above this value belong to group chats
        if (oldMsg.dialogId > 10000000000L) {
            // Group deletes name the group by dialogId; private deletes name the peer by dialogId,
            // passed as destId.
            final XLGroupChatRpc.DeleteGroupChatMessageReq.Builder deleteBuilder = XLGroupChatRpc.DeleteGroupChatMessageReq.newBuilder();
            deleteBuilder.setGroupId(oldMsg.dialogId);
            deleteBuilder.setMsgId(oldMsg.msgId);
            message = deleteBuilder.build();
        } else {
            final XLPrivateChatRpc.DeletePrivateChatMessageReq.Builder deleteBuilder = XLPrivateChatRpc.DeletePrivateChatMessageReq.newBuilder();
            deleteBuilder.setMsgId(oldMsg.msgId);
            deleteBuilder.setDestId(oldMsg.dialogId);
            message = deleteBuilder.build();
        }

        // The null callback means the delete's outcome is never checked, and the resend below goes
        // ahead regardless.
        SocketManager.getInstance().sendRequestMessage(message, null);
        EventBus.getDefault().post(new DialogActionSignal(oldMsg.dialogId, 4, oldMsg));

        LMessage tmp = MessageBuilder.createTextMessage(newMsg.destUin, newMsg.msgPostContent);

        tmp.dialogId = oldMsg.dialogId;
        // Reusing oldMsg's localId means sendMessage saves the copy under the id recallMessage
        // just deleted, and the dialog's topMsgLocalId points at it again.
        tmp.localId = oldMsg.localId;
        tmp.associateId = oldMsg.associateId;
        tmp.srcUin = oldMsg.srcUin;
        tmp.destUin = oldMsg.destUin;
        tmp.isOut = oldMsg.isOut;
        tmp.senderCategory = oldMsg.senderCategory;
        tmp.msgCategory = oldMsg.msgCategory;
        tmp.msgPreContent = oldMsg.msgPreContent;
        tmp.msgPostContent = oldMsg.msgPostContent;
        tmp.mediaFlag = oldMsg.mediaFlag;
        tmp.uploadFlag = oldMsg.uploadFlag;
        tmp.mediaConstructor = oldMsg.mediaConstructor;
        tmp.mediaAttribute = oldMsg.mediaAttribute;
        tmp.atFlag = oldMsg.atFlag;
        tmp.replyFlag = oldMsg.replyFlag;
        tmp.referenceFlag = oldMsg.referenceFlag;
        tmp.msgIdReferenced = oldMsg.msgIdReferenced;
        tmp.atList = oldMsg.atList;
        tmp.filePath = oldMsg.filePath;
        tmp.isForward = oldMsg.isForward;
        tmp.associateDialogId = oldMsg.associateDialogId;
        tmp.referenceMsg = oldMsg.referenceMsg;
        // The copy then takes the full sendMessage path, including media processing when its
        // copied mediaConstructor is non-zero.
        tmp.isResend = true;

        sendMessage(tmp);
    }

    /**
     * Rebuilds each source message as a new message to destUin, choosing the branch from
     * AvatarLoader.getDisplayType of its constructor. Display types with no branch are dropped,
     * and an empty result sends nothing. The rebuilt messages go out through sendMessages in
     * source order.
     */
    public void forwardMessages(long destUin, ArrayList<LMessage> forwardMessageArr) {
        ArrayList<LMessage> forwardMsgList = new ArrayList<>();
        for (int i = 0; i < forwardMessageArr.size(); i++) {
            int mediaType = AvatarLoader.getDisplayType(forwardMessageArr.get(i).mediaConstructor);
            if (100 == mediaType) {
                // Text is resent as a new text message that carries only msgPostContent;
                // msgPreContent and mentions are not carried over.
                LMessage tmp = MessageBuilder.createTextMessage(destUin, forwardMessageArr.get(i).msgPostContent);
                forwardMsgList.add(tmp);
            } else if (200 == mediaType) {
                SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                // The image, video, file and chat-record branches start from an empty text message
                // and turn it into a media message with mediaFlag, uploadFlag and isForward set.
                // isForward routes it into MediaProcessor's forward path, which finds the source
                // files through associateDialogId.
                LMessage tmp = MessageBuilder.createTextMessage(destUin, "");
                tmp.mediaFlag = true;
                tmp.uploadFlag = true;
                tmp.mediaConstructor = image.getConstructor();
                tmp.mediaAttribute = image.toJSONString();
                tmp.isForward = true;
                LMessage oriMsg = forwardMessageArr.get(i);
                tmp.associateDialogId = oriMsg.dialogId;
                // The collection case applies only when the original came from the collection and
                // its sendState is 0. filePath then points at the key-only path that
                // MediaProcessor also uses as its collection source.
                tmp.isFromCollection = oriMsg.isFromCollection && oriMsg.sendState == 0;
                if ( tmp.isFromCollection) {
                    tmp.filePath = FilePathManager.getInstance().getFilePath(1, image.thumbnailObjectKey);
                }
                forwardMsgList.add(tmp);
            } else if (400 == mediaType) {
                SGMediaObject.Video video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createTextMessage(destUin, "");
                tmp.mediaFlag = true;
                tmp.uploadFlag = true;
                tmp.mediaConstructor = SGMediaObject.Video.constructor;
                tmp.mediaAttribute = video.toJSONString();
                tmp.isForward = true;
                LMessage oriMsg = forwardMessageArr.get(i);
                tmp.associateDialogId = oriMsg.dialogId;
                tmp.isFromCollection = oriMsg.isFromCollection && oriMsg.sendState == 0;
                if (tmp.isFromCollection) {
                    tmp.filePath = FilePathManager.getInstance().getFilePath(1, video.thumbnailObjectKey);
                }
                forwardMsgList.add(tmp);
            } else if (1000 == mediaType) {
                SGMediaObject.Link link = (SGMediaObject.Link) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                // Link, contact, share-text, third-image, robot card and goods types are rebuilt
                // through their own MessageBuilder creators without isForward, so they skip the
                // forward copy path.
                LMessage tmp = MessageBuilder.createLinkMessage(destUin, link);
                forwardMsgList.add(tmp);
            } else if (700 == mediaType) {
                SGMediaObject.Contact contact = (SGMediaObject.Contact) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createContactMessage(destUin, contact);
                forwardMsgList.add(tmp);
            } else if (103 == mediaType) {
                SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createShareTextMessage(destUin, shareText);
                forwardMsgList.add(tmp);
            } else if (1300 == mediaType) {
                SGMediaObject.GameInvitation gameInvitation = (SGMediaObject.GameInvitation) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createGameInvitationMessage(destUin, gameInvitation);
                LMessage oriMsg = forwardMessageArr.get(i);
                // Game invitations keep the collection flag but are not marked isForward.
                tmp.isFromCollection = oriMsg.isFromCollection && oriMsg.sendState == 0;
                forwardMsgList.add(tmp);
            } else if (600 == mediaType) {
                SGMediaObject.File document = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                // fromOtherApp is set on the parsed file object before it is re-serialized, so the
                // forwarded attribute carries it.
                document.fromOtherApp = true;
                LMessage tmp = MessageBuilder.createTextMessage(destUin, "");
                tmp.mediaFlag = true;
                tmp.uploadFlag = true;
                tmp.mediaConstructor = SGMediaObject.File.constructor;
                tmp.mediaAttribute = document.toJSONString();
                tmp.isForward = true;
                LMessage oriMsg = forwardMessageArr.get(i);
                tmp.associateDialogId = oriMsg.dialogId;
                tmp.isFromCollection = oriMsg.isFromCollection && oriMsg.sendState == 0;
                if (tmp.isFromCollection) {
                    tmp.filePath = FilePathManager.getInstance().getFilePath(1, document.fileKey);
                }
                forwardMsgList.add(tmp);
            } else if (206 == mediaType) {
                SGMediaObject.ThirdImg thirdImg = (SGMediaObject.ThirdImg) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createThirdImgMessage(destUin, thirdImg);
                forwardMsgList.add(tmp);
            } else if (1360 == mediaType) {
                SGMediaObject.RobotShareImage robotShareImage = (SGMediaObject.RobotShareImage) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createRobotShareImageMessage(destUin, robotShareImage);
                forwardMsgList.add(tmp);
            } else if (1950 == mediaType) {
                SGMediaObject.ChatRecord chatRecord = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                // Chat records neither copy isFromCollection nor set filePath. MediaProcessor
                // reads the record file through associateDialogId instead.
                LMessage tmp = MessageBuilder.createTextMessage(destUin, "");
                tmp.mediaFlag = true;
                tmp.uploadFlag = true;
                tmp.mediaConstructor = SGMediaObject.ChatRecord.constructor;
                tmp.mediaAttribute = chatRecord.toJSONString();
                tmp.isForward = true;
                tmp.associateDialogId = forwardMessageArr.get(i).dialogId;
                forwardMsgList.add(tmp);
            } else if (1350 == mediaType) {
                SGMediaObject.RobotReplyCard robotReplyCard = (SGMediaObject.RobotReplyCard) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createMediaMessage(destUin, robotReplyCard);
                forwardMsgList.add(tmp);
            } else if (1370 == mediaType) {
                SGMediaObject.RobotShareCard robotShareCard = (SGMediaObject.RobotShareCard) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createMediaMessage(destUin, robotShareCard);
                forwardMsgList.add(tmp);
            } else if (1375 == mediaType) {
                SGMediaObject.RobotShareCardWithH5 robotShareCardWithH5 = (SGMediaObject.RobotShareCardWithH5) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createMediaMessage(destUin, robotShareCardWithH5);
                forwardMsgList.add(tmp);
            } else if (1380 == mediaType) {
                SGMediaObject.RobotShareCombatCard robotShareCombatCard = (SGMediaObject.RobotShareCombatCard) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createMediaMessage(destUin, robotShareCombatCard);
                forwardMsgList.add(tmp);
            } else if (11211 == mediaType) {
                SGMediaObject.GroupGoods groupGoods = (SGMediaObject.GroupGoods) SGMediaRegistry.getInstance().parseMedia(forwardMessageArr.get(i).mediaConstructor, forwardMessageArr.get(i).mediaAttribute, false);
                LMessage tmp = MessageBuilder.createGroupGoodsMessage(destUin, groupGoods);
                forwardMsgList.add(tmp);
            }
        }
        if (forwardMsgList.size() > 0) {
            sendMessages(forwardMsgList);
        }
    }

    /**
     * MediaProcessor's GifImage branch copies the file into this dialog's cache unchanged and
     * uploads it.
     */
    public void sendGif(long destUin, GifImgBean bean) {
        sendMessage(MessageBuilder.createGifMessage(destUin, bean));
    }

    /**
     * Also reached from sendExpression for expressions that have no local file.
     */
    public void sendThirdImage(long destUin, SGMediaObject.ThirdImg thirdImg) {
        sendMessage(MessageBuilder.createThirdImgMessage(destUin, thirdImg));
    }

    /**
     * The collection item is converted to an LMessage and sent through forwardMessages, so it
     * follows the same display-type branches and collection-path rules as a forward.
     */
    public void sendCollection(long destUin, Collection collection) {
        ArrayList<LMessage> list = new ArrayList<>();
        list.add(CollectionHelper.convertToMessage(collection));
        forwardMessages(destUin, list);
    }

    /**
     * Records the message locally before any network work: it updates the dialog preview, saves
     * the message, posts action code 1, and only then dispatches. If the dialog has no AES key or
     * IV yet, the key is requested first, and the message then either dispatches or is marked
     * failed.
     */
    public void sendMessage(LMessage message) {
        //写dialog
        LDialog dialog = DialogManager.getInstance().getDialog(message.dialogId);
        dialog.topMessageSendTime = message.msgSendTime;
        if (message.isOut) {
            dialog.chatFlag = true;
        }
        dialog.topMsgLocalId = message.localId;
        // Outgoing messages show their own sendState in the preview; incoming ones show status 1.
        dialog.topMsgStatus = message.isOut ? message.sendState : 1;
        dialog.topMessageSrcUin = message.srcUin;
        SGLocalModels.MediaInfo senderInfo = DialogManager.getInstance().getUser(message.srcUin);
        // The numeric srcUin stands in as the sender name when no user info is cached.
        dialog.topMessageSrcName = senderInfo == null ? String.valueOf(message.srcUin) : senderInfo.nickName;
        dialog.topMessageIsOut = message.isOut;
        // Category 3 takes the preview's media flag, contents and constructor from referenceMsg,
        // which must then be non-null. In both branches, decryptFailFlag replaces the post content
        // with the localized DecryptMsgFail text.
        if (message.msgCategory == 3) {
            dialog.topMessageMediaFlag = message.referenceMsg.mediaFlag;
            dialog.topMessagePreContent = message.referenceMsg.msgPreContent;
            if (message.decryptFailFlag) {
                dialog.topMessagePostContent = LocaleController.getString("DecryptMsgFail",R.string.DecryptMsgFail);
            } else {
                dialog.topMessagePostContent = message.referenceMsg.msgPostContent;
            }
            dialog.topMessageMediaConstructor = message.referenceMsg.mediaConstructor;
        } else {
            dialog.topMessageMediaFlag = message.mediaFlag;
            dialog.topMessagePreContent = message.msgPreContent;
            if (message.decryptFailFlag) {
                dialog.topMessagePostContent = LocaleController.getString("DecryptMsgFail",R.string.DecryptMsgFail);
            } else {
                dialog.topMessagePostContent = message.msgPostContent;
            }
            dialog.topMessageMediaConstructor = message.mediaConstructor;
        }
        // The dialog is updated before the message is saved and dispatched, so the preview already
        // shows the pending message.
        DialogManager.getInstance().updateDialog(dialog);

        // 保存消息至本地DB
        DbOperationCenter.getInstance().saveMessage(message);

        //发广播 更新对话界面
        EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 1, message));

        // The save above must come before dispatch. MediaProcessor and ServerSendSubscriber later
        // update this row by localId, writing the media attribute, the send state and the server
        // id.
        LogUtils.debug("====== 消息发送 =======", "消息已成功入库 : " + message.localId);

        // Both key and IV are required because ServerSendSubscriber encrypts every text field with
        // them. If either is empty, the dialog key is fetched first.
        if (!TextUtils.isEmpty(dialog.aesIV)  && !TextUtils.isEmpty(dialog.aesKey)) {
            dispatchMessage(message);
        } else {
            // A monitor record keyed by the current time; setEnd later marks when the key request
            // finished.
            final GetMsgRecord record = GetNewMsgMonitor.getInstance().getRecord("SendMsgGetKey_" + System.currentTimeMillis());

            // The key request is tagged SendMsg, and its Integer result is handled on the single
            // scheduler, the same thread the sending chain uses.
            DialogMessageHandler.requestDialogKeyAndDecrypt(dialog.dialogId, "SendMsg", record)
                    .observeOn(Schedulers.single())
                    .subscribe(new CallbackSubscriber(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer ret) throws Exception {
                            record.setEnd();
                            if (ret == -1) { //会话密钥获取失败
                                // On key failure the message is marked failed and never
                                // dispatched. The preview is set to that failed state, and a
                                // DialogActionNotice with code 9 is posted.
                                markMessageFailed(message);
                                dialog.topMessageSendTime = message.msgSendTime;
                                dialog.topMsgStatus = message.sendState;
                                DialogManager.getInstance().updateDialog(dialog);
                                EventBus.getDefault().post(new DialogActionNotice(0L, 9));
                            } else {
                                // Any result other than -1 counts as success. ServerSendSubscriber
                                // re-reads the dialog from DialogManager, so it uses whatever key
                                // is stored there by then.
                                dispatchMessage(message);
                            }
                        }
                    }));
        }

    }

    /**
     * Pushes the message into the live chain, or builds a new chain when there is none or the old
     * one was cancelled. synchronized stops onNext calls from the timer, io and single threads
     * from overlapping, since a reactive emitter needs serial calls, and stops two callers from
     * both building a chain. Example: the first message finds messageEmitter null and subscribes;
     * the next finds it live and queues behind the first.
     */
    private synchronized void dispatchMessage(LMessage lMessage) {
        if (messageEmitter != null && !messageEmitter.isCancelled()) {
            messageEmitter.onNext(lMessage);
        } else {
            // A cancelled emitter is replaced, because subscribeMessage stores the new one before
            // returning.
            subscribeMessage(lMessage);
        }
    }

    /**
     * Each message goes through sendMessage in list order, so messages whose dialog key is already
     * present enter the chain in that order.
     */
    public void sendMessages(ArrayList<LMessage> msgList) {
        for (LMessage lMessage : msgList) {
            sendMessage(lMessage);
        }
    }

    /**
     * Sets sendState 2 on the object and, by localId, in the DB, then posts action code 2. The
     * in-memory change is what makes ServerSendSubscriber skip the message, so MediaProcessor
     * calls this before returning any message it gave up on.
     */
    private void markMessageFailed(LMessage lMessage) {
        lMessage.sendState = 2;
        DbOperationCenter.getInstance().setMessageSendState(lMessage.localId, 2);
        EventBus.getDefault().post(new DialogActionSignal(lMessage.dialogId, 2, lMessage));
    }

    /**
     * Loaded, and the instance built, on the first getInstance call.
     */
    static class SingletonHolder {
        static final MessageSender INSTANCE = new MessageSender();
    }

    /**
     * Map stage of the chain. It does all file work for a message on the single thread and always
     * returns the same message object, marked failed or not.
     */
    private class MediaProcessor implements Function<LMessage, LMessage> {

        @Override
        public LMessage apply(LMessage message) throws Exception {
            return processMedia(message);
        }

        /**
         * Splits into three paths: the forward path (isForward), the fresh-media path (non-zero
         * mediaConstructor, one branch per handled constructor), and a pass-through for
         * constructor 0 or constructors with no branch. Every failure calls markMessageFailed;
         * some branches return at once and others fall through to the shared return.
         */
        public LMessage processMedia(LMessage lMessage) throws Exception {
            try {
                // Forwarded media is copied rather than re-encoded. The thumbnail and original are
                // copied locally from the source dialog, or from the collection, into this dialog.
                // They are then copied or re-uploaded remotely under new keys, and the media
                // attribute is rewritten to those keys.
                if (lMessage.isForward) {
                    LogUtils.debug("====== 消息发送  =======", " 处理转发 文件 : " + lMessage.localId);
                    String srcOriginalAvatarKey = "";
                    String srcThumbnailAvatarKey = "";
                    String destOriginalAvatarKey = "";
                    String destThumbnailAvatarKey = "";
                    String thumbnailFileExt = "";
                    String originalFileExt = "";

                    // A video has a thumbnail key and a video key. A file has only an original
                    // key. A chat record has neither and is handled entirely at the end. Any other
                    // constructor is parsed as Image, or as its GifImage subtype.
                    if (lMessage.mediaConstructor == SGMediaObject.Video.constructor) {
                        SGMediaObject.Video video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        srcThumbnailAvatarKey = video.thumbnailObjectKey;
                        srcOriginalAvatarKey = video.videoObjectKey;
                        thumbnailFileExt = ".jpg";
                        // For video the thumbnail extension is fixed at .jpg. The original's
                        // extension comes from resolveExtension with the video's own extension and
                        // .mp4 supplied.
                        originalFileExt = AvatarLoader.resolveExtension(video.extension, new String[]{".mp4"});
                    } else if (lMessage.mediaConstructor == SGMediaObject.File.constructor) {
                        SGMediaObject.File document = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        srcOriginalAvatarKey = document.fileKey;
                        originalFileExt = AvatarLoader.resolveExtension(document.extension, new String[]{});
                    } else if (lMessage.mediaConstructor != SGMediaObject.ChatRecord.constructor) {
                        SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        srcThumbnailAvatarKey = image.thumbnailObjectKey;
                        srcOriginalAvatarKey = image.originalObjectKey;
                        thumbnailFileExt = AvatarLoader.resolveExtension(image.extension, new String[]{".jpg"});
                        originalFileExt = AvatarLoader.resolveExtension(image.extension, new String[]{".jpg"});
                    }

                    // Skipped when there is no thumbnail key, as for files and chat records.
                    if (!TextUtils.isEmpty(srcThumbnailAvatarKey)) {
                        String srcPath = "";
                        // Collection items are found by key alone; ordinary forwards are found
                        // under the source dialog named by associateDialogId.
                        if ( lMessage.isFromCollection) {
                            srcPath = FilePathManager.getInstance().getFilePath(1, srcThumbnailAvatarKey);
                        } else {
                            srcPath = FilePathManager.getInstance().getFilePath(lMessage.associateDialogId, 1, srcThumbnailAvatarKey);
                        }
                        // The new thumbnail key is newObjectKey plus the extension. The local copy
                        // into this dialog is made first, with an empty encryption key.
                        destThumbnailAvatarKey = AvatarHelper.getInstance().newObjectKey(lMessage) + thumbnailFileExt;
                        boolean isCopyFile = MediaFileCache.copyImageToCache(lMessage.dialogId, destThumbnailAvatarKey, srcPath, "");
                        // If the local copy fails, the partial destination file is deleted and the
                        // message is failed before any remote work.
                        if (!isCopyFile) {
                            String destPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 1, destThumbnailAvatarKey);
                            LogUtils.debug("====== 消息发送  =======", " 处理转发文件 缩略图本地拷贝 失败");
                            FileUtils.deleteFile(destPath);
                            markMessageFailed(lMessage);
                            return lMessage;
                        } else {
                            // Action code 2 is posted as soon as the local thumbnail exists,
                            // before the remote step.
                            EventBus.getDefault().post(new DialogActionSignal(lMessage.dialogId, 2, lMessage));
                        }
                        // copyObject works on object keys. If it returns false and the local
                        // source exists, that file is uploaded under the new key instead. If both
                        // fail, the local copy is deleted and the message fails.
                        boolean copied = AvatarHelper.getInstance().copyObject(srcThumbnailAvatarKey, destThumbnailAvatarKey);
                        if (copied || (FileUtils.exists(srcPath) && AvatarHelper.getInstance().uploadFile(srcPath, destThumbnailAvatarKey))) {
                            LogUtils.debug("====== 消息发送  =======", " 处理转发文件 缩略图处理完成 是否拷贝 : " + copied);
                        } else {
                            String destPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 1, destThumbnailAvatarKey);
                            FileUtils.deleteFile(destPath);
                            markMessageFailed(lMessage);
                            return lMessage;
                        }
                    }

                    // Originals are looked up under directory type 3 for video, 4 for files and 0
                    // for images, from the collection or the source dialog as for thumbnails.
                    // Files get a plain generateKey() key, the others newObjectKey. Whether the
                    // message fails is decided by the remote step below.
                    String srcPath = "";
                    if (lMessage.mediaConstructor == SGMediaObject.Video.constructor) {
                        if ( lMessage.isFromCollection) {
                            srcPath = FilePathManager.getInstance().getFilePath(3, srcOriginalAvatarKey);
                        } else {
                            srcPath = FilePathManager.getInstance().getFilePath(lMessage.associateDialogId, 3, srcOriginalAvatarKey);
                        }
                        destOriginalAvatarKey = AvatarHelper.getInstance().newObjectKey(lMessage) + originalFileExt;
                        MediaFileCache.copyVideoToCache(srcPath, lMessage.dialogId, destOriginalAvatarKey, "");
                    } else if (lMessage.mediaConstructor == SGMediaObject.File.constructor) {
                        if ( lMessage.isFromCollection) {
                            srcPath = FilePathManager.getInstance().getFilePath(4, srcOriginalAvatarKey);
                        } else {
                            srcPath = FilePathManager.getInstance().getFilePath(lMessage.associateDialogId, 4, srcOriginalAvatarKey);
                        }
                        destOriginalAvatarKey = AvatarHelper.getInstance().generateKey() + originalFileExt;
                        MediaFileCache.copyFileToCache(srcPath, lMessage.dialogId, destOriginalAvatarKey, "");
                    } else if (lMessage.mediaConstructor != SGMediaObject.ChatRecord.constructor) {
                        if ( lMessage.isFromCollection) {
                            srcPath = FilePathManager.getInstance().getFilePath(0, srcOriginalAvatarKey);
                        } else {
                            srcPath = FilePathManager.getInstance().getFilePath(lMessage.associateDialogId, 0, srcOriginalAvatarKey);
                        }
                        destOriginalAvatarKey = AvatarHelper.getInstance().newObjectKey(lMessage) + originalFileExt;
                        MediaFileCache.saveFileToCache(lMessage.dialogId, destOriginalAvatarKey, srcPath, "");
                    }

                    // Uses the same copy-then-upload fallback as the thumbnail. Chat records have
                    // no original key and skip this step.
                    if (!TextUtils.isEmpty(srcOriginalAvatarKey)) {
                        boolean copied = AvatarHelper.getInstance().copyObject(srcOriginalAvatarKey, destOriginalAvatarKey);
                        if (copied || (FileUtils.exists(srcPath) && AvatarHelper.getInstance().uploadFile(srcPath, destOriginalAvatarKey))) {
                            LogUtils.debug("====== 消息发送  =======", " 处理转发文件 源文件处理完成  是否拷贝 :  " + copied);
                        } else {
                            markMessageFailed(lMessage);
                            return lMessage;
                        }
                    }

                    // The attribute is re-parsed from the message and rewritten with the
                    // destination keys, persisted, and given a file record. The server request
                    // built later then carries the new keys.
                    if (lMessage.mediaConstructor == SGMediaObject.Video.constructor) {
                        SGMediaObject.Video video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        video.videoObjectKey = destOriginalAvatarKey;
                        video.thumbnailObjectKey = destThumbnailAvatarKey;
                        lMessage.mediaAttribute = video.toJSONString();
                        DbOperationCenter.getInstance().updateMediaAttribute(lMessage);
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toVideoFile(lMessage, video));
                    } else if (lMessage.mediaConstructor == SGMediaObject.File.constructor) {
                        SGMediaObject.File document = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        document.fileKey = destOriginalAvatarKey;
                        lMessage.mediaAttribute = document.toJSONString();
                        DbOperationCenter.getInstance().updateMediaAttribute(lMessage);
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toDocumentFile(lMessage, document));
                    } else if (lMessage.mediaConstructor == SGMediaObject.ChatRecord.constructor) {
                        // For a chat record whose file still exists under the source dialog, the
                        // file is decrypted and parsed to items, and appendToChatRecord produces a
                        // new record whose msgDataFileKey names this dialog's file. Otherwise an
                        // existing file under this dialog is used. With neither, the message
                        // fails.
                        SGMediaObject.ChatRecord chatRecord = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        String fileLocalPath = "";
                        if (chatRecord != null) {
                            String associateFileLocalPath = FilePathManager.getInstance().getFilePath(lMessage.associateDialogId, 12, chatRecord.msgDataFileKey);
                            String localPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 12, chatRecord.msgDataFileKey);

                            if (FileUtils.exists(associateFileLocalPath)) {
                                String desc = AvatarLoader.readDecryptedFile(associateFileLocalPath, chatRecord.encryptKey);
                                ArrayList<SGMediaObject.ChatMsgItem> info = null;

                                // A parse failure only prints the trace; info stays null and is
                                // still passed to appendToChatRecord.
                                try {
                                    info = JSON.parseObject(desc, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                chatRecord = ChatModel.appendToChatRecord(lMessage.destUin, lMessage.associateDialogId, chatRecord, info);
                                lMessage.mediaAttribute = chatRecord.toJSONString();
                                DbOperationCenter.getInstance().updateMediaAttribute(lMessage);

                                // The path comes from the new record's key, not from the localPath
                                // computed before appendToChatRecord.
                                fileLocalPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 12, chatRecord.msgDataFileKey);
                            } else if (FileUtils.exists(localPath)) {
                                fileLocalPath = localPath;
                            } else {
                                LogUtils.debug("====== 消息发送  =======", "聊天记录文件 关联文件已不存在 " + associateFileLocalPath);
                                markMessageFailed(lMessage);
                                return lMessage;
                            }

                            // The file is uploaded under the record's msgDataFileKey, and a failed
                            // upload fails the message.
                            boolean uploaded = AvatarHelper.getInstance().uploadFile(fileLocalPath, chatRecord.msgDataFileKey);
                            if (!uploaded) {
                                LogUtils.debug("====== 消息发送  =======", "聊天记录文件 上传阿里云失败 " + fileLocalPath);
                                markMessageFailed(lMessage);
                                return lMessage;
                            }
                        }

                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toChatRecordFile(lMessage, chatRecord));
                    } else {
                        SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        image.originalObjectKey = destOriginalAvatarKey;
                        image.thumbnailObjectKey = destThumbnailAvatarKey;
                        lMessage.mediaAttribute = image.toJSONString();
                        DbOperationCenter.getInstance().updateMediaAttribute(lMessage);

                        // Gif images keep their subtype after parsing, so their file record is
                        // built through toGifFile.
                        if (image instanceof SGMediaObject.GifImage) {
                            DbOperationCenter.getInstance().saveFile(MediaFileCache.toGifFile(lMessage, (SGMediaObject.GifImage) image));
                        } else {
                            DbOperationCenter.getInstance().saveFile(MediaFileCache.toImageFile(lMessage, image));
                        }
                    }
                    LogUtils.debug("====== 消息发送  =======", " 处理转发文件 本地DB数据更新完成   " + lMessage.localId);
                } else if (lMessage.mediaConstructor != 0) {
                    LogUtils.debug("====== 消息发送  =======", " 多媒体文件消息 : " + lMessage.localId);
                    // For Image and ShareImage, the source is compressed into a thumbnail (true
                    // flag) under type 1 and an original (false flag) under type 0 of this dialog.
                    // Both are named by cache keys and encrypted with image.encryptKey. An empty
                    // filePath skips compression, and the uploads below still run against the
                    // expected paths.
                    if (lMessage.mediaConstructor == SGMediaObject.Image.constructor || lMessage.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                        LogUtils.debug("====== 消息发送  =======", "普通图片  开始生成缩略图和原图 " + lMessage.localId);
                        SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        String thumbDestPath = FilePathManager.getInstance().getDirPath(lMessage.dialogId, 1);
                        if (!TextUtils.isEmpty(lMessage.filePath)) {
                            MediaFileCache.compressImage(lMessage.filePath, thumbDestPath, MediaFileCache.toCacheKey(image.thumbnailObjectKey), image.encryptKey, true);
                        }

                        String originalDestPath = FilePathManager.getInstance().getDirPath(lMessage.dialogId, 0);
                        if (!TextUtils.isEmpty(lMessage.filePath)) {
                            MediaFileCache.compressImage(lMessage.filePath, originalDestPath, MediaFileCache.toCacheKey(image.originalObjectKey), image.encryptKey, false);
                        }

                        LogUtils.debug("====== 消息发送  =======", "普通图片  生成缩略图和原图 完成 " + lMessage.filePath);
                        // The file record is saved before uploading, so the local copy is listed
                        // even when an upload then fails.
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toImageFile(lMessage, image));
                        LogUtils.debug("====== 消息发送  =======", "普通图片  已入库 开始上传阿里云 " + lMessage.localId);

                        // The thumbnail is uploaded first and the original only after it succeeds.
                        // Either failure fails the message and returns.
                        String thumbPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 1, image.thumbnailObjectKey);
                        boolean thumbUploaded = AvatarHelper.getInstance().uploadFile(thumbPath, image.thumbnailObjectKey);
                        if (!thumbUploaded) {
                            LogUtils.debug("====== 消息发送  =======", "缩略图上传阿里云失败 " + thumbPath);
                            markMessageFailed(lMessage);
                            return lMessage;
                        } else {
                            String originalPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 0, image.originalObjectKey);
                            boolean uploaded = AvatarHelper.getInstance().uploadFile(originalPath, image.originalObjectKey);
                            if (!uploaded) {
                                LogUtils.debug("====== 消息发送  =======", "原图上传阿里云失败 " + originalPath);
                                markMessageFailed(lMessage);
                                return lMessage;
                            }
                            LogUtils.debug("====== 消息发送  =======", "图片上传阿里云完成 " + lMessage.localId);
                        }
                    } else if (lMessage.mediaConstructor == SGMediaObject.GifImage.constructor) {
                        LogUtils.debug("====== 消息发送  =======", "gif图 拷贝图片  " + lMessage.localId);
                        // A GIF is copied unchanged, with encryptKey, into this dialog's type 0
                        // cache under originalObjectKey and then uploaded from that path.
                        SGMediaObject.GifImage gifImage = (SGMediaObject.GifImage) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        if (!TextUtils.isEmpty(lMessage.filePath)) {
                            MediaFileCache.saveFileToCache(lMessage.dialogId, gifImage.originalObjectKey, lMessage.filePath, gifImage.encryptKey);
                        }

                        EventBus.getDefault().post(new DialogActionSignal(lMessage.dialogId, 2, lMessage));
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toGifFile(lMessage, gifImage));

                        String gifPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 0, gifImage.originalObjectKey);
                        LogUtils.debug("====== 消息发送  =======", "gif图 拷贝完成 开始上传阿里云 " + gifPath);
                        boolean uploaded = AvatarHelper.getInstance().uploadFile(gifPath, gifImage.originalObjectKey);
                        if (!uploaded) {
                            LogUtils.debug("====== 消息发送  =======", "gif图 上传阿里云失败 " + gifPath);
                            markMessageFailed(lMessage);
                        } else {
                            LogUtils.debug("====== 消息发送  =======", "gif上传阿里云完成 " + lMessage.localId);
                        }
                    } else if (lMessage.mediaConstructor == SGMediaObject.Audio.constructor) { //语音消息

                        LogUtils.debug("====== 消息发送  =======", "语音消息 准备上传阿里云  " + lMessage.localId);
                        SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        // Audio is read from this dialog's type 2 path. encryptFile is given the
                        // same path that is then recorded and uploaded, so both happen after
                        // encryption.
                        String originalPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 2, audio.audioObjectKey);

                        MediaFileCache.encryptFile(originalPath, audio.encryptKey);
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toAudioFile(lMessage, audio));
                        boolean uploaded = AvatarHelper.getInstance().uploadFile(originalPath, audio.audioObjectKey);
                        if (!uploaded) {
                            LogUtils.debug("====== 消息发送  =======", "语音消息 上传阿里云 失败  " + originalPath);
                            markMessageFailed(lMessage);
                        } else {
                            LogUtils.debug("====== 消息发送  =======", "语音上传阿里云完成 " + lMessage.localId);
                        }
                    } else if (lMessage.mediaConstructor == SGMediaObject.Video.constructor) {  //视频消息

                        LogUtils.debug("====== 消息发送  =======", "视频消息  " + lMessage.localId);
                        // For video, a thumbnail is cached from filePath, action code 2 is posted,
                        // the video is copied into the cache with encryptKey and the record saved.
                        // The thumbnail and then the video are uploaded, and a thumbnail failure
                        // skips the video upload.
                        SGMediaObject.Video video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        if (!TextUtils.isEmpty(lMessage.filePath)) {
                            MediaFileCache.cacheVideoThumbnail(lMessage.filePath, lMessage.dialogId, video.thumbnailObjectKey, video.encryptKey);
                        }
                        LogUtils.debug("====== 消息发送  =======", "视频消息 生成视频缩略图完成 " + lMessage.filePath);
                        EventBus.getDefault().post(new DialogActionSignal(lMessage.dialogId, 2, lMessage));
                        if (!TextUtils.isEmpty(lMessage.filePath)) {
                            MediaFileCache.copyVideoToCache(lMessage.filePath, lMessage.dialogId, video.videoObjectKey, video.encryptKey);
                        }
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toVideoFile(lMessage, video));
                        LogUtils.debug("====== 消息发送  =======", "视频消息 拷贝视频完成 " + lMessage.filePath);

                        String thumbPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 1, video.thumbnailObjectKey);
                        boolean thumbUploaded = AvatarHelper.getInstance().uploadFile(thumbPath, video.thumbnailObjectKey);
                        if (!thumbUploaded) {
                            LogUtils.debug("====== 消息发送  =======", "视频消息 缩略图上传失败 " + thumbPath);
                            markMessageFailed(lMessage);
                        } else {
                            LogUtils.debug("====== 消息发送  =======", "视频消息 缩略图上传成功 " + thumbPath);
                            String originalPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 3, video.videoObjectKey);
                            boolean uploaded = AvatarHelper.getInstance().uploadFile(originalPath, video.videoObjectKey);
                            if (!uploaded) {
                                LogUtils.debug("====== 消息发送  =======", "视频消息 视频上传失败 " + originalPath);
                                markMessageFailed(lMessage);
                            } else {
                                LogUtils.debug("====== 消息发送  =======", "视频消息 视频上传成功 " + lMessage.localId);
                            }
                        }
                    } else if (lMessage.mediaConstructor == SGMediaObject.GroupInvitation.constructor) { //群邀请

                        LogUtils.debug("====== 消息发送  =======", "群邀请  " + lMessage.localId);
                        // The group avatar is re-uploaded under a fresh key only when its key
                        // names an existing local file. The local file is then copied to the new
                        // key's path and the attribute rewritten. A failed upload or copy fails
                        // the message; with no avatar, the invitation is sent unchanged.
                        SGMediaObject.GroupInvitation groupObj = (SGMediaObject.GroupInvitation) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        String groupAvatarKey = groupObj.groupAvatarKey;
                        String localKey = AvatarHelper.getInstance().generateKey();
                        if (!TextUtils.isEmpty(groupAvatarKey) && FilePathManager.getInstance().fileExists(groupAvatarKey)) {
                            String groupAvatarPath = FilePathManager.getInstance().getFilePath(groupAvatarKey);
                            boolean uploaded = AvatarHelper.getInstance().uploadFile(groupAvatarPath, localKey);
                            if (!uploaded) {
                                LogUtils.debug("====== 消息发送  =======", "群邀请 上传群头像失败 " + groupAvatarPath);
                                markMessageFailed(lMessage);
                                return lMessage;
                            } else {
                                String destPath = FilePathManager.getInstance().getFilePath(localKey);
                                if (FileUtils.copy(new File(groupAvatarPath), new File(destPath))) {
                                    groupObj.groupAvatarKey = localKey;
                                    lMessage.mediaAttribute = groupObj.toJSONString();
                                    DbOperationCenter.getInstance().updateMediaAttribute(lMessage);
                                } else {
                                    LogUtils.debug("====== 消息发送  =======", "群邀请 复制群头像失败 " + destPath);
                                    markMessageFailed(lMessage);
                                    return lMessage;
                                }
                            }
                        }
                        LogUtils.debug("====== 消息发送  =======", "群邀请 上传群头像完成 " + lMessage.localId);
                    } else if (lMessage.mediaConstructor == SGMediaObject.GameInvitation.constructor) {
                        LogUtils.debug("====== 消息发送  =======", "游戏邀请  " + lMessage.localId);
                        SGMediaObject.GameInvitation mediaObject = (SGMediaObject.GameInvitation) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        // The invitation image is uploaded when a file exists under
                        // originalImageKey in this dialog's type 0 directory. The upload result
                        // does not change the send state.
                        if (!TextUtils.isEmpty(mediaObject.originalImageKey)) {
                            String filePath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 0, mediaObject.originalImageKey);
                            if (FileUtils.exists(filePath)) {
                                AvatarHelper.getInstance().uploadFile(filePath, mediaObject.originalImageKey);
                            }
                        }
                    } else if (lMessage.mediaConstructor == SGMediaObject.File.constructor) { // 处理文件消息
                        SGMediaObject.File fileObj = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        // For a file, the source is copied into this dialog's type 4 path under
                        // fileKey. A source under the app cache dir is then deleted, and filePath
                        // switches to the new copy. A failed copy fails the message before any
                        // record is saved.
                        String originalPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 4, fileObj.fileKey);
                        if (!TextUtils.isEmpty(lMessage.filePath)) {
                            boolean result = FileUtils.copy(new File(lMessage.filePath), new File(originalPath));
                            if (!result) {
                                LogUtils.debug("====== 消息发送  =======", "文件消息 本地拷贝 失败  " + originalPath);
                                markMessageFailed(lMessage);
                                return lMessage;
                            }
                            String cacheDir = FilePathManager.getInstance().getCacheDir();
                            if (lMessage.filePath.startsWith(cacheDir)) {
                                FileUtils.deleteFile(lMessage.filePath);
                            }
                            lMessage.filePath = originalPath;
                        }
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toDocumentFile(lMessage, fileObj));
                        boolean uploaded = AvatarHelper.getInstance().uploadFile(originalPath, fileObj.fileKey);
                        if (!uploaded) {
                            LogUtils.debug("====== 消息发送  =======", "文件消息 上传阿里云 失败  " + originalPath);
                            markMessageFailed(lMessage);
                        } else {
                            LogUtils.debug("====== 消息发送  =======", "文件上传阿里云完成 " + lMessage.localId);
                        }
                    } else if (lMessage.mediaConstructor == SGMediaObject.ThirdImg.constructor) {
                        // Third-party images are only recorded locally; nothing is uploaded for
                        // them.
                        SGMediaObject.ThirdImg thirdImg = (SGMediaObject.ThirdImg) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toThirdImageFile(lMessage, thirdImg));
                    } else if (lMessage.mediaConstructor == SGMediaObject.ChatRecord.constructor) {  // 处理聊天记录消息
                        SGMediaObject.ChatRecord chatRecord = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                        // A newly created chat record needs its data file already under type 12 of
                        // this dialog. The file record is saved first, and a missing file then
                        // fails the message.
                        String originalPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 12, chatRecord.msgDataFileKey);
                        DbOperationCenter.getInstance().saveFile(MediaFileCache.toChatRecordFile(lMessage, chatRecord));
                        if (FileUtils.exists(originalPath)) {
                            boolean uploaded = AvatarHelper.getInstance().uploadFile(originalPath, chatRecord.msgDataFileKey);
                            if (!uploaded) {
                                LogUtils.debug("====== 消息发送  =======", "聊天记录消息 上传阿里云 失败  " + originalPath);
                                markMessageFailed(lMessage);
                            } else {
                                LogUtils.debug("====== 消息发送  =======", "聊天记录文件上传阿里云完成 " + lMessage.localId);
                            }
                        } else {
                            LogUtils.debug("====== 消息发送  =======", "聊天记录消息 本地文件不存在 失败  " + originalPath);
                            markMessageFailed(lMessage);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception is logged and marks the message failed, and the message is still
                // returned. Whether it is sent then depends only on its sendState.
                LogUtils.error(" 消息发送失败!!! \n" + ex.getMessage() + "\n" + Log.getStackTraceString(ex));
                LogManager.getInstance().logError("SendMsg", ex);
                markMessageFailed(lMessage);
            }
            return lMessage;
        }
    }

    /**
     * Terminal subscriber of the chain. For each message still pending it builds the encrypted
     * request, sends it through SocketManager and handles the reply in a callback. Its demand is
     * unbounded, so processing never waits for server replies.
     */
    private class ServerSendSubscriber implements Subscriber {

        private Subscription subscription;

        @Override
        public void onSubscribe(Subscription s) {
            subscription = s;
            LogUtils.debug("====== 消息发送  =======", "  开始  ");

            // With unbounded demand, every message MediaProcessor emits is delivered without
            // waiting.
            subscription.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(Object o) {
            uploadAndSend((LMessage) o);
        }

        @Override
        public void onError(Throwable t) {
            // Reached only if a stage above throws something it does not catch. The map stage then
            // cancels the emitter, so isCancelled turns true and the next dispatchMessage builds a
            // new chain.
            LogUtils.debug("====== 消息发送  =======", "  错误  " + t.getMessage());
        }

        @Override
        public void onComplete() {
            LogUtils.debug("====== 消息发送  =======", "  完成  ");
        }

        /**
         * Builds the request from the message and the dialog's current AES key and IV, sends it,
         * and returns without waiting for the reply. The next message is processed while this one
         * is in flight.
         */
        public void uploadAndSend(LMessage lMessage) {
            LogUtils.debug("====== 消息发送  ======= ", "组装数据发送服务器 开始 " + lMessage.localId);
            try {
                // Only messages whose sendState is still 3 are sent to the server.
                // markMessageFailed sets sendState to 2, so a message that failed in
                // MediaProcessor reaches this point and is skipped without any request. An
                // exception inside processMedia also marks the message failed, so it is skipped
                // too.
                if (lMessage.sendState == 3) {
                    // The dialog is read again here, so a key fetched after sendMessage ran is
                    // still used.
                    LDialog ldialog = DialogManager.getInstance().getDialog(lMessage.dialogId);
                    // dialog ids above this value belong to group chats
                    boolean isGroup = lMessage.dialogId > 10000000000L;
                    // The request type is chosen by chat kind and msgCategory: categories 1 and 2
                    // each have a group form and a private form.
                    Message sendReqMessage = null;
                    if (isGroup) {
                        if (lMessage.msgCategory == 1) { //普通消息
                            XLGroupChatRpc.SendGroupChatMessageReq.Builder builder = XLGroupChatRpc.SendGroupChatMessageReq.newBuilder();
                            // For groups the group id comes from destUin. Pre, post and attribute
                            // text are each encrypted with the dialog key and IV, while flags,
                            // constructor and localId go as plain fields.
                            builder.setGroupId(lMessage.destUin);
                            builder.setLocalId(lMessage.localId);
                            builder.setMsgPreContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPreContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMsgPostContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPostContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMediaFlag(lMessage.mediaFlag);
                            builder.setMediaConstructor(lMessage.mediaConstructor);
                            builder.setMediaAttribute(MediaFileCache.aesEncryptText(lMessage.mediaAttribute, ldialog.aesKey, ldialog.aesIV));
                            // Mentions are added only to group requests; the private builders
                            // below carry none.
                            if (lMessage.atList != null) {
                                builder.addAllAt(lMessage.atList);
                            }
                            sendReqMessage = builder.build();
                        } else if (lMessage.msgCategory == 2) { //回复消息
                            XLGroupChatRpc.ReplyGroupChatMessageReq.Builder builder = XLGroupChatRpc.ReplyGroupChatMessageReq.newBuilder();
                            builder.setGroupId(lMessage.destUin);
                            builder.setLocalId(lMessage.localId);
                            builder.setMsgPreContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPreContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMsgPostContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPostContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMediaFlag(lMessage.mediaFlag);
                            builder.setMediaConstructor(lMessage.mediaConstructor);
                            builder.setMediaAttribute(MediaFileCache.aesEncryptText(lMessage.mediaAttribute, ldialog.aesKey, ldialog.aesIV));
                            if (lMessage.atList != null) {
                                builder.addAllAtList(lMessage.atList);
                            }
                            // Reply requests also carry the referenced message's ids, flag and
                            // constructor, plus its pre, post and attribute text encrypted with
                            // the same key. referenceMsg must therefore be non-null for category
                            // 2.
                            builder.setMsgIdReferenced(lMessage.referenceMsg.msgId);
                            builder.setMsgSrcIdReferenced(lMessage.referenceMsg.srcUin);
                            builder.setMsgDestIdReferenced(lMessage.referenceMsg.destUin);
                            builder.setMsgPreContentReferenced(
                                    MediaFileCache.aesEncryptText(lMessage.referenceMsg.msgPreContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMsgPostContentReferenced(
                                    MediaFileCache.aesEncryptText(lMessage.referenceMsg.msgPostContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMediaFlagReferenced(lMessage.referenceMsg.mediaFlag);
                            builder.setMediaConstructorReferenced(lMessage.referenceMsg.mediaConstructor);
                            builder.setMediaAttributeReferenced(MediaFileCache.aesEncryptText(lMessage.referenceMsg.mediaAttribute, ldialog.aesKey, ldialog.aesIV));
                            sendReqMessage = builder.build();
                        }
                    } else {
                        if (lMessage.msgCategory == 1) { //普通消息
                            XLPrivateChatRpc.SendPrivateChatMessageReq.Builder builder = XLPrivateChatRpc.SendPrivateChatMessageReq.newBuilder();
                            builder.setDestId(lMessage.destUin);
                            builder.setLocalId(lMessage.localId);
                            builder.setMsgPreContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPreContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMsgPostContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPostContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMediaFlag(lMessage.mediaFlag);
                            builder.setMediaConstructor(lMessage.mediaConstructor);
                            builder.setMediaAttribute(MediaFileCache.aesEncryptText(lMessage.mediaAttribute, ldialog.aesKey, ldialog.aesIV));
                            sendReqMessage = builder.build();
                        } else if (lMessage.msgCategory == 2) { //回复消息
                            XLPrivateChatRpc.ReplyPrivateChatMessageReq.Builder builder = XLPrivateChatRpc.ReplyPrivateChatMessageReq.newBuilder();
                            builder.setDestId(lMessage.destUin);
                            builder.setLocalId(lMessage.localId);
                            builder.setMsgPreContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPreContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMsgPostContent(
                                    MediaFileCache.aesEncryptText(lMessage.msgPostContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMediaFlag(lMessage.mediaFlag);
                            builder.setMediaConstructor(lMessage.mediaConstructor);
                            builder.setMediaAttribute(MediaFileCache.aesEncryptText(lMessage.mediaAttribute, ldialog.aesKey, ldialog.aesIV));
                            builder.setMsgIdReferenced(lMessage.referenceMsg.msgId);
                            builder.setMsgSrcIdReferenced(lMessage.referenceMsg.srcUin);
                            builder.setMsgDestIdReferenced(lMessage.referenceMsg.destUin);
                            builder.setMsgPreContentReferenced(
                                    MediaFileCache.aesEncryptText(lMessage.referenceMsg.msgPreContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMsgPostContentReferenced(
                                    MediaFileCache.aesEncryptText(lMessage.referenceMsg.msgPostContent, ldialog.aesKey, ldialog.aesIV)
                            );
                            builder.setMediaFlagReferenced(lMessage.referenceMsg.mediaFlag);
                            builder.setMediaConstructorReferenced(lMessage.referenceMsg.mediaConstructor);
                            builder.setMediaAttributeReferenced(MediaFileCache.aesEncryptText(lMessage.referenceMsg.mediaAttribute, ldialog.aesKey, ldialog.aesIV));
                            sendReqMessage = builder.build();
                        }
                    }
                    LogUtils.debug("====== 消息发送  ======= ", "发送服务器 " + lMessage.localId + " 是否群聊 " + isGroup);
                    // The request tag is msg followed by the localId, for example msg42 for
                    // localId 42, and destUin is passed as the target.
                    MessageFactory.NetworkRequest request = MessageFactory.create(sendReqMessage, "msg" + lMessage.localId, lMessage.destUin);
                    SocketManager.getInstance().sendRequest(request, new ProtoCallback<Message>() {
                        @Override
                        public void onResult(RpcResponse response) {
                            // Success needs a non-null response with error code 0. msgId and
                            // msgSendTime come from whichever of the five listed response types
                            // arrived; any other type leaves both at 0.
                            if (response != null && response.errorCode == 0) {
                                long msgId = 0;
                                long msgSendTime = 0;
                                if (response.response instanceof XLGroupChatRpc.SendGroupChatMessageResp) {
                                    XLGroupChatRpc.SendGroupChatMessageResp resp = (XLGroupChatRpc.SendGroupChatMessageResp) response.response;
                                    msgId = resp.getMsgId();
                                    msgSendTime = resp.getMsgSendTime();
                                } else if (response.response instanceof XLGroupChatRpc.ReplyGroupChatMessageResp) {
                                    XLGroupChatRpc.ReplyGroupChatMessageResp resp = (XLGroupChatRpc.ReplyGroupChatMessageResp) response.response;
                                    msgId = resp.getMsgId();
                                    msgSendTime = resp.getMsgSendTime();
                                } else if (response.response instanceof XLGroupChatRpc.ForwardMessageToGroupChatResp) {
                                    XLGroupChatRpc.ForwardMessageToGroupChatResp resp = (XLGroupChatRpc.ForwardMessageToGroupChatResp) response.response;
                                    msgId = resp.getMsgId();
                                    msgSendTime = resp.getMsgSendTime();
                                } else if (response.response instanceof XLPrivateChatRpc.SendPrivateChatMessageResp) {
                                    XLPrivateChatRpc.SendPrivateChatMessageResp resp = (XLPrivateChatRpc.SendPrivateChatMessageResp) response.getResponse();
                                    msgId = resp.getMsgId();
                                    msgSendTime = resp.getMsgSendTime();
                                } else if (response.response instanceof XLPrivateChatRpc.ReplyPrivateChatMessageResp) {
                                    XLPrivateChatRpc.ReplyPrivateChatMessageResp resp = (XLPrivateChatRpc.ReplyPrivateChatMessageResp) response.getResponse();
                                    msgId = resp.getMsgId();
                                    msgSendTime = resp.getMsgSendTime();
                                }
                                LogUtils.debug("====== 消息发送 ======= ", " 服务器回包成功 " + msgId + " 回包时间 " + msgSendTime + " 总耗时: " + (System.currentTimeMillis() - lMessage.msgSendTime));
                                lMessage.msgId = msgId;
                                lMessage.msgSendTime = msgSendTime;
                                // State 1, the server id and the server time are posted with
                                // action code 2 and written to the DB by updateSentMessage.
                                lMessage.sendState = 1;
                                EventBus.getDefault().post(new DialogActionSignal(lMessage.dialogId, 2, lMessage));
                                DbOperationCenter.getInstance().updateSentMessage(lMessage);
                                // A shared image's filePath is deleted once the server accepts the
                                // message, only when it lies under the app cache dir.
                                if (lMessage.mediaConstructor == SGMediaObject.ShareImage.constructor
                                        && !TextUtils.isEmpty(lMessage.filePath)
                                        && lMessage.filePath.startsWith(FilePathManager.getInstance().getCacheDir())) {
                                    FileUtils.deleteFile(lMessage.filePath);
                                }
                            } else {
                                // A null response or a non-zero error code fails the message. A
                                // blocked-dialog error also saves a local tip message from
                                // createSendFailTipsMessage and posts it with action code 1, so it
                                // appears in the dialog.
                                markMessageFailed(lMessage);
                                if (response != null) {
                                    LogUtils.debug("====== 消息发送 ======= ", " 服务器回包失败 " + response.errorCode);
                                    if (response.errorCode == ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode()) {
                                        LMessage message = MessageBuilder.createSendFailTipsMessage(lMessage.dialogId);
                                        DbOperationCenter.getInstance().saveMessage(message);
                                        EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 1, message));
                                    }
                                }
                            }
                            // Both outcomes refresh the dialog preview from the message: success
                            // gives the server send time and state 1, and failure keeps the local
                            // send time with state 2. A DialogActionNotice with code 9 follows.
                            ldialog.topMessageSendTime = lMessage.msgSendTime;
                            ldialog.topMsgStatus = lMessage.sendState;
                            DialogManager.getInstance().updateDialog(ldialog);
                            EventBus.getDefault().post(new DialogActionNotice(0L, 9));
                        }
                    });
                }
                // Logged once the request has been handed off, or skipped for a message that is
                // not pending, not when the reply arrives.
                LogUtils.debug("====== 消息发送  ======= ", "消息已发送 执行下一条数据");
            } catch (Exception ex) {
                // Exceptions while building or sending are only logged; the message's sendState
                // stays as it was.
                LogUtils.error(" 消息发送失败!!! \n" + ex.getMessage() + "\n" + Log.getStackTraceString(ex));
                LogManager.getInstance().logError("SendMsg", ex);
            }
            // One more item is requested for each handled message, whether it was sent, skipped or
            // threw.
            subscription.request(1L);
        }
    }
}
