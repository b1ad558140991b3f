package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.LaunchLoggedInTest;
import org.sydetix.base.MainActivity;

/** Another app asks to log in with this app (SEND with action_auth_third=third_login): the signed-in app shows the request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaunchLoggedInTest.LoggedInApp.class)
public class AuthLoginTest {

    @Test
    public void authRequestOpensTheThirdPartyLoginScreen() throws Exception {
        Intent request = new Intent(Intent.ACTION_SEND).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action_auth_third", "third_login").putExtra("appId", "chess01").putExtra("appName", "Chess Club")
                .putExtra("third_packageName", "com.example.chess").putExtra("sgapi_sendauth_req_state", "s1");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                request.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        Activity main = LaunchFlow.next(launch);
        assertEquals(MainActivity.class, main.getClass());
        Activity auth = Robolectric.buildActivity(AuthLoginActivity.class,
                AppDriver.nextStarted(main, AuthLoginActivity.class, LaunchFlow.WAIT)).setup().get();
        assertTrue(AppDriver.visibleTexts(auth).contains("Chess Club"));
    }
}
