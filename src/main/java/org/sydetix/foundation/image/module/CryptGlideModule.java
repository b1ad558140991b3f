/*
 * Plugs ImageRequest into Glide. It sets the view tag id Glide uses on targets and registers a
 * loader factory so ImageRequest models are read as InputStreams.
 */
package org.sydetix.foundation.image.module;

import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.InputStream;

import org.sydetix.foundation.R;

/**
 * 解密
 */
public class CryptGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Makes Glide keep its request on each target view under this resource id instead of the
        // view's plain tag.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(ImageRequest.class, InputStream.class, new ImageModelLoader.ImageModelLoaderFactory());
    }
}
