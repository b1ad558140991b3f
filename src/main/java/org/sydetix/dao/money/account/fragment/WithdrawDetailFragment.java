/*
 * Shows a read-only summary of a finished withdrawal, filled from the fragment arguments: the
 * payee line, the label and the amount. initView inflates the layout and binds the three text
 * views, and initData reads them, so initView has to run first. Back, the home menu item and
 * confirm each finish the hosting activity.
 */
package org.sydetix.dao.money.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.telegram.messenger.LocaleController;

public class WithdrawDetailFragment extends BaseFragment {
    @BindView(R.id.tv_bank)
    TextView bank;
    @BindView(R.id.tv_bank_info)
    TextView bankInfo;
    @BindView(R.id.tv_balance)
    TextView balance;

    /**
     * These are compared with the "mode" argument, which reads as 0 when it is missing. A caller
     * that passes no mode therefore gets the bank layout.
     */
    public static int MODE_BANK = 0;

    public static int MODE_WECHAT = 1;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_withdraw_money_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString(
                "WithdrawDetail", R.string.WithdrawDetail));
        Bundle bundle = getArguments();
        if (bundle != null) {
            int mode = bundle.getInt("mode", 0);

            // In this branch the nickname goes into the info line and the label becomes wx_name.
            // In the bank branch the label is left as laid out.
            if (mode == MODE_WECHAT) {
                //微信提现 ，显示微信用户
                String wxNickName = bundle.getString("nickName");
                bankInfo.setText(wxNickName);
                bank.setText(getString(R.string.wx_name));
            } else {
                //银行卡提现，显示银行卡
                String bankName = bundle.getString("bankName");
                String cardNum = bundle.getString("bankNum");
                // Only the last four digits of the card number are shown, placed after the bank
                // name through the bank_name_tail string.
                bankInfo.setText(getString(R.string.bank_name_tail, bankName, BankDataUtils.lastFourDigits(cardNum)));
            }

            // The amount arrives as a float in display units and is shown after a ￥ sign. If there
            // are no arguments, nothing here is filled.
            String money = "￥" + LocaleController.formatAmount(bundle.getFloat("money"));
            balance.setText(money);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }

        // Home finishes the activity but still returns the superclass result, so other items keep
        // their default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @OnClick
    public void confirmClick() {
        getActivity().finish();
    }
}
