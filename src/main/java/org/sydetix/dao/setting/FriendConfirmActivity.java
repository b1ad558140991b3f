/*
 * Hosts FriendConfirmChooseFragment in the fragment container; the activity adds the fragment in
 * onCreate and does nothing more.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.privacy.FriendConfirmChooseFragment;

public class FriendConfirmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showChooseFragment();
    }

    private void showChooseFragment() {
        FriendConfirmChooseFragment chooseFragment = new FriendConfirmChooseFragment();
        showFragment(R.id.layout_fragment_container, chooseFragment, FriendConfirmChooseFragment.class.getSimpleName());
    }
}
