package org.sydetix.dao.money.account;

import android.content.Intent;
import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.BindAlipayBySDKFragment;

/**
 * Hosts BindAlipayBySDKFragment in a plain container with swipe disabled.
 */
public class BindAlipayAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSwipeEnabled(false);
        Bundle args = null;
        Intent data = getIntent();
        if (data != null) {
            // Fragment arguments are the intent's extras (the boolean "extra": false opens the
            // Alipay red-packet records after binding). Without extras, the fragment gets none.
            args = data.getExtras();
        }
        BindAlipayBySDKFragment fragment = new BindAlipayBySDKFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        showFragment(R.id.layout_fragment_container, fragment, BindAlipayBySDKFragment.class.getSimpleName());
    }
}
