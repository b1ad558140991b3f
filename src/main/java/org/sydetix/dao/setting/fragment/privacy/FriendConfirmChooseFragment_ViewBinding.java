package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendConfirmChooseFragment_ViewBinding implements Unbinder {
    private FriendConfirmChooseFragment target;

    public FriendConfirmChooseFragment_ViewBinding(FriendConfirmChooseFragment target, View source) {
        this.target = target;

        target.rvEmptyView = Utils.a(source, R.id.layout_choose_friendconfirm_empty, "field 'rvEmptyView'", RelativeLayout.class);
        target.lvFriendConfirm = Utils.a(source, R.id.layout_choose_friendconfirm_content, "field 'lvFriendConfirm'", LinearLayout.class);
        target.mList = Utils.a(source, R.id.lv_choose_friendconfirm_stickyList, "field 'mList'", StickyListHeadersListView.class);

    }
}
