package org.sydetix.foundation.image.module;

import android.content.Context;

import com.a.a.d.c.l;
import com.a.a.d.c.m;

import java.io.InputStream;

/**
 * 加载图片
 */
public class ImageModelLoader implements l<ImageRequest, InputStream> {

    /**
     * Width and height are not used; each call makes a new fetcher for the model.
     */
    @Override
    public com.a.a.d.a.c<InputStream> a(ImageRequest model, int width, int height) {
        return new EncryptedImageFetcher(model);
    }

    public static class ImageModelLoaderFactory implements m<ImageRequest, InputStream> {
        public ImageModelLoaderFactory() {
        }

        @Override
        public l<ImageRequest, InputStream> a(Context context, com.a.a.d.c.c factories) {
            return new ImageModelLoader();
        }

        /**
         * Nothing to release.
         */
        @Override
        public void a() {
        }
    }
}
