/*
 * Shows a message's file attachment and lets the user download and open it. parseIntentData must
 * run first: it reads the file and dialog id and computes the remote URL and local path that every
 * other method uses. A local file of exactly the expected size counts as downloaded and shows
 * Open. Otherwise a download click queries the file state on an IO thread, then shows an expired
 * label, shows a network-error toast, or starts HttpDownloader with progress updates. Cancel and
 * onDestroy both cancel the download by its remote URL.
 */
package org.sydetix.dao.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadInfo;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.IntentUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FileInfoActivity extends BaseActivity {


    @BindView(R.id.iv_fileinfo_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_fileinfo_title)
    TextView mTvTitle;
    @BindView(R.id.btn_fileinfo_download)
    Button mBtnDownload;
    @BindView(R.id.tv_fileinfo_expired)
    TextView mTvExpired;
    @BindView(R.id.layout_fileinfo_downloading)
    View mLayoutDownloading;
    @BindView(R.id.tv_fileinfo_downloadingtext)
    TextView mTvDownloadingText;
    @BindView(R.id.pb_fileinfo_progress)
    ProgressBar mPbProgress;
    @BindView(R.id.iv_fileinfo_cancel)
    ImageView mIvCancel;
    @BindView(R.id.btn_fileinfo_open)
    Button mBtnOpen;
    @BindView(R.id.tv_open_file_notify)
    TextView tvOpenFileTip;

    private SGMediaObject.File file;
    /**
     * Where the file is downloaded to and opened from; the path includes the dialog id when that
     * id is non-zero.
     */
    private String localPath;
    /**
     * Remote URL built from the file key; it also identifies the download when cancelling.
     */
    private String filePath;
    private String sizeText;
    private long dialogId;


    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_fileinfo);
        ButterKnife.bind(this);
        parseIntentData();
        initHeader(LocaleController.getString("FileDownload", R.string.FileDownload), true);
        showFileInfo();
    }



    private void parseIntentData() {

        Intent intent=getIntent();
        if (intent!=null){
            // A missing extra gives 0, which selects the getFilePath overload without a dialog id.
            dialogId = intent.getLongExtra("dialogId", 0);
            file = (SGMediaObject.File) intent.getSerializableExtra("result");
            sizeText = FilePathManager.getInstance().formatFileSize(file.size);
            filePath = AvatarHelper.getInstance().getAvatarUrl(false, file.fileKey);
            if (0 == dialogId) {
                localPath = FilePathManager.getInstance().getFilePath(4, file.fileKey);
            } else {
                localPath = FilePathManager.getInstance().getFilePath(dialogId, 4, file.fileKey);
            }
        }
    }

    private void showFileInfo() {
        mTvTitle.setText(file.title);
        tvOpenFileTip.setText(Html.fromHtml(getString(R.string.file_open_tip)));

        mIvIcon.setImageResource(BubbleStyler.getFileIcon(file.extension));
        // Both existence and exact byte size must match, so a partial file left by an interrupted
        // download still shows the download button.
        if (FileUtils.exists(localPath) && FileUtils.getFileSize(localPath) == file.size) {
            mBtnDownload.setVisibility(View.GONE);
            mBtnOpen.setVisibility(View.VISIBLE);
        } else {
            mBtnDownload.setText(String.format(LocaleController.getString("file_download_size", R.string.file_download_size), FilePathManager.getInstance().formatFileSize(file.size)));
        }

    }

    @OnClick(R.id.btn_fileinfo_download)
    public void clickDownload() {
        showLoading();
        // getFileState runs on an IO thread. The subscription is bound to DESTROY, so a result
        // that arrives after the activity is destroyed is not delivered.
        Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(ObservableEmitter<Byte> emitter) throws Exception {
                byte fileState = AvatarHelper.getInstance().getFileState(file.fileKey);
                emitter.onNext(fileState);
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object data) {
                        onStateReceived((Byte) data);
                    }

                    private void onStateReceived(Byte state) {
                        // The state is acted on only while the loading indicator is still showing;
                        // otherwise the result is ignored.
                        if (isLoadingShowing()) {
                            hideLoading();
                            handleFileState(state);
                        }
                    }
                });
    }

    private void handleFileState(byte state) {
        // State 2 swaps the download button for the expired label. State 3 only toasts and leaves
        // the button for a retry. Any other value starts the download.
        if (state == 2) {
            mBtnDownload.setVisibility(View.GONE);
            mTvExpired.setVisibility(View.VISIBLE);
        } else if (state==3){
            Toast.makeText(this,R.string.NetworkError,Toast.LENGTH_SHORT).show();
        }else {
            mBtnDownload.setVisibility(View.GONE);
            mLayoutDownloading.setVisibility(View.VISIBLE);
            HttpDownloader.getInstance().download(filePath, localPath, new DownloadSubscriber() {
                @Override
                public void onNext(Object data) {
                    setDownloadInfo((DownloadInfo) data);
                }

                @Override
                public void onSubscribed() {
                    super.onSubscribed();
                    // Shows zero bytes against the total before any progress arrives.
                    String progressTxt = FilePathManager.getInstance().formatFileSize(0L);
                    mTvDownloadingText.setText(String.format(LocaleController.getString("file_downloading", R.string.file_downloading), progressTxt, sizeText));
                }

                @Override
                public void setDownloadInfo(DownloadInfo info) {
                    super.setDownloadInfo(info);
                    long downLength = info.getProgress();
                    String progressTxt = FilePathManager.getInstance().formatFileSize(downLength);
                    mTvDownloadingText.setText(String.format(LocaleController.getString("file_downloading",
                            R.string.file_downloading), progressTxt, sizeText));
                    // Percentage of bytes received; for example, 512000 of 2048000 gives 25. The
                    // multiplication is done in long arithmetic before the cast.
                    int process = (int) (downLength * 100 / file.size);
                    mPbProgress.setProgress(process);
                }

                @Override
                public void onComplete() {
                    // The Open button replaces the progress area, and the download button stays
                    // hidden.
                    mBtnOpen.setVisibility(View.VISIBLE);
                    mLayoutDownloading.setVisibility(View.GONE);
                }
            });
        }
    }

    @OnClick(R.id.iv_fileinfo_cancel)
    public void clickCancelDownload() {
        // Cancels using the same URL key the download was started with, then restores the download
        // button.
        HttpDownloader.getInstance().cancel(filePath);
        mLayoutDownloading.setVisibility(View.GONE);
        mBtnDownload.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_fileinfo_open)
    public void clickOpenFile() {
        Intent intent = IntentUtils.getFileIntent(this, localPath);
        // Starts the viewer only if some app handles the file intent; exceptions from
        // startActivity are caught and printed. Otherwise a confirm dialog says no app can open
        // the file.
        if (DensityUtils.isIntentAvailable(this, intent)) {
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showConfirmDialog("", LocaleController.getString("file_noapp_canopen", R.string.file_noapp_canopen),
                    LocaleController.getString("OK", R.string.OK), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing does not return early; the item is still passed to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download for this URL once the page is gone.
        HttpDownloader.getInstance().cancel(filePath);
    }
}
