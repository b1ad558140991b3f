/*
 * Drives a phone-number and SMS-code login or registration screen. clickGetCode checks the phone
 * field, sends a code request through LoginManager, and hands the main-thread reply to
 * handleSendCodeResult. On success that method starts a SmsCodeTimer countdown; on failure it
 * shows a localized error. clickNext hands control to the inherited onSubmit, for which this class
 * supplies isInputValid and submit; submit sends the login request and handleLoginResult shows any
 * returned message. Every request subscription is disposed when the fragment is destroyed, and the
 * single codeTimer is reset both when a new code arrives and in onDestroy.
 */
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.login.model.LoginSession;
import org.sydetix.dao.login.model.SmsCodeTimer;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLLoginRpc;

/**
 * Concrete screens extend this class. countryName and the input fields that findInputViews fills
 * (countryView, phoneInput, codeInput, errorTipsView, nextButton) come from LoginBaseFragment.
 */
public abstract class BaseLoginRegisterSmsFragment extends LoginBaseFragment {
    @BindView(R.id.tv_login_register_sms_getcode)
    TextView mTvGetCode;
    @BindView(R.id.tv_login_register_sms_loginpwd)
    TextView mTvLoginByPwd;
    /**
     * Shown in place of mTvGetCode once a code has been sent; both views are handed to
     * SmsCodeTimer.
     */
    @BindView(R.id.tv_login_register_sms_regetcode)
    TextView mTvRegetCode;
    @BindView(R.id.tv_login_register_sms_terms)
    TextView mTvTerms;
    @BindView(R.id.tv_login_register_sms_terms_tips)
    TextView mTvTermsTips;

    /**
     * Null until the first successful send, and nulled again in onDestroy; at most one timer is
     * kept at a time.
     */
    private SmsCodeTimer codeTimer;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_login_register_sms, container, false);
        // Tapping anywhere on the background hides the keyboard for both inputs. Their fields are
        // filled by findInputViews below, before any tap can arrive.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(phoneInput);
                ((BaseActivity) getActivity()).hideKeyboard(codeInput);
            }
        });
        // Binding has to happen on the inflated view before it is returned, or the @BindView
        // fields stay null and the @OnClick handlers never fire.
        ButterKnife.bind(this, view);
        findInputViews(view);
        return view;
    }

    @Override
    protected void findInputViews(View view) {
        countryView = view.findViewById(R.id.tv_login_register_sms_country);
        phoneInput = view.findViewById(R.id.et_login_register_sms_phone);
        codeInput = view.findViewById(R.id.et_login_register_sms_code);
        errorTipsView = view.findViewById(R.id.tv_login_register_sms_error);
        nextButton = view.findViewById(R.id.btn_login_register_sms_next);
    }

    @OnClick(R.id.tv_login_register_sms_getcode)
    public void clickGetCode() {
        // Returns quietly without showing the loading view when isPhoneFilled (inherited) reports
        // the phone is missing.
        if (!isPhoneFilled()) {
            return;
        }

        ((BaseActivity) getActivity()).showLoading();
        // An empty string clears the error left by an earlier attempt.
        showError("");
        final String phone = phoneInput.getText().toString().trim();
        // The request takes the country's language code, looked up from the selected country name
        // rather than the displayed text.
        String countryCode = LoginSession.getInstance().getLangCodeByName(countryName);
        // bindUntilEvent(DESTROY) drops the reply if the fragment dies first, and observeOn moves
        // the handler to the main thread because it touches views.
        LoginManager.sendLoginCode(phone, countryCode)
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleSendCodeResult(rpcResponse);
                    }
                });
    }

    private void handleSendCodeResult(RpcResponse rpcResponse) {
        // The reply can arrive after the activity has gone; in that case nothing is touched,
        // including the loading view.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        // errorCode 0 means success, and only then is the payload cast to
        // SendCodeWithSignOutStatusResp.
        if (rpcResponse.errorCode == 0) {
            XLLoginRpc.SendCodeWithSignOutStatusResp response = (XLLoginRpc.SendCodeWithSignOutStatusResp)rpcResponse.response;
            // Each successful reply drops the running timer and starts one of its own timeout.
            if (codeTimer != null) {
                codeTimer.reset();
            }
            // The countdown length comes from the server's timeout, not a fixed value.
            codeTimer = new SmsCodeTimer(mTvGetCode, mTvRegetCode, response.getTimeout());
            codeTimer.startCountDown();
            mTvRegetCode.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the get-code view's space in the layout while the
            // re-get view shows.
            mTvGetCode.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
        } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == rpcResponse.errorCode) {
            showError(LocaleController.getString("GetSmsCodeFrequent", R.string.GetSmsCodeFrequent));
        } else if (ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == rpcResponse.errorCode) {
            showError(LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode));
        } else {
            showError(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
        }
    }

    @OnClick(R.id.btn_login_register_sms_next)
    public void clickNext() {
        onSubmit();
    }

    @OnClick(R.id.tv_login_register_sms_loginpwd)
    public void clickLoginByPassword() {
        // The simple class name serves as the fragment tag, so a password fragment already added
        // is shown again instead of a second copy being added.
        final String TAG = LoginByPasswordFragment.class.getSimpleName();
        BaseFragment fragment = ((BaseActivity)getActivity()).findFragmentByTag(TAG);
        if(fragment == null) {
            ((BaseActivity)getActivity()).addFragment(new LoginByPasswordFragment(), TAG);
        } else {
            ((BaseActivity)getActivity()).showFragmentByTag(TAG);
        }
    }

    @OnClick(R.id.tv_login_register_sms_terms)
    public void clickUserTerms() {
        String webUrl = AppConstants.TERMS_URL;
        // Opens WebViewActivity by its class-name string, passing the page kind, the terms URL and
        // a localized title as extras.
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 4);
        intent.putExtra("key.url", webUrl);
        intent.putExtra("title", LocaleController.getString("TermsBottom", R.string.TermsBottom));
        startActivity(intent);
    }

    @Override
    protected boolean isInputValid() {
        // Only the SMS code is checked here, after trimming; for example, "   " trims to empty,
        // shows PassCodeEmpty and returns false.
        boolean result = true;
        String vCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(vCode)) {
            showError(LocaleController.getString("PassCodeEmpty", R.string.PassCodeEmpty));
            result = false;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting stops the countdown so it no longer updates this fragment's views after
        // destruction.
        if (codeTimer != null) {
            codeTimer.reset();
            codeTimer = null;
        }
    }

    @Override
    protected void submit() {
        ((BaseActivity) getActivity()).hideKeyboard(phoneInput);
        ((BaseActivity) getActivity()).hideKeyboard(codeInput);
        final String phone = phoneInput.getText().toString().trim();
        String countryCode = LoginSession.getInstance().getLangCodeByName(countryName);
        String passcode = codeInput.getText().toString().trim();
        // The login call emits a String, and handleLoginResult treats an empty one as nothing to
        // show.
        LoginManager.loginBySmsCode((BaseActivity)getActivity(), phone, countryCode, passcode)
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        handleLoginResult(s);
                    }
                });
    }

    private void handleLoginResult(String text) {
        // A null or empty text does nothing. The restriction text opens the forbidden dialog; any
        // other text appears as an inline error.
        if(!TextUtils.isEmpty(text)) {
            if(text.equals(LoginManager.restrictionLoginByPasscodeText)) {
                LoginManager.showLoginForbiddenDialog((BaseActivity)getActivity());
            } else {
                showError(text);
            }
        }
    }
}
