/*
 * Shows one wallet transaction on a detail screen. onCreate either takes a ready AccountDetailVO
 * from the "result" extra or fetches it by "flowId" through WalletPaymentApi, and both paths end
 * in bindDetail. bindDetail first calls resolveDetailType, which maps the numeric detailType into
 * the shared fields income, flowKind, statusText, failed and typeLabel. It then turns those fields
 * into texts and colours. For types 19 and 20 a store link appears, and clickStore opens order
 * detail or order settlement from the transaction's extraInfo.
 */
package org.sydetix.dao.money.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;

import org.json.JSONObject;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.mall.OrderDetailActivity;
import org.sydetix.dao.dialogs.mall.OrderSettlementActivity;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class MoneyDetailInfoActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;

    @BindView(R.id.tv_money_detail_category)
    TextView mTvCategory;
    @BindView(R.id.tv_money_detail_price)
    TextView mTvPrice;
    @BindView(R.id.tv_money_detail_type)
    TextView mTvType;
    @BindView(R.id.tv_money_detail_time)
    TextView mTvTime;
    @BindView(R.id.tv_money_detail_idno)
    TextView mTvIdNo;
    @BindView(R.id.tv_money_detail_leftmoney)
    TextView mTvLeftMoney;
    @BindView(R.id.tv_money_detail_remark)
    TextView mTvRemark;
    @BindView(R.id.tv_money_detail_remark_suffix)
    TextView mTvRemarkSuffix;
    @BindView(R.id.tv_store)
    TextView tvStore;

    /**
     * Transaction being shown. It is null until the intent extra is cast or the network load
     * succeeds, which is why clickStore checks it.
     */
    private RedPacketNetworkResponse.AccountDetailVO detail;
    /**
     * Status suffix text, written only for types 9, 10, 11, 12 and 18. For every other type it
     * stays null, so the suffix view is never made visible.
     */
    private String statusText = null;
    /**
     * Set only for types 11, 12 and 18, so the status suffix takes the negative colour instead of
     * the processing colour.
     */
    private boolean failed = false;

    /**
     * Picks the price colour and whether the formatted amount keeps its first character.
     */
    private boolean income = false;
    // 1 = income, 2 = outgoing, 3 = refund
    private byte flowKind;
    /**
     * Remark text. It stays null when detailType matches no branch.
     */
    private String typeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        ButterKnife.bind(this);
        // A missing "result" extra gives null, and a missing "flowId" gives 0. Together they leave
        // nothing to show, so the screen closes before any view is filled.
        Serializable serializable = getIntent().getSerializableExtra("result");
        long id = getIntent().getLongExtra("flowId", 0);
        if (serializable == null && id <= 0) {
            finish();
            return;
        }
        initToolbar();
        // A passed object wins over the id, so no request is made when both are present.
        if (serializable != null) {
            detail = (RedPacketNetworkResponse.AccountDetailVO) serializable;
            bindDetail();
        } else {
            loadDetail(id);
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("Detail", R.string.Detail));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void loadDetail(long id) {
        showLoading();
        WalletPaymentApi.getAccountDetail(id, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                // A null response only shows a busy toast. The screen stays open with unfilled
                // views, and detail remains null.
                if (response == null) {
                    Toast.makeText(SGApplication.getInstance(), getString(R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                } else {
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        // On success the response is cast to GetAccountDetailResp, so this call
                        // must return that subclass or the cast throws.
                        RedPacketNetworkResponse.GetAccountDetailResp resp = (RedPacketNetworkResponse.GetAccountDetailResp) response;
                        detail = resp.detail;
                        bindDetail();
                    } else {
                        // Any other error code closes the screen. The server's message is then
                        // shown on the application context, which outlives this activity.
                        finish();
                        Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private void bindDetail() {
        // This call must run first, because every field read below is written by
        // resolveDetailType.
        resolveDetailType();
        // An unknown detailType leaves flowKind at 0, which matches no branch, so the type and
        // category texts are not set.
        if (1 == flowKind) {

            mTvType.setText(R.string.Income);
            mTvCategory.setText(R.string.IncomeMoney);

        } else if (2 == flowKind) {
            mTvType.setText(R.string.Outgoing);
            mTvCategory.setText(R.string.OutgoingMoney);
        } else if (3 == flowKind) {
            mTvType.setText(R.string.RefundMoney);
            // Refunds share the income category but get their own type label.
            mTvCategory.setText(R.string.IncomeMoney);
        }

        // Example: type 11 sets statusText to DepositFail and failed to true. The suffix then
        // shows that text in the negative colour, while the price uses the income colour.
        if (!TextUtils.isEmpty(statusText)) {
            if (failed) {
                mTvRemarkSuffix.setTextColor(getResources().getColor(R.color.textcolor_money_record_negative));
            } else {
                mTvRemarkSuffix.setTextColor(getResources().getColor(R.color.textcolor_money_record_processing));
            }
            mTvRemarkSuffix.setVisibility(View.VISIBLE);
            mTvRemarkSuffix.setText(statusText);
        }

        if (income) {
            mTvPrice.setTextColor(getResources().getColor(R.color.textcolor_money_record_in));
            mTvPrice.setText(LocaleController.formatAmount(detail.transactionAmount));
        } else {
            mTvPrice.setTextColor(getResources().getColor(R.color.textcolor_money_record_out));
            // Non-income amounts drop the first character of the formatted string. This includes
            // an unknown detailType, since income stays false.
            mTvPrice.setText(LocaleController.formatAmount(detail.transactionAmount).substring(1));
        }
        // The remaining fields are read from detail directly and do not depend on the resolved
        // type.
        mTvTime.setText(LocaleController.formatDateTime(detail.transactionTime));
        mTvIdNo.setText(String.valueOf(detail.detailId));
        mTvLeftMoney.setText(LocaleController.formatAmount(detail.leftCashAmount));
        mTvRemark.setText(typeLabel);
    }

    /**
     * Maps each known detailType code to its display state. Each branch sets income and flowKind
     * together. For example, type 5 gives income true and flowKind 3, so bindDetail shows
     * RefundMoney under the IncomeMoney category with the price in the income colour. statusText,
     * failed and the store link are touched only by the branches that write them, so they keep
     * their defaults otherwise.
     */
    private void resolveDetailType() {
        if (1 == detail.detailType) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString("Recharge", R.string.Recharge);
        } else if (2 == detail.detailType) {
            income = false;
            flowKind = 2;
            typeLabel = LocaleController.getString("Withdraw", R.string.Withdraw);
        } else if (4 == detail.detailType) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString("RedPacket", R.string.RedPacket);
        } else if (3 == detail.detailType) {
            income = false;
            flowKind = 2;
            typeLabel = LocaleController.getString("RedPacket", R.string.RedPacket);
        } else if (5 == detail.detailType) {
            income = true;
            flowKind = 3;
            typeLabel = LocaleController.getString("RedPacketBackInfo", R.string.RedPacketBackInfo);
        } else if (6 == detail.detailType) {
            income = false;
            flowKind = 2;
            typeLabel = LocaleController.getString("GroupBill", R.string.GroupBill);
        } else if (7 == detail.detailType) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString("GroupBill", R.string.GroupBill);
        } else if (8 == detail.detailType) {
            income = true;
            flowKind = 3;
            typeLabel = LocaleController.getString("GroupBillBackInfo", R.string.GroupBillBackInfo);
        } else if (9 == detail.detailType) {
            income = false;
            flowKind = 2;
            statusText = LocaleController.getString("WithdrawIng", R.string.WithdrawIng);
            typeLabel = LocaleController.getString("Withdraw", R.string.Withdraw);
        } else if (10 == detail.detailType) {
            income = true;
            flowKind = 1;
            statusText = LocaleController.getString("DepositIng", R.string.DepositIng);
            typeLabel = LocaleController.getString("Recharge", R.string.Recharge);
        } else if (11 == detail.detailType) {
            income = true;
            flowKind = 1;
            statusText = LocaleController.getString("DepositFail", R.string.DepositFail);
            typeLabel = LocaleController.getString("Recharge", R.string.Recharge);
            failed = true;
        } else if (12 == detail.detailType) {
            income = false;
            flowKind = 2;
            statusText = LocaleController.getString("WithdrawFail", R.string.WithdrawFail);
            typeLabel = LocaleController.getString("Withdraw", R.string.Withdraw);
            failed = true;
        } else if (13 == detail.detailType) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString("WithdrawBack", R.string.WithdrawBack);
        } else if (14 == detail.detailType) {
            income = false;
            flowKind = 2;
            typeLabel = LocaleController.getString("Transfer", R.string.Transfer);
        } else if (15 == detail.detailType) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString("Transfer", R.string.Transfer);
        } else if (16 == detail.detailType) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString("TransferReturn", R.string.TransferReturn);
        } else if (17 == detail.detailType) {
            income = true;
            flowKind = 3;
            typeLabel = LocaleController.getString("TransferBack", R.string.TransferBack);
        } else if (18 == detail.detailType) {
            income = true;
            flowKind = 1;
            statusText = LocaleController.getString("DepositClose", R.string.DepositClose);
            typeLabel = LocaleController.getString("Recharge", R.string.Recharge);
            failed = true;
        } else if (19 == detail.detailType) {
            income = false;
            flowKind = 2;
            typeLabel = LocaleController.getString(R.string.xmall_order_pay);
            // Only types 19 and 20 make the store link visible. clickStore relies on this when it
            // treats every non-19 click as a settlement.
            tvStore.setVisibility(View.VISIBLE);
            // Fixed label text set directly, not taken from a string resource.
            tvStore.setText("订单详情");
        } else if (detail.detailType == 20) {
            income = true;
            flowKind = 1;
            typeLabel = LocaleController.getString(R.string.xmall_order_settle);
            tvStore.setVisibility(View.VISIBLE);
            tvStore.setText("结算订单");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // The toolbar's navigation icon is delivered as android.R.id.home and closes the screen.
        // Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @OnClick(R.id.tv_store)
    public void clickStore() {
        // Ignores clicks that arrive before a network load has filled detail.
        if (detail != null) {
            if (19 == detail.detailType) {
                String orderNo = "";
                try {
                    // extraInfo is parsed as a JSON object. A null, malformed or key-less value
                    // throws, is logged, and leaves orderNo empty, which leads to the not_orderNo
                    // toast.
                    orderNo = new JSONObject(detail.extraInfo).getString("xmallOrderNo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(orderNo)) {
                    Toast.makeText(SGApplication.getInstance(), getString(R.string.not_orderNo), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    // Passes true only when flowKind is 1.
                    intent.putExtra("isSeller", flowKind == 1);
                    startActivity(intent);
                }
            } else {
                // Any type other than 19 reaches this branch. extraInfo is forwarded unparsed as
                // the order list.
                Intent intent = new Intent(this, OrderSettlementActivity.class);
                intent.putExtra("orderList", detail.extraInfo);
                startActivity(intent);
            }

        }
    }
}
