/*
 * Connects CountryActivity's three view fields to views found by id under a root view, and clears
 * them again on unbind. The constructor fills the fields and unbind nulls them. The binding keeps
 * its target only until unbind.
 */
package org.sydetix.dao.login;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.LetterSectionsListView;

public class CountryActivity_ViewBinding implements Unbinder {
    private CountryActivity target;

    /**
     * Each lookup requires the view to exist. The quoted field name is the text used in the error
     * if the id is missing or has the wrong type.
     */
    public CountryActivity_ViewBinding(CountryActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mEmptyLayout = Utils.findRequiredView(source, R.id.layout_country_empty, "field 'mEmptyLayout'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_country_list, "field 'mListView'", LetterSectionsListView.class);
    }

    @Override
    public void unbind() {
        CountryActivity target = this.target;
        // A second unbind throws, because the first one set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEmptyLayout = null;
        target.mListView = null;
    }
}
