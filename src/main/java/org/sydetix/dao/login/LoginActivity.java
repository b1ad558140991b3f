/*
 * Entry screen for login, showing one of two fragments in a container with swipe navigation turned
 * off. The launching Intent picks the fragment: a true "result" extra shows password confirmation
 * and passes on the "extra" bundle as its arguments; otherwise phone entry is shown. It also
 * passes permission results to Permissions4M.
 */
package org.sydetix.dao.login;

import android.content.Intent;
import android.os.Bundle;

import com.joker.api.Permissions4M;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.fragment.LoginConfirmByPasswordFragment;
import org.sydetix.dao.login.fragment.LoginPhoneFragment;
import org.sydetix.dao.login.model.LoginSession;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSwipeEnabled(false);
        showStartFragment();
    }

    private void showStartFragment() {
        // The country list starts loading before the fragment is chosen, but only in
        // LoginSession.STATE_NONE. Nothing waits for it to finish.
        preloadCountries();

        boolean result = false;
        Bundle data = null;
        Intent intent = getIntent();
        if (intent != null) {
            // With no Intent, or no "result" extra, the default false sends the user to phone
            // entry.
            result = intent.getBooleanExtra("result", false);
            data = intent.getBundleExtra("extra");
        }
        if (result) {
            LoginConfirmByPasswordFragment fragment = new LoginConfirmByPasswordFragment();
            // A missing "extra" bundle still opens the confirmation fragment, just with no
            // arguments.
            if (data != null) {
                fragment.setArguments(data);
            }
            showFragment(R.id.layout_fragment_container, fragment, LoginConfirmByPasswordFragment.class.getSimpleName());
        } else {
            showFragment(R.id.layout_fragment_container, new LoginPhoneFragment(), LoginPhoneFragment.class.getSimpleName());
        }
    }

    private void preloadCountries() {
        if (LoginSession.getInstance().getState() == LoginSession.STATE_NONE) {
            // Subscribing with no consumer starts the load and ignores what it emits.
            LoginSession.getInstance().loadCountries().subscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions4M gets the result before the superclass does.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
