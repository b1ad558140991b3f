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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;

/**
 * Games: the operator's game is in Alice's games (Me → games); from the attach panel of her chat
 * with Bob she starts a party of it: the server makes a room, Bob gets the invitation and the installed game is launched
 * into the room; the fresh invitation's join page offers to join, not "expired".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTest.App.class)
public class GameTest {
    static final String PHONE_A = "13800000196";
    static final String GAME_PACKAGE = "com.example.starparty";
    static long uidA;
    static long uidB;
    static long gameId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000197", "86", "Bob");
            server.makeFriends(uidA, uidB);
            gameId = server.addGame(uidA, "Star Party", "Play together", GAME_PACKAGE, "parachesstarparty://");
        }
    }

    @Test
    public void gameListedAndPartyStarted() throws Exception {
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

        ServerApp.server.sendText(uidB, uidA, "Shall we play?");
        AppDriver.openTab(main, 0);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Shall we play?"), 20000);
        AppDriver.drain();
        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "OtherConfig.KEY_APP_SWITCH", false), 20000);
        AppDriver.attach(chat, chat.getString(R.string.app));
        UserPlayAppListActivity apps = AppDriver.next(chat, UserPlayAppListActivity.class);
        AppDriver.tap(apps.findViewById(R.id.listView), apps.getString(R.string.OpenParty));
        GameStartPartyActivity party = AppDriver.next(apps, GameStartPartyActivity.class);
        assertTrue(AppDriver.visibleTexts(party).contains("Star Party"));
        View start = party.findViewById(R.id.game_start_text);
        assertEquals(party.getString(R.string.StartGame), ((android.widget.TextView) start).getText().toString());
        AppDriver.drain();
        start.performClick();

        Intent launch = AppDriver.nextStarted(party, 20000);
        assertTrue(launch.getDataString(), launch.getDataString().startsWith("parachesstarparty://xianliao" + gameId + "?roomId=room"));
        AppDriver.idleUntil(() -> ServerApp.server.receivedMedia(uidB, SGMediaObject.GameInvitation.constructor).size() == 1, 20000);

        // the invitation's bubble opens the join page this way
        Intent join = new AppIntent("org.sydetix.dao.game.GameJoinPartyActivity");
        join.putExtra("dialogId", uidB);
        join.putExtra("gameInvitation", JSON.parseObject(ServerApp.server.receivedMedia(uidB, SGMediaObject.GameInvitation.constructor).get(0), SGMediaObject.GameInvitation.class));
        join.putExtra("messageSendTime", System.currentTimeMillis());
        GameJoinPartyActivity fresh = Robolectric.buildActivity(GameJoinPartyActivity.class, join).setup().get();
        List<String> texts = AppDriver.visibleTexts(fresh);
        assertTrue(texts.toString(), texts.contains(fresh.getString(R.string.JoinParty)) && !texts.contains(fresh.getString(R.string.AlreadyExpired)));
    }
}
