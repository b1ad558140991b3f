/*
 * Assigns NotificationSoundActivity's toolbar and sound list from the given root view, failing if
 * either id is missing or has another type. It attaches no listeners, so unbind only nulls the two
 * fields, and a second unbind throws.
 */
package org.sydetix.dao.setting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class NotificationSoundActivity_ViewBinding implements Unbinder {
    private NotificationSoundActivity targetActivity;

    public NotificationSoundActivity_ViewBinding(NotificationSoundActivity target, View source) {
        this.targetActivity = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_notification_sound, "field 'mRVList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotificationSoundActivity target = this.targetActivity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.targetActivity = null;

        target.mToolbar = null;
        target.mRVList = null;
    }
}
