/*
 * Base for monitor records: holds the key and an end flag kept only in memory, and recycle resets
 * both so the instance can be reused.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class AbstractRecord implements Record {

    protected String key;

    /**
     * transient keeps the flag out of the stored JSON.
     */
    protected transient boolean isEnd;

    public AbstractRecord(String key) {
        this.key = key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isEnd() {
        return isEnd;
    }

    @Override
    @JSONField(serialize = false)
    public void setEnd() {
        isEnd = true;
    }

    @Override
    public void recycle() {
        key = "";
        isEnd = false;
    }
}
