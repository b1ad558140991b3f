/*
 * Shows a toolbar with a back arrow and a single tip text. The text comes from the launching
 * intent's "result" extra when that extra is non-empty; otherwise the layout's own text stays. The
 * back arrow closes the screen.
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

public class InfoOverdueActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    @BindView(R.id.tv_info_overdue_tips)
    TextView mTvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_overdue);
        // Binding must follow setContentView so the toolbar and tip views exist, because
        // initToolbar and showTips use the bound fields.
        ButterKnife.bind(this);
        initToolbar();
        showTips();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        // Hides the action bar's default title so only the toolbar's own header view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void showTips() {
        Intent intent = getIntent();
        String tips;
        if (null != intent) {
            tips = intent.getStringExtra("result");
            // A missing extra gives null, and an empty one is treated the same way. Both keep the
            // layout's text.
            if (!TextUtils.isEmpty(tips)) {
                mTvTips.setText(tips);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The navigation icon set in initToolbar reports this id once the toolbar is the
            // support action bar.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
