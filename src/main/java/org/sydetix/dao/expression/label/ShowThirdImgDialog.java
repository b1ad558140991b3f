/*
 * Shows one image from a path or URL in a titleless dialog that fills the screen over a
 * transparent background. Outside touches do not cancel it, so whoever opens it must dismiss it;
 * GifLabelEmojiFragment does that when the press ends.
 */
package org.sydetix.dao.expression.label;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.sydetix.R;
import org.sydetix.foundation.image.ImageLoader;

public class ShowThirdImgDialog extends Dialog {

    @BindView(R.id.img)
    ImageView imageView;

    private Context context;
    private String imgPath;

    public ShowThirdImgDialog(Context context, String imgPath) {
        super(context);
        this.context = context;
        this.imgPath = imgPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_show_third_img);
        ButterKnife.bind(this);
        applyFullScreenWindow();
        setCanceledOnTouchOutside(false);
        // The image is requested twice into the same view: through ImageLoader with a placeholder,
        // then through Glide with DiskCacheStrategy.SOURCE, which caches the downloaded original.
        ImageLoader.getInstance().displayCircle(getContext(), imgPath, imageView, R.drawable.icon_default);
        Glide.with(context).load(imgPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    private void applyFullScreenWindow() {
        Window dialogWindow = getWindow();
        assert dialogWindow != null;
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(wlp);

        // The transparent background drawable leaves only the image visible over the screen
        // behind.
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
    }
}
