/*
 * Binds FileInfoActivity's annotated fields to views in a source view and routes clicks on the
 * download button, cancel icon and open button to clickDownload, clickCancelDownload and
 * clickOpenFile. Each lookup goes through Utils, which fails when a required view is missing or
 * has an unexpected type; the description string names the field and method involved. The three
 * clickable views are kept so unbind can detach their listeners. unbind also nulls every bound
 * field and may be called only once.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class FileInfoActivity_ViewBinding implements Unbinder {
    private FileInfoActivity target;
    /**
     * Kept only so unbind can remove its click listener.
     */
    private View downloadView;
    private View cancelView;
    private View openView;

    public FileInfoActivity_ViewBinding(FileInfoActivity target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_fileinfo_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fileinfo_title, "field 'mTvTitle'", TextView.class);
        // This view is both a field and a click target, so it is looked up once and then cast.
        View view = Utils.findRequiredView(source, R.id.btn_fileinfo_download, "field 'mBtnDownload' and method 'clickDownload'");
        target.mBtnDownload = Utils.castView(view, R.id.btn_fileinfo_download, "field 'mBtnDownload'", Button.class);
        downloadView = view;
        // The debouncing listener suppresses rapid repeated clicks, so a double tap does not call
        // clickDownload twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDownload();
            }
        });
        target.mTvExpired = Utils.findRequiredViewAsType(source, R.id.tv_fileinfo_expired, "field 'mTvExpired'", TextView.class);
        // Bound as a plain View, so no cast is needed.
        target.mLayoutDownloading = Utils.findRequiredView(source, R.id.layout_fileinfo_downloading, "field 'mLayoutDownloading'");
        target.mTvDownloadingText = Utils.findRequiredViewAsType(source, R.id.tv_fileinfo_downloadingtext, "field 'mTvDownloadingText'", TextView.class);
        target.mPbProgress = Utils.findRequiredViewAsType(source, R.id.pb_fileinfo_progress, "field 'mPbProgress'", ProgressBar.class);
        // The local view variable is reused for each clickable lookup; each value is saved to its
        // own field before the variable is reassigned.
        view = Utils.findRequiredView(source, R.id.iv_fileinfo_cancel, "field 'mIvCancel' and method 'clickCancelDownload'");
        target.mIvCancel = Utils.castView(view, R.id.iv_fileinfo_cancel, "field 'mIvCancel'", ImageView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancelDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_fileinfo_open, "field 'mBtnOpen' and method 'clickOpenFile'");
        target.mBtnOpen = Utils.castView(view, R.id.btn_fileinfo_open, "field 'mBtnOpen'", Button.class);
        openView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOpenFile();
            }
        });
        target.tvOpenFileTip = Utils.findRequiredViewAsType(source, R.id.tv_open_file_notify, "field 'tvOpenFileTip'", TextView.class);
    }

    @Override
    public void unbind() {
        FileInfoActivity target = this.target;
        // Throws on a second call, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvIcon = null;
        target.mTvTitle = null;
        target.mBtnDownload = null;
        target.mTvExpired = null;
        target.mLayoutDownloading = null;
        target.mTvDownloadingText = null;
        target.mPbProgress = null;
        target.mIvCancel = null;
        target.mBtnOpen = null;
        target.tvOpenFileTip = null;

        // Removing the listeners drops the anonymous handlers that hold the activity.
        downloadView.setOnClickListener(null);
        downloadView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        openView.setOnClickListener(null);
        openView = null;
    }
}
