/*
 * Title-less confirm/cancel dialog whose views are built in onCreate from a layout returned by the
 * overridable createContentView. Each constructor stores the texts plus one pair of listeners:
 * either the newer ones that receive the dialog or the deprecated ones with no arguments. Button
 * clicks and cancel events try the newer listener, then the legacy one, and dismiss only when
 * neither is set. initViews sizes the window to 80% of the screen width and hides the cancel
 * button when showWithoutCancel was used. Subclasses reach the confirm button and its text through
 * protected fields.
 */
package org.sydetix.foundation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.sydetix.foundation.R;

public class ConfirmDialog extends Dialog {

    /**
     * Used in initViews for inflation and display metrics.
     */
    protected Context context;
    private String title;
    private TextView messageView;
    protected TextView confirmButton;
    protected String confirmText;
    private TextView cancelButton;
    private String cancelText;
    private String message;
    /**
     * Set by showWithoutCancel and read only in initViews.
     */
    private boolean singleButton;

    private OnConfirmListener confirmListener;
    private OnCancelClickListener cancelListener;
    @Deprecated
    private LegacyConfirmListener legacyConfirmListener;
    @Deprecated
    private LegacyCancelListener legacyCancelListener;

    /**
     * Leaves the newer listener fields null, so dispatch falls through to the legacy ones.
     */
    @Deprecated
    public ConfirmDialog(Context context,
                         String title,
                         String message,
                         String okBtnText,
                         String cancelBtnText,
                         ConfirmDialog.LegacyCancelListener cancelClickListener,
                         LegacyConfirmListener confirmClickListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.legacyConfirmListener = confirmClickListener;
        this.legacyCancelListener = cancelClickListener;
        this.confirmText = okBtnText;
        this.cancelText = cancelBtnText;
    }

    /**
     * Leaves the legacy listener fields null, so dispatch never reaches them.
     */
    public ConfirmDialog(Context context,
                         String title,
                         String message,
                         String okBtnText,
                         String cancelBtnText,
                         OnCancelClickListener cancelClick,
                         OnConfirmListener confirmClick) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.confirmListener = confirmClick;
        this.cancelListener = cancelClick;
        this.confirmText = okBtnText;
        this.cancelText = cancelBtnText;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The flag only takes effect on the dialog's first show, because initViews reads it from
     * onCreate, which runs on that first show.
     */
    public void showWithoutCancel() {
        singleButton = true;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView in initViews; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    /**
     * Subclasses override this to extend the base layout, as DownloadDialog does. The returned
     * view must still contain the title, message, confirm and cancel ids read in initViews.
     */
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_confirm_dialog, null);
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = createContentView(inflater);
        setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        cancelButton = (TextView) view.findViewById(R.id.cancel);


        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        messageView.setText(message);


        // With empty text, the button keeps the label defined in the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }


        // One listener class serves both buttons and tells them apart by reference.
        confirmButton.setOnClickListener(new ConfirmDialog.ButtonClickListener());

        cancelButton.setOnClickListener(new ConfirmDialog.ButtonClickListener());

        // Cancelling a Dialog already closes it, so the listeners here are only notified. The
        // fallback dismiss covers the case where neither listener is set.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 点击外部也会有回调, 同时处理
                if (cancelListener != null) {
                    cancelListener.onCancel(ConfirmDialog.this);
                } else if (legacyCancelListener != null) {
                    legacyCancelListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The cast truncates: a 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        if (singleButton) {
            cancelButton.setVisibility(View.GONE);
        }
    }


    /**
     * 确定操作监听器
     *
     */
    public interface OnConfirmListener {
        /**
         * Receives the dialog so the handler can dismiss it or read from it.
         */
        void onConfirm(ConfirmDialog dialog);
    }

    /**
     * 确定操作监听器
     * deprecate
     */
    @Deprecated
    public interface LegacyConfirmListener {
        void onConfirm();
    }

    /**
     * 取消操作监听器
     *
     */
    public interface OnCancelClickListener {
        void onCancel(ConfirmDialog dialog);
    }

    /**
     * 取消操作监听器
     * deprecate
     */
    @Deprecated
    public interface LegacyCancelListener {
        void onCancel();
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When a listener handles the click, the dialog stays open, so that listener must
            // dismiss it if needed.
            if (v == confirmButton) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(ConfirmDialog.this);
                } else if (legacyConfirmListener != null) {
                    legacyConfirmListener.onConfirm();
                } else {
                    dismiss();
                }
            } else if (v == cancelButton) {
                if (cancelListener != null) {
                    cancelListener.onCancel(ConfirmDialog.this);
                } else if (legacyCancelListener != null) {
                    legacyCancelListener.onCancel();
                } else {
                    dismiss();
                }
            }
        }
    }

}
