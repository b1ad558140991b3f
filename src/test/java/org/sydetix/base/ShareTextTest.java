/*
 * Checks that plain text shared from another app, while a user is signed in, reaches the forward
 * picker through LaunchActivity. The test signs Alice in and waits until Bob's message shows, so a
 * chat with Bob exists. It then asks the package manager which activity handles an ACTION_SEND
 * text intent, builds LaunchActivity with it, and follows the screens it starts, MainActivity and
 * then ForwardActivity. The picker must list Bob among its chats and show the Forward label.
 */
package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.sydetix.dao.common.ForwardActivity;

/** Another app shares a text with a link: Android hands it to LaunchActivity through the manifest, which opens the forward picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShareTextTest.App.class)
public class ShareTextTest {
    static final String PHONE_A = "13800000171";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000172", "86", "Bob");
            // Friends on the server, so Bob's text reaches Alice and his chat can later be picked
            // as a target.
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void sharedTextOpensTheForwardPicker() throws Exception {
        MainActivity first = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, uidA, "Send me the trip page");
        // Waiting for the message makes Bob's chat exist before the share, since the picker is
        // later expected to list him.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(first).contains("Send me the trip page"), 20000);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Trip").putExtra(Intent.EXTRA_TEXT, "Our trip https://example.org/trip");
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        // Exactly one handler: the manifest routes a plain-text share to LaunchActivity alone.
        assertEquals(1, handlers.size());
        assertEquals(LaunchActivity.class.getName(), handlers.get(0).activityInfo.name);
        // Made explicit so the activity is built with the intent as Android would deliver it to
        // the resolved component.
        share.setClassName(handlers.get(0).activityInfo.packageName, handlers.get(0).activityInfo.name);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, share).setup().get();

        Intent mainIntent = AppDriver.nextStarted(launch, MainActivity.class, 20000); // passes over the guide the first main screen opened
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Intent pick = AppDriver.nextStarted(main, ForwardActivity.class, 10000); // passes over the new-user guide MainActivity shows on start
        ForwardActivity picker = Robolectric.buildActivity(ForwardActivity.class, pick).setup().get();
        // The picker is drawn on each pass so its list lays out rows before their texts are read.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(picker);
            return AppDriver.visibleTexts(AppDriver.shown(picker.getWindow().getDecorView(), R.id.rv_forward_dialogs)).contains("Bob");
        }, 10000);
        // The label is read through the picker's resources, so it matches the English locale
        // ServerApp stores.
        assertTrue(AppDriver.visibleTexts(picker).contains(picker.getString(R.string.Forward)));
    }
}
