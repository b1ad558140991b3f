/*
 * Resets a forgotten password through friends confirming the code the recovery screen shows. Three
 * friends are made in beforeStart, and the test answers for them directly on the server with
 * helpRecoverPassword. One wrong answer and one right answer leave the reset button absent. A
 * second friend's right answer makes it appear, and the new password then logs in.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.telegram.sgnet.ErrorCode;

/**
 * Forgot password → friends: the screen shows a code; a friend's wrong code is listed as failed, two friends' right codes
 * open the reset step, and the new password then logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForgetPasswordFriendsTest.App.class)
public class ForgetPasswordFriendsTest {
    static final String PHONE = "13800000173";
    static long uid;
    static long bob;
    static long cat;
    /**
     * Three friends are needed: one gives a wrong code, and the other two give the right one.
     */
    static long dan;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = RememberedAccount.remember(this, PHONE, "Hal", "oldpass1");
            bob = server.registerUser("13800000174", "86", "Bob");
            cat = server.registerUser("13800000175", "86", "Cat");
            dan = server.registerUser("13800000176", "86", "Dan");
            server.makeFriends(uid, bob);
            server.makeFriends(uid, cat);
            server.makeFriends(uid, dan);
        }
    }

    @Test
    public void passwordResetByTwoFriends() throws Exception {
        ForgetPasswordFlow flow = ForgetPasswordFlow.open();
        flow.toChoice();
        flow.choose(R.id.tic_forgetpwd_choice_friend, R.id.tv_forgetpwd_friendconfirm_2_title);
        TextView title = flow.forget.findViewById(R.id.tv_forgetpwd_friendconfirm_2_title);
        // Waits until the title holds six digits in a row, meaning the code has arrived.
        AppDriver.idleUntil(() -> title.getText().toString().matches(".*\\d{6}.*"), LaunchFlow.WAIT);
        // Drops every non-digit, so a title such as "code 123456" yields "123456".
        String code = title.getText().toString().replaceAll("\\D", "");

        // The wrong code is 000000 unless the real code is 000000, in which case it is 111111, so
        // it always differs.
        assertEquals(ErrorCode.ERR_VERIFICATION_TOKEN_NOT_MATCH.getErrorCode(), ServerApp.server.helpRecoverPassword(bob, uid, "000000".equals(code) ? "111111" : "000000"));
        // 0 means the server accepted the friend's confirmation.
        assertEquals(0, ServerApp.server.helpRecoverPassword(cat, uid, code));
        // A second answer from the same friend is refused as already given, so it cannot count
        // twice.
        assertEquals(ErrorCode.ERR_USER_ALREADY_HELP.getErrorCode(), ServerApp.server.helpRecoverPassword(cat, uid, code));
        // The list shows new answers only after refresh is tapped.
        LaunchFlow.tap(flow.forget, R.id.tv_forgetpwd_friendconfirm_refresh);
        View list = flow.forget.findViewById(R.id.rv_forgetpwd_friendconfirm_list);
        AppDriver.idleUntil(() -> {
            // Drawing inside the wait lays out rows as they arrive, so their texts can be read.
            AppDriver.draw(flow.forget);
            return AppDriver.visibleTexts(list).contains("Cat");
        }, LaunchFlow.WAIT);
        List<String> rows = AppDriver.visibleTexts(list);
        assertEquals(rows.toString(), rows.indexOf("Bob") + 1, rows.indexOf(flow.forget.getString(R.string.FriendConfirmConfirmedFail)));
        assertEquals(rows.toString(), rows.indexOf("Cat") + 1, rows.indexOf(flow.forget.getString(R.string.FriendConfirmConfirmedSuccess)));
        // One confirmation is not enough to offer the reset.
        assertTrue(flow.forget.findViewById(R.id.btn_forgetpwd_result_reset) == null);

        assertEquals(0, ServerApp.server.helpRecoverPassword(dan, uid, code));
        LaunchFlow.tap(flow.forget, R.id.tv_forgetpwd_friendconfirm_refresh);
        AppDriver.idleUntil(() -> flow.forget.findViewById(R.id.btn_forgetpwd_result_reset) != null, LaunchFlow.WAIT);
        LaunchFlow.tap(flow.forget, R.id.btn_forgetpwd_result_reset);
        flow.resetAndLogIn(uid, "newpass4");
    }
}
