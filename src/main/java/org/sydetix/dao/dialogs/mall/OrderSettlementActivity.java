/*
 * Lists the orders a seller is asked to settle, identified by order numbers passed in the
 * launching Intent. onCreate parses those numbers with readOrderNos, builds the RecyclerView and
 * its adapter, and only then calls loadOrders. The loadOrders callback replaces the shared orders
 * list and tells the adapter to redraw. OrderAdapter binds each OrderVO into a row held by
 * OrderViewHolder, showing the buyer, the first ordered goods, the totals and the commission.
 * Tapping a row opens the order's detail screen in seller mode, and the contact button opens a
 * chat with the buyer.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class OrderSettlementActivity extends BaseActivity {

    @BindView(R.id.listView)
    RecyclerView listView;

    private OrderAdapter adapter;
    /**
     * Starts empty so the adapter reports zero rows until the network reply arrives. loadOrders
     * swaps in the server's list by reference instead of copying into this one.
     */
    private List<XLXmallNetworkResponse.OrderVO> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_order);
        ButterKnife.bind(this);

        initHeader("结算订单", true);

        //读取需要结算的订单号
        List<String> orderNos = readOrderNos();
        // readOrderNos returns null for an absent or empty extra, for bad JSON and for an empty
        // array. The return stops onCreate before the list is built or any request is sent.
        if (orderNos == null) {
            Toast.makeText(SGApplication.getInstance(), "抱歉，未获得结算的订单列表", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The adapter must exist before loadOrders runs, because its callback calls
        // adapter.notifyDataSetChanged.
        initListView();
        //加载订单
        loadOrders(orderNos);
    }

    private void initListView() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        // Passes 15 dp, converted to pixels for this screen's density, as the second of
        // SpaceItemDecoration's four spacing values.
        listView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(this, 15), 0, 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity directly, and the superclass result is still returned
                // afterwards.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches one row's views, so the lookups run once per holder rather than on every bind.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nick;
        TextView status;

        ImageView goodsImage;
        TextView des;
        TextView payDes;
        TextView price;
        TextView commissionDes;
        TextView commission;

        TextView contact;
        TextView reward;
        TextView refund;
        TextView delete;

        TextView labelOfficial;

        public OrderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nick = (TextView) itemView.findViewById(R.id.tv_nick);
            status = (TextView) itemView.findViewById(R.id.tv_status);

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
            des = (TextView) itemView.findViewById(R.id.tv_des);
            payDes = (TextView) itemView.findViewById(R.id.tv_pay_des);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            contact = (TextView) itemView.findViewById(R.id.tv_contact);
            reward = (TextView) itemView.findViewById(R.id.tv_reward);
            refund = (TextView) itemView.findViewById(R.id.tv_refund);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);

            labelOfficial = (TextView) itemView.findViewById(R.id.tv_label_official);
            commissionDes = (TextView) itemView.findViewById(R.id.tv_commission_des);
            commission = (TextView) itemView.findViewById(R.id.tv_commission);

            //订单结算页面不显示打赏和删除
            reward.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
    }

    /**
     * Rows come from the activity's orders field, so replacing that field must be followed by a
     * notify call before the list updates.
     */
    private class OrderAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(OrderSettlementActivity.this).inflate(R.layout.item_store_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder mHolder = (OrderViewHolder) holder;

            final XLXmallNetworkResponse.OrderVO orderVO = orders.get(position);

            ImageLoader.getInstance().display(mHolder.icon.getContext(), BankDataUtils.getIconUri(orderVO.buyerSmallAvatarUrl, true), mHolder.icon, R.drawable.default_user_icon);
            mHolder.nick.setText(orderVO.buyerNickname);
            mHolder.status.setText(orderVO.orderStatusStr);
            // Only the first item detail of an order is shown, even when the order holds several
            // goods. An order with no details leaves the goods image, name, label and commission
            // views as they were.
            if (orderVO.orderItemDetailList != null && orderVO.orderItemDetailList.size() > 0) {
                XLXmallNetworkResponse.OrderItemDetailVO itemDetailVO = orderVO.orderItemDetailList.get(0);
                ImageLoader.getInstance().display(mHolder.icon.getContext(), itemDetailVO.goodsSmallPhotoUrl, mHolder.goodsImage, 0);
                mHolder.des.setText(itemDetailVO.goodsName);

                // Type 1 shows the official label and the commission in RMB. Other types hide the
                // label and show the gold-bean count instead; the commission value is cleared in
                // that branch.
                if (itemDetailVO.type == 1) {
                    mHolder.labelOfficial.setVisibility(View.VISIBLE);
                    mHolder.commissionDes.setText("佣金:");
                    mHolder.commission.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderVO.totalCommission));
                } else {
                    mHolder.labelOfficial.setVisibility(View.GONE);
                    mHolder.commissionDes.setText(getString(R.string.return_xx_gold_bean, orderVO.totalGoldenbeanNum + ""));
                    mHolder.commission.setText("");
                }
            }
            // These lines run for every order, whether or not it has item details. The goods count
            // is turned into a string first, so 3 goods passes "3" to the resource string.
            mHolder.payDes.setText(getString(R.string.orderlist_goods_num, orderVO.totalGoodsNum + ""));
            mHolder.price.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderVO.payAmount));

            mHolder.contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat with the order's buyer, using the buyer's id, nickname and
                    // avatar from the same OrderVO.
                    MallActions.startUserChat(OrderSettlementActivity.this, orderVO.buyerUserId, orderVO.buyerNickname, orderVO.buyerSmallAvatarUrl, 0L);
                }
            });

            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderSettlementActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderNo", orderVO.orderNo);
                    // Passing isSeller as true opens the detail screen from the seller's side,
                    // which matches the seller search used to load these orders.
                    intent.putExtra("isSeller", true);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list. In this file orders is never null, because it starts
            // empty and is only replaced by a non-empty list.
            return orders == null ? 0 : orders.size();
        }
    }

    /**
     * Expects the orderList extra to be a JSON object whose orderNos entry holds an array of order
     * numbers. The entry may be a nested array or a string holding array text, because getString
     * returns the array's text and that text is parsed again. For example,
     * {"orderNos":["A1","B2"]} yields [A1, B2]. Any parse failure is printed and yields null.
     */
    private List<String> readOrderNos() {
        String info = getIntent().getStringExtra("orderList");
        if (TextUtils.isEmpty(info))
            return null;
        try {
            JSONObject obj = new JSONObject(info);
            String orderList = obj.getString("orderNos");
            JSONArray jsonArray = new JSONArray(orderList);
            if (jsonArray.length() <= 0)
                return null;

            List<String> orderNos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
                orderNos.add(jsonArray.getString(i));
            return orderNos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadOrders(List<String> orderNos) {
        showLoading(new String[0]);
        // The loading indicator is shown first, and the callback hides it whatever the outcome. On
        // failure the callback shows the server's error message.
        MallActions.searchSellerOrders(orderNos, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLXmallNetworkResponse.SearchOrderListBySellerResp resp = (XLXmallNetworkResponse.SearchOrderListBySellerResp) response;
                    // A successful reply with no orders leaves the current list in place and shows
                    // no message.
                    if (resp.orderList != null && resp.orderList.size() > 0) {
                        orders = resp.orderList;
                        adapter.notifyDataSetChanged();
                    }
                } else Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
