/*
 * Shows a paged list of the buyer's orders for one group and one order type, both read from the
 * fragment arguments. initData sets up the RecyclerView and asks for page 1. Each successful
 * non-empty response appends to orderList and advances pageNo. hasMore is cleared once a page
 * comes back empty or shorter than 20. The scroll listener asks for the next page when the user
 * stops after scrolling down to the last row. EventBus order events edit or reload orderList
 * depending on orderType, while the adapter renders that list and opens the detail, chat and
 * delete flows.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.OrderDetailActivity;
import org.sydetix.dao.dialogs.mall.event.XmallEvent;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class OrderListBuyerFragment extends BaseFragment {
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private OrderListAdapter adapter;
    /**
     * Shared by the adapter, paging, delete and event handling. The adapter reads it directly, so
     * every change here is followed by notifyDataSetChanged.
     */
    private List<XLXmallNetworkResponse.OrderVO> orderList = new ArrayList<>();
    /**
     * One-based number of the next page to request. It is incremented only after a successful,
     * non-empty page.
     */
    private int pageNo = 1;
    /**
     * Set to false when a page returns fewer than 20 orders or none. Event-driven reloads reset it
     * to true together with pageNo = 1.
     */
    private boolean hasMore = true;
    private LinearLayoutManager layoutManager;
    /**
     * Stays 0 until initData reads the arguments; setUserVisibleHint will not load while it is 0.
     */
    private long groupId;
    /**
     * The values 0, 10 and 40 select different handling in processEvent. The value is also passed
     * to the server as a filter and used as the request code when opening order details.
     */
    private byte orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so events keep arriving while the fragment
        // exists, even when it is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.layout_recycleview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // getArguments() is not null-checked, so the fragment must be created with an arguments
        // bundle.
        groupId = getArguments().getLong("groupId", 0);
        orderType = getArguments().getByte("orderType", (byte) 0);

        initRecyclerView();
        loadOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initData, while groupId is still 0, so that check keeps it
        // from loading before setup. Requiring an empty list means returning to the tab does not
        // fetch again.
        if (hasMore && groupId != 0 && isVisibleToUser && orderList.size() <= 0) {
            loadOrders();
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        // 10 dp is converted to pixels for the current screen density.
        listView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(getActivity(), 10.0F), 0, 0));
        adapter = new OrderListAdapter();
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new BuyerScrollListener());
    }

    private void loadOrders() {
        LogUtils.log("rd96", "拉取订单列表数据" + "   pageNo:::" + pageNo + "   orderType:::" + orderType);
        // A visible progress bar marks a request in flight; the scroll listener checks it so it
        // does not start a second one.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        // The page size 20 must match the short-page check in the callback.
        MallActions.getBuyerOrderList(groupId, orderType, pageNo, 20, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                progressBar.setVisibility(View.GONE);
                // On an error, pageNo and hasMore are left unchanged, so the next scroll retries
                // the same page.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLXmallNetworkResponse.GetMyOrderListByBuyerResp resp = (XLXmallNetworkResponse.GetMyOrderListByBuyerResp) response;
                    if (resp.orderList != null && resp.orderList.size() > 0) {
                        // Page 1 replaces the list instead of appending, so event-driven reloads
                        // do not duplicate rows.
                        if (pageNo == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(resp.orderList);
                        adapter.notifyDataSetChanged();
                        pageNo++;
                        // For example, with 45 orders the pages return 20, 20 and 5. The third
                        // page sets hasMore to false and leaves pageNo at 4.
                        if (resp.orderList.size() < 20) {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }
                } else {
                    Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
                // Updated after every response, including errors, so an empty list always shows
                // the empty text.
                tvEmpty.setVisibility(orderList.size() <= 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class BuyerScrollListener extends RecyclerView.OnScrollListener {
        private boolean scrolledDown;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Records whether the latest scroll step moved toward later rows (positive dy). The
            // idle check then loads only after a downward scroll.
            scrolledDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown) {
                int position = layoutManager.findLastVisibleItemPosition();
                // With 20 orders loaded, the last index is 19, so stopping with row 19 visible
                // triggers the next page.
                if (position >= orderList.size() - 1 && hasMore && progressBar.getVisibility() != View.VISIBLE) {
                    loadOrders();
                }
            }
        }
    }

    private class OrderListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_store_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            OrderViewHolder mHolder = (OrderViewHolder) holder;
            final XLXmallNetworkResponse.OrderVO orderVO = orderList.get(position);
            // Seller avatar and nickname are set first; the official-goods branch below overwrites
            // both.
            ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(orderVO.sellerSmallAvatarUrl, true), mHolder.avatarView, R.drawable.default_user_icon);
            mHolder.nickView.setText(orderVO.sellerNickname);
            mHolder.statusView.setText(MallActions.getOrderStatusText(orderVO.orderStatus));
            boolean isOfficialGoods = false;
            // Only the first item's photo and name represent the whole order.
            if (orderVO.orderItemDetailList != null && orderVO.orderItemDetailList.size() > 0) {
                XLXmallNetworkResponse.OrderItemDetailVO itemDetailVO = orderVO.orderItemDetailList.get(0);
                ImageLoader.getInstance().display(getActivity(), itemDetailVO.goodsSmallPhotoUrl, mHolder.goodsImageView, 0);
                mHolder.descView.setText(itemDetailVO.goodsName);
                // Type 1 shows the official label and clears the commission text. It also swaps
                // the seller identity for the store-service nickname and avatar kept in
                // SharedPrefs, which default to empty strings.
                if (itemDetailVO.type == 1) {
                    isOfficialGoods = true;
                    mHolder.officialLabelView.setVisibility(View.VISIBLE);
                    mHolder.commissionDescView.setText("");
                    String nickName = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_NICK", "");
                    String avatar = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_AVATAR", "");
                    ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(avatar, true), mHolder.avatarView, R.drawable.default_user_icon);
                    mHolder.nickView.setText(nickName);
                } else {
                    mHolder.officialLabelView.setVisibility(View.GONE);
                    // The commission line is filled with the order's total gold-bean count.
                    mHolder.commissionDescView.setText(getString(R.string.return_xx_gold_bean, "" + orderVO.totalGoldenbeanNum));
                }
            }
            mHolder.payDescView.setText(getString(R.string.orderlist_goods_num, "" + orderVO.totalGoodsNum));
            // payAmount is formatted by LocaleController.formatAmount and prefixed with the yuan
            // sign.
            mHolder.priceView.setText("￥" + LocaleController.formatAmount(orderVO.payAmount));

            // Status 10 is the only one that shows the button labelled with to_pay in the view
            // holder.
            if (orderVO.orderStatus == 10) {
                mHolder.rewardView.setVisibility(View.VISIBLE);
            } else {
                mHolder.rewardView.setVisibility(View.GONE);
            }
            // Copied into a final local so the anonymous click listener can capture it.
            boolean finalIsOfficialGoods = isOfficialGoods;
            mHolder.contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系卖家
                    if (finalIsOfficialGoods) {
                        MallActions.openStoreService(getActivity());
                    } else {
                        // Non-official orders open a chat with the seller, passing the seller's
                        // id, name, avatar and this group.
                        MallActions.startUserChat(getActivity(), orderVO.sellerUserId, orderVO.sellerNickname, orderVO.sellerSmallAvatarUrl, groupId);
                    }
                }
            });
            mHolder.rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("orderNo", orderVO.orderNo);
                    intent.putExtra("isSeller", false);
                    // orderType is used as the request code; a byte value fits the range fragments
                    // allow for request codes.
                    startActivityForResult(intent, orderType);
                }
            });
            // Tapping the whole row opens the same detail screen as the pay button.
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("orderNo", orderVO.orderNo);
                    intent.putExtra("isSeller", false);
                    startActivityForResult(intent, orderType);
                }
            });
            mHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. deleteOrder resolves it to an
                    // OrderVO at once and removes that object later, not the index.
                    deleteOrder(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList == null ? 0 : orderList.size();
        }
    }

    /**
     * Looks up the row's child views once per holder. Texts that are the same for every row are
     * set here instead of on each bind.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView, goodsImageView;
        TextView nickView, statusView, descView, payDescView, priceView, contactView, rewardView, refundView, deleteView;
        TextView officialLabelView, commissionDescView, commissionView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_icon);
            nickView = itemView.findViewById(R.id.tv_nick);
            statusView = itemView.findViewById(R.id.tv_status);
            goodsImageView = itemView.findViewById(R.id.iv_goods);
            descView = itemView.findViewById(R.id.tv_des);
            payDescView = itemView.findViewById(R.id.tv_pay_des);
            priceView = itemView.findViewById(R.id.tv_price);
            contactView = itemView.findViewById(R.id.tv_contact);
            rewardView = itemView.findViewById(R.id.tv_reward);
            refundView = itemView.findViewById(R.id.tv_refund);
            deleteView = itemView.findViewById(R.id.tv_delete);
            officialLabelView = itemView.findViewById(R.id.tv_label_official);
            commissionDescView = itemView.findViewById(R.id.tv_commission_des);
            commissionView = itemView.findViewById(R.id.tv_commission);

            contactView.setText(getString(R.string.contact_seller));
            // The refund button is hidden for every buyer row.
            refundView.setVisibility(View.GONE);
            rewardView.setText(getString(R.string.to_pay));
        }
    }

    /**
     * Asks for confirmation, then deletes on the server. The entry is removed by object after
     * success, so rows that shift during the request do not remove the wrong one.
     */
    private void deleteOrder(final int index) {
        final XLXmallNetworkResponse.OrderVO orderVO = orderList.get(index);
        showDialog("", "删除此订单？", getString(R.string.OK), getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                dismissDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                // The loading dialog stays up until the delete callback hides it, whether it
                // succeeds or fails.
                showLoadingProgressDialog("");
                MallActions.deleteBuyerOrder(groupId, orderVO.orderNo, new XLXmallNetworkCallback() {
                    @Override
                    public void onResponse(XLXmallNetworkResponse response) {
                        hideLoadingProgressDialog();
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            orderList.remove(orderVO);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), getString(R.string.already_delete), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    /**
     * Runs on the main thread so it can change orderList and notify the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processEvent(XmallEvent xmallEvent) {
        // The event data is cast to a String order number; any other payload type throws
        // ClassCastException.
        String orderNo = (String) xmallEvent.getData();
        // For a cancelled order: orderType 10 drops the row, 0 marks it in place as status 40, and
        // 40 reloads from page 1. Any other orderType ignores the event.
        if (xmallEvent.getType() == XmallEvent.ORDER_CANCELLED) {
            if (orderType == 10) {
                XLXmallNetworkResponse.OrderVO orderVO = findOrder(orderNo);
                if (orderVO != null) {
                    orderList.remove(orderVO);
                    adapter.notifyDataSetChanged();
                }
            } else if(orderType == 0){
                XLXmallNetworkResponse.OrderVO orderVO = findOrder(orderNo);
                if (orderVO != null) {
                    orderVO.orderStatus = 40;
                    orderVO.orderStatusStr = "订单已取消";
                    adapter.notifyDataSetChanged();
                }
            }else if(orderType == 40){
                pageNo = 1;
                hasMore = true;
                loadOrders();
            }
        } else if (xmallEvent.getType() == XmallEvent.ORDER_PAID) {
            if (orderType == 10) {
                XLXmallNetworkResponse.OrderVO orderVO = findOrder(orderNo);
                if (orderVO != null) {
                    orderList.remove(orderVO);
                    adapter.notifyDataSetChanged();
                }
            } else if(orderType == 0){
                pageNo = 1;
                hasMore = true;
                loadOrders();
            }
        }
    }

    /**
     * Linear search that returns the first order whose orderNo equals the given one, or null if
     * none does. Each stored orderNo must be non-null.
     */
    private XLXmallNetworkResponse.OrderVO findOrder(String orderNo) {
        for (XLXmallNetworkResponse.OrderVO orderVO : orderList) {
            if (orderVO.orderNo.equals(orderNo)) {
                return orderVO;
            }
        }
        return null;
    }
}
