/*
 * Covers the helper's side of friend-verified password recovery. beforeStart registers Bob with
 * two friends, Hal and Zed. The test signs in as Bob and starts recovery for Hal on the server,
 * which returns Hal's code. It then opens the friend confirmation screen and picks Hal from the
 * friend list. A code that cannot be right is sent first and must be refused, and then the real
 * code is sent. Finally the server must record Bob as Hal's helper, and the result screen must
 * show the code.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.Screens;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.telegram.ui.Cells.InputCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Me → settings → security → friend verification: the helper picks the friend who lost their password and sends the friend's code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HelpFriendRecoverPasswordTest.App.class)
public class HelpFriendRecoverPasswordTest {
    static final String PHONE = "13800000211";
    static final String HAL_PHONE = "13800000212";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long bob = server.registerUser(PHONE, "86", "Bob");
            // registerUser returns the new uid, which is passed straight to makeFriends.
            server.makeFriends(bob, server.registerUser(HAL_PHONE, "86", "Hal"));
            // A second friend means the list holds more than one name, so the tap on Hal really
            // chooses.
            server.makeFriends(bob, server.registerUser("13800000213", "86", "Zed"));
        }
    }

    @Test
    public void friendsCodeSentForThem() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        String code = ServerApp.server.startPasswordRecovery(HAL_PHONE); // Hal passed it on

        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_security).performClick();
        Activity security = LaunchFlow.next(settings);
        AppDriver.drain();
        security.findViewById(R.id.tv_friend_verify).performClick();
        FriendConfirmActivity confirm = Screens.started(FriendConfirmActivity.class);
        StickyListHeadersListView friends = confirm.findViewById(R.id.lv_choose_friendconfirm_stickyList);
        // The friend list fills after the screen opens, so it is drawn on each poll until both
        // names are visible.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(confirm);
            return AppDriver.visibleTexts(friends).containsAll(Arrays.asList("Hal", "Zed"));
        }, LaunchFlow.WAIT);
        Screens.tapRow(friends.getWrappedList(), "Hal");

        AppDriver.idleUntil(() -> confirm.findViewById(R.id.ic_friendconfirm_sendcode_input) != null, LaunchFlow.WAIT);
        InputCell input = confirm.findViewById(R.id.ic_friendconfirm_sendcode_input);
        // The wrong code always differs from the real one: "111111" when the code is "000000",
        // otherwise "000000".
        input.getWrapEditText().setText("000000".equals(code) ? "111111" : "000000");
        LaunchFlow.tap(confirm, R.id.btn_friendconfirm_sendcode_send);
        // The same input is reused for the right code, so the refusal must not close the step.
        LaunchFlow.waitForText(confirm, confirm.getString(R.string.PassCodeError));

        input.getWrapEditText().setText(code);
        LaunchFlow.tap(confirm, R.id.btn_friendconfirm_sendcode_send);
        AppDriver.idleUntil(() -> confirm.findViewById(R.id.btn_friendconfirm_sendcode_result_ok) != null, LaunchFlow.WAIT);
        // The map must hold exactly one entry, Bob with the value 0.
        assertEquals(Collections.singletonMap("Bob", 0), ServerApp.server.recoveryHelpers(HAL_PHONE));
        assertTrue(AppDriver.visibleTexts(confirm).toString(), AppDriver.visibleTexts(confirm).stream().anyMatch(text -> text.contains(code)));
    }
}
