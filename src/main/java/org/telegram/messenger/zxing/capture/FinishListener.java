/*
 * Finishes the Activity that owns a dialog when one of the dialog's buttons is pressed or the
 * dialog is cancelled. It gets there by unwrapping the dialog's context.
 */
package org.telegram.messenger.zxing.capture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * Closes the activity a dialog belongs to when the dialog's button is pressed or it is cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        finishOwner(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        finishOwner(dialog);
    }

    private void finishOwner(DialogInterface dialog) {
        Context context = ((Dialog) dialog).getContext();
        // A dialog's context can be a wrapper, such as a themed one, around the activity; base
        // contexts are followed until an Activity turns up or the chain ends. Nothing is finished
        // when no activity is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
