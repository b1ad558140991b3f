/*
 * Checks that the login screen's country field is filled from the country list the server answers.
 * It waits until the app has written that list to country.txt, then opens the picker from the
 * field and taps a row. The picker's result is handed back by hand, because Robolectric only
 * records activities started for a result. Last, it refetches the list and checks that a map read
 * before the refetch still finds its country.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.Screens;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.dao.login.model.LoginSession;
import org.telegram.xlnet.XLLoginRpc.GetCountryListResp.Country;

/** The login screen's country field opens the picker, filled from the server's country list; the picked country shows in the field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class CountryPickTest {

    @Test
    public void countryPickedFromTheServersList() throws Exception {
        LaunchFlow.grantLoginPermissions();
        Activity login = LaunchFlow.openApp();
        assertEquals(LoginActivity.class, login.getClass());
        // the app keeps the list the server answered in its files
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "country.txt");
        AppDriver.idleUntil(cache::exists, LaunchFlow.WAIT);

        // Before any pick, the field shows the +86 entry.
        assertTrue(AppDriver.visibleTexts(login).contains("中国(China)(+86)"));
        LaunchFlow.tap(login, R.id.tv_login_register_sms_country);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CountryActivity.class.getName(), request.intent.getComponent().getClassName());
        CountryActivity picker = Robolectric.buildActivity(CountryActivity.class, request.intent).setup().get();
        AppDriver.draw(picker);
        ListView list = picker.findViewById(R.id.lv_country_list);
        // On failure, the message lists every visible text, which shows what the picker did fill.
        assertTrue(AppDriver.visibleTexts(list).toString(), AppDriver.visibleTexts(list).contains("+852"));
        Screens.tapRow(list, "澳门(Macau)");

        // Tapping a row finishes the picker at once, with no idling needed.
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(login).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        assertTrue(AppDriver.visibleTexts(login).contains("澳门(Macau)(+853)"));

        // a screen that read the list keeps finding its country while the server's list replaces it
        Map<String, Country> read = LoginSession.getInstance().countryMap;
        // blockingFirst waits for the fetch's first result, which must be true.
        assertTrue(LoginSession.getInstance().fetchCountryListFromServer().blockingFirst());
        // The language code is stored without the plus sign that the field shows as +853.
        assertEquals("853", read.get("Macau").getLangCode());
    }
}
