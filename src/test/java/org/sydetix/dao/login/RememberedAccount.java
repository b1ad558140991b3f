package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.User;

/** An account that logged out on this phone: the app opens on its password screen. */
final class RememberedAccount {
    private RememberedAccount() {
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

    /** Taps the launcher icon (the user allows what login asks for): the password screen. */
    static Activity openPasswordScreen() throws Exception {
        LaunchFlow.grantLoginPermissions();
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("867530912345678");
        Activity login = LaunchFlow.openApp();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Types the password on the password screen and taps next: the main screen it opens. */
    static MainActivity logIn(Activity login, String password) throws Exception {
        LaunchFlow.type(login, R.id.et_login_confirm_pwd, password);
        LaunchFlow.tap(login, R.id.btn_login_confirm_next);
        Activity main = LaunchFlow.next(login);
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }
}
