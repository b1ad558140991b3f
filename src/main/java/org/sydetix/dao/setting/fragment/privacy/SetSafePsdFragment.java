/*
 * Lets the user set or reset a local safe password by typing it twice into PasswordInputView
 * fields. Argument "type" 0 shows the set title and any other value the reset title. The second
 * field stays disabled until the first reaches its getPasswordLength, and then the keyboard moves
 * to it. When the second field also reaches full length the two are compared. A mismatch clears
 * both fields and shows an error; a match stores the password via UserManager, asks the hosting
 * SafePasswordActivity to refresh and goes back. Every edit first clears any shown error.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.OnTextChanged.Callback;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.SafePasswordActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.PasswordInputView;

public class SetSafePsdFragment extends BaseFragment{

    @BindView(R.id.tv_tip2)
    TextView tvTip;
    @BindView(R.id.et_psd_one)
    PasswordInputView editPsdOne;
    @BindView(R.id.et_psd_two)
    PasswordInputView editPsdTwo;
    @BindView(R.id.tv_psd_error)
    TextView tvError;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // "type" defaults to 0 when the arguments bundle lacks it.
        byte type = getArguments().getByte("type", (byte) 0);
        if (type == 0) {
            setupHeaderView(getString(R.string.set_safe_psd));
        }
        else {
            setupHeaderView(getString(R.string.reset_safe_psd));
        }
        // The tip and the second field start disabled until the first password is complete.
        setInputEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard for the first field is shown 50 ms after resume, not immediately.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(editPsdOne);
            }
        }, 50L);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the afterTextChanged handlers for the same edit, so the error is cleared first
     * and those handlers can then set a new one.
     */
    @OnTextChanged({R.id.et_psd_one, R.id.et_psd_two})
    public void onTextChanged() {
        showError("");
    }

    @OnTextChanged(value = R.id.et_psd_one, callback= Callback.AFTER_TEXT_CHANGED)
    public void passwordOneFinish(Editable editable) {
        String currentPwd = editable.toString().trim();
        if (!TextUtils.isEmpty(currentPwd)) {
            // Uses >=, so with a password length of 6 the sixth character enables the second
            // field.
            if (currentPwd.length() >= editPsdOne.getPasswordLength()) {
                setInputEnabled(true);
                AndroidUtilities.showKeyboard(editPsdTwo);
            }
        }
    }

    @OnTextChanged(value = R.id.et_psd_two, callback=Callback.AFTER_TEXT_CHANGED)
    public void passwordTwoFinish(Editable editable) {
        String lastPassword = editable.toString().trim();
        if (!TextUtils.isEmpty(lastPassword)
                && lastPassword.length() >= editPsdTwo.getPasswordLength()) {
            // Both values are compared after trimming.
            String currentPwd = editPsdOne.getText().toString().trim();

            if (!currentPwd.equals(lastPassword)) {
                // The setText("") calls inside resetInputs fire the watchers with empty text,
                // which clears the error and stops early on empty. The mismatch message set on the
                // next line therefore stays visible.
                resetInputs();
                showError(LocaleController.getString("PasswordDifferenceReInput", R.string.PasswordDifferenceReInput));
            }
            else { //operate success
                UserManager.getInstance().setSafePassword(lastPassword);
                ((SafePasswordActivity) getActivity()).refreshSafePsdState();
                Toast.makeText(getActivity(), getString(R.string.setSuccess), Toast.LENGTH_SHORT).show();
                AndroidUtilities.hideKeyboard(editPsdTwo);
                onBackPressed();
            }
        }
    }

    private void setInputEnabled(boolean enabled) {
        tvTip.setEnabled(enabled);
        editPsdTwo.setEnabled(enabled);
    }

    /**
     * Returns the form to its starting state: both fields empty, second field disabled, keyboard
     * on the first.
     */
    private void resetInputs() {
        editPsdOne.setText("");
        editPsdTwo.setText("");
        setInputEnabled(false);
        AndroidUtilities.showKeyboard(editPsdOne);
    }

    /**
     * An empty text hides the error with GONE, which removes its layout space.
     */
    private void showError(String text) {
        if (TextUtils.isEmpty(text)) {
            tvError.setVisibility(View.GONE);
        }
        else {
            tvError.setText(text);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden for both fields whenever the fragment pauses.
        AndroidUtilities.hideKeyboard(editPsdOne);
        AndroidUtilities.hideKeyboard(editPsdTwo);
    }
}
