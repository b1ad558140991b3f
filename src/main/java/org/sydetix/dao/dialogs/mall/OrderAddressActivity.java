/*
 * Hosts AddressListFragment in a single container with swipe disabled, and exposes the "fromInfo"
 * intent flag to code that holds this activity.
 */
package org.sydetix.dao.dialogs.mall;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.mall.fragment.AddressListFragment;

public class OrderAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_order_address);

        showFragment(R.id.layout_order_address, new AddressListFragment(), AddressListFragment.class.getSimpleName());
    }

    public boolean isFromInfo(){
        // An absent flag reads as false.
        return getIntent().getBooleanExtra("fromInfo", false);
    }
}
