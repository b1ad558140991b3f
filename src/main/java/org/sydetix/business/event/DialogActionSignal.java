/*
 * Holds a dialog id, an int action type and an optional object, set only by the constructors; the
 * two-argument form leaves the object null.
 */
package org.sydetix.business.event;

public class DialogActionSignal {
    private long dialogId;
    private int actionType;
    private Object obj;

    public DialogActionSignal(long dialogId, int actionType) {
        this.dialogId = dialogId;
        this.actionType = actionType;
    }

    public DialogActionSignal(long dialogId, int actionType, Object obj) {
        this.dialogId = dialogId;
        this.actionType = actionType;
        this.obj = obj;
    }

    public long getDialogId() {
        return dialogId;
    }

    public int getActionType() {
        return actionType;
    }

    public Object getObj() {
        return obj;
    }
}
