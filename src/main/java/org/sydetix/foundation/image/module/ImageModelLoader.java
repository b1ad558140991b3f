/*
 * Connects Glide's model lookup to EncryptedImageFetcher. The registered factory builds a loader,
 * and the loader makes a new fetcher for every ImageRequest.
 */
package org.sydetix.foundation.image.module;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * 加载图片
 */
public class ImageModelLoader implements ModelLoader<ImageRequest, InputStream> {

    /**
     * Width and height are ignored: the fetcher always reads the whole file, and Glide handles
     * sizing afterwards.
     */
    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(ImageRequest model, int width, int height) {
        return new EncryptedImageFetcher(model);
    }

    public static class ImageModelLoaderFactory implements ModelLoaderFactory<ImageRequest, InputStream> {
        public ImageModelLoaderFactory() {
        }

        @Override
        public ModelLoader<ImageRequest, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory factories) {
            return new ImageModelLoader();
        }

        /**
         * The factory holds no resources, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }
}
