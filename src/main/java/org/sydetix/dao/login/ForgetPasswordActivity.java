/*
 * Hosts the password-recovery flow in a single fragment container, with swipe navigation turned
 * off. It opens the phone-entry fragment and passes on the phone number and language code from the
 * launching Intent when both are present.
 */
package org.sydetix.dao.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.fragment.ForgetPwdPhoneFragment;

public class ForgetPasswordActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSwipeEnabled(false);
        showStartFragment();
    }

    private void showStartFragment() {
        ForgetPwdPhoneFragment forgetPwdPhoneFragment = new ForgetPwdPhoneFragment();

        Intent intent = getIntent();
        if (intent != null){
            String phone = intent.getStringExtra("USER.KEY_PHONE");
            String langCode = intent.getStringExtra("USER.KEY_LANGCODE");
            // Arguments are attached only when both the phone and the language code are non-empty.
            // If either is missing, the fragment starts with no arguments at all rather than a
            // partial bundle.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(langCode)){
                Bundle bundle = new Bundle();
                bundle.putString("USER.KEY_PHONE", phone);
                bundle.putString("USER.KEY_LANGCODE", langCode);
                forgetPwdPhoneFragment.setArguments(bundle);
            }
        }

        // The fragment's simple class name is used as its tag.
        showFragment(R.id.layout_fragment_container, forgetPwdPhoneFragment, ForgetPwdPhoneFragment.class.getSimpleName());
    }
}
