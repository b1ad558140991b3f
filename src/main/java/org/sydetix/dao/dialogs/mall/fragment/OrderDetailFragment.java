/*
 * Shows one mall order to either its buyer or its seller, and lets the buyer contact the other
 * side, cancel the order or pay for it. initData reads groupId, orderNo and isSeller from the
 * fragment arguments and calls loadOrderDetail. That method's callback stores the server response
 * in orderDetail and fills the views bound by ButterKnife. The click handler and the pay dialog
 * read orderDetail afterwards, so they depend on a successful load having happened first. Cancel
 * and pay results are posted on EventBus as ActionEvent objects carrying the order number, and
 * then the host activity finishes.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.OrderDetailActivity;
import org.sydetix.dao.dialogs.mall.model.ActionEvent;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseFragment {
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_order_status_des)
    TextView tvStatusDes;
    @BindView(R.id.tv_consignee)
    TextView tvConsignee;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_goods_label)
    TextView tvGoodsLabel;
    @BindView(R.id.tv_shop_price)
    TextView tvShopPrice;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_orderNum)
    TextView tvOrderNo;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_settle_time)
    TextView tvSettleTime;
    @BindView(R.id.lv_one)
    RelativeLayout lvOne;
    @BindView(R.id.tv_return_num)
    TextView tvReturnNum;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.lv_order)
    LinearLayout lvOrder;

    /**
     * Order number taken from the arguments ("" when absent); it is used for the load, the cancel
     * and the pay request.
     */
    private String orderNo;
    /**
     * Group id taken from the arguments (0 when absent); it is passed on to chat starts and to the
     * cancel request.
     */
    private long groupId;
    /**
     * Created on the first showPayDialog call and reused after that; payOrder reopens it when the
     * password is wrong.
     */
    private PayPasswordDialog payDialog;
    /**
     * Stays null until the first successful load; onClick and showPayDialog read it afterwards.
     */
    private XLXmallNetworkResponse.ShowOrderResp orderDetail;
    /**
     * Chooses whose profile is shown and where "contact" leads; false (buyer view) when the
     * argument is missing.
     */
    private boolean isSeller;

    @Override
    public View initView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);

        setHideHeaderView(true);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Uses getArguments() without a null check, so the fragment must be created with an arguments
     * bundle. Missing keys fall back to 0, "" and false.
     */
    @Override
    public void initData() {
        setupHeaderView("订单详情");

        Bundle bundle = getArguments();
        groupId = bundle.getLong("groupId", 0);
        orderNo = bundle.getString("orderNo", "");
        isSeller = bundle.getBoolean("isSeller", false);
        loadOrderDetail();
    }

    /**
     * The home button finishes the host activity. Every item, home included, still goes on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the order by orderNo behind a progress dialog that is hidden first in both branches.
     * On an error code only a toast with the server message appears, and the views keep their
     * layout defaults.
     */
    private void loadOrderDetail() {
        showLoadingProgressDialog("");
        MallActions.showOrder(orderNo, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    orderDetail = (XLXmallNetworkResponse.ShowOrderResp) response;

                    // The bottom action bar lvOrder is made visible only for a buyer whose order
                    // has status 10. In every other case it keeps the visibility set in the
                    // layout.
                    if (orderDetail.orderStatus == 10 && !isSeller) {
                        lvOrder.setVisibility(View.VISIBLE);
                    }

                    tvStatusDes.setText(orderDetail.orderStatusStr);
                    ivStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(), MallActions.getOrderStatusIcon(orderDetail.orderStatus)));
                    tvConsignee.setText("收货人：" + orderDetail.realName + " " + orderDetail.mobile);
                    tvAddress.setText("收货地址：" + orderDetail.province + " " + orderDetail.city + " " + orderDetail.area + " " + orderDetail.detailedAddress);

                    // A seller sees the buyer's avatar and nickname, and a buyer sees the
                    // seller's. onClick uses the same isSeller split to pick the chat partner.
                    if (isSeller) {
                        ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(orderDetail.buyerSmallAvatarUrl, true), ivIcon, R.drawable.default_user_icon);
                        tvNick.setText(orderDetail.buyerNickname);
                        tvContact.setText("联系买家");
                    } else {
                        ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(orderDetail.sellSmallAvatarUrl, true), ivIcon, R.drawable.default_user_icon);
                        tvNick.setText(orderDetail.sellNickname);
                        tvContact.setText("联系卖家");
                    }

                    // Only the first entry of orderItemDetailList is displayed. If the list is
                    // null or empty, lvOne and its goods views are left as the layout sets them.
                    if (orderDetail.orderItemDetailList != null && orderDetail.orderItemDetailList.size() > 0) {
                        lvOne.setVisibility(View.VISIBLE);
                        XLXmallNetworkResponse.OrderItemDetailVO itemDetailVO = orderDetail.orderItemDetailList.get(0);
                        ImageLoader.getInstance().display(getActivity(), itemDetailVO.goodsSmallPhotoUrl, ivGoods, 0);
                        tvGoodsName.setText(itemDetailVO.goodsName);
                        // This row shows the item's own price, beside its count; tvShopPrice below
                        // shows the order total.
                        tvGoodsPrice.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(itemDetailVO.price));
                        tvGoodsNum.setText("×" + itemDetailVO.goodsNum);

                        // Type 1 shows the goods label and the order's total commission in the
                        // reward row. Any other type shows the golden-bean count there instead.
                        // For a buyer of a type-1 item, the profile set just above is replaced
                        // with the store-service nickname and avatar from SharedPrefs, which
                        // default to "". The commission row is then hidden. onClick later checks
                        // whether tvGoodsLabel is visible to decide where "contact" leads.
                        if (itemDetailVO.type == 1) {
                            tvGoodsLabel.setVisibility(View.VISIBLE);
                            tvReturn.setText("佣金");
                            tvReturnNum.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderDetail.totalCommission));

                            if (!isSeller) {
                                String nickName = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_NICK", "");
                                String avatar = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_AVATAR", "");
                                ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(avatar, true), ivIcon, R.drawable.default_user_icon);
                                tvNick.setText(nickName);
                                tvReturn.setVisibility(View.GONE);
                                tvReturnNum.setVisibility(View.GONE);
                            }
                        } else {
                            tvReturn.setText(getString(R.string.reward_beans));
                            tvReturnNum.setText(orderDetail.totalGoldenbeanNum + "");
                        }
                    }

                    // The order total and the paid amount are shown separately. Each is formatted
                    // by LocaleController.formatAmount and given the RMB prefix.
                    tvShopPrice.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderDetail.orderTotalAmount));
                    tvPayMoney.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderDetail.payAmount));
                    tvOrderNo.setText("订单编号：" + orderDetail.orderNo);
                    tvPayType.setText("支付方式：" + MallActions.getChannelTypeText(orderDetail.channelType));
                    // A zero timestamp is treated as "no time". The row is hidden instead of
                    // showing a formatted zero instant. The submit-time and settle-time rows below
                    // follow the same rule.
                    if (orderDetail.payTime != 0) {
                        tvPayTime.setText("支付时间：" + LocaleController.formatDateTime(orderDetail.payTime));
                    } else {
                        tvPayTime.setVisibility(View.GONE);
                    }

                    if (orderDetail.submitOrderTime != 0) {
                        tvOrderTime.setText("下单时间：" + LocaleController.formatDateTime(orderDetail.submitOrderTime));
                    } else {
                        tvOrderTime.setVisibility(View.GONE);
                    }


                    if (orderDetail.balanceTime != 0) {
                        tvSettleTime.setText("结算时间：" + LocaleController.formatDateTime(orderDetail.balanceTime));
                    } else {
                        tvSettleTime.setVisibility(View.GONE);
                    }
                } else {
                    // The server's error message is shown as it is; nothing on the screen changes.
                    Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One handler serves the four clickable views wired by the view binding. Each case is picked
     * by the clicked view's id.
     */
    @OnClick({R.id.tv_contact, R.id.tv_copy, R.id.tv_cancel_order, R.id.tv_order_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                // Contact does nothing until orderDetail has been loaded.
                if (orderDetail != null) {
                    if (isSeller) {
                        MallActions.startUserChat(getActivity(), orderDetail.buyerUserId, orderDetail.buyerNickname, orderDetail.buyerSmallAvatarUrl, groupId);
                    } else {
                        // tvGoodsLabel is visible only when the first item has type 1 (set in
                        // loadOrderDetail). In that case the buyer is sent to the store service
                        // instead of a chat with the seller.
                        if (tvGoodsLabel.getVisibility() == View.VISIBLE) {
                            MallActions.openStoreService(getActivity());
                        } else {
                            MallActions.startUserChat(getActivity(), orderDetail.sellUserId, orderDetail.sellNickname, orderDetail.sellSmallAvatarUrl, groupId);
                        }
                    }
                }
                break;
            case R.id.tv_copy:
                // Copies exactly what tvOrderNo displays, so after a load the clipboard text
                // includes the label prefix added in loadOrderDetail. If the text is empty after
                // trimming, a toast says no order number was found.
                String orderNum = tvOrderNo.getText().toString().trim();
                if (!TextUtils.isEmpty(orderNum)) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", orderNum);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(SGApplication.getInstance(), LocaleController.getString(R.string.AlreadyCopyOrderNum), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SGApplication.getInstance(), "抱歉，没有获得订单号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancel_order:
                // Dismissing with the cancel button only closes the dialog. Confirming closes it
                // and then sends the cancel request using the fragment's groupId and orderNo.
                showDialog("", "确定取消该订单？", "取消订单", "我再想想", new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                }, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        cancelOrder(groupId, orderNo);
                    }
                });
                break;
            case R.id.tv_order_pay:
                showPayDialog();
                break;
            default:
                break;
        }
    }

    /**
     * On success, the order number is posted on EventBus as ORDER_CANCELLED before finishing, so
     * subscribers learn of the change. On failure the screen stays open and shows the server
     * message.
     */
    private void cancelOrder(long groupId, final String orderNo) {
        showLoadingProgressDialog("");
        MallActions.cancelOrder(groupId, orderNo, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    EventBus.getDefault().post(new ActionEvent(ActionEvent.ORDER_CANCELLED, orderNo));
                    Toast.makeText(SGApplication.getInstance(), "订单已取消", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the order number, amount and entered password behind a progress dialog. A null
     * response shows NetworkBusy. On success, ORDER_PAID is posted, this screen finishes and a new
     * OrderDetailActivity opens for the same order. On failure the case is chosen by error code,
     * as below.
     */
    private void payOrder(final String orderNo, long payAmount, String payPwd) {
        showLoadingProgressDialog("");
        MallActions.payOrder(orderNo, payAmount, payPwd, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response == null) {
                    Toast.makeText(SGApplication.getInstance(), getString(R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cast happens before the error code is checked, so every non-null response
                // must be a PayXmallOrderResp.
                RedPacketNetworkResponse.PayXmallOrderResp resp = (RedPacketNetworkResponse.PayXmallOrderResp) response;
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    EventBus.getDefault().post(new ActionEvent(ActionEvent.ORDER_PAID, orderNo));
                    getActivity().finish();

                    // The new screen shows the same order in buyer mode (isSeller false) with
                    // isShowSuccessUi set. It reuses this fragment's groupId.
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("isSeller", false);
                    intent.putExtra("isShowSuccessUi", true);
                    startActivity(intent);
                } else {
                    // With a wrong password and tries left (for example 2), the dialog is shown
                    // again with that count and the entry is cleared so the user can retry. At 0
                    // tries only the server message is shown. Other errors use a long toast with
                    // the server message, or NetworkBusy when the message is empty.
                    if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
                        if (resp.leftPasswdTryTimes > 0) {
                            if (payDialog != null) {
                                payDialog.show();
                                payDialog.handleVerifyResult(false, new int[]{resp.leftPasswdTryTimes});
                                payDialog.clearPassword();
                            }
                        } else {
                            Toast.makeText(SGApplication.getInstance(), resp.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (TextUtils.isEmpty(resp.errorMessage)) {
                            Toast.makeText(SGApplication.getInstance(), getString(R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SGApplication.getInstance(), resp.errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the password dialog once. A completed password triggers payOrder with
     * orderDetail.payAmount read at that moment. The forget-password callback does nothing. Every
     * call shows the dialog and sets its title and the formatted amount, which reads orderDetail,
     * so a successful load must come first.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayPasswordDialog(getActivity());
            payDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onPasswordComplete(String password) {
                    payOrder(orderNo, orderDetail.payAmount, password);
                }

                @Override
                public void onForgetPassword() {

                }
            });
        }

        payDialog.show();
        payDialog.showTitleAndPrice(LocaleController.getString("goods_pay", R.string.goods_pay), LocaleController.formatAmount(orderDetail.payAmount));
    }
}
