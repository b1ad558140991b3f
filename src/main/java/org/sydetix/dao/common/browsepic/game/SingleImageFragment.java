/*
 * Displays one image passed in through fragment arguments and offers forwarding or saving it from
 * a long-press menu. newInstance stores the ImageInfo under the "image" key, and initView reads it
 * back and starts loading its URL into photoView. The load callback decides whether the expired
 * view or the save button appears. currentImage is set in initView and later read by
 * resetBackground, forwardImage and saveImage, so those rely on initView having run with arguments
 * present. Saving downloads the URL again to a new file rather than writing out the loaded bitmap.
 */
package org.sydetix.dao.common.browsepic.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.browsepic.ImageBaseFragment;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

public class SingleImageFragment extends ImageBaseFragment {

    private ImageInfo currentImage;
    /**
     * Bitmap from the last successful load, set only in onLoadSucceeded.
     */
    private Bitmap currentBitmap;

    /**
     * Passes the image through the argument bundle so that a fragment the system re-creates can
     * still read it in initView.
     */
    public static SingleImageFragment newInstance(ImageInfo image) {
        SingleImageFragment singleImageFragment = new SingleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", image);
        singleImageFragment.setArguments(bundle);
        return singleImageFragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentImage = bundle.getParcelable("image");

            // The thumb rect is optional; when present it is handed to photoView before loading
            // starts.
            if (currentImage != null && currentImage.getThumbRect() != null) {
                photoView.setThumbRect(currentImage.getThumbRect());
            }

            ImageLoader.getInstance().displayRoundedWithListener(getActivity(), currentImage.getImageUrl(),
                    photoView, 0, 0, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onLoadSucceeded(String imageUri, ImageView imageView, Bitmap loadedBitmap) {
                            currentBitmap = loadedBitmap;
                            mExpiredView.setVisibility(View.GONE);
                            saveEnabled = true;
                            // The save button appears 500 ms after a successful load, and the
                            // burn-after-read flag is checked when that delay ends, so such images
                            // never get the button.
                            photoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!currentImage.isBurnAfterRead()) {
                                        mIvSave.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 500);
                        }

                        @Override
                        public void onLoadFailed(String imageUri, ImageView imageView) {
                            // On failure the photo is replaced by the expired view on a black
                            // background, and displayOk is set to true so that resetBackground
                            // will still run its base behavior.
                            mExpiredView.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                            rootView.setBackgroundColor(Color.BLACK);
                            currentImage.setDisplayOk(true);
                        }
                    });

        }
    }

    @Override
    protected void resetBackground() {
        // The base reset is skipped until displayOk is true, which onLoadFailed sets.
        if (currentImage.isDisplayOk()) {
            super.resetBackground();
        }
    }

    @Override
    protected void saveOnLongPress() {
        ArrayList<String> mDialogItem = new ArrayList<>();
        mDialogItem.add(LocaleController.getString("Forward", R.string.Forward));
        mDialogItem.add(LocaleController.getString("SavePhoto", R.string.SavePhoto));
        ListDialog mDialog = new ListDialog(getActivity(), mDialogItem);
        mDialog.setItemClickListener(new ItemClickListener());

        if (!mDialogItem.isEmpty()) {
            mDialog.show();
        }
    }

    /**
     * 长按操作列表点击
     */
    private class ItemClickListener implements ListDialog.OnItemClickListener {
        /**
         * Picks the action by comparing the clicked label with freshly localized strings, so the
         * keys used here must match those that built the list in saveOnLongPress.
         */
        @Override
        public void onItemSelected(int position, String data) {
            if (LocaleController.getString("Forward", R.string.Forward).equals(data)) {
                forwardImage();
            } else if (LocaleController.getString("SavePhoto", R.string.SavePhoto).equals(data)) {
                saveImage();
            }
        }
    }

    private void forwardImage() {
        Bundle args = new Bundle();
        // Starts the forward screen by action name, passing mode 5 and a serialized ShareImage
        // that carries only the image URL.
        args.putInt("mode", 5);
        SGMediaObject.ShareImage forwardObject = new SGMediaObject.ShareImage();
        forwardObject.imageUrl = currentImage.getImageUrl();
        args.putSerializable("data", forwardObject);
        Intent intent = new AppIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void saveImage() {
        // The target name is a random UUID with no extension, placed in a directory taken from
        // FilePathManager; the extension is added after the download finishes.
        final String destPath = FilePathManager.getInstance().getDirPath(7)
                + UUID.randomUUID();
        HttpDownloader.getInstance().download(currentImage.getImageUrl(), destPath, new DownloadSubscriber() {

            @Override
            public void onComplete() {
                // The extension is read from the downloaded file. An empty one becomes ".jpg" and
                // a bare "png" becomes ".png", which gives a final path such as <dir><uuid>.png.
                String fileType = ImageFileHelper.getExtension(destPath);
                if (TextUtils.isEmpty(fileType)) {
                    fileType = ".jpg";
                } else {
                    if (!fileType.startsWith(".")) {
                        fileType = "." + fileType;
                    }
                }
                String saveFilePath = destPath + fileType;

                File destFile = new File(destPath);
                if (destFile.exists()) {
                    destFile.renameTo(new File(saveFilePath));
                }
                // The gallery is notified of the renamed path, and then a success toast is shown.
                DensityUtils.notifyGallery(getActivity(), saveFilePath);
                Toast.makeText(getActivity(),
                        LocaleController.getString("SaveSuccess", R.string.SaveSuccess),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable t) {
                // Base error handling runs before the failure toast is shown.
                super.onError(t);
                Toast.makeText(getActivity(),
                        LocaleController.getString("SaveFail", R.string.SaveFail),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
