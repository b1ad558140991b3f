package org.sydetix.dao.dialogs.mall.event;

/**
 * Posted on EventBus when a mall order changes, with the order number as data.
 */
public class XmallEvent {
    public static final int ORDER_CANCELLED = 1;
    public static final int ORDER_PAID = 2;

    private final int type;
    private final Object data;

    public XmallEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
