/*
 * Keeps the server addresses a socket connection can use and chooses which one to try next. init()
 * loads the saved lists through the subclass load hooks, builds curServerList (overseas addresses
 * first when the device counts as overseas, then the regular servers), sorts it by measured
 * connect time and moves a random one of the first three entries to the front. getNext() hands out
 * the head of that list, and setConnectedResult() rotates it after a failure. List updates replace
 * the stored lists, trigger a reconnect or a speed test and save through the subclass hooks. The
 * speed test calls back into onTestResult() to reorder the lists. All list changes are made under
 * synchronized(this).
 */
package org.sydetix.foundation.net.socket.address;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.utils.LogUtils;

public abstract class AbstractAddressManager implements AddressManager, AddressSpeedTest.TestNetSpeedListener {
    private static final String TAG = "AddressManager";
    /**
     * Regular server addresses; subclass constructors put default entries here before init() may
     * replace them with saved ones.
     */
    protected LinkedList<SocketAddress> servers = new LinkedList<>();
    protected LinkedList<SocketAddress> antiDosAttackIpList = new LinkedList<>();
    /**
     * Returned as the live list by getEscapeDoorUrl(), so callers see later replacements.
     */
    protected List<String> escapeDoorUrl = new ArrayList<>();
    protected List<SocketAddress> foreignIpList = new ArrayList<>();
    /**
     * Working connect order, rebuilt from foreignIpList and servers by initCurServerAddress(); it
     * holds the same SocketAddress objects, so connect results and test times written on them show
     * up here.
     */
    private LinkedList<SocketAddress> curServerList = new LinkedList<>();

    protected Context mContext;
    // 当前尝试连接的地址
    private SocketAddress curConnectAddress;

    AbstractAddressManager(Context context) {
        mContext = context;
    }

    @Override
    public void init() {
        // 初始化服务器列表
        AddressSpeedTest.getInstance().setListener(this);
        // Loading must come before initCurServerAddress(), or the working list would be built from
        // the constructor defaults only.
        getAllAddressFromLocal(mContext);
        initCurServerAddress();
        // Ascending by the last speed-test time, so the fastest known address is tried first.
        Collections.sort(curServerList, new Comparator<SocketAddress>() {
            @Override
            public int compare(SocketAddress o1, SocketAddress o2) {
                return o1.getTestConnectElapsed() > o2.getTestConnectElapsed() ? 1 : -1;
            }
        });
        // Runs after the sort, so the randomness only chooses among the fastest few entries.
        initRandomPoint(curServerList);
    }

    private void initCurServerAddress() {
        curServerList.clear();
        // Overseas addresses go ahead of the regular ones, but only when some are known; otherwise
        // the list is just servers.
        if (NetworkUtils.isOverseas(mContext) && foreignIpList.size() > 0) {
            curServerList.addAll(foreignIpList);
        }
        curServerList.addAll(servers);
    }

    private void initRandomPoint(LinkedList<SocketAddress> servers) {
        if (servers.size() > 1) {
            // Masking with 0xff keeps the value in 0..255 and non-negative, so the modulo below
            // cannot go negative.
            int randNum = (new Random(System.currentTimeMillis()).nextInt()) & 0xff; // 0~255
            // Picks index 0..min(size,3)-1; e.g. size 5 and randNum 200 gives 200 % 3 = 2, so the
            // third entry moves to the front; index 0 leaves the order unchanged.
            int randTop = randNum % (servers.size() > 3 ? 3 : servers.size());
            if (randTop > 0) {
                SocketAddress first = servers.remove(randTop);
                servers.addFirst(first);
            }
        }
    }

    @Override
    public SocketAddress getNext() {
        SocketAddress next = null;
        synchronized (this) { // curServerList
            // The head is read but not removed; only setConnectedResult() reorders the list.
            // getFirst() throws NoSuchElementException if the list is empty.
            next = curServerList.getFirst();
        }
        // Remembered so that the next setConnectedResult() call knows which address the result
        // belongs to.
        curConnectAddress = next;
        return next;
    }

    @Override
    public void setConnectedResult(boolean isSuccess, long connectElapsed) {
        if (curConnectAddress != null) {
            curConnectAddress.setConnectResult(isSuccess, connectElapsed);
            synchronized (this) { // curServerList
                // After a failure the tried address goes to the tail, so getNext() returns the
                // next one; e.g. [A,B,C] with A failing becomes [B,C,A]. If the list was rebuilt
                // and no longer holds A, remove() returns false and nothing is appended.
                if (!isSuccess && curServerList.size() > 1) {
                    LogUtils.info("开始切换地址，排序前：" + JSON.toJSONString(curServerList));
                    if (curServerList.remove(curConnectAddress)) {
                        curServerList.addLast(curConnectAddress);
                    }
                    LogUtils.info("开始切换地址，排序后：" + JSON.toJSONString(curServerList));
                } else {
                    // A success, or a failure with only one address left, resets the
                    // consecutive-failure count on every entry.
                    for (SocketAddress address : curServerList) {
                        address.clearContConnFailTimes();
                    }
                }
            }
        }
    }

    @Override
    public void updateAddressList(List<SocketAddress> socketAddresses, int updateType) {
        // A null or empty list, or one holding the same addresses in a different order, counts as
        // no update and changes nothing.
        boolean hasUpdate = hasIpUpdated(servers, socketAddresses);
        if (hasUpdate) {
            LogUtils.info(" IP 列表有更新，需要更新本地IP列表 --->");
            synchronized (this) { // servers
                servers.clear();
                servers.addAll(socketAddresses);
                initCurServerAddress();
                // The reconnect is posted while the lock is held, after curServerList has been
                // rebuilt, so the reconnect sees the new list.
                DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2,false,TaskId.IPChanged,
                        "IP列表变更, 重连, IP updateType: " + updateType);
            }
            // Flag 0 tells onTestResult() to write the sorted result back into servers; until then
            // the rebuilt curServerList is in plain list order.
            AddressSpeedTest.getInstance().startTest(servers, 0);
            saveSocketAddressToLocal(mContext);
        }
    }

    @Override
    public void updateAntiDosAttackIpList(List<SocketAddress> socketAddresses) {
        boolean hasUpdate = hasIpUpdated(antiDosAttackIpList, socketAddresses);
        if (hasUpdate) {
            LogUtils.info(" IP 高防列表有更新，需要更新本地高防IP列表 --->");
            synchronized (this) { // antiDosAttackIpList
                antiDosAttackIpList.clear();
                antiDosAttackIpList.addAll(socketAddresses);
            }
            saveAntiDosAttackAddressToLocal(mContext);
        }
    }

    @Override
    public void updateEscapeDoorUrl(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return; // url为空时，不更新
        }
        boolean hasUpdate = false;
        // Same comparison as hasIpUpdated(): an equal size with every new URL already present
        // counts as unchanged.
        if (urls.size() == escapeDoorUrl.size()) {
            for (String url : urls) {
                if (!escapeDoorUrl.contains(url)) {
                    hasUpdate = true;
                    break;
                }
            }
        } else {
            hasUpdate = true;
        }
        if (hasUpdate) {
            LogUtils.info(" IP 逃生门列表有更新，需要更新本地逃生门列表 --->");
            synchronized (this) { // escapeDoorUrl
                escapeDoorUrl.clear();
                escapeDoorUrl.addAll(urls);
            }
            saveEscapeDoorUrlToLocal(mContext);
        }
    }

    /**
     * Compares membership, not order: old [A,B] against new [B,A] gives false, against [A,C] gives
     * true, and any size difference gives true. Null or empty new input always gives false, so an
     * empty list never replaces a stored one.
     */
    private boolean hasIpUpdated(List<SocketAddress> oldSocketAddresses, List<SocketAddress> newSocketAddresses) {
        boolean hasUpdate = false;
        if (newSocketAddresses != null && newSocketAddresses.size() != 0) {
            if (newSocketAddresses.size() == oldSocketAddresses.size()) {
                for (SocketAddress address : newSocketAddresses) {
                    if (!oldSocketAddresses.contains(address)) {
                        hasUpdate = true;
                        break;
                    }
                }
            } else {
                hasUpdate = true;
            }
        }
        return hasUpdate;
    }

    @Override
    public void updateForeignIpList(List<SocketAddress> socketAddresses) {
        boolean hasUpdate = hasIpUpdated(foreignIpList, socketAddresses);
        if (hasUpdate) {
            LogUtils.debug(" 海外IP列表有更新，需要更新本地海外IP列表 ---> " + socketAddresses.toString());
            synchronized (this) { // foreignIpList
                foreignIpList.clear();
                foreignIpList.addAll(socketAddresses);
                initCurServerAddress();
            }
            // Flag 1 routes the sorted result to foreignIpList in onTestResult().
            AddressSpeedTest.getInstance().startTest(foreignIpList, 1);
            saveForeignIpListToLocal(mContext);
        }
    }

    @Override
    public boolean saveSocketAddressToLocal(Context context) {
        return false;
    }

    @Override
    public boolean getSocketAddressFromLocal(Context context) {
        return false;
    }

    @Override
    public boolean saveAntiDosAttackAddressToLocal(Context context) {
        return false;
    }

    @Override
    public boolean getAntiDosAttackAddressFromLocal(Context context) {
        return false;
    }

    @Override
    public boolean saveEscapeDoorUrlToLocal(Context context) {
        return false;
    }

    @Override
    public boolean getEscapeDoorUrlFromLocal(Context context) {
        return false;
    }

    @Override
    public boolean saveForeignIpListToLocal(Context context) {
        return false;
    }

    @Override
    public boolean getForeignIpListFromLocal(Context context) {
        return false;
    }

    @Override
    public void getAllAddressFromLocal(Context context) {
        // Each load replaces or adds to its own field; init() depends on them having finished
        // before it builds the working list.
        getSocketAddressFromLocal(context);
        getAntiDosAttackAddressFromLocal(context);
        getEscapeDoorUrlFromLocal(context);
        getForeignIpListFromLocal(context);
    }

    /**
     * 获取当前正在连接的地址信息。
     */
    @Override
    public String getCurrentAddressString() {
        return curConnectAddress != null ? curConnectAddress.toString() : "null";
    }

    @Override
    public List<String> getEscapeDoorUrl() {
        return escapeDoorUrl;
    }

    // 网络测速结束，更新地址列表(区分普通地址和海外地址的测试)
    @Override
    public void onTestResult(List<SocketAddress> sortedAddresses, int flag) {
        // Runs on the speed-test thread; the sorted copy replaces the stored list so the saved
        // order follows the measured times.
        if (flag == 0) {
            synchronized (this) { // servers
                servers.clear();
                servers.addAll(sortedAddresses);
            }
            saveSocketAddressToLocal(mContext);
        } else if (flag == 1) {
            synchronized (this) { // foreignIpList
                foreignIpList.clear();
                foreignIpList.addAll(sortedAddresses);
            }
            saveForeignIpListToLocal(mContext);
        }
        // curServerList is not rebuilt here; it is re-sorted in place, which works because it
        // shares the address objects whose times the test just updated.
        synchronized (this) { // curServerList
            Collections.sort(curServerList, new Comparator<SocketAddress>() {
                @Override
                public int compare(SocketAddress o1, SocketAddress o2) {
                    return o1.getTestConnectElapsed() > o2.getTestConnectElapsed() ? 1 : -1;
                }
            });
            LogUtils.debug(" onTestResult ---> flag:" + flag
                    + "  " + JSON.toJSONString(curServerList));
        }
    }
}
