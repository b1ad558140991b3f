/*
 * Shows a confirmation screen for buying one goods item and then runs the order and payment flow.
 * onCreate reads the goods and group id from the Intent and fills the screen: the saved address,
 * the price lines, the seller's avatar and name, and the payment channels fetched from the mall
 * server. The quantity field drives every total through readAmount. The submit button leads to
 * submitOrder, which creates an order. showPayDialog then collects the pay password and pays that
 * order, and handlePayError or openOrderDetail decides where the user goes next. addressId,
 * channelType and selectedAddress are shared between the click handlers, the address picker result
 * and the network callbacks.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.mall.model.MallAddress;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

/**
 * Each network callback below reads or writes these fields, so their values at submit time come
 * from whatever the user last picked on screen.
 */
public class OrderConfirmActivity extends BaseActivity {
    /**
     * Comes from the "data" extra and is dereferenced without a null check in fillOrderViews,
     * submitOrder and showPayDialog, so callers must always supply it.
     */
    private XLXmallNetworkResponse.GoodsDetail goods;
    /**
     * Defaults to 0 when the extra is missing; it is sent with the order and forwarded to the
     * order detail screen.
     */
    private long groupId;
    /**
     * 0 means no address is known yet, and submitOrder refuses to send an order while it stays 0.
     */
    private long addressId;
    /**
     * Starts as the first channel the server lists and is then overwritten by the change and card
     * rows; it is the value sent in SubmitOrderReq.
     */
    private byte channelType;
    /**
     * Set only by the address picker result; it is written to preferences after a successful
     * payment.
     */
    private XLXmallNetworkResponse.AddressVO selectedAddress;
    /**
     * Parsed from the saved preference; when saving a newly picked address it is reused as the
     * holder, or created if absent.
     */
    private MallAddress address;
    /**
     * Kept as a field so handlePayError can show the same dialog again after a wrong password.
     */
    private PayPasswordDialog payDialog;

    @BindView(R.id.layout_order_con_address_add)
    RelativeLayout mLayoutNoAddress;
    @BindView(R.id.layout_order_con_address_edit)
    RelativeLayout mLayoutAddress;
    @BindView(R.id.tv_order_con_address_name)
    TextView mAddressName;
    @BindView(R.id.tv_order_con_phone)
    TextView mAddressPhone;
    @BindView(R.id.tv_order_con_address)
    TextView mAddress;

    @BindView(R.id.img_order_con_user_header)
    ImageView mHeader;
    @BindView(R.id.tv_order_con_user_nick)
    TextView mNickName;
    @BindView(R.id.img_order_con_goods_icon)
    ImageView mGoodsIcon;
    @BindView(R.id.tv_order_con_goods_title)
    TextView mGoodsTitle;
    @BindView(R.id.tv_order_con_goods_price)
    TextView mGoodsPrice;
    @BindView(R.id.img_order_con_off)
    ImageView mIconOff;
    @BindView(R.id.tv_order_con_goods_num)
    TextView mGoodsNum;
    @BindView(R.id.et_order_con_amount)
    EditText mEtAmount;

    @BindView(R.id.tv_order_con_total_price)
    TextView mTotalPrice;
    @BindView(R.id.tv_order_con_total)
    TextView mTotal;

    @BindView(R.id.layout_order_con_change)
    RelativeLayout mLayoutChange;
    @BindView(R.id.tv_order_con_pay_change_name)
    TextView mChangeName;
    @BindView(R.id.img_order_con_pay_change_choose)
    ImageView mChangeChoose;
    @BindView(R.id.view_order_con_divider)
    View mDivider;
    @BindView(R.id.layout_order_con_card)
    RelativeLayout mLayoutCard;
    @BindView(R.id.tv_order_con_pay_card_name)
    TextView mCardName;
    @BindView(R.id.img_order_con_pay_card_choose)
    ImageView mCardChoose;

    @BindView(R.id.tv_order_con_beans_title)
    TextView mBeansTitle;
    @BindView(R.id.tv_order_con_beans)
    TextView mBeans;
    @BindView(R.id.layout_order_con_beans)
    RelativeLayout mLayoutBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_order_confirm);
        initHeader("确认下单", true);
        // Must run after setContentView and before fillOrderViews, because the view fields stay
        // null until bound.
        ButterKnife.bind(this);
        goods = (XLXmallNetworkResponse.GoodsDetail) getIntent().getSerializableExtra("data");
        groupId = getIntent().getLongExtra("groupId", 0);

        fillOrderViews();
    }

    /**
     * Fills every view from the stored address and the goods, then asks the server which payment
     * channels are open and may close the screen from that callback.
     */
    private void fillOrderViews() {
        // The "mallAddress" preference holds the JSON that showPayDialog saves after a successful
        // payment.
        String strAdd = SharedPrefs.getString(this, "mallAddress", "");

        if (TextUtils.isEmpty(strAdd)) {
            mLayoutAddress.setVisibility(View.GONE);
            mLayoutNoAddress.setVisibility(View.VISIBLE);
        } else {
            // If parsing yields null, neither address layout changes and addressId stays 0, so the
            // user must still pick an address before submitting.
            address = JSON.parseObject(strAdd, MallAddress.class);
            if (address != null) {
                addressId = address.getAddressId();

                mAddressName.setText(address.getRealName());
                mAddressPhone.setText(address.getMobile());
                mAddress.setText(address.getProvince());
                mAddress.append(" " + address.getCity());
                mAddress.append(" " + address.getArea());
                mAddress.append(" " + address.getDetailedAddress());
            }
        }

        ImageLoader.getInstance().display(this, goods.goodsSmallPhotoUrl, mGoodsIcon, 0);
        mGoodsTitle.setText(goods.goodsName);
        mGoodsPrice.setText("￥" + LocaleController.formatAmount(goods.price));

        // The official badge is shown only for official goods.
        if (!goods.officialFlag) {
            mIconOff.setVisibility(View.GONE);
        }

        // Both totals start at one unit's price, which matches readAmount treating an empty
        // quantity field as 1.
        mTotalPrice.setText("￥" + LocaleController.formatAmount(goods.price));
        mTotal.setText("￥" + LocaleController.formatAmount(goods.price));

        String memberSmallPhotoUrl = "";
        String memberName = "";
        // Official goods hide the beans row and show the store service avatar and nickname from
        // preferences; other goods show the bean reward and the group owner.
        if (goods.officialFlag) {
            mLayoutBeans.setVisibility(View.GONE);
            memberSmallPhotoUrl = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_AVATAR", "");
            memberName = SharedPrefs.getString(SGApplication.appContext, "KEY_STORE_SERVICE_NICK", "");
        } else {
            mBeansTitle.setText(getString(R.string.reward_beans));
            mBeans.setText(String.valueOf(goods.goldenbeanNum));

            // Goods sold inside a group show the group owner as the seller
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            // If the owner is missing from memberMap, the name and avatar stay empty strings and
            // the default user icon is passed to the loader.
            GroupMember owner = groupInfo.memberMap.get(groupInfo.ownerId);
            if (owner != null) {
                memberName = owner.memberName;
                memberSmallPhotoUrl = owner.memberSmallAvatarUrl;
            }
        }
        AvatarLoader.loadAvatar(mHeader, memberSmallPhotoUrl, R.drawable.default_user_icon);
        mNickName.setText(memberName);

        // The channel list arrives asynchronously, so channelType holds its default of 0 until
        // this callback runs.
        XLXmallNetworkRequest.GetChannelTypeListReq req = new XLXmallNetworkRequest.GetChannelTypeListReq();
        XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLXmallNetworkResponse.GetChannelTypeListResp resp = (XLXmallNetworkResponse.GetChannelTypeListResp) response;
                    if (!resp.channelTypeList.isEmpty()) {
                        // Channel type 1 is the change balance, 2 is the card
                        if (resp.channelTypeList.size() == 1 && resp.channelTypeList.get(0).channelType == 1) {
                            mLayoutChange.setVisibility(View.VISIBLE);
                        }

                        // With two channels both rows appear and the card tick is hidden, so the
                        // change row reads as the current choice.
                        if (resp.channelTypeList.size() == 2) {
                            mLayoutChange.setVisibility(View.VISIBLE);
                            mLayoutCard.setVisibility(View.VISIBLE);
                            mDivider.setVisibility(View.VISIBLE);
                            mCardChoose.setVisibility(View.GONE);
                        }

                        // The first entry becomes the default; for a list of types [1, 2]
                        // channelType becomes 1, matching the change row being shown as chosen.
                        channelType = resp.channelTypeList.get(0).channelType;
                    } else {
                        // An empty list means no payment is possible, so the screen closes.
                        Toast.makeText(OrderConfirmActivity.this, "支付已关闭", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // Any non-success code shows the server's message and closes the screen, as
                    // there is no channel to pay with.
                    Toast.makeText(OrderConfirmActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @OnClick({R.id.layout_order_con_address_add, R.id.layout_order_con_address_edit, R.id.img_order_con_minus, R.id.img_order_con_add, R.id.layout_order_con_change
            , R.id.layout_order_con_card, R.id.tv_order_con_btn})
    public void onClick(View view) {
        // All seven clickable views share this handler.
        switch (view.getId()) {
            case R.id.layout_order_con_address_add:
                // Both address rows open the same picker with request code 10091, which
                // onActivityResult matches.
                startActivityForResult(new Intent(this, OrderAddressActivity.class), 10091);
                break;
            case R.id.layout_order_con_address_edit:
                startActivityForResult(new Intent(this, OrderAddressActivity.class), 10091);
                break;
            case R.id.img_order_con_minus:
                int amountMinus = readAmount();
                // The quantity never drops below 1. With the field at "3", the new quantity is 2,
                // the label reads "x2" and both totals become price times 2.
                if (1 != amountMinus) {
                    --amountMinus;
                    mEtAmount.setText(String.valueOf(amountMinus));
                    mGoodsNum.setText("x" + amountMinus);
                    long priceTotalMinus = goods.price * amountMinus;
                    mTotalPrice.setText("￥" + LocaleController.formatAmount(priceTotalMinus));
                    mTotal.setText("￥" + LocaleController.formatAmount(priceTotalMinus));

                    // Beans are recomputed only for non-official goods, because the beans row is
                    // hidden for official ones.
                    if (!goods.officialFlag) {
                        long beansCount = goods.goldenbeanNum * amountMinus;
                        mBeans.setText(String.valueOf(beansCount));
                    }
                }
                break;
            case R.id.img_order_con_add:
                int amountAdd = readAmount();
                // Mirrors the minus branch without a lower-bound check; with the field empty,
                // readAmount gives 1, so the new quantity is 2.
                ++amountAdd;
                mEtAmount.setText(String.valueOf(amountAdd));
                mGoodsNum.setText("x" + amountAdd);
                long priceTotalAdd = goods.price * amountAdd;
                mTotalPrice.setText("￥" + LocaleController.formatAmount(priceTotalAdd));
                mTotal.setText("￥" + LocaleController.formatAmount(priceTotalAdd));

                if (!goods.officialFlag) {
                    long beansCount = goods.goldenbeanNum * amountAdd;
                    mBeans.setText(String.valueOf(beansCount));
                }
                break;
            case R.id.layout_order_con_change:
                // Picking a channel row sets channelType and swaps the tick marks so exactly one
                // row shows as chosen.
                channelType = 1;
                mCardChoose.setVisibility(View.GONE);
                mChangeChoose.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_order_con_card:
                channelType = 2;
                mCardChoose.setVisibility(View.VISIBLE);
                mChangeChoose.setVisibility(View.GONE);
                break;
            case R.id.tv_order_con_btn:
                // submitOrder is handed to WalletPaymentApi.checkPayPasswordThenRun as the
                // Runnable, so whether an order is sent depends on that pay-password check.
                WalletPaymentApi.checkPayPasswordThenRun(this, getString(R.string.NeedToSetPayPassword), true, new Runnable() {
                    @Override
                    public void run() {
                        submitOrder();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void submitOrder() {
        // addressId is 0 when neither the saved preference nor the picker supplied an address.
        if (0 == addressId) {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }

        XLXmallNetworkRequest.SubmitOrderReq req = new XLXmallNetworkRequest.SubmitOrderReq();
        req.addressId = addressId;
        req.groupId = groupId;
        req.channelType = channelType;

        // The total is recomputed from the quantity field rather than read from the total label;
        // for a price of 1500 and quantity 2, totalAmount is 3000.
        int amount = readAmount();
        long priceTotal = goods.price * amount;
        req.totalAmount = priceTotal;

        // An order always carries exactly one item: this goods with the current quantity.
        List<XLXmallNetworkRequest.OrderItemVO> orderItemList = new ArrayList<>();
        XLXmallNetworkRequest.OrderItemVO orderItemVO = new XLXmallNetworkRequest.OrderItemVO();
        orderItemVO.goodsId = goods.goodsId;
        orderItemVO.goodsNum = amount;
        orderItemList.add(orderItemVO);
        req.orderItemList = orderItemList;

        showLoading("下单中...");
        // hideLoading runs first in the callback so the loading indicator is cleared on every
        // response.
        XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLXmallNetworkResponse.SubmitOrderResp resp = (XLXmallNetworkResponse.SubmitOrderResp) response;
                    // A success code with an empty order number is still treated as a failure, and
                    // no pay dialog opens.
                    if (!TextUtils.isEmpty(resp.orderNo)) {
                        showPayDialog(resp.orderNo);
                    } else {
                        Toast.makeText(OrderConfirmActivity.this, "服务器返回错误,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OrderConfirmActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates the payment for an order number that already exists on the server, so every exit
     * path leads to the order detail screen for that number.
     */
    private void showPayDialog(final String orderNo) {
        int amount = readAmount();
        // The amount shown and sent is taken from the quantity field at the moment the dialog
        // opens.
        final long total = goods.price * amount;
        payDialog = new PayPasswordDialog(OrderConfirmActivity.this);
        payDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
            @Override
            public void onForgetPassword() {
            }

            @Override
            public void onPasswordComplete(String pwd) {
                dismissConfirmDialog();
                showLoading("提交中...");

                RedPacketNetworkRequest.PayXmallOrderReq req = new RedPacketNetworkRequest.PayXmallOrderReq();
                req.orderNo = orderNo;
                // The password is passed through CryptoUtils.encrypt before it is placed in the
                // request.
                req.payPasswd = CryptoUtils.encrypt(pwd);
                req.orderAmount = total;
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoading();
                        // A null response opens the order detail without the success view instead
                        // of assuming the payment failed.
                        if (response == null) {
                            openOrderDetail(orderNo, false);
                        } else {
                            if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                // Remember the address chosen for this order for the next one
                                if (selectedAddress != null) {
                                    if (address == null) {
                                        address = new MallAddress();
                                    }
                                    address.setAddressId(selectedAddress.addressId);
                                    address.setRealName(selectedAddress.realName);
                                    address.setMobile(selectedAddress.mobile);
                                    address.setProvince(selectedAddress.province);
                                    address.setCity(selectedAddress.city);
                                    address.setArea(selectedAddress.area);
                                    address.setDetailedAddress(selectedAddress.detailedAddress);

                                    String strAdd = JSON.toJSONString(address);
                                    SharedPrefs.putString(OrderConfirmActivity.this, "mallAddress", strAdd);
                                }
                                openOrderDetail(orderNo, true);
                            } else {
                                handlePayError(response, orderNo);
                            }
                        }
                    }
                });
            }
        });
        // Closing the dialog without paying still leaves this screen and opens the order detail
        // without the success view.
        payDialog.setDismissCallback(new PayPasswordDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                openOrderDetail(orderNo, false);
            }
        });
        payDialog.show();
        // The title and price are set after show().
        payDialog.showTitleAndPrice("商品支付", LocaleController.formatAmount(total));
    }

    /**
     * Chooses the next step after a failed payment: retry the password, go to the lock screen, or
     * open the order detail.
     */
    private void handlePayError(RedPacketNetworkResponse response, String orderNo) {
        if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
            RedPacketNetworkResponse.PayXmallOrderResp resp = (RedPacketNetworkResponse.PayXmallOrderResp) response;
            // If tries remain, the same dialog is shown again together with the remaining count.
            if (resp.leftPasswdTryTimes > 0) {
                if (payDialog != null) {
                    payDialog.show();
                    payDialog.handleVerifyResult(false, new int[]{resp.leftPasswdTryTimes});
                }
            } else {
                // With no tries left, the lock screen is opened with the formatted unlock time and
                // this screen closes.
                Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(resp.unlockTime));
                startActivity(intent);
                finish();
            }
        } else {
            // Any other error shows the server message and goes to the order detail without the
            // success view.
            Toast.makeText(OrderConfirmActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
            openOrderDetail(orderNo, false);
        }
    }

    /**
     * isShowSuccessUi selects which fragment OrderDetailActivity shows; this screen then finishes,
     * so back navigation does not return to it.
     */
    private void openOrderDetail(String orderNo, boolean isShowSuccessUi) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isSeller", false);
        intent.putExtra("isShowSuccessUi", isShowSuccessUi);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the quantity field, treating empty text as the minimum quantity of 1.
     */
    private int readAmount() {
        String text = mEtAmount.getText().toString();
        // Non-empty text is parsed with Integer.parseInt.
        return TextUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OrderAddressActivity answers with result code 10092 when an address was picked
        if (requestCode == 10091 && resultCode == 10092) {
            mLayoutAddress.setVisibility(View.VISIBLE);
            mLayoutNoAddress.setVisibility(View.GONE);

            // addressId is taken from the picked address, and selectedAddress is kept so it can be
            // saved after a successful payment.
            selectedAddress = (XLXmallNetworkResponse.AddressVO) data.getSerializableExtra("address");
            addressId = selectedAddress.addressId;

            mAddressName.setText(selectedAddress.realName);
            mAddressPhone.setText(selectedAddress.mobile);
            mAddress.setText(selectedAddress.province);
            mAddress.append(" " + selectedAddress.city);
            mAddress.append(" " + selectedAddress.area);
            mAddress.append(" " + selectedAddress.detailedAddress);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button asks for confirmation before leaving; the superclass result is
                // returned in every case.
                showConfirmDialog("提示", "确定退出下单吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();
                        OrderConfirmActivity.this.finish();
                    }
                });
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super.onKeyUp is not called, so the Activity's default back handling on key up does not
        // run here; leaving goes through the dialog's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showConfirmDialog("提示", "确定退出下单吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissConfirmDialog();
                    finish();
                }
            });
        }

        return false;
    }
}
