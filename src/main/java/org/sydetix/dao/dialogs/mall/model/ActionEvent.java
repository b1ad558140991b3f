package org.sydetix.dao.dialogs.mall.model;

/**
 * Pairs an action type, TYPE_ONE or TYPE_TWO, with an untyped payload that the receiver has to
 * cast.
 */
public class ActionEvent {
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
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
