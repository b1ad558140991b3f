/*
 * Collects bank card number, real name, ID number and reserved phone to verify identity in the
 * forgot-password flow. initView binds the views; initData then reads phone and language code from
 * the arguments, sets input limits, adds watchers that enable Next only when all four fields are
 * filled, and focuses the card field. On Next, the login state picks one of two verification
 * requests, each sent through SocketManager on the io scheduler. handleVerifyResult receives the
 * reply on the main thread and either opens ForgetPwdResetPwdFragment with the token, avatar,
 * phone and language code, or shows an error.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.setting.util.BankCardNumberWatcher;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLUserRpc;

public class ForgetPwdBankInfoConfirmFragment extends BaseFragment {

    @BindView(R.id.ic_forgetpwd_bankinfo_cardno)
    InputCell mIcCardNo;
    @BindView(R.id.ic_forgetpwd_bankinfo_name)
    InputCell mIcName;
    @BindView(R.id.ic_forgetpwd_bankinfo_id)
    InputCell mIcId;
    @BindView(R.id.ic_forgetpwd_bankinfo_phone)
    InputCell mIcPhone;
    @BindView(R.id.tv_forgetpwd_bankinfo_error)
    TextView mTvError;
    @BindView(R.id.btn_forgetpwd_bankinfo_next)
    Button mBtnNext;
    /**
     * Both are null when no arguments bundle is given. They are sent with the password-reset
     * request and forwarded unchanged to the reset fragment.
     */
    private String phone;
    private String langCode;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View fragmentView = inflater.inflate(R.layout.fragment_forgetpwd_bankinfoconfirm, container, false);
        ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("FindPassword", R.string.FindPassword));

        // Arguments are read before the filters and watchers are set up.
        loadArguments();

        setupInputFilters();

        setupTextWatchers();

        // Runs 100 ms later on the cell's handler, not inside initData, to focus the card field
        // and open the keyboard.
        mIcCardNo.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIcCardNo.getWrapEditText().requestFocus();
                ((BaseActivity)getActivity()).showKeyboard(mIcCardNo.getWrapEditText());
            }
        }, 100);

    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("USER.KEY_PHONE");
            langCode = bundle.getString("USER.KEY_LANGCODE");
        }
    }

    private void setupInputFilters() {
        clearCellPadding(mIcCardNo);
        clearCellPadding(mIcName);
        clearCellPadding(mIcId);
        clearCellPadding(mIcPhone);

        // The card field takes digits with a 26-character cap that counts any whitespace;
        // whitespace is stripped before sending, so "6222 0200" is sent as "62220200".
        mIcCardNo.getWrapEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mIcCardNo.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});
        mIcId.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // The ID field accepts only digits and X, Y or Z in either case, up to 18 characters;
        // getInputType reports plain text for the keyboard.
        mIcId.getWrapEditText().setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String acceptedChars = "XYZxyz0123456789";
                return acceptedChars.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        mIcPhone.getWrapEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        mIcPhone.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

    }

    private void setupTextWatchers() {
        // One watcher instance serves all four fields, so editing any of them re-evaluates the
        // Next button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous error bubble.
                BubbleStyler.setTextOrHide(mTvError, "");

                // Next is enabled only when all four fields are non-empty; for example, with card,
                // name and phone filled but ID empty, it stays disabled.
                if ((TextUtils.isEmpty(mIcCardNo.getText()))
                        || (TextUtils.isEmpty(mIcId.getText()))
                        || (TextUtils.isEmpty(mIcName.getText()))
                        || (TextUtils.isEmpty(mIcPhone.getText()))) {
                    mBtnNext.setEnabled(false);
                }else{
                    mBtnNext.setEnabled(true);
                }
            }
        };
        mIcCardNo.getWrapEditText().addTextChangedListener(textWatcher);
        mIcId.getWrapEditText().addTextChangedListener(textWatcher);
        mIcName.getWrapEditText().addTextChangedListener(textWatcher);
        mIcPhone.getWrapEditText().addTextChangedListener(textWatcher);
        // The card field gets a second, separate watcher in addition to the shared one.
        mIcCardNo.getWrapEditText().addTextChangedListener(new BankCardNumberWatcher(mIcCardNo.getWrapEditText()));
    }

    private void clearCellPadding(InputCell cell) {
        cell.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers back navigation, and the event still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.btn_forgetpwd_bankinfo_next})
    public void clickBtnNext() {
        // handleVerifyResult checks isLogin again to choose which response type to cast to, so
        // both checks must agree.
        if (UserManager.isLogin()) {
            verifyBankCardForUser();
        } else {
            verifyBankCardForPasswordReset();
        }
    }

    private void verifyBankCardForUser() {
        // The dialog is hidden in handleVerifyResult whatever the outcome.
        showLoadingProgressDialog("");
        // The emitter forwards every callback result through onNext and never completes, so the
        // subscription lasts until the fragment is destroyed.
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLUserRpc.ValidateByBankCardInfoReq.Builder builder = XLUserRpc.ValidateByBankCardInfoReq.newBuilder();
                String cardNo = mIcCardNo.getText().replaceAll("\\s*", "");//去除所有空白字符
                builder.setBankCardNo(cardNo);
                builder.setRealName(mIcName.getText());
                builder.setCertNo(mIcId.getText());
                builder.setReservedMobile(mIcPhone.getText());
                // Logged-in users need no phone or language code; the request carries only the
                // four card fields.
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse rpcResponse) {
                        emitter.onNext(rpcResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleVerifyResult(rpcResponse);
                    }
                });
    }

    private void verifyBankCardForPasswordReset() {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                // Without a login, the phone and language code from the arguments tell the server
                // which account is being recovered.
                XLLoginRpc.ValidateBankCardInfoWithForgetPasswordReq.Builder builder = XLLoginRpc.ValidateBankCardInfoWithForgetPasswordReq.newBuilder();
                builder.setLangCode(langCode);
                builder.setMobile(phone);
                String cardNo = mIcCardNo.getText().replaceAll("\\s*", "");//去除所有空白字符
                builder.setBankCardNo(cardNo);
                builder.setRealName(mIcName.getText());
                builder.setCertNo(mIcId.getText());
                builder.setReservedMobile(mIcPhone.getText());
                SocketManager.getInstance().sendMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse rpcResponse) {
                        emitter.onNext(rpcResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleVerifyResult(rpcResponse);
                    }
                });
    }

    private void handleVerifyResult(RpcResponse rpcResponse) {
        // The dialog is closed before any branch, so error paths leave no spinner behind.
        hideLoadingProgressDialog();
        if (rpcResponse.errorCode == 0) {
            // Both branches put the token under "extra" for the reset fragment.
            String token = "";
            Bundle bundle = new Bundle();
            if (UserManager.isLogin()) {
                XLUserRpc.ValidateByBankCardInfoResp resp = (XLUserRpc.ValidateByBankCardInfoResp) rpcResponse.response;
                UserConfig userConfig = UserManager.getInstance().getUserConfig();
                // A logged-in user's avatar comes from the local UserConfig and is omitted if none
                // exists; the password-reset reply carries its own avatar URL instead.
                if (userConfig != null) {
                    bundle.putString("USER.KEY_AVATAR", userConfig.smallAvatarUrl);
                }
                token = resp.getToken();
                bundle.putString("extra", token);
            } else {
                XLLoginRpc.ValidateBankCardInfoWithForgetPasswordResp resp = (XLLoginRpc.ValidateBankCardInfoWithForgetPasswordResp) rpcResponse.response;
                bundle.putString("USER.KEY_AVATAR", resp.getSmallAvatarUrl());
                token = resp.getToken();
                bundle.putString("extra", token);
            }


            // These are forwarded exactly as read from the arguments and may be null.
            bundle.putString("USER.KEY_PHONE", phone);
            bundle.putString("USER.KEY_LANGCODE", langCode);
            bundle.putByte("result", (byte) 3);
            ForgetPwdResetPwdFragment fragment = new ForgetPwdResetPwdFragment();
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdResetPwdFragment.class.getSimpleName());
        } else if (ErrorCode.ERR_USER_NOT_EXIST.getErrorCode() == rpcResponse.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountInexist", R.string.AccountInexist));
        } else if (ErrorCode.ERR_USER_HAS_BEEN_FROZEN.getErrorCode() == rpcResponse.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountBaned", R.string.AccountBaned));
        } else if (ErrorCode.ERR_BANK_CARD_INFO_VALIDATE_WRONG.getErrorCode() == rpcResponse.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("BankInfoConfirmError", R.string.BankInfoConfirmError));
        } else {
            showDialogOnlyConfirm("", LocaleController.getString("NetworkError", R.string.NetworkError), LocaleController.getString("OK", R.string.OK), null);
        }
    }

}
