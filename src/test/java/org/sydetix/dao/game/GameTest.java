/*
 * Checks that a game can be listed, partied and joined in a group chat under Robolectric.
 * App.beforeStart registers Alice and Bob as friends, adds a game with Alice's uid, and creates a
 * group of the two, storing the ids in static fields that the test reads. The test marks the
 * game's package as installed, finds the game under Me → games, and from the group chat's attach
 * panel starts a party. It checks the launch Intent's data, the single invitation sent to Bob's
 * side and the card in the chat. It then reposts that invitation as Bob's, with a new room, and
 * joins it from its card.
 */
package org.sydetix.dao.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;

/**
 * Games: the operator's game is in Alice's games (Me → games); from the attach panel of her group with Bob
 * she starts a party of it: the server makes a room, Bob gets the invitation and the installed game is launched
 * into the room; her chat shows the invitation's card. Bob's own invitation arrives in the group and Alice joins
 * his party from its card: the game is launched into his room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTest.App.class)
public class GameTest {
    static final String PHONE_A = "13800000196";
    static final String GAME_PACKAGE = "com.example.starparty";
    /**
     * Written by App.beforeStart on server registration and read by the test; they are static so
     * the application subclass and the test class share them.
     */
    static long uidA;
    static long uidB;
    static long gameId;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000197", "86", "Bob");
            server.makeFriends(uidA, uidB);
            gameId = server.addGame(uidA, "Star Party", "Play together", GAME_PACKAGE, "parachesstarparty://");
            groupId = createGroup(uidB, uidA);
        }
    }

    @Test
    public void gameListedAndPartyStarted() throws Exception {
        // Installs a minimal PackageInfo under GAME_PACKAGE in Robolectric's package manager, so
        // the game counts as installed on the device.
        PackageInfo game = new PackageInfo();
        game.packageName = GAME_PACKAGE;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME_PACKAGE;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        main.findViewById(R.id.lv_game).performClick();
        UserPlayAppListActivity mine = AppDriver.next(main, UserPlayAppListActivity.class);
        AppDriver.idleUntil(() -> AppDriver.find(mine.findViewById(R.id.listView), "Star Party") != null, 20000);
        AppDriver.draw(mine.findViewById(R.id.listView));
        assertTrue(AppDriver.visibleTexts(mine).contains("Play together"));

        // Bob's text puts the group at the top of Alice's chat list, which openFirstChat then
        // opens.
        ServerApp.server.sendText(uidB, groupId, "Shall we play?");
        AppDriver.openTab(main, 0);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Shall we play?"), 20000);
        AppDriver.drain();
        SGChatActivity chat = AppDriver.openFirstChat(main);
        // Waits until this key reads true in SharedPrefs before the attach panel's app item is
        // used.
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "OtherConfig.KEY_APP_SWITCH", false), 20000);
        AppDriver.attach(chat, chat.getString(R.string.app));
        UserPlayAppListActivity apps = AppDriver.next(chat, UserPlayAppListActivity.class);
        AppDriver.tap(apps.findViewById(R.id.listView), apps.getString(R.string.OpenParty));
        GameStartPartyActivity party = AppDriver.next(apps, GameStartPartyActivity.class);
        assertTrue(AppDriver.visibleTexts(party).contains("Star Party"));
        View start = party.findViewById(R.id.game_start_text);
        assertEquals(party.getString(R.string.StartGame), ((android.widget.TextView) start).getText().toString());
        // Runs pending work first, so the party screen's data has arrived before Start is clicked.
        AppDriver.drain();
        start.performClick();

        Intent launch = AppDriver.nextStarted(party, 20000);
        assertTrue(launch.getDataString(), launch.getDataString().startsWith("parachesstarparty://xianliao" + gameId + "?roomId=room"));
        // Exactly one invitation must reach Bob's side, proving that starting the party also
        // invites the group.
        AppDriver.idleUntil(() -> ServerApp.server.receivedMedia(uidB, SGMediaObject.GameInvitation.constructor).size() == 1, 20000);

        View list = chat.findViewById(R.id.chat_list);
        // Each poll redraws the chat, since the invitation's card text is found only after layout.
        chat.findViewById(R.id.plus_iv).performClick(); // closes the attach panel
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.find(list, "Play together") != null;
        }, 20000);

        // Bob invites the group to a party of his own
        SGMediaObject.GameInvitation bobs = JSON.parseObject(ServerApp.server.receivedMedia(uidB, SGMediaObject.GameInvitation.constructor).get(0),
                SGMediaObject.GameInvitation.class);
        // Bob's invitation is copied from the one he received, so the game's fields stay valid;
        // only the inviter, title and room change.
        bobs.inviterUin = uidB;
        bobs.inviterName = "Bob";
        bobs.inviteTitle = "Bob's party";
        bobs.roomId = "roomOfBob";
        ServerApp.server.sendMedia(uidB, groupId, SGMediaObject.GameInvitation.constructor, bobs.toJSONString());
        AppDriver.drain();
        AppDriver.tap(list, "Bob's party");
        GameJoinPartyActivity join = AppDriver.next(chat, GameJoinPartyActivity.class);
        List<String> texts = AppDriver.visibleTexts(join);
        // The join screen must offer Join Party and must not show the invitation as expired.
        assertTrue(texts.toString(), texts.contains(join.getString(R.string.JoinParty)) && !texts.contains(join.getString(R.string.AlreadyExpired)));
        AppDriver.click(join.findViewById(R.id.game_start_text));
        Intent joined = AppDriver.nextStarted(join, 20000);
        // The "&" after roomOfBob pins the room id exactly, so a launch into any other room fails
        // the check.
        assertTrue(joined.getDataString(), joined.getDataString().startsWith("parachesstarparty://xianliao" + gameId + "?roomId=roomOfBob&"));
    }
}
