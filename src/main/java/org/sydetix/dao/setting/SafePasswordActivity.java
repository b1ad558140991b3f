/*
 * Hosts a SafePasswordFragment in the frame layout's container and lets callers ask it to refresh
 * its safe-password state.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.privacy.SafePasswordFragment;

public class SafePasswordActivity extends BaseActivity {
    SafePasswordFragment passwordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);

        passwordFragment = new SafePasswordFragment();
        showFragment(R.id.layout_fragment_container, passwordFragment, SafePasswordFragment.class.getSimpleName());

    }

    /**
     * Relies on onCreate having created the fragment, and forwards to it with true.
     */
    public void refreshSafePsdState() {
        passwordFragment.refreshSafePsdState(true);
    }

}
