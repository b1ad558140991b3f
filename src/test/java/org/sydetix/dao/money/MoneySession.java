package org.sydetix.dao.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.account.BalanceActivity;

/** The steps the money tests share: the wallet from the Me tab, the chat a peer's money message opened, taps on texts, the pay password. */
final class MoneySession {
    static final String PAY_PASSWORD = "123456";

    private MoneySession() {
    }

    /** Opens the wallet (balance screen) from the Me tab's wallet row. */
    static BalanceActivity openWallet(MainActivity main) throws Exception {
        AppDriver.openTab(main, 2);
        View wallet = main.findViewById(R.id.lv_balance);
        AppDriver.idleUntil(wallet::isShown, 20000);
        drain(main);
        click(wallet);
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, AppDriver.nextStarted(main, 20000)).setup().get();
        AppDriver.idleUntil(() -> balance.findViewById(R.id.tic_money_bankcard).isEnabled()
                && balance.findViewById(R.id.tic_money_modify_paypwd).isEnabled(), 20000); // the pay password state loaded
        return balance;
    }

    /** Opens the chat at the top of the chat list once the list shows the text (the peer's or group's name). */
    static SGChatActivity openChatShowing(MainActivity main, String listText, String chatText) throws Exception {
        AppDriver.idleUntil(() -> find(main.findViewById(R.id.dialogs_list_view), listText) != null, 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> find(chat.findViewById(R.id.chat_list), chatText) != null, 20000);
        return chat;
    }

    /** Taps the first clickable view that holds the text (a chat bubble, a list row, a link). */
    static void tap(View root, String text) throws Exception {
        AppDriver.idleUntil(() -> find(root, text) != null, 20000);
        View view = find(root, text);
        while (!view.isClickable()) {
            Assert.assertTrue("nothing clickable holds " + text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Taps a view as a user does, not within the app's fast-double-tap guard (0.5 s) of the last tap. */
    static void click(View view) throws Exception {
        Thread.sleep(600);
        view.performClick();
        AppDriver.idle();
    }

    /** Types the pay password into the pay password dialog on top. */
    static void enterPayPassword() throws Exception {
        AppDriver.idleUntil(() -> payDialog() != null, 20000);
        ((EditText) payDialog().findViewById(R.id.et_dialog_input_pay_pwd)).setText(PAY_PASSWORD);
        AppDriver.idle();
    }

    private static Dialog payDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_dialog_input_pay_pwd) != null ? dialog : null;
    }

    /** Drops the activities this one started so far, so that the next one is what the next tap starts. */
    static void drain(Activity activity) {
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // started before the tap under test
        }
    }

    /** The activity the tap started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 20000);
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
