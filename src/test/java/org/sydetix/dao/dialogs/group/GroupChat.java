package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.service.PushReviveService;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** The steps the group tests share: the group's chat opened from the list, its detail screen, the screen a detail row opens for a result. */
final class GroupChat {
    private GroupChat() {
    }

    /** Signs in and opens the chat of a group made before this login (the pull that MainActivity's PushReviveService runs brings it in). */
    static SGChatActivity signInAndOpen(String phone, long groupId) throws Exception {
        MainActivity main = AppDriver.signInBySms(phone);
        Intent service = Shadows.shadowOf(RuntimeEnvironment.application).getNextStartedService();
        Robolectric.buildService(PushReviveService.class, service).create().startCommand(0, 1);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(ServerApp.server.groupTitle(groupId)), 20000);
        return AppDriver.openFirstChat(main);
    }

    /** Opens the chat's detail screen from its title and waits until it shows the text (it has loaded). */
    static ChatDetailActivity openDetail(SGChatActivity chat, String loaded) throws Exception {
        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains(loaded), 20000);
        return detail;
    }

    /** Taps a row of the detail screen: the request for a result that tap started (not one from before it). */
    static ShadowActivity.IntentForResult tapForResult(ChatDetailActivity detail, int row) {
        ShadowActivity shadowDetail = Shadows.shadowOf(detail);
        while (shadowDetail.getNextStartedActivityForResult() != null) {
            // requests started before the tap are not its own
        }
        detail.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowDetail.getNextStartedActivityForResult();
        assertNotNull("the tap opened nothing", request);
        return request;
    }
}
