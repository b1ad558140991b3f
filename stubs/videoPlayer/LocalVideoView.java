// Stand-in for the app's videoPlayer.LocalVideoView (its module is not in the tree): Android's
// VideoView that drives a LocalMediaController (shown on a tap, or by play()) and tells whether a
// video is loaded.
package videoPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class LocalVideoView extends VideoView {
    private LocalMediaController controller;
    private MediaPlayer.OnErrorListener errorListener;
    private boolean prepared;

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        prepared = false;
        super.setVideoPath(path);
    }

    public void setMediaController(LocalMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    /** Starts playback and shows the controls. */
    public void play() {
        start();
        if (controller != null) {
            controller.show();
        }
    }

    /** A video is loaded and has not failed. */
    public boolean isInPlaybackState() {
        return prepared;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null && prepared) {
            if (controller.getVisibility() == VISIBLE) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return true;
    }
}
