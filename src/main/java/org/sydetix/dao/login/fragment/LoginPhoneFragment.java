/*
 * Adapts the shared SMS login/registration screen for login: after the base listeners and header
 * are set up, it swaps in login text for the button, the terms hint and the title.
 */
package org.sydetix.dao.login.fragment;

import org.sydetix.R;
import org.telegram.messenger.LocaleController;

public class LoginPhoneFragment extends BaseLoginRegisterSmsFragment {
    @Override
    protected void initListeners() {
        super.initListeners();
        nextButton.setText(LocaleController.getString("ContinueWithAgreement", R.string.ContinueWithAgreement));
        mTvTermsTips.setText(LocaleController.getString("UserTermsLoginTips", R.string.UserTermsLoginTips));
    }

    @Override
    protected void initHeaderMenu() {
        super.initHeaderMenu();
        updateTitle(LocaleController.getString("LoginBySmsTitle", R.string.LoginBySmsTitle));
    }
}
