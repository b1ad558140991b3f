/*
 * Form where the user enters a name and an ID number for real-name verification. Each text change
 * toggles that field's clear icon and re-runs isInputValid. That check enables confirm only when
 * the trimmed name is non-empty and the trimmed ID has at least 15 characters. Confirm sends both
 * values to AccountService.realNameAuth behind a loading indicator. On success it stores both
 * values in SharedPrefs under keys that include the current user's uin, shows a toast and
 * finishes; otherwise it shows an error message. Back, including the toolbar home button, asks for
 * confirmation before leaving.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class VerifyInputInfoActivity extends BaseActivity {
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.edit_account_name)
    EditText editAccountName;
    @BindView(R.id.iv_clear_name)
    ImageView ivClearName;
    @BindView(R.id.iv_clear_certNo)
    ImageView ivClearCertNo;
    @BindView(R.id.edit_id_card)
    EditText editIdCard;
    @BindView(R.id.bth_confirm)
    Button btnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_input_info);
        ButterKnife.bind(this);
        initHeader(getString(R.string.verify_name), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Because onBackPressed is overridden below, the toolbar home button also goes
                // through the give-up confirmation dialog.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnTextChanged(R.id.edit_account_name)
    public void nameTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only while the field has text, including text that is only
        // spaces.
        if (TextUtils.isEmpty(s)) {
            ivClearName.setVisibility(View.GONE);
        } else {
            ivClearName.setVisibility(View.VISIBLE);
        }
        // The return value is ignored; the call is made for its side effect of setting the confirm
        // button's enabled state.
        isInputValid();
    }

    @OnTextChanged(R.id.edit_id_card)
    public void certNoTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            ivClearCertNo.setVisibility(View.GONE);
        } else {
            ivClearCertNo.setVisibility(View.VISIBLE);
        }
        isInputValid();
    }

    @OnClick({R.id.iv_clear_name, R.id.iv_clear_certNo})
    public void clickClear(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_name:
                // setText("") fires the field's text watcher, which hides this icon and re-runs
                // the validity check, disabling confirm.
                editAccountName.setText("");
                break;
            case R.id.iv_clear_certNo:
                editIdCard.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Example: name "A" with a 14-character ID keeps confirm disabled, and a 15-character ID
     * enables it; leading and trailing spaces do not count toward the length.
     */
    private boolean isInputValid() {
        String name = editAccountName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            btnBind.setEnabled(false);
            return false;
        }
        String certNo = editIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(certNo) || certNo.length() < 15) {
            btnBind.setEnabled(false);
            return false;
        }
        btnBind.setEnabled(true);
        return true;
    }

    @OnClick(R.id.bth_confirm)
    public void onClick() {
        // Validity is not checked again here; this relies on the button being enabled only while
        // isInputValid passes.
        submitVerifyInfo(editAccountName.getText().toString().trim(), editIdCard.getText().toString().trim());
    }

    /**
     * 实名验证
     */
    private void submitVerifyInfo(final String name, final String idNum) {
        // The loading indicator is shown before the request, and hideLoading is the first step of
        // the callback, so every branch clears it.
        showLoading("");
        AccountService.getInstance().realNameAuth(name, idNum, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse data) {
                hideLoading();
                // A null response is reported the same way as a network failure.
                if (data == null) {
                    showMessage(getString(R.string.network_req_fail));
                } else if (data.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    // The current uin is appended to each key so entries are kept per user; for
                    // uin 1001 the key becomes KEY_VERIFY_NAME1001.
                    SharedPrefs.putString(SGApplication.getInstance(), "KEY_VERIFY_NAME" + UserManager.getInstance().getCurrentUin(), name);
                    SharedPrefs.putString(SGApplication.getInstance(), "KEY_VERIFY_NUMBER" + UserManager.getInstance().getCurrentUin(), idNum);
                    Toast.makeText(VerifyInputInfoActivity.this, getString(R.string.verify_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (TextUtils.isEmpty(data.errorMessage)) {
                    showMessage(getString(R.string.network_req_fail));
                } else {
                    showMessage(data.errorMessage);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog has an empty title; cancel only dismisses it, and confirm dismisses it and
        // then closes the screen.
        showConfirmDialog("", getString(R.string.give_up_verify), LocaleController.getString("", R.string.Confirm),
                LocaleController.getString("", R.string.Cancel),
                new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        dismissConfirmDialog();
                    }
                },
                new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();
                        finish();
                    }
                });
    }
}
