/*
 * Hosts the registration flow in a single fragment container. It starts at the info fragment when
 * the launching Intent asks for it, and at phone entry otherwise.
 */
package org.sydetix.dao.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.fragment.RegisterInfoFragment;
import org.sydetix.dao.login.fragment.RegisterPhoneFragment;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showStartFragment();
    }

    private void showStartFragment() {

        Intent intent = getIntent();
        if (intent != null) {
            // The "result" extra is compared with RegisterInfoFragment's simple class name. Any
            // other value, or none, falls through to the phone fragment.
            String flag = intent.getStringExtra("result");
            if (!TextUtils.isEmpty(flag) && flag.equals(RegisterInfoFragment.class.getSimpleName())) {
                showFragment(R.id.layout_fragment_container, new RegisterInfoFragment(), RegisterInfoFragment.class.getSimpleName());
                return;
            }
        }
        showFragment(R.id.layout_fragment_container, new RegisterPhoneFragment(), RegisterPhoneFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
