/*
 * Shows images in a paging browser where each page is a SingleImageFragment built from the
 * ImageInfo at that position in imageInfos; both fetch hooks here return null.
 */
package org.sydetix.dao.common.browsepic.game;

import android.support.v4.app.Fragment;

import java.util.List;

import org.sydetix.dao.common.browsepic.BrowseImageActivity;
import org.sydetix.dao.common.browsepic.ImageInfo;

public class GameImageActivity extends BrowseImageActivity {

    @Override
    protected List<ImageInfo> fetchPrevious(List<ImageInfo> curImages) {
        return null;
    }

    @Override
    protected List<ImageInfo> fetchNext(List<ImageInfo> curImages) {
        return null;
    }

    @Override
    protected Fragment createFragment(int position) {
        return SingleImageFragment.newInstance(imageInfos.get(position));
    }
}
