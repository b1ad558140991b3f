// Stand-in for the wallet SDK's com.velnetor.walletlib.ui.MyWalletActivity, the wallet's home screen:
// the balance the wallet service reports and a button to quick withdrawal.
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.JrmfWalletClient;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.QuickRedeemInfo;

/**
 * Builds its screen in code, with no layout resource and without BaseActivity: a title bar whose
 * back arrow finishes the screen, the balance text and a withdraw button. refreshData runs once
 * from onCreate and shows "¥" and the formatted balance, or toasts respmsg or the error.
 */
public class MyWalletActivity extends Activity {
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的钱包");
        titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(titleBar);

        balanceText = new TextView(this);
        balanceText.setGravity(Gravity.CENTER);
        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        content.addView(balanceText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button withdraw = new Button(this);
        withdraw.setText("提现");
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetDepositActivity_Quick.start(MyWalletActivity.this, 0);
            }
        });
        content.addView(withdraw);

        setContentView(content);
        refreshData();
    }

    public void refreshData() {
        HttpManager.getQuickRedeemInfo(this, JrmfWalletClient.getUserId(this), JrmfWalletClient.getThirdToken(this),
                new OkHttpModelCallBack<QuickRedeemInfo>() {
                    @Override
                    public void onSuccess(QuickRedeemInfo info) {
                        if (info.isSuccess()) {
                            balanceText.setText("¥" + StringUtil.formatMoney(info.balance));
                        } else {
                            ToastUtil.showToast(MyWalletActivity.this, info.respmsg);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        ToastUtil.showToast(MyWalletActivity.this, errMsg);
                    }
                });
    }
}
