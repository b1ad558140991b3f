// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.fragment.DialogDisplay: the SDK's one
// loading dialog and its two-button message dialog.
package com.velnetor.tools.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DialogDisplay {
    private static final DialogDisplay INSTANCE = new DialogDisplay();

    private ProgressDialog loading;

    public static DialogDisplay getInstance() {
        return INSTANCE;
    }

    /** Shows the loading dialog, replacing one still open. */
    public void dialogLoading(Context context, String message) {
        dialogLoadingDissmiss();
        loading = ProgressDialog.show(context, null, message, true, false);
    }

    /** As dialogLoading(context, message), unless the owner screen is already finishing. */
    public void dialogLoading(Context context, String message, FragmentActivity owner) {
        if (!owner.isFinishing()) {
            dialogLoading(context, message);
        }
    }

    public void dialogCloseLoading(Context context) {
        dialogLoadingDissmiss();
    }

    public void dialogLoadingDissmiss() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /** The caller shows the returned dialog. */
    public InputPwdErrorDialogFragment dialogLeftAndRight(Context context, String content, String left, String right,
            InputPwdErrorDialogFragment.InputPwdErrorListener listener) {
        InputPwdErrorDialogFragment dialog = new InputPwdErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(InputPwdErrorDialogFragment.ARG_CONTENT, content);
        args.putString(InputPwdErrorDialogFragment.ARG_LEFT, left);
        args.putString(InputPwdErrorDialogFragment.ARG_RIGHT, right);
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }
}
