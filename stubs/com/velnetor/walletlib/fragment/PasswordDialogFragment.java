// Stand-in for the wallet SDK's com.velnetor.walletlib.fragment.PasswordDialogFragment: asks for the
// six-digit pay password for the amount in the "money" argument; the listener hears when all six
// digits are in, or that the user forgot the password.
package com.velnetor.walletlib.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.view.passwordview.GridPasswordView;

public class PasswordDialogFragment extends DialogFragment {

    public interface PasswordDialogListener {
        void onFinish(GridPasswordView pwdView);

        void forgetPwd();
    }

    private PasswordDialogListener listener;

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        final GridPasswordView passwordView = new GridPasswordView(getActivity());
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == GridPasswordView.PASSWORD_LENGTH && listener != null) {
                    listener.onFinish(passwordView);
                }
            }
        });
        content.addView(passwordView);

        TextView forget = new TextView(getActivity());
        forget.setText("忘记密码？");
        forget.setPadding(0, padding, 0, 0);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.forgetPwd();
                }
            }
        });
        content.addView(forget);

        String money = args == null ? null : args.getString("money");
        return new AlertDialog.Builder(getActivity())
                .setTitle("请输入支付密码")
                .setMessage(money == null ? null : "金额 ¥" + money)
                .setView(content)
                .create();
    }
}
