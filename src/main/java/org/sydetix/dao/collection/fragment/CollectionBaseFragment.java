/*
 * Builds the shared detail layout for one saved item: a header with the sender's avatar, name and
 * save time, and a container that subclasses fill through createContentView. initData reads the
 * item from the arguments under "data" and fills the header. Subclasses call super.initData()
 * first, so that collection is set before they parse its media.
 */
package org.sydetix.dao.collection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

public class CollectionBaseFragment extends BaseFragment {
    ImageView avatarView;
    TextView nameView;
    FrameLayout contentContainer;
    TextView timeView;

    protected Collection collection;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection_common, container, false);
        avatarView = root.findViewById(R.id.icon);
        nameView = root.findViewById(R.id.tv_nick);
        contentContainer = root.findViewById(R.id.f_layout);
        // These lookups run before the subclass content is added, so tv_time resolves to the
        // header view even when the content layout also has a tv_time.
        timeView = root.findViewById(R.id.tv_time);

        View view = createContentView(inflater, contentContainer);
        if (view != null) {
            contentContainer.addView(view);
        }
        return root;
    }

    /**
     * Returning null, as here, leaves the container empty.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("Detail", R.string.Detail));

        Bundle bundle = getArguments();
        if (bundle != null) {
            collection = bundle.getParcelable("data");
        }
        if (collection != null) {
            bindCollection(collection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Back is handled here, and the item is still passed on to the superclass.
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void bindCollection(Collection collection) {
        // The label is the collection_by prefix followed by the formatted createTime. If no sender
        // is found for srcId, the avatar and name keep their layout defaults.
        timeView.setText(getString(R.string.collection_by) + LocaleController.formatDateTime(collection.createTime));
        SGLocalModels.MediaInfo sender = DialogManager.getInstance().getUser(collection.srcId);
        if (sender != null) {
            String imageKey = sender.smallAvatarUrl;
            AvatarLoader.loadAvatar(avatarView, imageKey, R.drawable.default_user_icon);
            nameView.setText(sender.nickName);
        }
    }
}
