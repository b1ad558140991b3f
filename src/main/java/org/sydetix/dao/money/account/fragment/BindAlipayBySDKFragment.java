/*
 * Offers Alipay binding through the Alipay SDK, with a link to the manual entry screen. Pressing
 * bind first asks WalletPaymentApi whether this is a first binding, which requires verification.
 * Otherwise AlipayUtil.authorize is started, and the callback passed to it shows the success
 * dialog. The isDirectEntry flag is read from the arguments here and reaches the manual fragment
 * through the same arguments bundle.
 */
package org.sydetix.dao.money.account.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class BindAlipayBySDKFragment extends BaseFragment {
    /**
     * When the "extra" argument is false, success also opens the red-packet record detail screen
     * before the activity finishes.
     */
    private boolean isDirectEntry = true;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View layout = inflater.inflate(R.layout.fragment_alipay_bind_sdk, container, false);
        // This fragment has no view fields; binding only wires the two click handlers.
        ButterKnife.bind(this, layout);

        return layout;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.BindAlipay));

        readArguments();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isDirectEntry = arguments.getBoolean("extra", true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem shareOrFriendTips = menu.findItem(R.id.toolbar_right_icon);
        shareOrFriendTips.setIcon(null);
        shareOrFriendTips.setTitle(R.string.help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the whole hosting activity instead of going back, which also closes
                // any manual fragment shown in it.
                getActivity().finish();
                return true;
            case R.id.toolbar_right_icon:
                // Opens the in-app help page. This case does not return, so the superclass handler
                // also gets the event.
                Intent intent = new AppIntent(".dao.common.WebViewActivity");
                intent.putExtra("key.page", (byte) 3);
                intent.putExtra("key.url", AppConstants.ALIPAY_HELP_URL);
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_bind_alipay_account_manual)
    public void clickBindByManual() {
        String tag = BindAlipayByManualFragment.class.getSimpleName();
        // An existing manual fragment is shown again instead of being added a second time; only a
        // new one gets this fragment's arguments, which carry the same "extra" flag.
        BaseFragment fragment = ((BaseActivity) getActivity()).findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new BindAlipayByManualFragment();
            Bundle arguments = getArguments();
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            ((BaseActivity) getActivity()).addFragment(fragment, tag);
        } else {
            ((BaseActivity) getActivity()).showFragmentByTag(tag);
        }
    }

    @OnClick(R.id.btn_bind_alipay_account)
    public void clickBtnBind() {
        requestBind();
    }

    /**
     * Shows the loading indicator before the pre-binding query; the result arrives on the main
     * thread and is dropped once the fragment is destroyed.
     */
    private void requestBind() {
        ((BaseActivity) getActivity()).showLoading();

        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResponse((RedPacketNetworkResponse) o);
            }

            public void handleResponse(RedPacketNetworkResponse resp) throws Exception {
                handleBindResult(resp);
            }
        });
    }

    private void handleBindResult(RedPacketNetworkResponse resp) {
        if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp result = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) resp;
            // A first binding is sent to VerifyTipActivity, and authorization is not started.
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
                // The runnable is the success callback for authorize; this fragment passes no
                // separate failure handler.
                AlipayUtil.authorize(((BaseActivity) getActivity()), new Runnable() {
                    @Override
                    public void run() {
                        // The check avoids hiding an indicator that is no longer showing.
                        if (((BaseActivity) getActivity()).isLoadingShowing()) {
                            hideLoadingProgressDialog();
                        }
                        ((BaseActivity) getActivity()).showConfirmDialog("", getString(R.string.BindAlipaySuccess), getString(R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // This is the same exit as the manual flow: only an indirect entry
                                // opens the record detail screen, and the activity closes in both
                                // cases.
                                if (!isDirectEntry) {
                                    startActivity(new AppIntent(".dao.money.account.AlipayRedPacketRecordDetailActivity"));
                                }
                                getActivity().finish();
                            }
                        }, false, false);
                    }
                });
            }
        } else {
            // Any non-success pre-binding reply ends with a NetworkBusy toast.
            hideLoadingProgressDialog();
            Toast.makeText(getActivity(), LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
        }
    }
}
