package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.ui.Cells.InputCell;

/** The steps the forgotten-password tests share: the remembered account's password screen, its "forgot password" link, the new password and a login with it. */
final class ForgetPasswordFlow {
    final Activity login;
    final Activity forget;

    private ForgetPasswordFlow(Activity login, Activity forget) {
        this.login = login;
        this.forget = forget;
    }

    /** For an App's beforeStart: a registered account with a password that logged out here, so the app remembers it. */
    static long remember(ServerApp app, String phone, String name, String password) {
        SGApplication.appContext = app;
        User user = new User();
        user.uin = ServerApp.server.registerUser(phone, "86", name);
        user.nickName = name;
        user.phone = phone;
        user.langCode = "86";
        UserManager.persistUser(user);
        ServerApp.server.setPassword(phone, CryptoUtils.encrypt(password));
        return user.uin;
    }

    /** Opens the app on the password screen and taps "forgot password": the recovery screen's phone step. */
    static ForgetPasswordFlow open() throws Exception {
        LaunchFlow.grantLoginPermissions();
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("867530912345678");
        Activity login = LaunchFlow.openApp();
        LaunchFlow.tap(login, R.id.tv_login_confirm_forgetPwd);
        Activity forget = LaunchFlow.next(login);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        return new ForgetPasswordFlow(login, forget);
    }

    void typeInCell(int id, String text) {
        ((InputCell) forget.findViewById(id)).getWrapEditText().setText(text);
    }

    /** Next on the phone step: the choice of ways to prove the account is one's own. */
    void toChoice() throws Exception {
        LaunchFlow.tap(forget, R.id.btn_forgetpwd_phone_next);
        AppDriver.idleUntil(() -> forget.findViewById(R.id.tic_forgetpwd_choice_phonesms) != null, LaunchFlow.WAIT);
    }

    /** Picks one way on the choice step and waits for its screen (a view it shows). */
    void choose(int way, int shownId) throws Exception {
        LaunchFlow.tap(forget, way);
        AppDriver.idleUntil(() -> forget.findViewById(shownId) != null, LaunchFlow.WAIT);
    }

    /** Types the new password twice on the reset step; the server keeps it, the screen closes, and the password screen logs in with it. */
    void resetAndLogIn(long uid, String password) throws Exception {
        AppDriver.idleUntil(() -> forget.findViewById(R.id.btn_forgetpwd_resetpwd_next) != null, LaunchFlow.WAIT);
        typeInCell(R.id.ic_forgetpwd_resetpwd_newpwd, password);
        typeInCell(R.id.ic_forgetpwd_resetpwd_confirmpwd, password);
        LaunchFlow.tap(forget, R.id.btn_forgetpwd_resetpwd_next);
        AppDriver.idleUntil(() -> forget.getString(R.string.setPasswordSuccess).equals(ShadowToast.getTextOfLatestToast()), LaunchFlow.WAIT);
        assertEquals(CryptoUtils.encrypt(password), ServerApp.server.password(uid));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(forget.isFinishing());

        LaunchFlow.type(login, R.id.et_login_confirm_pwd, password);
        LaunchFlow.tap(login, R.id.btn_login_confirm_next);
        Activity main = LaunchFlow.next(login);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(uid, UserManager.getInstance().getCurrentUin());
    }
}
