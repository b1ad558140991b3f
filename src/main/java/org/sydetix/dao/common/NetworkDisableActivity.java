/*
 * Shows a fixed screen, titled with a localized network-disabled string, whose only behavior is
 * closing when the toolbar's home button is pressed.
 */
package org.sydetix.dao.common;

import android.os.Bundle;
import android.view.MenuItem;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.telegram.messenger.LocaleController;

public class NetworkDisableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_disable);
        initHeader(LocaleController.getString("NetworkDisableTitle", R.string.NetworkDisableTitle), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than home is passed to the base class unchanged.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
