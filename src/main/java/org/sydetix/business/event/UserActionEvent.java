/*
 * Holds a user id and an int action type, set once in the constructor and exposed only through
 * getters.
 */
package org.sydetix.business.event;

public class UserActionEvent {
    private long userId;
    private int actionType;

    public UserActionEvent(long userId, int actionType) {
        this.userId = userId;
        this.actionType = actionType;
    }

    public long getUserId() {
        return userId;
    }

    public int getActionType() {
        return actionType;
    }
}
