/*
 * Runs the phone step of password recovery. The user picks a country and types a number, and Next
 * hides the keyboard and asks Permissions4M for READ_PHONE_STATE. Only a grant sends the validate
 * request over the socket manager, which is wrapped in an RxJava Observable that runs on the io
 * thread and is handled on the main thread. Success opens ForgetPwdChoiceFragment with the phone
 * number and langCode, and known error codes show a message in the error bubble. The shared
 * langCode starts at the default and can be replaced by the fragment arguments or by the country
 * picker result.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.login.CountryActivity;
import org.sydetix.dao.login.model.LoginSession;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.net.SocketManager;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLLoginRpc;

/**
 * des:手机找回密码
 **/
public class ForgetPwdPhoneFragment extends BaseFragment {

    /**
     * These four views are filled in by ForgetPwdPhoneFragment_ViewBinding when ButterKnife.bind
     * runs in initView. They are set back to null on unbind, which is why onActivityResult checks
     * mTvCountry.
     */
    @BindView(R.id.tv_forgetpwd_phone_country)
    TextView mTvCountry;
    @BindView(R.id.ic_forgetpwd_phone_phone)
    InputCell mIcPhone;
    @BindView(R.id.tv_forgetpwd_phone_error)
    TextView mTvError;
    @BindView(R.id.btn_forgetpwd_phone_next)
    Button mBtnNext;

    /**
     * This is sent as the request's lang code and passed on to the next fragment. loadArguments
     * and onActivityResult overwrite it, so the value sent is whichever was set last.
     */
    private String langCode = LoginSession.getDefaultLangCode();
    private boolean pendingRequest = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_forgetpwd_phone, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * setupPhoneWatcher must run before loadArguments. The prefilled setText then fires the
     * watcher, so Next is already enabled when a phone number comes in through the arguments.
     */
    @Override
    public void initData() {
        initHeader();
        setupPhoneInput();
        setupPhoneWatcher();
        loadArguments();

        focusPhoneInput();
    }

    private void focusPhoneInput() {
        // Focusing is posted to the UI thread 50 ms later. Any exception is swallowed, including
        // the one thrown when getActivity() is null after the fragment detaches, so a failed focus
        // changes nothing.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EditText editText = mIcPhone.getWrapEditText();
                    editText.requestFocus();
                    ((BaseActivity) getActivity()).showKeyboard(editText);
                } catch (Exception exception) {

                }
            }
        }, 50);
    }

    /**
     * The back arrow sends the same onBackPressed as the system back key.
     */
    private void initHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("FindPassword", R.string.FindPassword));
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 输入手机号
     */
    private void setupPhoneInput() {
        // The InputCell padding is zeroed and its inner EditText gets a phone keypad. setFilters
        // replaces any filters already set, leaving only an 18-character limit.
        mIcPhone.setPadding(0, 0, 0, 0);
        EditText editText = mIcPhone.getWrapEditText();
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });
    }

    private void setupPhoneWatcher() {
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit clears the error bubble left by a failed request. Next is enabled only
                // when the trimmed text is non-empty, so "   " keeps it disabled.
                BubbleStyler.setTextOrHide(mTvError, "");
                String text = mIcPhone.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mIcPhone.getWrapEditText().addTextChangedListener(phoneWatcher);
    }

    /**
     * The keys read here are the same ones handleValidateResponse writes for the next screen. The
     * cursor moves to the end of the prefilled number. The country label is replaced only when
     * langCode differs from the default, and otherwise the layout's text stays.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            langCode = bundle.getString("USER.KEY_LANGCODE");
            mIcPhone.getWrapEditText().setText(bundle.getString("USER.KEY_PHONE"));
            mIcPhone.getWrapEditText().setSelection(mIcPhone.getWrapEditText().length());

            if (!langCode.equals(LoginSession.getDefaultLangCode())) {
                String country = LoginSession.getInstance().getCountryDisplayName(langCode);
                mTvCountry.setText(country);
            }
        }
    }

    @OnClick(R.id.tv_forgetpwd_phone_country)
    public void clickCountry() {
        // Request code 1 is the value onActivityResult checks for before it reads the picked
        // country.
        startActivityForResult(new Intent(getActivity(), CountryActivity.class), 1);
    }

    /**
     * Next does not send anything directly. checkPhonePermission calls requestValidateMobile only
     * when the permission is granted.
     */
    @OnClick(R.id.btn_forgetpwd_phone_next)
    public void clickBtnNext() {
        ((BaseActivity) getActivity()).hideKeyboard(mIcPhone.getWrapEditText());
        checkPhonePermission();
    }

    private void requestValidateMobile() {
        // The phone number is trimmed and captured when Next is pressed, so later edits do not
        // change the request or the arguments passed on.
        final String phone = mIcPhone.getText().toString().trim();
        showLoadingProgressDialog("");
        Observable
                .create(new ObservableOnSubscribe<RpcResponse>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RpcResponse> responseEmitter) throws Exception {
                        // The request carries langCode, the trimmed phone number and the device id
                        // from DensityUtils. Each callback result is pushed as onNext.
                        XLLoginRpc.ValidateMobileWithForgetPasswordReq.Builder req = XLLoginRpc.ValidateMobileWithForgetPasswordReq.newBuilder();
                        req.setLangCode(langCode);
                        req.setMobile(phone);
                        req.setUniqueDeviceNo(DensityUtils.getDeviceId(getActivity()));
                        SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                            @Override
                            public void onResult(RpcResponse result) {
                                responseEmitter.onNext(result);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    // The Consumer is raw, so the emitted Object is cast back to RpcResponse
                    // before it is handled.
                    @Override
                    public void accept(Object o) throws Exception {
                        RpcResponse response = (RpcResponse) o;
                        handleResponse(response);
                    }

                    public void handleResponse(RpcResponse response) throws Exception {
                        handleValidateResponse(response, phone);
                    }
                });
    }

    /**
     * The progress dialog is hidden first in every branch. An errorCode of 0 means success. Known
     * errors are shown in the error bubble, where both ERR_USER_MOBILE_LANGCODE and
     * ERR_INVALID_PHONE_NUMBER show the LoginErrorLangcode text. Any other code opens a dialog
     * with the NetworkError message.
     */
    private void handleValidateResponse(RpcResponse response, String phone) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            // The bundle uses the keys that loadArguments reads, and the fragment is added with
            // its simple class name as its tag.
            Bundle bundle = new Bundle();
            bundle.putString("USER.KEY_PHONE", phone);
            bundle.putString("USER.KEY_LANGCODE", langCode);
            ForgetPwdChoiceFragment fragment = new ForgetPwdChoiceFragment();
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdChoiceFragment.class.getSimpleName());
        } else if (ErrorCode.ERR_USER_NOT_EXIST.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountInexist", R.string.AccountInexist));
        } else if (ErrorCode.ERR_USER_HAS_BEEN_FROZEN.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountBaned", R.string.AccountBaned));
        } else if (ErrorCode.ERR_USER_SELF_FREEZE.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountFrozen", R.string.AccountFrozen));
        } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("FrequentOperation", R.string.FrequentOperation));
        } else if (ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode));
        } else if (ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode));
        } else {
            showDialogOnlyConfirm("", LocaleController.getString("NetworkError", R.string.NetworkError), LocaleController.getString("OK", R.string.OK), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the country picker's request code 1 with RESULT_OK is handled, and the Country
        // object is taken from the "result" extra. If the views are already unbound, langCode is
        // left unchanged as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            XLLoginRpc.GetCountryListResp.Country country = (XLLoginRpc.GetCountryListResp.Country) data.getSerializableExtra("result");
            if (mTvCountry != null) {
                langCode = country.getLangCode();
                StringBuilder builder = new StringBuilder();
                // The label is built as native(English)(+code). For example, native name A,
                // English name B and lang code 86 give "A(B)(+86)".
                builder.append(country.getNativeName()).append("(").append(country.getEnglishName()).append(")").
                        append("(").append("+").append(country.getLangCode()).append(")");
                mTvCountry.setText(builder.toString());
            }
        }
    }

    /**
     * Permissions4M is asked for READ_PHONE_STATE. A grant calls requestValidateMobile, and denial
     * or the plain rationale callback does nothing. The custom rationale shows a dialog whose
     * confirm asks again with requestOnRationale and the same request code. The page listener
     * shows a dialog whose confirm starts the Intent the library passes in.
     */
    private void checkPhonePermission() {
        Permissions4M.get(this)
                .requestUnderM(true)
                .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                .requestCodes(ForgetPwdPhoneFragment.REQUEST_CODE_PERMISSION_READ_PHONE_STATE)
                .requestPageType(0)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        requestValidateMobile();
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                    }

                    @Override
                    public void permissionRationale(int requestCode) {

                    }
                })
                .requestCustomRationaleListener(new ListenerWrapper.PermissionCustomRationaleListener() {
                    @Override
                    public void permissionCustomRationale(int permissionCode) {
                        showDialogOnlyConfirm(ForgetPwdPhoneFragment.this.getString(R.string.request_per),
                                ForgetPwdPhoneFragment.this.getString(R.string.PermissionLogin), ForgetPwdPhoneFragment.this.getString(R.string.GoSetting),
                                new ConfirmDialog.LegacyConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        dismissDialog();
                                        Permissions4M.get(ForgetPwdPhoneFragment.this)
                                                .requestUnderM(true)
                                                .requestOnRationale()
                                                .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                                                .requestCodes(ForgetPwdPhoneFragment.REQUEST_CODE_PERMISSION_READ_PHONE_STATE)
                                                .request();
                                    }
                                });

                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int requestPageType, final Intent intent) {
                        showDialogOnlyConfirm(ForgetPwdPhoneFragment.this.getString(R.string.request_per),
                                ForgetPwdPhoneFragment.this.getString(R.string.PermissionLogin), ForgetPwdPhoneFragment.this.getString(R.string.GoSetting),
                                new ConfirmDialog.LegacyConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        dismissDialog();
                                        startActivity(intent);
                                    }
                                });
                    }
                })
                .request();
    }

    /**
     * Both requests in checkPhonePermission use this code, and onRequestPermissionsResult hands it
     * back to Permissions4M.
     */
    private static final int REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 104;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded to Permissions4M. The grant, denial and rationale listeners set
        // up in checkPhonePermission are reached only through this call.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
