/*
 * Follows a robot keyword from the group's management to the robot's web page and back. Setup
 * registers a robot with one keyword reply and adds it to A's group. The test opens the manage
 * screen and the robot's detail, then taps the edit link, which starts a WebViewActivity with a
 * URL and a JSON "extra". post replays that request over HttpURLConnection instead of loading it
 * in the web view. The form in the returned page is sent back with a new keyword and the page's
 * hidden fields. The keyword is then expected in RobotCache after the detail screen restarts, and
 * in the chat's robot panel.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.GroupManageActivity;
import org.sydetix.dao.goldbean.robot.RobotDetailActivity;
import org.sydetix.dao.goldbean.robot.data.RobotCache;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * The owner opens the group robot's detail from the group's management and taps Manage: the web view gets the robot's
 * keyword page from the stand-in; a keyword saved with the page's form comes back in the group's robot list and in the
 * chat's robot panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupRobotKeywordTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupRobotKeywordTest {
    static final String PHONE_A = "13800000215";
    static long uidA;
    static long groupId;
    /**
     * Kept so the test can read this robot from RobotCache later.
     */
    static String robotId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // Wrapped for the same reason as in the other tests: beforeStart declares no checked
            // exceptions.
            try {
                uidA = server.registerUser(PHONE_A, "86", "Alice");
                long uidB = server.registerUser("13800000216", "86", "Bob");
                server.makeFriends(uidA, uidB);
                groupId = createGroup(uidA, uidB);
                robotId = server.addRobot("Weather", "Beijing", "Sunny, 25°C");
                server.addGroupRobot(uidA, groupId, robotId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void keywordSetOnTheRobotsPage() throws Exception {
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);
        // Waits until the app has stored this flag as true, before the detail and manage screens
        // are opened.
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(RuntimeEnvironment.application, "GoldBeanConfig.KEY_ROBOT_NEW_ENTRY", false), LaunchFlow.WAIT);
        ChatDetailActivity detail = GroupChat.openDetail(chat, "Manage group");
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class,
                GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupmanage).intent).setup().get();
        // "Weather" appearing shows the manage screen has loaded its robot list; drain then clears
        // pending work before the tap.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(manage).contains("Weather"), LaunchFlow.WAIT);
        AppDriver.drain();
        // The row inside the robots section is chosen by its label "Weather".
        AppDriver.tap(manage.findViewById(R.id.tic_group_robot), "Weather");
        ActivityController<RobotDetailActivity> robot = Robolectric.buildActivity(RobotDetailActivity.class,
                AppDriver.nextStarted(manage, RobotDetailActivity.class, LaunchFlow.WAIT)).setup();
        AppDriver.draw(robot.get());
        AppDriver.click(AppDriver.shown(robot.get().getWindow().getDecorView(), R.id.tv_robot_detail_edit));

        // the web view posts the robot's parameters to the page's address: the stand-in's keyword page
        Intent web = AppDriver.nextStarted(robot.get(), WebViewActivity.class, LaunchFlow.WAIT);
        // The detail screen is paused and stopped here, so the later restart().resume() runs it
        // through the path that reads the robot list again.
        robot.pause().stop();
        WebViewActivity page = AppDriver.show(web, WebViewActivity.class);
        String url = web.getStringExtra("key.url");
        // The URL must lie under the server's HTTP base, or post would not reach the server's
        // page.
        assertTrue(url, url.startsWith(ServerApp.server.httpBaseUrl()));
        // The JSON extra must carry A's uid as the string field userId.
        assertEquals(String.valueOf(uidA), JSON.parseObject(web.getStringExtra("extra")).getString("userId"));
        // The extra string is posted unchanged as the request body.
        String html = post(url, web.getStringExtra("extra"));
        assertTrue(html, html.contains("Beijing"));

        // its form, filled in and sent as the page sends it
        StringBuilder form = new StringBuilder("keyword=Shanghai&reply=" + URLEncoder.encode("Rainy, 18°C", "UTF-8"));
        // Every hidden input is copied in page order with its value URL-encoded. The pattern
        // matches only double-quoted attributes in exactly the order type, name, value, with a
        // word-character name; inputs written otherwise are skipped.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        // The form's action may be relative: new URL(base, action) resolves it against the page's
        // URL, so an action of "save" replaces the last segment of the page's path.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        // The page answering the form must echo the new keyword.
        assertTrue(post(new URL(new URL(url), action.group(1)).toString(), form.toString()).contains("Shanghai"));

        // back on the robot's detail, the app reads the group's robot list again: the keyword is in it
        page.finish();
        // Restarting and resuming the detail screen is what triggers the app to read the group's
        // robot list again.
        robot.restart().resume();
        // Polled because the reread is asynchronous; RobotCache holds the robot under the id kept
        // from setup.
        AppDriver.idleUntil(() -> RobotCache.getInstance().getRobot(robotId).keywordList.contains("Shanghai"), LaunchFlow.WAIT);

        // and the chat's robot panel offers it
        robot.get().finish();
        manage.finish();
        detail.finish();
        // The panel is chosen by the label in the robot string resource.
        AppDriver.attach(chat, chat.getString(R.string.robot));
        View panel = chat.findViewById(R.id.layout_chat_panel);
        AppDriver.idleUntil(() -> {
            // Redrawn on each poll so rows bound since the last try are laid out before their
            // texts are read.
            AppDriver.draw(chat);
            return AppDriver.visibleTexts(panel).contains("Shanghai");
        }, LaunchFlow.WAIT);
    }

    /** A form POST as a web view sends it: the page it gets back. */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allowing output turns the request into a POST with a body, as the web view's form send
        // would be.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // try-with-resources closes the stream, ending the body before the response code is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, n);
            }
        }
        // The page is decoded from all collected bytes at once, so a UTF-8 character split across
        // two reads still decodes whole.
        return page.toString("UTF-8");
    }
}
