/*
 * Plays both ends of a GIF forward against the fake server. Acting as B's client, the test seals
 * the GIF bytes under a fresh key and stores them under an original key and a thumbnail key. It
 * then sends the GIF message, and A's chat must show the image and download the original. A
 * long-presses the image, picks Forward, chooses C in the picker and confirms. On the server, C
 * must have received one GIF message, and exactly four stored files must decrypt to the GIF with
 * that message's key.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;

/** Bob sends A a GIF; A forwards it from its bubble's menu to Carol: Carol receives the GIF message and its file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForwardGifTest.App.class)
public class ForwardGifTest {
    static final String PHONE_A = "13800000411";
    static long uidA;
    static long uidB;
    static long uidC;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000412", "86", "Bob");
            uidC = server.registerUser("13800000413", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
        }
    }

    @Test
    public void receivedGifIsForwarded() throws Exception {
        // C's text is sent first, so C already has a dialog that the forward picker lists by name.
        ServerApp.server.sendText(uidC, ServerApp.server.uidOf(PHONE_A), "Hi from Carol");
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Watch this");
        // Bob's client: the GIF encrypted with a new key, uploaded as the original and as its thumbnail, then the GIF message.
        SGMediaObject.GifImage gif = new SGMediaObject.GifImage();
        gif.encryptKey = IsaacCipher.KeyGenerator.generateKey();
        // Each object key joins sender uid, receiver uid and a name. The original and the
        // thumbnail need distinct keys because each is stored as its own file.
        gif.originalObjectKey = uidB + "_" + uidA + "_dance.gif";
        gif.thumbnailObjectKey = uidB + "_" + uidA + "_dance_small.gif";
        gif.extension = ".gif";
        gif.width = 1;
        gif.height = 1;
        // Cloning keeps the shared GIF constant plain, because decryptData rewrites the array in
        // place.
        byte[] sealed = GifSearchTest.GIF.clone();
        IsaacCipher.decryptData(sealed, gif.encryptKey); // a stream cipher: the same pass encrypts
        ServerApp.server.storeFile(gif.originalObjectKey, sealed);
        ServerApp.server.storeFile(gif.thumbnailObjectKey, sealed);
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.GifImage.constructor, gif.toJSONString());
        View list = chat.findViewById(R.id.chat_list);
        // Draws on each pass so the image view gets laid out. It also waits for the original's
        // file to exist at the path FilePathManager gives for B, so the forward starts from a
        // loaded GIF.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.shown(list, R.id.iv_chat_image_image) != null
                    && new File(FilePathManager.getInstance().getFilePath(uidB, 0, gif.originalObjectKey)).exists(); // loaded
        }, 20000);

        View bubble = AppDriver.shown(list, R.id.iv_chat_image_image);
        // Climbs through parents until a view that accepts long clicks handles one. chooseFromMenu
        // uses the same walk for text bubbles.
        while (!(bubble.isLongClickable() && bubble.performLongClick())) {
            bubble = (View) bubble.getParent();
        }
        AppDriver.idle();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        int forward = 0;
        // Finds the Forward item's position by its label, since performItemClick takes a position.
        while (!chat.getString(R.string.Forward).equals(items.getAdapter().getItem(forward))) {
            forward++;
        }
        items.performItemClick(null, forward, forward);
        // Takes the ForwardActivity intent the chat started and brings that activity up so it can
        // be tapped.
        ForwardActivity picker = AppDriver.show(AppDriver.nextStarted(chat, ForwardActivity.class, LaunchFlow.WAIT), ForwardActivity.class);
        AppDriver.draw(picker);
        AppDriver.tap(picker.findViewById(R.id.rv_forward_dialogs), "Carol");
        // After C is tapped, the latest dialog is the forward confirmation, and its send button
        // completes the forward.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_forward_confirm_send).performClick();

        AppDriver.idleUntil(() -> ServerApp.server.receivedMedia(uidC, SGMediaObject.GifImage.constructor).size() == 1, 20000);
        SGMediaObject.GifImage received = JSON.parseObject(
                ServerApp.server.receivedMedia(uidC, SGMediaObject.GifImage.constructor).get(0), SGMediaObject.GifImage.class);
        // Four matches are expected: the two files uploaded here plus the two the forward stored
        // again. The first two decrypt to the GIF only if the received message carries the key
        // used above. Files that do not decrypt to the GIF count zero.
        int copies = 0; // the original and thumbnail Bob uploaded, and the forward's copies
        for (byte[] stored : ServerApp.server.storedFiles()) {
            byte[] plain = stored.clone();
            IsaacCipher.decryptData(plain, received.encryptKey);
            copies += Arrays.equals(plain, GifSearchTest.GIF) ? 1 : 0;
        }
        assertEquals(4, copies);
    }
}
