/*
 * Connects ChatFileImgVideoFragment's four view fields and its forward and delete handlers to
 * views found in the source view, and unbind reverses this. The views are looked up with
 * findRequiredView calls, so a missing id fails at bind time instead of later.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatFileImgVideoFragment_ViewBinding implements Unbinder {
    private ChatFileImgVideoFragment target;

    private View forwardView;
    private View deleteView;

    public ChatFileImgVideoFragment_ViewBinding(final ChatFileImgVideoFragment target, View source) {
        this.target = target;

        target.mFileList = Utils.findRequiredViewAsType(source, R.id.rv_chat_files, "field 'mFileList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.tv_chat_files_empty, "field 'mEmptyView'");
        target.mRootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'mRootview'", FrameLayout.class);
        target.mOptionPanel = Utils.findRequiredView(source, R.id.layout_chatfile_imgvideo_option, "field 'mOptionPanel'");
        View view = Utils.findRequiredView(source, R.id.iv_chatfile_imgvideo_forward, "method 'clickForwardBtn'");
        this.forwardView = view;
        // Clicks arriving in quick succession are filtered by DebouncingOnClickListener before
        // they reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickForwardBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_chatfile_imgvideo_delete, "method 'clickDeleteBtn'");
        this.deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDeleteBtn();
            }
        });
    }

    /**
     * A second call throws. Otherwise it nulls the fragment's view fields and detaches both click
     * listeners, so the fragment stops holding the destroyed views.
     */
    @Override
    public void unbind() {
        ChatFileImgVideoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mFileList = null;
            target.mEmptyView = null;
            target.mRootview = null;
            target.mOptionPanel = null;
            this.forwardView.setOnClickListener(null);
            this.forwardView = null;
            this.deleteView.setOnClickListener(null);
            this.deleteView = null;
        }
    }
}
