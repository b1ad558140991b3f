/*
 * Shows the recharge result screen with a back toolbar and an acknowledge button. Both the
 * toolbar's home action and the button only finish the activity. onCreate must bind the views
 * before initToolbar uses mToolbar.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

public class RechargeSuccessActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        ButterKnife.bind(this);
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.RechargeDetail);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returns true so the home action is consumed here, and super never sees it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The generated binding calls this through a debouncing click listener on
     * btn_wxpay_entry_known.
     */
    @OnClick(R.id.btn_wxpay_entry_known)
    protected void clickKnownBtn() {
        finish();
    }
}
