package org.sydetix.dao.money.account;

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
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Components.RecyclerListView;

/**
 * The Alipay red packets of the user: received (mode 1, the default) or sent (mode 2), 15 per page,
 * with the Alipay account's name and avatar in the header. The toolbar icon switches the mode; a
 * long press deletes one record or starts multiple selection; the option panel deletes the
 * selection or clears the whole list. A tap opens the packet.
 */
public class AlipayRedPacketRecordDetailActivity extends BaseActivity {
    private static final int PAGE_SIZE = 15;

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_header_title)
    TextView tvTitle;
    @BindView(R.id.red_packet_detail_listView)
    RecyclerListView mLvRecord;
    @BindView(R.id.layout_redpacket_option_panel)
    View mLayoutItemOptionPanel;
    @BindView(R.id.tv_redpacket_detail_onekeyclear)
    TextView mTvOptionPanelOneKeyClear;
    @BindView(R.id.tv_redpacket_detail_delete)
    TextView mTvOptionPanelDelete;

    private ImageView avatarView;
    private TextView whoView;
    private TextView priceView;
    private TextView countTitleView;
    private TextView countView;

    private final ArrayList<Object> records = new ArrayList<>();
    private RecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MenuItem rightIconItem;
    private ListDialog menuDialog;

    private byte mode = 1;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;
    private boolean inSelectionMode;
    private final HashMap<Long, Object> checkedItems = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
        ButterKnife.bind(this);
        setupToolbar();
        setupRecyclerView();
        refreshData();
    }

    private void setupToolbar() {
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_headerview_redpacket));
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.textcolor_headerview_redpacket));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        rightIconItem = menu.findItem(R.id.toolbar_right_icon);
        rightIconItem.setIcon(R.drawable.icon_redpacket_arrow);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            if (!loading) {
                mode = mode == 1 ? (byte) 2 : (byte) 1;
                refreshData();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_redpacket_record_detail_header, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        avatarView = headerView.findViewById(R.id.iv_redpacket_record_detail_avatar);
        whoView = headerView.findViewById(R.id.tv_redpacket_record_detail_who);
        priceView = headerView.findViewById(R.id.tv_redpacket_record_detail_price);
        countTitleView = headerView.findViewById(R.id.tv_redpacket_record_detail_count_title);
        countView = headerView.findViewById(R.id.tv_redpacket_record_detail_count);
        layoutManager = new LinearLayoutManager(this);
        mLvRecord.setLayoutManager(layoutManager);
        adapter = new RecordAdapter(headerView);
        mLvRecord.setAdapter(adapter);
        mLvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0 && !loading && hasMore && records.size() >= PAGE_SIZE
                        && layoutManager.findLastVisibleItemPosition() > records.size() - 2) {
                    fetchPage();
                }
            }
        });
    }

    private void refreshData() {
        records.clear();
        page = 1;
        hasMore = true;
        adapter.notifyDataSetChanged();
        if (mode == 1) {
            tvTitle.setText(LocaleController.getString("RecvRedPacketTitle", R.string.RecvRedPacketTitle));
            countTitleView.setText(LocaleController.getString("RecvRedPacketAmount", R.string.RecvRedPacketAmount));
        } else {
            tvTitle.setText(LocaleController.getString("SendRedPacketTitle", R.string.SendRedPacketTitle));
            countTitleView.setText(LocaleController.getString("SendRedPacketAmount", R.string.SendRedPacketAmount));
        }
        showLoading();
        fetchPage();
    }

    private void fetchPage() {
        loading = true;
        RedPacketCallback callback = new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                loading = false;
                if (response == null || response.errorCode != 0) {
                    String msg = response != null && !TextUtils.isEmpty(response.errorMessage)
                            ? response.errorMessage : LocaleController.getString("NetworkBusy", R.string.NetworkBusy);
                    Toast.makeText(AlipayRedPacketRecordDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response instanceof RedPacketNetworkResponse.GetPacketRevListFromAlipayResp) {
                    RedPacketNetworkResponse.GetPacketRevListFromAlipayResp resp = (RedPacketNetworkResponse.GetPacketRevListFromAlipayResp) response;
                    onPageLoaded(resp.packetRevList, resp.totalNum, resp.totalAmount, resp.alipay_nick_name, resp.alipay_avatar, R.string.SomeOneAllRecvRedPacket);
                } else if (response instanceof RedPacketNetworkResponse.GetPacketSendListFromAlipayResp) {
                    RedPacketNetworkResponse.GetPacketSendListFromAlipayResp resp = (RedPacketNetworkResponse.GetPacketSendListFromAlipayResp) response;
                    onPageLoaded(resp.packetSendList, resp.totalNum, resp.totalAmount, resp.alipay_nick_name, resp.alipay_avatar, R.string.SomeOneAllSendRedPacket);
                }
            }
        };
        if (mode == 1) {
            WalletPaymentApi.getPacketRevListFromAlipay(0L, page, PAGE_SIZE, callback);
        } else {
            WalletPaymentApi.getPacketSendListFromAlipay(0L, page, PAGE_SIZE, callback);
        }
    }

    private void onPageLoaded(List<?> list, int totalNum, Long totalAmount, String alipayName, String alipayAvatar, int whoFormatRes) {
        String name = alipayName;
        if (TextUtils.isEmpty(name)) {
            User user = UserManager.getInstance().toUser();
            name = user != null ? user.nickName : "";
        }
        whoView.setText(String.format(getString(whoFormatRes), name));
        if (!TextUtils.isEmpty(alipayAvatar)) {
            ImageLoader.getInstance().displayCircle(this, alipayAvatar, avatarView, R.drawable.default_user_icon);
        }
        countView.setText(String.valueOf(totalNum));
        priceView.setText(LocaleController.formatAmount(totalAmount == null ? 0L : totalAmount));
        if (list == null || list.size() < PAGE_SIZE) {
            hasMore = false;
        } else {
            page++;
        }
        if (list != null) {
            records.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (inSelectionMode) {
            setSelectionMode(false);
        } else {
            finish();
        }
    }

    private void setSelectionMode(boolean selecting) {
        inSelectionMode = selecting;
        mLayoutItemOptionPanel.setVisibility(selecting ? View.VISIBLE : View.GONE);
        if (rightIconItem != null) {
            rightIconItem.setVisible(!selecting);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_redpacket_detail_onekeyclear)
    public void clickBtnOneKeyClear() {
        String msg = getString(mode == 1 ? R.string.one_key_clear_redpacket_recv : R.string.one_key_clear_redpacket_send);
        showConfirmDialog("", msg, getString(R.string.clear), getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                deletePackets(true, new HashMap<Long, Object>());
            }
        });
    }

    @OnClick(R.id.tv_redpacket_detail_delete)
    public void clickBtnDelete() {
        if (!checkedItems.isEmpty()) {
            deletePackets(false, checkedItems);
        }
    }

    private void deletePackets(final boolean deleteAll, final HashMap<Long, Object> items) {
        String ids = JSON.toJSONString(new ArrayList<>(items.keySet()));
        RedPacketNetworkRequest request;
        if (mode == 1) {
            RedPacketNetworkRequest.DeleteAlipayPacketReceiveReq req = new RedPacketNetworkRequest.DeleteAlipayPacketReceiveReq();
            req.deleteAll = deleteAll;
            req.packetIdList = ids;
            request = req;
        } else {
            RedPacketNetworkRequest.DeleteAlipayPacketSendReq req = new RedPacketNetworkRequest.DeleteAlipayPacketSendReq();
            req.deleteAll = deleteAll;
            req.packetIdList = ids;
            request = req;
        }
        showLoading();
        RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response == null || response.errorCode != 0) {
                    showMessage(getString(R.string.delete_fail_try_later));
                    return;
                }
                int totalNum = 0;
                long totalAmount = 0;
                if (deleteAll) {
                    records.clear();
                } else {
                    records.removeAll(items.values());
                    if (response instanceof RedPacketNetworkResponse.DeleteAlipayPacketReceiveResp) {
                        totalNum = ((RedPacketNetworkResponse.DeleteAlipayPacketReceiveResp) response).totalNum;
                        totalAmount = ((RedPacketNetworkResponse.DeleteAlipayPacketReceiveResp) response).totalAmount;
                    } else if (response instanceof RedPacketNetworkResponse.DeleteAlipayPacketSendResp) {
                        totalNum = ((RedPacketNetworkResponse.DeleteAlipayPacketSendResp) response).totalNum;
                        totalAmount = ((RedPacketNetworkResponse.DeleteAlipayPacketSendResp) response).totalAmount;
                    }
                }
                items.clear();
                countView.setText(String.valueOf(totalNum));
                priceView.setText(LocaleController.formatAmount(totalAmount));
                setSelectionMode(false);
                if (!deleteAll) {
                    refreshData();
                }
                Toast.makeText(AlipayRedPacketRecordDetailActivity.this, getString(R.string.already_delete), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showItemMenu(final long packetId, final Object record) {
        if (menuDialog == null) {
            ArrayList<String> items = new ArrayList<>();
            items.add(LocaleController.getString(R.string.Delete));
            items.add(LocaleController.getString(R.string.Multiple));
            menuDialog = new ListDialog(this, items);
        }
        menuDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String s) {
                if (position == 0) {
                    HashMap<Long, Object> single = new HashMap<>();
                    single.put(packetId, record);
                    deletePackets(false, single);
                } else {
                    checkedItems.clear();
                    checkedItems.put(packetId, record);
                    setSelectionMode(true);
                }
            }
        });
        menuDialog.show();
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final View headerView;

        RecordAdapter(View headerView) {
            this.headerView = headerView;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 2 : 1;
        }

        @Override
        public int getItemCount() {
            return records.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new RecyclerView.ViewHolder(headerView) {
                };
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_redpacket_record_detail_item, parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(60.0f)));
            return new RecordHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (!(viewHolder instanceof RecordHolder)) {
                return;
            }
            RecordHolder holder = (RecordHolder) viewHolder;
            final Object record = records.get(position - 1);
            final long packetId;
            final long senderUin;
            final long sendTime;
            if (record instanceof RedPacketNetworkResponse.PacketRevVO) {
                RedPacketNetworkResponse.PacketRevVO rev = (RedPacketNetworkResponse.PacketRevVO) record;
                packetId = rev.packetId;
                senderUin = rev.senderId;
                sendTime = rev.packetSendTime;
                holder.stateLayout.setVisibility(View.GONE);
                holder.personalIcon.setVisibility(rev.isPrivilegePacket ? View.VISIBLE : View.GONE);
                holder.titleView.setText(rev.sendUserName);
                holder.amountView.setText(LocaleController.formatAmount(rev.packetAmountRev));
                holder.timeView.setText(LocaleController.formatDate(rev.packetRevTime));
            } else {
                RedPacketNetworkResponse.PacketSendVO sent = (RedPacketNetworkResponse.PacketSendVO) record;
                packetId = sent.packetId;
                senderUin = UserManager.getInstance().getCurrentUin();
                sendTime = sent.packetSendTime;
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.personalIcon.setVisibility(View.GONE);
                holder.titleView.setText(sent.isPrivilegePacket
                        ? LocaleController.getString("PersonalRedPacket", R.string.PersonalRedPacket)
                        : LocaleController.getString("NormalRedPacket", R.string.NormalRedPacket));
                holder.amountView.setText(LocaleController.formatAmount(sent.packetAmountSend));
                holder.timeView.setText(LocaleController.formatDate(sent.packetSendTime));
                if (sent.alreadyNum == sent.packetNum) {
                    holder.stateView.setText(LocaleController.getString("AlreadyEmpty", R.string.AlreadyEmpty));
                    holder.stateView.setVisibility(View.VISIBLE);
                } else if (sent.isExpired) {
                    holder.stateView.setText(LocaleController.getString("AlreadyExpired", R.string.AlreadyExpired));
                    holder.stateView.setVisibility(View.VISIBLE);
                } else {
                    holder.stateView.setVisibility(View.GONE);
                }
                holder.countDetailView.setText(String.format(LocaleController.getString("CountDetail", R.string.CountDetail), sent.alreadyNum, sent.packetNum));
            }
            holder.checkBox.setVisibility(inSelectionMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(checkedItems.containsKey(packetId));
            holder.dividerLine.setVisibility(position + 1 == getItemCount() ? View.GONE : View.VISIBLE);
            final CheckBox checkBox = holder.checkBox;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inSelectionMode) {
                        if (checkedItems.remove(packetId) == null) {
                            checkedItems.put(packetId, record);
                        }
                        checkBox.setChecked(checkedItems.containsKey(packetId));
                    } else {
                        MoneyActionHelper.getInstance().showAlipayRedPacket(AlipayRedPacketRecordDetailActivity.this, packetId, senderUin, sendTime);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (inSelectionMode) {
                        return false;
                    }
                    showItemMenu(packetId, record);
                    return true;
                }
            });
        }
    }

    private static class RecordHolder extends RecyclerView.ViewHolder {
        final ImageView personalIcon;
        final TextView titleView;
        final TextView timeView;
        final TextView amountView;
        final View stateLayout;
        final TextView stateView;
        final TextView countDetailView;
        final View dividerLine;
        final CheckBox checkBox;

        RecordHolder(View itemView) {
            super(itemView);
            personalIcon = itemView.findViewById(R.id.iv_redpacket_record_detail_item_personal_icon);
            titleView = itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_title);
            timeView = itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_time);
            stateView = itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_state);
            amountView = itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_price);
            countDetailView = itemView.findViewById(R.id.tv_cell_redpacket_record_detail_item_countdetail);
            dividerLine = itemView.findViewById(R.id.line_redpacket_record_detail_item);
            stateLayout = itemView.findViewById(R.id.layout_cell_redpacket_record_detail_item_state);
            checkBox = itemView.findViewById(R.id.cb_cell_redpacket_record_detail_item_state);
        }
    }
}
