package org.sydetix.dao.setting;

import android.os.Bundle;
import android.view.MenuItem;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

/**
 * Shown instead of the album of another user who has not added a photo yet.
 */
public class AlbumDetailEmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail_empty);
        initHeader(getString(R.string.personal_album), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
