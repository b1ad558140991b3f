/*
 * Shows the current user's red-packet records on one screen that switches between received (mode
 * 1) and sent (mode 2) lists. It has a header of totals, paged loading, and single, multiple or
 * clear-all deletion. Records arrive 15 per page from WalletPaymentApi; each successful response
 * appends to the current mode's list, overwrites the header totals and advances the page counter
 * only after a full page. RecordAdapter lays out a header row, the records and an optional loading
 * footer, but binds records straight from receivedList or sentList by mode, so the adapter's list
 * and the mode must stay in step. On success a delete prunes the local list and recomputes the
 * page counter so the next fetch resumes at the first unloaded record.
 */
package org.sydetix.dao.money.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.LoadingCell;
import org.telegram.ui.Components.RecyclerListView;

/**
 * The network callbacks, the scroll listener and the nested adapter all read and write the same
 * fields below (mode, both lists, page counters and flags), so a change to one path must keep the
 * expectations of the others.
 */
public class RedPacketRecordDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    /**
     * Bottom panel holding the clear-all and delete buttons; it is made visible on entering
     * multiple-selection mode and hidden when that mode ends.
     */
    @BindView(R.id.layout_item_option_panel)
    View mLayoutItemOptionPanel;

    @BindView(R.id.one_key_clear)
    TextView mTvOptionPanelOneKeyClear;
    @BindView(R.id.delete)
    TextView mTvOptionPanelDelete;

    @BindView(R.id.listview)
    RecyclerListView mLvRecord;

    /**
     * Read again on every refreshData so the header nickname follows the account; its
     * smallAvatarUrl is loaded into the header once in setupRecyclerView.
     */
    private User user;
    /**
     * Views inside the list header, found once in setupRecyclerView and then written by
     * refreshData and by the fetch and delete callbacks.
     */
    private ImageView avatarView;
    private TextView whoView;
    private TextView priceView;
    private TextView countTitleView;
    private TextView countView;

    /**
     * Pointed at receivedList or sentList through setData; onBindViewHolder indexes those lists
     * directly by mode rather than going through the adapter's own list.
     */
    private RedPacketRecordDetailActivity.RecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Object> receivedList = new ArrayList<>();//记录收到的页面
    private ArrayList<Object> sentList = new ArrayList<>();//记录发出的页面
    /**
     * 1 shows received records and 2 sent ones; defaults to 1 and flips each time the toolbar
     * arrow is pressed while idle.
     */
    private byte mode;//记录状态
    /**
     * Next 1-based page to request; it advances after a full page arrives, so a failed fetch asks
     * for the same page again, and after a delete it is the page holding the first unloaded record.
     */
    private int receivePage = 1;
    /**
     * Sent-mode counterpart of receivePage, reset to 1 whenever the screen switches to received
     * mode.
     */
    private int sendPage = 1;
    /**
     * True from the start of a page request until its response is handled, and set before the
     * first request in initViews; the scroll listener checks it so it never starts overlapping
     * page requests.
     */
    private boolean loading = false;
    /**
     * Cleared once a page returns fewer than 15 records, which ends scroll-triggered paging.
     */
    private boolean hasMore = true;
    /**
     * False while a list fetch is in flight; the mode toggle is ignored until the response sets it
     * back, so the mode never changes while a fetch response is pending.
     */
    private boolean idle = true;
    private Bundle arguments;

    // 多选模式下数据
    private boolean inSelectionMode = false;
    /**
     * Records picked in selection mode, keyed by packet id with the record object as value; it is
     * null until selection mode is first entered.
     */
    private HashMap<Long, Object> checkedItems;

    /**
     * Built on the first long press and reused; its item listener is replaced on every long press
     * so the menu acts on the record just pressed.
     */
    private ListDialog menuDialog;

    /**
     * Mode-toggle arrow, hidden during selection mode and shown again when it ends; it is only set
     * once onCreateOptionsMenu has run.
     */
    private MenuItem rightIconItem;

    /**
     * The user is read before initViews because setupRecyclerView loads the avatar from it and
     * refreshData formats the nickname into the header.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
        ButterKnife.bind(this);
        user = UserManager.getInstance().toUser();
        initViews();
    }

    /**
     * Reads the mode extra, defaulting to 1 with no extras or no such key. It marks loading before
     * the first fetch so scrolling cannot start a second request while that fetch runs.
     */
    private void initViews() {
        arguments = getIntent().getExtras();
        if (arguments == null) {
            mode = 1;
        } else {
            mode = arguments.getByte("RedPacketRecordDetailActivity.Mode", (byte) 1);
        }
        loading = true;
        setupToolbar();
        setupRecyclerView();
    }

    /**
     * Colors the status bar and toolbar for the red-packet theme; the action bar's own title is
     * turned off because tvTitle carries the title text.
     */
    private void setupToolbar() {
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_headerview_redpacket));
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.textcolor_headerview_redpacket));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Inflates the right-hand icon that switches between received and sent records.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        rightIconItem = menu.findItem(R.id.toolbar_right_icon);
        rightIconItem.setIcon(R.drawable.icon_redpacket_arrow);
        return true;
    }

    /**
     * Home goes through onBackPressed, so it also leaves selection mode first. The arrow flips
     * mode between 1 and 2 and reloads, but only when no fetch is pending; otherwise it falls
     * through to the superclass without switching.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                if(!idle){
                    return super.onOptionsItemSelected(item);
                }
                mode = mode == 1 ? (byte) 2 : (byte) 1;
                refreshData();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the current mode's list and requests its next page. It also empties the other mode's
     * list and resets that mode's page to 1, so switching back later starts again from page 1. On
     * the first call, from setupRecyclerView, adapter is still null, so the setData calls are
     * skipped and only the fetch and the header text run.
     */
    private void refreshData() {
        user = UserManager.getInstance().toUser();
        showLoading();
        if (mode == 1) {
            sentList.clear();
            sendPage = 1;
            if (adapter != null) {
                adapter.setData(receivedList);
            }
            fetchReceivedPackets();
            tvTitle.setText(LocaleController.getString("RecvRedPacketTitle", R.string.RecvRedPacketTitle));
            whoView.setText(String.format(LocaleController.getString("SomeOneAllRecvRedPacket", R.string.SomeOneAllRecvRedPacket), user.nickName));
            countTitleView.setText(LocaleController.getString("RecvRedPacketAmount", R.string.RecvRedPacketAmount));
        } else {
            receivedList.clear();
            receivePage = 1;
            if (adapter != null) {
                adapter.setData(sentList);
            }
            fetchSentPackets();
            tvTitle.setText(LocaleController.getString("SendRedPacketTitle", R.string.SendRedPacketTitle));
            whoView.setText(String.format(LocaleController.getString("SomeOneAllSendRedPacket", R.string.SomeOneAllSendRedPacket), user.nickName));
            countTitleView.setText(LocaleController.getString("SendRedPacketAmount", R.string.SendRedPacketAmount));
        }
    }

    /**
     * Order matters here: the header views must be found before refreshData writes into them. The
     * adapter is created afterwards with an empty list, and the fetch callback points it at the
     * real list once a non-empty page arrives. The header is inflated with no parent, hence the
     * explicit layout params.
     */
    private void setupRecyclerView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_redpacket_record_detail_header, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        avatarView = (ImageView) headerView.findViewById(R.id.iv_redpacket_record_detail_avatar);
        whoView = (TextView) headerView.findViewById(R.id.tv_redpacket_record_detail_who);
        priceView = (TextView) headerView.findViewById(R.id.tv_redpacket_record_detail_price);
        countTitleView = (TextView) headerView.findViewById(R.id.tv_redpacket_record_detail_count_title);
        countView = (TextView) headerView.findViewById(R.id.tv_redpacket_record_detail_count);
        AvatarLoader.loadAvatar(avatarView, user.smallAvatarUrl, R.drawable.default_user_icon);
        refreshData();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLvRecord.setLayoutManager(layoutManager);
        adapter = new RecordAdapter(new ArrayList<>());
        adapter.setHeaderView(headerView);
        mLvRecord.setAdapter(adapter);
        if(loading){
            showLoading("");
        }
        mLvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging starts only while more records may remain and the list is actually
                // scrolling.
                if (dy != 0 && layoutManager != null && !loading && hasMore && adapter != null) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // getDataCount excludes the header and footer while positions include the
                    // header. With 15 records at positions 1 to 15 the threshold is 13, so paging
                    // starts once position 14, the second-to-last record, is visible.
                    if (lastVisibleItem > adapter.getDataCount() - 2 && !loading && hasMore) {
                        // Set before the request so later scroll events do not fetch the same page
                        // again; the footer row shows a loading cell until the response hides it.
                        loading = true;
                        adapter.setFooterVisible(true);
                        if (mode == 1) {
                            fetchReceivedPackets();
                        } else {
                            fetchSentPackets();
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据返回页面的数据条目来判定下一个页面的加载状态，默认为拉下一个页面
     */
    private void updatePageState(List data) {
        // Only a full page of 15 moves the current mode's page counter; an empty or short page
        // leaves it unchanged and stops paging. For example, 15 records on page 2 make the next
        // request page 3, while 9 records keep page 2 and set hasMore to false.
        if (data.isEmpty()) {
            hasMore = false;
        } else {
            if (data.size() < 15) {
                hasMore = false;
            } else {
                hasMore = true;
                if (mode == 1) {
                    receivePage += 1;
                } else {
                    sendPage += 1;
                }
            }
        }
    }

    /**
     * Requests page receivePage of received records, 15 per page, with 0L as the first argument.
     * The callback hides the loading views, marks idle and resets loading on both success and
     * failure. Only success changes the list, totals and page counter, so after a failure the next
     * scroll asks for the same page again.
     */
    private void fetchReceivedPackets(){
        idle = false;
        WalletPaymentApi.getPacketRevList(0L, receivePage, 15, new RedPacketCallback(){
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                idle = true;
                if(adapter != null){
                    adapter.setFooterVisible(false);
                }
                RedPacketNetworkResponse.GetPacketRevListResp packResp = (RedPacketNetworkResponse.GetPacketRevListResp)response;
                // Header totals come from each response, so every page overwrites them with the
                // server's current figures.
                if(packResp != null && packResp.errorCode == 0){
                    updatePageState(packResp.packetRevList);
                    countView.setText(String.valueOf(packResp.totalNum));
                    priceView.setText(LocaleController.formatAmount(packResp.totalAmount));
                    // A page asked again after a delete starts with records already listed; they
                    // are skipped.
                    receivedList.addAll(packResp.packetRevList.subList(Math.min(receivedList.size() % 15, packResp.packetRevList.size()), packResp.packetRevList.size()));
                    // The adapter is re-pointed and refreshed only when the page had records; an
                    // empty page leaves the shown list as it was.
                    if(adapter != null && (packResp.packetRevList == null? 0 : packResp.packetRevList.size()) != 0){
                        adapter.setData(receivedList);
                    }
                }else{
                    // Falls back to a generic busy message when the response is missing or carries
                    // no error text.
                    if(packResp != null && !TextUtils.isEmpty(packResp.errorMessage)){
                        Toast.makeText(RedPacketRecordDetailActivity.this, packResp.errorMessage, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RedPacketRecordDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                    }
                }
                // Reset in both branches so scrolling can trigger the next request or a retry.
                loading = false;
            }
        });
    }

    /**
     * Sent-record counterpart of fetchReceivedPackets, with the same paging, totals and error
     * handling, but working on sendPage and sentList.
     */
    private void fetchSentPackets(){
        idle = false;
        WalletPaymentApi.getPacketSendList(0L, sendPage, 15, new RedPacketCallback(){
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                idle = true;
                if(adapter != null){
                    adapter.setFooterVisible(false);
                }
                RedPacketNetworkResponse.GetPacketSendListResp packResp = (RedPacketNetworkResponse.GetPacketSendListResp)response;
                if(packResp != null && packResp.errorCode == 0){
                    updatePageState(packResp.packetSendList);
                    countView.setText(String.valueOf(packResp.totalNum));
                    priceView.setText(LocaleController.formatAmount(packResp.totalAmount));
                    // Suppose 30 records are loaded and 2 are deleted. sentList then holds 28 and
                    // sendPage becomes 2, and the server's page 2 now starts at the 16th remaining
                    // record. Since 28 % 15 = 13 of its records are already listed, only the last
                    // 2 are added. After ordinary full pages the remainder is 0 and the whole page
                    // is added.
                    sentList.addAll(packResp.packetSendList.subList(Math.min(sentList.size() % 15, packResp.packetSendList.size()), packResp.packetSendList.size()));
                    if(adapter != null && (packResp.packetSendList == null? 0 : packResp.packetSendList.size()) != 0){
                        adapter.setData(sentList);
                    }
                }else{
                    if(packResp != null && !TextUtils.isEmpty(packResp.errorMessage)){
                        Toast.makeText(RedPacketRecordDetailActivity.this, packResp.errorMessage, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RedPacketRecordDetailActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                    }
                }
                loading = false;
            }
        });

    }

    /**
     * Back first leaves selection mode: it hides the option panel, brings back the toggle arrow
     * and rebinds rows to hide the checkboxes. checkedItems keeps its entries here and is cleared
     * when selection mode is next entered.
     */
    @Override
    public void onBackPressed() {
        if (inSelectionMode) {
            inSelectionMode = false;
            mLayoutItemOptionPanel.setVisibility(View.GONE);
            rightIconItem.setVisible(true);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * 创建重复出现的条目菜单
     */
    private ListDialog createActionDialog(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(LocaleController.getString(R.string.Delete));
        items.add(LocaleController.getString(R.string.Multiple));
        return new ListDialog(this, items);
    }

    /**
     * Rows are the header at position 0 when set, then one row per record, then a loading footer
     * while showFooter is true. Its data list is used only for counts and view types; record rows
     * are bound from receivedList or sentList by mode, so data has to be the current mode's list.
     */
    private class RecordAdapter extends RecyclerView.Adapter {
        private List<Object> data;
        private View headerView;
        private boolean showFooter = false;

        public RecordAdapter(List<Object> list) {
            this.data = list;
        }

        /**
         * Keeps the list by reference, so later appends to receivedList or sentList show up on the
         * next notify.
         */
        public void setData(List<Object> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        public void setHeaderView(View view) {
            this.headerView = view;
        }

        /**
         * Type 2 reuses the single header view and type 3 builds a LoadingCell. Any other type
         * inflates a 60dp record row and caches its child views in the holder. Header and footer
         * holders leave those fields null, which is why onBindViewHolder returns early for them.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecordViewHolder myHolder;
            if (headerView != null && viewType == 2) {
                myHolder = new RecordViewHolder(headerView);
            } else if (viewType == 3) {
                View loadingView = new LoadingCell(parent.getContext());
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                loadingView.setLayoutParams(lp);
                myHolder = new RecordViewHolder(loadingView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_redpacket_record_detail_item, null);
                RecyclerView.LayoutParams itemlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(60.0f));
                itemView.setLayoutParams(itemlp);
                myHolder = new RecordViewHolder(itemView);
                myHolder.personalIcon = (ImageView) itemView.findViewById(R.id.iv_redpacket_record_detail_item_personal_icon);
                myHolder.titleView = (TextView) itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_title);
                myHolder.timeView = (TextView) itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_time);
                myHolder.stateView = (TextView) itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_state);
                myHolder.amountView = (TextView) itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_price);
                myHolder.countDetailView = (TextView) itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_countdetail);
                myHolder.dividerLine = itemView.findViewById(R.id.line_redpacket_record_detail_item);
                myHolder.stateLayout = itemView.findViewById(R.id.layout_cell_redpacket_record_detail_item_state);

                myHolder.checkBox = (CheckBox) itemView.findViewById(R.id.cb_cell_redpacket_record_detail_item_state);
            }
            return myHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            if(viewType == 2 || viewType == 3){
                return;
            }
            RecordViewHolder recordHolder = (RecordViewHolder) holder;
            long redPacketId;
            long senderUin;
            long packetSendTime;
            Object packetObj;
            // Mode 1 binds PacketRevVO rows from receivedList. The state column stays hidden and
            // the personal icon marks privilege packets.
            if(mode == 1){
                recordHolder.stateLayout.setVisibility(View.GONE);
                recordHolder.personalIcon.setVisibility(View.VISIBLE);
                // getDataPosition drops the header row, so list position 1 maps to record index 0.
                RedPacketNetworkResponse.PacketRevVO packetRevVO = (RedPacketNetworkResponse.PacketRevVO)receivedList.get(getDataPosition(position));
                packetObj = packetRevVO;
                redPacketId = packetRevVO.packetId;
                senderUin = packetRevVO.senderId;
                packetSendTime = packetRevVO.packetSendTime;
                recordHolder.titleView.setText(packetRevVO.sendUserName);
                recordHolder.amountView.setText(LocaleController.formatAmount(packetRevVO.packetAmountRev));
                recordHolder.timeView.setText(LocaleController.formatDate(packetRevVO.packetRevTime));
                if(packetRevVO.isPrivilegePacket){
                    recordHolder.personalIcon.setVisibility(View.VISIBLE);
                }else{
                    recordHolder.personalIcon.setVisibility(View.GONE);
                }
                recordHolder.stateLayout.setVisibility(View.GONE);
            }else{
                // Mode 2 binds PacketSendVO rows from sentList. The sender is the current user,
                // and the title says personal or normal by the privilege flag.
                recordHolder.stateLayout.setVisibility(View.VISIBLE);
                recordHolder.personalIcon.setVisibility(View.GONE);
                RedPacketNetworkResponse.PacketSendVO cellData = (RedPacketNetworkResponse.PacketSendVO)sentList.get(getDataPosition(position));
                packetObj = cellData;
                redPacketId = cellData.packetId;
                senderUin = UserManager.getInstance().getCurrentUin();
                packetSendTime = cellData.packetSendTime;
                if (cellData.isPrivilegePacket) {
                    recordHolder.titleView.setText(LocaleController.getString("PersonalRedPacket", R.string.PersonalRedPacket));
                } else {
                    recordHolder.titleView.setText(LocaleController.getString("NormalRedPacket", R.string.NormalRedPacket));
                }
                recordHolder.amountView.setText(LocaleController.formatAmount(cellData.packetAmountSend));
                recordHolder.timeView.setText(LocaleController.formatDate(cellData.packetSendTime));
                // Shows the empty label when every share is taken (alreadyNum equals packetNum),
                // else the expired label if flagged, else no label. A fully taken packet shows
                // empty even when it is also expired.
                if(cellData.alreadyNum == cellData.packetNum){
                    recordHolder.stateView.setText(LocaleController.getString("AlreadyEmpty", R.string.AlreadyEmpty));
                    recordHolder.stateView.setVisibility(View.VISIBLE);
                }else{
                    if(cellData.isExpired){
                        recordHolder.stateView.setText(LocaleController.getString("AlreadyExpired", R.string.AlreadyExpired));
                        recordHolder.stateView.setVisibility(View.VISIBLE);
                    }else{
                        recordHolder.stateView.setVisibility(View.GONE);
                    }
                }
                // Passes alreadyNum and then packetNum into the CountDetail format string.
                recordHolder.countDetailView.setText(String.format(LocaleController.getString("CountDetail", R.string.CountDetail), cellData.alreadyNum, cellData.packetNum));
            }

            // Checkbox state is restored from checkedItems on every bind because holders are
            // recycled between records.
            if (inSelectionMode) {
                recordHolder.checkBox.setVisibility(View.VISIBLE);
                recordHolder.checkBox.setChecked(checkedItems.containsKey(redPacketId));
            } else {
                recordHolder.checkBox.setVisibility(View.GONE);
            }

            // Copied into finals for the listeners, so each click acts on the record this row was
            // last bound to.
            final long itemPacketId = redPacketId;
            final Object itemData = packetObj;
            final long itemSenderUin = senderUin;
            final long itemSendTime = packetSendTime;
            final RecordAdapter.RecordViewHolder rHolder = recordHolder;
            recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the record in checkedItems by packet id.
                    // Otherwise it opens the packet through MoneyActionHelper with its id, sender
                    // and send time.
                    if (inSelectionMode) {
                        if (checkedItems.containsKey(itemPacketId)) {
                            checkedItems.remove(itemPacketId);
                        } else {
                            checkedItems.put(itemPacketId, itemData);
                        }
                        rHolder.checkBox.setChecked(checkedItems.containsKey(itemPacketId));
                    } else {
                        MoneyActionHelper.getInstance().showRedPacket(RedPacketRecordDetailActivity.this, itemPacketId, itemSenderUin, itemSendTime);
                    }
                }
            });
            recordHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false in selection mode leaves the long press unhandled, so the
                    // menu appears only outside that mode.
                    if (inSelectionMode) {
                        return false;
                    } else {
                        if (menuDialog == null) {
                            menuDialog = createActionDialog(RedPacketRecordDetailActivity.this);
                        }
                        menuDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemSelected(int i, String item) {
                                // Delete sends a one-entry map, so deletePackets handles it like a
                                // multiple delete of one record. Multiple starts selection mode
                                // with the pressed record already checked, shows the panel and
                                // hides the arrow.
                                if (item.equals(LocaleController.getString(R.string.Delete))) {
                                    HashMap<Long, Object> data = new HashMap<>();
                                    data.put(itemPacketId, itemData);
                                    deletePackets(false, data);
                                } else if (item.equals(LocaleController.getString(R.string.Multiple))) {
                                    if (checkedItems != null) {
                                        checkedItems.clear();
                                    } else {
                                        checkedItems = new HashMap<>();
                                    }
                                    inSelectionMode = true;
                                    checkedItems.put(itemPacketId, itemData);
                                    adapter.notifyDataSetChanged();
                                    mLayoutItemOptionPanel.setVisibility(View.VISIBLE);
                                    rightIconItem.setVisible(false);
                                }
                            }
                        });
                        menuDialog.show();
                        return true;
                    }
                }
            });
            // The divider is hidden only on the last adapter row. While the loading footer is
            // shown, the last record therefore keeps its divider.
            if (position + 1 == getItemCount()) {
                recordHolder.dividerLine.setVisibility(View.GONE);
            } else {
                recordHolder.dividerLine.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Counts the records plus the header and, while visible, the footer; for example, 15
         * records with header and footer give 17.
         */
        @Override
        public int getItemCount() {
            int count = data.size();
            if (headerView != null) {
                count++;
            }
            if (showFooter) {
                count++;
            }
            return count;
        }

        /**
         * Record count only, without header or footer; the scroll listener compares adapter
         * positions against it.
         */
        public int getDataCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 2: header, 3: loading footer, 1: record item
        @Override
        public int getItemViewType(int position) {
            // The footer type is returned for the slot just past the last record; getItemCount
            // includes that slot only while showFooter is true.
            if (headerView != null) {
                if (position == 0) {
                    return 2;
                } else if (position - 1 == data.size()) {
                    return 3;
                } else {
                    return 1;
                }
            } else {
                if (position == data.size()) {
                    return 3;
                } else {
                    return 1;
                }
            }
        }

        public int getDataPosition(int position) {
            if(headerView != null){
                return position - 1;
            }else{
                return position;
            }
        }

        /**
         * Notifies only on a real change, so the hide call in every response does not rebind the
         * list each time.
         */
        public void setFooterVisible(boolean state){
            if(showFooter != state){
                showFooter = state;
                notifyDataSetChanged();
            }
        }

        /**
         * RedPacket Record ViewHolder
         */
        private class RecordViewHolder extends RecyclerView.ViewHolder {

            private ImageView personalIcon;
            private TextView titleView;
            private TextView timeView;
            private TextView amountView;
            private View stateLayout;
            private TextView stateView;
            private TextView countDetailView;
            private View dividerLine;
            private CheckBox checkBox;

            public RecordViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Picks the confirmation text by mode and asks before clearing. On confirm it requests
     * deletion of every record in the current mode, with no id map.
     */
    @OnClick(R.id.one_key_clear)
    public void clickBtnOneKeyClear() {
        String msg = null;
        if (mode == 1) {
            msg = getString(R.string.one_key_clear_redpacket_recv);
        } else if (mode == 2) {
            msg = getString(R.string.one_key_clear_redpacket_send);
        }
        if (!TextUtils.isEmpty(msg)) {
            showConfirmDialog("", msg, getString(R.string.clear), getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissConfirmDialog();
                    deletePackets(true, null);
                }
            });
        }
    }

    /**
     * Deletes the records picked in selection mode. checkedItems is passed by reference, so the
     * success callback's clear also empties the selection; a null or empty selection makes
     * deletePackets do nothing.
     */
    @OnClick(R.id.delete)
    public void clickBtnDelete() {
        deletePackets(false, checkedItems);
    }

    /**
     * Runs only for clear-all or a non-empty map. The packet ids are sent as a JSON array string,
     * which is [] for clear-all with a null map. The request type follows mode, and on success the
     * response is cast to the matching delete response to read the new totals.
     */
    private void deletePackets(final boolean deleteAll, final HashMap<Long, Object> checkItemData) {
        if (deleteAll || (checkItemData != null && !checkItemData.isEmpty())) {
            RedPacketNetworkRequest tempRequest = null;
            ArrayList<Long> checkIds = new ArrayList<>();
            if (checkItemData != null) {
                checkIds.addAll(checkItemData.keySet());
            }
            if (mode == 1) {
                tempRequest = new RedPacketNetworkRequest.DeleteRedPacketReceiveReq();
                ((RedPacketNetworkRequest.DeleteRedPacketReceiveReq) tempRequest).deleteAll = deleteAll;
                ((RedPacketNetworkRequest.DeleteRedPacketReceiveReq) tempRequest).packetIdList = JSON.toJSONString(checkIds);
            } else if (mode == 2) {
                tempRequest = new RedPacketNetworkRequest.DeleteRedPacketSendReq();
                ((RedPacketNetworkRequest.DeleteRedPacketSendReq) tempRequest).deleteAll = deleteAll;
                ((RedPacketNetworkRequest.DeleteRedPacketSendReq) tempRequest).packetIdList = JSON.toJSONString(checkIds);
            }
            if (tempRequest != null) {
                showLoading();
                RedPacketHttpClient.sendRedPacketRequest(tempRequest, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoading();
                        // After a successful clear-all, the current list is emptied and the header
                        // is zeroed locally. Otherwise the picked records are removed and the
                        // header takes its totals from the response.
                        if (response != null && response.errorCode == 0) {
                            if (deleteAll) {
                                if (mode == 1) {
                                    receivedList.clear();
                                } else if (mode == 2) {
                                    sentList.clear();
                                }
                                countView.setText(String.valueOf(0));
                                priceView.setText(LocaleController.formatAmount(0L));
                            } else if (checkItemData != null && !checkItemData.isEmpty()) {
                                ArrayList<Object> data = new ArrayList<>(checkItemData.values());
                                int redPacketNum = 0;
                                long redPacketPrice = 0;
                                if (mode == 1) {
                                    for (Object item : data) {
                                        // remove(Object) drops the first element equal to each
                                        // stored record; these are the same objects that were put
                                        // into the map from the list.
                                        receivedList.remove(item);
                                    }
                                    // The next page is recomputed from the records that remain.
                                    // For example, 28 left gives 28/15+1 = 2, and the fetch
                                    // callback then skips the 13 records of that page already
                                    // listed.
                                    receivePage = receivedList.size() / 15 + 1;
                                    RedPacketNetworkResponse.DeleteRedPacketReceiveResp realResp = (RedPacketNetworkResponse.DeleteRedPacketReceiveResp) response;
                                    redPacketNum = realResp.totalNum;
                                    redPacketPrice = realResp.totalAmount;
                                } else if (mode == 2) {
                                    for (Object item : data) {
                                        sentList.remove(item);
                                    }
                                    sendPage = sentList.size() / 15 + 1;
                                    RedPacketNetworkResponse.DeleteRedPacketSendResp realResp = (RedPacketNetworkResponse.DeleteRedPacketSendResp) response;
                                    redPacketNum = realResp.totalNum;
                                    redPacketPrice = realResp.totalAmount;
                                }
                                // Clears the caller's map; for a panel delete this is checkedItems
                                // itself.
                                checkItemData.clear();
                                countView.setText(String.valueOf(redPacketNum));
                                priceView.setText(LocaleController.formatAmount(redPacketPrice));
                            }
                            // Any successful delete leaves selection mode and rebinds the list.
                            inSelectionMode = false;
                            mLayoutItemOptionPanel.setVisibility(View.GONE);
                            rightIconItem.setVisible(true);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(RedPacketRecordDetailActivity.this, getString(R.string.already_delete), Toast.LENGTH_SHORT).show();
                        } else {
                            // On failure no local state changes, and selection mode stays on so
                            // the user can retry.
                            showConfirmDialog("", getString(R.string.delete_fail_try_later), getString(R.string.OK), null);
                        }
                    }
                });
            }
        }
    }
}
