package org.sydetix.dao.login.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.login.model.LoginSession;
import org.telegram.messenger.LocaleController;

/**
 * Log in to any account with country, phone number and password (AuthSignIn2Req). Opened from the
 * SMS login screen, the "SwitchAccount" item of the login menu and the "SMS login forbidden"
 * dialog.
 */
public class LoginByPasswordFragment extends LoginBaseFragment {
    @BindView(R.id.tv_login_password_loginsms)
    TextView mTvLoginBySms;
    @BindView(R.id.tv_login_password_forgotpwd)
    TextView mTvForgotPwd;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_login_password, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(phoneInput);
                ((BaseActivity) getActivity()).hideKeyboard(codeInput);
            }
        });
        ButterKnife.bind(this, view);
        findInputViews(view);
        return view;
    }

    @Override
    protected void findInputViews(View view) {
        countryView = view.findViewById(R.id.tv_login_password_country);
        phoneInput = view.findViewById(R.id.et_login_password_phone);
        codeInput = view.findViewById(R.id.et_login_password_pwd);
        errorTipsView = view.findViewById(R.id.tv_login_password_error);
        nextButton = view.findViewById(R.id.btn_login_password_next);
    }

    @Override
    protected void initHeaderMenu() {
        super.initHeaderMenu();
        updateTitle(LocaleController.getString("LoginByPassword", R.string.LoginByPassword));
    }

    @OnClick(R.id.btn_login_password_next)
    public void clickLogin() {
        onSubmit();
    }

    /**
     * Goes back to the SMS login screen when it is underneath, otherwise opens it.
     */
    @OnClick(R.id.tv_login_password_loginsms)
    public void clickLoginBySms() {
        BaseActivity activity = (BaseActivity) getActivity();
        String tag = LoginPhoneFragment.class.getSimpleName();
        if (activity.findFragmentByTag(tag) != null) {
            activity.popBackStack();
        } else {
            activity.addFragment(new LoginPhoneFragment(), tag);
        }
    }

    @OnClick(R.id.tv_login_password_forgotpwd)
    public void clickForgotPwd() {
        Intent intent = new AppIntent("org.sydetix.dao.login.ForgetPasswordActivity");
        String phone = phoneInput.getText().toString().trim();
        String langCode = LoginSession.getInstance().getLangCodeByName(countryName);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(langCode)) {
            intent.putExtra("USER.KEY_LANGCODE", langCode);
            intent.putExtra("USER.KEY_PHONE", phone);
        }
        startActivity(intent);
    }

    @Override
    protected boolean isInputValid() {
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            showError(LocaleController.getString("PasswordEmpty", R.string.PasswordEmpty));
            return false;
        }
        return true;
    }

    @Override
    protected void submit() {
        ((BaseActivity) getActivity()).hideKeyboard(phoneInput);
        ((BaseActivity) getActivity()).hideKeyboard(codeInput);
        String phone = phoneInput.getText().toString().trim();
        String langCode = LoginSession.getInstance().getLangCodeByName(countryName);
        String password = codeInput.getText().toString().trim();
        LoginManager.loginByPassword((BaseActivity) getActivity(), phone, langCode, password)
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String errorMsg) throws Exception {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showError(errorMsg);
                        }
                    }
                });
    }
}
