/*
 * Signs in by SMS and walks from the chat list to one peer's chat-record search screen, after the
 * server has sent that peer's link and then a text. The waits key on the text, which is sent after
 * the link. Each screen past the chat is started by the previous one's tap, captured as an intent,
 * and then built here into a running activity.
 */
package org.sydetix.business.search;

import org.robolectric.Robolectric;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.sgnet.SGMediaObject;

/** The steps the record search tests share: the peer sends a link ("Trip plan") and a text, the user opens the chat's "find chat records". */
final class RecordSearch {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private RecordSearch() {
    }

    /**
     * Here uid is the signed-in user and peerUid is the sender, so both messages arrive in the
     * user's chat with that peer.
     */
    static ChatRecordSearchActivity openWithLink(String phone, long uid, long peerUid) throws Exception {
        MainActivity main = AppDriver.signInBySms(phone);
        SGMediaObject.Link link = new SGMediaObject.Link();
        link.url = "https://example.org/trip";
        link.title = "Trip plan";
        link.content = "Days and places";
        ServerApp.server.sendMedia(peerUid, uid, SGMediaObject.Link.constructor, link.toJSONString());
        ServerApp.server.sendText(peerUid, uid, "See the plan");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("See the plan"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("See the plan"), 10000);

        // Robolectric does not launch started activities itself, so nextStarted captures each
        // intent and buildActivity(...).setup() runs it as the next screen.
        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        detail.findViewById(R.id.tic_chatdetail_record).performClick();
        return Robolectric.buildActivity(ChatRecordSearchActivity.class, AppDriver.nextStarted(detail, 5000)).setup().get();
    }
}
