package org.sydetix.dao.setting.util.adapter;

import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.Collection;

/**
 * Collection search results, shown with the same cells as the collection list.
 */
public class CollectionSearchAdapter extends CollectionAdapter {

    public CollectionSearchAdapter(BaseActivity activity, List<Collection> results) {
        super(activity, results);
    }
}
