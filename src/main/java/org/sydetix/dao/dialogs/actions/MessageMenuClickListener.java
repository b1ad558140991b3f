/*
 * Acts on a message when an entry of its action menu is tapped, choosing the action by the tapped
 * label. A handler registered in the ActionMenu under that label takes priority. Otherwise a
 * recalled message only gets a notice, and other labels are compared with localized strings to
 * pick the built-in action. The context must be an SGChatActivity, because onItemSelected always
 * casts it to one. Recall goes through recallMessage, which checks the message's age locally,
 * calls the server and reports failures on the main thread.
 */
package org.sydetix.dao.dialogs.actions;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.dao.expression.ExpressionManager;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class MessageMenuClickListener implements ListDialog.OnItemClickListener {
    Context context;
    LMessage message;
    /**
     * Supplies per-label handlers that take precedence over the built-in actions below.
     */
    ActionMenu builder;

    public MessageMenuClickListener(Context context, LMessage currentMessage, ActionMenu builder) {
        this.context = context;
        this.message = currentMessage;
        this.builder = builder;
    }

    @Override
    public void onItemSelected(int position, String item) {
        // Handlers are keyed by the displayed label text, so a custom entry must register under
        // exactly the string shown in the list.
        ActionMenu.ItemClickListener itemClick = builder.getItemClicks().get(item);
        ((SGChatActivity) context).hideInputPanel();
        if (itemClick != null) {
            itemClick.onItemClick(context, position, message);
        } else {
            // A recalled message gets only the explanatory dialog, whatever entry was picked; only
            // a custom handler found above still runs.
            if (message.mRecallFlag) {
                ((SGChatActivity) context).showConfirmDialog("", LocaleController.getString("MsgWasRecalled", R.string.MsgWasRecalled), LocaleController.getString("OK", R.string.OK), null);
            } else {
                // Labels are matched against the current locale's strings, so an item only reaches
                // a branch if it was built from the same LocaleController entry.
                if (item.equals(LocaleController.getString("Reply", R.string.Reply))) {
                    ((SGChatActivity) context).replyMessage(message);
                } else if (item.equals(LocaleController.getString("Delete", R.string.Delete))) {
                    DialogManager.getInstance().deleteMessage(message);
                } else if (item.equals(LocaleController.getString("Copy", R.string.Copy))) {
                    String copyText;
                    // For display type 101 the copied text comes from the referenced message
                    // instead of the message itself.
                    if (AvatarLoader.getDisplayType(message) == 101) {
                        copyText = message.referenceMsg.msgPostContent;
                    } else {
                        copyText = message.msgPostContent;
                    }
                    // Below Honeycomb only the old text clipboard exists; newer systems take a
                    // ClipData with the plain-text label "label".
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (ClipboardManager) SGApplication.appContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        clipboard.setText(copyText);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SGApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("label", copyText);
                        clipboard.setPrimaryClip(clip);
                    }
                } else if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
                    ChatModel.forwardMessage(context, message);
                } else if (item.equals(LocaleController.getString("SaveExpression", R.string.SaveExpression))) {
                    // Parses the media as an image and finds its local file by dialog id and
                    // original object key. The file is added with its encryption key under the
                    // current user's uin in gif_category, and the resulting expressions are posted
                    // to EventBus on the main thread.
                    SGMediaObject.Image smallImage = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                    String path = FilePathManager.getInstance().getFilePath(message.dialogId, 0, smallImage.originalObjectKey);
                    ExpressionManager.getInstance().addFile(path, smallImage.encryptKey, UserManager.getInstance().getCurrentUin(), "gif_category").observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<Expression>>() {
                        @Override
                        public void accept(final List<Expression> data) throws Exception {
                            postExpressions(data);
                        }

                        public void postExpressions(List<Expression> data) throws Exception {
                            EventBus.getDefault().post(data);
                        }
                    });
                } else if (item.equals(LocaleController.getString("audioPlaymodeB", R.string.audioPlaymodeB))) {
                    ((SGChatActivity) context).setAudioMode(false);
                    // The chosen mode is applied to the screen and stored under audio_mode: play
                    // mode B stores false, A stores true.
                    SharedPrefs.putBoolean(context, "audio_mode", false);
                } else if (item.equals(LocaleController.getString("audioPlaymodeA", R.string.audioPlaymodeA))) {
                    ((SGChatActivity) context).setAudioMode(true);
                    SharedPrefs.putBoolean(context, "audio_mode", true);
                } else if (item.equals(LocaleController.getString("Recall", R.string.Recall))) {
                    // The first-recall flag is cleared before the dialog shows, so the explanation
                    // appears only on the first recall attempt, whether or not it is confirmed.
                    // Later recalls go straight to onRecallConfirmed and recallMessage.
                    if (SharedPrefs.getBoolean(SGApplication.appContext, "is.first.revoke", true)) {
                        SharedPrefs.putBoolean(SGApplication.appContext, "is.first.revoke", false);
                        ((SGChatActivity) context).showConfirmDialog(LocaleController.getString(R.string.RecallDetail), LocaleController.getString(R.string.RecallTip), LocaleController.getString(R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ((SGChatActivity) context).onRecallConfirmed(); // 撤回前的一些操作
                                recallMessage();
                            }
                        });
                    } else {
                        ((SGChatActivity) context).onRecallConfirmed(); // 撤回前的一些操作
                        recallMessage();
                    }
                } else if (item.equals(LocaleController.getString("Multiple", R.string.Multiple))) {
                    // Posts a MessageShowInfo carrying true and this message on EventBus, leaving
                    // the response to its subscriber.
                    EventBus.getDefault().post(new MessageShowInfo(true, message));
                } else if (item.equals(LocaleController.getString("collection", R.string.collection))) {//收藏
                    CollectionHelper.confirmCopyToCollection((BaseActivity) context, message);
                }
            }
        }
    }
    /**
     * A message that ChatModel.isRecentMessage rejects gets the expiry text without contacting the
     * server. Otherwise a loading indicator is shown and DialogManager is asked to recall the
     * message by dialog id and message id.
     */
    private void recallMessage() {
        if (!ChatModel.isRecentMessage(message)) {
            ((SGChatActivity) context).showMessage(LocaleController.getString(R.string.RecallExpired));
        } else {
            ((SGChatActivity) context).showLoading(new String[]{LocaleController.getString("Recalling", R.string.Recalling)});
            DialogManager.getInstance().recallMessage(message.dialogId, message.msgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
                @Override
                public void accept(Integer errorCode) throws Exception {
                    handleRecallResult(errorCode);
                }

                public void handleRecallResult(Integer errorCode) throws Exception {
                    String text = null;
                    ((SGChatActivity) context).hideLoading();
                    // An errorCode of 0 ends silently once loading is hidden. A nonzero code goes
                    // first to AvatarLoader.handleErrorCode, and only codes it does not handle
                    // produce a toast.
                    if (errorCode != 0 && !AvatarLoader.handleErrorCode((SGChatActivity) context, errorCode)) {
                        // Both the private and the group expiry codes show RecallExpired;
                        // permission denial and every other code show RecallFail.
                        if (ErrorCode.ERR_PRIVATECHAT_RECALL_EXPIRED.getErrorCode() == errorCode ||
                                ErrorCode.ERR_GROUPCHAT_RECALL_EXPIRED.getErrorCode() == errorCode) {
                            text = LocaleController.getString("RecallExpired", R.string.RecallExpired);
                        } else if (ErrorCode.ERR_PERMISSION_DENY.getErrorCode() == errorCode) {
                            text = LocaleController.getString("RecallFail", R.string.RecallFail);
                        } else {
                            text = LocaleController.getString("RecallFail", R.string.RecallFail);
                        }
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
