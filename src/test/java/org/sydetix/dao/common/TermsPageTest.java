package org.sydetix.dao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;

/** The login screen's terms link opens the web page at the stand-in's address (the stored setting), and the stand-in serves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class TermsPageTest {

    @Test
    public void termsLinkOpensTheServedPage() throws Exception {
        LaunchFlow.grantLoginPermissions();
        Activity login = LaunchFlow.openApp();
        LaunchFlow.tap(login, R.id.tv_login_register_sms_terms);
        Activity page = LaunchFlow.next(login);
        assertEquals(WebViewActivity.class, page.getClass());

        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + ServerApp.server.httpPort() + "/terms", url);
        // what the web view loads from there
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        assertTrue(body.toString("UTF-8").contains("<h1>Terms of service</h1>"));

        // the app's own page has the page bridge; a link from it to an outside page loads without it
        WebView view = page.findViewById(R.id.wv_webview);
        assertNotNull(Shadows.shadowOf(view).getJavascriptInterface("IMReport"));
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/");
        assertEquals("http://example.com/", Shadows.shadowOf(view).getLastLoadedUrl());
        assertNull(Shadows.shadowOf(view).getJavascriptInterface("IMReport"));
    }
}
