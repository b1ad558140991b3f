/*
 * Lets the user pick one product from a fixed list and a recipient within a dialog, then sends the
 * product through GoldenBeanActions.sendGift. The dialog id comes from the starting intent. The
 * recipient comes back from a contact picker through onActivityResult, and the product choice
 * comes from taps in the grid adapter. The adapter, the picker result and the send call all share
 * selectedIndex and selectedUid. The send button is enabled by the picker result, or by a product
 * tap once a recipient uid is set. A send response either closes the screen or shows an error in
 * the tip view.
 */
package org.sydetix.dao.goldbean.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.FullyGridLayoutManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class ShopActivity extends BaseActivity {

    @BindView(R.id.rv_shop_list)
    RecyclerView mRVList;
    @BindView(R.id.tv_shop_sendto)
    TextView mTvSendTo;
    @BindView(R.id.tv_shop_contribution_amount)
    TextView mTvAmount;
    @BindView(R.id.tv_shop_errortips)
    TextView mTvErrorTip;
    @BindView(R.id.btn_shop_send)
    Button mBtnSend;

    /**
     * Conversation id read from the "dialogId" extra; 0 means it is absent, and loadProducts then
     * finishes the activity.
     */
    private long dialogId;
    /**
     * Uid of the chosen recipient; it stays 0 until the contact picker returns a member, and while
     * it is 0 updateSendButton disables the send button.
     */
    private long selectedUid;
    private ArrayList<ProductItem> products = new ArrayList<>();
    /**
     * Position of the highlighted product in products. It starts at 0, so the first product is
     * highlighted and is the one sent if the user never taps another. The same position is passed
     * to sendGift, so the order of the products.add calls matters.
     */
    private int selectedIndex = 0;
    private ProductAdapter productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("Shop", R.string.Shop), true);

        loadProducts();
        setupList();
    }

    private void loadProducts() {
        Intent intent = this.getIntent();
        if (null != intent) {
            dialogId = intent.getLongExtra("dialogId", 0);
        }

        // Without a dialog id nothing can be sent, so the screen closes and the product list stays
        // empty.
        if (dialogId == 0L) {
            finish();
        } else {
            // Values are passed unchanged to sendGift and shown through formatAmount, e.g. 100
            // shows as "100" and 18880000 as "1888W".
            products.add(new ProductItem(LocaleController.getString("Flower", R.string.Flower), R.drawable.ic_store_flower, 100));
            products.add(new ProductItem(LocaleController.getString("Egg", R.string.Egg), R.drawable.ic_store_egg, 100));
            products.add(new ProductItem(LocaleController.getString("Car", R.string.Car), R.drawable.ic_store_car, 100000));
            products.add(new ProductItem(LocaleController.getString("Ship", R.string.Ship), R.drawable.ic_store_ship, 500000));
            products.add(new ProductItem(LocaleController.getString("House", R.string.House), R.drawable.ic_store_house, 3660000));
            products.add(new ProductItem(LocaleController.getString("Airplane", R.string.Airplane), R.drawable.ic_store_aircraft, 18880000));
        }
    }

    private void setupList() {
        // Three columns, so the six products fill two rows.
        mRVList.setLayoutManager(new FullyGridLayoutManager(this, 3));
        productAdapter = new ProductAdapter();
        mRVList.setAdapter(productAdapter);
    }

    @OnClick(R.id.layout_shop_sendto)
    protected void clickSendTo() {
        // Request code 23 must match the check in onActivityResult; the same number is also sent
        // as the byte action extra, and the dialog id goes along to the picker.
        Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        byte action = 23;
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", action);
        intent.putExtra("dialogId", dialogId);
        startActivityForResult(intent, 23);
    }

    @OnClick(R.id.btn_shop_send)
    protected void clickSendGift() {
        // The loading indicator is hidden at the start of the response callback, before any branch
        // runs.
        showLoading();

        GoldenBeanActions.sendGift(dialogId, selectedUid, selectedIndex, products.get(selectedIndex).value, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse resp) {
                hideLoading();

                // Order of outcomes: success closes the screen; a null response shows the generic
                // busy text; lack of contribution has its own text; other codes go to
                // handleErrorWithCallback, and the code below runs only when that call returns
                // false. When it returns true nothing is shown here, and the Runnable it was given
                // finishes this activity if it is run.
                if (resp != null && resp.errorCode == 0) {
                    finish();
                } else if (resp == null) {
                    BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                } else if (resp.errorCode == ErrorCode.ERR_GROUP_CHARM_NOT_ENOUGH.getErrorCode()) {
                    BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("LackOfContribution", R.string.LackOfContribution));
                } else if (!GoldenBeanActions.handleErrorWithCallback(ShopActivity.this, resp.errorCode, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                })) {
                    // A timeout or an empty server message falls back to the localized busy text
                    // instead of the server's text.
                    if (resp.errorCode != ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() && !TextUtils.isEmpty(resp.errorMessage)) {
                        BubbleStyler.setTextOrHide(mTvErrorTip, resp.errorMessage);
                    } else {
                        BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Toolbar home closes the screen and consumes the event; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the current recipient unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 23) {
            if (data != null) {

                Bundle extras = data.getExtras();

                // The picker returns the chosen member under the "result" extra; its memberUid
                // becomes the recipient, and its display name is resolved within this dialog.
                GroupMember selectedObj = (GroupMember) extras.get("result");
                if (selectedObj != null) {
                    mTvSendTo.setText(DialogManager.getInstance().getDisplayName(dialogId, selectedObj.memberUid, false));
                    selectedUid = selectedObj.memberUid;

                    // Enabled directly rather than through updateSendButton, so an error tip from
                    // an earlier send stays visible until a product is tapped.
                    mBtnSend.setEnabled(true);
                }
            }
        }
    }

    /**
     * Adapter over products; it reads selectedIndex to draw the highlight and writes it when a row
     * is tapped.
     */
    private class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the root's layout params from XML are dropped; the
            // next line replaces them with full width and wrapped height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_product, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ProductItem bean = products.get(position);
            ProductViewHolder rHolder = (ProductViewHolder) holder;

            rHolder.nameView.setText(bean.name);
            rHolder.iconView.setImageResource(bean.iconResId);
            rHolder.valueView.setText(formatAmount(bean.value));

            if (selectedIndex == position) {
                rHolder.containerView.setSelected(true);
            } else {
                rHolder.containerView.setSelected(false);
            }

            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The amount view shows the raw value, not the short form from formatAmount,
                    // e.g. "100000" rather than "10W".
                    mTvAmount.setText(String.valueOf(bean.value));

                    selectedIndex = position;
                    // Rebinds every row so the old highlight is cleared and the new one drawn.
                    productAdapter.notifyDataSetChanged();

                    updateSendButton();
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        private class ProductViewHolder extends RecyclerView.ViewHolder {

            View containerView;
            ImageView iconView;
            TextView nameView;
            TextView valueView;

            public ProductViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tv_item_shop_product_name);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_shop_product_icon);
                valueView = (TextView) itemView.findViewById(R.id.tv_item_shop_product_value);
                containerView = itemView.findViewById(R.id.layout_item_shop_product_container);
            }
        }
    }

    private void updateSendButton() {

        // Invisible rather than gone, so the tip keeps its space in the layout.
        mTvErrorTip.setVisibility(View.INVISIBLE);
        mBtnSend.setEnabled(selectedUid != 0);
    }

    /**
     * Values above 10000 are divided by 10000 with integer truncation and get the suffix "W":
     * 3660000 gives "366W" and 15000 gives "1W". 10000 itself is not above the limit and shows as
     * "10000".
     */
    private String formatAmount(int value) {
        String result;

        if (value > 10000) {
            result = (value / 10000) + "W";
        } else {
            result = String.valueOf(value);
        }
        return result;
    }
}
