/*
 * Confirmation screen that shows a fixed layout under a header title and closes when the user taps
 * either the OK button or the back arrow. It keeps no state and sets no result for the caller.
 */
package org.sydetix.dao.dialogs.view;

import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

public class UpdateGroupApplySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_apply);
        ButterKnife.bind(this);
        initHeader("升级群人数上限", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Called by the generated ViewBinding class through a debouncing click listener on btn_ok.
     */
    @OnClick(R.id.btn_ok)
    public void clickBtn() {
        finish();
    }

}
