/*
 * Reports the device's network state: overall, mobile and wifi connectivity, a connection State
 * and a connected type code.
 */
package org.sydetix.foundation.net.socket.interfaces;

import android.content.Context;

public interface Connectivity {
    void init(Context appContext);

    boolean isNetworkConnected();

    boolean isMobileConnected();

    boolean isWifiConnected();

    State getState();

    int getConnectedType();

    /**
     * Each constant pairs a numeric code with a text label, and UNKNOWN uses -1.
     */
    enum Type {
        TYPE_WIFI(0, "wifi"),
        TYPE_MOBILE(1, "mobile"),
        UNKNOWN(-1, "unknown");

        public int value;
        public String info;

        Type(int value, String info) {
            this.value = value;
            this.info = info;
        }
    }

    enum State {
        CONNECTING,
        CONNECTED,
        SUSPENDED,
        DISCONNECTING,
        DISCONNECTED,
        UNKNOWN
    }
}
