/*
 * Shows an order either as its detail page or as a payment success page, choosing by the
 * "isShowSuccessUi" extra. All Intent extras, such as the order number and group id, are passed on
 * as the chosen fragment's arguments. The up button goes through the normal back handling.
 */
package org.sydetix.dao.dialogs.mall;

import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.mall.fragment.OrderDetailFragment;
import org.sydetix.dao.dialogs.mall.fragment.PaySuccessFragment;

public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);

        Bundle bundle = getIntent().getExtras();

        ButterKnife.bind(this);

        boolean isShowSuccessUi = getIntent().getBooleanExtra("isShowSuccessUi", false);
        // A missing extra defaults to false, so the detail fragment is the default view.
        if (!isShowSuccessUi) {
            OrderDetailFragment frag = new OrderDetailFragment();
            frag.setArguments(bundle);
            showFragment(R.id.layout_fragment_container, frag, OrderDetailFragment.class.getSimpleName());
        } else {
            PaySuccessFragment fragment = new PaySuccessFragment();
            fragment.setArguments(bundle);
            showFragment(R.id.layout_fragment_container, fragment, PaySuccessFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
