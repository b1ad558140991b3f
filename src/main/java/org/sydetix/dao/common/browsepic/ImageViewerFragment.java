/*
 * Shows one chat image full screen, and initView picks its source. It uses an original already on
 * disk, loaded with the image's key; otherwise the file the image was sent from; otherwise the
 * cached or remote thumbnail while the original downloads to a temp path beside it. When the
 * download ends, the temp file is renamed into place and a DownloadInfo is posted on EventBus.
 * handleEvent hears every such event while the fragment is registered, from onCreateView to
 * onDestroy, and loads the finished file. A long press opens a menu of forward, save and
 * collection actions, and a QR scan entry is added once a background decode of the thumbnail finds
 * a code.
 */
package org.sydetix.dao.common.browsepic;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.model.QrCodeUtils;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadInfo;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LoadingDialog;

public class ImageViewerFragment extends ImageBaseFragment {

    /**
     * Path of the cached thumbnail for this dialog and small key; it is set in initView and is
     * also the source for QR decoding.
     */
    private String thumbnailPath;
    /**
     * Path of the original image; the download is written to this path plus "temp" and renamed
     * here once it is complete.
     */
    private String localPath;
    /**
     * Set only when a download starts, so handleEvent can match incoming events against it.
     */
    private String downloadUrl;
    private LoadingDialog alertDialog;
    /**
     * Holds the text from the latest QR decode; it is written on a computation thread in
     * saveOnLongPress and read later by scanQrCode.
     */
    private String qrCodeText = "";
    /**
     * The chat message behind the image. It can be null until the lookup in initView delivers it,
     * and both forwarding and the one-hour tip in updateInvalidTip depend on it.
     */
    private LMessage message;
    private ImageInfo imageInfo;

    /**
     * The ImageInfo is stored in the arguments under "image" so it survives fragment recreation;
     * initView reads it back under the same key.
     */
    public static ImageViewerFragment newInstance(ImageInfo image) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", image);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works like newInstance but also stores the message under "message", which lets initView skip
     * the database lookup.
     */
    public static ImageViewerFragment newInstanceWithMessage(ImageInfo image, LMessage msg) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", image);
        bundle.putParcelable("message", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice, and onCreateView can run again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageInfo = bundle.getParcelable("image");
            message = bundle.getParcelable("message");
            // With no message in the arguments, it is fetched by local message id. The callback
            // fills the field later, so code that runs before the result arrives sees null.
            if (message == null) {
                DbOperationCenter.getInstance().getMessageLiveData(imageInfo.getLocalMsgId())
                        .subscribe(new CallbackSubscriber(new Consumer<LMessage>() {
                    @Override
                    public void accept(LMessage lMessage) throws Exception {
                        setMessage(lMessage);
                    }

                    public void setMessage(LMessage lMessage) throws Exception {
                        message = lMessage;
                    }
                }));
            }
            if (imageInfo != null && imageInfo.getThumbRect() != null) {
                photoView.setThumbRect(imageInfo.getThumbRect());
            }
            thumbnailPath = FilePathManager.getInstance().getFilePath(imageInfo.getDialogId(), 1, imageInfo.getSmallKey());
            localPath = FilePathManager.getInstance().getFilePath(imageInfo.getDialogId(), 0, imageInfo.getOriginalKey());
            // The original is already on disk, so it is loaded directly with the image's
            // encryption key and no download happens.
            if (FileUtils.exists(localPath)) {
                ImageRequest imageMode = ImageRequestFactory.createLocal(localPath, imageInfo.getEncryptKey());
                ImageLoader.getInstance().displayModelRoundedWithListener(getActivity(), imageMode, photoView, 0,0, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadSucceeded(String imageUri, ImageView view, Bitmap bitmap) {
                        if (isOversized(bitmap)) {
                            photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                        mExpiredView.setVisibility(View.GONE);
                        // Saving is enabled at once, but the save button appears 500 ms later and
                        // never appears for burn-after-read images.
                        saveEnabled = true;
                        photoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!imageInfo.isBurnAfterRead()) {
                                    mIvSave.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onLoadFailed(String imageUri, ImageView view) {
                        // Deleting the unreadable original means the next initView for this image
                        // no longer takes this branch.
                        FileUtils.deleteFile(localPath);
                        mExpiredView.setVisibility(View.VISIBLE);
                        updateInvalidTip();
                        photoView.setVisibility(View.GONE);
                        rootView.setBackgroundColor(Color.BLACK);
                        // The flag is set even on failure, because setupTransformIn calls the base
                        // class only once it is true.
                        imageInfo.setDisplayOk(true);
                    }
                });
            } else if (FileUtils.exists(imageInfo.getFileSourcePath())) {
                // No original exists, but the file the image was sent from does. It is shown as it
                // is, with no encryption key and no listener, so nothing on this path sets
                // displayOk.
                ImageLoader.getInstance().displayWithErrorIcon(getActivity(), imageInfo.getFileSourcePath(), photoView, 0);
            } else {
                // Neither file exists: the thumbnail is requested from the cache path, with a
                // remote URL built from the small key, and the original is downloaded afterwards.
                String aliyunUrl = AvatarHelper.getInstance().getAvatarUrl(false, imageInfo.getSmallKey());
                ImageRequest imageMode = ImageRequestFactory.createWithOss(thumbnailPath, imageInfo.getEncryptKey(), aliyunUrl);
                ImageLoader.getInstance().displayModelRoundedWithListener(getActivity(), imageMode, photoView, 0, 0, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadSucceeded(String imageUri, ImageView view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadFailed(String imageUri, ImageView view) {
                        mExpiredView.setVisibility(View.VISIBLE);
                        updateInvalidTip();
                        photoView.setVisibility(View.GONE);
                        rootView.setBackgroundColor(Color.BLACK);
                        imageInfo.setDisplayOk(true);
                    }
                });

                // The download of the original starts 250 ms after the thumbnail request.
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadUrl = AvatarHelper.getInstance().getAvatarUrl(false, imageInfo.getOriginalKey());
                        // Writing to a side path keeps a partial file away from localPath, which
                        // initView treats as a finished original whenever it exists.
                        final String tempUrl = localPath + "temp";
                        HttpDownloader.getInstance().download(downloadUrl, tempUrl, new DownloadSubscriber() {
                            private DownloadInfo lastInfo;

                            @Override
                            public void onNext(Object o) {
                                setDownloadInfo((DownloadInfo) o);
                            }

                            @Override
                            public void onSubscribed() {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mExpiredView.setVisibility(View.GONE);
                                // Touch interception stays on until handleEvent shows the full
                                // image and releases it.
                                rootView.setIntercept(true);
                            }

                            @Override
                            public void setDownloadInfo(DownloadInfo downloadInfo) {
                                lastInfo = downloadInfo;
                                // When progress reaches the total length, for example 2048 of 2048
                                // bytes, the temp file is moved to localPath and the info is
                                // posted for handleEvent. A failed rename deletes the temp file
                                // and posts nothing.
                                if (downloadInfo.getTotalLength() == downloadInfo.getProgress()) {
                                    boolean result = new File(tempUrl).renameTo(new File(localPath));
                                    if (!result) {
                                        FileUtils.deleteFile(tempUrl);
                                    } else {
                                        EventBus.getDefault().post(downloadInfo);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                FileUtils.deleteFile(tempUrl);
                                // The callback can arrive after the user has left the screen. The
                                // temp file is always deleted, but the views are touched only
                                // while the activity is still alive.
                                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    photoView.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mExpiredView.setVisibility(View.VISIBLE);
                                    updateInvalidTip();
                                    imageInfo.setDisplayOk(true);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // A temp file still present here means setDownloadInfo did not
                                // move it. After a successful rename, the last progress info is
                                // posted so that handleEvent loads the image.
                                if (FileUtils.exists(tempUrl)) {
                                    boolean result = new File(tempUrl).renameTo(new File(localPath));
                                    if (!result) {
                                        FileUtils.deleteFile(tempUrl);
                                    } else {
                                        mProgressBar.setVisibility(View.GONE);
                                        if (lastInfo != null) {
                                            EventBus.getDefault().post(lastInfo);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }, 250);
            }
        }
    }

    @Override
    public void setupTransformIn() {
        if (imageInfo.isDisplayOk()) {
            super.setupTransformIn();
        }
    }

    private void updateInvalidTip() {
        // The limit is 60 × 60 × 1000 = 3,600,000 ms. A message sent 30 minutes ago (1,800,000 ms)
        // gets the download-failed text. One sent two hours ago, or a message that is still null,
        // gets the expired text.
        if (message != null && (System.currentTimeMillis() - message.msgSendTime) <= (60 * 60 * 1000)) {
            mInvalidTipView.setText(R.string.ChatFileImageDownloadFail);
        } else {
            mInvalidTipView.setText(R.string.ChatFileImageExpired);
        }
    }


    private boolean isOversized(Bitmap bitmap) {
        // The check passes when either side is 4000 px or more, so a 3000 × 4000 bitmap counts;
        // such bitmaps are drawn on a software layer instead of with hardware acceleration.
        return bitmap.getHeight() >= 4000 || bitmap.getWidth() >= 4000;
    }


    @Override
    protected void saveOnLongPress() {
        // Forward needs a message. Burn-after-read images get none of the three entries, which
        // leaves the list empty.
        ArrayList<String> mDialogItem = new ArrayList<>();
        if (!imageInfo.isBurnAfterRead()) {
            if (message != null) {
                mDialogItem.add(LocaleController.getString("Forward", R.string.Forward));
            }
            mDialogItem.add(LocaleController.getString("SavePhoto", R.string.SavePhoto));
            mDialogItem.add(getString(R.string.collection));
        }

        ListDialog mDialog = new ListDialog(getActivity(), mDialogItem);
        mDialog.setItemClickListener(new DialogItemClickListener());
        // An empty dialog is not shown here, but the QR step below can still show it with a single
        // scan entry.
        if (!mDialogItem.isEmpty()) {
            mDialog.show();
        }

        // Decode a QR code from the thumbnail off the main thread and offer a scan entry if one is found
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                if (!TextUtils.isEmpty(thumbnailPath)) {
                    ImageRequest imageMode = ImageRequestFactory.createLocal(thumbnailPath, imageInfo.getEncryptKey());
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmapFromModel(SGApplication.appContext, imageMode);
                    if (bitmap != null) {
                        qrCodeText = QrCodeUtils.decodeQrFromBitmap(bitmap);
                    }
                }
                // Emits qrCodeText once per long press, and the handler ignores it when it is
                // empty.
                emitter.onNext(qrCodeText);
            }
        }, io.reactivex.BackpressureStrategy.LATEST).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleDecodedText((String) o);
            }

            public void handleDecodedText(String text) throws Exception {
                if (!TextUtils.isEmpty(text)) {
                    // An empty list means no dialog was shown above, so the scan entry becomes its
                    // only item and the dialog is shown now; otherwise the entry is appended to
                    // the dialog that is already open.
                    if (mDialogItem.isEmpty()) {
                        mDialogItem.add(LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode));
                        mDialog.setItems(mDialogItem);
                        mDialog.show();
                    } else {
                        mDialog.addItem(LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode));
                    }
                }
            }
        });

    }

    private void scanQrCode() {
        alertDialog = new LoadingDialog(getActivity(), "");
        // Passes the text from the latest decode to QrCodeUtils, together with a new loading
        // dialog and this fragment.
        QrCodeUtils.handleQrcodeScan(qrCodeText, alertDialog, this);
    }

    private void forwardMessage() {
        if (message != null) {
            ArrayList<LMessage> list = new ArrayList<>();
            if (message != null) {
                list.add(message);
            }
            ChatModel.forwardMessages(getContext(), list);
        }

    }

    @Override
    public void saveImage() {
        // The copy goes to a file with a random UUID name and no extension, and the image's
        // encryption key is passed to copyFile.
        final String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID();
        FilePathManager.getInstance().copyFile(localPath, destPath, imageInfo.getEncryptKey())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onSaveResult((Boolean) o);
            }

            public void onSaveResult(Boolean isSuccess) throws Exception {
                // Results that arrive after the fragment is detached are dropped, because the
                // toasts and the gallery notice need the activity.
                if (isAdded()) {
                    if (isSuccess) {
                        // An empty extension becomes ".jpg", "png" becomes ".png", and ".png" is
                        // kept. The file is then renamed to destPath plus that suffix, and the
                        // gallery is told about the new path.
                        String extension = ImageFileHelper.getExtension(destPath);
                        if (TextUtils.isEmpty(extension)) {
                            extension = ".jpg";
                        } else {
                            if (!extension.startsWith(".")) {
                                extension = "." + extension;
                            }
                        }
                        String path = destPath + extension;
                        File destFile = new File(destPath);
                        if (destFile.exists()) {
                            destFile.renameTo(new File(path));
                        }

                        DensityUtils.notifyGallery(getActivity(), path);
                        Toast.makeText(getActivity(), LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), LocaleController.getString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DownloadInfo downloadInfo) {
        // A viewer that started no download has an empty downloadUrl and ignores every
        // DownloadInfo. A viewer that did start one reacts only to its own URL.
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.equals(downloadInfo.getUrl())) {
            mProgressBar.setVisibility(View.GONE);
            // Loads the finished original from localPath through Glide, with the same encryption
            // key that initView would use.
            ImageRequest imageMode = ImageRequestFactory.createLocal(localPath, imageInfo.getEncryptKey());
            Glide.with(getActivity()).load(imageMode).asBitmap().dontAnimate().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    if (isOversized(resource)) {
                        photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    mExpiredView.setVisibility(View.GONE);
                    photoView.setImageBitmap(resource);
                    photoView.springBack();
                    // Releases the touch interception that onSubscribed turned on when the
                    // download began.
                    rootView.setIntercept(false);
                    saveEnabled = true;

                    photoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!imageInfo.isBurnAfterRead()) {
                                mIvSave.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    LogUtils.debug(" " + " onLoadFailed ------>  ");
                    rootView.setBackgroundColor(Color.BLACK);
                    mExpiredView.setVisibility(View.VISIBLE);
                    updateInvalidTip();
                    imageInfo.setDisplayOk(true);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister is guarded in the same way as the register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private class DialogItemClickListener implements ListDialog.OnItemClickListener {

        /**
         * Items are matched by their label text rather than by position, because the list changes
         * with burn-after-read, whether a message exists, and the late QR entry.
         */
        @Override
        public void onItemSelected(int position, String item) {
            if (LocaleController.getString("Forward", R.string.Forward).equals(item)) {
                forwardMessage();
            } else if (LocaleController.getString("SavePhoto", R.string.SavePhoto).equals(item)) {
                saveImage();
            } else if (LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode).equals(item)) {
                scanQrCode();
            } else if (getString(R.string.collection).equals(item)) {
                CollectionHelper.confirmCopyToCollection((BaseActivity) getActivity(), message);
            }
        }
    }
}
