/*
 * Lets the user withdraw wallet balance through withdrawToWx. initData reads the balance, avatar
 * and nickname that newInstance stored, and afterTextChanged checks each edit of the amount to
 * decide whether confirm is enabled. Confirm starts a two-step flow: requestWithdraw calls
 * sendAmount to get a deposit id, showPasswordDialog asks for the pay password, and the dialog
 * callback passes the id, amount and password to submitWithdraw, which opens
 * WithdrawDetailFragment on success. cashBalance and nickName are set in initData and read later
 * by the validation, the withdraw-all action and the detail screen.
 */
package org.sydetix.dao.money.account.fragment;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.wallet.WalletProtocolRegistry;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;
import org.telegram.ui.Components.PriceEditText;

public class WxWithdrawFragment extends BaseFragment {

    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_withdraw_money_error)
    TextView mTvErrorTips;
    @BindView(R.id.et_withdraw_input)
    PriceEditText editText;
    @BindView(R.id.layout_withdraw_money_tips)
    View mLayoutWithdrawTips;

    /**
     * A new dialog is created on each showPasswordDialog call; only the latest one is held.
     */
    PayPasswordDialog passwordDialog;

    @BindView(R.id.tv_withdraw_balance)
    TextView tvBalance;

    //余额
    private long cashBalance = 0;
    //微信昵称
    private String nickName;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * Arguments are stored under the keys initData reads back (accountCash, avatar, nick); a
     * fragment created without them keeps a zero balance.
     */
    public static WxWithdrawFragment newInstance(long cashAmount, String avatar, String nickName) {
        Bundle args = new Bundle();
        args.putLong("accountCash", cashAmount);
        args.putString("avatar", avatar);
        args.putString("nick", nickName);
        WxWithdrawFragment fragment = new WxWithdrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run after inflation so the bound fields point into this view; the
        // generated binder also attaches the click and text listeners.
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_wx_withdraw, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("WithdrawDetail", R.string.withdraw_to_wx));

        // With no arguments nothing is filled in and cashBalance stays 0, so afterTextChanged
        // returns early and withdraw-all shows an error.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cashBalance = bundle.getLong("accountCash", 0);
            String avatar = bundle.getString("avatar", "");
            nickName = bundle.getString("nick", "");
            // Loads the avatar with rounding argument 3, falling back to the default user icon.
            ImageLoader.getInstance().displayRoundedWithListener(ivIcon.getContext(), avatar, ivIcon, R.drawable.default_user_icon, 3, null);
            tvNick.setText(nickName);
            tvBalance.setText(LocaleController.formatAmount(cashBalance));
        }
    }

    //提现全部
    @OnClick(R.id.tv_withdraw_withdrawall)
    public void clickWithdrawAll() {
        // A zero or negative balance shows the error instead of filling the field.
        if (cashBalance <= 0) {
            showError("您当前没有可提现的余额");
        } else {
            // Setting the text fires afterTextChanged, which validates the filled amount; the
            // cursor is then moved to the end.
            editText.setText(LocaleController.formatAmount(cashBalance));
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @OnClick(R.id.btn_confirm)
    public void clickConfirm() {
        // Uses the same trimmed text and AmountConverter.parseAmount as afterTextChanged, so the
        // amount sent is the amount that was validated.
        long withdraw = AmountConverter.parseAmount(editText.getText().toString().trim());
        requestWithdraw(withdraw);
    }

    @OnTextChanged(value = R.id.et_withdraw_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // With no balance, edits are ignored completely and the button keeps whatever enabled
        // state it had.
        if (cashBalance <= 0) {
            return;
        }

        String text = s.toString().trim();
        // Empty input hides any error and shows the tips again, but confirm stays disabled.
        if (TextUtils.isEmpty(text)) {
            mTvErrorTips.setVisibility(View.GONE);
            mLayoutWithdrawTips.setVisibility(View.VISIBLE);
            mBtnConfirm.setEnabled(false);
        } else {
            long price = AmountConverter.parseAmount(text);
            // A non-positive result, for example from "0", disables confirm without changing which
            // message is shown.
            if (price <= 0) {
                mBtnConfirm.setEnabled(false);
                return;
            } else {
                // Minimum of 1000 in the units parseAmount returns, shown to the user through
                // formatAmount. Example: a parsed 500 shows the minimum error; 1000 passes and
                // then must not exceed cashBalance to enable confirm.
                long minPrice = 1 * 1000;
                if (price < minPrice) {
                    showError(String.format(LocaleController.getString("must_greater_than_1", R.string.must_greater_than_1), LocaleController.formatAmount(minPrice)));
                    mBtnConfirm.setEnabled(false);
                } else if (price > cashBalance) {
                    //显示错误信息
                    showError(LocaleController.getString("WithdrawMoneyOutOfLimit", R.string.WithdrawMoneyOutOfLimit));
                    mBtnConfirm.setEnabled(false);
                } else {
                    //余额充足，显示提示
                    mLayoutWithdrawTips.setVisibility(View.VISIBLE);
                    mTvErrorTips.setVisibility(View.GONE);
                    mBtnConfirm.setEnabled(true);
                }
            }
        }
    }

    private void requestWithdraw(final long amount) {
        // Every branch of the callback hides this dialog first.
        showLoadingProgressDialog("");
        WalletPaymentApi.sendAmount(amount, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                // A null response is reported as a busy network.
                if (response == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
                } else {
                    // Cast to DepositResponse so depositId can be read; on success that id and the
                    // requested amount go to the password dialog.
                    WalletProtocolRegistry.DepositResponse resp = (WalletProtocolRegistry.DepositResponse) response;
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        //进行提现
                        showPasswordDialog(resp.depositId, amount);
                    } else {
                        // The server's message is shown when present; otherwise the generic busy
                        // text is used.
                        if (!TextUtils.isEmpty(resp.errorMessage)) {
                            ((BaseActivity) getActivity()).showMessage(resp.errorMessage);
                        } else {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
                        }
                    }
                }

            }
        });
    }

    /**
     * Error and tips occupy the same spot, so showing an error hides the tips layout.
     */
    private void showError(String text) {
        mLayoutWithdrawTips.setVisibility(View.GONE);
        mTvErrorTips.setText(text);
        mTvErrorTips.setVisibility(View.VISIBLE);
    }

    private void submitWithdraw(final long withdrawId, final long withdrawAmount, String passwrod) {
        showLoadingProgressDialog("");

        // Sends the id from sendAmount, the amount and the entered password; the first consumer
        // handles server replies and the second handles a thrown error.
        WalletPaymentApi.withdrawToWx(withdrawId, withdrawAmount, passwrod).subscribe(new Consumer<RedPacketNetworkResponse.WxWithdrawResp>() {
            @Override
            public void accept(RedPacketNetworkResponse.WxWithdrawResp wxWithdrawResp) throws Exception {
                hideLoadingProgressDialog();


                if (wxWithdrawResp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    //跳转到提现明细
                    WithdrawDetailFragment fragment = new WithdrawDetailFragment();

                    Bundle bundle = new Bundle();
                    // Detail screen arguments: mode 1, the nickname from initData, and the amount
                    // read again from the input field as a float rather than the long that was
                    // sent.
                    bundle.putInt("mode", 1);
                    bundle.putString("nickName", nickName);
                    bundle.putFloat("money", Float.valueOf(editText.getText().toString().trim()));

                    fragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).addFragment(fragment, WithdrawDetailFragment.class.getSimpleName());
                } else {
                    if (!TextUtils.isEmpty(wxWithdrawResp.errorMessage)) {
                        ((BaseActivity) getActivity()).showMessage(wxWithdrawResp.errorMessage);
                    } else {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingProgressDialog();

                ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
            }
        });
    }

    private void showPasswordDialog(final long withdrawId, final long amount) {
        // a new dialog per request, so the callback submits the current withdrawal
        passwordDialog = WalletPaymentApi.createPayPwdDialog(getActivity(), new PayPasswordDialog.PasswordCallback() {
            // Forgot-password does nothing here; only a completed password leads to
            // submitWithdraw.
            @Override
            public void onForgetPassword() {

            }

            @Override
            public void onPasswordComplete(String password) {
                submitWithdraw(withdrawId, amount, password);
            }
        });
        passwordDialog.show();
        // The title and price are set after show; the price comes from the field text parsed as a
        // float, not from the amount argument.
        float price = Float.valueOf(editText.getText().toString().trim());
        passwordDialog.showTitleAndPrice(LocaleController.getString("Withdraw", R.string.Withdraw), LocaleController.formatAmount(price));
    }
}
