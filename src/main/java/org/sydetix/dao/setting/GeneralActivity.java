/*
 * Shows one settings fragment chosen by the int extra "GeneralActivity": 1 personal info, 2
 * new-message notifications, 3 privacy, 4 security, 5 gender. The chosen fragment is kept in
 * currentFragment.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;
import android.util.Log;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.fragment.basicsetting.GenderFragment;
import org.sydetix.dao.setting.fragment.notification.NewNotificationFragment;
import org.sydetix.dao.setting.fragment.personalinfo.PersonalInfoFragment;
import org.sydetix.dao.setting.fragment.privacy.PrivacyFragment;
import org.sydetix.dao.setting.fragment.privacy.SecurityFragment;

public class GeneralActivity extends BaseActivity {
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        // A missing extra gives 0, which like any value outside 1 to 5 only logs an error and adds
        // no fragment.
        int TypeKey = getIntent().getIntExtra("GeneralActivity",0);
        showFragment(TypeKey);
    }

    private void showFragment(int TypeKey) {
        switch (TypeKey) {
            case 1:
                currentFragment = new PersonalInfoFragment();
                showFragment(R.id.layout_fragment_container, currentFragment, PersonalInfoFragment.class.getSimpleName());
                break;
            case 2:
                currentFragment = new NewNotificationFragment();
                showFragment(R.id.layout_fragment_container, currentFragment,NewNotificationFragment.class.getSimpleName());
                break;
            case 3:
                currentFragment = new PrivacyFragment();
                showFragment(R.id.layout_fragment_container, currentFragment,PrivacyFragment.class.getSimpleName());
                break;
            case 4:
                currentFragment = new SecurityFragment();
                showFragment(R.id.layout_fragment_container, currentFragment, SecurityFragment.class.getSimpleName());
                break;
            case 5:
                currentFragment = new GenderFragment();
                showFragment(R.id.layout_fragment_container, currentFragment, GenderFragment.class.getSimpleName());
                break;
            default:
                Log.e("GeneralActivity","传的值不在范围内");
                break;

        }
    }
}
