/*
 * Pairs a show flag with an optional message; the one-argument constructor leaves message null.
 */
package org.sydetix.dao.dialogs.selection;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public class MessageShowInfo {
    public boolean show = false;
    public LMessage message;

    public MessageShowInfo(boolean show) {
        this.show = show;
    }

    public MessageShowInfo(boolean show, LMessage message) {
        this.show = show;
        this.message = message;
    }
}
