/*
 * Contract for a connectable endpoint that tracks consecutive connect failures and a measured
 * test-connect time.
 */
package org.sydetix.foundation.net.socket.address;

public interface SocketAddress {
    String getIp();

    int getPort();

    void setConnectResult(boolean result, long elapsed);

    int getContConnFailTimes();

    void clearContConnFailTimes();

    boolean isValid();

    int getTestConnectElapsed();

    void setTestConnectElapsed(int testResult);

}
