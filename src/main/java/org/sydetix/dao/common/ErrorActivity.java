/*
 * Shows an error page whose title and message come from the launching intent's "extra" and
 * "result" string extras. When either is missing or empty, the localised Tips and GroupMemberFull
 * strings are used instead. onCreate must bind views before initToolbar, which finds the title
 * view that showErrorContent then fills.
 */
package org.sydetix.dao.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.telegram.messenger.LocaleController;

/**
 * 错误展示页面
 */
public class ErrorActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_error_text)
    TextView mTvErrorText;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);
        initToolbar();
        showErrorContent();
    }

    /**
     * The title goes into the toolbar's own TextView, so the action bar's default title is
     * disabled to avoid showing two titles.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        titleView = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void showErrorContent() {
        Intent intent = getIntent();
        String extra = null;
        String result = null;
        if (intent != null) {
            extra = intent.getStringExtra("extra");
            result = intent.getStringExtra("result");
        }
        if (TextUtils.isEmpty(extra)) {
            extra = LocaleController.getString("Tips", R.string.Tips);
        }
        titleView.setText(extra);
        if (TextUtils.isEmpty(result)) {
            result = LocaleController.getString("GroupMemberFull", R.string.GroupMemberFull);
        }
        mTvErrorText.setText(result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon reports as home; it finishes the page and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
