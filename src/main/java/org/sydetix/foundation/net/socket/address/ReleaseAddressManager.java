/*
 * Release address manager: starts with four built-in servers and saves each address list, plus the
 * fallback URL list, to shared preferences as encrypted JSON under its own key. On load it
 * decrypts and parses the stored value and, for address lists, replaces the field only when at
 * least one usable entry remains. The base class calls these hooks from init() and after every
 * list update.
 */
package org.sydetix.foundation.net.socket.address;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.List;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;

public class ReleaseAddressManager extends AbstractAddressManager {
    private static final String SAVE_NAME = "servers_address";
    /**
     * Each key is used both as the preference name and as the second argument to the AES helper.
     */
    private static final String SAVE_ADDR = "SER_AR";
    private static final String SAVE_ANTI_DOS = "SER_ANTI_DOS";
    private static final String SAVE_ESCAPE_URL = "SER_ESCAPE_URL";
    private static final String SAVE_FOREIGN_IP = "SER_FOREIGN_AR";

    ReleaseAddressManager(Context context) {
        super(context);
        servers.add(new SmartAddress("203.0.113.11", 11009));
        servers.add(new SmartAddress("203.0.113.12", 11018));
        servers.add(new SmartAddress("203.0.113.13", 11021));
        servers.add(new SmartAddress("203.0.113.14", 11026));
    }

    @Override
    public boolean isDebugEnv() {
        return false;
    }

    @Override
    public boolean getSocketAddressFromLocal(Context context) {
        return getAddressFromLocal(context, servers, SAVE_ADDR);
    }

    @Override
    public boolean saveSocketAddressToLocal(Context context) {
        putAddressToLocal(context, servers, SAVE_ADDR);
        return true;
    }

    @Override
    public boolean saveAntiDosAttackAddressToLocal(Context context) {
        putAddressToLocal(context, antiDosAttackIpList, SAVE_ANTI_DOS);
        return true;
    }

    @Override
    public boolean getAntiDosAttackAddressFromLocal(Context context) {
        return getAddressFromLocal(context, antiDosAttackIpList, SAVE_ANTI_DOS);
    }

    @Override
    public boolean saveEscapeDoorUrlToLocal(Context context) {
        putAddressToLocal(context, escapeDoorUrl, SAVE_ESCAPE_URL);
        return true;
    }

    @Override
    public boolean getEscapeDoorUrlFromLocal(Context context) {
        boolean isAdd;
        // An empty stored value means nothing was saved yet, and false is returned.
        String addrString = SharedPrefs.getString(context, SAVE_ESCAPE_URL, "");
        if (TextUtils.isEmpty(addrString)) {
            isAdd = false;
        } else {
            String addrStr = AesUtil.decrypt(addrString, SAVE_ESCAPE_URL); // 解密
            LogUtils.info(" local " + SAVE_ESCAPE_URL + " addr: " + addrStr);
            List<String> list = JSON.parseArray(addrStr, String.class);
            // Adds to the current list without clearing it first, unlike the address loads, which
            // replace their list.
            escapeDoorUrl.addAll(list);
            isAdd = true;
        }
        return isAdd;
    }

    @Override
    public boolean saveForeignIpListToLocal(Context context) {
        putAddressToLocal(context, foreignIpList, SAVE_FOREIGN_IP);
        return true;
    }

    @Override
    public boolean getForeignIpListFromLocal(Context context) {
        return getAddressFromLocal(context, foreignIpList, SAVE_FOREIGN_IP);
    }

    private void putAddressToLocal(Context context, List list, String saveKey) {
        // Takes any list, so the same helper saves both address lists and the URL string list.
        String ipStr = JSON.toJSONString(list);
        String encryptString = AesUtil.encrypt(ipStr, saveKey);
        SharedPrefs.putString(context, saveKey, encryptString);
    }

    private boolean getAddressFromLocal(Context context, List<SocketAddress> addresses, String saveKey) {
        boolean isAdd = true;
        String addrString = SharedPrefs.getString(context, saveKey, "");
        if (TextUtils.isEmpty(addrString)) {
            isAdd = false;
        } else {
            String addrStr = AesUtil.decrypt(addrString, saveKey); // 解密
            LogUtils.info(" local " + saveKey + " addr: " + addrStr);
            // There is no try/catch here, so a parse error propagates to the caller, e.g. init().
            List<SmartAddress> list = JSON.parseArray(addrStr, SmartAddress.class);
            if (list != null && list.size() > 0) {
                Iterator<SmartAddress> it = list.iterator();
                while (it.hasNext()) {
                    SmartAddress address = it.next();
                    // Entries with an empty IP or a zero port are discarded before the list is
                    // used.
                    if (TextUtils.isEmpty(address.getIp()) || address.getPort() == 0) {
                        it.remove();
                    }
                }
                // If nothing usable remains, the current list, such as the built-in defaults,
                // stays unchanged, but true is still returned.
                if (list.size() > 0) {
                    addresses.clear();
                    addresses.addAll(list);
                }
            }
        }
        return isAdd;
    }
}
