package org.telegram.messenger;

import java.util.ArrayList;

import org.sydetix.foundation.utils.LogUtils;
import org.telegram.xlnet.XLNotificationObject;

/**
 * Hands the system notifications that arrived in a dialog to their own handling (member,
 * title, flag changes and the like), in arrival order.
 */
public class NotificationDispatcher {

    private static volatile NotificationDispatcher instance;

    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            synchronized (NotificationDispatcher.class) {
                if (instance == null) {
                    instance = new NotificationDispatcher();
                }
            }
        }
        return instance;
    }

    /** One notification that fails is logged and does not stop the others. */
    public void handleNotifications(long dialogId, ArrayList<XLNotificationObject> notifications) {
        for (XLNotificationObject notification : new ArrayList<>(notifications)) {
            if (notification instanceof XLNotificationObject.HandleNotify) {
                try {
                    ((XLNotificationObject.HandleNotify) notification).handleNotification(dialogId);
                } catch (Exception e) {
                    LogUtils.e("NotificationDispatcher", "handleNotification failed: " + notification.getConstructor(), e);
                }
            }
        }
    }
}
