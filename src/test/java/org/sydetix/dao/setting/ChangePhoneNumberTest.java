/*
 * Changes the account's phone number through the profile screens, step by step on a single
 * activity. beforeStart registers the user and stores a password. The test signs in, waits until
 * the client knows a login password is set, and opens the change screen. It then supplies the
 * password, the new number and the SMS code, in that order. Each step's views appear only after
 * the previous step finishes, so the test waits for them.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.telegram.ui.Cells.InputCell;

/**
 * Me tab → personal info → phone number: the login password, the new number and the SMS code sent
 * to it; the server then knows the account by the new number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChangePhoneNumberTest.App.class)
public class ChangePhoneNumberTest {
    static final String PHONE = "13800000231";
    static final String NEW_PHONE = "13800000232";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Erin");
            // The server holds the password as CryptoUtils.encrypt gives it, and the test types
            // the plain "oldpass1".
            server.setPassword(PHONE, CryptoUtils.encrypt("oldpass1"));
        }
    }

    @Test
    public void phoneNumberChangedFromProfile() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        // The flow asks for the login password first, so the client's config must report that one
        // is set.
        AppDriver.idleUntil(() -> UserManager.getInstance().getUserConfig().loginPwd, 20000);
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        main.findViewById(R.id.lv_personal_info).performClick();
        GeneralActivity general = AppDriver.next(main, GeneralActivity.class);
        general.findViewById(R.id.lv_phonenumber).performClick();
        ChangePhoneNumberActivity change = AppDriver.next(general, ChangePhoneNumberActivity.class);
        // The screen first shows the current number with its country code.
        assertTrue(AppDriver.visibleTexts(change).contains("+86 " + PHONE));

        LaunchFlow.tap(change, R.id.btn_changephonenumber_info_change);
        ((InputCell) change.findViewById(R.id.ic_changephonenumber_loginpwd_input)).getWrapEditText().setText("oldpass1");
        LaunchFlow.tap(change, R.id.btn_changephonenumber_loginpwd_next);
        // The new-number step's button exists only after the password step has finished, and the
        // extra idle lets that step settle before typing.
        AppDriver.idleUntil(() -> change.findViewById(R.id.btn_changephonenumber_newphone_next) != null, 20000);
        AppDriver.idle();
        ((InputCell) change.findViewById(R.id.ic_changephonenumber_newphone_input)).getWrapEditText().setText(NEW_PHONE);
        LaunchFlow.tap(change, R.id.btn_changephonenumber_newphone_next);
        AppDriver.idleUntil(() -> change.findViewById(R.id.et_phone_sms_code) != null, 20000);
        // The code is the one the server last sent by SMS to the new number, not to the old one.
        LaunchFlow.type(change, R.id.et_phone_sms_code, ServerApp.server.lastSmsCode(NEW_PHONE));
        LaunchFlow.tap(change, R.id.btn_phone_sms_confirm);

        // The change is checked on both sides: the server maps the new number to the same uid, and
        // the client shows the success toast and stores the new phone.
        AppDriver.idleUntil(() -> ServerApp.server.uidOf(NEW_PHONE) == uid, 20000);
        AppDriver.idleUntil(() -> change.getString(R.string.ExchangeSuccess).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(NEW_PHONE, UserManager.getInstance().getUserConfig().getPhone());
    }
}
