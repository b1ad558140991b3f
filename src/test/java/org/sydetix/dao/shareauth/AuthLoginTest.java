package org.sydetix.dao.shareauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;

/**
 * Another app asks a signed-in user to log in with this app (SEND with action_auth_third=third_login): the app shows the request,
 * under the name the server knows it by, and on approval answers the app with the code the server issued; an app the server does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AuthLoginTest.App.class)
public class AuthLoginTest {

    static final String PHONE = "13800000421";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Alice");
            server.registerAuthApp("chess01", "Chess Club", "");
        }
    }

    @Test
    public void approvedAppGetsTheServersCode() throws Exception {
        AppDriver.signInBySms(PHONE);
        Activity auth = openAuthRequest("chess01");
        AppDriver.idleUntil(() -> auth.findViewById(R.id.btn_auth_login).isEnabled(), LaunchFlow.WAIT); // the server knows the app
        assertTrue(AppDriver.visibleTexts(auth).contains("Chess Club")); // the server's name, not the one the request gave
        assertFalse(AppDriver.visibleTexts(auth).contains("Chess Club Pro"));
        AppDriver.draw(auth);
        AppDriver.click(AppDriver.shown(auth.getWindow().getDecorView(), R.id.btn_auth_login));
        Intent answer = AppDriver.nextStarted(auth, LaunchFlow.WAIT);
        assertEquals("com.example.chess.sgapi.SGEntryActivity", answer.getComponent().getClassName());
        assertEquals(0, answer.getIntExtra("sgapi_baseresp_errcode", 1));
        assertEquals("s1", answer.getStringExtra("sgapi_sendauth_resp_state"));
        List<String> codes = ServerApp.server.authCodes(ServerApp.server.uidOf(PHONE), "chess01");
        assertEquals(1, codes.size());
        assertEquals(codes.get(0), answer.getStringExtra("sgapi_sendauth_resp_token"));

        Activity unknown = openAuthRequest("nobody99");
        Intent refusal = AppDriver.nextStarted(unknown, LaunchFlow.WAIT);
        assertEquals("com.example.chess.sgapi.SGEntryActivity", refusal.getComponent().getClassName());
        assertEquals(-4, refusal.getIntExtra("sgapi_baseresp_errcode", 1));
        assertTrue(unknown.isFinishing());
    }

    /** The asking app's request as Android hands it to this app, through the main screen to the login request screen. */
    private static Activity openAuthRequest(String appId) throws Exception {
        Intent request = new Intent(Intent.ACTION_SEND).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action_auth_third", "third_login").putExtra("appId", appId).putExtra("appName", "Chess Club Pro")
                .putExtra("third_packageName", "com.example.chess").putExtra("sgapi_sendauth_req_state", "s1");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                request.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        Activity main = LaunchFlow.next(launch);
        assertEquals(MainActivity.class, main.getClass());
        Intent open = AppDriver.nextStarted(main, AuthLoginActivity.class, LaunchFlow.WAIT);
        AppDriver.drain(); // what the main screen started before
        return Robolectric.buildActivity(AuthLoginActivity.class, open).setup().get();
    }
}
