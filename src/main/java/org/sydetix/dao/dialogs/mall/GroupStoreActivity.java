/*
 * Shows the agreement page for opening a group store. The agreement line gets a styled, tappable
 * span whose callback only writes a log line. The apply button passes the "dialogId" and
 * "handleStatus" extras this page was started with on to ApplyOpenStoreActivity, then closes this
 * page. The toolbar shows one text item titled with the rules string, and only the home item is
 * handled.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.ui.Cells.chat.SpanTouchListener;

/**
 * 开通小商店的协议页
 */
public class GroupStoreActivity extends BaseActivity {
    @BindView(R.id.tv_agreement)
    TextView tvAgreeMent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_store_open);
        ButterKnife.bind(this);
        initHeader(getString(R.string.Shop), true);

        // The second string is the part of the first that is styled in the theme color and made
        // clickable; the click callback does nothing but log.
        tvAgreeMent.setText(TextLinkUtils.createStyledSpan("申请开店即同意《闲聊商店协议》", "《闲聊商店协议》", getResources().getColor(R.color.theme_color), false, new TextLinkUtils.ClickCallback() {
            @Override
            public void onClick(String text, long textId) {
                LogUtils.log("rd96", "点击了协议------------");
            }
        }));

        tvAgreeMent.setOnTouchListener(new SpanTouchListener());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setTitle(getString(R.string.rules));
        // Clearing the icon from the inflated menu item lets it show its title text instead.
        item.setIcon(null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.btn_apply_open)
    public void clickApplyOpen() {

        // Both extras default to 0 when absent and are forwarded unchanged under the same keys.
        long groupId = getIntent().getLongExtra("dialogId", 0);
        byte handleStatus = getIntent().getByteExtra("handleStatus", (byte) 0);

        Intent applyOpenIntent = new Intent(this, ApplyOpenStoreActivity.class);
        applyOpenIntent.putExtra("dialogId", groupId);
        applyOpenIntent.putExtra("handleStatus", handleStatus);
        startActivity(applyOpenIntent);

        // Finishing here drops the agreement page, so going back from the application screen skips
        // it.
        finish();

    }

}
