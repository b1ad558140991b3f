/*
 * Walks from SMS sign-in through settings and security to the safe password screen, and turns the
 * safe password on. It then types the same six digits into both password boxes, checking first
 * that each box is readable. Afterwards the stored user config must hold those digits, and the
 * redrawn screen must show the switch checked and the modify row present. The nested App registers
 * the phone number before the app starts so sign-in succeeds.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.money.MoneySession;
import org.telegram.ui.Components.Switch;

/** Me tab → settings → security → safe password: the user switches it on and types the six digits twice in two readable boxes; the app keeps it and the switch shows on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SafePasswordTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SafePasswordTest {
    /**
     * Shared by App's registration and the sign-in below; the two must match.
     */
    static final String PHONE = "13800000361";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Sam");
        }
    }

    @Test
    public void safePasswordSetAndShownOn() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 2);
        AppDriver.click(main.findViewById(R.id.lv_setting));
        Activity settings = Screens.started(SettingActivity.class);
        AppDriver.press(settings, R.id.lv_security);
        Activity security = Screens.started(GeneralActivity.class);
        AppDriver.press(security, R.id.lv_lock_psd);
        SafePasswordActivity safe = Screens.started(SafePasswordActivity.class);
        AppDriver.press(safe, R.id.lv_safe_psd);

        // The boxes are handled in order, first then second, and each pass redraws the window and
        // finds the box again before typing into it.
        for (int id : new int[] {R.id.et_psd_one, R.id.et_psd_two}) {
            AppDriver.draw(safe);
            EditText box = (EditText) AppDriver.reach(safe.getWindow().getDecorView(), id);
            MoneySession.assertPasswordBoxReadable(box);
            AppDriver.click(box);
            // Six appends take the box through lengths 1 to 6 and leave it at "135790", the same
            // value in both boxes.
            for (char digit : "135790".toCharArray()) {
                box.append(String.valueOf(digit)); // the system keyboard, one key at a time
            }
            AppDriver.idle();
        }

        // The saved value must equal the typed digits exactly, so a mismatch between the two boxes
        // or a lost key fails here.
        assertEquals("135790", UserManager.getInstance().getUserConfig().getSafePassword());
        AppDriver.draw(safe);
        View window = safe.getWindow().getDecorView();
        // The message "the switch is off" is what JUnit reports when isChecked is false.
        assertTrue("the switch is off", ((Switch) AppDriver.reach(window, R.id.switch_safe_psd)).isChecked());
        // The returned view is not used; the call only requires the modify row to be reachable
        // once the password is set.
        AppDriver.reach(window, R.id.tv_modify_safe_psd);
    }
}
