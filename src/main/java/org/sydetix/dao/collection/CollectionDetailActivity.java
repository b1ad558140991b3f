/*
 * Opens the detail view for one collection item. The int "type" extra chooses which fragment fills
 * the container, and the whole extras bundle becomes that fragment's arguments so it can read the
 * item itself. 100, 200, 300 and 400 map to the text, image, audio and video fragments. Any other
 * value, including the default 0 when the extra is missing, adds no fragment and leaves the
 * container empty.
 */
package org.sydetix.dao.collection;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.fragment.CollectionAudioFragment;
import org.sydetix.dao.collection.fragment.CollectionImageFragment;
import org.sydetix.dao.collection.fragment.CollectionTextFragment;
import org.sydetix.dao.collection.fragment.CollectionVideoFragment;

public class CollectionDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        int type = getIntent().getIntExtra("type", 0);
        showFragment(type);
    }

    /**
     * The single int parameter keeps this overload apart from the inherited three-argument
     * showFragment, which each branch calls to add the chosen fragment under its class's simple
     * name as tag.
     */
    private void showFragment(int type) {
        if (type == 300) {
            CollectionAudioFragment fragment = new CollectionAudioFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(R.id.layout_fragment_container, fragment,CollectionAudioFragment.class.getSimpleName());
        } else if (type == 200) {
            CollectionImageFragment fragment = new CollectionImageFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(R.id.layout_fragment_container, fragment,CollectionImageFragment.class.getSimpleName());
        } else if (type == 100) {
            CollectionTextFragment fragment = new CollectionTextFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(R.id.layout_fragment_container, fragment,CollectionTextFragment.class.getSimpleName());
        } else if (type == 400) {
            CollectionVideoFragment fragment = new CollectionVideoFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(R.id.layout_fragment_container, fragment,CollectionVideoFragment.class.getSimpleName());
        }

    }
}
