/*
 * Connects AllAppListActivity's view fields to views found by ID under a source view, and clears
 * them again on unbind. Every lookup is required, so a missing ID or a wrong view type fails at
 * bind time with the field name in the message. unbind may run only once: target is nulled, so a
 * second call throws.
 */
package org.sydetix.dao.game;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class AllAppListActivity_ViewBinding implements Unbinder {
    private AllAppListActivity target;

    public AllAppListActivity_ViewBinding(AllAppListActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", LoadingRecyclerView.class);
        target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LinearLayout.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn_manage_app, "field 'btn'", Button.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        AllAppListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.lvEmpty = null;
        target.line = null;
        target.btn = null;
        target.tvEmpty = null;
    }
}
