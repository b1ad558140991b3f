/*
 * Shows the user's mall shipping addresses fetched from the server and lets them pick, delete or
 * edit one. initView binds the views and registers this fragment on the default EventBus, and
 * initData loads the first page and wires item taps. A tapped address is handed back to the
 * calling activity unless OrderAddressActivity reports isFromInfo. Add and edit both push
 * AddressNewFragment, which posts the string "Address" after a save so reGetData clears and
 * reloads the list. Deleting an address also drops the "mallAddress" preference when its addressId
 * matches, and onDestroy undoes the bus registration.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.mall.OrderAddressActivity;
import org.sydetix.dao.dialogs.mall.model.MallAddress;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.ErrorCode;

public class AddressListFragment extends BaseFragment {

    @BindView(R.id.list_address)
    ListView mAddressList;

    @BindView(R.id.tv_address_list_empty)
    TextView mEmptyView;

    /**
     * Shared by the adapter, the item tap handler and the delete flow. loadAddressList appends to
     * it, so it must be cleared before a reload or rows would appear twice.
     */
    private List<XLXmallNetworkResponse.AddressVO> addressList = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        ButterKnife.bind(this, view);
        // EventBus throws if an object registers twice, so the check keeps a repeated initView
        // call on the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView("我的地址");
        loadAddressList();

        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must be an OrderAddressActivity or this cast throws; when isFromInfo is
                // true a tap does nothing.
                boolean fromInfo = ((OrderAddressActivity) getActivity()).isFromInfo();
                if (!fromInfo) {
                    Intent intent = new Intent();
                    // The chosen AddressVO goes back under the "address" extra with result code
                    // 10092, and the activity finishes so the caller gets it at once.
                    intent.putExtra("address", (Serializable) addressList.get(position));
                    getActivity().setResult(10092, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reGetData(String msg) {
        if (msg.equals("Address")) {
            addressList.clear();
            loadAddressList();
        }
    }

    private void loadAddressList() {
        showLoadingProgressDialog("加载中...");
        XLXmallNetworkRequest.GetAddressListReq req = new XLXmallNetworkRequest.GetAddressListReq();
        // Only the first page of 20 addresses is requested; later pages are never fetched.
        req.pageNo = 1;
        req.pageSize = 20;
        XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoadingProgressDialog();
                // On success the results are appended, and a new AddressAdapter is set, or the
                // empty view is shown when nothing came back. On failure the server message is
                // toasted and the whole activity closes.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    XLXmallNetworkResponse.GetAddressListResp resp = (XLXmallNetworkResponse.GetAddressListResp) response;
                    addressList.addAll(resp.addressList);
                    if (addressList.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mAddressList.setVisibility(View.VISIBLE);
                        mAddressList.setAdapter(new AddressAdapter());
                    } else {
                        mAddressList.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The generated binding attaches this to the tv_address_list_btn view; it pushes an
     * AddressNewFragment with no arguments, which puts that form into add mode.
     */
    @OnClick
    public void clickBtn() {
        ((BaseActivity) getActivity()).addFragment(new AddressNewFragment(), AddressNewFragment.class.getSimpleName());
    }

    /**
     * Reads addressList directly, so the list has to be changed before notifyDataSetChanged is
     * called; the item id is just the position.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            // Row views are inflated and looked up only when no recycled row is given; the holder
            // is stored in the view's tag so a recycled row skips the findViewById calls.
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_list, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_address_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.item_address_phone);
                holder.detailView = (TextView) convertView.findViewById(R.id.item_address_detail);
                holder.deleteView = (TextView) convertView.findViewById(R.id.item_address_del);
                holder.editView = (TextView) convertView.findViewById(R.id.item_address_edit);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            // The listeners below capture this element and are replaced on every getView call, so
            // a recycled row always acts on the address it currently shows.
            XLXmallNetworkResponse.AddressVO data = addressList.get(position);
            holder.nameView.setText(data.realName);
            holder.phoneView.setText(data.mobile);
            // Joined with no separators, e.g. province "A", city "B", area "C", detail "D" shows
            // as "ABCD".
            holder.detailView.setText(data.province + data.city + data.area + data.detailedAddress);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is sent only from onConfirm; cancelling leaves the
                    // address untouched.
                    showDialog("删除地址", "确定删除该地址吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            showLoadingProgressDialog("删除中...");
                            XLXmallNetworkRequest.DeleteAddressReq req = new XLXmallNetworkRequest.DeleteAddressReq();
                            req.addressId = data.addressId;
                            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                                @Override
                                public void onResponse(XLXmallNetworkResponse response) {
                                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {

                                        // 如果删除的是本地保存的收货地址 则一并移除
                                        String address = SharedPrefs.getString(getActivity(), "mallAddress", "");
                                        // Nothing is cached when the preference is empty;
                                        // otherwise the cached JSON is parsed and removed only if
                                        // its id equals the deleted one, so an unrelated saved
                                        // address survives.
                                        if (!TextUtils.isEmpty(address)) {
                                            MallAddress addressModel = JSON.parseObject(address, MallAddress.class);
                                            if (data.addressId == addressModel.getAddressId()) {
                                                SharedPrefs.remove(getActivity(), "mallAddress");
                                            }
                                        }

                                        hideLoadingProgressDialog();
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                        // Removes the captured element rather than the original
                                        // position, since earlier deletions may have shifted
                                        // positions since this row was bound.
                                        addressList.remove(data);
                                        notifyDataSetChanged();
                                        // When the last address is deleted, the list is swapped
                                        // for the empty view.
                                        if (addressList.isEmpty()) {
                                            mAddressList.setVisibility(View.GONE);
                                            mEmptyView.setVisibility(View.VISIBLE);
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

            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Putting the address under "address" in the arguments is what puts
                    // AddressNewFragment into edit mode.
                    bundle.putSerializable("address", data);
                    AddressNewFragment fragment = new AddressNewFragment();
                    fragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).addFragment(fragment, AddressNewFragment.class.getSimpleName());
                }
            });
            return convertView;
        }
    }

    private static class AddressViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView detailView;
        private TextView deleteView;
        private TextView editView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button closes the whole activity, not just this fragment.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in initView so the bus no longer holds this fragment after
        // it is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
