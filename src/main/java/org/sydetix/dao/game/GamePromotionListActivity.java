/*
 * Hosts the list of games being promoted: after setting a frame layout, it adds one
 * GamePromotingFragment to its container, tagged with that fragment's simple class name.
 */
package org.sydetix.dao.game;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.game.fragment.GamePromotingFragment;

public class GamePromotionListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        addPromotingFragment();
    }
    private void addPromotingFragment() {
        BaseFragment fragment = new GamePromotingFragment();
        showFragment(R.id.layout_fragment_container, fragment, GamePromotingFragment.class.getSimpleName());
    }
}
