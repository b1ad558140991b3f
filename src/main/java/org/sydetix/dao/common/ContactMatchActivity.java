/*
 * Hosts a ContactsMatchFragment: onCreate sets the layout and places a new fragment in the root
 * container, tagged with the fragment's canonical class name.
 */
package org.sydetix.dao.common;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.fragment.ContactsMatchFragment;

public class ContactMatchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_match);
        ContactsMatchFragment fragment = new ContactsMatchFragment();
        showFragment(R.id.root, fragment,ContactsMatchFragment.class.getCanonicalName());
    }
}
