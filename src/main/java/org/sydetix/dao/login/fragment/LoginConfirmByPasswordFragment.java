/*
 * Shows the saved account's avatar and formatted phone, takes a password and sends it through
 * LoginManager.loginByPassword, showing any returned message in the error label. initData fixes
 * the order: header, listeners, then loadUserInfo fills the user field, which handleArguments
 * reads when the argument "type" is 2. The Next button and the keyboard Done action start the same
 * chain: requestPhoneAndStoragePermissions, then onPermissionResult, submitPassword and login.
 * Other links open the code login fragment, the forgot-password screen with the user's phone, or a
 * menu dialog.
 */
package org.sydetix.dao.login.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AccountStatusDialogs;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.PhoneFormatUtils;
import org.telegram.phone.PhoneFormatter;

/**
 * Password step of login for the account returned by UserManager.loadUser(); also the screen
 * where argument "type" shows a message about why the session ended.
 */
public class LoginConfirmByPasswordFragment extends BaseFragment {
    /**
     * The fields below are filled by LoginConfirmByPasswordFragment_ViewBinding and set back to
     * null by its unbind, which is why showError checks mTvError for null.
     */
    @BindView(R.id.iv_login_confirm_avatar)
    ImageView mIvIcon;
    @BindView(R.id.tv_login_confirm_phone)
    TextView mTvPhone;
    @BindView(R.id.et_login_confirm_pwd)
    EditText mEtPwd;
    @BindView(R.id.btn_login_confirm_next)
    Button mBtnNext;
    @BindView(R.id.tv_login_confirm_loginsms)
    TextView mTvLoginBySms;
    @BindView(R.id.tv_login_confirm_forgetPwd)
    TextView mTvForgetPwd;
    @BindView(R.id.tv_login_confirm_more)
    TextView mTvMore;
    @BindView(R.id.tv_login_confirm_error)
    TextView mTvError;

    /**
     * Account loaded in loadUserInfo; its phone and langCode are sent with the password and passed
     * to the forgot-password screen.
     */
    private User user;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_login_confirm_password, container, false);
        // Tapping the background hides the keyboard opened for the password field.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtPwd);
            }
        });
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        setupHeader();
        setupListeners();
        loadUserInfo();
        handleArguments();
    }

    protected void setupHeader() {
        mHeaderView.setTitle(LocaleController.getString("AppName", R.string.AppName));
        mHeaderView.setPadding(DensityUtils.dp2px(getContext(), 15.0F), 0, 0, 0);
    }

    private void setupListeners() {
        // The Done action starts the same permission-then-submit chain as the Next button, but
        // without the fast-click check that clickLogin makes.
        mEtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestPhoneAndStoragePermissions();
                    return true;
                }
                return false;
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text decides, so input of only spaces keeps Next disabled;
                // submitPassword applies the same trim.
                String pwd = mEtPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides an error left by a previous attempt.
                showError("");
            }
        });
    }

    @OnClick(R.id.btn_login_confirm_next)
    public void clickLogin() {
        // The request starts only when DensityUtils.isFastClick() returns false, on top of the
        // debouncing listener set in the binding class.
        if (!DensityUtils.isFastClick()) {
            requestPhoneAndStoragePermissions();
        }
    }

    @OnClick(R.id.tv_login_confirm_loginsms)
    public void clickLoginBySms() {
        if (!DensityUtils.isFastClick()) {
            ((BaseActivity) getActivity()).addFragment(new LoginConfirmByCodeFragment(), LoginConfirmByCodeFragment.class.getSimpleName());
        }
    }

    @OnClick(R.id.tv_login_confirm_forgetPwd)
    public void clickForgetPwd() {
        // Phone and language code are added only when a user was loaded; otherwise the screen
        // opens with no extras.
        Intent intent = new AppIntent("org.sydetix.dao.login.ForgetPasswordActivity");
        if (user != null) {
            intent.putExtra("USER.KEY_LANGCODE", user.langCode);
            intent.putExtra("USER.KEY_PHONE", user.phone);
        }
        startActivity(intent);
    }

    @OnClick(R.id.tv_login_confirm_more)
    public void clickMore() {
        ListDialog dialog = LoginManager.createLoginMenuDialog(getActivity());
        dialog.show();
    }

    private void loadUserInfo() {
        user = UserManager.loadUser();
        // The phone is formatted with the user's own langCode against this current country code;
        // the avatar falls back to default_user_icon.
        String currentCountryCode = PhoneFormatUtils.getPhoneFormat();
        AvatarLoader.loadAvatar(mIvIcon, user.smallAvatarUrl, R.drawable.default_user_icon);
        String formatPhone = PhoneFormatter.formatPhone(user.langCode, user.phone, currentCountryCode);
        mTvPhone.setText(formatPhone);
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            // A missing "type" reads as 0, which matches no branch, so nothing is shown.
            byte type = bundle.getByte("type");
            if (type == 2) {
                //别的手机登录提示
                String brand = bundle.getString("key.NEW_LOGIN_PHONE_BRAND");
                String model = bundle.getString("key.NEW_LOGIN_PHONE_MODEL");
                // The tip is shown if either brand or model is present; a null part becomes an
                // empty string, so brand "A" with model null yields "A". user.phone is read here,
                // so loadUserInfo must run first.
                if (!TextUtils.isEmpty(brand) || !TextUtils.isEmpty(model)) {
                    String tips = getString(R.string.SessionKilledTips, user.phone, (brand == null ? "" : brand) + (model == null ? "" : model));
                    ((BaseActivity) getActivity()).showMessage(tips);
                }
            } else if (type == 1) {
                // A missing frozen type reads as 0; it is passed with an empty string and -1 to
                // the locked-account dialog.
                int accountFrozenType = bundle.getInt("key.KEY_FROZEN_TYPE");
                AccountStatusDialogs.showAccountLocked((BaseActivity) getActivity(), accountFrozenType, "", -1);
            } else if (type == 3) {
                ((BaseActivity) getActivity()).showMessage(getString(R.string.freezing_logout_tip));
            } else if (type == 4) {
                ((BaseActivity) getActivity()).showMessage(getString(R.string.relogin_tip));
            } else if (type == 5) {
                ((BaseActivity) getActivity()).showMessage(getString(R.string.safe_psd_tip1));
            } else if (type == 6) {
                SecurityHelper.screenshotIfNotExempt((BaseActivity) getActivity());
            }
        }
    }

    private void submitPassword() {
        String pwd = mEtPwd.getText().toString().trim();
        // An empty password shows PasswordEmpty without calling login.
        if (TextUtils.isEmpty(pwd)) {
            showError(LocaleController.getString("PasswordEmpty", R.string.PasswordEmpty));
        } else {
            ((BaseActivity) getActivity()).hideKeyboard(mEtPwd);
            login(pwd);
        }

    }

    private void login(String pwd) {
        // The stream emits a message string: an empty one leaves the screen unchanged, a non-empty
        // one is shown in the error label. bindUntilEvent(DESTROY) stops delivery once the
        // fragment is destroyed, and observeOn moves the result to the main thread because it
        // touches views.
        LoginManager.loginByPassword((BaseActivity) getActivity(), user.phone, user.langCode, pwd)
                .compose(bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String errorMsg) throws Exception {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showError(errorMsg);
                        }
                    }
                });
    }

    private void showError(String msg) {
        // The null check covers results arriving after unbind cleared the view; an empty message
        // hides the label instead of showing a blank line.
        if (mTvError != null) {
            if (TextUtils.isEmpty(msg)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(msg);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestPhoneAndStoragePermissions() {
        // The callbacks below treat 104 as the phone-state result and 103 as storage, matching the
        // order of the two permissions and the two codes.
        Permissions4M.get(this).requestUnderM(true).requestPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(104, 103).requestListener(new ListenerWrapper.PermissionRequestListener() {

                    // 0 = no result yet, 1 = granted, 2 = denied
                    private byte phoneState = 0;
                    private byte storageState = 0;

                    @Override
                    public void permissionGranted(int requestCode) {
                        if (requestCode == 104) {
                            phoneState = 1;
                        } else if (requestCode == 103) {
                            storageState = 1;
                        }
                        // onPermissionResult runs after every single result, so the first call
                        // sees the other permission still at 0: granting phone state first gives
                        // (1, 0), then granting storage gives (1, 1). Whether a pair is enough is
                        // decided by checkMultPermission.
                        onPermissionResult(phoneState, storageState);
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        if (requestCode == 104) {
                            phoneState = 2;
                        } else if (requestCode == 103) {
                            storageState = 2;
                        }
                        onPermissionResult(phoneState, storageState);
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                    }
                }).request();
    }

    private void onPermissionResult(int perm1State, int perm2State) {
        // The password is submitted only when checkMultPermission, given the PermissionLogin text,
        // accepts the two states.
        if (checkMultPermission(getString(R.string.PermissionLogin), perm1State, perm2State)) {
            submitPassword();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to Permissions4M, which calls the listener set up in
        // requestPhoneAndStoragePermissions.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
