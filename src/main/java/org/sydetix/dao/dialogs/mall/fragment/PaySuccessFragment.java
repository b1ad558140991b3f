/*
 * Shows the payment-success screen with its header titled as payment succeeded. Its button hands
 * this fragment's arguments, unchanged, to a new OrderDetailFragment added to the host
 * BaseActivity. The home menu item closes the activity.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;

public class PaySuccessFragment extends BaseFragment{
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_success, container, false);
        setHideHeaderView(true);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView("支付成功");
    }

    @OnClick(R.id.tv_pay_success_btn)
    public void clickBtn() {
        Bundle bundle = getArguments();
        // With no arguments the tap is ignored. Otherwise the same bundle is passed on, so the
        // detail screen gets whatever order data the caller supplied.
        if (bundle != null) {
            OrderDetailFragment fragment = new OrderDetailFragment();
            // The host activity must be a BaseActivity, or the cast below fails.
            fragment.setArguments(bundle);
            ((BaseActivity)getActivity()).addFragment(fragment, OrderDetailFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the whole activity rather than removing only this fragment, and
                // the event is still passed on to super.
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
