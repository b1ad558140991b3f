/*
 * Contract for pooled, keyed records with an end flag, as used by MsgLifeMonitor.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

public interface Record {
    void recycle();

    void setKey(String key);

    void setEnd();

    boolean isEnd();

    String getOnlyKey();
}
