/*
 * Holds a dialog id, an int action type and an optional object, which the two-argument constructor
 * leaves null. MessageDeleteTask posts one with action 1 and the reset LDialog after clearing a
 * dialog's old messages.
 */
package org.sydetix.business.event;

public class DialogActionNotice {
    private long dialogId;
    private int actionType;
    private Object obj;

    public DialogActionNotice(long dialogId, int actionType) {
        this.dialogId = dialogId;
        this.actionType = actionType;
    }

    public DialogActionNotice(long dialogId, int actionType,Object obj) {
        this.dialogId = dialogId;
        this.actionType = actionType;
        this.obj=obj;
    }

    public long getDialogId() {
        return dialogId;
    }

    public int getActionType() {
        return actionType;
    }
    public Object getObj()
    {
        return obj;
    }
}
