package org.sydetix.dao.dialogs.view.dialog;

import android.content.Context;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.ConfirmDialog;

/**
 * Asks the user to let a robot's partner page receive their public profile before it opens.
 * Confirming closes the dialog and runs the listener; cancelling only closes it.
 */
public class AuthConfirmDialog extends ConfirmDialog {
    private final Relay relay;

    public AuthConfirmDialog(Context context) {
        this(context, new Relay());
    }

    private AuthConfirmDialog(Context context, Relay relay) {
        super(context, "", context.getString(R.string.robot_auth_tips), context.getString(R.string.confirm_auth),
                context.getString(R.string.Cancel), (ConfirmDialog.OnCancelClickListener) null, relay);
        this.relay = relay;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        relay.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static class Relay implements ConfirmDialog.OnConfirmListener {
        OnConfirmListener listener;

        @Override
        public void onConfirm(ConfirmDialog dialog) {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
