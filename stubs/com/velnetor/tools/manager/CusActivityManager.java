// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.manager.CusActivityManager: keeps the
// app's live activities (tracking starts with JrmfClient.init).
package com.velnetor.tools.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CusActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final CusActivityManager INSTANCE = new CusActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static CusActivityManager getInstance() {
        return INSTANCE;
    }

    /** The most recently created live activity of that class, or null. */
    public synchronized <T extends Activity> T findActivity(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == type) {
                return type.cast(activity);
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
