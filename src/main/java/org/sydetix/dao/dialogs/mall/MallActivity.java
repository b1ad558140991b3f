/*
 * Hosts a MallManageFragment in R.id.layout_mall, passing the "groupId" extra (0 if absent) as a
 * fragment argument under the same key, with swipe disabled. getGroupId exposes the same id.
 */
package org.sydetix.dao.dialogs.mall;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.mall.fragment.MallManageFragment;

public class MallActivity extends BaseActivity {

    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_mall);
        groupId = getIntent().getLongExtra("groupId", 0);
        MallManageFragment mallFg = new MallManageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        mallFg.setArguments(bundle);
        // The fragment is tagged with its simple class name.
        showFragment(R.id.layout_mall, mallFg, MallManageFragment.class.getSimpleName());
    }

    /**
     * Returns the id read in onCreate, or 0 before that or when the extra was missing.
     */
    public long getGroupId() {
        return groupId;
    }
}
