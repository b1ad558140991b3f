/*
 * Registers a user on the server held by ServerApp, grants the login permissions, opens the app
 * and signs in with the SMS code, then checks that the next screen is the main activity showing
 * the user's name and the three tab titles.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SmsLoginTest {

    @Test
    public void smsCodeFromTheServerLogsInToTheMainScreen() throws Exception {
        String phone = "13800000005";
        ServerApp.server.registerUser(phone, "86", "Dave");
        LaunchFlow.grantLoginPermissions();
        Activity login = LaunchFlow.openApp();
        LaunchFlow.signInBySms(login, phone);

        // The screen started after the login screen must be the main activity; waiting for "Dave"
        // shows the profile came back from the server.
        Activity main = LaunchFlow.next(login);
        assertEquals(MainActivity.class, main.getClass());
        LaunchFlow.waitForText(main, "Dave");
        List<String> texts = AppDriver.visibleTexts(main);
        // The visible texts are the failure message, so a missing tab title shows what was on
        // screen instead.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chats", "Contacts", "Me")));
    }
}
