/*
 * Checks a gold-bean request in a privilege group on a fixed phone screen under Robolectric.
 * App.beforeStart gives Bob 50 beans in the group, has Alice buy VIP, and sets the group's
 * privilege. The test signs Alice in and opens the chat, then uses the attach panel to open the
 * request screen. There it checks that Request stays disabled until both an amount and a member
 * are set, picks Bob through the contact picker, and sends. After the server records Bob's
 * agreement, the chat notice, the rewritten card and the detail's accepted state are each checked.
 */
package org.sydetix.dao.goldbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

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
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.goldbean.demand.DemandDetailActivity;
import org.sydetix.dao.goldbean.demand.DemandSendActivity;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;

/**
 * A gold-bean request in a privilege group, from the chat's attach panel: the owner (with VIP) asks
 * a member for beans (she taps the row that picks the member on a phone's screen; Request can't be
 * pressed until an amount and a member are given), and the member
 * gets the request in the group; when the member agrees, the owner's chat shows the notice, her
 * request card reads "Bob agreed to your request" and the request's detail says accepted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupDemandTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupDemandTest {
    static final String PHONE_A = "13800000233";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000234", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            server.setBeans(uidB, groupId, 50);
            // A VIP plan is added, ordered and paid for by Alice, in that order, before the
            // group's privilege is set for her.
            server.addVipPlan(1, 30000, 1, 500);
            server.orderVip(uidA, 1, 1);
            server.payVipOrder(uidA);
            // setGroupPrivilege throws a checked exception that beforeStart cannot declare, so it
            // is rethrown unchecked and stops startup.
            try {
                server.setGroupPrivilege(uidA, groupId, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void demandSentAndReceivedByMember() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Hello all");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        // Waits until the request entry flag reads true in SharedPrefs before the attach panel is
        // used.
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_DEMAND_ENTRY", false), 20000);

        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.Demand));
        DemandSendActivity send = AppDriver.next(chat, DemandSendActivity.class);
        AppDriver.draw(send);
        View request = AppDriver.reach(send.getWindow().getDecorView(), R.id.btn_goldbean_demand_send);
        assertFalse("Request can be pressed with no amount and no member", request.isEnabled());
        ((EditText) send.findViewById(R.id.et_goldbean_demand_send_count)).setText("30");
        // An amount of 30 alone still leaves Request disabled, so a member is needed too.
        assertFalse("Request can be pressed with no member", request.isEnabled());
        AppDriver.press(send, R.id.item_goldbean_demand_send_from);
        // Robolectric does not run the started picker, so the test builds it from the captured
        // Intent, taps Bob, and hands its result code and Intent back to the request screen
        // through receiveResult.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(send).getNextStartedActivityForResult();
        SelectContactActivity members = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
        AppDriver.tapMember(members, "Bob");
        Shadows.shadowOf(send).receiveResult(pick.intent, Shadows.shadowOf(members).getResultCode(), Shadows.shadowOf(members).getResultIntent());
        assertTrue(AppDriver.visibleTexts(send).contains("Bob"));

        ((EditText) send.findViewById(R.id.et_goldbean_demand_send_text)).setText("Lunch money, please");
        AppDriver.click(request);
        AppDriver.idleUntil(send::isFinishing, 20000);

        String demand = ServerApp.server.receivedMedia(uidB, SGMediaObject.DemandGoldenBean.constructor).get(0);
        // The member's received JSON must carry the text and a beanNum of exactly 30.
        assertTrue(demand, demand.contains("Lunch money, please") && demand.contains("\"beanNum\":30"));
        // Sending a request moves no beans, and Bob keeps 50 until he agrees.
        assertEquals(50, ServerApp.server.beans(uidB, groupId));

        // Bob agrees: Alice's chat tells her, and the request's detail says accepted
        assertEquals(0, ServerApp.server.agreeDemand(uidB, JSON.parseObject(demand).getLongValue("demandId")));
        // A down event followed by an up event makes a full back press.
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back closes the attach panel
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.visibleTexts(chat.findViewById(R.id.chat_list)).contains("Bob agreed to your request");
        }, 20000);
        // The agreement takes the 30 beans from Bob: 50 - 30 = 20.
        assertEquals(20, ServerApp.server.beans(uidB, groupId));
        // Alice's own request card turns to the agreement, read from her side
        TextView[] card = new TextView[1];
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            // The card is reached from the view holding the request's text through its parent,
            // then its description view.
            card[0] = ((View) AppDriver.find(chat.findViewById(R.id.chat_list), "Lunch money, please").getParent()).findViewById(R.id.tv_chat_demand_desc);
            // Polls until the card no longer begins with "You requested", the text it shows before
            // Bob agrees.
            return !card[0].getText().toString().startsWith("You requested");
        }, 20000);
        assertTrue(AppDriver.onScreen(card[0]));
        assertEquals("Bob agreed to your request", card[0].getText().toString());
        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Lunch money, please");
        DemandDetailActivity detail = AppDriver.next(chat, DemandDetailActivity.class);
        AppDriver.draw(detail);
        // The detail must show the agreed state string for a request that Bob has accepted.
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).contains(detail.getString(R.string.OperationAgreed)));
    }
}
