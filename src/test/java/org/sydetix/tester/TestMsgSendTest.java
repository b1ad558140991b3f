/*
 * Drives the message-sending tester screen against the in-process server that ServerApp provides.
 * App registers Alice and Bob and makes them friends. The test signs in as Alice, waits until
 * Bob's first text is visible, then opens the screen with Bob's id as dialogId. The screen's bind
 * to TestMsgServer is answered with a service the test built itself, so the test can read that
 * service's plan directly. Start is pressed once on the empty form, then again after the four
 * numbers are filled in and text is ticked.
 */
package org.sydetix.tester;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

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

/**
 * The message-sending test screen for Alice's chat with Bob: Start with the form still empty leaves the screen open
 * and nothing started; with the numbers filled in it sends Bob the numbered texts and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMsgSendTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class TestMsgSendTest {
    /**
     * Used both to register Alice and to sign in, so the session belongs to the account created in
     * beforeStart.
     */
    static final String PHONE_A = "13800000991";
    /**
     * The ids are static because beforeStart fills them on the App instance and the test method
     * reads them later.
     */
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000992", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void startNeedsTheNumbers() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // A text from Bob to Alice gives her client something to wait for. Once it shows, sign-in
        // and message delivery are working before the tester screen opens.
        ServerApp.server.sendText(uidB, uidA, "Ready to test");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Ready to test"), 20000);

        // The screen starts and binds the tester service for the dialog (Android runs the started service and hands
        // its binder to the screen).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestMsgSendActivity.class).putExtra("dialogId", uidB);
        Intent service = new Intent(RuntimeEnvironment.getApplication(), TestMsgServer.class).putExtra("dialogId", uidB);
        // create() then startCommand(0, 1) runs the service as a started service before any bind,
        // in the order Android uses.
        TestMsgServer server = Robolectric.buildService(TestMsgServer.class, service).create().startCommand(0, 1).get();
        // Any bindService for TestMsgServer now receives this instance's binder, so the screen and
        // the test share one service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TestMsgServer.class), server.onBind(service));
        TestMsgSendActivity screen = AppDriver.show(intent, TestMsgSendActivity.class);

        AppDriver.press(screen, R.id.btn_setup);
        assertFalse("Start with an empty form closed the screen", screen.isFinishing());
        // The plan's running flag is how the test sees whether sending began.
        assertFalse("Start with an empty form started sending", server.getTestPlan().running);

        ((EditText) screen.findViewById(R.id.et_send_interval)).setText("10");
        ((EditText) screen.findViewById(R.id.et_send_times)).setText("1");
        ((EditText) screen.findViewById(R.id.et_start_num)).setText("1");
        ((EditText) screen.findViewById(R.id.et_end_num)).setText("3");
        // Ticking cb_text selects text messages for the range 1 to 3, sent once each.
        AppDriver.press(screen, R.id.cb_text);
        AppDriver.press(screen, R.id.btn_setup);
        assertTrue(screen.isFinishing());
        // The test waits for "2" and then asserts "1", so more than one number of the range
        // reached Bob. The failure message lists everything Bob received.
        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidB).contains("2"), 20000);
        assertTrue(ServerApp.server.receivedTexts(uidB).toString(), ServerApp.server.receivedTexts(uidB).contains("1"));
    }
}
