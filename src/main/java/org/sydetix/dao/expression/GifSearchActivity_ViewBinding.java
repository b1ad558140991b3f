/*
 * Wires a GifSearchActivity to its layout. It finds the search field, result list, progress bar
 * and no-result text by id and assigns them to the activity's fields. It routes the editor action,
 * the cancel click and the search-icon click to editAction, clickCancel and clickSearchImg. The
 * three views carrying listeners are kept so unbind can detach them. unbind nulls every bound
 * field and works only once; a second call throws IllegalStateException.
 */
package org.sydetix.dao.expression;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GifSearchActivity_ViewBinding implements Unbinder {
    private GifSearchActivity target;
    private View cancelView;
    private View searchIconView;
    private View searchTextView;


    public GifSearchActivity_ViewBinding(final GifSearchActivity target, View source) {
        this.target = target;

        // The search field is looked up once and serves both as the field and as the source of
        // editor actions. The listener returns editAction's result, which is always true.
        View view = Utils.findRequiredView(source, R.id.et_search_friend, "field 'searchText' and method 'editAction'");
        target.searchText = Utils.castView(view, R.id.et_search_friend, "field 'searchText'", EditText.class);
        searchTextView = view;
        ((TextView) searchTextView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.editAction(p0, p1, p2);
            }
        });

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'recyclerView'", LoadingRecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'progressBar'", ProgressBar.class);
        target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'clickCancel'");
        cancelView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely before
        // calling into the target.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickCancel();
            }
        });

        view = Utils.findRequiredView(source, R.id.img_search_icon, "method 'clickSearchImg'");
        searchIconView = view;
        searchIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickSearchImg();
            }
        });
    }

    @Override
    public void unbind() {
        GifSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchText = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.tvNoResult = null;

        // Listeners are detached before the references are dropped, so these views no longer call
        // into the activity.
        cancelView.setOnClickListener(null);
        cancelView = null;
        searchIconView.setOnClickListener(null);
        searchIconView = null;
        ((TextView) searchTextView).setOnEditorActionListener(null);
        searchTextView = null;
    }
}
