/*
 * Checks that an app started with a login already stored opens the main screen and that no
 * low-storage dialog is left over it. The nested application writes the login into preferences and
 * into the user's database in beforeStart, which ServerApp calls before SGApplication.onCreate, so
 * the launcher path finds a logged-in user. The test opens the app from the launcher, waits for
 * the user's name, then waits for the storage check to record its run before reading the dialog on
 * top.
 */
package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.login.LoginPrefs;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = LaunchLoggedInTest.LoggedInApp.class)
public class LaunchLoggedInTest {

    /** The app as it was left after a login: the login stored in its preferences and the user's database. */
    public static class LoggedInApp extends ServerApp {
        @Override
        protected void beforeStart() {
            // beforeStart runs before super.onCreate, so the context is set here, ahead of the
            // login and database calls below.
            SGApplication.appContext = this;
            User user = new User();
            // The server registers the phone and returns the uid, which becomes the stored user's
            // uin.
            user.uin = server.registerUser("13800000002", "86", "Bob");
            user.nickName = "Bob";
            user.phone = "13800000002";
            user.langCode = "86";
            LoginPrefs.saveLogin(user.uin);
            UserManager.persistUser(user);
            // The database is opened for this uin before the config is saved through the same
            // DbOperationCenter instance.
            DbOperationCenter.getInstance().init(this, user.uin);
            UserConfig config = new UserConfig();
            config.setUin(user.uin);
            config.nickName = user.nickName;
            config.isLogin = true;
            DbOperationCenter.getInstance().saveUserConfig(config);
            Shadows.shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void loggedInAppOpensTheMainScreen() throws Exception {
        Activity screen = LaunchFlow.openApp();
        // With a stored login, the first screen LaunchActivity starts must be MainActivity rather
        // than the login screen.
        assertEquals(MainActivity.class, screen.getClass());
        LaunchFlow.waitForText(screen, "Bob");
        // its daily storage check finds a phone's free space: no "Not enough storage space" over the screen
        AppDriver.idleUntil(() -> PreferenceUtils.getLong(screen, "checkStorageCapacity", 0) > 0, LaunchFlow.WAIT);
        // The preference is set once the check has run; the pause and idle leave time for a dialog
        // it raises to show before dialogTexts reads the top one.
        Thread.sleep(500);
        AppDriver.idle();
        // dialogTexts is empty when no dialog shows, so this passes with no dialog or with one
        // lacking the storageEmpty text; the message prints what was shown.
        assertFalse(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(screen.getString(R.string.storageEmpty)));
    }
}
