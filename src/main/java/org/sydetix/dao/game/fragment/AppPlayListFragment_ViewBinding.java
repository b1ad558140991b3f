/*
 * Connects AppPlayListFragment to its layout: the constructor looks up listView and lvEmpty,
 * failing if either id is missing, and routes clicks on btn_manage_app to clickManageUserApp.
 * unbind later clears those references and the click listener.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class AppPlayListFragment_ViewBinding implements Unbinder {
    private AppPlayListFragment target;

    private View manageButton;

    public AppPlayListFragment_ViewBinding(AppPlayListFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", LoadingRecyclerView.class);
        target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LinearLayout.class);

        View view = Utils.findRequiredView(source, R.id.btn_manage_app, "method 'clickManageUserApp'");
        manageButton = view;
        // DebouncingOnClickListener ignores further clicks that arrive before the first one has
        // been handled, so a fast double tap starts the search screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickManageUserApp();
            }
        });
    }

    @Override
    public void unbind() {
        AppPlayListFragment target = this.target;
        // A second unbind finds target already null and returns, so the references are cleared
        // only once.
        if (target == null) {
            return;
        }
        this.target = null;
        target.listView = null;
        target.lvEmpty = null;
        manageButton.setOnClickListener(null);
        manageButton = null;
    }

}
