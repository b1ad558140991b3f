/*
 * Screen offering two ways to add a product. The official button starts MallListActivity with the
 * "isAddedList" strings from the arguments, the group id from the hosting MallActivity and a type
 * of 0. The third-party button pushes MallAddThirdFragment onto the host's fragment stack, and Up
 * pops this fragment.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.mall.MallActivity;
import org.sydetix.dao.dialogs.mall.MallListActivity;

public class MallAddFragment extends BaseFragment {

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_add, container, false);
        setHideHeaderView(true);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView("新增商品");
    }

    @OnClick({R.id.btn_mall_add_official, R.id.btn_mall_add_third})
    public void clickBtn(View v) {
        switch (v.getId()) {
            case R.id.btn_mall_add_official:
                Intent intent = new Intent(getActivity(), MallListActivity.class);
                // "isAddedList" is forwarded only when arguments exist; otherwise the extra is
                // left off the intent.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    ArrayList<String> isAddedList = bundle.getStringArrayList("isAddedList");
                    intent.putStringArrayListExtra("isAddedList", isAddedList);
                }
                // The host must be a MallActivity or this cast throws.
                intent.putExtra("groupId", ((MallActivity)getActivity()).getGroupId());
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.btn_mall_add_third:
                ((BaseActivity)getActivity()).addFragment(new MallAddThirdFragment(), MallAddThirdFragment.class.getSimpleName());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((BaseActivity)getActivity()).popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
