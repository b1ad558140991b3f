/*
 * Adapts the shared SMS screen for sign-up: it relabels the button and the terms hint and hides
 * the password-login link.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;

import org.sydetix.R;
import org.telegram.messenger.LocaleController;

public class RegisterPhoneFragment extends BaseLoginRegisterSmsFragment {
    @Override
    protected void initListeners() {
        super.initListeners();
        nextButton.setText(LocaleController.getString("SignUp", R.string.SignUp));
        mTvTermsTips.setText(LocaleController.getString("UserTermsRegisterTips", R.string.UserTermsRegisterTips));
        mTvLoginByPwd.setVisibility(View.GONE);
    }

    /**
     * Does not call super.initHeaderMenu(); it builds the whole header itself, with a title, a
     * back icon and a click listener that routes to onBackPressed().
     */
    @Override
    protected void initHeaderMenu() {
        updateTitle(LocaleController.getString("SignUp", R.string.SignUp));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
