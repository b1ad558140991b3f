/*
 * Wires the activity's annotated fields and handlers to views found under the given root. Each
 * required view is looked up by id and cast to its field type. The close view gets a debounced
 * click that calls clickClose, and the video layout gets a long-click that calls longClickVideo.
 * unbind reverses this by nulling the target's fields and removing both listeners. The two views
 * are kept in fields only so their listeners can be cleared.
 */
package org.sydetix.dao.collection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

public class CollectionVideoPlayActivity_ViewBinding implements Unbinder {
    private CollectionVideoPlayActivity target;

    private View layoutVideoCloseView;
    private View videoLayoutView;

    public CollectionVideoPlayActivity_ViewBinding(final CollectionVideoPlayActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes the lookup throw, and the message names the field and method that
        // needed the view.
        view = Utils.findRequiredView(source, R.id.layout_video_close, "field 'mLayoutClose' and method 'clickClose'");
        target.mLayoutClose = Utils.castView(view, R.id.layout_video_close, "field 'mLayoutClose'", LinearLayout.class);
        layoutVideoCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.video_probar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvrate = Utils.findRequiredViewAsType(source, R.id.tv_prorate, "field 'mTvrate'", TextView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", LocalVideoView.class);
        target.mMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mMediaController'", LocalMediaController.class);
        view = Utils.findRequiredView(source, R.id.video_layout, "method 'longClickVideo'");
        videoLayoutView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The handler's result is passed on, so the long press counts as consumed whenever
                // it returns true.
                return target.longClickVideo();
            }
        });
    }

    @Override
    public void unbind() {
        CollectionVideoPlayActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLayoutClose = null;
        target.mProgressBar = null;
        target.mTvrate = null;
        target.mVideoView = null;
        target.mMediaController = null;
        layoutVideoCloseView.setOnClickListener(null);
        layoutVideoCloseView = null;
        videoLayoutView.setOnLongClickListener(null);
        videoLayoutView = null;
    }
}
