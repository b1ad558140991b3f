/*
 * A process-wide singleton: once init has run, it takes callbacks from two broadcast receivers and
 * passes each one to the listeners in the order they were added. No event arrives before init. A
 * listener added later receives only the events that come after it was added. Network events pass
 * on only the state and drop the Connectivity.Type the receiver reports.
 */
package org.sydetix.foundation.net.socket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.sydetix.foundation.net.socket.interfaces.Connectivity;

/**
 * Forwards system network and screen changes to every registered listener: Network events carry a
 * Connectivity.State, Screen events a Boolean (true for screen on).
 */
public class SysNotificationEventCenter implements NetworkConnectChangedReceiver.NetworkChangeListener, ScreenStatusReceiver.ScreenChangeListener {

    public enum EventType {
        Network,
        Screen
    }

    public interface SysNotificationEventChangedListener {
        void onSysNotificationEventChanged(EventType type, Object state);
    }

    /**
     * Copy-on-write so events can be iterated while listeners are added from another thread;
     * addIfAbsent keeps a listener from being called twice for one event.
     */
    private final CopyOnWriteArrayList<SysNotificationEventChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside the synchronized init, so concurrent first calls register the
     * receivers only once.
     */
    private boolean registered;

    private SysNotificationEventCenter() {
    }

    private static class Holder {
        static final SysNotificationEventCenter INSTANCE = new SysNotificationEventCenter();
    }

    public static SysNotificationEventCenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registers the two receivers on the application context; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (registered) {
            return;
        }
        // The receivers are registered on the application context, not on the caller, so they
        // aren't tied to the lifetime of the component that calls init.
        Context appContext = context.getApplicationContext();
        NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver();
        networkReceiver.setListener(this);
        appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ScreenStatusReceiver screenReceiver = new ScreenStatusReceiver();
        screenReceiver.setListener(this);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(screenReceiver, screenFilter);
        registered = true;
    }

    public void setSysNotificationEventChangedListener(SysNotificationEventChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void onNetworkChanged(Connectivity.Type type, Connectivity.State state) {
        for (SysNotificationEventChangedListener listener : listeners) {
            listener.onSysNotificationEventChanged(EventType.Network, state);
        }
    }

    @Override
    public void onScreenChanged(boolean isScreenOn) {
        for (SysNotificationEventChangedListener listener : listeners) {
            // isScreenOn is boxed to a Boolean to fit the Object parameter.
            listener.onSysNotificationEventChanged(EventType.Screen, isScreenOn);
        }
    }
}
