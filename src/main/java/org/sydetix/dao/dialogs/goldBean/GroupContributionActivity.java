/*
 * Shows a group's charm history for one dialog as a list grouped by date, loading it from the
 * server 15 records at a time. onCreate binds the views, reads the dialog id and starts the first
 * request; scrolling near the end of the list requests the next page. Each response updates the
 * total, appends the records to charmDetails and redraws the list. The loading and hasMore flags
 * together decide when another page may be requested. The inner adapter turns each record into a
 * labelled row with a signed amount and can add a spinner row while a page is loading.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.goldBean.vip.GoldBeanOperation;
import org.sydetix.dao.dialogs.goldBean.vip.VipNetworkApi;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Cells.LoadingCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupContributionActivity extends BaseActivity {
  @BindView(R.id.header_bar)
  Toolbar headView;

  @BindView(R.id.head_listview)
  StickyListHeadersListView headListView;

  @BindView(R.id.tv_top_des)
  TextView tvTopDes;

  @BindView(R.id.tv_num)
  TextView tvNum;

  @BindView(R.id.lv_empty)
  LinearLayout lvEmpty;
  @BindView(R.id.iv_empty)
  ImageView ivEmpty;
  @BindView(R.id.tv_lv_empty)
  TextView tvEmpty;

  CharmAdapter adapter;
  /**
   * Holds all pages received so far in server order; the adapter reads this list directly instead
   * of keeping its own copy.
   */
  List<XLGoldenBeanNetworkResponse.UserCharmDetail> charmDetails = new ArrayList<>();
  private long dialogId;

  /**
   * One-based page number sent with the next request; it is advanced only after a full page
   * arrives.
   */
  private int pageIndex = 1;
  /**
   * Starts as true so that scroll events fired before the first response cannot start a second
   * request.
   */
  private boolean loading = true;
  private boolean hasMore = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vip_common);
    // Must run before initViews and initList, which use the bound fields.
    ButterKnife.bind(this);
    // Read before initList, because its first loadCharms call sends dialogId; a missing extra
    // gives 0.
    readIntentExtras();
    initHeader(getString(R.string.group_contrib_value), true);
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
    dialogId = getIntent().getLongExtra("dialogId", 0);
  }

  private void initViews() {
    headView.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
    tvTopDes.setText(R.string.my_charm);
    ivEmpty.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contribution_bg_no));
    tvEmpty.setText(R.string.not_charm_value);
  }

  private void initList() {
    // The list switches to lvEmpty on its own whenever the adapter reports no rows, such as while
    // the first page is loading or when the group has no records.
    headListView.setEmptyView(lvEmpty);
    adapter = new CharmAdapter();
    headListView.setAdapter(adapter);
    headListView.setAreHeadersSticky(true);
    headListView.setFastScrollEnabled(false);
    headListView.setDividerHeight(0);
    headListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fewer than 15 records means the first page was already short, so no further page exists
        // and paging is skipped.
        if (loading || !hasMore || adapter == null || adapter.getDataCount() < 15) {
          return;
        }
        // Example: with 15 records, firstVisibleItem 8 and visibleItemCount 7 give lastVisibleItem
        // 14, which is above 13, so the next page is requested.
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (lastVisibleItem > adapter.getDataCount() - 2) {
          if (!loading && hasMore) {
            // Set before the request goes out so that further scroll callbacks return early until
            // the response clears it.
            loading = true;
            adapter.setLoadingMore(true);
            loadCharms();
          }
        }
      }
    });

    // The first request runs right after the list is set up; later pages come only from the scroll
    // listener.
    showLoading();
    loadCharms();
  }

  private void loadCharms() {
    // The page size of 15 here must match the 15 used by the scroll guard and the hasMore test
    // below.
    VipNetworkApi.showGroupBeanCharmList(dialogId, UserManager.getInstance().getCurrentUin(), pageIndex, 15, new GoldBeanCallback() {
      @Override
      public void onResponse(XLGoldenBeanNetworkResponse response) {
        hideLoading();
        // Removes the spinner row on every response, whether it succeeded or not.
        if (adapter != null)
          adapter.setLoadingMore(false);
        if (response == null) {
          Toast.makeText(GroupContributionActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        } else {
          if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            // The cast relies on a successful response to this request always being the charm-list
            // type.
            XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanCharmListResp resp = (XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanCharmListResp) response;
            tvNum.setText(resp.totalCharm + "");
            int count;
            if (resp.detailList == null) {
              count = 0;
            } else {
              count = resp.detailList.size();
            }
            // A short or empty page ends paging. Example: 15 records set hasMore and move
            // pageIndex from 1 to 2, while 7 records clear hasMore and leave it unchanged.
            if (count == 0) {
              hasMore = false;
            } else if (count < 15) {
              hasMore = false;
            } else {
              hasMore = true;
              pageIndex++;
            }

            // Records are appended, never replaced, so each new page extends the list already on
            // screen.
            if (resp.detailList != null && !resp.detailList.isEmpty()) {
              charmDetails.addAll(resp.detailList);
              if (adapter != null) adapter.notifyDataSetChanged();
            }
          } else {
            Toast.makeText(GroupContributionActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
          }
        }
        // Cleared even after an error or null response; pageIndex did not move then, so scrolling
        // again requests the same page.
        loading = false;
      }
    });
  }

  /**
   * Shows charmDetails as rows under sticky date headers, and adds one spinner row past the data
   * while loadingMore is set.
   */
  private class CharmAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private boolean loadingMore = false;

    @Override
    public int getCount() {
      int count;
      if (charmDetails == null) {
        count = 0;
      } else {
        count = charmDetails.size();
      }
      // Example: 15 records with a page loading give 16 rows, and position 15 becomes the spinner
      // row.
      return loadingMore ? count + 1 : count;
    }

    int getDataCount() {
      return charmDetails == null ? 0 : charmDetails.size();
    }

    @Override
    public Object getItem(int position) {
      return charmDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    // Type 2 is the loading row shown after the last item
    @Override
    public int getItemViewType(int position) {
      // The data count, not getCount, is compared here, so only the extra row added by loadingMore
      // gets type 2.
      return position == getDataCount() ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (2 == getItemViewType(position)) {
        // A fresh spinner is built on every call instead of reusing convertView.
        LoadingCell loadingCell = new LoadingCell(parent.getContext());
        loadingCell.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        return loadingCell;
      }
      ViewHolder holder;
      // A recycled view that has no ViewHolder tag, such as the spinner row, is not reused; a new
      // record row is inflated instead.
      if (convertView == null || convertView.getTag() == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_money_record_detail_item, parent, false);
        holder = new ViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_title);
        holder.time = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_time);
        holder.price = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_price);
        holder.leftPrice = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_leftprice);
        holder.topDes = (TextView) convertView.findViewById(R.id.tv_top_des);
        // Sets a fixed 69dp row height regardless of the inflated layout's own height.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(69)));
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // This screen shows neither the time nor the remaining-amount fields of the shared row
      // layout.
      holder.time.setVisibility(View.GONE);
      holder.leftPrice.setVisibility(View.GONE);
      XLGoldenBeanNetworkResponse.UserCharmDetail charmDetail = charmDetails.get(position);
      String label;
      // Each flow type maps to one label, and several types share one; any code not listed here
      // shows the "other" label.
      if (charmDetail.flowType == GoldBeanOperation.OPEN_VIP.getCode()) {
        label = LocaleController.getString("open_vip", R.string.open_vip);
      } else if (charmDetail.flowType == GoldBeanOperation.UPGRADE_VIP.getCode()) {
        label = LocaleController.getString("upgrade_vip", R.string.upgrade_vip);
      } else if (charmDetail.flowType == GoldBeanOperation.DEGRADE_VIP.getCode()) {
        label = LocaleController.getString("demotion_vip", R.string.demotion_vip);
      } else if (charmDetail.flowType == GoldBeanOperation.REWARD_SEND.getCode()) {
        label = LocaleController.getString("award", R.string.award);
      } else if (charmDetail.flowType == GoldBeanOperation.REWARD_RECEIVE.getCode()) {
        label = LocaleController.getString("award", R.string.award);
      } else if (charmDetail.flowType == GoldBeanOperation.REWARD_EXPIRED.getCode()) {
        label = LocaleController.getString("award", R.string.award);
      } else if (charmDetail.flowType == GoldBeanOperation.DEMAND_DEDUCT.getCode()) {
        label = LocaleController.getString("claim", R.string.claim);
      } else if (charmDetail.flowType == GoldBeanOperation.DEMAND_INCREASE.getCode()) {
        label = LocaleController.getString("claim", R.string.claim);
      } else if (charmDetail.flowType == GoldBeanOperation.BUY_GIFT.getCode()) {
        label = LocaleController.getString("store", R.string.store);
      } else if (charmDetail.flowType == GoldBeanOperation.SELL_GIFT.getCode()) {
        label = LocaleController.getString("store", R.string.store);
      } else if (charmDetail.flowType == GoldBeanOperation.BUY_GIFT_BY_CHARM.getCode()) {
        // Produces the buy-gift text, followed by the gift name in parentheses when it is not
        // empty.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.buy_gift));
        if (!TextUtils.isEmpty(charmDetail.giftName)) {
          stringBuffer.append("(")
            .append(charmDetail.giftName)
            .append(")");
        }
        label = stringBuffer.toString();
      } else if (charmDetail.flowType == GoldBeanOperation.INCREASE_CHARM_BY_SEND_GIFT.getCode()) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.buy_gift));
        if (!TextUtils.isEmpty(charmDetail.giftName)) {
          stringBuffer.append("(")
            .append(charmDetail.giftName)
            .append(")");
        }
        label = stringBuffer.toString();
      } else {
        label = getString(R.string.other);
      }
      holder.title.setText(label);
      holder.topDes.setText(LocaleController.formatTime(charmDetail.time));
      holder.topDes.setTextColor(getResources().getColor(R.color.gray_f888));

      // Zero counts as a gain. Example: 25 shows as "+ 25".
      if (charmDetail.charm >= 0) {
        holder.price.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
        holder.price.setText("+" + " " + charmDetail.charm);
      } else {
        holder.price.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
        // The sign is removed from the number's text and shown with a space. Example: -25 becomes
        // "-25", then "25", then "- 25".
        holder.price.setText("-" + " " + String.valueOf(charmDetail.charm).substring(1));
      }

      return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

      if (2 == getItemViewType(position)) {
        // The spinner row gets an empty view, so no date text appears above it.
        return new View(parent.getContext());
      }
      TextView textView = null;
      // Only a TextView can be reused as a header; anything else, such as the empty view above, is
      // replaced with a new styled TextView.
      if (convertView == null || !(convertView instanceof TextView)) {
        convertView = textView = new TextView(parent.getContext());
        textView.setTextColor(0xff898989);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setBackgroundColor(0xffefeff4);
        textView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3));
        convertView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      }
      // Reached when convertView was a reused TextView, so the cast is valid.
      if (textView == null) {
        textView = (TextView) convertView;
      }

      textView.setText(getHeaderText(position));
      return convertView;
    }

    @Override
    public long getHeaderId(int position) {
      // Every row whose date key matches its neighbour shares one header; the spinner row gets the
      // fixed id 0.
      if (getItemViewType(position) == 2) {
        return 0;
      }
      return LocaleController.getDateKey(charmDetails.get(position).time);
    }

    void setLoadingMore(boolean state) {
      // Redraws only when the state really changes, so repeated calls with the same value do not
      // refresh the list.
      if (loadingMore != state) {
        loadingMore = state;
        notifyDataSetChanged();
      }
    }

    private String getHeaderText(int position) {
      // Uses the same record time as getHeaderId, so the text matches the group the header stands
      // for.
      return LocaleController.getInstance().dateFormatter.format(charmDetails.get(position).time);
    }


    private class ViewHolder {
      TextView title;
      TextView time;
      TextView price;
      TextView leftPrice;
      TextView topDes;
    }
  }
}
