/*
 * Screen that confirms a login with an SMS code for the stored user. initData loads the user,
 * shows the avatar and formatted phone, and hooks the code field. The get-code link asks
 * LoginManager to send a code and starts a resend countdown. The next button or the keyboard's
 * done action first requests phone-state and storage permissions; if checkMultPermission accepts
 * the answers, it checks the code and calls LoginManager.loginBySmsCode. Both requests are bound
 * to the fragment's DESTROY event, their results are handled on the main thread, and errors go to
 * one label.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.Manifest;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.login.model.SmsCodeTimer;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.PhoneFormatUtils;
import org.telegram.net.RpcResponse;
import org.telegram.phone.PhoneFormatter;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLLoginRpc;

public class LoginConfirmByCodeFragment extends BaseFragment {
    @BindView(R.id.iv_login_confirm_avatar)
    ImageView mIvIcon;
    @BindView(R.id.tv_login_confirm_phone)
    TextView mTvPhone;
    @BindView(R.id.et_login_confirm_code_code)
    EditText mEtCode;
    @BindView(R.id.btn_login_confirm_next)
    Button mBtnNext;
    @BindView(R.id.tv_login_confirm_loginpassword)
    TextView mTvLoginByPassword;
    @BindView(R.id.tv_login_confirm_more)
    TextView mTvMore;
    @BindView(R.id.tv_login_confirm_code_getcode)
    TextView mTvGetCode;
    @BindView(R.id.tv_login_confirm_code_regetcode)
    TextView mTvRegetCode;
    @BindView(R.id.tv_login_confirm_error)
    TextView mTvError;

    /**
     * Set by loadUserInfo during initData. clickGetCode and submitLogin read its phone and
     * langCode, so both rely on initData having run.
     */
    private User user;

    /**
     * The running resend countdown; null before the first code is sent and after onDestroy.
     */
    private SmsCodeTimer countDownTimer;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View v = inflater.inflate(R.layout.fragment_login_confirm_code, container, false);
        // A tap on the screen background closes the keyboard opened for the code field.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtCode);
            }
        });

        // Binding fills the @BindView fields and hooks the @OnClick methods, so those fields are
        // non-null only from this point on.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void initData() {
        setupHeader();
        bindInputListeners();
        loadUserInfo();
    }

    protected void setupHeader() {
        mHeaderView.setTitle(LocaleController.getString("AppName", R.string.AppName));
        mHeaderView.setPadding(DensityUtils.dp2px(getContext(), 15.0F), 0, 0, 0);
    }

    private void bindInputListeners() {
        mEtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the done action starts the permission-then-login path; returning false
                // leaves other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestLoginPermissions();
                    return true;
                }
                return false;
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button is enabled only while the trimmed code has text: "  " leaves it
                // disabled and " 12 " enables it.
                String password = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the previous error message.
                showError("");
            }
        });
    }

    @OnClick(R.id.btn_login_confirm_next)
    public void clickLogin() {
        requestLoginPermissions();
    }

    @OnClick(R.id.tv_login_confirm_code_getcode)
    public void clickGetCode() {
        ((BaseActivity) getActivity()).showLoading();
        showError("");

        // The loading indicator shown above is hidden only in handleSendCodeResponse, and only
        // when the activity is still present.
        LoginManager.sendLoginCode(user.phone, user.langCode)
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleSendCodeResponse(rpcResponse);
                    }
                });
    }

    private void handleSendCodeResponse(RpcResponse response) {
        BaseActivity activity = (BaseActivity)getActivity();
        // The response can arrive after the activity is gone or finishing; in that case nothing is
        // updated, including the loading indicator.
        if (null != activity && !activity.isFinishing()) {
            activity.hideLoading();
            if (response.errorCode == 0) {//success
                XLLoginRpc.SendCodeWithSignOutStatusResp res = (XLLoginRpc.SendCodeWithSignOutStatusResp) response.response;
                // Each successful response drops the running timer and starts one of its own timeout.
                if (countDownTimer != null) {
                    countDownTimer.reset();
                }
                // The countdown length is the timeout from the server's response, and the timer
                // drives the get and reget labels passed to it.
                countDownTimer = new SmsCodeTimer(mTvGetCode, mTvRegetCode, res.getTimeout());
                countDownTimer.startCountDown();
                mTvRegetCode.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the get-code label's space, so the row does not shift while the
                // reget label is shown.
                mTvGetCode.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
            } else {
                // A too-frequent error gets its own message; every other nonzero code shows the
                // generic network-busy text.
                if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {
                    showError(LocaleController.getString("GetSmsCodeFrequent", R.string.GetSmsCodeFrequent));
                } else {
                    showError(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                }
            }
        }
    }

    @OnClick(R.id.tv_login_confirm_loginpassword)
    public void clickLoginByPassword() {
        ((BaseActivity) getActivity()).popBackStack();
    }

    @OnClick(R.id.tv_login_confirm_more)
    public void clickMore() {
        // The menu's items and actions come from LoginManager; this screen only shows the dialog.
        ListDialog dialog = LoginManager.createLoginMenuDialog(getActivity());
        dialog.show();
    }

    private void loadUserInfo() {
        user = UserManager.loadUser();

        // Used as the default country when the user's phone is formatted together with their
        // langCode.
        String defaultCountry = PhoneFormatUtils.getPhoneFormat();

        AvatarLoader.loadAvatar(mIvIcon, user.smallAvatarUrl, R.drawable.default_user_icon);

        String formatPhone = PhoneFormatter.formatPhone(user.langCode, user.phone, defaultCountry);
        mTvPhone.setText(formatPhone);
    }

    private void checkCodeAndLogin() {
        String code = mEtCode.getText().toString().trim();
        // An empty code can still reach this point through the done action, which does not depend
        // on the next button being enabled.
        if (TextUtils.isEmpty(code)) {
            showError(LocaleController.getString("PassCodeEmpty", R.string.PassCodeEmpty));
        } else {
            ((BaseActivity) getActivity()).hideKeyboard(mEtCode);
            submitLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps it from updating the labels after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.reset();
            countDownTimer = null;
        }
    }

    protected void submitLogin() {
        ((BaseActivity) getActivity()).hideKeyboard(mEtCode);

        String phone = user.phone;
        String languageCode = user.langCode;
        String code = mEtCode.getText().toString().trim();
        LoginManager.loginBySmsCode((BaseActivity) getActivity(), phone, languageCode, code)
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        handleLoginResult(str);
                    }
                });

    }

    /**
     * An empty result means there is nothing to report. Otherwise the text is either the
     * restriction signal or an error line.
     */
    private void handleLoginResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            // This one LoginManager text is not shown as an error; it opens the login-forbidden
            // dialog instead.
            if (str.equals(LoginManager.restrictionLoginByPasscodeText)) {
                LoginManager.showLoginForbiddenDialog((BaseActivity) getActivity());
            } else {
                showError(str);
            }
        }
    }

    private void showError(String error) {
        // mTvError is null until binding, so earlier calls do nothing. An empty or null message
        // hides the label with GONE.
        if (mTvError != null) {
            if (TextUtils.isEmpty(error)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(error);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestLoginPermissions() {
        Permissions4M.get(this)
                .requestUnderM(true)
                .requestPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(104, 103)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    //add the both permissions results and deal
                    private byte perm1State = 0; //the state for permission1
                    // 0 means no answer yet, 1 granted and 2 denied. Request code 104 sets
                    // perm1State and 103 sets perm2State. A new listener is built for each
                    // request, so every attempt starts at 0,0.
                    private byte perm2State = 0; // the state for permission2

                    @Override
                    public void permissionGranted(int requestCode) {
                        if (requestCode == 104) {
                            perm1State = 1;
                        } else if (requestCode == 103) {
                            perm2State = 1;
                        }
                        // Runs after each single answer, so it sees, for example, (1,0) after the
                        // first grant and (1,1) after the second.
                        onPermissionResult(perm1State, perm2State);
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        if (requestCode == 104) {
                            perm1State = 2;
                        } else if (requestCode == 103) {
                            perm2State = 2;
                        }
                        onPermissionResult(perm1State, perm2State);
                    }

                    // Rationale callbacks change no state and do not call onPermissionResult.
                    @Override
                    public void permissionRationale(int requestCode) {

                    }
                })
                .request();
    }

    /**
     * Login goes ahead only when checkMultPermission returns true for the permission message and
     * both states.
     */
    private void onPermissionResult(int perm1State, int perm2State) {
        //if one of all not check or one of all be denied, prompt Error information
        if (checkMultPermission(getString(R.string.PermissionLogin), perm1State, perm2State)) {
            checkCodeAndLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the system result to Permissions4M is what lets it call the listener set in
        // requestLoginPermissions.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
