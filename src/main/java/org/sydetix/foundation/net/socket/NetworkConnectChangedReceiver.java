/*
 * Turns Android connectivity-change broadcasts into calls on a single NetworkChangeListener.
 * onReceive reads the active network. A connected and available Wi-Fi or mobile network is
 * reported as CONNECTED, an active network in any other state is reported as DISCONNECTED with its
 * mapped type, and no active network is reported as DISCONNECTED with a null type. Exceptions
 * during handling are swallowed.
 */
package org.sydetix.foundation.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import org.sydetix.foundation.net.socket.interfaces.Connectivity;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkConnectChangedReceiver.class.getSimpleName();

    private NetworkChangeListener listener;

    private Connectivity.Type getConnectionType(int type) {
        // Types other than mobile and Wi-Fi map to UNKNOWN, e.g. a disconnected Ethernet network.
        Connectivity.Type connType = Connectivity.Type.UNKNOWN;
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = Connectivity.Type.TYPE_MOBILE;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = Connectivity.Type.TYPE_WIFI;
        }
        return connType;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (TextUtils.isEmpty(intent.getAction()))
                return;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                //如果相等的话就说明网络状态发生了变化

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    //当前网络是连接的
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {

                        //当前所连接的网络可用
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i(TAG, getConnectionType(networkInfo.getType()).info + "连上");
                            if (listener != null) {

                                listener.onNetworkChanged(getConnectionType(networkInfo.getType()), Connectivity.State.CONNECTED);
                            }
                        }
                    } else {

                        // This branch covers an active network that is not both connected and
                        // available, whatever its type.
                        Log.i(TAG, getConnectionType(networkInfo.getType()).info + "断开");
                        //如果此时没有网络
                        if (listener != null) {
                            listener.onNetworkChanged(getConnectionType(networkInfo.getType()), Connectivity.State.DISCONNECTED);
                        }
                    }
                } else {
                    //如果此时没有网络
                    if (listener != null) {
                        // Listeners must accept a null type here, since there is no network to
                        // classify.
                        listener.onNetworkChanged(null, Connectivity.State.DISCONNECTED);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Only one listener is held: setting another replaces it, and setting null stops the
     * callbacks.
     */
    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    interface NetworkChangeListener {
        void onNetworkChanged(Connectivity.Type type, Connectivity.State state);
    }

}
