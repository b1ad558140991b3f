/*
 * Connects RobotPanelFragment's annotated fields and click methods to the views of a given tree.
 * The constructor looks up each required view by id, casts it where a specific type is needed,
 * assigns it to the fragment, and sends clicks on the retry and set-keyword views to clickRetryBtn
 * and clickSetKeywordBtn. unbind reverses all of it and works once per binding.
 */
package org.sydetix.dao.dialogs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RobotPanelFragment_ViewBinding implements Unbinder {

    private RobotPanelFragment target;

    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View retryView;
    private View setKeywordView;

    public RobotPanelFragment_ViewBinding(final RobotPanelFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredView throws when the id is missing, with the quoted
        // description in the message.
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_robot_panel_content, "field 'mLayoutContent'");
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_robot_panel, "field 'mViewPager'", ViewPager.class);
        target.mLayoutLoading = Utils.findRequiredView(source, R.id.layout_robot_panel_loading, "field 'mLayoutLoading'");
        target.mLayoutNetworkError = Utils.findRequiredView(source, R.id.layout_robot_panel_network_error, "field 'mLayoutNetworkError'");
        // A single lookup serves both the field and the click method for the same id.
        View view = Utils.findRequiredView(source, R.id.tv_robot_panel_retry_load, "field 'mTvRetryLoading' and method 'clickRetryBtn'");
        target.mTvRetryLoading = Utils.castView(view, R.id.tv_robot_panel_retry_load, "field 'mTvRetryLoading'", TextView.class);
        retryView = view;
        // ButterKnife's debouncing listener ignores further clicks in quick succession, so a
        // double tap starts one reload.
        retryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRetryBtn();
            }
        });

        target.mLayoutDisable = Utils.findRequiredView(source, R.id.layout_robot_panel_disable, "field 'mLayoutDisable'");
        target.mTvDisableTip = Utils.findRequiredViewAsType(source, R.id.tv_robot_panel_disable, "field 'mTvDisableTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_robot_panel_setkeyword, "field 'mBtnSet' and method 'clickSetKeywordBtn'");
        target.mBtnSet = Utils.castView(view, R.id.btn_robot_panel_setkeyword, "field 'mBtnSet'", Button.class);
        setKeywordView = view;
        setKeywordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSetKeywordBtn();
            }
        });
        target.mLayoutFirstOpenNotify = Utils.findRequiredViewAsType(source, R.id.layout_robot_firstopen_notify, "field 'mLayoutFirstOpenNotify'", ViewStub.class);
    }

    @Override
    public void unbind() {
        RobotPanelFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutContent = null;
        target.mViewPager = null;
        target.mLayoutLoading = null;
        target.mLayoutNetworkError = null;
        target.mTvRetryLoading = null;
        target.mLayoutDisable = null;
        target.mTvDisableTip = null;
        target.mBtnSet = null;
        target.mLayoutFirstOpenNotify = null;

        // The listeners capture the fragment, so removing them stops the views from calling into
        // it after unbind.
        retryView.setOnClickListener(null);
        retryView = null;
        setKeywordView.setOnClickListener(null);
        setKeywordView = null;
    }
}
