/*
 * Privacy settings screen with two entries. One opens the add-me-way activity through an AppIntent
 * action name, and the other pushes BlackListFragment onto the host BaseActivity. Click wiring
 * happens in ButterKnife.bind during initView, and initData only sets the header title.
 */
package org.sydetix.dao.setting.fragment.privacy;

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
import org.sydetix.dao.common.AppIntent;

public class PrivacyFragment extends BaseFragment {

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.Privacy));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers onBackPressed, but the superclass still decides the return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_privacy_addmeway, R.id.tv_privacy_blacklist})
    public void onClick(View view) {
        // One handler for both rows, chosen by view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_privacy_addmeway: {
                startActivity(new AppIntent(".dao.setting.AddMeWayActivity"));
                break;
            }
            case R.id.tv_privacy_blacklist: {
                ((BaseActivity)getActivity()).addFragment(new BlackListFragment(), BlackListFragment.class.getSimpleName());
                break;
            }
            default:
                break;
        }
    }
}
