/*
 * Lets the user pick one image and publish it as the account's album photo. A click on the add
 * button configures ImagePicker and opens it, and the first picked item's path goes to
 * uploadAlbumPhoto. On an io thread that method writes two compressed copies, uploads both, then
 * sends an UpdateUserPhotoReq carrying the two keys. The Boolean outcome arrives on the main
 * thread: success opens the album detail screen and closes this one with RESULT_OK, and failure
 * shows a network error. The subscription is bound to the activity's DESTROY event.
 */
package org.sydetix.dao.setting;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.message.MediaFileCache;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLUserRpc;

/**
 * 我的相册
 */

public class MyAlbumActivity extends BaseActivity {
    @BindView(R.id.btn_my_album_add_now)
    Button mBtnAddNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        ButterKnife.bind(this);
        initTitle();
    }

    private void initTitle() {
        initHeader(getString(R.string.my_album), true);
    }

    @OnClick(R.id.btn_my_album_add_now)
    public void clickBtnAddNow(){
        // Single selection with a camera button; even so, only the first item of the result is
        // used below.
        ImagePicker.getInstance().setMultiSelect(false);//true开启多选功能
        ImagePicker.getInstance().setShowCamera(true);//显示拍照按钮
        ImagePicker.getInstance().setAutoReturnAfterCapture(false);//true 拍照完成后自动回调拍照图片
        ImagePicker.getInstance().openPicker(this, new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagesPicked(List<LocalMedia> result) {
                // A cancelled or empty pick returns before any loading indicator or upload starts.
                if(result == null || result.isEmpty()){
                    return;
                }
                LocalMedia localMedia = result.get(0);
                uploadAlbumPhoto(localMedia.path);
            }
        });
    }

    private void uploadAlbumPhoto(String path) {

        // Loading is hidden only in the subscriber, so each path through subscribe has to emit a
        // value or the indicator stays visible.
        showLoading();
        // Both keys are made here and captured as finals, so the files, the server request and
        // openAlbumDetail all use the same pair.
        final String thumbnailKey = AvatarHelper.getInstance().generateKey();
        final String originalKey = AvatarHelper.getInstance().generateKey();
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                long uin = UserManager.getInstance().getCurrentUin();
                // The compressed copies are written to albumDir under names from toCacheKey, while
                // the uploads read thumbnailPath and originalPath, built from the same uin and
                // keys.
                String albumDir = FilePathManager.getInstance().getDir(uin, 13).getAbsolutePath();
                final String thumbnailPath = FilePathManager.getInstance().getFilePath(uin, 13, thumbnailKey);
                final String originalPath = FilePathManager.getInstance().getFilePath(uin, 13, originalKey);
                // The two calls differ only in key and the final flag: true for the copy under
                // thumbnailKey, false for the one under originalKey.
                MediaFileCache.compressImage(path, albumDir, MediaFileCache.toCacheKey(thumbnailKey), "", true);
                MediaFileCache.compressImage(path, albumDir, MediaFileCache.toCacheKey(originalKey), "", false);
                // The thumbnail is uploaded first; if it fails, the original is never sent, and
                // both local copies are deleted before emitting false.
                boolean result = AvatarHelper.getInstance().uploadFile(thumbnailPath, thumbnailKey);
                if (!result) {
                    deleteLocalFiles(thumbnailPath, originalPath);
                    e.onNext(false);
                    return;
                }
                result = AvatarHelper.getInstance().uploadFile(originalPath, originalKey);
                if (!result) {
                    deleteLocalFiles(thumbnailPath, originalPath);
                    e.onNext(false);
                    return;
                }
                XLUserRpc.UpdateUserPhotoReq.Builder builder = XLUserRpc.UpdateUserPhotoReq.newBuilder();
                builder.setSmallPhotoUrl(thumbnailKey);
                builder.setOriginalPhotoUrl(originalKey);
                // The request is asynchronous: subscribe returns before onResult runs, so the
                // value is emitted later on whatever thread delivers onResult, and observeOn still
                // moves it to the main thread.
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response.errorCode == 0) {
                            // Album photo URLs are updated locally only after the server returns
                            // errorCode 0.
                            UserManager.getInstance().setPhotoUrls(thumbnailKey, originalKey, true);
                            e.onNext(true);
                        } else {
                            // A server error also deletes both local copies, so no files are left
                            // for a photo the server refused.
                            deleteLocalFiles(thumbnailPath, originalPath);
                            e.onNext(false);
                        }
                    }
                });
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<Boolean>(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // The indicator is hidden for both outcomes before branching.
                        hideLoading();
                        if (isSuccess) {
                            openAlbumDetail(thumbnailKey, originalKey);
                        } else {
                            showMessage(getString(R.string.NetworkError));
                        }
                    }
                }));

    }

    private void deleteLocalFiles(String thumbnailPath, String originalPath) {
        FileUtils.deleteFile(thumbnailPath);
        FileUtils.deleteFile(originalPath);
    }
    /**
     * extra1 is the thumbnail key and extra2 the original key, in the order the success branch
     * passes them.
     */
    private void openAlbumDetail(String extra1, String extra2) {
        Intent intent = new AppIntent(".dao.setting.AlbumDetailActivity");
        intent.putExtra("userId", UserManager.getInstance().getCurrentUin());
        intent.putExtra("extra", extra1);
        intent.putExtra("extra2", extra2);
        intent.putExtra("result", true);
        startActivity(intent);
        // RESULT_OK is set before finish so the calling screen learns a photo was added while the
        // detail screen takes over.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen without setting a result; the super call still runs for every
        // item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
