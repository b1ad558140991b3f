/*
 * Shows a saved video with its duration text and a rounded cover thumbnail. The thumbnail is
 * loaded from the local copy and decrypted with the video's key. Tapping falls through to the base
 * detail screen.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class VideoCell extends CollectionBaseCell {
    private ImageView coverView;
    private TextView durationView;
    /**
     * Holds the last parsed video, including null.
     */
    private SGMediaObject.Video video;

    public VideoCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_video_cell, parent, false);
        coverView = (ImageView) view.findViewById(R.id.iv_collection_video_view);
        durationView = (TextView) view.findViewById(R.id.tv_collection_video_duing);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        video = (SGMediaObject.Video) SGMediaRegistry.getInstance()
                .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
        // When parsing fails, the duration and cover keep what an earlier bind set.
        if (video != null) {
            // during is a preformatted string and is shown as it is.
            durationView.setText(video.during);

            // The cover comes from the thumbnail key via getFilePath(1, …) and is decrypted with
            // encryptKey; the placeholder shows until it loads.
            String localPath = FilePathManager.getInstance().getFilePath(1, video.thumbnailObjectKey);
            ImageRequest model = ImageRequestFactory.createLocal(localPath, video.encryptKey);
            ImageLoader.getInstance().displayModelRoundedWithListener(coverView.getContext(), model, coverView, R.drawable.nophotos, 0, null);
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        super.openDetail(context, position, collection);
    }
}
