/*
 * Form for adding or editing one mall shipping address. initData picks the mode: an "address"
 * AddressVO in the arguments fills the fields and switches to update, while no arguments start an
 * empty add form. clickBtn requires all six fields to be non-empty, then sends AddAddressReq or
 * UpdateAddressReq. On success it posts "Address" on the EventBus so AddressListFragment reloads
 * and shows that fragment again. While the user types, the name is capped at 40 GBK bytes, and
 * leaving by Back or Up asks for confirmation first.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.mall.model.MallAddress;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.ErrorCode;

public class AddressNewFragment extends BaseFragment {

    @BindView(R.id.et_address_name)
    EditText mName;

    @BindView(R.id.et_address_phone)
    EditText mPhone;

    @BindView(R.id.et_address_province)
    EditText mProvince;

    @BindView(R.id.et_address_city)
    EditText mCity;

    @BindView(R.id.et_address_area)
    EditText mArea;

    @BindView(R.id.et_address_add)
    EditText mAddress;

    @BindView(R.id.tv_address_btn)
    TextView mBtn;

    /**
     * Becomes false only when initData finds an address in the arguments; addressId then holds
     * that address's id and stays 0 in add mode.
     */
    private boolean isNewAddress = true;

    private long addressId;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_new, container, false);
        setHideHeaderView(true);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With arguments that hold no address, neither branch runs, so the header and button text
        // are not set.
        if (bundle != null) {
            //编辑地址
            XLXmallNetworkResponse.AddressVO data = (XLXmallNetworkResponse.AddressVO) bundle.getSerializable("address");
            if (data != null) {
                addressId = data.addressId;
                mName.setText(data.realName);
                mPhone.setText(data.mobile);
                mProvince.setText(data.province);
                mCity.setText(data.city);
                mArea.setText(data.area);
                mAddress.setText(data.detailedAddress);
                isNewAddress = false;
                setupHeaderView("编辑地址");
                mBtn.setText("确认编辑");
            }
        } else {
            setupHeaderView("新增地址");
            mBtn.setText("确认新增");
        }
    }

    // 姓名按GBK编码最多40字节，超出时截掉本次输入的多余字符
    @OnTextChanged(R.id.et_address_name)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs only for insertions (count > 0). It keeps the first cnt of the count inserted
        // characters plus the text after them, and lowers cnt by one until the GBK bytes fit in
        // 40. Example: 19 Chinese characters (38 bytes) with 3 pasted at the end give 44 bytes at
        // cnt 3 and 42 at cnt 2, then 40 at cnt 1, so one pasted character is kept and the cursor
        // goes after it.
        if (s != null && count > 0) {
            try {
                int hadCharLen;
                String newStr;
                int cnt = count;
                while (true) {
                    newStr = s.toString().substring(0, start + cnt) + s.toString().substring(start + count);
                    byte[] bytes = newStr.getBytes("GBK");
                    if (bytes.length <= 40){
                        hadCharLen = cnt;
                        break;
                    }else{
                        hadCharLen = cnt - 1;
                        // If the text is still over 40 bytes with none of the inserted characters,
                        // the loop stops at cnt 0 and every inserted character is dropped.
                        if(cnt <= 0){
                            break;
                        }
                        cnt = hadCharLen;
                    }
                }
                // The text is rewritten only when something was cut. The setText call fires this
                // listener again with the whole text as the insertion, and that call normally
                // finds nothing to cut.
                if (!newStr.equals(s.toString())) {
                    mName.setText(newStr);
                    // Places the cursor right after the kept part of the insertion.
                    mName.setSelection(start + hadCharLen);
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is not available, the stack trace is printed and the name is left as
                // typed.
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.tv_address_btn)
    public void clickBtn() {
        // Fields are checked in on-screen order; the first empty one is named in a toast and
        // nothing is sent. Whitespace-only text counts as filled.
        String name = mName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String province = mProvince.getText().toString();
        if (TextUtils.isEmpty(province)) {
            Toast.makeText(getActivity(), "请输入省份", Toast.LENGTH_SHORT).show();
            return;
        }

        String city = mCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(getActivity(), "请输入城市", Toast.LENGTH_SHORT).show();
            return;
        }

        String area = mArea.getText().toString();
        if (TextUtils.isEmpty(area)) {
            Toast.makeText(getActivity(), "请输入县区", Toast.LENGTH_SHORT).show();
            return;
        }

        String address = mAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(getActivity(), "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingProgressDialog("加载中...");
        if (isNewAddress) {
            XLXmallNetworkRequest.AddAddressReq req = new XLXmallNetworkRequest.AddAddressReq();
            req.realName = name;
            req.mobile = phone;
            req.province = province;
            req.city = city;
            req.area = area;
            // The form has no postcode field, and both requests send the fixed value "1".
            req.postcode = "1";
            req.detailedAddress = address;
            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                @Override
                public void onResponse(XLXmallNetworkResponse response) {
                    hideLoadingProgressDialog();
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        Toast.makeText(getActivity(), "新增成功", Toast.LENGTH_SHORT).show();
                        // "Address" is the exact string AddressListFragment.reGetData reloads on.
                        // It is posted before the list is shown again so the list is refreshed
                        // when it reappears.
                        EventBus.getDefault().post("Address");
                        ((BaseActivity)getActivity()).showFragmentByTag(AddressListFragment.class.getSimpleName(), true);
                    } else {
                        Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            XLXmallNetworkRequest.UpdateAddressReq req = new XLXmallNetworkRequest.UpdateAddressReq();
            req.addressId = addressId;
            req.realName = name;
            req.mobile = phone;
            req.province = province;
            req.city = city;
            req.area = area;
            req.postcode = "1";
            req.detailedAddress = address;
            XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
                @Override
                public void onResponse(XLXmallNetworkResponse response) {
                    hideLoadingProgressDialog();
                    // The cached copy is updated only after the server accepts the edit, so a
                    // failed update leaves it unchanged.
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        // 判断是否是本地保存的收货地址
                        String mallAddress = SharedPrefs.getString(getActivity(), "mallAddress", "");
                        // If the edited address is the one cached under "mallAddress", the cache
                        // is rewritten with the new values so it does not keep the old ones.
                        if (!TextUtils.isEmpty(mallAddress)) {
                            MallAddress addressModel = JSON.parseObject(mallAddress, MallAddress.class);
                            if (addressId == addressModel.getAddressId()) {
                                addressModel.setAddressId(addressId);
                                addressModel.setRealName(name);
                                addressModel.setMobile(phone);
                                addressModel.setProvince(province);
                                addressModel.setCity(city);
                                addressModel.setArea(area);
                                addressModel.setDetailedAddress(address);
                                // 重新保存到sp
                                String add = JSON.toJSONString(addressModel);
                                SharedPrefs.putString(getActivity(), "mallAddress", add);
                            }
                        }

                        Toast.makeText(getActivity(), "编辑成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post("Address");
                        ((BaseActivity)getActivity()).showFragmentByTag(AddressListFragment.class.getSimpleName(), true);
                    } else {
                        Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Confirmation guards against losing typed input; the fragment is popped only from
                // onConfirm.
                showDialog("提示", "确定退出吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        ((BaseActivity)getActivity()).popBackStack();
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        showDialog("提示", "确定退出吗?", "确定", "取消", null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                ((BaseActivity)getActivity()).popBackStack();
            }
        });
        // Returns true whether or not the user confirms; the fragment is popped only from the
        // dialog's onConfirm.
        return true;
    }
}
