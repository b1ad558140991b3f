package org.sydetix.dao.dialogs.mall.model;

/**
 * Pairs an action type, ORDER_CANCELLED or ORDER_PAID, with an untyped payload that the receiver
 * has to cast.
 */
public class ActionEvent {
    public static int ORDER_CANCELLED = 1;
    public static int ORDER_PAID = 2;
    private int actionType;
    private Object object;
    public ActionEvent(int actionType, Object object) {
        this.actionType = actionType;
        this.object= object;
    }
    public int getActionType() {
        return actionType;
    }
    public Object getObject() {
        return object;
    }
}
