/*
 * Forwards screen-on and screen-off broadcasts to one optional listener as true or false, and
 * ignores every other action. Both events are logged even when no listener is set.
 */
package org.sydetix.foundation.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sydetix.foundation.utils.LogUtils;

class ScreenStatusReceiver extends BroadcastReceiver {
    private final static String TAG = ScreenStatusReceiver.class.getSimpleName();
    /**
     * Package-visible, so code in the same package can assign it without calling setListener;
     * while it is null, events are only logged.
     */
    ScreenChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            LogUtils.debug(TAG, "SCREEN_ON ....................");
            if (listener != null) {
                listener.onScreenChanged(true);
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LogUtils.debug(TAG, "SCREEN_OFF ..................");

            if (listener != null) {
                listener.onScreenChanged(false);
            }
        }
    }

    public void setListener(ScreenChangeListener listener) {
        this.listener = listener;
    }

    interface ScreenChangeListener {
        void onScreenChanged(boolean isScreenOn);
    }

}
