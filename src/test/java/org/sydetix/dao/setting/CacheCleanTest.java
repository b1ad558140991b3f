/*
 * Runs the cache-cleaning flow against the server held by ServerApp. The App subclass registers
 * two friends in beforeStart and keeps their ids in static fields, which the test method reads
 * afterwards. The test signs in as the first user and has the second send a text and then a voice
 * message. It waits until the voice file is on disk, then walks from the Me tab through settings
 * and general to the cache list. Selecting the chat's row and pressing delete must remove both the
 * file and the row.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;

/** Me tab → settings → general → cache: the chat with Bob, whose voice message was downloaded, is listed; picking it and tapping Delete removes its files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CacheCleanTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CacheCleanTest {
    static final String PHONE_A = "13800000511";
    /**
     * Static because beforeStart fills them on the App instance before the test runs, and the test
     * reads them through the class.
     */
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000512", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void chatCacheCleaned() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // The text comes first so that a chat with Bob is listed on the main screen, giving
        // openFirstChat a chat to open.
        ServerApp.server.sendText(uidB, uidA, "Listen to this");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Listen to this"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        SGMediaObject.Audio audio = new SGMediaObject.Audio();
        audio.audioObjectKey = uidB + "_" + uidA + "_voice";
        audio.extension = "amr";
        audio.length = 3200;
        // The server holds the file under this key before the media message that refers to it is
        // sent.
        ServerApp.server.storeFile(audio.audioObjectKey, "#!AMR\n".getBytes("UTF-8"));
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.Audio.constructor, audio.toJSONString());
        File voice = new File(FilePathManager.getInstance().getFilePath(uidB, 2, audio.audioObjectKey));
        // The chat is drawn on each poll, and the wait ends only once the file has content, so an
        // empty file does not count as downloaded.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return voice.length() > 0;
        }, 20000);

        AppDriver.openTab(main, 2);
        AppDriver.click(main.findViewById(R.id.lv_setting));
        Activity settings = Screens.started(SettingActivity.class);
        AppDriver.click(settings.findViewById(R.id.lv_general));
        GeneralActivity general = Screens.started(GeneralActivity.class);
        AppDriver.click(general.findViewById(R.id.tv_cache_setting));
        // Kept because the delete button is searched for from the whole window, not from the list.
        View window = general.getWindow().getDecorView();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(general);
            return AppDriver.visibleTexts(general.findViewById(R.id.listView)).contains("Bob");
        }, 20000);
        ViewGroup list = general.findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertTrue(AppDriver.visibleTexts(row).contains("Bob"));
        // Touching the row's centre, in the list's coordinates, selects it the way a finger tap
        // would.
        AppDriver.touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        AppDriver.draw(general);
        AppDriver.click(AppDriver.reach(window, R.id.tv_delete));

        // Deletion is waited for, and the list is redrawn before its texts are checked for Bob.
        AppDriver.idleUntil(() -> !voice.exists(), 20000);
        AppDriver.draw(general);
        assertFalse(AppDriver.visibleTexts(list).contains("Bob"));
    }
}
