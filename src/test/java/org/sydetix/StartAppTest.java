package org.sydetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.base.LaunchFlow;
import org.sydetix.dao.login.LoginActivity;

/**
 * Starts the stand-in server and the app from its launcher, logged out, and prints the screen it
 * shows: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class StartAppTest {

    @Test
    public void loggedOutAppOpensTheLoginScreen() throws Exception {
        Activity screen = LaunchFlow.openApp();
        LaunchFlow.waitForText(screen, "Sign in with SMS");
        List<String> texts = AppDriver.visibleTexts(screen);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(texts.toString(), texts.contains("Agree and continue"));
    }
}
