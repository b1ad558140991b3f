/*
 * Drives a full purchase in a group store whose owner is also the buyer. It covers ordering,
 * paying, both order lists, income figures, the wallet's settlement record and removing the goods.
 * Setup opens the store, stocks one official item, verifies Alice's real name, sets her pay
 * password and gives her a balance of 50000. The test walks screen to screen through AppDriver,
 * and each later screen is reached from one built earlier. The activities captured along the way
 * (chat, store, main) are reused for the later sections, so the order of the steps matters.
 */
package org.sydetix.dao.dialogs.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.MoneySession;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.MoneyDetailInfoActivity;
import org.sydetix.dao.money.account.MoneyRecordDetailActivity;
import org.sydetix.dao.user.UserInfoActivity;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * Buying from an open group store, reached from the chat's attach panel: the buyer adds a shipping
 * address while ordering, pays for two items from her wallet with her pay password, the order's
 * detail shows the item's price and the order's total, and the order shows in her orders and in
 * the store's (she owns it). Her store's income counts the commission of the order,
 * paid today, in today's and the last 7 days' figures and not in yesterday's. Once the store's
 * orders are settled, the order shows under the Settled tab, its row's reward and contact-buyer
 * links are on screen and open their screens, and the wallet's settlement record opens the
 * settlement screen listing the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupStoreOrderTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupStoreOrderTest {
    /**
     * Alice signs in with this phone; it is also entered as the shipping address's phone.
     */
    static final String PHONE_A = "13800000200";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // Alice is both the group owner and the buyer, so the store's orders and income are
            // her own.
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000201", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            server.openGroupStore(groupId);
            // The official item is created and stocked in the store in one step; 12000 later shows
            // as RMB12.00.
            server.addStoreGoods(uidA, groupId, server.addOfficialGoods("Green tea", 12000, 1000, 0));
            server.verifyRealName(uidA, "Alice Li", "110101199001011234");
            // The server stores the password encrypted with CryptoUtils;
            // MoneySession.enterPayPassword later types the same constant.
            server.setPayPassword(uidA, CryptoUtils.encrypt(MoneySession.PAY_PASSWORD));
            // 50000 is enough for two items at 12000 each.
            server.setBalance(uidA, 50000);
        }
    }

    @Test
    public void orderPaidAndSeenInBothOrderLists() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Hello all");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        // The shop entry in the attach menu depends on this config flag, so the tap waits until
        // the app has stored it.
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_SHOP_ENTRY", false), 20000);
        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.Shop));
        MallListActivity goods = AppDriver.next(chat, MallListActivity.class);
        AppDriver.idleUntil(() -> AppDriver.find(goods.findViewById(R.id.list_mall), "Green tea") != null, 20000);
        AppDriver.draw(goods.findViewById(R.id.list_mall));
        ListView list = goods.findViewById(R.id.list_mall);
        // The one stocked item is the list's first row, position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MallDetailActivity item = AppDriver.next(goods, MallDetailActivity.class);
        item.findViewById(R.id.tv_mall_detail_buy).performClick();
        OrderConfirmActivity confirm = AppDriver.next(item, OrderConfirmActivity.class);

        confirm.findViewById(R.id.layout_order_con_address_add).performClick();
        // The add-address tap starts the address screen for a result; the captured intent is used
        // to build it and to return the picked address.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(confirm).getNextStartedActivityForResult();
        OrderAddressActivity addresses = Robolectric.buildActivity(OrderAddressActivity.class, pick.intent).setup().get();
        // A new buyer has no addresses, so the empty text shows with the add button.
        AppDriver.idleUntil(() -> addresses.findViewById(R.id.tv_address_list_empty).isShown(), 20000);
        addresses.findViewById(R.id.tv_address_list_btn).performClick();
        AppDriver.idle();
        ((EditText) addresses.findViewById(R.id.et_address_name)).setText("Alice Li");
        ((EditText) addresses.findViewById(R.id.et_address_phone)).setText("13800000200");
        ((EditText) addresses.findViewById(R.id.et_address_province)).setText("Beijing");
        ((EditText) addresses.findViewById(R.id.et_address_city)).setText("Beijing");
        ((EditText) addresses.findViewById(R.id.et_address_area)).setText("Dongcheng");
        ((EditText) addresses.findViewById(R.id.et_address_add)).setText("1 Main Street");
        addresses.findViewById(R.id.tv_address_btn).performClick();
        AppDriver.idleUntil(() -> AppDriver.find(addresses.findViewById(R.id.list_address), "1 Main Street") != null, 20000);
        ListView rows = addresses.findViewById(R.id.list_address);
        AppDriver.draw(rows);
        // Tapping the saved address sets the address screen's result, which is then passed back to
        // the confirm screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Shadows.shadowOf(confirm).receiveResult(pick.intent, Shadows.shadowOf(addresses).getResultCode(), Shadows.shadowOf(addresses).getResultIntent());
        assertTrue(AppDriver.visibleTexts(confirm).contains("Alice Li"));
        EditText amount = confirm.findViewById(R.id.et_order_con_amount);
        // Quantity starts at 1: plus gives 2, minus gives 1; after clearing the field, plus again
        // gives 2.
        AppDriver.press(confirm, R.id.img_order_con_add);
        assertEquals("2", amount.getText().toString());
        AppDriver.press(confirm, R.id.img_order_con_minus);
        assertEquals("1", amount.getText().toString());
        amount.setText(""); // a cleared quantity counts as 1
        AppDriver.press(confirm, R.id.img_order_con_add);
        assertEquals("2", amount.getText().toString());
        AppDriver.press(confirm, R.id.img_order_con_minus);
        assertEquals("1", amount.getText().toString());
        // The final quantity is 2, so the order costs 2 × 12000 = 24000.
        AppDriver.press(confirm, R.id.img_order_con_add); // she buys two

        AppDriver.drain();
        confirm.findViewById(R.id.tv_order_con_btn).performClick();
        MoneySession.enterPayPassword();
        // After the password, payment opens the order detail in its success mode, flagged by
        // isShowSuccessUi.
        Intent paid = AppDriver.nextStarted(confirm, 20000);
        assertEquals(OrderDetailActivity.class.getName(), paid.getComponent().getClassName());
        assertTrue(paid.getBooleanExtra("isShowSuccessUi", false));
        // 50000 - 24000 = 26000 left after paying for the two items.
        assertEquals(50000 - 24000, ServerApp.server.balance(uidA));
        // Settling credits the store owner; here that is Alice, so her balance rises by 2000 to
        // 28000. That is 1000 times the two items, 1000 being the third argument of
        // addOfficialGoods.
        ServerApp.server.settleStoreOrders(groupId);
        assertEquals(50000 - 24000 + 2000, ServerApp.server.balance(uidA));

        // The order's detail: the goods row shows the item's own price beside its count, the total below.
        OrderDetailActivity success = AppDriver.show(paid, OrderDetailActivity.class);
        // The success view is dismissed first so the order's full detail is shown.
        AppDriver.press(success, R.id.tv_pay_success_btn);
        TextView total = success.findViewById(R.id.tv_shop_price);
        // The order total: 24000 shown as RMB24.00, the same scale as 12000 shown as RMB12.00.
        AppDriver.idleUntil(() -> "RMB24.00".equals(total.getText().toString()), 20000);
        assertEquals("RMB12.00 ×2", ((TextView) success.findViewById(R.id.tv_goods_price)).getText() + " "
                + ((TextView) success.findViewById(R.id.tv_goods_num)).getText());

        AppDriver.drain();
        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = AppDriver.next(chat, ChatDetailActivity.class);
        // The group was never given a title, so its detail screen shows "Untitled".
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("Untitled"), 20000);
        detail.findViewById(R.id.group_store).performClick();
        ApplyOpenStoreActivity store = AppDriver.next(detail, ApplyOpenStoreActivity.class);
        // Alice's own orders as a buyer.
        store.findViewById(R.id.layout_self_order).performClick();
        OrderListBuyersActivity bought = AppDriver.next(store, OrderListBuyersActivity.class);
        assertShows(bought.findViewById(R.id.listView), "Green tea");
        // The store's orders as a seller; the same order appears since Alice owns the store.
        store.findViewById(R.id.lv_order_manage).performClick();
        OrderManageSellerActivity sold = AppDriver.next(store, OrderManageSellerActivity.class);
        assertShows(sold.findViewById(R.id.listView), "Green tea");
        AppDriver.drain();
        AppDriver.press(sold, R.id.tv_reward);
        // The reward screen is checked by class name only.
        assertEquals("org.sydetix.dao.goldbean.reward.RewardSendActivity", AppDriver.nextStarted(sold, 5000).getComponent().getClassName());
        AppDriver.press(sold, R.id.tv_contact);
        assertEquals(UserInfoActivity.class.getName(), AppDriver.nextStarted(sold, 5000).getComponent().getClassName());
        AppDriver.tap(sold.findViewById(R.id.tab_layout), sold.getString(R.string.order_settlemented));
        // Fragment pager adapters tag pages "android:switcher:<pager id>:<position>", so position
        // 1 is the second tab, the one just tapped.
        View settled = sold.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        assertShows(settled, "Green tea");
        AppDriver.draw(sold);
        assertTrue(AppDriver.onScreen(AppDriver.find(settled, "Green tea")));

        AppDriver.drain();
        AppDriver.press(store, R.id.layout_self_income);
        IncomeActivity income = AppDriver.next(store, IncomeActivity.class);
        TextView current = income.findViewById(R.id.tv_income_curr);
        TextView times = income.findViewById(R.id.tv_income_times);
        // Waiting for the total ensures the figures have loaded before the per-period checks read
        // them.
        AppDriver.idleUntil(() -> "2.00".equals(((TextView) income.findViewById(R.id.tv_income_total)).getText().toString()), 20000);
        // Today: 2.00 from 1 order, the settled commission of 2000.
        assertEquals("2.00 1", current.getText() + " " + times.getText());
        AppDriver.press(income, R.id.tv_income_yesterday);
        // Yesterday shows nothing since the order was paid today.
        assertEquals("0.00 0", current.getText() + " " + times.getText());
        AppDriver.press(income, R.id.tv_income_week);
        // The last 7 days include today, so they match today's figures.
        assertEquals("2.00 1", current.getText() + " " + times.getText());

        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.press(wallet, R.id.tic_money_money_detail);
        MoneyRecordDetailActivity records = AppDriver.next(wallet, MoneyRecordDetailActivity.class);
        // The wallet record of the store's settlement, found by its label text.
        AppDriver.tap(records.getWindow().getDecorView(), records.getString(R.string.xmall_order_settle));
        MoneyDetailInfoActivity record = AppDriver.next(records, MoneyDetailInfoActivity.class);
        AppDriver.press(record, R.id.tv_store);
        assertShows(AppDriver.next(record, OrderSettlementActivity.class).findViewById(R.id.listView), "Green tea");

        AppDriver.drain();
        AppDriver.press(store, R.id.lv_store_manage);
        MallActivity manage = AppDriver.next(store, MallActivity.class);
        assertShows(manage.findViewById(R.id.mall_list_manage), "Green tea");
        // Deleting the only item leaves the store without goods.
        AppDriver.press(manage, R.id.item_mall_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(manage);
            return AppDriver.find(manage.findViewById(R.id.mall_list_manage), "Green tea") == null;
        }, 20000); // the store's last goods gone: its empty text and add button show
        assertTrue(AppDriver.onScreen(manage.findViewById(R.id.tv_mall_manage_empty)));
        assertTrue(AppDriver.onScreen(manage.findViewById(R.id.tv_mall_manage_btn)));
    }

    /**
     * Waits up to 20 seconds for the text inside the given view and then draws the view; the wait
     * is what fails the test when the text never appears.
     */
    private static void assertShows(View list, String text) throws Exception {
        AppDriver.idleUntil(() -> AppDriver.find(list, text) != null, 20000);
        AppDriver.draw(list);
    }
}
