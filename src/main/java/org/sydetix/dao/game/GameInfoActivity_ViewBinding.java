/*
 * Connects GameInfoActivity's bound fields to the views in its layout and sends two clicks to its
 * methods. The constructor finds each required view in source and writes it into the target's
 * fields. It also gives the switch text and the button click listeners that call clickSwitchText
 * and onStartClick. Those two views are kept here so unbind can remove their listeners, and unbind
 * may be called only once.
 */
package org.sydetix.dao.game;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GameInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs; unbind treats null here as bindings already cleared, so a second call
     * throws.
     */
    private GameInfoActivity target;

    private View switchView;

    private View buttonView;

    public GameInfoActivity_ViewBinding(final GameInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_game_info_bg, "field 'mIvBackground'", ImageView.class);
        target.mTvGameInfo = Utils.findRequiredViewAsType(source, R.id.tv_game_info_info, "field 'mTvGameInfo'", TextView.class);
        // One lookup serves both the field and the listener, so the raw view is fetched first and
        // cast separately; a missing id fails here at bind time instead of at the first click.
        view = Utils.findRequiredView(source, R.id.tv_game_info_switch, "field 'mTvSwitch' and method 'clickSwitchText'");
        target.mTvSwitch = Utils.castView(view, R.id.tv_game_info_switch, "field 'mTvSwitch'", TextView.class);
        switchView = view;
        // DebouncingOnClickListener drops taps that arrive before its debounce resets, so one
        // gesture cannot run clickSwitchText twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickSwitchText();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_game_info_button, "field 'mButton' and method 'onStartClick'");
        target.mButton = Utils.castView(view, R.id.btn_game_info_button, "field 'mButton'", Button.class);
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStartClick();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'recyclerView'", RecyclerView.class);
        target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_lastUpdateTime, "field 'tvUpdateTime'", TextView.class);
        target.tvDevelopInf = Utils.findRequiredViewAsType(source, R.id.tv_developerInf, "field 'tvDevelopInf'", TextView.class);
        target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_disclaimer, "field 'tvDisclaimer'", TextView.class);
    }

    @Override
    public void unbind() {
        // this.target is cleared before the fields, so a repeat call hits the null check and
        // throws instead of silently succeeding.
        GameInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mIvBackground = null;
        target.mTvGameInfo = null;
        target.mTvSwitch = null;
        target.mButton = null;
        target.recyclerView = null;
        target.tvUpdateTime = null;
        target.tvDevelopInf = null;
        target.tvDisclaimer = null;

        // Removing the listeners means the views no longer hold the anonymous listeners, which
        // reference the activity.
        switchView.setOnClickListener(null);
        switchView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
