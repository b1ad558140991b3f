/*
 * Signs a user in, opens the Alipay binding screen straight from an intent, switches it to manual
 * entry, and checks the confirm button's enabled state before and after an account is typed.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.BindAlipayAccountActivity;
import org.sydetix.dao.money.account.fragment.BindAlipayByManualFragment;

/** Binding Alipay by hand: Confirm stays off until an account is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BindAlipayManualTest.App.class)
public class BindAlipayManualTest {
    static final String PHONE = "13800000261";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Alice");
        }
    }

    @Test
    public void confirmNeedsAnAccount() throws Exception {
        AppDriver.signInBySms(PHONE);
        // the chat's attach menu opens the binding this way
        BindAlipayAccountActivity bind = Robolectric.buildActivity(BindAlipayAccountActivity.class,
                new AppIntent(".dao.money.account.BindAlipayAccountActivity")).setup().get();
        // Taps the view that shows the manual-binding label. The manual fragment is then looked up
        // by its class's simple name, so it must have been added under that tag.
        AppDriver.tap(bind.getWindow().getDecorView(), bind.getString(R.string.BindAlipayManually));
        View manual = bind.findFragmentByTag(BindAlipayByManualFragment.class.getSimpleName()).getView();
        View confirm = manual.findViewById(R.id.btn_bind_alipay_account);
        // An empty account field must leave confirm off. Setting any text on the field should then
        // enable it without a further tap.
        assertFalse(confirm.isEnabled());
        ((EditText) manual.findViewById(R.id.et_bind_alipay_account_input)).setText("alice@example.org");
        assertTrue(confirm.isEnabled());
    }
}
