/*
 * ButterKnife-style binder for CollectionBaseCell. The constructor finds five views by id in the
 * given source view and writes them straight into the cell's package-private fields; a missing
 * view or a view of another type makes the lookup fail. unbind clears those fields and drops the
 * cell reference, so a second unbind returns at once.
 */
package org.sydetix.dao.collection.cell;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class CollectionBaseCell_ViewBinding implements Unbinder {
    private CollectionBaseCell cell;

    public CollectionBaseCell_ViewBinding(CollectionBaseCell target, View source) {
        this.cell = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.moreStub = Utils.findRequiredViewAsType(source, R.id.stub_selected, "field 'moreStub'", ViewStub.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.layout_collection_container, "field 'container'", WidthLimitFrameLayout.class);
    }

    @Override
    public void unbind() {
        CollectionBaseCell target = cell;
        if (target == null) {
            return;
        }
        cell = null;

        target.icon = null;
        target.tvNick = null;
        target.tvTime = null;
        target.moreStub = null;
        target.container = null;
    }
}
