package org.sydetix.dao.money.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

/**
 * Tells the user that money features need a verified real name (first card binding) and leads to
 * the verification form. Callers read the stored verification when this screen returns.
 */
public class VerifyTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_tip);
        ButterKnife.bind(this);
        initHeader(getString(R.string.verify_name), true);
    }

    @OnClick(R.id.btn_verify)
    public void onClick() {
        startActivity(new Intent(this, VerifyInputInfoActivity.class));
        finish();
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
