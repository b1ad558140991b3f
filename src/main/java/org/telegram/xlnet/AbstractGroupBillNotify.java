/*
 * Base for visible group-bill notifications with display type 10601. Handling one refreshes the
 * bill's brief info, identified by getGroupId and the subclass's getBillId.
 */
package org.telegram.xlnet;

import org.sydetix.dao.money.groupbill.GroupBillInfoUpdater;

public abstract class AbstractGroupBillNotify extends XLNotificationObject implements XLNotificationObject.GroupNotify,
        XLNotificationObject.HandleNotify {

    @Override
    public boolean isVisibleNotify() {
        return true;
    }

    @Override
    public int getDisplayType() {
        return 10601;
    }

    @Override
    public void handleNotification(long dialogId) {
        GroupBillInfoUpdater.fetchBriefInfo(getGroupId(), getBillId());
    }

    abstract public long getBillId();

}
