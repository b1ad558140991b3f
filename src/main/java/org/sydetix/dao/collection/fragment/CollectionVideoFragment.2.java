package org.sydetix.dao.collection.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.sydetix.R;
import org.sydetix.dao.collection.CollectionVideoPlayActivity;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Shows a video collection's thumbnail. Tapping anywhere on the root view opens the player.
 */
public class CollectionVideoFragment extends CollectionBaseFragment {

    private View rootView;
    private ImageView coverImage;

    private SGMediaObject.Video video;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_collection_video_play, container, false);
        coverImage = (ImageView) rootView.findViewById(R.id.img);
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();

        if (collection != null) {

            video = (SGMediaObject.Video) SGMediaRegistry.getInstance()
                    .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);

            if (video != null) {
                // The thumbnail is read from local path type 1 under thumbnailObjectKey and
                // decrypted with the video's own encryptKey.
                String filePath = FilePathManager.getInstance().getFilePath(1, video.thumbnailObjectKey);

                ImageRequest image = ImageRequestFactory.createLocal(filePath, video.encryptKey);

                ImageLoader.getInstance().displayModelRoundedWithListener(coverImage.getContext(),
                        image, coverImage, R.drawable.nophotos, 0, null);


                // Set only when the video parsed. The player receives the whole collection under
                // "data".
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CollectionVideoPlayActivity.class);
                        intent.putExtra("data", collection);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
