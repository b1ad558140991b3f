/*
 * Collects a new phone number for the signed-in user, rejects it if it equals the stored one, and
 * asks the server whether it is already registered before requesting an SMS code. Control runs
 * from clickBtnNext to checkPhoneRegistered, whose handler either shows an error in tvError or
 * calls requestSmsCode. The SMS result handler then opens ChangePhoneNumberSmsFragment with the
 * phone, countryCode and the server's timeout in its arguments. countryCode is shared state:
 * onActivityResult replaces it when a country is picked, and the code request reads it. Network
 * results are bound to the fragment's DESTROY event and observed on the main thread, where they
 * touch views.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.login.CountryActivity;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLUserRpc;

/**
 * 输入新手机号
 */
public class ChangePhoneNumberNewPhoneFragment extends BaseFragment {

    /**
     * These bound fields are filled by ButterKnife.bind in initView through
     * ChangePhoneNumberNewPhoneFragment_ViewBinding, and that binding's unbind sets them back to
     * null, so they are usable only between those two points.
     */
    @BindView(R.id.tv_changephonenumber_newphone_currentphone)
    TextView tvCurrentPhoneNumber;
    @BindView(R.id.tv_changephonenumber_newphone_country)
    TextView tvCountry;
    @BindView(R.id.tv_changephonenumber_newphone_error)
    TextView tvError;
    @BindView(R.id.ic_changephonenumber_newphone_input)
    InputCell icInput;
    @BindView(R.id.btn_changephonenumber_newphone_next)
    Button btnNext;

    /**
     * Calling code sent with the SMS request and handed to the next screen; it keeps this default
     * until CountryActivity returns a country, and only the digits after the "+" are stored.
     */
    private String countryCode = "86";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_changephonenumber_newphone, container, false);
        // Binding here fills the @BindView fields and attaches the two click handlers, so every
        // later use of those views relies on initView having run first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus and the soft keyboard are requested on every resume so the user can type at once;
        // the cast requires the host activity to be a BaseActivity.
        icInput.getWrapEditText().requestFocus();
        ((BaseActivity) getActivity()).showKeyboard(icInput.getWrapEditText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).hideKeyboard(icInput.getWrapEditText());
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("EnterNewPhone", R.string.EnterNewPhone));
        // The current number is shown as "+", the stored language code, a space, then the stored
        // phone, e.g. code 44 and phone 7700 give "+44 7700".
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("+").append(userConfig.getLangCode()).append(" ").append(userConfig.getPhone());
        tvCurrentPhoneNumber.setText(stringBuffer.toString());

        // Input is capped at 18 characters and uses the phone keypad.
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        icInput.getWrapEditText().setFilters(filters);
        int padding15 = DensityUtils.dp2px(getContext(), 15.0F);
        icInput.setPadding(padding15, 0, padding15, 0);
        icInput.getWrapEditText().setHint(R.string.PleaseEnterNewPhoneNumber);
        icInput.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        icInput.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the field holds text, so clickBtnNext never runs with
                // an empty number from this field.
                if(TextUtils.isEmpty(s.toString())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
                // Each edit resets tvError with empty text, so an earlier error does not outlive a
                // change to the number.
                BubbleStyler.setTextOrHide(tvError, "");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item pops this fragment; super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_changephonenumber_newphone_next)
    public void clickBtnNext() {
        // The raw input is compared only with the stored phone; a match shows SamePhoneNumber with
        // no network call, anything else goes to the registration check.
        String phone = icInput.getText();
        if(phone.equals(UserManager.getInstance().getUserConfig().getPhone())) {
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("SamePhoneNumber", R.string.SamePhoneNumber));
        }else {
            checkPhoneRegistered(phone);
        }
    }

    /**
     * 检测手机号是否已注册
     */
    private void checkPhoneRegistered(String phone) {
        // The loading dialog opened here is closed in handleRegisterCheck, or on the unregistered
        // path in handleSmsCodeResult.
        showLoadingProgressDialog("");
        // Wraps the callback-based SocketManager request in an Observable: the request is built
        // and sent on the io scheduler and the callback's response is passed on through onNext.
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLUserRpc.IsRegisteredByPhoneNumReq.Builder req = XLUserRpc.IsRegisteredByPhoneNumReq.newBuilder();
                req.setPhoneNum(phone);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleRegisterCheck(rpcResponse);
                    }
                });
    }

    private void handleRegisterCheck(RpcResponse rpcResponse) {
        // Error code 0 means the check succeeded; any other code shows the RequestTimeout text
        // whatever the actual code was.
        if(rpcResponse.errorCode == 0) {
            XLUserRpc.IsRegisteredByPhoneNumResp resp = (XLUserRpc.IsRegisteredByPhoneNumResp)rpcResponse.response;
            // A registered number stops here with an error; an unregistered one keeps the dialog
            // open and moves on to the SMS request.
            if(resp.getIsRegisteredFlag()) {
                hideLoadingProgressDialog();
                BubbleStyler.setTextOrHide(tvError, LocaleController.getString("ExchangePhoneNumberError", R.string.ExchangePhoneNumberError));
            } else {
                //请求注册发送验证码
                requestSmsCode();
            }
        } else {
            hideLoadingProgressDialog();
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
        }

    }

    private void requestSmsCode() {
        // The phone is read again from the input and captured as final so the handler forwards
        // exactly the value that was sent.
        final String phone = icInput.getText();
        AccountService.getInstance().sendCode(countryCode, phone)
                .compose(this.<RpcResponse>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleSmsCodeResult(rpcResponse, phone);
                    }
                });
    }

    private void handleSmsCodeResult(RpcResponse rpcResponse, String phone) {
        // Hiding the dialog first means each branch below ends with it closed.
        hideLoadingProgressDialog();
        if (rpcResponse.errorCode == 0) {
            Toast.makeText(getActivity(), R.string.SmsSendCode, Toast.LENGTH_SHORT).show();
            // The response is cast to SendCodeWithSignInStatusResp; its timeout goes under
            // "extra", which ChangePhoneNumberSmsFragment reads as the seconds for its countdown.
            XLUserRpc.SendCodeWithSignInStatusResp sendSmsCodeResp = (XLUserRpc.SendCodeWithSignInStatusResp) rpcResponse.response;
            BaseFragment fragment = new ChangePhoneNumberSmsFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones read in ChangePhoneNumberSmsFragment.initData.
            bundle.putString("USER.KEY_PHONE", phone);
            bundle.putString("USER.KEY_LANGCODE", countryCode);
            bundle.putInt("extra", sendSmsCodeResp.getTimeout());
            fragment.setArguments(bundle);
            ((BaseActivity)getActivity()).addFragment(fragment, ChangePhoneNumberSmsFragment.class.getSimpleName());
        } else if (ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == rpcResponse.errorCode) {
            // An invalid-number code is shown in the error bubble; every other failure only raises
            // a toast.
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode));
        }else {
            Toast.makeText(getActivity(), R.string.network_req_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_changephonenumber_newphone_country)
    public void clickTvCountry() {
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(new Intent(getActivity(), CountryActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK is handled, and data is then expected to carry a Country
        // under "result".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            XLLoginRpc.GetCountryListResp.Country country = (XLLoginRpc.GetCountryListResp.Country) data.getSerializableExtra("result");
            // The label reads native name, "(", English name, ")(+", code, ")"; when tvCountry is
            // already unbound, countryCode is left unchanged too.
            if (tvCountry != null) {
                final StringBuilder builder = new StringBuilder();
                builder.append(country.getNativeName());
                builder.append("(");
                builder.append(country.getEnglishName());
                builder.append(")");
                builder.append("(");
                builder.append("+");
                builder.append(country.getLangCode());
                builder.append(")");
                tvCountry.setText(builder.toString());
                countryCode = country.getLangCode();
            }
        }
    }
}
