/*
 * Static helpers that link chat messages and the local collection store. They page collections
 * from the database, delete a collection row together with its copied media files, forward an item
 * by wrapping it as a message, copy a message's media into collection storage before recording it,
 * save a decrypted image to the gallery and map view types. Database and file work runs on RxJava
 * io threads, and outcomes are posted as EventBus events (CollectionAction after removal,
 * DialogActionSignal after copying) rather than returned, so callers learn results only by
 * subscribing to those events. Copying and removal use the same type number and key with
 * FilePathManager: copying reads from the dialog-scoped path and writes to the path without a
 * dialog id, which is the path removal later deletes.
 */
package org.sydetix.dao.collection.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.collection.action.CollectionAction;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels.Album;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class CollectionHelper {

    /**
     * Builds a minimal message that carries only the collection's media fields and content and is
     * flagged isFromCollection; every other field is left as the LMessage constructor sets it, so
     * the result has no chat identity such as a localId or dialogId.
     */
    public static LMessage convertToMessage(Collection collection){
        LMessage message = new LMessage();
        message.mediaFlag = collection.mediaFlag;
        message.mediaConstructor = collection.mediaConstructor;
        message.mediaAttribute = collection.mediaAttribute;
        message.msgPostContent = collection.msgContent;
        message.isFromCollection = true;
        return message;
    }

    /**
     * Cold Observable: nothing is read until subscription, then the page query runs on an io
     * thread and exactly one list is emitted before completion. A non-positive id skips the
     * database and a null page is replaced, so subscribers get an empty list instead of null in
     * both cases. No observeOn is applied here, so callers must switch threads before touching
     * views.
     */
    public static Observable<List<Collection>> loadCollections(long id, int readRow) {
        return Observable.create(new ObservableOnSubscribe<List<Collection>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Collection>> e) throws Exception {
                List<Collection> collections = null;
                if (id > 0) {
                    collections = DbOperationCenter.getInstance().getCollectionsPage(id, readRow);
                }
                if(collections == null){
                    collections = new ArrayList<>();
                }
                e.onNext(collections);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fire-and-forget removal. The chain deletes the row, then deletes the local media files for
     * the known media types, and finally posts a CollectionAction with code 1 and the removed
     * item. If any step throws, the event is not posted.
     */
    public static void removeCollection(Collection collection){
        Observable.just(collection)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Collection collection = (Collection) o;
                        // The row is deleted before any file, so a failure while parsing the
                        // attribute or deleting a file still leaves the item gone from the
                        // database.
                        DbOperationCenter.getInstance().deleteCollection(collection);
                        String mediaPath;
                        // Each branch parses mediaAttribute through the registry and deletes the
                        // files stored under the same type number and key that
                        // copyMediaToCollection wrote to. Video and image remove both the main
                        // file and the thumbnail. Any other constructor deletes only the row.
                        if (collection.mediaConstructor == SGMediaObject.Audio.constructor) {
                            SGMediaObject.Audio mediaObject = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(2, mediaObject.audioObjectKey);
                            FileUtils.deleteFile(mediaPath);
                        } else if (collection.mediaConstructor == SGMediaObject.Video.constructor) {
                            SGMediaObject.Video mediaObject = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(3, mediaObject.videoObjectKey);
                            FileUtils.deleteFile(mediaPath);
                            mediaPath = FilePathManager.getInstance().getFilePath(1, mediaObject.thumbnailObjectKey);
                            FileUtils.deleteFile(mediaPath);
                        } else if (collection.mediaConstructor == SGMediaObject.GifImage.constructor) {
                            SGMediaObject.GifImage mediaObject = (SGMediaObject.GifImage) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                            FileUtils.deleteFile(mediaPath);
                        } else if (collection.mediaConstructor == SGMediaObject.Image.constructor) {
                            SGMediaObject.Image mediaObject = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(1, mediaObject.thumbnailObjectKey);
                            FileUtils.deleteFile(mediaPath);
                            mediaPath = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                            FileUtils.deleteFile(mediaPath);
                        } else if (collection.mediaConstructor == SGMediaObject.File.constructor) {
                            SGMediaObject.File fileObject = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(4, fileObject.fileKey);
                            FileUtils.deleteFile(mediaPath);
                        }
                        return collection;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Collection collection = (Collection) o;
                        EventBus.getDefault().post(new CollectionAction(1, collection));
                    }
                });
    }

    //转发收藏项，复用原来的ForwardActivity
    public static void forwardCollection(Context context, Collection collection) {
        // The single message goes in as a Parcelable list under "data" with mode 1.
        // convertToMessage supplies only media fields and content, so the receiving screen sees no
        // dialog or sender data for it.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        ArrayList<LMessage> msgList = new ArrayList<>();
        msgList.add(convertToMessage(collection));
        bundle.putParcelableArrayList("data", msgList);
        Intent intent = new AppIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void confirmCopyToCollection(BaseActivity activity, LMessage lMessage) {
        // The NOTIFY_COLLECTION_FIRST preference defaults to true and is cleared before the dialog
        // is shown, so the explanatory dialog appears only on the first call, whether or not it is
        // answered. Later calls copy at once.
        if (SharedPrefs.getBoolean(SGApplication.getInstance(), "NOTIFY_COLLECTION_FIRST", true)) {
            SharedPrefs.putBoolean(SGApplication.getInstance(), "NOTIFY_COLLECTION_FIRST", false);
            // Both the cancel and the confirm listener copy and then dismiss, so the dialog
            // informs the user but gives no way to abort the copy.
            activity.showConfirmDialog(activity.getString(R.string.collection_notify_title), activity.getString(R.string.collection_notify_tip), activity.getString(R.string.Known), new ConfirmDialog.LegacyCancelListener() {
                @Override
                public void onCancel() {
                    copyMediaToCollection(lMessage);
                    activity.dismissConfirmDialog();
                }
            }, new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    copyMediaToCollection(lMessage);
                    activity.dismissConfirmDialog();
                }
            });
        } else {
            copyMediaToCollection(lMessage);
        }
    }

    /**
     * Runs on io: copies the message's media from its dialog-scoped location into collection
     * storage, records the message with collectMessage, then posts a DialogActionSignal carrying
     * the message's dialogId, code 9 and the status. Any early return of 1 or 2 skips
     * collectMessage, so a failed copy leaves nothing recorded. The status travels as a boxed
     * Integer through the Object-typed chain and is unboxed in accept.
     */
    private static void copyMediaToCollection(LMessage lMessage) {
        Observable.just(lMessage)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, Object>() {
                    // Result: 0 success, 1 source file missing, 2 copy failed
                    @Override
                    public Object apply(Object o) throws Exception {
                        LMessage lMessage = (LMessage) o;
                        String mediaPath;
                        String destinationPath;
                        // A message already marked as collected skips all file work, is passed
                        // straight to collectMessage and reports 0.
                        if (DbOperationCenter.getInstance().isCollected(lMessage.localId)) {
                            DbOperationCenter.getInstance().collectMessage(lMessage);
                            return 0;//SUCCESS;
                        }
                        // In every media branch the main file must exist and copy, or the method
                        // stops with 1 or 2. Thumbnails (video, image, album) are copied
                        // afterwards and their result is ignored, so a missing thumbnail still
                        // ends in 0.
                        if (lMessage.mediaConstructor == SGMediaObject.Audio.constructor) {
                            SGMediaObject.Audio mediaObject = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 2, mediaObject.audioObjectKey);
                            if (!FileUtils.exists(mediaPath)) {
                                return 1;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(2, mediaObject.audioObjectKey);
                            if (!FileUtils.copy(new File(mediaPath), new File(destinationPath))) {
                                return 2;
                            }
                        } else if (lMessage.mediaConstructor == SGMediaObject.Video.constructor) {
                            SGMediaObject.Video mediaObject = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 3, mediaObject.videoObjectKey);
                            if (!FileUtils.exists(mediaPath)) {
                                return 1;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(3, mediaObject.videoObjectKey);
                            if (!FileUtils.copy(new File(mediaPath), new File(destinationPath))) {
                                return 2;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(1, mediaObject.thumbnailObjectKey);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 1, mediaObject.thumbnailObjectKey);
                            FileUtils.copy(new File(mediaPath), new File(destinationPath));
                        } else if (lMessage.mediaConstructor == SGMediaObject.GifImage.constructor) {
                            SGMediaObject.GifImage mediaObject = (SGMediaObject.GifImage) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 0, mediaObject.originalObjectKey);
                            if (!FileUtils.exists(mediaPath)) {
                                return 1;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                            if (!FileUtils.copy(new File(mediaPath), new File(destinationPath))) {
                                return 2;
                            }
                        } else if (lMessage.mediaConstructor == SGMediaObject.Image.constructor) {
                            SGMediaObject.Image mediaObject = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 0, mediaObject.originalObjectKey);
                            if (!FileUtils.exists(mediaPath)) {
                                return 1;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                            if (!FileUtils.copy(new File(mediaPath), new File(destinationPath))) {
                                return 2;
                            }
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 1, mediaObject.thumbnailObjectKey);
                            destinationPath = FilePathManager.getInstance().getFilePath(1, mediaObject.thumbnailObjectKey);
                            FileUtils.copy(new File(mediaPath), new File(destinationPath));
                        }
                        else if (lMessage.mediaConstructor == Album.typeId) {
                            try {
                                // Album attributes are parsed as JSON with fastjson rather than
                                // through the registry, and coverUrl and name are used directly as
                                // source file paths with no dialog lookup.
                                Album mediaObject =  JSON.parseObject(lMessage.mediaAttribute, new TypeReference<Album>(){});
                                if (!FileUtils.exists(mediaObject.coverUrl)) {
                                    return 1;
                                }
                                // The cover is copied to path number 0 keyed by ownerName, and
                                // name is copied to path number 1 keyed by description. The Image
                                // built below reuses these same two keys.
                                destinationPath = FilePathManager.getInstance().getFilePath(0, mediaObject.ownerName);
                                if (!FileUtils.copy(new File(mediaObject.coverUrl), new File(destinationPath))) {
                                    return 2;
                                }
                                destinationPath = FilePathManager.getInstance().getFilePath(1, mediaObject.description);
                                FileUtils.copy(new File(mediaObject.name), new File(destinationPath));
                                // Album items are stored in the collection as a plain image
                                SGMediaObject.Image image = new SGMediaObject.Image();
                                image.originalObjectKey = mediaObject.ownerName;
                                image.thumbnailObjectKey = mediaObject.description;
                                image.extension = ".jpg";
                                // lMessage is rewritten in place before collectMessage. The stored
                                // record, and the caller's object passed through Observable.just,
                                // both then describe an Image whose original and thumbnail keys
                                // are ownerName and description. removeCollection later deletes
                                // those two files through its Image branch.
                                lMessage.mediaConstructor = image.getConstructor();
                                lMessage.mediaAttribute = JSON.toJSONString(image);
                            }catch (Exception e){
                                e.printStackTrace();
                                return 2;
                            }
                        }
                        else if (lMessage.mediaConstructor == SGMediaObject.File.constructor) {
                            SGMediaObject.File fileObject = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 4, fileObject.fileKey);
                            if (!FileUtils.exists(mediaPath)) {
                                return 1;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(4, fileObject.fileKey);
                            if (!FileUtils.copy(new File(mediaPath), new File(destinationPath))) {
                                return 2;
                            }
                        } else if (lMessage.mediaConstructor == SGMediaObject.GameInvitation.constructor) {
                            // Only the invitation's original image is copied. removeCollection has
                            // no branch for this constructor, so removing such an item later
                            // deletes only its row.
                            SGMediaObject.GameInvitation mInvitation = (SGMediaObject.GameInvitation) SGMediaRegistry.getInstance().parseMedia(lMessage.mediaConstructor, lMessage.mediaAttribute, false);
                            mediaPath = FilePathManager.getInstance().getFilePath(lMessage.dialogId, 0, mInvitation.originalImageKey);
                            if (!FileUtils.exists(mediaPath)) {
                                return 1;
                            }
                            destinationPath = FilePathManager.getInstance().getFilePath(0, mInvitation.originalImageKey);
                            if (!FileUtils.copy(new File(mediaPath), new File(destinationPath))) {
                                return 2;
                            }
                        }
                        // Reached by every branch that succeeded and by any constructor not
                        // listed, such as plain text, which needs no file copy.
                        DbOperationCenter.getInstance().collectMessage(lMessage);
                        return 0;//SUCCESS;
                    }
                }).observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        int status = (int) o;
                        // lMessage here is the captured parameter, the same object the map may
                        // have rewritten, and the Album conversion does not change its dialogId.
                        EventBus.getDefault().post(new DialogActionSignal(lMessage.dialogId, 9, status));
                    }
                });
    }

    public static void decryptAndSaveImage(final String encryptPath, final String destinationPath, final String tempKey) {
        // copyFile is given tempKey and emits a boolean result. Observation moves to the main
        // thread because Toast and the later UI feedback are issued from this callback.
        FilePathManager.getInstance().copyFile(encryptPath, destinationPath, tempKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        boolean bSuc = (boolean) o;
                        if(bSuc){
                            // Example: if getExtension returns "png" for "/x/pic", the file
                            // becomes "/x/pic.png". An empty result falls back to ".jpg", and a
                            // value that already starts with a dot is appended unchanged.
                            String extension = ImageFileHelper.getExtension(destinationPath);
                            if (TextUtils.isEmpty(extension)) {
                                extension = ".jpg";
                            } else if (!extension.startsWith(".")) {
                                extension = "." + extension;
                            }
                            String newPath = destinationPath + extension;
                            java.io.File file = new java.io.File(destinationPath);
                            if (file.exists()) {
                                // The boolean from renameTo is not examined, and if the file is
                                // missing no rename happens. In every success case the gallery is
                                // still told about newPath.
                                file.renameTo(new java.io.File(newPath));
                            }

                            DensityUtils.notifyGallery(SGApplication.getInstance(), newPath);
                            Toast.makeText(SGApplication.getInstance(), LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(SGApplication.getInstance(), LocaleController.getString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // Media message view types are all shown as the collection item type
    public static int normalizeDisplayType(int type) {
        // Example: 202 or 1952 map to 100, while 101 or 0 pass through unchanged.
        if (type == 102 || type == 202 || type == 302
                || type == 702 || type == 402 || type == 502
                || type == 1002 || type == 1362 || type == 602
                || type == 208 || type == 1952) {
            return 100;
        }
        else{
            return type;
        }
    }
}
