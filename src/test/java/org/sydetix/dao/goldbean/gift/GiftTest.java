/*
 * Drives a gift from a group's shop to a friend, end to end, against the server that ServerApp
 * exposes. In beforeStart the App class registers two friends, makes a group of them, gives the
 * sender beans in that group and adds one gift. The static fields carry those ids into the test
 * method, which reads them only after beforeStart has set them. The test signs in, picks the gift
 * in the shop, chooses the receiver through the contact picker and sends the gift. It then opens
 * the receiver's profile and finds the gift in their received list.
 */
package org.sydetix.dao.goldbean.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.user.UserInfoActivity;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * A gift from the gift shop of a group: Alice picks the operator's rose, sends it to Bob with her
 * beans there, and Bob's gifts (from his profile) show the rose and its charm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GiftTest.App.class)
public class GiftTest {
    /**
     * Used both to register the sender and to sign in by SMS, so the two must stay the same
     * number.
     */
    static final String PHONE_A = "13800000193";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000194", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            server.setBeans(uidA, groupId, 100);
            // The 10 is what this gift costs, so the 100 beans become 100 − 10 = 90, as asserted
            // after sending. The 5 is the charm expected on the receiver's gift list at the end.
            server.addGift(1, "Rose", 10, 5);
        }
    }

    @Test
    public void giftSentAndSeenInReceiversGifts() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // Waiting until this message shows on the main screen means the client has the group
        // before its shop is opened.
        ServerApp.server.sendText(uidB, groupId, "Hello all");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);

        // the gift shop of the group, as its screen is opened
        Intent open = new AppIntent(".dao.goldbean.gift.ShopListActivity");
        open.putExtra("dialogId", groupId);
        ShopListActivity shop = Robolectric.buildActivity(ShopListActivity.class, open).setup().get();
        AppDriver.tap(shop.findViewById(R.id.rv_shop_list), "Rose");
        SendGiftConfirmActivity confirm = AppDriver.next(shop, SendGiftConfirmActivity.class);
        // The confirm screen shows the sender's 100 beans set in beforeStart.
        assertTrue(AppDriver.visibleTexts(confirm).contains("100"));

        confirm.findViewById(R.id.tic_send_gift_confirm_sendto).performClick();
        // Robolectric only records the picker the send-to cell starts for a result, so the test
        // builds that picker from the recorded intent.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(confirm).getNextStartedActivityForResult();
        SelectContactActivity members = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
        AppDriver.tapMember(members, "Bob");
        // Hands the picker's result code and data back to the confirm screen, which is what the
        // framework would do on return.
        Shadows.shadowOf(confirm).receiveResult(pick.intent, Shadows.shadowOf(members).getResultCode(), Shadows.shadowOf(members).getResultIntent());
        assertTrue(AppDriver.visibleTexts(confirm).contains("Bob"));
        confirm.findViewById(R.id.btn_send_gift_confirm_buy).performClick();
        AppDriver.idleUntil(confirm::isFinishing, 20000);
        // Checked only after the confirm screen finishes, so the purchase has reached the server.
        assertEquals(90, ServerApp.server.beans(uidA, groupId));

        // Waits up to 20000 ms until the app has stored true under this key. The read falls back
        // to false while the key is unset.
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_SHOP_ENTRY", false), 20000);
        // Bob's profile as a group member's avatar opens it
        Intent profileIntent = new AppIntent("org.sydetix.dao.user.UserInfoActivity");
        profileIntent.putExtra("userId", uidB);
        profileIntent.putExtra("dialogId", groupId);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().get();
        View giftRow = profile.findViewById(R.id.tic_userinfo_receivegift);
        // isShown is true only if the row and every ancestor are visible, so a hidden
        // received-gifts row fails here.
        assertTrue(giftRow.isShown());
        giftRow.performClick();
        UserGiftActivity gifts = AppDriver.next(profile, UserGiftActivity.class);
        AppDriver.idleUntil(() -> AppDriver.find(gifts.findViewById(R.id.rv_usergift_list), "Rose") != null, 20000);
        // Lays out the list's rows so the charm text can be read from them.
        AppDriver.draw(gifts.findViewById(R.id.rv_usergift_list));
        assertTrue(AppDriver.visibleTexts(gifts).contains("5"));
    }
}
