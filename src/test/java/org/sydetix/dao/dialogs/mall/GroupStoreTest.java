/*
 * Walks a group owner through opening a store and stocking it. Alice applies from the group's
 * detail screen, and the server then opens the store, which plays the operator's approval. She
 * opens the store manager and checks her own goods form: its photo tiles, a picked photo and
 * scrolling to the confirm button. She then adds the official item and checks that the manager
 * lists it with its price. The seeded item is only registered as official goods, so listing it in
 * the store depends on the add step here.
 */
package org.sydetix.dao.dialogs.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/**
 * A group store from the group's details: the owner applies (its button on a phone's screen), the
 * operator approves and the store opens; the owner adds the operator's official goods, which her
 * store then lists. Her own goods' form shows its photo tiles on a phone's screen and, with a photo picked, scrolls to its confirm button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupStoreTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupStoreTest {
    static final String PHONE_A = "13800000198";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000199", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            // Only registered as official goods; the store gets it later through the add tap.
            server.addOfficialGoods("Green tea", 12000, 1000, 0);
        }
    }

    @Test
    public void storeOpenedAndGoodsAdded() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Hello all");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        ChatDetailActivity detail = openDetail(chat);
        detail.findViewById(R.id.group_store).performClick();
        GroupStoreActivity agreement = AppDriver.next(detail, GroupStoreActivity.class);
        // The agreement screen and the apply screen both use btn_apply_open, so the same id is
        // pressed twice on two screens.
        AppDriver.press(agreement, R.id.btn_apply_open);
        ApplyOpenStoreActivity apply = AppDriver.next(agreement, ApplyOpenStoreActivity.class);
        AppDriver.press(apply, R.id.btn_apply_open);
        // lv_success shows once the application is sent.
        AppDriver.idleUntil(() -> apply.findViewById(R.id.lv_success).isShown(), 20000);

        // Opening the store on the server stands in the operator's approval; the chat then
        // receives a notice about it.
        ServerApp.server.openGroupStore(groupId);
        AppDriver.idleUntil(() -> AppDriver.find(chat.findViewById(R.id.chat_list), chat.getString(R.string.was_open_group_store)) != null, 20000);
        // A fresh detail screen, since the store state changed after the first one was opened.
        ChatDetailActivity again = openDetail(chat);
        again.findViewById(R.id.group_store).performClick();
        ApplyOpenStoreActivity store = AppDriver.next(again, ApplyOpenStoreActivity.class);
        // With the store open, the store screen shows lv_two in place of the application.
        assertTrue(store.findViewById(R.id.lv_two).isShown());
        store.findViewById(R.id.lv_store_manage).performClick();
        MallActivity mall = AppDriver.next(store, MallActivity.class);
        AppDriver.idleUntil(() -> mall.findViewById(R.id.tv_mall_manage_btn).isShown(), 20000);
        mall.findViewById(R.id.tv_mall_manage_btn).performClick();
        AppDriver.idle();
        // The form for the owner's own goods, as opposed to official goods.
        mall.findViewById(R.id.btn_mall_add_third).performClick();
        AppDriver.draw(mall);
        // Both photo tiles must be reachable on the phone-sized screen; the cover tile is kept for
        // the tap below.
        View cover = AppDriver.reach(mall.getWindow().getDecorView(), R.id.img_mall_add_icon_cover_add);
        AppDriver.reach(mall.getWindow().getDecorView(), R.id.img_mall_add_icon_detail_add_a);
        File photo = new File(mall.getExternalCacheDir(), "goods.png");
        // A 1080 by 1440 PNG in external cache plays the photo the picker returns.
        ImageIO.write(new BufferedImage(1080, 1440, BufferedImage.TYPE_INT_RGB), "png", photo);
        AppDriver.click(cover);
        ShadowActivity shadow = Shadows.shadowOf(mall);
        // The picker's result is faked as RESULT_OK with the file's URI as data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppDriver.idleUntil(() -> ((ImageView) mall.findViewById(R.id.img_mall_add_icon_cover)).getDrawable() != null, 20000);
        AppDriver.draw(mall);
        View confirm = mall.findViewById(R.id.tv_mall_add_btn);
        // Asks the form's scrolling parents to bring the whole button into view; the reach call
        // then checks it can be reached.
        confirm.requestRectangleOnScreen(new Rect(0, 0, confirm.getWidth(), confirm.getHeight()), true);
        AppDriver.draw(mall);
        AppDriver.reach(mall.getWindow().getDecorView(), R.id.tv_mall_add_btn);
        // Leaves the own-goods form without saving, back to the store manager.
        mall.popBackStack();
        AppDriver.idle();
        mall.findViewById(R.id.btn_mall_add_official).performClick();
        MallListActivity official = AppDriver.next(mall, MallListActivity.class);
        AppDriver.idleUntil(() -> AppDriver.find(official.findViewById(R.id.list_mall), "Green tea") != null, 20000);
        // The add button is found by its label; the wait below succeeds once the row's label has
        // changed to the other text.
        AppDriver.tap(official.findViewById(R.id.list_mall), "添加");
        AppDriver.idleUntil(() -> AppDriver.find(official.findViewById(R.id.list_mall), "移除") != null, 20000);

        mall.popBackStack();
        AppDriver.idleUntil(() -> AppDriver.find(mall.findViewById(R.id.mall_list_manage), "Green tea") != null, 20000);
        AppDriver.draw(mall.findViewById(R.id.mall_list_manage));
        // 12000 shows as 12.00.
        assertTrue(AppDriver.visibleTexts(mall).contains("12.00"));
    }

    private static ChatDetailActivity openDetail(SGChatActivity chat) throws Exception {
        AppDriver.drain();
        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = AppDriver.next(chat, ChatDetailActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("Untitled"), 20000);
        return detail;
    }
}
