/*
 * Holds one server endpoint (ip and port) along with connection bookkeeping. It keeps a run of
 * consecutive failed connects, which any success or clearContConnFailTimes resets, and a stored
 * test-connect time that toString reports. Equality and hashing use only ip and port, so two
 * instances with different counters compare equal. Under fastjson, only ip, port and
 * testConnectElapsed are serialized, because the other getters are marked serialize = false.
 */
package org.sydetix.foundation.net.socket.address;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class SmartAddress implements SocketAddress {

    private String ip;
    private int port;
    private int continueFailTimes = 0;
    private int testConnectElapsed = 0;

    /**
     * Leaves ip null and port 0, so isValid returns false until both setters have run.
     */
    SmartAddress() {

    }

    public SmartAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    @JSONField(serialize = false)
    public void setConnectResult(boolean result, long elapsed) {
        // A failure extends the run of consecutive failures and a success resets it; for example,
        // fail, fail, succeed gives 1, 2, 0.
        if (!result) {
            continueFailTimes++;
        } else {
            continueFailTimes = 0;
        }
    }

    @Override
    @JSONField(serialize = false)
    public int getContConnFailTimes() {
        return continueFailTimes;
    }

    @Override
    @JSONField(serialize = false)
    public void clearContConnFailTimes() {
        continueFailTimes = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SmartAddress) {
            SmartAddress other = (SmartAddress) o;
            return other.ip.equals(this.ip) && other.port == this.port;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a null ip only the port counts, so port 443 hashes to 443.
        return 31 * (ip == null ? 0 : ip.hashCode()) + port;
    }

    @Override
    public String toString() {
        return ip + ":" + port + " connSpeed: " + testConnectElapsed;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isValid() {
        return this.port > 0 && !TextUtils.isEmpty(this.ip);
    }

    @Override
    public int getTestConnectElapsed() {
        return testConnectElapsed;
    }

    @Override
    public void setTestConnectElapsed(int testResult) {
        testConnectElapsed = testResult;
    }
}
