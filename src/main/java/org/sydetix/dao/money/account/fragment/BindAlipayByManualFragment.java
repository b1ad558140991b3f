/*
 * Lets the user bind an Alipay account by typing it in. After the user confirms the typed account
 * in a dialog, the fragment asks WalletPaymentApi whether this is a first binding; a first binding
 * sends the user to identity verification instead. Otherwise it checks through AlipayUtil whether
 * an authorization already exists and, only if none does, submits the typed account with
 * updatePayeeLogonId, then reports the outcome. Both reactive chains are bound to the fragment's
 * DESTROY event. The isDirectEntry flag, read from the arguments, decides where the user lands
 * after success.
 */
package org.sydetix.dao.money.account.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class BindAlipayByManualFragment extends BaseFragment {
    @BindView(R.id.et_bind_alipay_account_input)
    EditText mEtAccount;
    @BindView(R.id.btn_bind_alipay_account)
    Button mBtnConfirm;
    @BindView(R.id.root_alipay_bind)
    View mRootView;

    /**
     * Read from the "extra" argument in readArguments. When it is false, a successful binding also
     * opens the red-packet record detail screen before the activity finishes. It stays true when
     * there are no arguments.
     */
    private boolean isDirectEntry = true;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View layout = inflater.inflate(R.layout.fragment_alipay_bind, container, false);
        // mEtAccount, mBtnConfirm and mRootView stay null until this call fills them from the
        // inflated layout.
        ButterKnife.bind(this, layout);

        return layout;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.BindAlipay));

        readArguments();

        watchAccountInput();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "extra" key keeps the default true.
            isDirectEntry = arguments.getBoolean("extra", true);
        }
    }

    private void watchAccountInput() {
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is re-evaluated after every edit: empty text disables it, and
                // any text enables it.
                if (TextUtils.isEmpty(mEtAccount.getText())) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem shareOrFriendTips = menu.findItem(R.id.toolbar_right_icon);
        // The right toolbar item is shown as a text label, so its icon is cleared.
        shareOrFriendTips.setIcon(null);
        shareOrFriendTips.setTitle(R.string.help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back.
                onBackPressed();
                return true;
            case R.id.toolbar_right_icon:
                // Opens the in-app web view on the Alipay help page, with key.page passed as a
                // byte. This case does not return, so the event then also goes to the superclass
                // handler.
                Intent intent = new AppIntent(".dao.common.WebViewActivity");
                intent.putExtra("key.page", (byte) 3);
                intent.putExtra("key.url", AppConstants.ALIPAY_HELP_URL);
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tapping the background hides the soft keyboard for the account field.
     */
    @OnClick(R.id.root_alipay_bind)
    public void clickRootView() {
        ((BaseActivity) getActivity()).hideKeyboard(mEtAccount);
    }

    @OnClick(R.id.btn_bind_alipay_account)
    public void clickBtnBind() {
        final String alipayAccount = mEtAccount.getText().toString();
        // The typed account is inserted into the confirmation text unchanged, so the user sees
        // exactly what will be submitted; it is not trimmed or checked here.
        String msg = String.format(getString(R.string.confirm_to_auth_alipay_account), alipayAccount);
        showDialog("", msg, getString(R.string.confirm_auth), getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                // Binding starts only after the user confirms.
                requestBind(alipayAccount);
            }
        });
    }

    /**
     * Shows the loading indicator. The branches of handleBindResult call hideLoadingProgressDialog
     * once the outcome is known.
     */
    private void requestBind(final String payeeLogonId) {
        ((BaseActivity) getActivity()).showLoading();

        // The subscription is disposed when the fragment is destroyed, so a late reply does not
        // reach a destroyed view; payeeLogonId is captured for the next step.
        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResponse((RedPacketNetworkResponse) o);
            }

            public void handleResponse(RedPacketNetworkResponse resp) throws Exception {
                handleBindResult(payeeLogonId, resp);
            }
        });
    }

    /**
     * Runs on the main thread. The cast assumes that a SUCCESS reply to getInfoBeforeBindingCard
     * is a GetInfoBeforeBindingCardResp.
     */
    private void handleBindResult(final String payeeLogonId, RedPacketNetworkResponse resp) {
        if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp result = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) resp;
            // A first binding needs verification, so the account is not submitted and the user is
            // offered VerifyTipActivity instead.
            if (result.firstBindingFlag) {
                hideLoadingProgressDialog();
                showDialog("",
                        LocaleController.getString("must_verify", R.string.must_verify),
                        LocaleController.getString("to_verify", R.string.to_verify),
                        LocaleController.getString("Cancel", R.string.Cancel),
                        null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissDialog();
                                startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
                            }
                        });
            } else {
                // Set the payee account only when no Alipay authorization exists yet
                AlipayUtil.checkAlipayAuthSet(new boolean[]{})
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return resolveAuthSet((RedPacketNetworkResponse) o);
                            }

                            public ObservableSource<RedPacketNetworkResponse> resolveAuthSet(RedPacketNetworkResponse response) throws Exception {
                                // Only a successful check that finds no authorization leads to the
                                // update. A failed check, or one that finds authorization already
                                // set, is passed on unchanged, so the subscriber below decides by
                                // the response type.
                                if (response.errorCode == 0) {
                                    RedPacketNetworkResponse.IsAlipayAuthSetResp r = (RedPacketNetworkResponse.IsAlipayAuthSetResp) response;

                                    if (!r.isAlipayAuthSet) {
                                        return AlipayUtil.updatePayeeLogonId(payeeLogonId);
                                    }
                                }
                                return Observable.just(response);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConsumerObserver(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleResponse((RedPacketNetworkResponse) o);
                            }

                            public void handleResponse(RedPacketNetworkResponse response) throws Exception {
                                hideLoadingProgressDialog();
                                // A successful response of the check type reaches this point only
                                // when authorization was already set, because an unset result was
                                // replaced by the update call; any other successful response is
                                // the update's reply.
                                if (response != null && response.errorCode == 0) {
                                    if (response instanceof RedPacketNetworkResponse.IsAlipayAuthSetResp) {
                                        RedPacketNetworkResponse.IsAlipayAuthSetResp r = (RedPacketNetworkResponse.IsAlipayAuthSetResp) response;
                                        if (r.isAlipayAuthSet) {
                                            ((BaseActivity) getActivity()).showMessage(getString(R.string.alipay_already_auth));
                                        }
                                    } else {
                                        // Records the new authorization in UserManager before the
                                        // success dialog is shown.
                                        UserManager.getInstance().setAlipayAuthSet(true);
                                        ((BaseActivity) getActivity()).showConfirmDialog("", getString(R.string.BindAlipaySuccess), getString(R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                // Only an indirect entry continues to the record
                                                // detail screen; the hosting activity closes in both
                                                // cases.
                                                if (!isDirectEntry) {
                                                    startActivity(new AppIntent(".dao.money.account.AlipayRedPacketRecordDetailActivity"));
                                                }
                                                getActivity().finish();
                                            }
                                        }, false, false);
                                    }
                                } else if (response.errorCode == ErrorCode.ERR_DELETE_ALIPAY_AUTH_LOCK.getErrorCode()) {
                                    hideLoadingProgressDialog();
                                    AlipayUtil.showRevokedTip((BaseActivity) getActivity());
                                } else {
                                    // The server's errorMessage is shown when present; an empty
                                    // one falls back to the generic network error text.
                                    String errorMessage = "";
                                    if (response != null) {
                                        errorMessage = response.errorMessage;
                                    }
                                    if (TextUtils.isEmpty(errorMessage)) {
                                        ((BaseActivity) getActivity()).showMessage(getString(R.string.network_error));
                                    } else {
                                        ((BaseActivity) getActivity()).showMessage(errorMessage);
                                    }
                                }
                            }
                        }));
            }
        } else {
            // A non-success reply to the first request shows a short NetworkBusy toast and leaves
            // the user on this screen to try again.
            hideLoadingProgressDialog();
            Toast.makeText(getActivity(), LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
        }
    }
}
