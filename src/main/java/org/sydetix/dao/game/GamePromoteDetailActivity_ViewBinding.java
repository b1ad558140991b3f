/*
 * Connects GamePromoteDetailActivity to its layout. The constructor looks up each required view by
 * id in the source view, casts it and stores it in the activity's fields, and attaches click
 * listeners that forward to clickSwitchText or onPromoteClicked. The clickable views are also kept
 * here, so unbind can detach their listeners after it has cleared the activity's fields. unbind
 * may be called only once; it nulls every field it set and drops the reference to the activity.
 */
package org.sydetix.dao.game;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GamePromoteDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings have already been
     * released.
     */
    private GamePromoteDetailActivity target;

    /**
     * These four views keep their own references because unbind clears the activity's fields
     * before it removes the listeners.
     */
    private View infoSwitchView;

    private View strategySwitchView;

    private View termSwitchView;

    private View promoteButtonView;

    public GamePromoteDetailActivity_ViewBinding(final GamePromoteDetailActivity target, View source) {
        this.target = target;

        View view;
        // The lookup helpers throw when an id is missing from the layout, quoting the description
        // in the message, so a layout that loses one of these ids fails at bind time rather than
        // later.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_game_promotedetail_info, "field 'mTvInfo'", TextView.class);
        // Looked up as a plain View first, so the same reference can be cast for the field and
        // also given a click listener.
        view = Utils.findRequiredView(source, R.id.tv_game_promotedetail_info_switch, "field 'mTvInfoSwitch' and method 'clickSwitchText'");
        target.mTvInfoSwitch = Utils.castView(view, R.id.tv_game_promotedetail_info_switch, "field 'mTvInfoSwitch'", TextView.class);
        infoSwitchView = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly; the clicked
        // view is passed on so clickSwitchText can tell which of the three switches fired.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchText(p0);
            }
        });
        target.mTvStrategy = Utils.findRequiredViewAsType(source, R.id.tv_game_promotedetail_strategy, "field 'mTvStrategy'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_game_promotedetail_strategy_switch, "field 'mTvStrategySwitch' and method 'clickSwitchText'");
        target.mTvStrategySwitch = Utils.castView(view, R.id.tv_game_promotedetail_strategy_switch, "field 'mTvStrategySwitch'", TextView.class);
        strategySwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchText(p0);
            }
        });
        target.mTvTerm = Utils.findRequiredViewAsType(source, R.id.tv_game_promotedetail_agencyterm, "field 'mTvTerm'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_game_promotedetail_agencyterm_switch, "field 'mTvTermSwitch' and method 'clickSwitchText'");
        target.mTvTermSwitch = Utils.castView(view, R.id.tv_game_promotedetail_agencyterm_switch, "field 'mTvTermSwitch'", TextView.class);
        termSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitchText(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_game_info_button, "field 'mBtnPromote' and method 'onPromoteClicked'");
        target.mBtnPromote = Utils.castView(view, R.id.btn_game_info_button, "field 'mBtnPromote'", Button.class);
        promoteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onPromoteClicked takes no argument, so the clicked view is not passed.
                target.onPromoteClicked();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'recyclerView'", RecyclerView.class);
        target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_lastUpdateTime, "field 'tvUpdateTime'", TextView.class);
        target.tvDevelopInf = Utils.findRequiredViewAsType(source, R.id.tv_developerInf, "field 'tvDevelopInf'", TextView.class);
        target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_disclaimer, "field 'tvDisclaimer'", TextView.class);
    }

    @Override
    public void unbind() {
        GamePromoteDetailActivity target = this.target;
        // A second call to unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTvInfo = null;
        target.mTvInfoSwitch = null;
        target.mTvStrategy = null;
        target.mTvStrategySwitch = null;
        target.mTvTerm = null;
        target.mTvTermSwitch = null;
        target.mBtnPromote = null;
        target.recyclerView = null;
        target.tvUpdateTime = null;
        target.tvDevelopInf = null;
        target.tvDisclaimer = null;

        // Removes the listeners so the views no longer hold handlers that reference the activity.
        infoSwitchView.setOnClickListener(null);
        infoSwitchView = null;
        strategySwitchView.setOnClickListener(null);
        strategySwitchView = null;
        termSwitchView.setOnClickListener(null);
        termSwitchView = null;
        promoteButtonView.setOnClickListener(null);
        promoteButtonView = null;
    }
}
