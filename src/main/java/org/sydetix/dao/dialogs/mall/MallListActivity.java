/*
 * Lists mall goods for a group in one of two modes, chosen by the "type" extra. With 0 it shows
 * official goods that can be added to or removed from the group; any other value shows the group's
 * own goods list with a send button on each row. onCreate reads the extras, loadGoods fetches the
 * list once through XLXmallNetworkClient and installs MallListAdapter, and each row's button
 * either calls the add and delete endpoints or opens a forward dialog through sendGroupGoods.
 * addedGoodsIds is state shared by row rendering, the add and delete callbacks, and
 * onActivityResult, which all read or update it before redrawing.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.dialog.ForwardConfirmDialog;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;

public class MallListActivity extends BaseActivity {

    /**
     * Filled once by loadGoods; adapter positions index straight into this list, so its order is
     * the display order.
     */
    private List<XLXmallNetworkResponse.GoodsDetail> goodsList = new ArrayList<>();

    @BindView(R.id.list_mall)
    ListView mMallList;
    @BindView(R.id.tv_mall_list_empty)
    TextView mEmptyView;

    private int goodsType;
    private long groupId;

    /**
     * Ids of official goods already in the group, kept as decimal strings so that ids from the
     * "isAddedList" string extra and ids converted with String.valueOf compare equal; for example,
     * id 123 is stored as "123".
     */
    private ArrayList<String> addedGoodsIds = new ArrayList<>();
    /**
     * Assigned only in the official-goods branch of loadGoods; the group branch installs its
     * adapter without storing it here.
     */
    private MallListAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        ButterKnife.bind(this);

        // Missing extras default to 0, so an intent with no "type" opens the official-goods mode.
        goodsType = getIntent().getIntExtra("type", 0);
        groupId = getIntent().getLongExtra("groupId", 0);
        if (goodsType == 0) {
            initHeader("官方货源", true);
            // The initial added set is read only in mode 0, where the add and remove button needs
            // it.
            addedGoodsIds.addAll(getIntent().getStringArrayListExtra("isAddedList"));
        } else {
            initHeader("商品列表", true);
        }

        // The listener below reads goodsList at click time, and the list has no adapter and so no
        // rows until the response has filled goodsList.
        loadGoods();

        mMallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MallListActivity.this, MallDetailActivity.class);
                // The whole GoodsDetail is passed through the intent, which requires it to be
                // Serializable at runtime.
                intent.putExtra("goodsDetail", (Serializable) goodsList.get(position));
                intent.putExtra("groupId", groupId);
                if (goodsType == 0) {
                    // The detail screen is told the item is already added only when its id is in
                    // addedGoodsIds; otherwise "isAdd" is absent.
                    if (addedGoodsIds.contains(String.valueOf(goodsList.get(position).officialGoodsId))) {
                        intent.putExtra("isAdd", true);
                    }
                    intent.putExtra("mode", 1);
                    // Started for a result so that an add made on the detail screen can come back
                    // through onActivityResult and update the list.
                    startActivityForResult(intent, 10094);
                } else {
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 10094 request started above is handled, and only when the result code is 10093;
        // any other result, including a cancel, leaves the list unchanged.
        if (requestCode == 10094 && resultCode == 10093) {
            long officialGoodsId = data.getLongExtra("officialGoodsId", 0);
            // An id of 0 means the extra was absent, so nothing is added.
            if (0 != officialGoodsId) {
                addedGoodsIds.add(String.valueOf(officialGoodsId));
                // Redrawing makes the row for that id switch its button to the remove state.
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadGoods() {
        // Each branch's callback calls hideLoading before it looks at the result, so the loading
        // indicator goes away on both success and error.
        showLoading(new String[]{"加载中..."});

        // 官方货源列表
        if (goodsType == 0) {
            XLXmallNetworkRequest.GetOfficialGoodsListReq req = new XLXmallNetworkRequest.GetOfficialGoodsListReq();
            // Only the first page of at most 20 official goods is requested; no further pages are
            // fetched.
            req.pageNo = 1;
            req.pageSize = 20;
            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                @Override
                public void onResponse(XLXmallNetworkResponse response) {
                    hideLoading();
                    if (response.errorCode == 0) {
                        XLXmallNetworkResponse.GetOfficialGoodsListResp resp = (XLXmallNetworkResponse.GetOfficialGoodsListResp) response;
                        // The cast relies on the client returning the response type that matches
                        // the request sent.
                        goodsList.addAll(resp.officialGoodsList);

                        goodsAdapter = new MallListAdapter();
                        mMallList.setAdapter(goodsAdapter);
                    } else {
                        Toast.makeText(MallListActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The group list needs only the group id and sets no paging fields.
            XLXmallNetworkRequest.GetGroupGoodsListReq req = new XLXmallNetworkRequest.GetGroupGoodsListReq();
            req.groupId = groupId;

            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                @Override
                public void onResponse(XLXmallNetworkResponse response) {
                    hideLoading();
                    if (response.errorCode == 0) {
                        XLXmallNetworkResponse.GetGroupGoodsListResp resp = (XLXmallNetworkResponse.GetGroupGoodsListResp) response;
                        // Official goods come first and the group's own goods second, and that
                        // order becomes the row order.
                        goodsList.addAll(resp.officialGoodsList);
                        goodsList.addAll(resp.selfDefinedGoodsList);
                        // When neither list holds items, the empty view replaces the list; a
                        // non-empty result gets a fresh adapter.
                        if (goodsList.size() > 0) {
                            mMallList.setAdapter(new MallListAdapter());
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mMallList.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(MallListActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Shows a confirm dialog for the goods card; nothing is sent unless the user confirms.
     */
    private void sendGroupGoods(final SGMediaObject.GroupGoods groupGoods) {
        ForwardConfirmDialog dialog = new ForwardConfirmDialog(this);
        dialog.showForward(groupId, groupGoods, new ForwardConfirmDialog.ForwardConfirmCallback() {
            @Override
            public void onSend(String text) {
                // The goods card is sent first and the optional text second, so the text follows
                // the card; an empty or null text sends nothing extra.
                MessageSender.getInstance().sendGroupGoods(groupId, groupGoods);
                if (!TextUtils.isEmpty(text))
                    MessageSender.getInstance().sendText(groupId, text, (ArrayList) null);

                Toast.makeText(MallListActivity.this, R.string.already_sent, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like Back, and the item is still passed to the superclass, whose
                // return value is used.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches one row's child views so recycled rows skip the findViewById lookups.
     */
    private static class ItemHolder {
        private ImageView icon, offIcon;
        private TextView price, beans, title, soldNum, share;
    }

    private class MallListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click uses the position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MallListActivity.ItemHolder holder;
            // A null convertView means a new row is inflated and its holder stored as the tag; a
            // recycled row reuses its tag.
            if (convertView == null) {
                holder = new MallListActivity.ItemHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_mall_list, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_mall_list_icon);
                holder.title = (TextView) convertView.findViewById(R.id.item_mall_list_title);
                holder.price = (TextView) convertView.findViewById(R.id.item_mall_list_price);
                holder.beans = (TextView) convertView.findViewById(R.id.item_mall_list_beans);
                holder.soldNum = (TextView) convertView.findViewById(R.id.item_mall_list_soldNum);
                holder.share = (TextView) convertView.findViewById(R.id.item_mall_list_share);
                holder.offIcon = (ImageView) convertView.findViewById(R.id.item_mall_list_off);
                convertView.setTag(holder);
            } else {
                holder = (MallListActivity.ItemHolder) convertView.getTag();
            }
            // Final so the click listeners created below capture this row's goods, not whatever
            // goods the recycled view shows later.
            final XLXmallNetworkResponse.GoodsDetail data = goodsList.get(position);
            ImageLoader.getInstance().display(MallListActivity.this, data.goodsSmallPhotoUrl, holder.icon, R.drawable.store_pic_blank);
            holder.title.setText(data.goodsName);
            holder.price.setText(LocaleController.formatAmount(data.price));

            // Official goods show a commission line only when the current user is the seller; for
            // non-official goods the line shows the golden-bean return instead. Every branch sets
            // visibility, so a recycled row never keeps the previous row's state.
            if (data.officialFlag) {
                if (data.sellUserId == UserManager.getInstance().getCurrentUin()) {
                    holder.beans.setVisibility(View.VISIBLE);
                    holder.beans.setText("佣金:￥" + LocaleController.formatAmount(data.commission));
                } else {
                    holder.beans.setVisibility(View.GONE);
                }
            } else {
                holder.beans.setVisibility(View.VISIBLE);
                holder.beans.setText(getString(R.string.return_xx_gold_bean, "" + data.goldenbeanNum));
            }
            // The off icon appears only in mode 1, and only for official goods.
            if (1 == goodsType && data.officialFlag) {
                holder.offIcon.setVisibility(View.VISIBLE);
            } else {
                holder.offIcon.setVisibility(View.GONE);
            }
            holder.soldNum.setText("已购买" + data.soldNumber + "件");
            // The button's style, text and listener are reset on each bind, because a recycled row
            // may have shown a different goods item or state.
            if (goodsType == 0) {
                // Membership in addedGoodsIds selects the remove state; otherwise the row offers
                // add.
                if (addedGoodsIds.contains(String.valueOf(data.officialGoodsId))) {
                    holder.share.setBackgroundResource(R.drawable.btn_bg_mall);
                    holder.share.setTextColor(Color.parseColor("#353535"));
                    holder.share.setText("移除");
                    holder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading(new String[]{"删除中..."});
                            XLXmallNetworkRequest.DeleteGroupGoodsReq req = new XLXmallNetworkRequest.DeleteGroupGoodsReq();
                            req.groupId = groupId;
                            req.officialGoodsId = data.officialGoodsId;
                            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                                @Override
                                public void onResponse(XLXmallNetworkResponse r) {
                                    hideLoading();
                                    if (r.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                        Toast.makeText(MallListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                        // The set is updated only after the server reports
                                        // success, then the list is redrawn so this row flips back
                                        // to add.
                                        addedGoodsIds.remove(String.valueOf(data.officialGoodsId));
                                        notifyDataSetChanged();
                                        // 官方货源已变更，发出通知
                                        EventBus.getDefault().post("addGroupGoods");
                                    } else {
                                        Toast.makeText(MallListActivity.this, r.errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    holder.share.setBackgroundResource(R.drawable.btn_bg_mall_red);
                    holder.share.setText("添加");
                    holder.share.setTextColor(getResources().getColor(R.color.white));

                    holder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading(new String[]{"添加中..."});
                            XLXmallNetworkRequest.AddOfficialGroupGoodsReq req = new XLXmallNetworkRequest.AddOfficialGroupGoodsReq();
                            req.groupId = groupId;
                            req.officialGoodsId = data.officialGoodsId;
                            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                                @Override
                                public void onResponse(XLXmallNetworkResponse r) {
                                    hideLoading();
                                    if (r.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                        Toast.makeText(MallListActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                        // On success the id joins the set, the redraw flips the
                                        // row to remove, and the "addGroupGoods" event lets other
                                        // subscribers reload.
                                        addedGoodsIds.add(String.valueOf(data.officialGoodsId));
                                        notifyDataSetChanged();
                                        // 官方货源已变更，发出通知
                                        EventBus.getDefault().post("addGroupGoods");
                                    } else {
                                        Toast.makeText(MallListActivity.this, r.errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                holder.share.setBackgroundResource(R.drawable.btn_bg_mall_red);
                holder.share.setTextColor(getResources().getColor(R.color.white));
                holder.share.setText("发送");
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the fields a goods card carries from this row's goods, with the
                        // activity's groupId as the target group.
                        SGMediaObject.GroupGoods groupGoods = new SGMediaObject.GroupGoods();
                        groupGoods.groupId = groupId;
                        groupGoods.goodsId = data.goodsId;
                        groupGoods.goodsName = data.goodsName;
                        groupGoods.goodsSmallPhotoUrl = data.goodsSmallPhotoUrl;
                        groupGoods.price = data.price;
                        groupGoods.officialFlag = data.officialFlag;
                        sendGroupGoods(groupGoods);
                    }
                });
            }

            return convertView;
        }
    }
}
