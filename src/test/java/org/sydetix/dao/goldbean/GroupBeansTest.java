/*
 * Walks through gold beans in a group under Robolectric. App.beforeStart gives Alice 100 and Bob
 * 50 beans in their group and approves rewards for it. Alice agrees to Bob's donation of 30, then
 * sends a reward of 20 in 2 shares from the attach panel. Bob must receive the reward and Alice's
 * balance must drop by the total. ageRewards moves the reward's send time back by just over a day
 * so that opening it shows it as overdue, then moves it back. A second open leads to the detail,
 * where her share must be shown.
 */
package org.sydetix.dao.goldbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.goldbean.donate.DonateDetailActivity;
import org.sydetix.dao.goldbean.reward.RewardDetailActivity;
import org.sydetix.dao.goldbean.reward.RewardSendActivity;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;

/**
 * Gold beans in a group: the owner agrees to a member's donation (its beans move to her), then sends
 * a lucky reward from the chat's attach panel into the group (the member gets it); opened once its
 * day has run out it shows as expired, and opened within its day she sees her share in its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupBeansTest.App.class)
public class GroupBeansTest {
    static final String PHONE_A = "13800000191";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000192", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            server.setBeans(uidA, groupId, 100);
            server.setBeans(uidB, groupId, 50);
            server.approveGroupRewards(groupId);
        }
    }

    @Test
    public void donationAgreedAndRewardOpened() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Hello all");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        ServerApp.server.sendDonation(uidB, groupId, 30, "For the group");
        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Bob donates 30 gold beans to you");
        DonateDetailActivity donation = AppDriver.next(chat, DonateDetailActivity.class);
        assertTrue(AppDriver.visibleTexts(donation).contains("For the group"));
        donation.findViewById(R.id.btn_donate_detail_agree).performClick();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(donation).contains(donation.getString(R.string.OperationAgreed)), 20000);
        // Agreeing moves the 30 beans, so Alice has 100 + 30 = 130 and Bob has 50 - 30 = 20.
        assertEquals(130, ServerApp.server.beans(uidA, groupId));
        assertEquals(20, ServerApp.server.beans(uidB, groupId));

        // Waits until the reward entry flag reads true in SharedPrefs before the attach panel is
        // used.
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_REWARD_ENTRY", false), 20000);
        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.Reward));
        RewardSendActivity send = AppDriver.next(chat, RewardSendActivity.class);
        ((EditText) send.findViewById(R.id.et_send_goldbean_reward_blessing)).setText("Thanks, team");
        ((EditText) send.findViewById(R.id.et_send_goldbean_reward_count)).setText("2");
        // The price is re-entered on each poll, and the loop ends once the send button is enabled,
        // within 20000 ms.
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_send_goldbean_reward_price)).setText("20");
            return send.findViewById(R.id.btn_send_goldbean_reward_send).isEnabled();
        }, 20000);
        send.findViewById(R.id.btn_send_goldbean_reward_send).performClick();
        AppDriver.idleUntil(send::isFinishing, 20000);
        // The price of 20 is the whole reward and leaves Alice's balance at once: 130 - 20 = 110.
        assertEquals(110, ServerApp.server.beans(uidA, groupId));
        String reward = ServerApp.server.receivedMedia(uidB, SGMediaObject.RewardGoldenBean.constructor).get(0);
        assertTrue(reward, reward.contains("Thanks, team"));

        // The attach panel is still open after sending, so the plus button closes it before the
        // chat list is tapped.
        chat.findViewById(R.id.plus_iv).performClick(); // closes the attach panel
        AppDriver.drain();
        AppDriver.draw(chat);
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Thanks, team");
        // Waits for the reward's dialog with its open button; the expiry is changed only while
        // that dialog is showing.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_redpacket_open) != null, 20000);
        // The reward's day runs out while its dialog is open: opening it shows the expired state.
        ageRewards(24 * 3600 * 1000L + 1);
        // Opening after the shift must show the overdue text in the dialog, because the send time
        // now lies more than 24 hours back by 1 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_redpacket_open).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && AppDriver.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.RewardOverdue)) != null, 20000);
        ShadowDialog.getLatestDialog().dismiss();
        // Moving the time by the negated amount restores the send time exactly, so the next open
        // falls within the day.
        ageRewards(-(24 * 3600 * 1000L + 1)); // back within its day

        AppDriver.tap(chat.findViewById(R.id.chat_list), "Thanks, team");
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_redpacket_open) != null, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_redpacket_open).performClick();
        RewardDetailActivity detail = AppDriver.next(chat, RewardDetailActivity.class);
        // Her share is what her balance gained since 110. A total of 20 in 2 shares allows 1 to 19
        // when each share gets at least one bean.
        long share = ServerApp.server.beans(uidA, groupId) - 110;
        assertTrue(share >= 1 && share <= 19);
        // The detail must show the share as a plain number, along with the blessing.
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).contains(String.valueOf(share)));
        assertTrue(AppDriver.visibleTexts(detail).contains("Thanks, team"));
    }

    /** Moves the stand-in's rewards' send time this much into the past. */
    private static void ageRewards(long millis) throws Exception {
        // Reaches the server object's private "extras" field, and inside it the "rewards" map, by
        // reflection. setAccessible is needed for both, and a missing field throws
        // NoSuchFieldException out of the test.
        Field extras = ServerApp.server.getClass().getDeclaredField("extras");
        extras.setAccessible(true);
        Field rewards = extras.getType().getDeclaredField("rewards");
        rewards.setAccessible(true);
        // Every reward in the map has its sendTime lowered by millis, so a positive value ages it
        // and a negative one moves it forward again.
        for (Object reward : ((Map<?, ?>) rewards.get(extras.get(ServerApp.server))).values()) {
            Field sendTime = reward.getClass().getDeclaredField("sendTime");
            sendTime.setAccessible(true);
            sendTime.setLong(reward, sendTime.getLong(reward) - millis);
        }
    }
}
