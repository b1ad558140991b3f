/*
 * Keeps a count of started activities so callers can ask whether the app is in the foreground. The
 * single instance registers itself with the application's lifecycle callbacks in the first
 * getInstance call. Listeners are told only when the count moves from 0 to 1 or from 1 to 0.
 * Activities started before that first call are not counted.
 */
package org.telegram.ui.Components;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import org.sydetix.base.core.SGApplication;

/**
 * Tracks whether the app is in the foreground (some activity started) and tells listeners when
 * it comes to the front or goes to the background.
 */
public class ChatOptions implements Application.ActivityLifecycleCallbacks {

    public interface AppVisibilityListener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ChatOptions instance;
    /**
     * Listeners are iterated over a snapshot, so one can be added from inside a callback. A
     * listener added twice is called twice.
     */
    private final CopyOnWriteArrayList<AppVisibilityListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    public static ChatOptions getInstance() {
        if (instance == null) {
            synchronized (ChatOptions.class) {
                if (instance == null) {
                    instance = new ChatOptions();
                    SGApplication.getInstance().registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    /** True while the app is in the foreground. */
    public boolean isEnabled() {
        return startedActivities > 0;
    }

    public void addListener(AppVisibilityListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0→1, foreground), B starts (1→2), A stops (2→1), B stops (1→0,
        // background).
        if (startedActivities++ == 0) {
            for (AppVisibilityListener listener : listeners) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The >0 check stops the count going negative when an activity started before registration
        // stops.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (AppVisibilityListener listener : listeners) {
                listener.onBecameBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
