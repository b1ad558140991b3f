package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.setting.QrCodeShowActivity;

/** The group's details → Group QR code, looked at twice: on a phone the page's invite button is on screen, and tapping it offers to share the group's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupQrCodeInviteTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupQrCodeInviteTest {
    static final String PHONE_A = "13800003011";
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            long uidB = server.registerUser("13800003012", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
        }
    }

    @Test
    public void inviteButtonSharesTheGroupLink() throws Exception {
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);
        ChatDetailActivity detail = GroupChat.openDetail(chat, "Untitled");
        QrCodeShowActivity first = openQrCode(detail);
        // the group's avatar (the picture the app builds from its members') loads in place of the default icon
        AppDriver.idleUntil(() -> ((ImageView) first.findViewById(R.id.iv_qrcode_info_avatar)).getDrawable() instanceof GlideDrawable, LaunchFlow.WAIT);
        first.onBackPressed();
        // looked at again, the page has the avatar at once, at the picture's own size unless the layout sets one
        QrCodeShowActivity qr = openQrCode(detail);

        View invite = AppDriver.reach(qr.getWindow().getDecorView(), R.id.btn_qrcode_info_invite);
        assertTrue(invite.isEnabled());
        AppDriver.click(invite);
        AppDriver.idleUntil(() -> Screens.dialogTexts().contains(qr.getString(R.string.share_link_join_group)), LaunchFlow.WAIT);
    }

    /** Taps the details' "Group QR code" row: the page it opens, laid out on the phone. */
    private static QrCodeShowActivity openQrCode(ChatDetailActivity detail) throws Exception {
        AppDriver.drain();
        AppDriver.click(detail.findViewById(R.id.tic_chatdetail_groupqrcode));
        QrCodeShowActivity qr = Screens.started(QrCodeShowActivity.class);
        AppDriver.draw(qr);
        return qr;
    }
}
