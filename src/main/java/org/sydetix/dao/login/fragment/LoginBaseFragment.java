/*
 * Base for login screens that take a phone number and a second code field. It fills the country
 * label, keeps the next button enabled only while both fields hold non-blank text, and lets the
 * header's right menu item open registration. The done action on the code field calls onSubmit,
 * which first requests phone-state and storage permissions through Permissions4M. Once a result
 * callback passes checkMultPermission, attemptSubmit checks the input and calls the subclass's
 * submit. The country is picked in CountryActivity, and its result comes back through
 * onActivityResult, which updates countryName and the label.
 */
package org.sydetix.dao.login.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.CountryActivity;
import org.sydetix.dao.login.model.LoginSession;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLLoginRpc;

public abstract class LoginBaseFragment extends BaseFragment {
    /**
     * These view fields are not assigned in this class. initData and the listeners dereference
     * phoneInput, codeInput, countryView and nextButton, so all four must be set before initData
     * runs. errorTipsView may stay null because showError checks for it.
     */
    protected EditText phoneInput;
    protected EditText codeInput;
    protected TextView countryView;
    protected TextView errorTipsView;
    protected Button nextButton;

    /**
     * Key into LoginSession's countryMap for the label. It starts at the session default and
     * becomes the picked country's English name after a CountryActivity result.
     */
    protected String countryName = LoginSession.getDefaultCountryName();

    /**
     * Attaches the header menu, the subclass hook and the input listeners, then shows the country
     * for countryName as nativeName(englishName)(+langCode), the same format onActivityResult
     * builds.
     */
    @Override
    public void initData() {
        initHeaderMenu();
        initListeners();
        bindInputListeners();
        XLLoginRpc.GetCountryListResp.Country country = LoginSession.getInstance().countryMap.get(countryName);
        countryView.setText(country.getNativeName() + "(" + country.getEnglishName() + ")(+" + country.getLangCode() + ")");
    }

    protected void initHeaderMenu() {
        // Inflates the shared right-button menu and turns its icon item into a text item titled
        // with the localized register label.
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem menu = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        menu.setIcon(null);
        menu.setTitle(LocaleController.getString("NewUserRegister", R.string.NewUserRegister));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_right_icon:
                        startActivity(new AppIntent("org.sydetix.dao.login.RegisterActivity"));
                        break;
                    default:
                        break;
                }
                // The register screen is started by class name through AppIntent, and the click is
                // reported back as not handled.
                return false;
            }
        });

    }

    /**
     * Empty hook for subclasses, called from initData after the header menu is set up and before
     * the input listeners are bound.
     */
    protected void initListeners() {

    }

    private void bindInputListeners() {
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CountryActivity.class);
                // Request code 1 is the code onActivityResult matches to read the chosen country.
                startActivityForResult(intent, 1);
            }
        });

        // One watcher serves both fields: whichever field changed, it rereads both, so the button
        // always reflects the pair.
        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both values are trimmed, so whitespace-only input counts as empty. For example,
                // phone "138" with code "  " keeps the button disabled.
                String phoneStr = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    nextButton.setEnabled(false);
                } else {
                    String passwordStr = codeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(passwordStr)) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in either field hides a shown error, because showError treats an empty
                // string as hide.
                showError("");
            }
        };

        phoneInput.addTextChangedListener(watch);
        codeInput.addTextChangedListener(watch);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the done action submits, and it is consumed by returning true; any other
                // action returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ret = true;
                    onSubmit();
                }
                return ret;
            }
        });
    }

    /**
     * Abstract hook that receives a view, from which a subclass can look up the protected input
     * views.
     */
    protected abstract void findInputViews(View view);

    /**
     * Submission always goes through the permission request first; the input check and submit
     * happen in attemptSubmit once permission callbacks arrive.
     */
    protected void onSubmit() {
        requestPhonePermissions();
    }

    /**
     * Both guards must pass. isInputValid accepts everything unless a subclass overrides it, so by
     * default only a blank phone blocks submit.
     */
    protected void attemptSubmit() {
        if (isPhoneFilled() && isInputValid()) {
            submit();
        }
    }

    protected abstract void submit();

    protected boolean isPhoneFilled() {
        String phoneNumber = phoneInput.getText().toString().trim();
        return !TextUtils.isEmpty(phoneNumber);
    }

    protected boolean isInputValid() {
        return true;
    }

    /**
     * With no errorTipsView this does nothing. Empty text hides the view with GONE, which also
     * frees its layout space.
     */
    protected void showError(String text) {
        if (errorTipsView != null) {
            if (TextUtils.isEmpty(text)) {
                errorTipsView.setVisibility(View.GONE);
            } else {
                errorTipsView.setText(text);
                errorTipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored. data is read for a serializable
        // Country under the key "result".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            XLLoginRpc.GetCountryListResp.Country country = (XLLoginRpc.GetCountryListResp.Country) data.getSerializableExtra("result");

            if (countryView != null) {
                countryName = country.getEnglishName();

                StringBuilder sb = new StringBuilder();
                sb.append(country.getNativeName()).append("(").append(country.getEnglishName()).append(")")
                        .append("(").append("+").append(country.getLangCode()).append(")");
                countryView.setText(sb.toString());
            }
        }
    }

    /**
     * Asks for READ_PHONE_STATE under code 104 and WRITE_EXTERNAL_STORAGE under code 103; the
     * listener below maps those codes back to the two states.
     */
    private void requestPhonePermissions() {
        Permissions4M.get(this).requestUnderM(true).
                requestPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).
                requestCodes(104, 103).
                requestPageType(0).
                requestListener(new ListenerWrapper.PermissionRequestListener() {
                    // The two states live in this listener instance, which is created on each
                    // onSubmit, so both start from 0 for every submit attempt.
                    private byte permission1State = 0;  //0init  1granted  2denied
                    private byte permission2State = 0;

                    @Override
                    public void permissionGranted(int requestCode) {
                        if (requestCode == 104) {
                            permission1State = 1;
                        } else if (requestCode == 103) {
                            permission2State = 1;
                        }
                        // This is called after every single result with both current states, so
                        // when the first callback arrives one state may still be 0.
                        // checkMultPermission decides whether that is enough to go on to
                        // attemptSubmit.
                        handlePermissionStates(permission1State, permission2State);
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        if (requestCode == 104) {
                            permission1State = 2;
                        } else if (requestCode == 103) {
                            permission2State = 2;
                        }
                        handlePermissionStates(permission1State, permission2State);
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                    }
                }).
                requestPage(new ListenerWrapper.PermissionPageListener() {
                    // When the library hands over a settings-page intent, a confirm dialog
                    // explains the login permission, and its button leads on through
                    // jump2PermissionSettings.
                    @Override
                    public void pageIntent(int requestCode, Intent intent) {
                        showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionLogin), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissDialog();
                                jump2PermissionSettings();
                            }
                        });
                    }
                }).request();
    }

    /**
     * The only path from a permission result to attemptSubmit. The check gets the login permission
     * text together with both states.
     */
    private void handlePermissionStates(int perm1State, int perm2State) {
        if (checkMultPermission(getString(R.string.PermissionLogin), perm1State, perm2State)) {
            attemptSubmit();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Hands the raw result to Permissions4M, so the listener registered in
        // requestPhonePermissions receives the outcome; then the default handling runs.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
