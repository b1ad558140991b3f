/*
 * Shows a bottom-sheet dialog with a wheel for choosing a province (type 0) or a city (type 1).
 * Across calls it remembers the chosen indexes on a single shared instance. The city list is
 * filled by loadCities, which fetches cities for the currently selected province. A caller
 * therefore picks a province first, then calls loadCities, then shows type 1. When a city is
 * confirmed, the province and city codes and names are pushed to GetDepositActivity_Quick if that
 * activity is open. Destroy drops the shared instance so that the next getInstance call starts
 * fresh.
 */
package com.velnetor.walletlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.model.AreaInfo;
import com.velnetor.walletlib.http.HttpCallBackListener;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.CityInfo;
import com.velnetor.walletlib.http.model.ProvinceInfo;
import com.velnetor.walletlib.ui.GetDepositActivity_Quick;
import com.velnetor.walletlib.widget.WheelView;

import java.util.List;

/**
 * @desc 选择省市
 */

public class SelectSubBankUtils {

    private static SelectSubBankUtils instance;
    private WheelView wheelView;
    /**
     * The value -1 means nothing is selected. provinceIndex starts at 0 whenever a province list
     * is given.
     */
    int provinceIndex = -1;
    int cityIndex = -1;
    Dialog dialog;
    Activity activity;
    List<ProvinceInfo> provinceList;
    List<CityInfo> cityList;

    public interface OnSelectSubBank {
        void onClick(String str);
    }


    private SelectSubBankUtils(Activity activity, List<ProvinceInfo> provinceList) {
        this.activity = activity;
        this.provinceList = provinceList;
        if (provinceList != null)
            provinceIndex = 0;
    }

    /**
     * Only the first call uses its activity and list. Later calls return the same instance and
     * ignore their arguments until Destroy is called.
     */
    public static synchronized SelectSubBankUtils getInstance(Activity activity, List<ProvinceInfo> provinceList) {
        if (instance == null) {
            instance = new SelectSubBankUtils(activity, provinceList);
        }
        return instance;
    }

    public void showButtomPop(final int selectType, final OnSelectSubBank bank) {
        // Any dialog from an earlier call is dismissed before a new one is built, so only one
        // dialog is open at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(activity,
                R.style.Jrmf_w_ActionSheetDialogStyle);
        // 填充对话框的布局
        View inflate = LayoutInflater.from(activity).inflate(R.layout.jrmf_w_dialog_select_sub_bank, null);
        wheelView = (WheelView) inflate.findViewById(R.id.wheelView);
        wheelView.setLineColor(activity.getResources().getColor(R.color.jrmf_b_title_bar_color));
        View tv_quit = inflate.findViewById(R.id.tv_quit);
        View tv_confirm = inflate.findViewById(R.id.tv_confirm);
        populateWheel(selectType);


        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.setContentView(inflate);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        params.height = ScreenUtil.dp2px(activity, 300);
        params.width = ScreenUtil.getScreenWidth(activity);

        window.setAttributes(window.getAttributes());
        // The dialog is only shown when the wheel reports data. For a city selection with no
        // loaded cities, populateWheel shows a toast instead.
        if (wheelView.getDataSize() > 0) {
            dialog.show();
        }

        // 关联取消 确认按钮
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // confirmSelection runs first because it updates provinceIndex and cityIndex. The
                // area built below reads those indexes.
                bank.onClick(confirmSelection(selectType));
                if (selectType == 1) {
                    GetDepositActivity_Quick activity_quick = CusActivityManager.getInstance().findActivity(GetDepositActivity_Quick.class);
                    if (activity_quick != null) {
                        ProvinceInfo provinceInfo = provinceList.get(provinceIndex);
                        CityInfo cityInfo = cityList.get(cityIndex);
                        AreaInfo info = new AreaInfo();
                        info.provinceCode = provinceInfo.areacode;
                        info.provinceName = provinceInfo.areaname;
                        info.cityCode = cityInfo.areacode;
                        info.cityName = cityInfo.areaname;
                        activity_quick.setSelectedArea(info);
                    }
                }
            }
        });
        //隐藏（取消按钮）
        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * The wheel starts on the item chosen last time, or on the first item when nothing is selected
     * yet. The province wheel always loops, while the city wheel loops only when updateCircleMode
     * allows it.
     */
    private void populateWheel(int selectType) {
        if (selectType == 0) {
            for (int i = 0; i < provinceList.size(); i++) {
                wheelView.addData(provinceList.get(i).areaname);
            }
            wheelView.setCircle(true);
            wheelView.setCenterItem(provinceIndex >= 0 ? provinceIndex : 0);
        } else if (selectType == 1) {
            if (cityList != null && cityList.size() > 0) {
                updateCircleMode(cityList);
                for (int i = 0; i < cityList.size(); i++) {
                    wheelView.addData(cityList.get(i).areaname);
                }
                wheelView.setCenterItem(cityIndex >= 0 ? cityIndex : 0);
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.jrmf_w_no_city));
            }
        }
    }

    /**
     * This needs provinceIndex to point at a valid province. It also casts the activity to
     * GetDepositActivity_Quick for the loading dialog. On success it stores the cities and calls
     * the listener with an empty string, so the caller can then open the city wheel.
     */
    public void loadCities(final String cardNo, final String bank, final OnSelectSubBank listener) {

        String provinceCode = provinceList.get(provinceIndex).areacode;
        DialogDisplay.getInstance().dialogLoading(activity, "加载中...", (GetDepositActivity_Quick) activity);
        HttpManager.requestCityList(activity, cardNo, bank, provinceCode, new HttpCallBackListener<List<CityInfo>>() {
            @Override
            public void onSuccess(List<CityInfo> cities) {
                DialogDisplay.getInstance().dialogLoadingDissmiss();
                cityList = cities;
                listener.onClick("");
            }

            @Override
            public void onFail(Throwable e) {
                DialogDisplay.getInstance().dialogLoadingDissmiss();
                ToastUtil.showToast(activity, e.getMessage());
            }

            @Override
            public void onProgress(long total, long current) {
                DialogDisplay.getInstance().dialogLoadingDissmiss();
            }
        });
    }


    // 返回选中的item
    final String confirmSelection(int flag) {
        // When the wheel has no centre item, this returns an empty string without changing any
        // index or closing the dialog.
        String selStr = (String) wheelView.getCenterItem();
        if (selStr == null)
            return "";

        if (flag == 0) {
            // Picking a new province clears the city choice. For example, if provinceIndex is 2
            // and the user confirms index 5, cityIndex becomes -1 and provinceIndex becomes 5.
            // Confirming index 2 again keeps the city.
            if (provinceIndex != wheelView.getCenterIndex()) {
                cityIndex = -1;//如果选择了不同的省份，则需要重置城市选择
            }
            provinceIndex = wheelView.getCenterIndex();
        } else if (flag == 1) {
            cityIndex = wheelView.getCenterIndex();
        }
        dialog.dismiss();

        return selStr;
    }

    private void updateCircleMode(List<CityInfo> cityList) {
        if (cityList != null && cityList.size() > 0) {
            //设置是否循环播放
            if (cityList.size() > 5) {
                wheelView.setCircle(true);
            } else {
                wheelView.setCircle(false);
            }
        }
    }

    public static void Destroy() {
        if (instance != null) {
            instance.clearInstance();
        }
    }

    /**
     * This clears the static instance as well as the dialog, so the next getInstance call builds a
     * new object with the activity and list it is given.
     */
    private void clearInstance() {
        dialog = null;
        instance = null;
    }
}
