/*
 * Shows a plain or shared text message as linkified, bubble-styled text limited to 65% of the
 * screen width, with span touches handled by the base class. buildMoreMenu ignores the builder it
 * is given. It builds its own ActionMenu whose single listener matches the chosen item's text
 * against localized strings. Any action on a recalled message is replaced by an information
 * dialog. Recall shows a one-time explanation stored in SharedPrefs, then calls the server
 * asynchronously and turns the returned error code into a toast.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ChatTextCell extends ChatSpanCellBase {

    private EmojiconTextView contentText;
    private Context activityContext;
    private int cellMaxWidth;
    private boolean isOutgoingMessage;

    public ChatTextCell(Context context, boolean sgChatCellTypeGroup) {
        super(context, sgChatCellTypeGroup);
        activityContext = context;
        // Computed once in the constructor, e.g. a 1080 px wide screen gives 702 px, and applied
        // on every bind.
        cellMaxWidth = (int) (DensityUtils.getScreenWidth(context) * 0.65f);
    }

    @Override
    protected TextView getSpanClickView() {
        return contentText;
    }

    @Override
    public View createView(final Context context, ViewGroup parant) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.cell_chat_text, parant, false);

        contentText = (EmojiconTextView) contentView.findViewById(R.id.tv_chat_text_content);
        return contentView;
    }

    @Override
    public void bindMessage(int position, final LMessage message) {
        setMaxWidth(cellMaxWidth);
        isOutgoingMessage = message.isOut;
        String content;
        // ShareText messages show the parsed text, and every other message shows msgPostContent.
        if (message.mediaConstructor == SGMediaObject.ShareText.constructor) {
            SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            content = shareText.text;
        } else {
            content = message.msgPostContent;
        }
        contentText.setText(content);
        // Applies the bubble style for the message direction to the body text.
        BubbleStyler.applyStyle(message.isOut, contentText);
        int linkColor;
        if (message.isOut) {
            linkColor = getContext().getResources().getColor(R.color.text_link);
        } else {
            linkColor = getContext().getResources().getColor(R.color.text_link_in);
        }
        // Builds the link spans with the direction-dependent color, passing whether the message is
        // not burn-after-reading; the same color is then set as the view's link text color.
        contentText.setText(TextLinkUtils.linkifyText(activityContext, content, linkColor, !message.burnAfterReadingFlag));

        contentText.setLinkTextColor(linkColor);
    }

    private void showMessageMenu(final LMessage message) {
        ActionMenu builder = new ActionMenu(activityContext);
        builder.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                ((SGChatActivity) activityContext).hideInputPanel();
                // Checked after the input panel is hidden, so any item chosen on a recalled
                // message only shows the recalled notice and returns.
                if (message.mRecallFlag) {
                    ((SGChatActivity) activityContext).showConfirmDialog("",
                            LocaleController.getString("MsgWasRecalled", R.string.MsgWasRecalled),
                            LocaleController.getString("OK", R.string.OK), null);
                    return;
                }
                // Unlike the system cell, reply and forward pass the original message rather than
                // a plain copy.
                if (item.equals(LocaleController.getString("Reply", R.string.Reply))) {
                    ((SGChatActivity) activityContext).replyMessage(message);
                } else if (item.equals(LocaleController.getString("Delete", R.string.Delete))) {
                    DialogManager.getInstance().deleteMessage(message);
                } else if (item.equals(LocaleController.getString("Copy", R.string.Copy))) {
                    // Copy uses the activity context's clipboard and stores msgPostContent under
                    // the label "label", with no API-level branch.
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("label", message.msgPostContent);
                    clipboard.setPrimaryClip(clip);
                } else if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
                    ChatModel.forwardMessage(activityContext, message);
                } else if (item.equals(LocaleController.getString("Recall", R.string.Recall))) {
                    // The preference defaults to true and is set to false before the dialog shows.
                    // The explanation therefore appears once even if it is not confirmed, and
                    // later recalls go straight to recallMessage.
                    if (SharedPrefs.getBoolean(SGApplication.appContext, "is.first.revoke", true)) {
                        SharedPrefs.putBoolean(SGApplication.appContext, "is.first.revoke", false);
                        ((SGChatActivity) activityContext).showConfirmDialog(
                                LocaleController.getString(R.string.RecallDetail),
                                LocaleController.getString(R.string.RecallTip),
                                LocaleController.getString(R.string.OK),
                                new ConfirmDialog.LegacyConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        ((SGChatActivity) activityContext).dismissConfirmDialog();
                                        // The dialog is dismissed before the recall starts, so the
                                        // loading indicator is not shown over it.
                                        recallMessage(message);
                                    }
                                });
                    } else {
                        recallMessage(message);
                    }
                } else if (item.equals(LocaleController.getString("Multiple", R.string.Multiple))) {
                    EventBus.getDefault().post(new MessageShowInfo(true, message));
                } else if (item.equals(LocaleController.getString("collection", R.string.collection))) {
                    // Collection needs the context to be a BaseActivity, because the helper is
                    // called with that cast.
                    CollectionHelper.confirmCopyToCollection((BaseActivity) activityContext, message);
                }
            }
        });

        // Forward, collection and multiple selection share one condition: the message is not
        // burn-after-reading and its send or receive state equals 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }
        if (!message.burnAfterReadingFlag) {
            builder.addCopy();
        }

        // Recall is offered only for the user's own messages with send state 1 while
        // canShowMoreMode allows it.
        if (message.isOut && canShowMoreMode() && message.sendState == 1) {
            builder.addRecall();
        }
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addCollection(null);
        }
        // Delete is always offered.
        builder.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
    }

    private void recallMessage(LMessage message) {
        // canShowMoreMode is checked again when the recall runs, which can be after the
        // confirmation dialog; if it no longer allows recall, only the expired toast is shown.
        if (!canShowMoreMode()) {
            ((SGChatActivity) activityContext).showToast(LocaleController.getString(R.string.RecallExpired));
            return;
        }
        ((SGChatActivity) activityContext).showLoading(new String[]{LocaleController.getString("Recalling", R.string.Recalling)});
        // A loading indicator covers the call, and the result comes back on the main thread, where
        // the indicator is hidden before the error code is examined.
        DialogManager.getInstance().recallMessage(message.dialogId, message.msgId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer errorCode) throws Exception {
                        ((SGChatActivity) activityContext).hideLoading();
                        // Code 0, or any code that AvatarLoader.handleErrorCode reports as
                        // handled, ends quietly. The private and group recall-expired codes show
                        // the expired toast, and all other codes show the failure toast.
                        if (errorCode == 0 || AvatarLoader.handleErrorCode((SGChatActivity) activityContext, errorCode)) {
                            return;
                        } else if (ErrorCode.ERR_PRIVATECHAT_RECALL_EXPIRED.getErrorCode() == errorCode
                                || ErrorCode.ERR_GROUPCHAT_RECALL_EXPIRED.getErrorCode() == errorCode) {
                            Toast.makeText(activityContext, LocaleController.getString("RecallExpired", R.string.RecallExpired), Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode.ERR_PERMISSION_DENY.getErrorCode() == errorCode) {
                            Toast.makeText(activityContext, LocaleController.getString("RecallFail", R.string.RecallFail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activityContext, LocaleController.getString("RecallFail", R.string.RecallFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean buildMoreMenu(final Context context, final int position, final LMessage currentMessage, ActionMenu builder) {
        // The builder passed in is not used; showMessageMenu creates and shows its own menu, and
        // true is returned.
        showMessageMenu(currentMessage);
        return true;
    }
}
