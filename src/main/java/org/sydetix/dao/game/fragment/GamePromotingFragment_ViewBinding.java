/*
 * Connects GamePromotingFragment's view fields to its layout and wires the apply button's click to
 * onPromteClicked; unbind undoes both.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GamePromotingFragment_ViewBinding implements Unbinder {
    private GamePromotingFragment fragment;

    /**
     * Kept so unbind can remove the click listener set here.
     */
    private View applyButtonView;
    public GamePromotingFragment_ViewBinding(final GamePromotingFragment target, View source) {
        fragment = target;
        target.loadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_game_promoting_list, "field 'loadingRecyclerView'", LoadingRecyclerView.class);
        // Looked up once and used for both the field and the click wiring; the description names
        // both uses if the lookup fails.
        View view = Utils.findRequiredView(source, R.id.btn_game_promoting_applynewgame, "field 'mBtnApplyNewGame' and method 'onPromteClicked'");

        target.mBtnApplyNewGame = Utils.castView(view, R.id.btn_game_promoting_applynewgame, "field 'mBtnApplyNewGame'", Button.class);
        applyButtonView = view;
        // The debouncing listener filters out rapid repeated clicks before calling
        // onPromteClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
						target.onPromteClicked();
					}
				});


        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_game_promoting_loading, "field 'mPbLoading'", ProgressBar.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        GamePromotingFragment target = fragment;
        if (target == null) {
            return;
        }
        fragment = null;
        target.loadingRecyclerView = null;
        target.mBtnApplyNewGame = null;
        target.mPbLoading = null;
        target.emptyView = null;
        // Removing the listener stops clicks from reaching a fragment that is already unbound.
        applyButtonView.setOnClickListener(null);
        applyButtonView = null;
    }
}
