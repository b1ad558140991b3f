/*
 * Shows the wallet's transaction history as a list grouped under sticky date headers, loading it
 * page by page from WalletPaymentApi. onCreate binds the views, sets up the toolbar and list, then
 * requests the first page. After that, the scroll listener requests the next page when the last
 * record comes into view. The fields records, page, loading and hasMore are shared between the
 * scroll listener, the network callback and the inner RecordAdapter, which draws the records plus
 * an optional loading footer row. Tapping a record opens a detail screen with that record.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.LoadingCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MoneyRecordDetailActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.money_detail_list)
    StickyListHeadersListView mLvRecord;
    @BindView(R.id.tv_empty)
    TextView empty;

    private RecordAdapter adapter;
    /**
     * Backing list read directly by the adapter. Pages are appended in arrival order and never
     * cleared here, so adapter positions index straight into it.
     */
    private ArrayList<RedPacketNetworkResponse.AccountDetailVO> records = new ArrayList<>();
    /**
     * Next page number to request. It starts at 1 and moves forward only after a full page of 15
     * arrives, so a short, empty or failed response leaves it unchanged.
     */
    private int page = 1;
    /**
     * loading starts true so the scroll listener cannot start a request before the first page
     * answers. hasMore turns false once a page comes back with fewer than 15 items, which stops
     * all further paging.
     */
    private boolean loading = true, hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_money_record_detail);
        // Fills the @BindView fields, so it must run after setContentView and before setupToolbar
        // or setupListView touch mToolbar, mLvRecord or empty.
        ButterKnife.bind(this);
        setupToolbar();
        initData();
    }

    private void initData() {
        // The adapter is attached before the first request so the response callback finds it
        // non-null and can notify it.
        setupListView();
        loadRecords();
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        // The title is written into the toolbar's own tv_header_title view, and the action bar's
        // built-in title is hidden below so only this one shows.
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("MoneyDetail", R.string.MoneyDetail));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupListView() {
        // The empty view appears whenever the adapter count is zero, which includes the time
        // before the first page arrives.
        mLvRecord.setEmptyView(empty);
        mLvRecord.setDrawingListUnderStickyHeader(true);
        mLvRecord.setAreHeadersSticky(true);
        mLvRecord.setFastScrollEnabled(false);
        adapter = new RecordAdapter();
        mLvRecord.setAdapter(adapter);
        mLvRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging is considered only when no request is in flight, more pages may exist and
                // at least one full page of 15 records is loaded.
                if (mLvRecord != null && !loading && hasMore && adapter != null && adapter.getRecordCount() >= 15) {

                    // Example: with 15 records, firstVisibleItem 9 and visibleItemCount 6 give
                    // lastVisibleItem 14. That exceeds 15 - 2 = 13, so the next page is requested
                    // once the last record is visible.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                    if (lastVisibleItem > adapter.getRecordCount() - 2 && !loading && hasMore) {

                        // Set before the request so repeated onScroll calls during the same scroll
                        // cannot fire duplicate requests. The callback clears it.
                        loading = true;
                        // Adds the footer row at position records.size(), which shows a
                        // LoadingCell until the response hides it again.
                        adapter.setShowFooter(true);
                        loadRecords();
                    }
                }
            }
        });

        // loading still holds its initial true here, so the progress indicator is shown for the
        // first request. hideLoading in the callback removes it.
        if (loading) {
            showLoading(new String[]{""});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's navigation icon arrives as android.R.id.home. The super call still
                // runs afterwards and its result is returned.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the current page and appends a non-empty result to records. Every outcome hides the
     * progress indicator and the footer and clears loading, so a later scroll can retry after a
     * failure.
     */
    private void loadRecords() {
        // requests pages of 15 records
        WalletPaymentApi.getAccountDetailList(page, 15, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (adapter != null) {
                    adapter.setShowFooter(false);
                }
                // A null response is reported as a network error and a non-zero errorCode as busy.
                // Neither changes page or hasMore, so the same page is requested again next time.
                if (response == null) {
                    Toast.makeText(MoneyRecordDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                } else if (response.errorCode == 0) {
                    // The cast relies on getAccountDetailList answering with this subtype whenever
                    // errorCode is 0.
                    RedPacketNetworkResponse.GetAccountDetailListResp resp = (RedPacketNetworkResponse.GetAccountDetailListResp) response;
                    // Example: a 15-item page moves page from 1 to 2 and keeps hasMore true. A
                    // 7-item or empty page sets hasMore false and leaves page as it was.
                    int count = resp.detailList == null ? 0 : resp.detailList.size();
                    if (count == 0) {
                        hasMore = false;
                    } else if (count < 15) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        page++;
                    }

                    // Only non-empty pages are appended and notified. An empty page just ends
                    // paging.
                    if (resp.detailList != null && !resp.detailList.isEmpty()) {
                        records.addAll(resp.detailList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(MoneyRecordDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                }
                // Cleared last, after records and flags are updated, so the next onScroll sees
                // consistent state.
                loading = false;
            }
        });
    }

    /**
     * Adapter over the outer records list. It adds one footer position at index records.size()
     * while showFooter is true and supplies the sticky date headers for StickyListHeadersListView.
     */
    private class RecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private boolean showFooter = false;

        public RecordAdapter() {

        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // view type 2 is the loading footer row
            if (getItemViewType(position) == 2) {
                // The footer gets an empty placeholder header, matching its header id 0 below.
                return new View(parent.getContext());
            }
            // A convertView is reused only if it is a TextView, because the footer's plain
            // placeholder View can come back here as convertView.
            if (convertView == null || !(convertView instanceof TextView)) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextColor(0xff898989);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setBackgroundColor(0xffefeff4);
                textView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3));
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = textView;
            }
            TextView tv = (TextView) convertView;
            tv.setText(formatDate(position));
            return convertView;
        }

        private String formatDate(int position) {
            return LocaleController.getInstance().dateFormatter.format(records.get(position).transactionTime);
        }

        @Override
        public long getHeaderId(int i) {
            // Records on the same date share the key from getDateKey, so the list draws one header
            // per date run. The footer always gets 0.
            if (getItemViewType(i) == 2) {
                return 0;
            }
            return LocaleController.getDateKey(records.get(i).transactionTime);
        }

        @Override
        public int getCount() {
            // Records plus one footer row while showFooter is true. For example, 15 records with
            // the footer showing give 16.
            int count = records == null ? 0 : records.size();
            if (showFooter) {
                count++;
            }
            return count;
        }

        /**
         * Record count without the footer. The scroll listener's threshold uses it, and so does
         * the footer position check.
         */
        public int getRecordCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to the record count exists only while the footer is shown, so it
            // is type 2. Every other position is a record, type 1.
            return position == getRecordCount() ? 2 : 1;
        }

        public void setShowFooter(boolean showFooter) {
            // Notifies only on a real change, so hiding an already hidden footer in the callback
            // causes no extra refresh.
            if (this.showFooter != showFooter) {
                this.showFooter = showFooter;
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The footer is a fresh LoadingCell each time and carries no tag. If it is later
            // recycled for a record, the null-tag check below forces a new inflation instead of a
            // bad ViewHolder cast.
            if (getItemViewType(i) == 2) {
                convertView = new LoadingCell(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_money_record_detail_item, null);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_title);
                    holder.suffixView = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_title_suffix);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_time);
                    holder.priceView = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_price);
                    holder.leftPriceView = (TextView) convertView.findViewById(R.id.tv_cell_money_record_detail_item_leftprice);
                    holder.lineView = convertView.findViewById(R.id.line_cell_money_record_detail_item);
                    // The divider line is hidden on every record row, and each row is given a
                    // fixed height of 69dp.
                    holder.lineView.setVisibility(View.GONE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(69)));
                    // The holder is stored as the tag, which is how recycled record rows are
                    // recognised and reused without findViewById.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final RedPacketNetworkResponse.AccountDetailVO item = records.get(i);
                String title = "";
                String suffix = "";
                boolean isSuffixFail = false;
                // detailType selects the title and, for some types, a status suffix. isSuffixFail
                // chooses the negative colour over the processing colour. Any type not listed
                // leaves the title blank and the suffix hidden.
                if (1 == item.detailType) { //充值
                    title = LocaleController.getString("Recharge", R.string.Recharge);
                } else if (2 == item.detailType) { //提现
                    title = LocaleController.getString("Withdraw", R.string.Withdraw);
                } else if (4 == item.detailType) {
                    title = LocaleController.getString("RedPacket", R.string.RedPacket);
                } else if (3 == item.detailType) {
                    title = LocaleController.getString("RedPacket", R.string.RedPacket);
                } else if (5 == item.detailType) {
                    title = LocaleController.getString("RedPacketBackInfo", R.string.RedPacketBackInfo);
                } else if (6 == item.detailType) {
                    title = LocaleController.getString("GroupBill", R.string.GroupBill);
                } else if (7 == item.detailType) {
                    title = LocaleController.getString("GroupBill", R.string.GroupBill);
                } else if (8 == item.detailType) {
                    title = LocaleController.getString("GroupBillRefund", R.string.GroupBillRefund);
                } else if (9 == item.detailType) { //提现
                    title = LocaleController.getString("Withdraw", R.string.Withdraw);
                    suffix = LocaleController.getString("WithdrawIng", R.string.WithdrawIng);
                    isSuffixFail = false;
                } else if (10 == item.detailType) { //充值
                    title = LocaleController.getString("Recharge", R.string.Recharge);
                    suffix = LocaleController.getString("DepositIng", R.string.DepositIng);
                    isSuffixFail = false;
                } else if (11 == item.detailType) { //充值失败
                    title = LocaleController.getString("Recharge", R.string.Recharge);
                    suffix = LocaleController.getString("DepositFail", R.string.DepositFail);
                    isSuffixFail = true;
                } else if (12 == item.detailType) { //提现
                    title = LocaleController.getString("Withdraw", R.string.Withdraw);
                    suffix = LocaleController.getString("WithdrawFail", R.string.WithdrawFail);
                    isSuffixFail = true;
                } else if (13 == item.detailType) { //提现退回
                    title = LocaleController.getString("WithdrawBack", R.string.WithdrawBack);
                } else if (14 == item.detailType) {
                    title = LocaleController.getString("Transfer", R.string.Transfer);
                } else if (15 == item.detailType) {
                    title = LocaleController.getString("Transfer", R.string.Transfer);
                } else if (16 == item.detailType) {
                    title = LocaleController.getString("TransferReturn", R.string.TransferReturn);
                } else if (17 == item.detailType) { //转账退回
                    title = LocaleController.getString("TransferBack", R.string.TransferBack);
                } else if (18 == item.detailType) { //充值关闭
                    title = LocaleController.getString("Recharge", R.string.Recharge);
                    suffix = LocaleController.getString("DepositClose", R.string.DepositClose);
                    isSuffixFail = true;
                } else if (19 == item.detailType) {
                    title = LocaleController.getString(R.string.xmall_order_pay);
                } else if (20 == item.detailType) {
                    title = LocaleController.getString(R.string.xmall_order_settle);
                }
                holder.titleView.setText(title);
                // The suffix is hidden when empty and recoloured each time it is shown, so a
                // recycled row never keeps an earlier record's suffix or colour.
                if (TextUtils.isEmpty(suffix)) {
                    holder.suffixView.setVisibility(View.GONE);
                } else {
                    holder.suffixView.setText(suffix);
                    holder.suffixView.setVisibility(View.VISIBLE);
                    if (isSuffixFail) {
                        holder.suffixView.setTextColor(getResources().getColor(R.color.textcolor_money_record_negative));
                    } else {
                        holder.suffixView.setTextColor(getResources().getColor(R.color.textcolor_money_record_processing));
                    }
                }
                holder.timeView.setText(LocaleController.formatDateTime(item.transactionTime));
                // Zero counts as incoming. For a negative amount the first character of the
                // formatted text is dropped and replaced by "- ", giving the same sign-and-space
                // form as "+ ".
                if (item.transactionAmount >= 0) {
                    holder.priceView.setTextColor(getResources().getColor(R.color.textcolor_money_record_in));
                    holder.priceView.setText("+ " + LocaleController.formatAmount(item.transactionAmount));
                } else {
                    holder.priceView.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
                    String price = LocaleController.formatAmount(item.transactionAmount);
                    holder.priceView.setText("- " + price.substring(1));
                }
                // Shows the balance after the transaction, formatted by AmountConverter rather
                // than LocaleController.
                holder.leftPriceView.setText(AmountConverter.format(item.leftCashAmount));
                // The listener captures position i and reads records.get(i) only at click time. It
                // passes that record as the Serializable "result" extra to the detail activity,
                // which is addressed by class name.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppIntent intent = new AppIntent("org.sydetix.dao.money.account.MoneyDetailInfoActivity");
                        intent.putExtra("result", (Serializable) records.get(i));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Cached child views of one record row, kept as the row's tag.
         */
        private class ViewHolder {
            TextView titleView;
            TextView suffixView;
            TextView timeView;
            TextView priceView;
            TextView leftPriceView;
            View lineView;
        }
    }
}
