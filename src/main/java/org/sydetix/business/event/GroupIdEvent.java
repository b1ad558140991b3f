/*
 * Carries a single group id in a public, mutable field.
 */
package org.sydetix.business.event;

public class GroupIdEvent {
    public long groupId;

    public GroupIdEvent(long groupId){
        this.groupId=groupId;
    }
}
