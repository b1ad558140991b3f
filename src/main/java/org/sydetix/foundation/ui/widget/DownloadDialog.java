/*
 * Confirm dialog extended with a download progress row. createContentView inflates the base
 * layout, then expands a ViewStub into a row with a bar, a percent label and a size label, and
 * hides that row. showProgressBar reveals the row and hides the confirm button, updateProgress
 * fills it, and setConfirmText brings the confirm button back. These views exist only after
 * onCreate, which runs on first show, so the progress methods need the dialog to have been shown.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.sydetix.foundation.R;

public class DownloadDialog extends ConfirmDialog {

    private View contentView;
    private ViewStub progressStub;
    private View barLayout;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView sizeView;

    /**
     * Formats megabytes to one decimal place, for example 5.0.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public DownloadDialog(Context context,
                          String title,
                          String message,
                          String okBtnText,
                          String cancelBtnText,
                          boolean canceledOnTouchOutside,
                          boolean backKeyCancelable,
                          OnCancelClickListener cancelClick,
                          OnConfirmListener confirmClick) {
        super(context, title, message, okBtnText, cancelBtnText, cancelClick, confirmClick);
        // Unlike the base class, cancelling by touching outside and by the back key is set by the
        // caller.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(backKeyCancelable);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        contentView = super.createContentView(inflater);
        initProgressViews();
        return contentView;
    }

    private void initProgressViews() {
        progressStub = (ViewStub) contentView.findViewById(R.id.progress_bar_stub);
        // The stub inflates into the content view, so the bar views are looked up from contentView
        // afterwards.
        progressStub.inflate();
        barLayout = contentView.findViewById(R.id.layout_bar);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        percentView = (TextView) contentView.findViewById(R.id.percent);
        sizeView = (TextView) contentView.findViewById(R.id.size);
        // Progress is a percentage, matching the value computed in updateProgress.
        progressBar.setMax(100);
        barLayout.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        barLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
    }

    public void updateProgress(long curBytes, long totalBytes) {
        // Multiplies before dividing, in long, to keep precision; totalBytes must not be 0. For
        // example, 5242880 of 10485760 bytes gives 50, shown as "50%" and "5.0M/10.0M".
        int progress = (int) ((100 * curBytes) / totalBytes);
        float curSize = (float) curBytes / 1024f / 1024f;
        float totalSize = (float) totalBytes / 1024f / 1024f;
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
        sizeView.setText(decimalFormat.format(curSize) + "M/" + decimalFormat.format(totalSize) + "M");
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        confirmButton.setText(this.confirmText);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the button's current label, which is the layout default when no text was given.
     */
    public String getConfirmText() {
        return confirmButton.getText().toString();
    }
}
