/*
 * Shows a group's goods for management. initData reads the group id, and loadGoods fetches the
 * goods and flattens them into one list of section title strings, each followed by its goods,
 * which an inner BaseAdapter renders. From a row the user can share a product into the group chat,
 * delete it from the group, edit a self-defined one, or open its detail screen. An "addGroupGoods"
 * string posted on EventBus clears every list and reloads. The add screen is handed the ids of
 * official goods already in the group. The load, delete and refresh paths all update the same five
 * lists and must keep them in step.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.dialog.ForwardConfirmDialog;
import org.sydetix.dao.dialogs.mall.MallDetailActivity;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

public class MallManageFragment extends BaseFragment {
    @BindView(R.id.mall_list_manage)
    ListView mListView;
    @BindView(R.id.tv_mall_manage_empty)
    TextView mEmptyView;
    @BindView(R.id.tv_mall_manage_btn)
    TextView mBtn;

    /**
     * The group whose goods are shown. It is read from the "groupId" argument in initData and sent
     * with the load, delete, share and detail requests.
     */
    private long groupId;
    // section titles followed by their goods, as shown in the list
    private List<Object> items = new ArrayList<>();
    /**
     * Holds only the section title strings that were added to items. The adapter checks membership
     * here, by equals, to tell header rows from goods rows.
     */
    private List<Object> titles = new ArrayList<>();
    /**
     * The goods of each section are kept apart so that a delete can tell which section lost a row
     * and drop that section's title once it is empty.
     */
    private List<XLXmallNetworkResponse.GoodsDetail> officialGoods = new ArrayList<>();
    private List<XLXmallNetworkResponse.GoodsDetail> selfDefinedGoods = new ArrayList<>();
    // official goods ids already in the group, handed to MallAddFragment
    private ArrayList<String> addedIds = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached. ButterKnife.bind then fills mListView,
        // mEmptyView and mBtn and routes mBtn's click to clickBtn.
        View view = inflater.inflate(R.layout.fragment_mall_manage, container, false);
        ButterKnife.bind(this, view);
        setHideHeaderView(true);
        // The isRegistered guard stops a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView("商店");
        // The arguments must be present, or this line throws a NullPointerException. A missing
        // "groupId" key yields 0.
        groupId = getArguments().getLong("groupId");
        loadGoods();
    }

    /**
     * Runs on the main thread because it touches views; any other event string is ignored. It
     * restores the list if the empty state was showing, empties all five lists and then reloads.
     * The lists must be cleared first because loadGoods only appends to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(String event) {
        if ("addGroupGoods".equals(event)) {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mBtn.setVisibility(View.GONE);
            }
            items.clear();
            titles.clear();
            officialGoods.clear();
            selfDefinedGoods.clear();
            addedIds.clear();
            // The list has no adapter before the first non-empty load, and the instanceof check is
            // false for null. Notifying now makes the list show nothing while the reload is in
            // flight.
            if (mListView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
            loadGoods();
        }
    }

    /**
     * 查询群商品
     */
    private void loadGoods() {
        // The loading dialog stays up until the response arrives, and the callback hides it first,
        // whatever the error code.
        showLoadingProgressDialog("加载中...");
        XLXmallNetworkRequest.GetGroupGoodsListReq req = new XLXmallNetworkRequest.GetGroupGoodsListReq();
        req.groupId = groupId;
        XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoadingProgressDialog();
                // A non-zero errorCode only shows the server's message as a toast, leaving the
                // lists and views as they were.
                if (response.errorCode == 0) {
                    XLXmallNetworkResponse.GetGroupGoodsListResp resp = (XLXmallNetworkResponse.GetGroupGoodsListResp) response;
                    // Each non-empty section adds its title followed by its goods. For example, 2
                    // official and 1 self-defined product give items = [official title, g1, g2,
                    // self title, g3], which is 5 rows. A null or empty section adds no title at
                    // all.
                    if (resp.officialGoodsList != null && !resp.officialGoodsList.isEmpty()) {
                        titles.add("官方货源");
                        officialGoods.addAll(resp.officialGoodsList);
                        items.add("官方货源");
                        items.addAll(officialGoods);
                        // Only official goods feed addedIds, each as its officialGoodsId in
                        // decimal form.
                        for (int i = 0; i < resp.officialGoodsList.size(); i++) {
                            addedIds.add(String.valueOf(resp.officialGoodsList.get(i).officialGoodsId));
                        }
                    }
                    if (resp.selfDefinedGoodsList != null && !resp.selfDefinedGoodsList.isEmpty()) {
                        titles.add("自寻货源");
                        selfDefinedGoods.addAll(resp.selfDefinedGoodsList);
                        items.add("自寻货源");
                        items.addAll(selfDefinedGoods);
                    }
                    // With no goods at all, the list is hidden and the empty text and add button
                    // are shown. Otherwise a new adapter is set, which reads the items field
                    // directly.
                    if (items.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mBtn.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setAdapter(new MallGoodsAdapter());
                    }
                } else {
                    Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the add screen with the ids already in the group under "isAddedList"; the toolbar's
     * right menu item does the same.
     */
    @OnClick(R.id.tv_mall_manage_btn)
    public void clickBtn() {
        MallAddFragment fragment = new MallAddFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("isAddedList", addedIds);
        fragment.setArguments(bundle);
        ((BaseActivity)getActivity()).addFragment(fragment, MallAddFragment.class.getSimpleName());
    }

    /**
     * Shows a forward confirmation for one product. On send, it posts the goods card to the group,
     * then the typed note as a separate text message only if the note is non-empty, and then shows
     * a toast.
     */
    private void shareGoods(SGMediaObject.GroupGoods groupGoods) {
        ForwardConfirmDialog dialog = new ForwardConfirmDialog(getActivity());
        dialog.showForward(groupId, groupGoods, new ForwardConfirmDialog.ForwardConfirmCallback() {
            @Override
            public void onSend(String leave) {
                MessageSender.getInstance().sendGroupGoods(groupId, groupGoods);
                if (!TextUtils.isEmpty(leave)) {
                    MessageSender.getInstance().sendText(groupId, leave, null);
                }
                Toast.makeText(getActivity(), R.string.already_sent, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared right-button menu is reused as a text button: the icon is removed and a title
        // is set instead.
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem btn = menu.findItem(R.id.toolbar_right_icon);
        btn.setIcon(null);
        btn.setTitle("新增");
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home finishes the whole activity, not just this fragment. The right item repeats clickBtn's
     * navigation. Both cases still return the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.toolbar_right_icon:
                MallAddFragment fragment = new MallAddFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("isAddedList", addedIds);
                fragment.setArguments(bundle);
                ((BaseActivity) getActivity()).addFragment(fragment, MallAddFragment.class.getSimpleName());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView, so refresh events stop once
        // the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Renders items as two kinds of row: an item found in titles becomes a header, and anything
     * else is cast to GoodsDetail. Because it reads the fragment's lists directly, any change to
     * them needs notifyDataSetChanged.
     */
    private class MallGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so the ids of later rows shift down by one when a row
            // is deleted.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are disabled, so they never take list clicks or selection.
            return !titles.contains(getItem(position)) && super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Each call inflates a new row; convertView is not reused. Which layout is used
            // depends only on whether the item is a title.
            if (titles.contains(getItem(position))) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_mall_title, parent, false);
                TextView mGroupTitle = (TextView) view.findViewById(R.id.item_mall_manage_title);
                mGroupTitle.setText(getItem(position).toString());
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_mall, parent, false);
                ImageView mIcon = (ImageView) view.findViewById(R.id.item_mall_icon);
                TextView mTitle = (TextView) view.findViewById(R.id.item_mall_title);
                TextView mPrice = (TextView) view.findViewById(R.id.item_mall_price);
                TextView mCommission = (TextView) view.findViewById(R.id.item_mall_beans);
                TextView mSoldNum = (TextView) view.findViewById(R.id.item_mall_soldNum);

                TextView mShare = (TextView) view.findViewById(R.id.item_mall_share);
                TextView mDel = (TextView) view.findViewById(R.id.item_mall_del);
                TextView mEdit = (TextView) view.findViewById(R.id.item_mall_edit);

                final XLXmallNetworkResponse.GoodsDetail data = (XLXmallNetworkResponse.GoodsDetail) getItem(position);
                ImageLoader.getInstance().display(getActivity(), data.goodsSmallPhotoUrl, mIcon, 0);
                mTitle.setText(data.goodsName);
                mPrice.setText(LocaleController.formatAmount(data.price));
                // Official goods show a cash commission, while self-defined goods show a gold bean
                // count through a string resource.
                if (data.officialFlag) {
                    mCommission.setText("佣金:￥" + LocaleController.formatAmount(data.commission));
                } else {
                    mCommission.setText(getString(R.string.return_xx_gold_bean, data.goldenbeanNum + ""));
                }
                mSoldNum.setText("已购" + data.soldNumber + "件");
                // Share builds a group goods card from this row's data plus the group id and
                // passes it to shareGoods.
                mShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SGMediaObject.GroupGoods groupGoods = new SGMediaObject.GroupGoods();
                        groupGoods.groupId = groupId;
                        groupGoods.goodsId = data.goodsId;
                        groupGoods.goodsName = data.goodsName;
                        groupGoods.goodsSmallPhotoUrl = data.goodsSmallPhotoUrl;
                        groupGoods.price = data.price;
                        groupGoods.officialFlag = data.officialFlag;
                        shareGoods(groupGoods);
                    }
                });
                mDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation first. The confirm handler closes that
                        // dialog before showing its own progress dialog.
                        showDialog("删除商品", "确定删除该商品?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissDialog();
                                showLoadingProgressDialog("删除中...");
                                XLXmallNetworkRequest.DeleteGroupGoodsReq req = new XLXmallNetworkRequest.DeleteGroupGoodsReq();
                                req.goodsId = data.goodsId;
                                req.groupId = groupId;
                                XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                                    @Override
                                    public void onResponse(XLXmallNetworkResponse response) {
                                        // On success the product is removed from items and from
                                        // its section list, and the title goes too if that section
                                        // is now empty. For example, deleting the only
                                        // self-defined product removes both it and the self title.
                                        // If no official goods remain either, items is empty and
                                        // the empty view comes back.
                                        if (response.errorCode == 0) {
                                            hideLoadingProgressDialog();
                                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                            items.remove(data);
                                            // Dropping the id keeps the list later handed to the
                                            // add screen in line with what is still in the group.
                                            if (addedIds.contains(String.valueOf(data.officialGoodsId))) {
                                                addedIds.remove(String.valueOf(data.officialGoodsId));
                                            }
                                            if (officialGoods.contains(data)) {
                                                officialGoods.remove(data);
                                                if (officialGoods.size() == 0) {
                                                    items.remove("官方货源");
                                                }
                                            }
                                            if (selfDefinedGoods.contains(data)) {
                                                selfDefinedGoods.remove(data);
                                                if (selfDefinedGoods.size() == 0) {
                                                    items.remove("自寻货源");
                                                }
                                            }
                                            MallGoodsAdapter.this.notifyDataSetChanged();
                                            if (items.isEmpty()) {
                                                mListView.setVisibility(View.GONE);
                                                mEmptyView.setVisibility(View.VISIBLE);
                                                mBtn.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            hideLoadingProgressDialog();
                                            Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                // Only self-defined goods get an edit action. The edit screen receives the whole
                // GoodsDetail as a Serializable under "data".
                if (!data.officialFlag) {
                    mEdit.setVisibility(View.VISIBLE);
                    mEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MallAddThirdFragment fragment = new MallAddThirdFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", data);
                            fragment.setArguments(bundle);
                            ((BaseActivity)getActivity()).addFragment(fragment, MallAddThirdFragment.class.getSimpleName());
                        }
                    });
                } else {
                    mEdit.setVisibility(View.GONE);
                }
                // Tapping elsewhere on a goods row opens its detail activity with the goods, the
                // group id and a mode value of 4.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                        intent.putExtra("goodsDetail", data);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("mode", 4);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }
}
