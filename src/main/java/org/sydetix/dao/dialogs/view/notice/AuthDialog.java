/*
 * A two-button confirmation dialog over the dialog_xianliao_auth layout. Cancel only dismisses it.
 * Confirm dismisses it and then notifies the ConfirmCallback, which is optional and can be set or
 * replaced any time before the tap. With no callback, confirm behaves like cancel.
 */
package org.sydetix.dao.dialogs.view.notice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.sydetix.R;

public class AuthDialog extends Dialog {
    private TextView cancelView;
    private TextView confirmView;

    private ConfirmCallback callback;

    public AuthDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_xianliao_auth);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a screen or dialog the
                // callback opens does not sit under this one.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
