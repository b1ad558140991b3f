/*
 * Connects GameListFragment's @BindView fields to the views of its inflated layout, and clears
 * them again on unbind.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GameListFragment_ViewBinding implements Unbinder {
    private GameListFragment fragment;

    public GameListFragment_ViewBinding(GameListFragment target, View source) {
        fragment = target;
        // Each lookup fails at once if its id is missing or the view has another type, instead of
        // leaving a null field.
        target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gamelist_list, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_gamelist_loading, "field 'mPbLoading'", ProgressBar.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
        target.mEmptyTxt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'mEmptyTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        GameListFragment target = fragment;
        // A second unbind finds the fragment already cleared and returns at once.
        if (target == null) {
            return;
        }
        fragment = null;
        target.mLoadingRecyclerView = null;
        target.mPbLoading = null;
        target.mEmptyView = null;
        target.titleText = null;
        target.mEmptyTxt = null;
    }
}
