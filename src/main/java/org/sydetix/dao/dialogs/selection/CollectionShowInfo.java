/*
 * Pairs a show flag with an optional Collection; the one-argument constructor leaves collection
 * null.
 */
package org.sydetix.dao.dialogs.selection;

import org.sydetix.foundation.db.greendao.bean.Collection;

public class CollectionShowInfo {
    public boolean show = false;
    public Collection collection;

    public CollectionShowInfo(boolean show) {
        this.show = show;
    }

    public CollectionShowInfo(boolean show, Collection collection) {
        this.show = show;
        this.collection = collection;
    }
}
