/*
 * Connects the audio fragment's annotated fields to views in its content root and routes
 * play-button clicks to clickIvBtn; unbind reverses both.
 */
package org.sydetix.dao.collection.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class CollectionAudioFragment_ViewBinding implements Unbinder {
    private CollectionAudioFragment target;

    /**
     * Kept only so that unbind can detach the click listener from the same view.
     */
    private View sourceView;

    public CollectionAudioFragment_ViewBinding(final CollectionAudioFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method if the layout lacks
        // this id.
        view = Utils.findRequiredView(source, R.id.iv_btn, "field 'ivBtn' and method 'clickIvBtn'");
        target.ivBtn = Utils.castView(view, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
        sourceView = view;
        // The debouncing listener drops rapid repeat clicks before they reach clickIvBtn.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickIvBtn();
            }
        });
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        CollectionAudioFragment target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBtn = null;
        target.tvTime = null;
        target.progressBar = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
