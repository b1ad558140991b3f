/*
 * Adds a toast helper to BaseActivity that can be called from any thread.
 */
package org.sydetix.base.core;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * BaseActivity that can show a short toast from any thread.
 */
public class SGBaseActivity extends BaseActivity {

    public void showToast(final String message) {
        // Empty messages and finishing activities are skipped; runOnUiThread shows the toast at
        // once on the UI thread and posts it from any other.
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SGBaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
