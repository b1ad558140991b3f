/*
 * Binds a PlayVideoActivity to its layout through Butter Knife. The constructor stores five views
 * in the activity's fields. It also routes the close area's click to clickClose and the video
 * area's long press to longClickVideo. The binding keeps the two views that carry listeners so
 * unbind can detach them, then nulls every reference so the activity holds no views.
 */
package org.sydetix.dao.common;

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

public class PlayVideoActivity_ViewBinding implements Unbinder {
    private PlayVideoActivity boundActivity;
    private View layoutCloseView;
    private View videoLayoutView;

    public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
        this.boundActivity = target;
        // The close view is looked up once and used both for the field and for the click listener.
        // It is stored so unbind can remove that listener.
        View view = Utils.findRequiredView(source, R.id.layout_video_close, "field 'mLayoutClose' and method 'clickClose'");
        target.mLayoutClose = Utils.castView(view, R.id.layout_video_close, "field 'mLayoutClose'", LinearLayout.class);
        this.layoutCloseView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a rapid double tap calls clickClose once.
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
        // The video layout is looked up only for its long press and has no field in the activity.
        View view2 = Utils.findRequiredView(source, R.id.video_layout, "method 'longClickVideo'");
        this.videoLayoutView = view2;
        view2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The activity's return value is passed through, so its true consumes the long
                // press.
                return target.longClickVideo();
            }

        });
    }

    @Override
    public void unbind() {
        PlayVideoActivity target = this.boundActivity;
        // A second unbind throws because the activity reference is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.boundActivity = null;
            target.mLayoutClose = null;
            target.mProgressBar = null;
            target.mTvrate = null;
            target.mVideoView = null;
            target.mMediaController = null;
            // The listeners are removed from the stored views because each anonymous listener
            // captures the activity, and clearing the fields alone would leave that reference in
            // place.
            this.layoutCloseView.setOnClickListener(null);
            this.layoutCloseView = null;
            this.videoLayoutView.setOnLongClickListener(null);
            this.videoLayoutView = null;
        }
    }
}
