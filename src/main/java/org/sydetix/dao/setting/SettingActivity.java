/*
 * Builds the settings home screen. onCreate makes this activity the click listener for the four
 * rows and the logout button. onResume refreshes the two red-dot badges from stored flags each
 * time the screen comes back to the front. onClick sends each row to GeneralActivity with a
 * numeric page type, and sends logout to a confirmation dialog. Logout then runs through
 * LoginManager, with a loading indicator shown until its callback reports back.
 */
package org.sydetix.dao.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;

/**
 * Settings home opened from the Me tab: security, notifications, privacy and general settings (each
 * shown by GeneralActivity), and logging out. The security row carries a red dot while no login
 * password is set, the general row while an upgrade is waiting.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initHeader(LocaleController.getString("Settings", R.string.Settings), true);
        findViewById(R.id.lv_security).setOnClickListener(this);
        findViewById(R.id.lv_notification).setOnClickListener(this);
        findViewById(R.id.lv_privacy).setOnClickListener(this);
        findViewById(R.id.lv_general).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The security flag is stored per account: its key is the current uin followed by
        // "Setting_Security_Notify", so uin 1001 reads "1001Setting_Security_Notify". The default
        // false hides the dot when nothing is stored.
        long uin = UserManager.getInstance().getCurrentUin();
        boolean securityNotify = PreferenceUtils.getBoolean(this, uin + "Setting_Security_Notify", false);
        findViewById(R.id.iv_security_notify).setVisibility(securityNotify ? View.VISIBLE : View.GONE);
        // The upgrade flag uses a fixed key that is not tied to the account, and it is read
        // through SharedPrefs rather than PreferenceUtils.
        boolean hasUpgrade = SharedPrefs.getBoolean(this, "Has_Upgrade", false);
        findViewById(R.id.iv_general_notify).setVisibility(hasUpgrade ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The number passed to openGeneral picks the page GeneralActivity shows: 4 security, 2
        // notifications, 3 privacy, 5 general. These values must match what GeneralActivity reads.
        switch (view.getId()) {
            case R.id.lv_security:
                openGeneral(4);
                break;
            case R.id.lv_notification:
                openGeneral(2);
                break;
            case R.id.lv_privacy:
                openGeneral(3);
                break;
            case R.id.lv_general:
                openGeneral(5);
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Starts GeneralActivity by class name through AppIntent, passing the page type under the
     * extra key "GeneralActivity".
     */
    private void openGeneral(int type) {
        Intent intent = new AppIntent("org.sydetix.dao.setting.GeneralActivity");
        intent.putExtra("GeneralActivity", type);
        startActivity(intent);
    }

    private void confirmLogout() {
        showConfirmDialog("", LocaleController.getString("AreYouSureLogout", R.string.AreYouSureLogout),
                LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel),
                null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is dismissed before the loading indicator appears, so the two
                        // are never on screen together.
                        dismissConfirmDialog();
                        showLoading();
                        LoginManager.logoutWithCallback(true, new LoginManager.Callback() {
                            @Override
                            public void onResult(boolean success) {
                                // The indicator is hidden on every result. Only a failure is
                                // reported here, as a network-error toast; on success this screen
                                // does nothing further itself.
                                hideLoading();
                                if (!success) {
                                    Toast.makeText(SettingActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) closes this screen; every other item goes to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
