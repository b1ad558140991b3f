/*
 * Runs posted Runnables one after another on a single background thread that is shared by the
 * whole process.
 */
package org.sydetix.foundation.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class EventDispatcher extends HandlerThread{

    private EventDispatcher() {
        super("EventDispatcher");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        start();
        handler = new Handler(getLooper());
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Handler handler;

    static class InstanceHolder {
        static final EventDispatcher INSTANCE = new EventDispatcher();

    }


    public void post(Runnable runnable){
        handler.post(runnable);
    }
}
