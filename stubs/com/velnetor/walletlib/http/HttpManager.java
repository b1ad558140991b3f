// Stand-in for the wallet SDK's com.velnetor.walletlib.http.HttpManager, its client of the wallet
// payment service. The service is not available, so the stand-in answers as an empty, unpaid account:
// balance and limits 0.00, no bank card, no province or city to pick, and every withdrawal refused.
// Answers arrive on the main thread, after the call returns.
package com.velnetor.walletlib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.walletlib.http.model.BankCardInfo;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.CityInfo;
import com.velnetor.walletlib.http.model.ProvinceInfo;
import com.velnetor.walletlib.http.model.QuickRedeemInfo;

import java.util.ArrayList;
import java.util.List;

public class HttpManager {
    private static final String NO_MONEY = "0.00";
    private static final String RESP_INSUFFICIENT_BALANCE = "T0001";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getQuickRedeemInfo(Context context, String userId, String thirdToken,
            final OkHttpModelCallBack<QuickRedeemInfo> callBack) {
        final QuickRedeemInfo info = new QuickRedeemInfo();
        info.respstat = BaseModel.RESP_SUCCESS;
        info.accountList = new ArrayList<BankCardInfo>();
        info.provinceList = new ArrayList<ProvinceInfo>();
        info.balance = NO_MONEY;
        info.quickRedeemMoneyLeft = NO_MONEY;
        info.maxDayQuickRedeemMoney = NO_MONEY;
        info.redeemDesc1 = "";
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    public static void applyDeposit(Context context, String userId, String thirdToken, String bankCardNo, String amount,
            int redeemType, String provinceCode, String provinceName, String cityCode, String cityName, String country,
            String password, int fromType, final OkHttpModelCallBack<BaseModel> callBack) {
        final BaseModel result = new BaseModel();
        result.respstat = RESP_INSUFFICIENT_BALANCE;
        result.respmsg = "余额不足";
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    public static void requestCityList(Context context, String userId, String thirdToken, String provinceCode,
            final HttpCallBackListener<List<CityInfo>> listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new ArrayList<CityInfo>());
            }
        });
    }
}
