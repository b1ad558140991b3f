package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.telegram.ui.Cells.InputCell;

/** The steps the forgotten-password tests share: the password screen's "forgot password" link, the new password and a login with it. */
final class ForgetPasswordFlow {
    final Activity login;
    final Activity forget;

    private ForgetPasswordFlow(Activity login, Activity forget) {
        this.login = login;
        this.forget = forget;
    }

    /** Opens the app on the password screen and taps "forgot password": the recovery screen's phone step. */
    static ForgetPasswordFlow open() throws Exception {
        Activity login = RememberedAccount.openPasswordScreen();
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

        RememberedAccount.logIn(login, password);
        assertEquals(uid, UserManager.getInstance().getCurrentUin());
    }
}
