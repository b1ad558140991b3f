/*
 * Sets up the donation-record screen on the shared layout, and shows a different header depending
 * on whether the caller marked the user as group manager. onCreate binds the views, sets the
 * title, reads the flag and then adjusts what is visible. The flag must be read before initViews,
 * which depends on it. The list only gets its empty view; no data is loaded here.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupDonationActivity extends BaseActivity {
  @BindView(R.id.header_bar)
  Toolbar headView;

  @BindView(R.id.head_listview)
  StickyListHeadersListView headListView;

  @BindView(R.id.listview)
  RecyclerView listView;

  @BindView(R.id.tv_item_1)
  TextView itemMyBean;
  @BindView(R.id.tv_item_2)
  TextView itemGroupBean;
  @BindView(R.id.l_layout)
  LinearLayout lv;
  @BindView(R.id.r_layout)
  RelativeLayout rv;
  @BindView(R.id.lv_switch)
  LinearLayout lvSwitch;

  @BindView(R.id.tv_empty)
  TextView emptyView;

  private boolean isGroupManager;// 圈主

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vip_common);
    ButterKnife.bind(this);
    initHeader(getString(R.string.donation_record), true);
    readIntentExtras();
    initViews();
    initList();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void readIntentExtras() {

    // Defaults to false when the extra is missing, so the screen falls back to the non-manager
    // layout.
    isGroupManager = getIntent().getBooleanExtra("is_group_manager", false);

  }

  private void initViews() {
    headView.setBackgroundColor(getResources().getColor(R.color.red));
    // Managers see rv with the first tab selected, while other users lose both rv and the lvSwitch
    // tab row.
    if (isGroupManager) {
      lv.setVisibility(View.GONE);
      itemMyBean.setSelected(true);
    } else {
      rv.setVisibility(View.GONE);
      lvSwitch.setVisibility(View.GONE);
    }
  }

  private void initList() {
    // Since no adapter is attached, the list has no rows to show.
    headListView.setEmptyView(emptyView);
  }
}
