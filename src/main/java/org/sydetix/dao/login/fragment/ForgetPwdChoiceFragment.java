/*
 * Shows the forgot-password screen with three recovery options: SMS code, friend confirmation and
 * bank info. Tapping an option creates that option's fragment, hands it this fragment's own
 * arguments unchanged and pushes it through the hosting activity, which must be a BaseActivity or
 * the cast fails. The SMS option is refused with a message when a logged-in user's config has
 * switch1 set. ButterKnife binding in initView supplies the fields and click handlers, so it must
 * run before any tap.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.TextItemCell;

public class ForgetPwdChoiceFragment extends BaseFragment {
    @BindView(R.id.tic_forgetpwd_choice_phonesms)
    TextItemCell mTicPhoneSmsConfirm;
    @BindView(R.id.tic_forgetpwd_choice_friend)
    TextItemCell mTicFriendConfirm;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_forgetpwd_choice, container, false);
        // Fills both TextItemCell fields and attaches the click listeners for all three options,
        // including the bank info row, which has no field.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // Configures the header bar: a back icon and the find-password title, with a back tap
        // routed to onBackPressed.
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        ((TextView) mHeaderView.findViewById(R.id.tv_header_title)).setText(R.string.FindPassword);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The refusal needs both conditions, so a user who is not logged in always reaches the SMS
     * step, and a logged-in user is blocked only when switch1 is true.
     */
    @OnClick(R.id.tic_forgetpwd_choice_phonesms)
    public void clickPhoneSmsConfirm() {
        // 手机短信验证码登录开关
        if (UserManager.isLogin() && UserManager.getInstance().getUserConfig().switch1) {
            ((BaseActivity) getActivity()).showMessage(LocaleController.getString("", R.string.not_allow_smsCode_login));
            return;
        }
        ForgetPwdSmsConfirmFragment fragment = new ForgetPwdSmsConfirmFragment();
        // The same Bundle object is forwarded, so whatever the caller passed to this screen
        // reaches the next step as is.
        fragment.setArguments(getArguments());
        ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdSmsConfirmFragment.class.getSimpleName());
    }

    @OnClick(R.id.tic_forgetpwd_choice_friend)
    public void clickFriendConfirm() {
        ForgetPwdFriendConfirmFragment fragment = new ForgetPwdFriendConfirmFragment();
        fragment.setArguments(getArguments());
        ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdFriendConfirmFragment.class.getSimpleName());
    }

    /**
     * Declared only as a click target, without a bound view field.
     */
    @OnClick(R.id.tic_forgetpwd_choice_bankinfo)
    public void clickBankInfoConfirm() {
        ForgetPwdBankInfoConfirmFragment fragment = new ForgetPwdBankInfoConfirmFragment();
        fragment.setArguments(getArguments());
        ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdBankInfoConfirmFragment.class.getSimpleName());
    }
}
