/*
 * A screen that turns a stored safe password and a dependent protection option on or off through
 * UserManager. initView inflates the layout and binds the views; initData reads the stored safe
 * password and, if one exists, shows it as on together with the protection row. Turning the
 * password off clears both stored values at once, while turning it on or modifying it opens
 * SetSafePsdFragment with a type byte. Protection can be enabled only through a confirmation
 * dialog, and refreshSafePsdState keeps the protection row visible only while the password is on.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.ui.Components.Switch;

public class SafePasswordFragment extends BaseFragment {
    /**
     * Row holding the protection switch; it is hidden whenever the safe password is off.
     */
    @BindView(R.id.lv_protect)
    LinearLayout lvProtect;
    @BindView(R.id.switch_safe_psd)
    Switch switchSafePsd;
    @BindView(R.id.switch_safe_protect)
    Switch switchSafeProtect;

    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_safe_password, container, false);
        // The @BindView fields are only set by this call, so every method that reads them depends
        // on initView having run first.
        ButterKnife.bind(this, view);
        return view;
    }

    public void initData() {
        setupHeaderView(getString(R.string.safe_psd));
        String safePsd = UserManager.getInstance().getUserConfig().getSafePassword();
        // Only the "on" case is applied here; with an empty or null stored password
        // (TextUtils.isEmpty treats both alike) the switches keep whatever state the layout gives
        // them.
        if (!TextUtils.isEmpty(safePsd)) {
            refreshSafePsdState(true);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home triggers back navigation, yet the return value still comes from super, so this
        // method does not itself report the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.lv_safe_psd)
    public void onClickSafePsdSwitch() {
        // The switch is not flipped by the tap; its current state decides the action. Turning off
        // stores an empty password and also disables protection, matching
        // refreshSafePsdState(false) hiding the protection row.
        boolean isOpen = switchSafePsd.isChecked();
        if (isOpen) {
            UserManager.getInstance().setSafePassword("");
            UserManager.getInstance().setSafeProtectState(false);
            refreshSafePsdState(false);
        } else {
            // Turning on does not check the switch here; it opens SetSafePsdFragment with type 0,
            // and the switch remains unchecked as far as this method is concerned.
            Bundle bundle = new Bundle();
            bundle.putByte("type", (byte) 0);
            SetSafePsdFragment safePsdFragment = new SetSafePsdFragment();
            safePsdFragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(safePsdFragment, SetSafePsdFragment.class.getSimpleName());
        }
    }

    @OnClick(R.id.lv_safe_protect)
    public void onClickSafeProtect() {
        // isOpen is the requested new state, the inverse of the current one. Enabling waits for OK
        // in the dialog, and Cancel leaves both the switch and the stored state unchanged;
        // disabling applies immediately.
        boolean isOpen = !(switchSafeProtect.isChecked());
        if (isOpen) {
            showDialog("", getString(R.string.tip_safe_protect), getString(R.string.OK), getString(R.string.Cancel),
                    new ConfirmDialog.LegacyCancelListener() {
                        @Override
                        public void onCancel() {
                            dismissDialog();
                        }
                    },
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            switchSafeProtect.setChecked(true);
                            UserManager.getInstance().setSafeProtectState(true);
                        }
                    });
        } else {
            switchSafeProtect.setChecked(false);
            UserManager.getInstance().setSafeProtectState(false);
        }
    }

    @OnClick(R.id.tv_modify_safe_psd)
    public void onClickSetSafePsd() {
        Bundle bundle = new Bundle();
        // Same screen as the enabling path in onClickSafePsdSwitch, differing only in type 1
        // instead of 0.
        bundle.putByte("type", (byte) 1);
        SetSafePsdFragment safePsdFragment = new SetSafePsdFragment();
        safePsdFragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(safePsdFragment, SetSafePsdFragment.class.getSimpleName());
    }

    public void refreshSafePsdState(boolean isSafePsdOpen) {
        switchSafePsd.setChecked(isSafePsdOpen);
        lvProtect.setVisibility(isSafePsdOpen ? View.VISIBLE : View.GONE);
        if (isSafePsdOpen) {
            // The protection state is read from the stored config only when opening; when closing,
            // the row is hidden and its switch is left untouched.
            boolean isSafeProtect = UserManager.getInstance().getUserConfig().getSafeProtectState();
            switchSafeProtect.setChecked(isSafeProtect);
        }
    }
}
