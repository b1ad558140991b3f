package org.sydetix;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.telegram.net.SocketManager;

/** Drives the app as a user does: the main looper while the app talks to the stand-in server on its own threads, taps, the screens they start, what they show. */
public final class AppDriver {
    private AppDriver() {
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            Thread.sleep(50);
        }
    }

    /** The next activity that this activity started, waiting for it. */
    public static Intent nextStarted(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("no activity started by " + activity);
            }
            idle();
            Thread.sleep(50);
        }
        return intent;
    }

    /** The next activity of this class that this activity started, passing over others it started meanwhile (the first-run guide, a permission request). */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        do {
            intent = nextStarted(activity, Math.max(1, end - System.currentTimeMillis()));
        } while (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Signs in by SMS with the code the server sent (the user allows what login asks for) and shows the main screen it opens. */
    public static MainActivity signInBySms(String phone) throws Exception {
        LaunchFlow.grantLoginPermissions();
        idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(phone, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, phone, "86", ServerApp.server.lastSmsCode(phone)).subscribe();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login, MainActivity.class, 20000)).setup().get();
    }

    /** Selects a tab of the main screen: 0 chats, 1 contacts, 2 Me. */
    public static void openTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.layout_tab)).getTabAt(position).select();
        idle();
    }

    /** The view of the main screen's tab that this fragment class shows. */
    public static View tabView(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Opens the chat at the top of the main screen's chat list. */
    public static SGChatActivity openFirstChat(MainActivity main) throws Exception {
        ((RecyclerView) main.findViewById(R.id.dialogs_list_view)).getChildAt(0).performClick();
        return Robolectric.buildActivity(SGChatActivity.class, nextStarted(main, 5000)).setup().get();
    }

    /** The texts a user sees on the screen: every visible TextView's text, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in this view: every visible TextView's text, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first visible TextView under this view whose text contains the text, or null. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view with this id inside root that is shown on screen: visible up to root and of a real size, or null. */
    public static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id as a finger finds it in a laid-out window: shown, of a real size and inside the window's bounds; fails otherwise. */
    public static View reach(View window, int id) {
        View view = window.findViewById(id);
        assertTrue(window.getResources().getResourceEntryName(id) + " is not on screen", view != null && onScreen(view));
        return view;
    }

    /** Taps the view with this id as a finger does on the screen laid out at a phone's size: shown, not 0 px, and wholly inside the window. */
    public static void press(Activity activity, int id) throws InterruptedException {
        draw(activity);
        click(reach(activity.getWindow().getDecorView(), id));
    }

    /** Opens the chat's attach panel ("+") and taps the entry with this label, swiping to the entry's page first; "+" and the entry are tapped as a finger does, each on screen. */
    public static void attach(SGChatActivity chat, String label) throws Exception {
        draw(chat);
        View plus = chat.findViewById(R.id.plus_iv);
        assertTrue("\"+\" is not on screen", onScreen(plus));
        click(plus);
        ViewPager pages = chat.findViewById(R.id.panel_viewpager);
        View entry = pages.findViewWithTag(label);
        assertTrue("no " + label + " in the attach panel", entry != null);
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            draw(chat);
            int[] at = new int[2];
            int[] in = new int[2];
            entry.getLocationOnScreen(at);
            pages.getLocationOnScreen(in);
            if (onScreen(entry) && at[0] >= in[0] && at[0] + entry.getWidth() <= in[0] + pages.getWidth()
                    && at[1] >= in[1] && at[1] + entry.getHeight() <= in[1] + pages.getHeight()) {
                click(entry);
                return;
            }
        }
        fail(label + " is on no page of the attach panel a user sees");
    }

    /** Whether a finger can reach the view: shown, not 0 px, and inside the window, not only inside its parent. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** Lays the screen out at a phone's size (1080×1920) and draws it, so that lists make and draw their cells and a cell that fails when drawn fails the test. */
    public static void draw(Activity activity) {
        idle();
        draw(activity.getWindow().getDecorView(), 1080, 1920);
        idle();
    }

    /** Lays the view out at this size and draws it. */
    public static void draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        draw(view);
    }

    /** Draws a laid-out view as the screen does, so that a cell that breaks when drawn fails here; fails when it has no size. */
    public static void draw(View view) {
        assertTrue("not laid out: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the first clickable view that holds the text (a bubble, a row, a button), waiting for it to show. */
    public static void tap(View root, String text) throws Exception {
        idleUntil(() -> find(root, text) != null, 20000);
        draw(root);
        View view = find(root, text);
        while (!view.isClickable()) {
            assertTrue("nothing clickable holds " + text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Taps a view as a user does, not sooner than the app's fast-click guard (DensityUtils.isFastClick, 0.5 s) lets a tap through; fails on a view that is not enabled, as a finger's tap on it does nothing. */
    public static void click(View view) throws InterruptedException {
        assertTrue("tapped a view that is not enabled: " + view, view.isEnabled());
        Thread.sleep(600);
        view.performClick();
        idle();
    }

    /** A finger's short tap at this point of the view (down, then up), for views that take taps from their touches. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Types the text on the app's number keypad (keys in rows of three, '\b' the delete key) as a finger does: each key shown, inside its window and not 0 px, is tapped, and the keypad hands it to its field. */
    public static void typeOnKeypad(NumKeyBoardView keypad, String text) {
        GridView keys = keypad.getGridView();
        assertTrue("the keys are not in rows of three", keys.getNumColumns() == 3);
        for (char c : text.toCharArray()) {
            int position = "123456789.0\b".indexOf(c);
            View key = keys.getChildAt(position - keys.getFirstVisiblePosition());
            assertTrue("key " + c + " is not on screen", key != null && onScreen(key));
            keys.performItemClick(key, position, keys.getItemIdAtPosition(position));
            idle();
        }
    }

    /** Forgets the activities started so far (the app keeps one queue of them), so that the next one is what the next tap starts. */
    public static void drain() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the tap under test
        }
    }

    /** The activity the last tap on this screen started, built and shown; fails when none comes or it is not of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return show(nextStarted(from, LaunchFlow.WAIT), type);
    }

    /** Builds and shows the activity this intent starts, as Android would; fails when it is not of this type. */
    public static <T extends Activity> T show(Intent intent, Class<T> type) throws Exception {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        assertTrue(screen.getName() + " started, not a " + type.getName(), type.isAssignableFrom(screen));
        T activity = type.cast(Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get());
        idle();
        return activity;
    }

    /** Taps the named member's row in the member picker, once its list has loaded. */
    public static void tapMember(SelectContactActivity members, String name) throws Exception {
        idleUntil(() -> find(members.findViewById(R.id.lv_contact_select_list), name) != null, 20000);
        View row = find(members.findViewById(R.id.lv_contact_select_list), name);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView rows = (ListView) row.getParent();
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
    }
}
