/*
 * Shows one album photo full-screen in a zoomable view and offers actions on it. onCreate reads
 * the user id, the two file paths and the ownership flag from the intent, then starts loading the
 * image. A long press (only after a successful load) or the toolbar icon opens a list dialog whose
 * entries depend on whether the album is the viewer's own. For someone else's photo, a background
 * QR scan may add a scan entry to the dialog while it is already open. The chosen entry is matched
 * by its label and routed to save, forward, scan, collect or delete, and collection results come
 * back as EventBus events.
 */
package org.sydetix.dao.setting;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.QrCodeUtils;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Components.LoadingDialog;
import org.telegram.xlnet.XLUserRpc;

import uk.co.senab.photoview.PhotoView;

/**
 * 个人相册页面
 */
public class AlbumDetailActivity extends BaseActivity {
    /**
     * Both views are filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.header_bar)
    Toolbar mHeaderView;
    @BindView(R.id.iv_album_detail_image)
    PhotoView mIvImage;
    /**
     * userId, remotePath and thumbPath are passed to FilePathManager.getFilePath to build local
     * file locations; they keep their defaults (0 and null) when the intent is missing.
     */
    private long userId;
    private String remotePath;
    /**
     * Picks the header title and the dialog entries, and decides whether the QR scan runs at all.
     */
    private boolean isMyAlbum = false;
    private String thumbPath;
    /**
     * Local path built from thumbPath in loadImage; it is then the source for forwarding, saving,
     * collecting and the QR scan.
     */
    private String imageUri;
    private String decodedText;
    /**
     * Gates the long-press menu; false until the image load listener reports success.
     */
    private boolean imageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Binding must come before loadImage, which uses mIvImage, and readIntentExtras must come
        // before loadImage, which needs the paths.
        ButterKnife.bind(this);
        readIntentExtras();
        loadImage();
        setImageLongClickListener();
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so handleEvent stops receiving signals once the
        // activity is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Extra keys map as follows: "extra" is the remote path, "extra2" the thumbnail path, "result"
     * the ownership flag.
     */
    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            userId = data.getLongExtra("userId", 0);
            remotePath = data.getStringExtra("extra");
            thumbPath = data.getStringExtra("extra2");
            isMyAlbum = data.getBooleanExtra("result", false);
        }
    }

    /**
     * Sets the header by ownership, then loads the image asynchronously. The request combines the
     * local path and the URL AvatarHelper gives for thumbPath, and the listener records the
     * outcome in imageLoaded.
     */
    private void loadImage() {
        if (isMyAlbum) {
            initHeader(getString(R.string.my_album), true);
        } else {
            initHeader(getString(R.string.personal_album), true);
        }
        imageUri = FilePathManager.getInstance().getFilePath(userId, 13, thumbPath);
        ImageRequest mediaRequest = ImageRequestFactory.createWithOss(imageUri, "", AvatarHelper.getInstance().getAvatarUrl(true, thumbPath));
        ImageLoader.getInstance().displayModelRoundedWithListener(this, mediaRequest, mIvImage, R.drawable.icon_default, 0, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadSucceeded(String imgUrl, ImageView imageView, Bitmap bm) {
                imageLoaded = true;
                // The success callback places the bitmap on the view itself as well.
                mIvImage.setImageBitmap(bm);
            }

            @Override
            public void onLoadFailed(String imgUrl, ImageView imageView) {
                imageLoaded = false;
            }
        });
    }

    /**
     * Returns true even when the image has not loaded, so the long press is consumed and nothing
     * else acts on it.
     */
    private void setImageLongClickListener() {
        mIvImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageLoaded) {
                    showOptionsDialog();
                }
                return true;
            }
        });
    }

    /**
     * Own album gets save, forward, collection and delete; otherwise save and collection. The
     * dialog holds this same list, so later inserts show after refresh(). Each call builds a new
     * list and, for others' photos, starts a new scan.
     */
    protected void showOptionsDialog() {
        final ArrayList<String> dialogItems = new ArrayList<>();
        if (this.isMyAlbum) {
            dialogItems.add(this.getString(R.string.save_to_phone));
            dialogItems.add(this.getString(R.string.forward_to_friend));
            dialogItems.add(this.getString(R.string.collection));
            dialogItems.add(this.getString(R.string.Delete));
        } else {
            dialogItems.add(this.getString(R.string.save_to_phone));
            dialogItems.add(this.getString(R.string.collection));
        }

        final ListDialog dialog = new ListDialog(this, dialogItems);
        dialog.setItemClickListener(new OptionSelectListener());
        dialog.show();

        if (!this.isMyAlbum) {
            // Runs on a computation thread. It uses imageUri if that file exists, otherwise the
            // local path for remotePath, decodes a bitmap and tries to read a QR code. It emits ""
            // when nothing was decoded, so the consumer always receives one value.
            Flowable.create(new FlowableOnSubscribe<String>() {
                @Override
                public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                    String path="";
                    if (!TextUtils.isEmpty(imageUri) && FileUtils.exists(imageUri)) {
                        path=imageUri;
                    }else{
                        path=FilePathManager.getInstance().getFilePath(userId, 13, remotePath);
                    }
                    ImageRequest mediaRequest = ImageRequestFactory.createLocal(path, "");
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmapFromModel(SGApplication.appContext, mediaRequest);
                    if (bitmap != null) {
                        // The decoded text is stored in decodedText because the scan option
                        // passes it to handleQrcodeScan later.
                        decodedText = QrCodeUtils.decodeQrFromBitmap(bitmap);
                    }
                    emitter.onNext(decodedText == null ? "" : decodedText);
                }
            }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {

                    if (!TextUtils.isEmpty(s)) {
                        // Inserting at index 1 puts the scan entry right after save; for example
                        // [save, collection] becomes [save, scan, collection].
                        dialogItems.add(1, AlbumDetailActivity.this.getString(R.string.ScanPicQrCode));
                        dialog.refresh();
                    }
                }
            });
        }
    }

    /**
     * Shows loading and sends the delete request on an io thread. The socket callback feeds the
     * response into the stream. bindUntilEvent(DESTROY) drops the result if the activity is
     * destroyed first, and the result is handled on the main thread.
     */
    private void deleteAlbumPhoto() {
        showLoading();
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLUserRpc.DeleteUserPhotoReq.Builder request = XLUserRpc.DeleteUserPhotoReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<RpcResponse>(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse response) throws Exception {
                        hideLoading();
                        // On success, both local copies are removed, the stored photo URLs are
                        // cleared, MyAlbumActivity is opened, and this screen closes with
                        // RESULT_OK.
                        if (response.errorCode == 0) {
                            FileUtils.deleteFile(FilePathManager.getInstance().getFilePath(userId, 13, remotePath));
                            FileUtils.deleteFile(FilePathManager.getInstance().getFilePath(userId, 13, thumbPath));
                            UserManager.getInstance().setPhotoUrls("", "", true);
                            Intent i = new AppIntent(".dao.setting.MyAlbumActivity");
                            startActivity(i);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Prefers the server's own error text; the generic message covers a
                            // missing payload or an empty message.
                            XLUserRpc.DeleteUserPhotoResp resp = (XLUserRpc.DeleteUserPhotoResp) response.response;
                            if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                                showMessage(resp.getErrorMessage());
                            } else {
                                showMessage(getString(R.string.delete_fail_try_later));
                            }
                        }
                    }
                }));
    }

    /**
     * Packs the paths into an Album model, as shown field by field, serializes it as JSON into an
     * LMessage and hands it to CollectionHelper. The outcome arrives later as a DialogActionSignal
     * in handleEvent.
     */
    private void collectAlbumPhoto() {
        SGLocalModels.Album album = new SGLocalModels.Album();
        album.name = FilePathManager.getInstance().getFilePath(userId, 13, remotePath);
        album.coverUrl = imageUri;
        album.description = remotePath;
        album.ownerName = thumbPath;
        LMessage collection = new LMessage();
        // localId is taken from the server time reported by SocketManager.
        collection.localId = SocketManager.getInstance().getServerTime();
        collection.mediaFlag = true;
        collection.mediaConstructor = album.getTypeId();
        collection.mediaAttribute = JSON.toJSONString(album);
        collection.srcUin = UserManager.getInstance().getCurrentUin();
        collection.msgSendTime = System.currentTimeMillis();
        collection.displayType = 200;
        CollectionHelper.confirmCopyToCollection(this, collection);
    }

    /**
     * Matches by label text rather than position, because positions differ by ownership and shift
     * when the scan entry is inserted.
     */
    private class OptionSelectListener implements ListDialog.OnItemClickListener {

        @Override
        public void onItemSelected(int position, String item) {
            if (AlbumDetailActivity.this.getString(R.string.forward_to_friend).equals(item)) {
                SGMediaObject.ShareImage image = new SGMediaObject.ShareImage();
                image.imageUrl = imageUri;
                Intent intent = new AppIntent(".dao.common.ForwardActivity");
                intent.putExtra("mode", 5);
                intent.putExtra("data", image);
                startActivity(intent);
            } else if (getString(R.string.save_to_phone).equals(item)) {
                saveImageToPhone();
            } else if (AlbumDetailActivity.this.getString(R.string.ScanPicQrCode).equals(item)) {
                // The scan uses decodedText stored by the background decode in showOptionsDialog.
                LoadingDialog pbDialog = new LoadingDialog(AlbumDetailActivity.this, "");
                QrCodeUtils.handleQrcodeScan(decodedText, pbDialog, AlbumDetailActivity.this);
            } else if (AlbumDetailActivity.this.getString(R.string.Delete).equals(item)) {
                // Deletion only runs after the user confirms; the confirm dialog is dismissed
                // before the request starts.
                AlbumDetailActivity.this.showConfirmDialog("", AlbumDetailActivity.this.getString(R.string.confirm_delete),
                        AlbumDetailActivity.this.getString(R.string.Confirm),
                        AlbumDetailActivity.this.getString(R.string.Cancel),
                        null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AlbumDetailActivity.this.dismissConfirmDialog();
                                deleteAlbumPhoto();
                            }
                        });
            } else if (AlbumDetailActivity.this.getString(R.string.collection).equals(item)) {
                collectAlbumPhoto();
            }
        }
    }

    /**
     * Downloads imageUri to a random UUID name in the directory from getDirPath(7). On success, it
     * appends an extension and tells the gallery about the renamed file.
     */
    public void saveImageToPhone() {
        final String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID();
        FilePathManager.getInstance().downloadFile(imageUri, destPath, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            // Falls back to ".jpg" when no extension is found and adds a missing
                            // dot, so "png" becomes destPath + ".png".
                            String extension = ImageFileHelper.getExtension(destPath);
                            if (TextUtils.isEmpty(extension)) {
                                extension = ".jpg";
                            } else if (!extension.startsWith(".")) {
                                extension = "." + extension;
                            }
                            String newPath = destPath + extension;
                            File source = new File(destPath);
                            if (source.exists()) {
                                source.renameTo(new File(newPath));
                            }
                            DensityUtils.notifyGallery(AlbumDetailActivity.this, newPath);
                            Toast.makeText(AlbumDetailActivity.this, LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AlbumDetailActivity.this, LocaleController.getString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Uses the shared right-button menu and swaps in this screen's icon with an empty title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(R.drawable.icon_settings_spot);
        item.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // Opens the same dialog as the long press but without the imageLoaded check.
            this.showOptionsDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reacts only to action type 9 carrying an Integer. Result 0 shows a centered success toast, 2
     * a centered copy-failure toast, and 1 asks the user to download first; other values are
     * ignored. Toasts use the application context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DialogActionSignal event) {
        if (9 == event.getActionType() && event.getObj() instanceof Integer) {
            int result = (int) event.getObj();
            switch (result) {
                case 0: {
                    Toast toast = Toast.makeText(SGApplication.getInstance(), getString(R.string.collection_success), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                case 2:
                    Toast toast = Toast.makeText(SGApplication.getInstance(), LocaleController.getString(R.string.file_copy_fail_try_later), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 1:
                    AlbumDetailActivity.this.showMessage(LocaleController.getString(R.string.download_before_collection));
                    break;
            }
        }
    }

}
