/*
 * Debug address manager: starts with one built-in server and can replace it with addresses read as
 * a JSON array from a fixed file on external storage. Only the regular server list is loaded; all
 * other load and save hooks keep the base behaviour and do nothing.
 */
package org.sydetix.foundation.net.socket.address;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.List;

import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;

public class DebugAddressManager extends AbstractAddressManager {
    private static final String SAVE_ADDR = "/sdcard/ChatApp/ip.txt";

    DebugAddressManager(Context context) {
        super(context);
        servers.add(new SmartAddress("203.0.113.10", 22100));
    }

    @Override
    public boolean isDebugEnv() {
        return true;
    }

    @Override
    public boolean getSocketAddressFromLocal(Context context) {
        return getAddressFromLocal(context, servers, SAVE_ADDR);
    }

    private boolean getAddressFromLocal(Context context, List<SocketAddress> addresses, String saveName) {
        // Returns true whenever the file has content, even if nothing usable could be parsed from
        // it.
        boolean isAdd = true;
        String addrStr = FileUtils.readFile(saveName);
        if (TextUtils.isEmpty(addrStr)) {
            isAdd = false;
        } else {
            LogUtils.info(" local " + saveName + " addr: " + addrStr);
            List<SmartAddress> list = null;
            try {
                list = JSON.parseArray(addrStr, SmartAddress.class);
            } catch (RuntimeException e) {
                LogUtils.info(" local " + saveName + " parse failed: " + e.getMessage());
            }
            if (list != null && list.size() > 0) {
                Iterator<SmartAddress> it = list.iterator();
                while (it.hasNext()) {
                    SmartAddress address = it.next();
                    // Entries with no IP or a zero port are dropped.
                    if (TextUtils.isEmpty(address.getIp()) || address.getPort() == 0) {
                        it.remove();
                    }
                }
                // The target list is only replaced when at least one entry survives, so a file
                // with only bad entries keeps the defaults.
                if (list.size() > 0) {
                    addresses.clear();
                    addresses.addAll(list);
                }
            }
        }
        return isAdd;
    }
}
