/*
 * Edits the nickname and follows it back to the Me tab. Started activities are not launched by
 * themselves in this setup. So the test takes each started intent, builds the activity from it,
 * and passes results back by hand. The edit is a fragment inside GeneralActivity, found by its
 * tag.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.MineFragment;
import org.sydetix.dao.setting.fragment.personalinfo.ModifyNickNameFragment;

/** Me tab → personal info → nickname: the server stores the new name and the Me tab shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NickNameTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class NickNameTest {
    static final String PHONE = "13800000041";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Alice");
        }
    }

    @Test
    public void newNicknameStoredAndShown() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen

        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_personal_info).performClick();
        Intent open = AppDriver.nextStarted(main, 5000);
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, open).setup().get();
        general.findViewById(R.id.lv_nick).performClick();
        AppDriver.idle();

        // The fragment's tag is its class's simple name.
        ModifyNickNameFragment edit = (ModifyNickNameFragment) general.getSupportFragmentManager()
                .findFragmentByTag(ModifyNickNameFragment.class.getSimpleName());
        TextView nick = edit.getView().findViewById(R.id.et_nick_email);
        assertEquals("Alice", nick.getText().toString());
        // The clear button must empty the field before the new name is typed.
        AppDriver.press(general, R.id.iv_clear);
        assertEquals("", nick.getText().toString());
        nick.setText("Alice Liddell");
        // Saving goes through the header's menu action for the right toolbar icon.
        edit.mHeaderView.getMenu().performIdentifierAction(R.id.toolbar_right_icon, 0);
        AppDriver.idleUntil(() -> "Alice Liddell".equals(ServerApp.server.nickName(uid)), 20000);
        // After saving, the fragment is removed, and GeneralActivity's own nickname row must show
        // the new name.
        AppDriver.idleUntil(() -> !edit.isAdded(), 10000);
        assertEquals("Alice Liddell", ((TextView) general.findViewById(R.id.tv_nick)).getText().toString());

        general.onBackPressed();
        ShadowActivity shadow = Shadows.shadowOf(general);
        // Going back sets a result on general, and that result is delivered to main by hand with
        // the original intent.
        Shadows.shadowOf(main).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
        AppDriver.idle();
        assertEquals("Alice Liddell", ((TextView) AppDriver.tabView(main, MineFragment.class).findViewById(R.id.tv_nick)).getText().toString());
    }
}
