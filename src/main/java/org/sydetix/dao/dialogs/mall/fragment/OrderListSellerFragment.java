/*
 * Shows one group's seller-side mall orders as a paged list that grows as the user scrolls down.
 * initData reads the group id and order type from the arguments, sets up the RecyclerView and
 * requests page one. Each successful reply is appended to the shared orders list, which the
 * adapter renders directly. The scroll listener asks for the next page when scrolling stops at the
 * last row, gated by the hasMore and isLoading flags that loadOrders maintains. Row buttons open a
 * buyer chat, a reward screen (request code 1, answered in onActivityResult), a delete
 * confirmation or the order detail screen.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.app.Activity;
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

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.OrderDetailActivity;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class OrderListSellerFragment extends BaseFragment {
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Each loaded page is appended here and successful deletes remove from it; the adapter, the
     * empty label and the end-of-list check all read its size.
     */
    private List<XLXmallNetworkResponse.OrderVO> orders = new ArrayList<>();
    private SellerOrderAdapter adapter;
    /**
     * Read from the "groupId" argument (0 when absent) and sent with the list, delete, chat,
     * reward and detail requests.
     */
    private long groupId;
    /**
     * Read from the "orderType" argument (0 when absent) and passed unchanged to every page
     * request.
     */
    private byte orderType;
    /**
     * Next page to request, starting at 1 and advanced only after a page that returned at least
     * one order.
     */
    private int pageNo = 1;
    /**
     * Cleared once a page comes back empty or with fewer than 20 orders, after which the scroll
     * listener stops requesting.
     */
    private boolean hasMore = true;
    /**
     * True while a page request is outstanding.
     */
    private boolean isLoading;

    /**
     * Kept as a field so the scroll listener can ask it for the last visible position.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.layout_recycleview, container, false);
        // Fills listView, tvEmpty and progressBar, which setupRecyclerView and loadOrders use.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // The fragment must be created with an arguments bundle; getArguments() is dereferenced
        // without a check.
        groupId = this.getArguments().getLong("groupId", 0);
        orderType = this.getArguments().getByte("orderType", (byte) 0);
        setupRecyclerView();
        loadOrders();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        // Spaces rows using 15dp converted to pixels for the device density.
        listView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(getActivity(), 15.0F), 0, 0));
        adapter = new SellerOrderAdapter();
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new OrderScrollListener());
    }

    /**
     * Requests page pageNo with a page size of 20 and appends the result. isLoading is set before
     * the call so the scroll listener cannot start a second request for the same page, and the
     * callback clears it whatever the outcome.
     */
    private void loadOrders() {
        LogUtils.log("rd96", "拉取订单列表数据   pageNo:::" + pageNo + "   orderType:::" + orderType);
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Hidden while the request runs; the callback decides again from the list size.
        tvEmpty.setVisibility(View.GONE);
        MallActions.getSellerOrderList(groupId, orderType, pageNo, 20, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLXmallNetworkResponse.GetMyOrderListBySellerResp resp = (XLXmallNetworkResponse.GetMyOrderListBySellerResp) response;
                    if (resp.orderList != null && resp.orderList.size() > 0) {
                        // A short page means nothing follows it. For example, 20 orders on page 1
                        // keep hasMore true and move to page 2, while 7 orders on page 2 are
                        // appended, move pageNo to 3 and stop further loads.
                        if (resp.orderList.size() < 20) {
                            hasMore = false;
                        }
                        pageNo++;
                        orders.addAll(resp.orderList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or null list ends paging without advancing pageNo.
                        hasMore = false;
                    }
                } else {
                    // On error hasMore and pageNo are left as they were, so the next scroll to the
                    // bottom asks for the same page again.
                    Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
                // The empty label shows only when no orders are held at all, so a failed later
                // page keeps the existing rows visible.
                tvEmpty.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 删除订单提醒框
     */
    private void confirmDeleteOrder(final int index) {
        // Asks for confirmation before deleting the order at index; Cancel only closes the dialog.
        this.showDialog("", "删除此订单？",
                getString(R.string.OK), getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                }
                , new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        showLoadingProgressDialog("");
                        // The order is looked up when OK is pressed and kept as an object, so the
                        // removal after the reply targets that order rather than whatever sits at
                        // index by then.
                        final XLXmallNetworkResponse.OrderVO orderVO = orders.get(index);
                        MallActions.deleteSellerOrder(groupId, orderVO.orderNo, new XLXmallNetworkCallback() {
                            @Override
                            public void onResponse(XLXmallNetworkResponse response) {
                                // The loading dialog is hidden whether the reply succeeds or
                                // fails; the list changes only on success.
                                hideLoadingProgressDialog();
                                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                    orders.remove(orderVO);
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
     * Renders rows straight from the orders list. Each bind reattaches every click listener, so a
     * recycled holder acts on the order it now shows.
     */
    private class SellerOrderAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_store_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final OrderViewHolder mHolder = (OrderViewHolder) holder;
            final XLXmallNetworkResponse.OrderVO orderVO = orders.get(position);

            ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(orderVO.buyerSmallAvatarUrl, true),
                    mHolder.iconView, R.drawable.default_user_icon);
            mHolder.nickView.setText(orderVO.buyerNickname);
            mHolder.statusView.setText(orderVO.orderStatusStr);
            // Only the first item of the order drives the goods image, the name and the commission
            // area.
            if (orderVO.orderItemDetailList != null && orderVO.orderItemDetailList.size() > 0) {
                XLXmallNetworkResponse.OrderItemDetailVO itemDetailVO = orderVO.orderItemDetailList.get(0);
                ImageLoader.getInstance().display(getActivity(), itemDetailVO.goodsSmallPhotoUrl, mHolder.goodsImageView, 0);
                mHolder.desView.setText(itemDetailVO.goodsName);
                // Type 1 items show the official label and a cash commission in RMB. Any other
                // type shows the gold-bean count in the label and blanks the amount.
                if (itemDetailVO.type == 1) {
                    mHolder.officialLabelView.setVisibility(View.VISIBLE);
                    mHolder.commissionDesView.setText("佣金:");
                    mHolder.commissionView.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderVO.totalCommission));
                } else {
                    mHolder.officialLabelView.setVisibility(View.GONE);
                    mHolder.commissionDesView.setText(getString(R.string.return_xx_gold_bean, "" + orderVO.totalGoldenbeanNum));
                    mHolder.commissionView.setText("");
                }
            }
            mHolder.payDesView.setText(getString(R.string.orderlist_goods_num, "" + orderVO.totalGoodsNum));
            mHolder.priceView.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderVO.payAmount));

            // Opens a chat with the buyer, passing the group so the chat is tied to it.
            mHolder.contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallActions.startUserChat(getActivity(), orderVO.buyerUserId, orderVO.buyerNickname, orderVO.buyerSmallAvatarUrl, groupId);
                }
            });

            mHolder.rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reward screen is opened by class name through AppIntent with request
                    // code 1, which onActivityResult matches to show the sent message.
                    Intent intent = new AppIntent("org.sydetix.dao.goldbean.reward.RewardSendActivity");
                    intent.putExtra("dialogId", groupId);
                    intent.putExtra("uid", orderVO.buyerUserId);
                    intent.putExtra("nickName", orderVO.buyerNickname);
                    startActivityForResult(intent, 1);
                }
            });

            mHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bound position; confirmDeleteOrder reads the order at that index
                    // when OK is pressed.
                    confirmDeleteOrder(position);
                }
            });

            mHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //跳转详情
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // The detail screen is opened in seller mode and keyed by group id and order
                    // number.
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("orderNo", orderVO.orderNo);
                    intent.putExtra("isSeller", true);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders == null ? 0 : orders.size();
        }
    }

    /**
     * Holds the row's subviews, looked up once from item_store_order, so binding does not repeat
     * findViewById.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nickView;
        TextView statusView;
        ImageView goodsImageView;
        TextView desView;
        TextView payDesView;
        TextView priceView;
        TextView contactView;
        TextView rewardView;
        TextView refundView;
        TextView deleteView;
        TextView officialLabelView;
        TextView commissionDesView;
        TextView commissionView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nickView = itemView.findViewById(R.id.tv_nick);
            statusView = itemView.findViewById(R.id.tv_status);
            goodsImageView = itemView.findViewById(R.id.iv_goods);
            desView = itemView.findViewById(R.id.tv_des);
            payDesView = itemView.findViewById(R.id.tv_pay_des);
            priceView = itemView.findViewById(R.id.tv_price);
            contactView = itemView.findViewById(R.id.tv_contact);
            rewardView = itemView.findViewById(R.id.tv_reward);
            refundView = itemView.findViewById(R.id.tv_refund);
            deleteView = itemView.findViewById(R.id.tv_delete);
            officialLabelView = itemView.findViewById(R.id.tv_label_official);
            commissionDesView = itemView.findViewById(R.id.tv_commission_des);
            commissionView = itemView.findViewById(R.id.tv_commission);
        }
    }

    /**
     * Loads the next page when a downward scroll comes to rest with the last row visible.
     */
    private class OrderScrollListener extends RecyclerView.OnScrollListener {
        private boolean isScrollingDown;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Remembers the direction of the latest scroll step; a positive dy means the list
            // moved toward later rows.
            isScrollingDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrollingDown) {
                    int position = layoutManager.findLastVisibleItemPosition();
                    // position >= size - 1 means the last loaded row is on screen. For example,
                    // with 20 orders a last visible index of 19 triggers page 2, unless a request
                    // is running or paging has ended.
                    if (position >= orders.size() - 1 && hasMore && !isLoading) {
                        loadOrders();
                    }
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 1, the reward screen, produces feedback; the toast
        // uses the application instance as its context.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        Toast.makeText(SGApplication.getInstance(), getString(R.string.reward_been_send), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
