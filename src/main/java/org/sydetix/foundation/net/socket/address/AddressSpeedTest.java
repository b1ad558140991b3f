/*
 * Measures how long a plain TCP connect takes to each address and returns the addresses sorted
 * fastest first. One shared instance runs as a background HandlerThread; startTest() copies the
 * list and posts the whole test as one task, so runs execute one after another on that thread.
 * When a run finishes, the single registered listener receives the sorted copy along with the
 * caller's flag, still on this thread.
 */
package org.sydetix.foundation.net.socket.address;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.utils.LogUtils;

public class AddressSpeedTest extends HandlerThread {
    private static final String TAG = "AddressSpeedTest";
    private TestNetSpeedListener listener;
    private Handler handler;

    static class Holder {
        /**
         * The holder class creates the instance on first use of getInstance().
         */
        static final AddressSpeedTest INSTANCE = new AddressSpeedTest();
    }

    private AddressSpeedTest() {
        super(TAG);
        // The thread must be started before getLooper(), or there would be no looper to bind the
        // Handler to.
        start();
        handler = new Handler(getLooper());
    }

    public static AddressSpeedTest getInstance() {
       return Holder.INSTANCE;
    }

    public void setListener(TestNetSpeedListener listener) {
        this.listener = listener;
    }

    public void startTest(List<SocketAddress> addressList, final int flag) {
        // The list itself is copied, but it holds the same address objects, so the times written
        // during the test also appear in the caller's lists.
        final List<SocketAddress> addressCopy = new ArrayList<>(addressList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, " ----> startTest ..... " + addressCopy.toString());
                try {
                    for (SocketAddress address : addressCopy) {
                        try {
                            LogUtils.debug(TAG, " ----> test ..... " + address.toString());
                            int elapsed = connectServerTimeTest(address);
                            LogUtils.debug(TAG, " ----> test ..... " + address.toString() + " done. elapsed:  " + elapsed);
                            address.setTestConnectElapsed(elapsed);
                        } catch (IOException e) {
                            // A failed connect gets Integer.MAX_VALUE, so unreachable addresses
                            // sort to the end.
                            address.setTestConnectElapsed(Integer.MAX_VALUE);
                            LogUtils.debug(TAG, " 连接测试失败. " + address.toString(), e);
                        }
                    }
                    // A three-way comparison, so equal times compare as 0.
                    Collections.sort(addressCopy, new Comparator<SocketAddress>() {
                        @Override
                        public int compare(SocketAddress o1, SocketAddress o2) {
                            return o1.getTestConnectElapsed() > o2.getTestConnectElapsed() ? 1
                                    : (o1.getTestConnectElapsed() < o2.getTestConnectElapsed() ? -1 : 0);
                        }
                    });

                    LogUtils.debug(TAG, " ----> all Test done. " + addressCopy.toString());
                    // Any other exception during a run lands in the outer catch, and the listener
                    // is then not called for that run.
                    if (listener != null) {
                        listener.onTestResult(addressCopy, flag);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, " ----> 网络测速被终止..... ", e);
                }
            }
        });
    }

    // 获取连接耗费的时间
    private static int connectServerTimeTest(SocketAddress address) throws IOException {
        // Wall-clock milliseconds around a connect and close, bounded by the connection timeout
        // constant.
        long start = System.currentTimeMillis();
        // 测试中可能会出现连接失败。。。
        final Socket testSocket = new Socket();
        testSocket.connect(new InetSocketAddress(address.getIp(), address.getPort()), XLConstant.NET_CONNECTION_TIMEOUT);
        testSocket.close();
        return (int) (System.currentTimeMillis() - start);
    }

    public interface TestNetSpeedListener {
        void onTestResult(List<SocketAddress> sortedAddresses, int flag);
    }
}
