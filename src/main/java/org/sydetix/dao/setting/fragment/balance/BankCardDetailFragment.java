/*
 * Shows one saved bank card passed in the arguments and lets the user unbind it after entering the
 * payment password. initData reads the card under cardDetailKey and leaves the screen if it is
 * absent. showDetail then fills the icon, name, type, last four digits and add time. The toolbar's
 * right icon opens a one-item list dialog whose item opens a reused PayPasswordDialog. The entered
 * password and the card's rowId go to unbindCard. Depending on the response, it reports the
 * removal to BankCardActivity and leaves, reopens the password dialog with the remaining tries, or
 * routes to the account-lock screen or an error message.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.setting.BankCardActivity;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

public class BankCardDetailFragment extends BaseFragment {
    @BindView(R.id.iv_bankcard_detail_icon)
    ImageView imgIcon;
    @BindView(R.id.iv_bankcard_detail_bankname)
    TextView bankName;
    @BindView(R.id.iv_bankcard_detail_cardesc)
    TextView bankType;
    @BindView(R.id.iv_bankcard_detail_number)
    TextView bankNum;
    @BindView(R.id.tv_add_time)
    TextView addTime;

    /**
     * Set once in initData. Read by showDetail, by the password callback for rowId, and by the
     * success branch of unbindCard.
     */
    private RedPacketNetworkResponse.BankCardVO cardDetail;
    /**
     * Created lazily on first use and kept, so a wrong-password retry can show the same dialog
     * again.
     */
    private PayPasswordDialog unbindDialog;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootview = inflater.inflate(R.layout.activity_bankcard_detail, container, false);
        ButterKnife.bind(this, rootview);
        return rootview;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("title_bank_detail", R.string.title_bank_detail));
        try {
            // A null arguments bundle raises the NullPointerException caught below, and a missing
            // key gives null. Both lead back out without showing details.
            cardDetail = (RedPacketNetworkResponse.BankCardVO) getArguments().get("cardDetailKey");
            if (cardDetail == null) {
                Toast.makeText(getActivity(), "参数不对！", Toast.LENGTH_SHORT).show();
                onBackPressed();
                return;
            }

        } catch (NullPointerException e) {
            onBackPressed();
            return;
        }
        showDetail();
    }

    private void showDetail() {
        // Both loaders target imgIcon. The avatar loader uses bankIconUrl with the logo
        // placeholder, then the image loader uses the 3x icon URI with the default bank logo.
        AvatarLoader.loadAvatar(imgIcon, cardDetail.bankIconUrl, R.drawable.logo);
        ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(cardDetail.bankIconUrl3x, true), imgIcon, R.drawable.default_bank_logo);
        bankName.setText(cardDetail.bankName);
        bankType.setText(cardDetail.cardType);
        // Only the last four digits of the card number are shown.
        bankNum.setText(BankDataUtils.lastFourDigits(cardDetail.cardNo));
        addTime.setText(getString(R.string.bank_add_time, LocaleController.formatTime(cardDetail.createTime)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The right toolbar icon opens the unbind menu through onOptionsItemSelected.
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(R.drawable.icon_settings_spot);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                createMenuDialog(getActivity()).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showUnbindDialog() {
        // The dialog is built and given its callback only on the first call; later calls reshow
        // the same instance. The title is set after show.
        if (unbindDialog == null) {
            unbindDialog = new PayPasswordDialog(getActivity());
            unbindDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onPasswordComplete(String password) {
                    // The entered password and the card's rowId are passed straight to unbindCard.
                    // onForgetPassword does nothing.
                    unbindCard(password, cardDetail.rowId);
                }

                @Override
                public void onForgetPassword() {
                }
            });
        }
        unbindDialog.show();

        unbindDialog.showPriceTitle(LocaleController.getString("unbindBank", R.string.unbindBank));
    }

    private Dialog createMenuDialog(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(LocaleController.getString("unbindBank", R.string.unbindBank));
        ListDialog dialog = new ListDialog(context, items);
        dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String itemName) {
                // Position 0 is the only item, unbind.
                if (position == 0) {
                    showUnbindDialog();
                }
            }
        });
        return dialog;
    }

    /**
     * params carries the payment password typed in the dialog.
     */
    private void unbindCard(String params, long bankCardId) {
        showLoadingProgressDialog("");
        AccountService.getInstance().unbindBankCard(params, bankCardId, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse resp) {
                hideLoadingProgressDialog();
                // The password dialog is dismissed before any branch runs. Only the wrong-password
                // branch with tries left shows it again.
                if (unbindDialog != null) {
                    unbindDialog.dismiss();
                }

                // A null response is treated as a network failure and leaves the screen.
                if (resp == null) {
                    Toast.makeText(getActivity(), LocaleController.getString("serverError", R.string.network_req_fail), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    RedPacketNetworkResponse.UnBindBankCardResp unbindResp = (RedPacketNetworkResponse.UnBindBankCardResp) resp;
                    // Success requires the host to be a BankCardActivity, which is handed the
                    // removed card before this screen closes.
                    if (resp.errorCode == 0) {
                        ((BankCardActivity) getActivity()).onBankCardSelected(cardDetail);
                        onBackPressed();
                        Toast.makeText(getActivity(), getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
                    } else if (resp.errorCode == ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode()) {
                        // A lock after wrong passwords opens the lock screen with type 2 and the
                        // unlock time.
                        showAccountLock(2, unbindResp.unlockTime);
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == resp.errorCode) {//支付密码输错
                        int leftPasswdTryTimes = unbindResp.leftPasswdTryTimes;
                        // For example, a leftPasswdTryTimes of 2 reshows the dialog, passes 2 to
                        // handleVerifyResult and clears the input. A value of 0 goes to the lock
                        // screen instead.
                        if (leftPasswdTryTimes > 0) {
                            if (unbindDialog != null) {
                                unbindDialog.show();
                                unbindDialog.handleVerifyResult(false, new int[]{leftPasswdTryTimes});
                                unbindDialog.clearPassword();
                            }
                        } else {
                            //如果没有剩余次数，则显示帐号锁定页面
                            showAccountLock(2, unbindResp.unlockTime);
                        }
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == resp.errorCode) {
                        // A reset lock shows the formatted unlock time as a message from the host
                        // activity instead of opening the lock screen.
                        String toastStr = getString(R.string.toast_account_locked, LocaleController.formatTime(unbindResp.unlockTime));
                        ((BaseActivity) getActivity()).showMessage(toastStr);
                    } else {
                        Toast.makeText(getActivity(), R.string.removeBankCardFail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 显示帐号锁定页面
     */
    private void showAccountLock(int type, long unlockTime) {
        // The unlock time is formatted here and passed as a string extra, alongside the numeric
        // type.
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(unlockTime));
        startActivity(intent);
    }
}
