/*
 * Looks up GameApplyRecordFragment's list and progress bar in the inflated layout when
 * constructed, failing if either id is missing. unbind clears those two references.
 */
package org.sydetix.dao.game.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GameApplyRecordFragment_ViewBinding implements Unbinder {
    private GameApplyRecordFragment target;

    public GameApplyRecordFragment_ViewBinding(GameApplyRecordFragment target, View source) {
        this.target = target;

        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_game_applyrecord_list, "field 'mRVList'", RecyclerView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_game_applyrecord_loading, "field 'mPbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        GameApplyRecordFragment target = this.target;
        // Makes unbind idempotent: after the first call target is null and later calls do nothing.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mRVList = null;
        target.mPbLoading = null;
    }

}
