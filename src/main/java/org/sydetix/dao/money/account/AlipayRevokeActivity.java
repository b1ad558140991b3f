/*
 * On creation, shows an AlipayAccountFragment in a container layout. Unlike AccountLockActivity,
 * it passes no arguments to the fragment.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.personalinfo.AlipayAccountFragment;

public class AlipayRevokeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        AlipayAccountFragment fragment = new AlipayAccountFragment();
        showFragment(R.id.layout_fragment_container, fragment, AlipayAccountFragment.class.getSimpleName());
    }
}
