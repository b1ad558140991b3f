/*
 * Shows a bottom-anchored, full-width dialog with two linked wheels, the first listing provinces
 * and the second the cities of the chosen province, and reports the chosen pair to a listener on
 * confirm. The constructor stores a default province and city; onCreate builds the view, and
 * initPickers loads the area list, matches the defaults by substring and positions both wheels.
 * Turning the province wheel records its index in onChanged. Only when that scroll ends does
 * onScrollingFinished refill the city list and reset the city wheel to its first entry.
 */
package org.sydetix.dao.setting.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.dao.setting.entity.CityEntity;
import org.sydetix.dao.setting.entity.ProvinceEntity;
import org.sydetix.dao.setting.util.adapter.CityAdapter;
import org.sydetix.dao.setting.util.adapter.ProvinceAdapter;
import org.sydetix.dao.setting.util.wheelView.OnWheelChangedListener;
import org.sydetix.dao.setting.util.wheelView.WheelScrollListener;
import org.sydetix.dao.setting.util.wheelView.WheelView;

public class BankCardDialog extends Dialog implements OnWheelChangedListener, WheelScrollListener {
    @BindView(R.id.picker_one)
    WheelView pickerViewOne;

    @BindView(R.id.picker_two)
    WheelView pickerViewTwo;

    /**
     * Used to inflate the layout, build both adapters and load the window background.
     */
    private Context context;
    private List<ProvinceEntity> provinces;
    /**
     * Holds a copy of the current province's cities. It is refilled in place rather than replaced,
     * so it stays the same instance handed to CityAdapter, and clearing it leaves the province
     * data untouched.
     */
    private List<CityEntity> cities;
    private String selectedProvince = "";
    private String selectedCity = "";
    /**
     * Index of the province last reported by onChanged; onScrollingFinished reads it to choose
     * which city list to load.
     */
    private int selectedProvinceIndex = 0;

    private OnAddressSelectedListener addressListener;

    public BankCardDialog(Context context, String defaultProvince, String defaultCity) {
        super(context);
        this.context = context;
        setSelectedArea(defaultProvince, defaultCity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupView, because requesting a window feature after the content view
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupView();

        // Anchors the dialog at the bottom edge at full screen width, with a transparent
        // background behind the layout.
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnim);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(wlp);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
    }

    private void setupView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_view, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        initPickers();
    }

    private void initPickers() {
        pickerViewOne.setVisibleItems(3);
        pickerViewTwo.setVisibleItems(3);
        pickerViewOne.addChangingListener(this);
        pickerViewOne.addScrollingListener(this);
        pickerViewTwo.addChangingListener(this);

        //载入地区数据
        provinces = BankDataUtils.loadAreas();
        // A default that matches no province (-1) falls back to the first one. This line and the
        // city lookup below assume the area list and that province's city list are not empty.
        int provinceIndex = findProvinceIndex(selectedProvince);
        if (provinceIndex < 0) {
            provinceIndex = 0;
        }
        cities = new ArrayList<>();
        cities.addAll(provinces.get(provinceIndex).cityList);
        int cityIndex = findCityIndex(selectedCity);
        if (cityIndex < 0) {
            cityIndex = 0;
        }
        ProvinceAdapter provinceAdapter = new ProvinceAdapter(context, provinces);
        CityAdapter cityAdapter = new CityAdapter(context, cities);
        pickerViewOne.setViewAdapter(provinceAdapter);
        pickerViewTwo.setViewAdapter(cityAdapter);
        pickerViewOne.setCurrentItem(provinceIndex);
        pickerViewTwo.setCurrentItem(cityIndex);
        // Replaces the stored defaults with the full names at the resolved positions, so a partial
        // default is reported as the complete name. For example, text that is part of the third
        // province's name becomes that whole name.
        selectedProvince = provinces.get(provinceIndex).name;
        selectedCity = cities.get(cityIndex).name;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (addressListener != null) {
                    addressListener.onAddressSelected(selectedProvince, selectedCity);
                }
                dismiss();
                break;
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == pickerViewOne) {
            // Choosing a province does not refresh the cities yet, so until the scroll ends
            // selectedCity still holds a name from the previous province.
            selectedProvinceIndex = newValue;
            selectedProvince = provinces.get(newValue).name;
        } else if (wheel == pickerViewTwo) {
            selectedCity = cities.get(newValue).name;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        cities.clear();
        cities.addAll(provinces.get(selectedProvinceIndex).cityList);
        selectedCity = cities.get(0).name;
        pickerViewTwo.setCurrentItem(0);
        pickerViewTwo.invalidateWheel(true);
    }

    /**
     * Null or empty values are stored as empty strings. Only a call made before the dialog is
     * created moves the wheels' starting positions; a later call only changes the names reported
     * on confirm, until a wheel moves.
     */
    public void setSelectedArea(String province, String city) {
        selectedProvince = TextUtils.isEmpty(province) ? "" : province;
        selectedCity = TextUtils.isEmpty(city) ? "" : city;
    }

    private int findProvinceIndex(String province) {
        // Returns the first province whose name contains the given text, or -1 if none does;
        // findCityIndex works the same way over cities.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).name.contains(province)) {
                return i;
            }
        }
        return -1;
    }

    private int findCityIndex(String city) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).name.contains(city)) {
                return i;
            }
        }
        return -1;
    }

    public void setAddressListener(OnAddressSelectedListener dialogCallback) {
        this.addressListener = dialogCallback;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String provinceName, String cityName);
    }


}
