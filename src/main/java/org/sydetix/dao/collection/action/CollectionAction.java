/*
 * Holds an action as an int type code and an untyped payload, both fixed at construction and only
 * read afterwards.
 */
package org.sydetix.dao.collection.action;

public class CollectionAction {
    private int type;
    private Object payload;

    public CollectionAction(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
