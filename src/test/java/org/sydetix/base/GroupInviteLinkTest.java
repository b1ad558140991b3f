package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URLEncoder;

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
import org.sydetix.dao.common.JoinGroupActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/**
 * A group invite link opened from another app (xianliaoqrlink://xianliao?value=<the group's QR link>) with no safe
 * password set: the signed-in app (started again by the link) shows the group's join page at once, and joining makes the user a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupInviteLinkTest.App.class)
public class GroupInviteLinkTest {
    static final String PHONE = "13800000099";
    static long uid;
    static long ownerUid;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Bob");
            ownerUid = server.registerUser("13800000097", "86", "Carol");
            long memberUid = server.registerUser("13800000098", "86", "Dave");
            server.makeFriends(ownerUid, memberUid);
            groupId = createGroup(ownerUid, memberUid);
        }
    }

    @Test
    public void inviteLinkOpensTheJoinPageAndJoins() throws Exception {
        AppDriver.signInBySms(PHONE);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppDriver.idle(); // what the sign-in opened is on screen; the link comes later
        }
        // the group's QR link in the form the app reads (QrCodeUtils: http://host/g/...), as the owner shares it
        String link = ServerApp.server.httpBaseUrl() + "g/" + groupId + "/" + ownerUid;
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("xianliaoqrlink://xianliao?value=" + URLEncoder.encode(link, "UTF-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                open.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                AppDriver.nextStarted(launch, MainActivity.class, LaunchFlow.WAIT)).setup().get();
        JoinGroupActivity join = Robolectric.buildActivity(JoinGroupActivity.class,
                AppDriver.nextStarted(main, JoinGroupActivity.class, LaunchFlow.WAIT)).setup().get();
        assertTrue(AppDriver.visibleTexts(join).toString(), AppDriver.visibleTexts(join).contains(ServerApp.server.groupTitle(groupId)));

        LaunchFlow.tap(join, R.id.btn_join_group_confirm);
        AppDriver.nextStarted(join, SGChatActivity.class, LaunchFlow.WAIT);
        assertTrue(ServerApp.server.groupMembers(groupId).contains(uid));
    }
}
