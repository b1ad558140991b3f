/*
 * A dialog in a transparent style that shows one message and one icon. Both are given as resource
 * ids at construction and applied once the layout is bound in onCreate.
 */
package org.sydetix.dao.setting.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;

public class ToastDialog extends Dialog {

    @BindView(R.id.tv_top_des)
    TextView tvDes;

    @BindView(R.id.iv_icon)
    ImageView imgIcon;

    private Context context;
    /**
     * String and drawable resource ids. They are resolved only in initView, so an invalid id fails
     * when the dialog is created, not in the constructor.
     */
    int strId;
    int drawableId;

    public ToastDialog(Context context, int strId, int drawableId) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        this.strId = strId;
        this.drawableId = drawableId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before initView, since the window feature must be requested before the content
        // view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_success, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        tvDes.setText(context.getString(strId));
        imgIcon.setImageResource(drawableId);
    }

}
