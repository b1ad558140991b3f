/*
 * Connects SelectContactActivity's bound fields to their views. The constructor looks up each view
 * id under the source view and assigns it to its field; the Utils lookup fails if a required view
 * is missing or has the wrong type. unbind clears every field and the stored target, so it can run
 * only once.
 */
package org.sydetix.dao.common.selectcontact;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SelectContactActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private SelectContactActivity target;

    public SelectContactActivity_ViewBinding(SelectContactActivity target, View source) {
        this.target = target;

        // mRootLayout is only needed as a View, so it is looked up without a type cast, unlike the
        // other fields.
        target.mRootLayout = Utils.findRequiredView(source, R.id.layout_contact_select_root, "field 'mRootLayout'");
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_contact_select_empty, "field 'mEmptyTextView'", TextView.class);
        target.mIvSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_contact_select_search_icon, "field 'mIvSearchIcon'", ImageView.class);
        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_contact_select_input, "field 'mEtInput'", EditText.class);
        target.mRvSelectList = Utils.findRequiredViewAsType(source, R.id.rv_contact_select_selectlist, "field 'mRvSelectList'", RecyclerView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_contact_select_list, "field 'mListView'", StickyListHeadersListView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.mSideText = Utils.findRequiredViewAsType(source, R.id.side_dialog, "field 'mSideText'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectContactActivity target = this.target;
        // A second call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLayout = null;
        target.mToolbar = null;
        target.mEmptyTextView = null;
        target.mIvSearchIcon = null;
        target.mEtInput = null;
        target.mRvSelectList = null;
        target.mListView = null;
        target.mSideBar = null;
        target.mSideText = null;
    }
}
