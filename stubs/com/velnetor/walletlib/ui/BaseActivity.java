// Stand-in for the wallet SDK's com.velnetor.walletlib.ui.BaseActivity, the base of its screens:
// sets the layout, then calls initView, initListener and initData with the start intent's extras.
// context is the screen itself; userId and thirdToken are the wallet session (JrmfWalletClient).
package com.velnetor.walletlib.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.JrmfWalletClient;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected BaseActivity context;
    protected String userId;
    protected String thirdToken;
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userId = JrmfWalletClient.getUserId(this);
        thirdToken = JrmfWalletClient.getThirdToken(this);
        setContentView(getLayoutId());
        initView();
        initListener();
        initData(getIntent().getExtras());
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    protected abstract void initData(Bundle extras);
}
