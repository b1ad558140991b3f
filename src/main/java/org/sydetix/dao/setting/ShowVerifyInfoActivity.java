/*
 * Reads the verified name and ID number stored per account, under keys ending in the current uin.
 * Each value is shown through mask, which keeps a set number of leading and trailing characters
 * and replaces everything between with asterisks.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * Shows the real name and ID number the current user verified, both masked except for the last
 * character of the name and the first and last characters of the number.
 */
public class ShowVerifyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_verify_info);
        initHeader(getString(R.string.verify_name), true);
        long uin = UserManager.getInstance().getCurrentUin();
        // A missing value defaults to the empty string, which mask returns unchanged, so that
        // field shows blank.
        String name = SharedPrefs.getString(this, "KEY_VERIFY_NAME" + uin, "");
        String number = SharedPrefs.getString(this, "KEY_VERIFY_NUMBER" + uin, "");
        ((TextView) findViewById(R.id.tv_verify_name)).setText(mask(name, 0, 1));
        ((TextView) findViewById(R.id.tv_verify_number)).setText(mask(number, 1, 1));
    }

    /**
     * Example: mask("12345", 1, 1) gives "1***5". Text no longer than keepHead + keepTail comes
     * back as it is, such as a one-character name masked with (0, 1).
     */
    private static String mask(String text, int keepHead, int keepTail) {
        if (text.length() <= keepHead + keepTail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, keepHead));
        for (int i = keepHead; i < text.length() - keepTail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - keepTail)).toString();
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
