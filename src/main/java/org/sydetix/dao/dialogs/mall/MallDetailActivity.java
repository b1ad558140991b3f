/*
 * Shows one goods item with an action set chosen by the "mode" extra, which defaults to 1. Mode 1
 * offers adding an official item to the group, modes 2 and 3 show the sell and buy buttons, and
 * mode 4 shows no buttons. Modes 1, 2 and 4 take the GoodsDetail from the intent, while mode 3
 * loads it from the server using the GroupGoods under "data" and keeps sell and buy disabled until
 * it arrives. showGoodsDetail renders the cached goodsDetail, and the buy, add, title-tap and
 * share handlers read it. After a successful add in mode 1, going back returns result 10093 with
 * the official goods id.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.dialog.ForwardConfirmDialog;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;

public class MallDetailActivity extends BaseActivity {

    @BindView(R.id.iv_icon) ImageView mIcon;
    @BindView(R.id.tv_price) TextView mPrice;
    @BindView(R.id.tv_commission) TextView mCommission;
    @BindView(R.id.iv_icon_off) ImageView mIconOff;
    @BindView(R.id.tv_free_shipping) TextView mFreight;
    @BindView(R.id.tv_buy_amount) TextView mSoldNum;
    @BindView(R.id.tv_title) TextView mTitle;
    @BindView(R.id.tv_remark) TextView mRemark;
    @BindView(R.id.layout_icon) LinearLayout mLayoutIcon;
    @BindView(R.id.tv_add) TextView mAddBtn;
    @BindView(R.id.layout_btn) LinearLayout mLayoutBtn;
    @BindView(R.id.tv_sell) TextView mSell;
    @BindView(R.id.tv_buy) TextView mBuy;

    /**
     * Filled from the intent in modes 1, 2 and 4, or from the server response in mode 3; it stays
     * null if neither supplies one.
     */
    private XLXmallNetworkResponse.GoodsDetail goodsDetail;
    private long groupId;
    /**
     * Values 1 to 4 are handled in onCreate; any other value sets no button visibility and renders
     * no detail.
     */
    private int mode;
    /**
     * Set only after a successful add; onBackPressed uses it to decide whether to return a result.
     */
    private boolean goodsAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_mall_detail);
        ButterKnife.bind(this);
        initHeader("商品详情", true);
        groupId = getIntent().getLongExtra("groupId", 0);
        mode = getIntent().getIntExtra("mode", 1);

        if (1 == mode) {    // 显示添加按钮
            mLayoutBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            // When the caller marks the item as already added, the add button starts greyed,
            // disabled and labeled as added.
            boolean isAdd = getIntent().getBooleanExtra("isAdd", false);
            if (isAdd) {
                mAddBtn.setBackgroundColor(getResources().getColor(R.color.picker_grey));
                mAddBtn.setEnabled(false);
                mAddBtn.setText("已添加");
            }
            goodsDetail = (XLXmallNetworkResponse.GoodsDetail) getIntent().getSerializableExtra("goodsDetail");
            // Without a detail in the intent nothing is rendered and the views keep their layout
            // defaults.
            if (goodsDetail != null) showGoodsDetail();
        } else if (2 == mode) {     // 显示分享和购买按钮
            mAddBtn.setVisibility(View.GONE);
            mLayoutBtn.setVisibility(View.VISIBLE);
            goodsDetail = (XLXmallNetworkResponse.GoodsDetail) getIntent().getSerializableExtra("goodsDetail");
            if (goodsDetail != null) showGoodsDetail();
        } else if (3 == mode) {     // 按群商品信息从服务器加载详情
            mAddBtn.setVisibility(View.GONE);
            mLayoutBtn.setVisibility(View.VISIBLE);
            // Both buttons stay disabled until the server detail has arrived.
            mSell.setEnabled(false);
            mBuy.setEnabled(false);
            SGMediaObject.GroupGoods groupGoods = (SGMediaObject.GroupGoods) getIntent().getSerializableExtra("data");
            if (groupGoods != null) {
                showLoading("加载中...");
                XLXmallNetworkRequest.GetGroupGoodsDetailReq req = new XLXmallNetworkRequest.GetGroupGoodsDetailReq();
                // The request uses the group and goods ids from the GroupGoods payload, not the
                // activity's own groupId extra.
                req.groupId = groupGoods.groupId;
                req.goodsId = groupGoods.goodsId;
                XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                    @Override
                    public void onResponse(XLXmallNetworkResponse response) {
                        // The loading indicator is hidden before the branch, so it is dismissed on
                        // both success and failure.
                        hideLoading();
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            XLXmallNetworkResponse.GetGroupGoodsDetailResp resp = (XLXmallNetworkResponse.GetGroupGoodsDetailResp) response;
                            goodsDetail = resp.goodsDetail;
                            // Buy is re-enabled before showGoodsDetail runs, so an item with
                            // validFlag false is disabled again by it.
                            mSell.setEnabled(true);
                            mBuy.setEnabled(true);
                            showGoodsDetail();
                        } else {
                            Toast.makeText(MallDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "商品不存在", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (4 == mode) {     // 隐藏全部按钮
            mLayoutBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.GONE);
            goodsDetail = (XLXmallNetworkResponse.GoodsDetail) getIntent().getSerializableExtra("goodsDetail");
            if (goodsDetail != null) showGoodsDetail();
        }
    }

    private void showGoodsDetail() {
        // The official badge stays visible only for official goods.
        if (!goodsDetail.officialFlag) {
            mIconOff.setVisibility(View.GONE);
        }
        // Nothing in showGoodsDetail re-enables buy, so an invalid item keeps a greyed, disabled
        // buy button.
        if (!goodsDetail.validFlag) {   // 小商店里面的商品已下架或已删除
            mBuy.setBackgroundColor(getResources().getColor(R.color.picker_grey));
            mBuy.setEnabled(false);
        }
        ImageLoader.getInstance().display(this, goodsDetail.goodsSmallPhotoUrl, mIcon, 0);
        // The price is the RMB string followed by the formatted amount.
        mPrice.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(goodsDetail.price));
        if (goodsDetail.officialFlag) {     //只要是官方商品就不显示返回购物券了
            mCommission.setVisibility(View.GONE);
        } else {
            // For non-official goods the golden bean count is inserted into the
            // return_xx_gold_bean string resource.
            mCommission.setText(getString(R.string.return_xx_gold_bean, "" + goodsDetail.goldenbeanNum));
        }
        mFreight.setText("快递 : 免运费");
        mSoldNum.setText("已购" + goodsDetail.soldNumber + "件");
        mTitle.setText(goodsDetail.goodsName);
        mRemark.setText(goodsDetail.description);
        // Clearing the container first keeps the description photos from being duplicated if this
        // runs again. Each URL then gets its own full-width ImageView with 5dp top and bottom
        // margins, in list order.
        if (goodsDetail.descPhotoUrlList != null) {
            mLayoutIcon.removeAllViews();
            for (int i = 0; i < goodsDetail.descPhotoUrlList.size(); i++) {
                // This local variable shadows the field mIcon, so the main image is not changed
                // inside the loop.
                ImageView mIcon = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtils.dp2px(this, 5.0F), 0, DensityUtils.dp2px(this, 5.0F));
                mIcon.setLayoutParams(params);
                mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mLayoutIcon.addView(mIcon);
                ImageLoader.getInstance().display(this, goodsDetail.descPhotoUrlList.get(i), mIcon, 0);
            }
        }
    }

    @OnClick(R.id.tv_buy)
    public void clickBuy() {
        // The buy page receives the detail under "data" together with the activity's groupId.
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("data", goodsDetail);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    @OnClick(R.id.tv_add)
    public void clickAdd() {
        showLoading("添加中...");
        // The official item is added to this page's group by its officialGoodsId. On success the
        // button is locked as added, goodsAdded is set, and the string event "addGroupGoods" is
        // posted on the default EventBus; on failure only the server message is shown.
        XLXmallNetworkRequest.AddOfficialGroupGoodsReq req = new XLXmallNetworkRequest.AddOfficialGroupGoodsReq();
        req.groupId = groupId;
        req.officialGoodsId = goodsDetail.officialGoodsId;
        XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    Toast.makeText(MallDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    mAddBtn.setBackgroundColor(getResources().getColor(R.color.picker_grey));
                    mAddBtn.setEnabled(false);
                    mAddBtn.setText("已添加");
                    goodsAdded = true;
                    EventBus.getDefault().post("addGroupGoods");
                } else {
                    Toast.makeText(MallDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.tv_title)
    public void clickName() {
        // Returns early when no detail is loaded yet, for example in mode 3 before the response
        // arrives.
        if (goodsDetail == null) return;
        // Official goods open the store service. Any other item starts a chat with its seller,
        // labeled with the group owner's name and avatar from the cached dialog detail, or with
        // empty strings when the owner is not in memberMap.
        if (goodsDetail.officialFlag) {
            MallActions.openStoreService(this);
        } else {    //不是官方商品就认为是群里面的小商店
            SGLocalModels.GroupChatDialogDetail groupDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            GroupMember groupMember = groupDetail.memberMap.get(groupDetail.ownerId);    //群主
            String name = "", url = "";
            if (groupMember != null) {
                name = groupMember.memberName;
                url = groupMember.memberSmallAvatarUrl;
            }
            MallActions.startUserChat(this, goodsDetail.sellUserId, name, url, groupId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Mode 1 has no share item, so the toolbar_right_icon branch of onOptionsItemSelected only
        // runs in modes 2 to 4.
        if (1 != mode) {    //模式1不显示分享按钮
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            MenuItem item = menu.findItem(R.id.toolbar_right_icon);
            item.setIcon(R.drawable.store_ic_share_white);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                if (goodsDetail != null) {
                    // The shared message payload copies the goods fields from the detail but uses
                    // this activity's groupId.
                    SGMediaObject.GroupGoods data = new SGMediaObject.GroupGoods();
                    data.groupId = groupId;
                    data.goodsId = goodsDetail.goodsId;
                    data.goodsName = goodsDetail.goodsName;
                    data.goodsSmallPhotoUrl = goodsDetail.goodsSmallPhotoUrl;
                    data.price = goodsDetail.price;
                    data.officialFlag = goodsDetail.officialFlag;
                    shareGoods(data);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set only in mode 1 after a successful add; otherwise the caller gets
        // whatever result was set before.
        if (1 == mode && goodsAdded) {
            Intent i = new Intent();
            i.putExtra("officialGoodsId", goodsDetail.officialGoodsId);
            setResult(10093, i);
        }
        super.onBackPressed();
    }

    private void shareGoods(SGMediaObject.GroupGoods po) {
        ForwardConfirmDialog forwardConfirmDialog = new ForwardConfirmDialog(this);
        // On confirm the goods card is sent to groupId first, then the remark as a separate text
        // only if it is non-empty, and then a sent toast is shown.
        forwardConfirmDialog.showForward(groupId, po, new ForwardConfirmDialog.ForwardConfirmCallback() {
            @Override
            public void onSend(String remark) {
                MessageSender.getInstance().sendGroupGoods(groupId, po);
                if (!TextUtils.isEmpty(remark)) {
                    MessageSender.getInstance().sendText(groupId, remark, (ArrayList) null);
                }
                Toast.makeText(MallDetailActivity.this, R.string.already_sent, Toast.LENGTH_SHORT).show();
            }
        });
        forwardConfirmDialog.show();
    }
}
