/*
 * Shows one collected image full screen and offers actions on it. showImage parses the parcelable
 * "data" extra into an image media object and loads its encrypted local file into a PhotoView; a
 * tap closes the screen with a fade. A long press opens a ListDialog with Forward and Save, then
 * decodes the same image on a computation thread and appends a QR scan entry when text is found.
 * The collection, mediaObject and decodedText fields carry state between these steps, so the menu
 * actions rely on showImage having run first.
 */
package org.sydetix.dao.collection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import java.util.ArrayList;
import java.util.UUID;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.model.QrCodeUtils;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Components.LoadingDialog;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CollectionImageViewActivity extends BaseActivity {
    /**
     * Read from the "data" extra in showImage and handed to CollectionHelper by the Forward
     * action.
     */
    private Collection collection;
    /**
     * Supplies the originalObjectKey that locates the local file and the encryptKey that decrypts
     * it, both for display and for Save and QR decoding.
     */
    private SGMediaObject.Image mediaObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_image);
        // Binding must happen before showImage, because it assigns photoView through the generated
        // binding class.
        ButterKnife.bind(this);
        showImage();
    }

    private void showImage() {
        collection = getIntent().getParcelableExtra("data");
        if (collection != null) {
            mediaObject = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);

            // The same getFilePath call also builds the Save source path and the QR decoding path,
            // so all three read one file.
            String path = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
            ImageRequest imageMode = ImageRequestFactory.createLocal(path,
                    mediaObject.encryptKey);
            ImageLoader.getInstance().displayModel(this, imageMode, photoView, 0);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // The 0 enter animation with a fade-out exit makes this screen fade away over
                    // the one below instead of sliding.
                    finish();
                    overridePendingTransition(0, R.anim.icon_anim_fade_out);
                }

                // Taps outside the image do nothing; only a tap on the photo itself closes the
                // screen.
                public void onOutsidePhotoTap() {

                }
            });
        }
    }

    @BindView(R.id.img)
    PhotoView photoView;

    @OnLongClick(R.id.img)
    public boolean longClickView() {
        showLongClickMenu();
        // Returning true consumes the long press, so it is not also handled as a tap.
        return true;
    }

    /**
     * Built on the first long press and reused afterwards; later presses only replace its items.
     */
    private ListDialog dialog;
    /**
     * QR text from the most recent decode. It persists across presses and is what scanQrCode
     * passes on.
     */
    private String decodedText;

    private void showLongClickMenu() {
        // A fresh list is built on each press. The decode callback later checks whether it is
        // empty to decide how to add the scan entry.
        final ArrayList<String> mDialogItem = new ArrayList<String>();
        mDialogItem.add(getString(R.string.Forward));
        mDialogItem.add(getString(R.string.Save));
        if (dialog == null) {
            dialog = new ListDialog(this, mDialogItem);
            dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    // Items are matched by display text rather than position, so an entry is
                    // recognised wherever it ends up.
                    if (getString(R.string.Forward).equals(item)) {
                        CollectionHelper.forwardCollection(CollectionImageViewActivity.this, collection);
                    } else if (getString(R.string.Save).equals(item)) {
                        // Appending a random UUID gives each save its own file name, so repeated
                        // saves never overwrite each other.
                        String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID();
                        String srcPath = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                        // The helper receives the encrypted source, the destination and the key,
                        // and does the decryption itself.
                        CollectionHelper.decryptAndSaveImage(srcPath, destPath, mediaObject.encryptKey);
                    } else if (getString(R.string.ScanPicQrCode).equals(item)) {
                        scanQrCode();
                    }
                }
            });
        } else {
            dialog.setItems(mDialogItem);
        }
        // The menu is shown before decoding starts, so Forward and Save are usable at once and the
        // scan entry arrives later.
        dialog.show();
        // Decode the image off the main thread and offer QR scanning if it holds a code
        Flowable.create(new FlowableOnSubscribe<String>() {

            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                // Runs on a computation thread because of subscribeOn. The result reaches the
                // Consumer on the main thread through observeOn.
                String path;
                // The request is filled with the key, CDN and OSS URLs built from the same object
                // key, and the local path before it is passed to loadBitmapFromModel.
                ImageRequest imageMode = ImageRequestFactory.createEmpty();

                imageMode.cryptoKey = mediaObject.encryptKey;
                imageMode.setCdnPath(AvatarHelper.getInstance().getAvatarUrl(false, mediaObject.originalObjectKey));
                imageMode.setOssPath(AvatarHelper.getInstance().getAvatarUrl(false, mediaObject.originalObjectKey));
                if (mediaObject instanceof SGMediaObject.GifImage) {
                    path = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                    imageMode.localPath = path;
                } else {
                    path = FilePathManager.getInstance().getFilePath(0, mediaObject.originalObjectKey);
                    imageMode.localPath = path;
                }
                // An empty path or a null bitmap leaves decodedText as it was, possibly holding
                // text from an earlier press, and that value is still emitted, with null sent as
                // an empty string.
                if (!TextUtils.isEmpty(path)) {
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmapFromModel(SGApplication.appContext, imageMode);
                    if (bitmap != null) {
                        decodedText = QrCodeUtils.decodeQrFromBitmap(bitmap);
                    }
                }
                // RxJava 2 rejects null in onNext, so a missing result is sent as "" and means "no
                // code".
                emitter.onNext(decodedText == null ? "" : decodedText);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives Object, so the value is cast back to the
                        // String emitted above.
                        updateScanMenu((String) o);
                    }

                    private void updateScanMenu(String s) throws Exception {
                        // An empty result leaves the menu unchanged, so the scan entry appears
                        // only when a code was decoded.
                        if (!TextUtils.isEmpty(s)) {
                            // With an empty list the scan entry becomes the only item, which is
                            // set and shown again. Otherwise the entry is appended to the dialog
                            // already showing.
                            if (mDialogItem.isEmpty()) {
                                mDialogItem.add(LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode));
                                dialog.setItems(mDialogItem);
                                dialog.show();
                            } else {
                                dialog.addItem(LocaleController.getString("ScanPicQrCode", R.string.ScanPicQrCode));
                            }
                        }
                    }
                });
    }

    private void scanQrCode() {
        // The loading dialog has an empty message and is handed to handleQrcodeScan together with
        // the text from the last decode.
        LoadingDialog pbDialog = new LoadingDialog(this, "");
        QrCodeUtils.handleQrcodeScan(decodedText, pbDialog, this);
    }
}
