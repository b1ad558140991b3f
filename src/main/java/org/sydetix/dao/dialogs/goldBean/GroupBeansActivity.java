/*
 * Shows the current user's gold-bean records for one dialog, and for group managers also a second
 * tab listing how the group's beans are spread across members. onCreate reads the intent extras,
 * picks the header layout, wires both lists and requests page 1 of the user's flow; the
 * distribution list is built and fetched only when its tab is first opened. Both lists page by 15
 * rows: each scroll listener requests the next page once the last data row shows, and the matching
 * callback appends the rows and decides from the page size whether more exist. The loading flags,
 * page counters and backing lists are shared between the listeners, the callbacks and the two
 * inner adapters, which read the lists directly.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.goldBean.vip.GoldBeanOperation;
import org.sydetix.dao.dialogs.goldBean.vip.VipNetworkApi;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.ui.Cells.LoadingCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupBeansActivity extends BaseActivity{
    @BindView(R.id.tv_item_1)
    TextView itemMyBean;
    @BindView(R.id.tv_item_2)
    TextView itemGroupBean;
    @BindView(R.id.ll_main_switch)
    LinearLayout lvSwitch;
    @BindView(R.id.three_rl_my)
    LinearLayout lv;
    @BindView(R.id.ll_group_manager)
    LinearLayout rv;
    @BindView(R.id.es_header)
    Toolbar headView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.nlv_list)
    RecyclerView listView;// 群豆分布列表
    @BindView(R.id.slv_list)
    StickyListHeadersListView headListView;//组头的listview
    @BindView(R.id.ll_empty_view)
    LinearLayout lvEmptyView;
    @BindView(R.id.tv_beans)
    TextView tvBeans;
    @BindView(R.id.tv_mybeans)
    TextView tvMybeans;
    @BindView(R.id.tv_group_beans)
    TextView tvGroupBeans;
    /**
     * Set from the intent; true switches the header to the two-tab layout and makes flow responses
     * fill two total fields instead of one.
     */
    private boolean isGroupManager;
    /**
     * Dialog whose beans both requests query; 0 when the intent carries no dialogId.
     */
    private long dialogId;

    private GroupBeansActivity.FlowListAdapter flowAdapter;
    private GroupBeansActivity.DetailListAdapter detailAdapter;
    /**
     * Accumulated flow rows across pages; stays null until a page with at least one row arrives,
     * and the flow adapter reads it directly.
     */
    private List<XLGoldenBeanNetworkResponse.UserGoldenBeanFlow> flowList;

    /**
     * Next flow page to request; starts at 1 and advances only after a full page of 15 rows, so
     * after a short page the counter stays put.
     */
    private int flowPage = 1;
    /**
     * Starts true because onCreate issues the first request itself, which keeps the scroll
     * listener from sending a duplicate before page 1 returns; the flow callback clears it on
     * every outcome.
     */
    private boolean flowLoading = true;
    /**
     * Cleared when a page returns fewer than 15 rows; a null or failed response leaves it
     * unchanged, so scrolling can retry.
     */
    private boolean flowHasMore = true;
    /**
     * Distribution rows, null until a successful response carries a list; while it stays null,
     * ensureDetailAdapter retries on the next tab switch.
     */
    private List<XLGoldenBeanNetworkResponse.UserGoldenBeanDetail> detailList;
    private int detailPage = 1;
    /**
     * Starts true so that the first distribution request, made when ensureDetailAdapter creates
     * the adapter, cannot be doubled by the scroll listener.
     */
    private boolean detailLoading = true;
    private boolean detailHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_common);
        // Must follow setContentView so the annotated views resolve; every later step in onCreate
        // uses them.
        ButterKnife.bind(this);
        initHeader(getString(R.string.group_bean), true);

        readIntentExtras();
        updateHeaderViews();
        setupListViews();

        // The spinner shown here is dismissed only by the flow callback's hideLoading; the
        // distribution callback never calls it.
        showLoading(new String[0]);
        loadFlowPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back; super is still called afterwards for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    private void readIntentExtras() {
        isGroupManager = getIntent().getBooleanExtra("is_group_manager", false);
        dialogId = getIntent().getLongExtra("dialogId", 0);
    }

    /**
     * Managers see the rv block with the tab switch and the first tab selected; everyone else sees
     * only the lv block with a single total and no switch.
     */
    private void updateHeaderViews() {
        headView.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        if (isGroupManager) {
            lv.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            itemMyBean.setSelected(true);
            lvSwitch.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            lvSwitch.setVisibility(View.GONE);
        }
    }

    private void setupListViews() {
        // The list shows lvEmptyView when the flow adapter is empty; updateMyEmptyView also sets
        // it explicitly on tab switches.
        headListView.setEmptyView(lvEmptyView);
        flowAdapter = new GroupBeansActivity.FlowListAdapter();
        headListView.setAdapter(flowAdapter);
        // Day headers stay pinned at the top while their rows scroll beneath them.
        headListView.setAreHeadersSticky(true);
        headListView.setFastScrollEnabled(false);
        headListView.setDividerHeight(0);
        headListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads more only when no request is pending, more rows exist and at least one
                // full page is held; with fewer than 15 rows the first page was already short.
                if (!flowLoading && flowHasMore && flowAdapter != null) {
                    if (flowAdapter.getDataCount() >= 15) {
                        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                        // Fires once the last data row is visible. With 15 rows, first item 8 and
                        // 7 visible, the last visible index is 14, which exceeds 13, so page 2 is
                        // requested; index 13 would not trigger it.
                        if (lastVisibleItem > flowAdapter.getDataCount() - 2) {
                            if (!flowLoading && flowHasMore) {
                                // Set before the request so that further scroll events during the
                                // call do not ask for the same page again.
                                flowLoading = true;
                                // Adds a LoadingCell row at position getDataCount until the
                                // callback removes it.
                                flowAdapter.setLoadingFooter(true);
                                loadFlowPage();
                            }
                        }
                    }
                }
            }
        });

        // Registered before any adapter or layout manager exists; the null checks below cover
        // scrolls that happen before the distribution tab is first opened.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!detailLoading && detailHasMore) {
                    // The cast relies on ensureDetailAdapter installing a LinearLayoutManager.
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager == null) {
                        return;
                    }
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    if (detailAdapter == null || detailAdapter.getDataCount() < 15) {
                        return;
                    }
                    // Same threshold as the flow list: the last visible position must be at or
                    // past the final data row.
                    if (lastVisibleItem > detailAdapter.getDataCount() - 2) {
                        if (!detailLoading && detailHasMore) {
                            detailLoading = true;
                            detailAdapter.setLoadingFooter(true);
                            loadDistributionPage();
                        }
                    }
                }
            }
        });
    }

    /**
     * Called on each switch to the distribution tab.
     */
    private void ensureDetailAdapter() {
        // Runs first so that tvEmpty shows while no rows are loaded yet; the callback refreshes it
        // afterwards.
        updateGroupEmptyView();
        if (detailAdapter == null) {
            // On first opening this builds the adapter, layout manager and divider once, then
            // fetches page 1 while detailLoading is still true from its initializer.
            detailAdapter = new GroupBeansActivity.DetailListAdapter();
            listView.setAdapter(detailAdapter);
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_dp15, true));
            loadDistributionPage();
        } else if (detailList == null && !detailLoading) {
            detailLoading = true;
            loadDistributionPage();
        }
    }

    /**
     * Manager tab switch; the two tabs swap which list is visible and which empty view may show.
     */
    @OnClick({R.id.tv_item_1, R.id.tv_item_2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_item_2:
                itemMyBean.setSelected(false);
                itemGroupBean.setSelected(true);
                headListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Hides the flow list's empty view so it does not cover the distribution tab;
                // ensureDetailAdapter decides about tvEmpty.
                lvEmptyView.setVisibility(View.GONE);
                ensureDetailAdapter();
                break;
            // Any other id, which here can only be tv_item_1, returns to the flow tab and hides
            // the distribution empty text before re-evaluating lvEmptyView.
            default:
                itemMyBean.setSelected(true);
                itemGroupBean.setSelected(false);
                headListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);
                updateMyEmptyView();
                break;
        }
    }

    /**
     * Treats null and empty alike; runs on tab switch and after every distribution response,
     * failures included.
     */
    private void updateGroupEmptyView() {
        if (detailList == null || detailList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private void updateMyEmptyView() {
        if (flowList == null || flowList.isEmpty()) {
            lvEmptyView.setVisibility(View.VISIBLE);
        } else {
            lvEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests flowPage, 15 rows, for the current user in dialogId; the callback updates the
     * totals, the paging state and the rows.
     */
    private void loadFlowPage() {
        VipNetworkApi.showUserGroupBeanFlow(UserManager.getInstance().getCurrentUin(), dialogId, flowPage, 15, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                // Dismisses the spinner from onCreate; it runs on every later page as well.
                hideLoading();
                // Removes the footer row whatever the outcome.
                if (flowAdapter != null) {
                    flowAdapter.setLoadingFooter(false);
                }

                // A null response is reported as a generic network error; paging state is left as
                // it was, so the same page can be retried.
                if (response == null) {
                    Toast.makeText(GroupBeansActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                } else if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLGoldenBeanNetworkResponse.ShowUserGroupGoldenBeanFlowResp resp = (XLGoldenBeanNetworkResponse.ShowUserGroupGoldenBeanFlowResp) response;
                    // The totals are rewritten from every successful page, so the latest page's
                    // figures are the ones shown.
                    if (isGroupManager) {
                        tvMybeans.setText(String.valueOf(resp.totalGoldenBean));
                        tvGroupBeans.setText(String.valueOf(resp.groupTotalGoldenBean));
                    } else {
                        tvBeans.setText(String.valueOf(resp.totalGoldenBean));}
                    int size = 0;
                    if (resp.flowList != null) {
                        size = resp.flowList.size();
                    }
                    // Page size decides paging: 0 or fewer than 15 rows ends it, while a full page
                    // keeps it open and advances the counter. For example, page 1 with 15 rows
                    // makes the next request page 2, while 7 rows stops further requests.
                    if (size == 0) {
                        flowHasMore = false;
                    } else if (size < 15) {
                        flowHasMore = false;
                    } else {
                        flowHasMore = true;
                        flowPage++;
                    }

                    // Only non-empty pages are stored, so flowList stays null after an empty first
                    // page and the empty view remains.
                    if (resp.flowList != null && !resp.flowList.isEmpty()) {
                        if (flowList == null) {
                            flowList = new ArrayList<>();
                        }
                        flowList.addAll(resp.flowList);
                        if (flowAdapter != null) {
                            flowAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A server error shows the returned message; page and hasMore stay unchanged.
                    Toast.makeText(GroupBeansActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }

                // Cleared at the end of all three branches, which re-arms the scroll listener.
                flowLoading = false;
            }
        });
    }

    /**
     * Fetches page detailPage, 15 rows, of the group's per-member distribution for dialogId, with
     * the same paging rules as loadFlowPage.
     */
    private void loadDistributionPage() {
        VipNetworkApi.showGroupBeanDistribution(dialogId,detailPage, 15, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                if (detailAdapter != null) {
                    detailAdapter.setLoadingFooter(false);
                }

                if (response == null) {
                    Toast.makeText(GroupBeansActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                } else if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDistributionResp resp = (XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDistributionResp) response;
                    int size = 0;
                    if (resp.detailList != null) {
                        size = resp.detailList.size();
                    }
                    if (size == 0) {
                        detailHasMore = false;
                    } else if (size < 15) {
                        detailHasMore = false;
                    } else {
                        detailHasMore = true;
                        detailPage++;
                    }

                    // Unlike the flow callback, an empty but non-null list still creates
                    // detailList, which stops ensureDetailAdapter from refetching.
                    if (resp.detailList != null) {
                        if (detailList == null) {
                            detailList = new ArrayList<>();
                        }
                        detailList.addAll(resp.detailList);
                        // detailAdapter is not checked here because this request is started only
                        // from ensureDetailAdapter after creating it, or from the scroll listener,
                        // which requires it.
                        detailAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(GroupBeansActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }

                detailLoading = false;
                // Refreshes tvEmpty after success and failure alike.
                updateGroupEmptyView();
            }
        });
    }

    /**
     * RecyclerView adapter over detailList: data rows are type 1, plus one LoadingCell row of type
     * 2 at the end while loadingFooter is set.
     */
    private class DetailListAdapter extends RecyclerView.Adapter {
        private boolean loadingFooter = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            // The footer is also wrapped in DetailHolder; its view lookups find nothing in a
            // LoadingCell and are never used, because onBindViewHolder skips type 2.
            if (viewType == 2) {
                view = new LoadingCell(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new DetailHolder(view);
            } else {
                view = LayoutInflater.from(GroupBeansActivity.this).inflate(R.layout.item_vip_recycleview, parent, false);
                holder = new DetailHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if (viewType != 2) {
                XLGoldenBeanNetworkResponse.UserGoldenBeanDetail userGoldenBeanDetail = detailList.get(position);
                DetailHolder detailHolder = (DetailHolder) holder;
                AvatarLoader.loadAvatar(detailHolder.avatar, userGoldenBeanDetail.smallAvatarUrl, R.drawable.default_user_icon);
                // Prefers the name DialogManager resolves for this user in this dialog, and falls
                // back to the server's nickname when that name is empty or null.
                String nick = DialogManager.getInstance().getDisplayName(dialogId, userGoldenBeanDetail.userId, false);
                if (TextUtils.isEmpty(nick)) {
                    nick = userGoldenBeanDetail.nickName;
                }
                detailHolder.nick.setText(nick);
                detailHolder.num.setText(String.valueOf(userGoldenBeanDetail.goldenBean));
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the data size plus one while the footer is on; for example, 15 rows
            // while page 2 loads gives 16.
            int count = detailList == null ? 0 : detailList.size();
            if (loadingFooter) {
                count++;
            }
            return count;
        }

        /**
         * Notifies only on an actual change, so repeated calls with the same value do not redraw
         * the list.
         */
        public void setLoadingFooter(boolean loadingFooter) {
            if (this.loadingFooter != loadingFooter) {
                this.loadingFooter = loadingFooter;
                notifyDataSetChanged();
            }
        }

        public int getDataCount() {
            return detailList == null ? 0 : detailList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A position equal to the data size exists only while the footer row is counted, so it
            // marks the footer.
            if (position == getDataCount()) {
                return 2;
            }
            return 1;
        }


        /**
         * Looks up the three row views once per holder; for the footer they stay null.
         */
        class DetailHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView nick;
            TextView num;

            public DetailHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.icon);
                nick = itemView.findViewById(R.id.nick);
                num = itemView.findViewById(R.id.num);
            }
        }
    }

    /**
     * ListAdapter behind the sticky list: flowList rows grouped under day headers, with the same
     * type-2 loading footer at the end.
     */
    private class FlowListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private boolean loadingFooter = false;

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
            View view = null;
            int type = getItemViewType(position);
            // The footer has no time, so it gets an empty placeholder view as its header.
            if (2 == type) {
                view = new View(viewGroup.getContext());
            } else {
                TextView headerTextView = null;
                // Reuses convertView only when it is already a TextView, since the footer's
                // placeholder header is a plain View.
                if (convertView == null || !(convertView instanceof TextView)) {
                    headerTextView = new TextView(viewGroup.getContext());
                    headerTextView.setTextColor(0xff898989);
                    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    headerTextView.setBackgroundColor(0xffefeff4);
                    headerTextView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3));
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerTextView.setLayoutParams(params);
                    view = headerTextView;
                } else {
                    headerTextView = (TextView) convertView;
                    view = convertView;
                }

                headerTextView.setText(headerText(position));
            }

            return view;
        }

        @Override
        public long getHeaderId(int pos) {
            // The footer's header id is 0. Data rows use the day index of their time, so
            // consecutive rows from the same day share one header and a new header starts where
            // the day changes.
            if (2 == getItemViewType(pos)) {
                return 0;
            }

            return LocaleController.getDayIndex(flowList.get(pos).time);
        }

        private String headerText(int pos) {
            long time = flowList.get(pos).time;
            // The header text is the day of the row that heads the group, formatted by the shared
            // day formatter.
            return LocaleController.getInstance().dayFormatter.format(time);
        }

        @Override
        public int getCount() {
            int count = flowList == null ? 0 : flowList.size();
            if (loadingFooter) {
                count++;
            }
            return count;
        }

        public int getDataCount() {
            return flowList == null ? 0 : flowList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getDataCount()) {
                return 2;
            }
            return 1;
        }

        public void setLoadingFooter(boolean loadingFooter) {
            if (this.loadingFooter != loadingFooter) {
                this.loadingFooter = loadingFooter;
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int position) {
            return flowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they carry no meaning beyond the current order of rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            int type = getItemViewType(position);
            // A fresh LoadingCell is created each time; it carries no tag, so the branch below
            // never reuses it as a data row.
            if (2 == type) {
                view = new LoadingCell(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                FlowHolder holder;
                // A convertView without a FlowHolder tag, whether null or a former footer, is
                // replaced by a freshly inflated row whose views are cached in its tag.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_money_record_detail_item, parent, false);
                    holder = new FlowHolder();
                    holder.titleView = convertView.findViewById(R.id.tv_cell_money_record_detail_item_title);
                    holder.suffixView = convertView.findViewById(R.id.tv_cell_money_record_detail_item_title_suffix);
                    holder.timeView = convertView.findViewById(R.id.tv_cell_money_record_detail_item_time);
                    holder.priceView = convertView.findViewById(R.id.tv_cell_money_record_detail_item_price);
                    holder.leftPriceView = convertView.findViewById(R.id.tv_cell_money_record_detail_item_leftprice);
                    holder.topDesView = convertView.findViewById(R.id.tv_top_des);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(69));
                    convertView.setLayoutParams(params);
                    convertView.setTag(holder);
                } else {
                    holder = (FlowHolder) convertView.getTag();
                }
                holder.topDesView.setText(R.string.surplus_goldbean);
                XLGoldenBeanNetworkResponse.UserGoldenBeanFlow userGoldenBeanFlow = flowList.get(position);
                String title = "";

                String suffix = "";
                boolean isSuffixFail = false;

                // Maps flowType to the title; several codes share one title, and codes not listed
                // fall through to the generic "other" string.
                if (userGoldenBeanFlow.flowType == GoldBeanOperation.OPEN_VIP.getCode()) {
                    title = LocaleController.getString("GroupGoldBean", R.string.GroupGoldBean);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.UPGRADE_VIP.getCode()) {
                    title = LocaleController.getString("upgrade_vip", R.string.upgrade_vip);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.DEGRADE_VIP.getCode()) {
                    title = LocaleController.getString("demotion_vip", R.string.demotion_vip);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.REWARD_SEND.getCode()) {
                    title = LocaleController.getString("award", R.string.award);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.REWARD_RECEIVE.getCode()) {
                    title = LocaleController.getString("award", R.string.award);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.REWARD_EXPIRED.getCode()) {
                    title = LocaleController.getString("award", R.string.award);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.DEMAND_DEDUCT.getCode()) {
                    title = LocaleController.getString("claim", R.string.claim);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.DEMAND_INCREASE.getCode()) {
                    title = LocaleController.getString("claim", R.string.claim);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.BUY_GIFT.getCode()) {
                    title = LocaleController.getString("store", R.string.store);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.SELL_GIFT.getCode()) {
                    title = LocaleController.getString("store", R.string.store);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.MEMBER_RELEASE_GOLDENBEAN.getCode()) {
                    title = getString(R.string.groupmember_exit);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.OWNER_RECYCLE_GOLDENBEAN.getCode()) {
                    title = getString(R.string.groupmember_exit);
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.BUY_GIFT_BY_CONSUME_GOLDENBEAN.getCode()) {
                    // Gift-purchase title: when the current user owns the group and the buyer is
                    // someone else with a nickname, the buyer's name, shortened by limitLength to
                    // 5, is quoted first. The buy-gift text follows, then the gift name in
                    // parentheses when present.
                    StringBuffer wordName = new StringBuffer();
                    // The name prefix needs the dialog detail; when none is found, only the
                    // buy-gift text and the gift name remain.
                    GroupChatDialogDetail groupChatDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                    if (groupChatDetail != null) {
                        if (groupChatDetail.ownerId == UserManager.getInstance().getCurrentUin()) {
                            if (!TextUtils.isEmpty(userGoldenBeanFlow.fromNickName) && userGoldenBeanFlow.fromId != UserManager.getInstance().getCurrentUin()) {
                                String fromUserName = AvatarLoader.limitLength(userGoldenBeanFlow.fromNickName, 5);
                                wordName.append("\"").append(fromUserName).append("\"");
                            }
                        }
                    }
                    wordName.append(getString(R.string.buy_gift));
                    if (!TextUtils.isEmpty(userGoldenBeanFlow.giftName)) {
                        wordName.append("(").append(userGoldenBeanFlow.giftName).append(")");
                    }
                    title = wordName.toString();
                } else if (userGoldenBeanFlow.flowType == GoldBeanOperation.OWNER_RECYCLE_WHILE_SEND_GIFT.getCode()) {
                    StringBuffer wordName = new StringBuffer();
                    GroupChatDialogDetail groupChatDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                    if (groupChatDetail != null) {
                        if (groupChatDetail.ownerId == UserManager.getInstance().getCurrentUin()) {
                            if (!TextUtils.isEmpty(userGoldenBeanFlow.fromNickName) && userGoldenBeanFlow.fromId != UserManager.getInstance().getCurrentUin()) {
                                String fromUserName = AvatarLoader.limitLength(userGoldenBeanFlow.fromNickName, 5);
                                wordName.append("\"").append(fromUserName).append("\"");
                            }
                        }
                    }
                    wordName.append(getString(R.string.buy_gift));
                    if (!TextUtils.isEmpty(userGoldenBeanFlow.giftName)) {
                        wordName.append("(").append(userGoldenBeanFlow.giftName).append(")");
                    }
                    title = wordName.toString();
                } else {
                    title = getString(R.string.other);
                }

                holder.titleView.setText(title);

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

                holder.timeView.setText(LocaleController.formatTime(userGoldenBeanFlow.time));
                // Zero and positive amounts show as "+ n"; negatives drop their minus sign and get
                // "- " with a space instead, so -30 becomes "- 30".
                if (userGoldenBeanFlow.transactionGBean >= 0) {
                    holder.priceView.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
                    String num = "+ " + (userGoldenBeanFlow.transactionGBean);
                    holder.priceView.setText(num);
                } else {
                    holder.priceView.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
                    String num = String.valueOf(userGoldenBeanFlow.transactionGBean);
                    num = "- " + num.substring(1);
                    holder.priceView.setText(num);
                }
                // The balance left after this transaction, shown as a plain number.
                holder.leftPriceView.setText(userGoldenBeanFlow.leftGBean + "");

                // Returns the reused or newly inflated row for data positions.
                view = convertView;


            }

            return view;
        }

        /**
         * Cached views of one flow row, stored in the row's tag.
         */
        private class FlowHolder {
            TextView titleView;
            TextView suffixView;
            TextView timeView;
            TextView priceView;
            TextView leftPriceView;
            TextView topDesView;
        }
    }
}
