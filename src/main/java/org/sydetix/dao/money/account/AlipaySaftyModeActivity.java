/*
 * Shows a success page after revocation. onCreate binds the views, sets a header, and fills the
 * icon, the status line, a description with a formatted date and a tip from the launching intent.
 * The confirm button and the toolbar's home item both close the activity.
 */
package org.sydetix.dao.money.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.telegram.messenger.LocaleController;

public class AlipaySaftyModeActivity extends BaseActivity {

    @BindView(R.id.tv_top_des)
    TextView tvDes;
    @BindView(R.id.tv_bottom_desc)
    TextView tvTip;
    @BindView(R.id.icon_status)
    ImageView icon;
    @BindView(R.id.tv_reset_success)
    TextView tvRestSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safty_mode);
        ButterKnife.bind(this);
        initHeader(getString(R.string.RevokeAlipay), true);
        showRevokeSuccess();
    }

    private void showRevokeSuccess() {
        Intent intent = getIntent();
        // If there is no intent, the activity finishes instead of showing an empty page.
        if (intent != null) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_reset_success));
            tvRestSuccess.setText(getString(R.string.AlreadyRevokeAlipay));
            tvRestSuccess.setVisibility(View.VISIBLE);
            // If the "extra" timestamp is missing, it defaults to 0, and that value is still
            // formatted and shown.
            long date = intent.getLongExtra("extra", 0);
            // Html.fromHtml renders any markup in the formatted resource string, so the inserted
            // date appears inside styled text.
            tvDes.setText(Html.fromHtml(getString(R.string.pay_psd_reset_success_des, LocaleController.formatDateTime(date))));
            tvTip.setText(getString(R.string.AlipayRevokeTip));
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The activity has already finished for the home item, but super still gets the event.
        return super.onOptionsItemSelected(item);
    }

    /**
     * No id is given here; the generated binding attaches this method to the confirm button.
     */
    @OnClick
    public void onClick() {
        finish();
    }
}
