package org.sydetix.dao.dialogs.goldBean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.xianliao.wxapi.WXPayEntryActivity;

/**
 * VIP from the profile: the operator's plans are listed with their prices; buying one leaves it
 * unpaid until WeChat Pay reports the payment (the test marks it paid) and WeChat calls the app
 * back; then the screen shows the new level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VipTest.App.class)
public class VipTest {
    static final String PHONE_A = "13800000195";
    static long uidA;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            server.addVipPlan(1, 30000, 1, 500);
            server.addVipPlan(2, 60000, 3, 2000);
        }
    }

    @Test
    public void planListedAndBoughtWhenPaid() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.idleUntil(() -> PreferenceUtils.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_VIP_ENTRY", false), 20000);
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        main.findViewById(R.id.lv_personal_info).performClick();
        GeneralActivity general = AppDriver.next(main, GeneralActivity.class);
        View vipRow = general.findViewById(R.id.lv_vip);
        assertTrue(vipRow.isShown());
        vipRow.performClick();
        VipRechargeActivity vip = AppDriver.next(general, VipRechargeActivity.class);
        AppDriver.tap(vip.findViewById(R.id.recycleView), "60.00");
        assertTrue(AppDriver.visibleTexts(vip).contains("￥30.00"));
        assertFalse(vip.findViewById(R.id.tv_vip_level).isShown());

        vip.findViewById(R.id.btn_recharge).performClick();
        AppDriver.idleUntil(() -> ServerApp.server.payVipOrder(uidA), 20000);
        weChatPayCallsBack();
        AppDriver.idleUntil(() -> vip.findViewById(R.id.tv_vip_level).isShown(), 20000);
        assertTrue(AppDriver.visibleTexts(vip).contains("2"));
    }

    /** WeChat, once the payment is done, calls the app's pay entry back with the result, as its SDK sends it. */
    private static void weChatPayCallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent callback = Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup();
        AppDriver.idle();
    }
}
