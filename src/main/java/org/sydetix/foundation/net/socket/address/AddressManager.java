package org.sydetix.foundation.net.socket.address;

import android.content.Context;

import java.util.List;

/**
 * Address source for the socket connection: it hands out the next server, takes connect results,
 * and keeps server lists up to date.
 */
public interface AddressManager {

    /**
     * In the shown code, updateType only appears in the reconnect log text.
     */
    int IP_UPDATE_NORMAL = 0;
    int IP_UPDATE_GETWAY = 1;
    int IP_UPDATE_ESCAPE = 2;

    boolean isDebugEnv();

    /**
     * Loads the stored lists, builds the connect order and registers for speed-test results.
     */
    void init();

    /**
     * 获取下一个服务器地址
     */
    SocketAddress getNext();

    /**
     * 将连接结果反馈给AddressManger
     */
    void setConnectedResult(boolean isSuccess, long connectElapsed);

    /**
     * 更新地址列表
     *
     * @param socketAddresses servers
     */
    void updateAddressList(List<SocketAddress> socketAddresses, int updateType);

    /**
     * 更新高防地址列表
     *
     * @param socketAddresses IP列表
     */
    void updateAntiDosAttackIpList(List<SocketAddress> socketAddresses);

    /**
     * 更新逃生门联网地址
     *
     * @param urls 逃生门url列表
     */
    void updateEscapeDoorUrl(List<String> urls);

    /**
     * 更新海外服务器地址
     */
    void updateForeignIpList(List<SocketAddress> socketAddresses);

    /**
     * 地址列表写到本地
     *
     * @param context Context
     */
    boolean saveSocketAddressToLocal(Context context);

    /**
     * 从本地读地址列表
     *
     * @param context Context
     */
    boolean getSocketAddressFromLocal(Context context);

    /**
     * 高防地址列表写到本地
     *
     * @param context Context
     */
    boolean saveAntiDosAttackAddressToLocal(Context context);

    /**
     * 从本地读高防地址列表
     *
     * @param context Context
     */
    boolean getAntiDosAttackAddressFromLocal(Context context);

    /**
     * 逃生门联网url写入本地
     *
     * @param context Context
     */
    boolean saveEscapeDoorUrlToLocal(Context context);

    /**
     * 从本地读取逃生门联网url
     *
     * @param context Context
     */
    boolean getEscapeDoorUrlFromLocal(Context context);

    /**
     * 保存海外服务器地址到本地
     */
    boolean saveForeignIpListToLocal(Context context);

    /**
     * 从本地读取海外服务器地址
     */
    boolean getForeignIpListFromLocal(Context context);

    /**
     * 从本地读取各类地址列表
     *
     * @param context Context
     */
    void getAllAddressFromLocal(Context context);

    /**
     * 获取当前正在连接的地址信息。
     */
    String getCurrentAddressString();

    /**
     * Returns the live list, not a copy.
     */
    List<String> getEscapeDoorUrl();
}
