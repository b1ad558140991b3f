package org.sydetix;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

/** Drives the main looper while the app talks to the stand-in server on its own threads. */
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
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login, 20000)).setup().get();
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

    /** Draws the screen as the phone would, so that a cell that fails when drawn fails the test. */
    public static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
