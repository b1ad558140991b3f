/*
 * Loads the chat dialog list and the blocked-user list into the app's in-memory managers and local
 * database, exposing each as an RxJava Observable that subscribes on the io scheduler. loadDialogs
 * prefers dialogs already stored in the database and registers each with DialogManager. Only when
 * none exist does it ask the server for the first page, converting the results with
 * convertFullDialogs and folding one-to-one dialogs into any cached copy with mergeDialog before
 * sorting. loadBlockedUsers fetches blocked users, flags each one, records it in ContactManager
 * and the database, then reports success as a boolean on the main thread.
 */
package org.sydetix.dao.dialogs.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.FilePathManager;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

public class DialogSync {

    /**
     * Each subscription repeats the whole load. In the server branch the list and completion are
     * emitted only when the request callback runs, so a callback that never fires leaves the
     * subscriber waiting. Unlike loadBlockedUsers, no observeOn is applied, so callers choose the
     * thread they observe on.
     */
    public static Observable<List<LDialog>> loadDialogs() {
        return Observable.create(new ObservableOnSubscribe<List<LDialog>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<LDialog>> emitter) throws Exception {
                // set cache dir
                FilePathManager.getInstance().setCacheDir(new File(FilePathManager.getInstance().getDirPath(10)));
                // Runs on every subscription before the stored list is read, whichever branch
                // follows.
                DbOperationCenter.getInstance().resetInterruptedMessageStates();

                List<LDialog> dialogs = DbOperationCenter.getInstance().getDialogList();
                // A null result and an empty result both count as no local data and trigger the
                // server fetch.
                if (dialogs != null && dialogs.size() > 0) {
                    for (LDialog dialog : dialogs) {
                        // Each stored dialog is cached, saved and given its detail in this order,
                        // the same sequence the server branch applies to merged dialogs.
                        DialogManager.getInstance().cacheDialog(dialog);
                        DialogManager.getInstance().saveDialog(dialog);
                        DialogManager.getInstance().buildDialogDetail(dialog);
                    }

                    // In this branch emission happens synchronously inside subscribe, on the io
                    // thread.
                    emitter.onNext(dialogs);
                    emitter.onComplete();
                } else {
                    // Only the first page of 15 dialogs is requested; later pages are not fetched
                    // here.
                    XLPrivateChatRpc.GetDialogListReq.Builder req = XLPrivateChatRpc.GetDialogListReq.newBuilder();
                    req.setPageNo(1);
                    req.setPageSize(15);
                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            ArrayList<LDialog> dialogs = null;
                            // A null response or a nonzero errorCode skips all processing and
                            // leaves dialogs null, so the subscriber receives an empty list.
                            if (response != null && response.errorCode == 0) {
                                XLPrivateChatRpc.GetDialogListResp resp = (XLPrivateChatRpc.GetDialogListResp) response.response;
                                ArrayList<XLRpcStructure.FullDialog> dialogList = new ArrayList<>();
                                // When the server returns zero dialogs, dialogs stays null and
                                // sortDialogList is not called.
                                if (resp.getFullDialogCount() > 0) {
                                    dialogList.addAll(resp.getFullDialogList());

                                    dialogs = convertFullDialogs(dialogList);
                                    for (LDialog dialog : dialogs) {
                                        // Group dialogs are not cached, saved or merged here, yet
                                        // they stay in the list emitted below. For example, a page
                                        // of 10 one-to-one and 5 group dialogs registers 10 with
                                        // DialogManager but emits all 15.
                                        if (!dialog.groupFlag) {
                                            // Reusing the cached instance keeps the object
                                            // DialogManager already holds, along with any of its
                                            // fields that mergeDialog does not overwrite.
                                            LDialog targetDialog = DialogManager.getInstance().getCachedDialog(dialog.dialogId);
                                            if (targetDialog == null) {
                                                targetDialog = dialog;
                                            } else {
                                                targetDialog = mergeDialog(dialog, targetDialog);
                                            }

                                            DialogManager.getInstance().cacheDialog(targetDialog);
                                            DialogManager.getInstance().saveDialog(targetDialog);
                                            DialogManager.getInstance().buildDialogDetail(targetDialog);
                                        }
                                    }

                                    // Sorts once, after every one-to-one dialog from this page has
                                    // been registered.
                                    DialogManager.getInstance().sortDialogList();
                                }
                            }

                            // Ensures the subscriber never receives null, whatever the response
                            // was.
                            if (dialogs == null) {
                                dialogs = new ArrayList<LDialog>();
                            }

                            emitter.onNext(dialogs);

                            emitter.onComplete();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true when the server reports success and false on a null response or nonzero
     * errorCode, then completes; the result is delivered on the Android main thread.
     */
    public static Observable<Boolean> loadBlockedUsers() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                XLContactRpc.GetBlocksReq.Builder req = XLContactRpc.GetBlocksReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response != null && response.errorCode == 0) {
                            XLContactRpc.GetBlocksResp resp = (XLContactRpc.GetBlocksResp) response.response;
                            // An empty user list still counts as success and emits true.
                            for (XLRpcStructure.User item : resp.getUserList()  ) {
                                User user = ContactSync.convertUser(null, item);
                                // isBlock is set before the user is handed to ContactManager and
                                // the database, so both store the flagged user.
                                user.isBlock = true;
                                ContactManager.getInstance().addBlocked(user);

                                DbOperationCenter.getInstance().saveUser(user);
                            }

                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }

                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps server FullDialog records to new LDialog objects field by field, one output per input
     * in the same order. A null argument yields null and an empty list yields an empty list.
     */
    public static ArrayList<LDialog> convertFullDialogs(ArrayList<XLRpcStructure.FullDialog> dialogs) {
        ArrayList<LDialog> newDialogs = null;
        if (dialogs == null) {
            newDialogs = null;
        } else {
            newDialogs = new ArrayList<>();
            for (XLRpcStructure.FullDialog fullDialog : dialogs) {
                LDialog newItem = new LDialog();

                newItem.dialogId = fullDialog.getDestId();
                newItem.dialogTitle = fullDialog.getDialogTitle();
                newItem.smallAvatarUrl = fullDialog.getSmallAvatarUrl();
                newItem.backgroundImage = fullDialog.getBackgroundImage();
                newItem.stickyFlag = fullDialog.getStickyFlag();
                newItem.muteFlag = fullDialog.getMuteFlag();
                newItem.blockFlag = fullDialog.getBlockFlag();
                newItem.burnAfterReadingFlag = fullDialog.getBurnAfterReadingFlag();
                newItem.takeScreenshotFlag = fullDialog.getTakeScreenshotFlag();
                newItem.groupFlag = fullDialog.getGroupFlag();
                newItem.totalMemberNumber = fullDialog.getTotalMemberNumber();
                newItem.groupMemberSmallAvatarUrlList = fullDialog.getGroupMemberSmallAvatarUrlList();
                // The boolean privilege flag becomes vipLevel 1 when set and 0 otherwise.
                newItem.vipLevel = fullDialog.getGroupPrivilegeFlag() ? 1 : 0;

                newDialogs.add(newItem);
            }
        }

        return newDialogs;
    }

    /**
     * Copies the server-supplied fields of newDialog onto cacheDialog in place and returns
     * cacheDialog. Its dialogId and every field not listed here keep their cached values.
     */
    private static LDialog mergeDialog(LDialog newDialog, LDialog cacheDialog) {
        cacheDialog.dialogTitle = newDialog.getDialogTitle();
        cacheDialog.smallAvatarUrl = newDialog.getSmallAvatarUrl();
        cacheDialog.backgroundImage = newDialog.getBackgroundImage();
        cacheDialog.stickyFlag = newDialog.getStickyFlag();
        cacheDialog.muteFlag = newDialog.getMuteFlag();
        cacheDialog.blockFlag = newDialog.getBlockFlag();
        cacheDialog.burnAfterReadingFlag = newDialog.getBurnAfterReadingFlag();
        cacheDialog.takeScreenshotFlag = newDialog.getTakeScreenshotFlag();
        cacheDialog.groupFlag = newDialog.getGroupFlag();
        cacheDialog.totalMemberNumber = newDialog.getTotalMemberNumber();
        cacheDialog.groupMemberSmallAvatarUrlList = newDialog.groupMemberSmallAvatarUrlList;
        cacheDialog.vipLevel = newDialog.vipLevel;

        return cacheDialog;
    }
}
