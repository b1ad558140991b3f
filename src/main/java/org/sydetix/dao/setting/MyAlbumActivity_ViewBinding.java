/*
 * Connects MyAlbumActivity's add-photo button to its field and sends clicks to clickBtnAddNow
 * through a DebouncingOnClickListener, which ignores rapid repeat clicks. The button view is kept
 * so unbind can remove the listener, and a second unbind throws.
 */
package org.sydetix.dao.setting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MyAlbumActivity_ViewBinding implements Unbinder {
    private MyAlbumActivity targetActivity;
    private View addNowView;

    public MyAlbumActivity_ViewBinding(final MyAlbumActivity target, View source) {
        this.targetActivity = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_my_album_add_now, "field 'mBtnAddNow' and method 'clickBtnAddNow'");
        target.mBtnAddNow = Utils.castView(view, R.id.btn_my_album_add_now, "field 'mBtnAddNow'", Button.class);
        addNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Calls through the field, which unbind nulls; unbind removes this listener at the
                // same time, so no click reaches a null target.
                targetActivity.clickBtnAddNow();
            }
        });
    }

    @Override
    public void unbind() {
        MyAlbumActivity target = this.targetActivity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.targetActivity = null;

        target.mBtnAddNow = null;

        addNowView.setOnClickListener(null);
        addNowView = null;
    }
}
