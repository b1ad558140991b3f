/*
 * Dialog for sending a shake in one chat. It takes a tip text and, in groups, lets the sender pick
 * target members through the contact picker. The picker's answer comes back as a
 * DialogActionEvent, which handleCommonEvent turns into the stored id list and the member label;
 * the dialog listens on EventBus only between show and dismiss. Confirm dismisses the dialog, then
 * hands the trimmed text and the id list to the callback. Private chats instead show a tip line
 * naming the other party.
 */
package org.sydetix.dao.shake;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.telegram.messenger.LocaleController;

public class ShakeDialog extends Dialog {
    public interface OnConfirmListener {
        /**
         * selectedContactIds is null if no selection ever arrived, and empty after an all-members
         * answer.
         */
        void onConfirm(String tipText, ArrayList<Long> selectedContactIds);
    }

    private TextView confirmView;
    private TextView cancelView;
    private EditText inputEditText;
    private TextView privateTipView;
    private View groupTipLayout;
    private TextView selectMemberView;

    private OnConfirmListener callback;
    private long dialogId;
    private boolean isGroupDialog;

    /**
     * Null until the picker first answers; later answers clear and refill this same list instance.
     */
    private ArrayList<Long> selectedContactIds;

    public ShakeDialog(Context context, long dialogId, OnConfirmListener callback) {
        super(context, R.style.TransparentBGDialog);

        this.dialogId = dialogId;
        // dialog ids above this bound belong to groups
        this.isGroupDialog = dialogId > 10000000000L;
        this.callback = callback;
        // initViews must run first, because the two calls after it use the views it looks up.
        initViews();

        updateGroupTip();
        setupSelectMemberClick();
    }

    @Override
    public void show() {
        super.show();

        // Guarded so that showing the dialog again does not register it twice; picker answers are
        // received only while the dialog is shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Both the confirm and cancel buttons go through dismiss, so either one ends the
        // subscription.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_shake_shake);

        inputEditText = findViewById(R.id.et_input);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        privateTipView = findViewById(R.id.tv_private_tip);
        groupTipLayout = findViewById(R.id.layout_group_tip);
        selectMemberView = findViewById(R.id.tv_select_group_member);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the dialog is already closed and
                // unsubscribed when onConfirm runs; the text is trimmed, so whitespace-only input
                // gives an empty string.
                dismiss();
                if (callback != null) {
                    String text = inputEditText.getText().toString().trim();
                    callback.onConfirm(text, selectedContactIds);
                }
            }
        });
    }

    private void updateGroupTip() {
        if (isGroupDialog) {
            privateTipView.setVisibility(View.GONE);
            groupTipLayout.setVisibility(View.VISIBLE);
        } else {
            privateTipView.setVisibility(View.VISIBLE);
            groupTipLayout.setVisibility(View.GONE);

            // The name fetched with 0 and dialogId fills the localized private-chat tip.
            privateTipView.setText(String.format(LocaleController.getString(R.string.notification_private),
                    DialogManager.getInstance().getDisplayName(0, dialogId)));
        }
    }

    private void setupSelectMemberClick() {
        selectMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context != null) {
                    Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
                    intent.putExtra("dialogId", dialogId);
                    // The current selection is sent only when it is non-empty, so to the picker an
                    // empty list looks the same as no selection.
                    if ((selectedContactIds != null) && (!selectedContactIds.isEmpty())) {
                        intent.putExtra("extra", selectedContactIds);
                    }
                    intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 14);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCommonEvent(DialogActionEvent message) {
        if (isGroupDialog) {
            // Only answers for this chat with action type 2 are handled; private chats ignore
            // every event.
            if ((message.getDialogId() == dialogId)
                    && (message.getActionType() == 2)) {
                Object obj = message.getObj();
                // A null payload means all members: the list is emptied rather than set to null,
                // and the label is reset.
                if (obj == null) {
                    if (selectedContactIds != null) {
                        selectedContactIds.clear();
                    }
                    selectMemberView.setText(R.string.AllPeople);
                } else if (obj instanceof ArrayList) {
                    if (selectedContactIds == null) {
                        selectedContactIds = new ArrayList<>();
                    } else {
                        selectedContactIds.clear();
                    }
                    // The payload is copied into the stored list without checking element types,
                    // so the sender must fill it with Long ids.
                    selectedContactIds.addAll((ArrayList<Long>) obj);
                    // An empty list payload also shows the all-members label.
                    if ((selectedContactIds != null) && (!selectedContactIds.isEmpty())) {
                        StringBuilder builder = new StringBuilder();
                        int n = selectedContactIds.size();
                        for (int i = 0; i < n; ++i) {
                            if (i != 0) {
                                // Names are joined with an ideographic comma and followed by the
                                // count in parentheses; for example, two ids give A、B, then the
                                // count text for 2 inside parentheses.
                                builder.append("\u3001");
                            }
                            builder.append(DialogManager.getInstance().getDisplayName(dialogId, selectedContactIds.get(i)));
                        }
                        builder.append("(");
                        builder.append(String.format(LocaleController.getString(R.string.JoinGroupMemberCount), String.valueOf(n)));
                        builder.append(")");
                        selectMemberView.setText(builder.toString());
                    } else {
                        selectMemberView.setText(R.string.AllPeople);
                    }
                }
            }
        }
    }
}
