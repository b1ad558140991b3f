/*
 * Displays an image saved in a collection and offers Forward, Save and, when the image holds a QR
 * code, a scan action. initData parses the collection's media into an image and enlarges the
 * container for images wider than tall. It loads the image through ImageLoader using the item's
 * crypto key, a local path and CDN/OSS URLs, all built from the same object key. A tap opens a
 * viewer activity, and a long press opens the options dialog. Each time that dialog opens, a
 * background job decodes the image for a QR code; a non-empty result adds a scan entry that hands
 * the stored text to QrCodeUtils.
 */
package org.sydetix.dao.collection.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.UUID;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.QrCodeUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Components.LoadingDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CollectionImageFragment extends CollectionBaseFragment {

    private ImageView imageView;
    /**
     * Last QR text decoded by the job in showOptionsDialog, which decodeQrCode reads. It is only
     * assigned when a bitmap loads, so a failed load leaves an earlier value in place.
     */
    private String qrCodeResult;

    /**
     * Created on the first long press and reused afterwards; later openings only reset its items.
     */
    private ListDialog dialog;
    /**
     * Set in initData. When collection is null or parsing yields nothing, no click listeners are
     * attached, so showOptionsDialog is never reached without an image.
     */
    private SGMediaObject.Image image;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        imageView = (ImageView) inflater.inflate(R.layout.fragment_collection_img, container, false);

        return imageView;
    }

    @Override
    public void initData() {
        super.initData();

        if (collection != null) {
            image = (SGMediaObject.Image) SGMediaRegistry.getInstance()
                    .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);


            if (image != null) {
                //如果长图，重置容器的高
                if (image.width > image.height) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    // For example, an 800x400 image gets full width and a 200dp height converted
                    // to pixels. Square or tall images keep the layout's own size.
                    lp.height = DensityUtils.dp2px(SGApplication.getInstance(), 200.0F);
                    imageView.setLayoutParams(lp);
                }

                String imagePath = null;

                // The request holds the decryption key, CDN and OSS URLs derived from the object
                // key, and, below, the local file path for that key.
                ImageRequest imageMode = ImageRequestFactory.createEmpty();
                imageMode.cryptoKey = image.encryptKey;

                imageMode.setCdnPath(AvatarHelper.getInstance().getAvatarUrl(false, image.originalObjectKey));
                imageMode.setOssPath(AvatarHelper.getInstance().getAvatarUrl(false, image.originalObjectKey));
                // GIFs and stills use the same local path. They differ only in the loader call:
                // GIFs are shown unrounded with the GIF placeholder, and stills are rounded
                // (argument 3) with the image placeholder.
                if (image instanceof SGMediaObject.GifImage) {
                    imagePath = FilePathManager.getInstance().getFilePath(0, image.originalObjectKey);
                    imageMode.localPath = imagePath;
                    ImageLoader.getInstance().displayModelWithListener(imageView.getContext(), imageMode, imageView,
                            R.drawable.icon_default_gif, null);
                } else {
                    imagePath = FilePathManager.getInstance().getFilePath(0, image.originalObjectKey);
                    imageMode.localPath = imagePath;
                    ImageLoader.getInstance().displayModelRoundedWithListener(imageView.getContext(), imageMode, imageView,
                            R.drawable.icon_default_image_out, 3, null);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer is addressed by a class-name string and receives the whole
                        // collection under the "data" extra.
                        Intent i = new AppIntent("org.sydetix.dao.collection.CollectionImageViewActivity");
                        i.putExtra("data", collection);
                        startActivity(i);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showOptionsDialog();
                        // Returning true consumes the long press, so the tap listener does not
                        // also open the viewer.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the Forward/Save list and shows the dialog immediately. It then starts a QR decode
     * whose result may append a scan entry while the dialog is already visible.
     */
    private void showOptionsDialog() {
        final ArrayList<String> mDialogItem = new ArrayList<>();
        mDialogItem.add(getString(R.string.Forward));
        mDialogItem.add(getString(R.string.Save));

        // The listener is set only once. It matches items by label, not position, so an appended
        // scan entry is recognised at any index.
        if (dialog == null) {
            dialog = new ListDialog(getActivity(), mDialogItem);
            dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    if (getString(R.string.Forward).equals(item)) {
                        CollectionHelper.forwardCollection(getContext(), collection);
                    } else if (getString(R.string.Save).equals(item)) {
                        // Save decrypts the cached encrypted file into a new file under a
                        // FilePathManager directory, named by a random UUID.
                        String toFileName = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID();
                        String encrypedFileName = FilePathManager.getInstance().getFilePath(0,
                                image.originalObjectKey);
                        CollectionHelper.decryptAndSaveImage(encrypedFileName, toFileName, image.encryptKey);
                    } else if (getString(R.string.ScanPicQrCode).equals(item)) {
                        decodeQrCode();
                    }

                }
            });
        } else {
            // Resets the reused dialog to the two base items, dropping a scan entry from an
            // earlier opening until this decode adds it back.
            dialog.setItems(mDialogItem);
        }

        dialog.show();

        // Loading and decoding the bitmap run on the computation scheduler. The text comes back on
        // the main thread because it changes the dialog.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {

                String imagePath = null;
                // Rebuilds the same request as initData so the loader resolves the same image as
                // the one on screen.
                ImageRequest imageMode = ImageRequestFactory.createEmpty();
                imageMode.cryptoKey = image.encryptKey;
                imageMode.setCdnPath(AvatarHelper.getInstance().getAvatarUrl(false, image.originalObjectKey));
                imageMode.setOssPath(AvatarHelper.getInstance().getAvatarUrl(false,
                        image.originalObjectKey));

                if (image instanceof SGMediaObject.GifImage) {
                    imagePath = FilePathManager.getInstance().getFilePath(0, image.originalObjectKey);
                    imageMode.localPath = imagePath;
                } else {
                    imagePath = FilePathManager.getInstance().getFilePath(0, image.originalObjectKey);
                    imageMode.localPath = imagePath;
                }

                // Decoding runs only when a local path exists and a bitmap actually loads.
                if (!TextUtils.isEmpty(imagePath)) {
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmapFromModel(
                            SGApplication.appContext, imageMode);
                    if (bitmap != null) {
                        qrCodeResult = QrCodeUtils.decodeQrFromBitmap(bitmap);
                    }
                }
                // null may not be emitted; an empty result means no QR code was found
                e.onNext(qrCodeResult == null ? "" : qrCodeResult);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        updateQrMenu((String) o);
                    }

                    // Only non-empty text adds the scan entry, so an image without a code keeps
                    // just Forward and Save.
                    private void updateQrMenu(String qrText) throws Exception {

                        if (!TextUtils.isEmpty(qrText)) {
                            if (mDialogItem.isEmpty()) {
                                mDialogItem.add(LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode));
                                dialog.setItems(mDialogItem);
                                dialog.show();
                            } else {
                                // Appends the scan entry to the dialog already on screen.
                                dialog.addItem(LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode));
                            }
                        }
                    }
                });
    }

    /**
     * Passes the text from the most recent decode, together with a loading dialog with an empty
     * message and this fragment, to QrCodeUtils.
     */
    private void decodeQrCode() {
        LoadingDialog mPbDialog = new LoadingDialog(getActivity(), "");
        QrCodeUtils.handleQrcodeScan(qrCodeResult, mPbDialog,this);

    }
}
