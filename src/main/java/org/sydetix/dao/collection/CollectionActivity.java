/*
 * Hosts the collection list screen. onCreate stores the "isOnlyForward" extra in a static flag,
 * puts a CollectionFragment in the fragment container and subscribes to the default EventBus. A
 * CollectionAction of type 2 finishes the screen. onDestroy clears the flag and unsubscribes, so a
 * destroyed instance gets no more events.
 */
package org.sydetix.dao.collection;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.action.CollectionAction;
import org.sydetix.dao.collection.fragment.CollectionFragment;

public class CollectionActivity extends BaseActivity {
    /**
     * Static, so isOnlyForward() can read it without an instance; it holds the flag of
     * whichever instance was created last.
     */
    private static boolean onlyForward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        onlyForward = getIntent().getBooleanExtra("isOnlyForward", false);
        showFragment(R.id.layout_fragment_container, new CollectionFragment(), CollectionFragment.class.getSimpleName());
        // EventBus throws if an object that is already subscribed registers again, so the check
        // keeps onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the flag means callers reading isOnlyForward() after this screen closes get
        // false.
        onlyForward = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Whether the screen was opened with the "isOnlyForward" extra set
    public static boolean isOnlyForward() {
        return onlyForward;
    }

    /**
     * MAIN delivery means finish() runs on the UI thread, even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CollectionAction event) {
        if (event.getType() == 2) {//退出此界面
            finish();
        }
    }
}
