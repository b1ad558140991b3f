package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.view.fragment.GroupNoticeShowFragment;

/**
 * Hosts GroupNoticeShowFragment in a plain fragment container.
 */
public class GroupNoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showNoticeFragment();
    }

    /**
     * Forwards all intent extras unchanged as the fragment's arguments.
     * Without extras, the fragment gets none. The fragment is tagged with its simple class name.
     */
    private void showNoticeFragment() {
        Bundle args = null;
        Intent intent = getIntent();
        if (intent != null) {
            args = intent.getExtras();
        }
        GroupNoticeShowFragment fragment = new GroupNoticeShowFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        showFragment(R.id.layout_fragment_container, fragment, GroupNoticeShowFragment.class.getSimpleName());
    }
}
