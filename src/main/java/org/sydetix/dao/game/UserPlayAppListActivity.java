/*
 * Hosts AppPlayListFragment in a single frame layout and passes the activity's intent extras
 * straight through as the fragment's arguments.
 */
package org.sydetix.dao.game;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.game.fragment.AppPlayListFragment;

public class UserPlayAppListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        showAppPlayListFragment();
    }

    private void showAppPlayListFragment() {
        BaseFragment baseFragment = new AppPlayListFragment();
        // When the intent has no extras, getExtras returns null and the fragment gets no
        // arguments.
        baseFragment.setArguments(getIntent().getExtras());
        showFragment(R.id.layout_fragment_container, baseFragment, AppPlayListFragment.class.getSimpleName());
    }
}
