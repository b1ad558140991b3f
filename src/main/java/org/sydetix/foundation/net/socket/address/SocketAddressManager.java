/*
 * Process-wide facade that picks one AddressManager at construction and forwards address queries
 * and updates to it. It uses DebugAddressManager when FeatureFlags.DEBUG is set and
 * ReleaseAddressManager otherwise, and calls init once. Connect results are passed on only while
 * NetworkUtils reports the network available, so failures while offline do not count against the
 * current address.
 */
package org.sydetix.foundation.net.socket.address;

import android.content.Context;

import java.util.List;

import org.sydetix.foundation.FeatureFlags;
import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.utils.LogUtils;

public class SocketAddressManager {
    private volatile static SocketAddressManager sInstance;

    /**
     * Double-checked locking on the volatile sInstance builds the instance exactly once. Only the
     * application context is kept, so the context argument matters only on the first call.
     */
    public static SocketAddressManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (SocketAddressManager.class) {
                if (null == sInstance) {
                    Context appContext = context.getApplicationContext();
                    sInstance = new SocketAddressManager(appContext);
                }
            }
        }
        return sInstance;
    }

    private Context context;
    private AddressManager manager;

    private SocketAddressManager(Context context) {
        this.context = context;
        if (FeatureFlags.DEBUG) {
            manager = new DebugAddressManager(context);
        } else {
            manager = new ReleaseAddressManager(context);
        }
        manager.init();
    }

    public boolean isDebugEnv() {
        return manager.isDebugEnv();
    }

    public SocketAddress getNext() {
        return manager.getNext();
    }

    public void setConnectedResult(boolean isSuccess, long elapsed) {
        // When offline the result is only logged, and the address manager's failure state is left
        // untouched.
        if (NetworkUtils.isNetworkAvailable(context)) {
            manager.setConnectedResult(isSuccess, elapsed);
        } else {
            LogUtils.log("AbstractAddressManager.java", " 网络不可用, 不用更改地址连接");
        }
    }

    public void updateAddressList(List<SocketAddress> addressList, int source) {
        manager.updateAddressList(addressList, source);
    }

    public void updateAntiDosAttackIpList(List<SocketAddress> addressList) {
        manager.updateAntiDosAttackIpList(addressList);
    }

    public void updateEscapeDoorUrl(List<String> url) {
        manager.updateEscapeDoorUrl(url);
    }

    public void updateForeignIpList(List<SocketAddress> addressList) {
        manager.updateForeignIpList(addressList);
    }


    public String getCurrentAddressString() {
        return manager.getCurrentAddressString();
    }

    public List<String> getEscapeDoorUrl() {
        return manager.getEscapeDoorUrl();
    }

}
