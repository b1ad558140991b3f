// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.fragment.InputPwdErrorDialogFragment:
// a message with a left and a right button (built by DialogDisplay.dialogLeftAndRight).
package com.velnetor.tools.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class InputPwdErrorDialogFragment extends DialogFragment {
    static final String ARG_CONTENT = "content";
    static final String ARG_LEFT = "left";
    static final String ARG_RIGHT = "right";

    public interface InputPwdErrorListener {
        void onLeft();

        void onRight();
    }

    private InputPwdErrorListener listener;

    void setListener(InputPwdErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(ARG_CONTENT))
                .setNegativeButton(args.getString(ARG_LEFT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onLeft();
                        }
                    }
                })
                .setPositiveButton(args.getString(ARG_RIGHT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRight();
                        }
                    }
                })
                .create();
    }
}
