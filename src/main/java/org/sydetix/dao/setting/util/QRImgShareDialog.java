/*
 * A bottom-anchored, full-width share dialog that shows an optional tip text and four tap targets.
 * Three of them dismiss the dialog and then report a fixed integer code to OnShareTypeListener,
 * while cancel only dismisses. The tip text can be set before or after the dialog is created.
 */
package org.sydetix.dao.setting.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;

public class QRImgShareDialog extends Dialog {
    @BindView(R.id.tv_dialog_share_qr_img_tips)
    TextView mTvTip;
    /**
     * Kept so that text given before onCreate can be applied once the view is bound.
     */
    private String shareText;
    private OnShareTypeListener callBack;

    public void setCallBack(OnShareTypeListener callBack) {
        this.callBack = callBack;
    }

    private Context context;

    public QRImgShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before initView sets the content view, since a window feature must be
        // requested before that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnim);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(wlp);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_qr_img, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Applies text passed to setText before creation; null or empty text leaves the layout's
        // own text.
        if (!TextUtils.isEmpty(shareText)) {
            mTvTip.setText(shareText);
        }
    }

    public void setText(String message) {
        shareText = message;
        // mTvTip is null until the view is bound, so before creation only the field is updated.
        if (mTvTip != null) {
            mTvTip.setText(shareText);
        }
    }

    @OnClick({R.id.tv_cancel})
    public void clickCancel() {
        dismiss();
    }

    @OnClick({R.id.iv_xianliao})
    public void clickXianliao() {
        // Dismisses before notifying. The code is 1 here, 2 for clickWechat and 3 for clickHelp.
        dismiss();
        if (callBack != null) {
            callBack.onShareTypeSelected(1);
        }
    }

    @OnClick({R.id.iv_wechat})
    public void clickWechat() {
        dismiss();
        if (callBack != null) {
            callBack.onShareTypeSelected(2);
        }
    }

    @OnClick({R.id.tv_check_help})
    public void clickHelp() {
        dismiss();
        if (callBack != null) {
            callBack.onShareTypeSelected(3);
        }
    }

    /**
     * Receives 1, 2 or 3 from the three click handlers above; the dialog sends no other value.
     */
    public interface OnShareTypeListener {

        void onShareTypeSelected(int typeCode);
    }
}
