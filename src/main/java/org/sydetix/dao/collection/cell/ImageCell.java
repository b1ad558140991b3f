/*
 * Shows a saved picture in its cell. It builds an image request from the parsed media and the
 * encryption key. GIFs are loaded from the original file, other images from the thumbnail; both
 * also get remote paths.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ImageCell extends CollectionBaseCell {
    private ImageView imageView;
    /**
     * Holds the last parsed image, including null.
     */
    private SGMediaObject.Image image;

    public ImageCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_img_cell, parent, false);
        imageView = (ImageView) view.findViewById(R.id.img);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        image = (SGMediaObject.Image) SGMediaRegistry.getInstance()
                .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
        // When parsing fails, imageView keeps whatever an earlier bind drew.
        if (image != null) {
            // The request starts empty and is filled by hand. The CDN and OSS paths both get the
            // same URL, built from originalObjectKey.
            ImageRequest model = ImageRequestFactory.createEmpty();
            model.cryptoKey = image.encryptKey;
            model.setCdnPath(AvatarHelper.getInstance().getAvatarUrl(false, image.originalObjectKey));
            model.setOssPath(AvatarHelper.getInstance().getAvatarUrl(false, image.originalObjectKey));

            // GIFs load the original file, other images only the thumbnail
            if (image instanceof SGMediaObject.GifImage) {
                // GIFs use the original object key with getFilePath(0, …) and load without
                // rounding, behind the GIF placeholder.
                String localPath = FilePathManager.getInstance().getFilePath(0, image.originalObjectKey);
                model.localPath = localPath;
                ImageLoader.getInstance().displayModelWithListener(imageView.getContext(), model, imageView, R.drawable.icon_default_gif, null);
            } else {
                // Still images use the thumbnail key with getFilePath(1, …) and load rounded,
                // behind the image placeholder.
                String localPath = FilePathManager.getInstance().getFilePath(1, image.thumbnailObjectKey);
                model.localPath = localPath;
                ImageLoader.getInstance().displayModelRoundedWithListener(imageView.getContext(), model, imageView, R.drawable.icon_default_image_out, 0, null);
            }
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        super.openDetail(context, position, collection);
    }
}
