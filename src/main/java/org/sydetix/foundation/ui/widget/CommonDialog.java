/*
 * Wraps each no-argument listener in an anonymous ConfirmDialog listener that just calls its
 * onClick, then hands both to ConfirmDialog. A null listener stays null rather than being wrapped,
 * so ConfirmDialog gets no listener for that button.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;

/**
 * Two-button alert whose listeners take no arguments. The buttons do not close the dialog by
 * themselves; the listeners do.
 */
public class CommonDialog extends ConfirmDialog {

    public CommonDialog(Context context, String title, String message, String confirmText, String cancelText,
                        final OnCancelListener cancelListener, final OnConfirmListener confirmListener) {
        super(context, title, message, confirmText, cancelText,
                cancelListener == null ? null : new LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        cancelListener.onClick();
                    }
                },
                confirmListener == null ? null : new LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmListener.onClick();
                    }
                });
    }

    public interface OnCancelListener {
        void onClick();
    }

    public interface OnConfirmListener {
        void onClick();
    }
}
