/*
 * Tops up 100 through the Alipay channel of the recharge screen and follows the payment into the
 * web view. The test fetches the cashier page the web view loaded over HTTP, pulls the payment-app
 * link out of its HTML and passes it to the web view's client, to check that the page hands the
 * link off in a VIEW intent and finishes. The server balance grows only after markPaid, and the
 * test checks it both before and after.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.RechargeMoneyActivity;

/**
 * Top-up through the Alipay channel: the web view opens the stand-in's cashier page, which shows the
 * amount unpaid and a link into the payment app; the web view hands the link to that app and ends
 * with result 11. The deposit is credited once the payment is marked paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlipayRechargeTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class AlipayRechargeTest {
    static final String PHONE_A = "13800000135";
    static long uidA;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            MoneySession.readyToPay(server, uidA);
            // Balances are kept in thousandths of the displayed unit: 5000 shows as 5.00, and a
            // top-up of 100 raises it by 100000 to 105000.
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void topUpThroughTheCashierPage() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(wallet).contains("5.00"), 20000);
        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.layout_money_recharge));
        RechargeMoneyActivity recharge = AppDriver.next(wallet, RechargeMoneyActivity.class);
        // The channel row is picked by its label text, and the amount is typed on the screen's own
        // keypad, not in a text field.
        AppDriver.tap(recharge.findViewById(R.id.list_recharge_item), "支付宝");
        AppDriver.typeOnKeypad(recharge.findViewById(R.id.keyboard), "100");
        AppDriver.idleUntil(() -> recharge.findViewById(R.id.btn_recharge_money_confirm).isEnabled(), 20000);
        AppDriver.press(recharge, R.id.btn_recharge_money_confirm);

        // The activity started after confirming is built as a WebViewActivity, and the last URL
        // its web view loaded must be the cashier address on the server's HTTP base.
        WebViewActivity page = AppDriver.show(AppDriver.nextStarted(recharge, 20000), WebViewActivity.class);
        WebView web = page.findViewById(R.id.wv_webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerApp.server.httpBaseUrl() + "h5pay/cashier?"));
        String html = get(url);
        assertTrue(html, html.contains("Unpaid") && html.contains("100.00"));
        // Captures the first href whose value starts with the alipays: scheme, up to the closing
        // quote.
        Matcher link = Pattern.compile("href=\"(alipays:[^\"]+)\"").matcher(html);
        assertTrue(html, link.find());

        // Calling the client directly stands in for a click on the link: the page must start a
        // VIEW intent whose data is exactly that link, finish, and set result code 11.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Intent app = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(link.group(1), app.getDataString());
        assertTrue(page.isFinishing());
        assertEquals(11, Shadows.shadowOf(page).getResultCode());
        // While the payment is unpaid, the server balance is still the 5000 set in beforeStart.
        assertEquals(5000, ServerApp.server.balance(uidA));

        ServerApp.server.markPaid(uidA);
        assertTrue(get(url).contains("Paid"));
        // After markPaid the same URL reports Paid and the balance is 5000 + 100000 = 105000.
        assertEquals(105000, ServerApp.server.balance(uidA));
    }

    /** The page the web view loads from this address. */
    private static String get(String url) throws Exception {
        // The test fails on any status but 200, before the body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter makes Scanner return the whole stream as one token; an empty body would
        // make next throw NoSuchElementException.
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.next();
        }
    }
}
