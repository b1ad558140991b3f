// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.ImageLoadUtil: loads an image
// URL into a view with Glide.
package com.velnetor.tools.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadUtil {
    private static final ImageLoadUtil INSTANCE = new ImageLoadUtil();

    public static ImageLoadUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
