package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.belrovo.libeasyemoji.emojicon.EmojiconSpan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.ui.Cells.InputCell;

/** Right after a fresh sign-in (no app restart), an emoji code in a friend's text shows as the emoji's image; the chat input draws emoji at the size it is given, and as text once the system's emoji are chosen; a field built in code draws them too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmojiTextTest.App.class)
public class EmojiTextTest {
    static final String PHONE_A = "13800000095";
    static final String TEXT = "Good morning [微笑]";
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000096", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void emojiCodeShowsAsEmojiAfterSignIn() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, TEXT);
        TextView bubble = find(chat.findViewById(R.id.chat_list));
        assertTrue("no bubble " + TEXT, bubble != null);
        EmojiconSpan[] emojis = ((Spanned) bubble.getText()).getSpans(0, bubble.getText().length(), EmojiconSpan.class);
        assertEquals(1, emojis.length);
        assertEquals(TEXT.indexOf('['), ((Spanned) bubble.getText()).getSpanStart(emojis[0]));

        // A new emoji size given to the chat's input, inflated from its layout, is the size of the emoji typed there.
        EmojiconEditText input = chat.findViewById(R.id.send_edt);
        input.setEmojiconSize(40);
        input.setText(TEXT);
        emojis = input.getText().getSpans(0, input.length(), EmojiconSpan.class);
        assertEquals(1, emojis.length);
        assertEquals(40, emojis[0].getDrawable().getBounds().height());

        // With the system's emoji chosen, the chat's input keeps an emoji code as text.
        input.setUseSystemDefault(true);
        input.setText(TEXT);
        assertEquals(0, input.getText().getSpans(0, input.length(), EmojiconSpan.class).length);

        // A field built in code, as InputCell builds its own, shows an emoji code as the emoji's image.
        EditText field = new InputCell(chat).getWrapEditText();
        field.setText(TEXT);
        assertEquals(1, field.getText().getSpans(0, field.length(), EmojiconSpan.class).length);
    }

    private static TextView find(View view) {
        if (view instanceof TextView && TEXT.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
