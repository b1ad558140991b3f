/*
 * Full-screen, zoomable viewer for a user's avatar. If the "originalAvatarKey" extra is missing,
 * empty or "userRequest", only the small avatar URL is shown. Otherwise the original is shown from
 * its local file when one exists. If not, the small avatar is shown first; after 300 ms the
 * original is downloaded to a timestamped temp file, renamed into place and swapped in. Tapping
 * the image closes the activity with its exit transition.
 */
package org.sydetix.dao.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UserImageActivity extends BaseActivity {

    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * Set to true once a final state is reached: the local original is loaded, the downloaded
     * original is shown, or the download has failed.
     */
    private boolean loaded = false;
    private String downloadUrl = "";
    /**
     * Local file path of the original avatar, derived from its key; it is replaced by the small
     * avatar URL if the download fails.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status bar flag is added before super.onCreate and before the content
        // view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image);
        setSwipeEnabled(false);
        photoView = (PhotoView) findViewById(R.id.img_user_img);
        progressBar = (ProgressBar) findViewById(R.id.pb_user_img);

        loadImage();
        setupTapListener();
    }

    private void loadImage() {
        final String originalAvatarKey = getIntent().getStringExtra("originalAvatarKey");
        final String smallAvatarUrl = getIntent().getStringExtra("smallAvatarUrl");
        if ("userRequest".equals(originalAvatarKey) || TextUtils.isEmpty(originalAvatarKey)) {
            // DiskCacheStrategy.SOURCE makes Glide cache the fetched source data rather than the
            // resized result.
            Glide.with(UserImageActivity.this).load(smallAvatarUrl).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photoView);
            return;
        }

        avatarPath = FilePathManager.getInstance().getFilePath(originalAvatarKey);
        if (FileUtils.exists(avatarPath)) {
            Glide.with(UserImageActivity.this).load(avatarPath).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photoView);
            loaded = true;
        } else {
            // Show the small avatar first, then download the original one
            Glide.with(UserImageActivity.this).load(smallAvatarUrl).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photoView);
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadUrl = AvatarHelper.getInstance().getAvatarUrl(true, originalAvatarKey);
                    // Downloading to a timestamped sibling path keeps a partial download out of
                    // avatarPath, which the FileUtils.exists check above relies on.
                    final File tempFile = new File(avatarPath + "_" + System.currentTimeMillis());
                    HttpDownloader.getInstance().download(downloadUrl, tempFile.getAbsolutePath(), new DownloadSubscriber() {
                        @Override
                        public void onSubscribed() {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                            // The rename runs before the lifecycle check, so the original is
                            // stored locally even when the screen has already closed.
                            tempFile.renameTo(new File(avatarPath));
                            // The views are touched only while the activity is alive; Glide.with
                            // rejects a destroyed activity.
                            if (UserImageActivity.this.isFinishing() || UserImageActivity.this.isDestroyed()) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            // The image goes into a SimpleTarget and is set by hand, so the small
                            // avatar stays until the full bitmap is ready.
                            Glide.with(UserImageActivity.this).load(avatarPath).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    photoView.setImageBitmap(resource);
                                    loaded = true;
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The temp file is deleted and nothing new is displayed, so the small
                            // avatar already shown remains.
                            avatarPath = smallAvatarUrl;
                            loaded = true;
                            progressBar.setVisibility(View.GONE);
                            FilePathManager.getInstance().deleteFile(tempFile);
                        }
                    });
                }
            }, 300);
        }
    }

    private void setupTapListener() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // finishAfterTransition lets an exit transition run where the platform supports
                // it, and otherwise simply finishes.
                android.support.v4.app.ActivityCompat.finishAfterTransition(UserImageActivity.this);
            }
        });
    }

}
