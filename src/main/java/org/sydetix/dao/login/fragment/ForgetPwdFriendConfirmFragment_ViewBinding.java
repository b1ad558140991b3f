/*
 * Connects the fragment's view fields to views found by id in its inflated layout, and clears them
 * again. The constructor does each required lookup, checking the type where one is given. unbind
 * nulls every field and can run only once.
 */
package org.sydetix.dao.login.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

/**
 * Holds the fragment until unbind, so a second unbind can be detected.
 */
public class ForgetPwdFriendConfirmFragment_ViewBinding implements Unbinder {

    private ForgetPwdFriendConfirmFragment target;

    public ForgetPwdFriendConfirmFragment_ViewBinding(ForgetPwdFriendConfirmFragment target, View view) {
        this.target = target;

        // A required lookup throws when the id is missing from the layout. The string names the
        // field in that error.
        target.mLayoutContent = Utils.findRequiredView(view, R.id.layout_forgetpwd_friendconfirm_content, "field 'mLayoutContent'");
        target.mTvConfirmTips = Utils.findRequiredViewAsType(view, R.id.tv_forgetpwd_friendconfirm_tip, "field 'mTvConfirmTips'", TextView.class);
        target.mTvRefresh = Utils.findRequiredViewAsType(view, R.id.tv_forgetpwd_friendconfirm_refresh, "field 'mTvRefresh'", TextView.class);
        target.mTvLeftTime = Utils.findRequiredViewAsType(view, R.id.tv_forgetpwd_friendconfirm_time, "field 'mTvLeftTime'", TextView.class);
        target.mTvStep2Title = Utils.findRequiredViewAsType(view, R.id.tv_forgetpwd_friendconfirm_2_title, "field 'mTvStep2Title'", TextView.class);
        target.mTvStep2Content = Utils.findRequiredViewAsType(view, R.id.tv_forgetpwd_friendconfirm_2_content, "field 'mTvStep2Content'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(view, R.id.rv_forgetpwd_friendconfirm_list, "field 'mListView'", RecyclerView.class);
    }

    /**
     * Throws if the bindings were already cleared. Otherwise it drops the fragment reference and
     * sets every bound field back to null.
     */
    @Override
    public void unbind() {
        ForgetPwdFriendConfirmFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLayoutContent = null;
        target.mTvConfirmTips = null;
        target.mTvRefresh = null;
        target.mTvLeftTime = null;
        target.mTvStep2Title = null;
        target.mTvStep2Content = null;
        target.mListView = null;
    }
}
