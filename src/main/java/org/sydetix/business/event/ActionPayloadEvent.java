/*
 * Pairs an int action type with an optional payload object; the one-argument constructor leaves
 * the payload null.
 */
package org.sydetix.business.event;

public class ActionPayloadEvent {
    private int actionType;
    private Object payload;

    public ActionPayloadEvent(int actionType) {
        this.actionType = actionType;
    }

    public ActionPayloadEvent(int actionType, Object payload) {
        this.actionType = actionType;
        this.payload = payload;
    }

    public int getActionType() {
        return actionType;
    }
    public Object getPayload() {
        return payload;
    }
}
