/*
 * Base for the search fragments: implements the search activity's callback and passes false to
 * setHideHeaderView after the base onCreate runs.
 */
package org.sydetix.business.search;

import android.os.Bundle;

import org.sydetix.base.core.BaseFragment;

public abstract class BaseSearchFragment extends BaseFragment implements ChatRecordSearchActivity.ChatRecordSearchCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideHeaderView(false);
    }

}
