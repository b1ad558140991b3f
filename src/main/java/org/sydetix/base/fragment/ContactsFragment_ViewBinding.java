/*
 * Connects ContactsFragment's header views to its fields and click methods, using the header view
 * as source, and undoes this in unbind. Each of the three RelativeLayouts is looked up once, cast
 * and stored in its field, and is also kept here so its listener can be removed later.
 * layout_new_friends has no field and is kept only for its listener. Clicks go through
 * DebouncingOnClickListener, which drops repeat taps that arrive before the first one is handled.
 */
package org.sydetix.base.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ContactsFragment_ViewBinding implements Unbinder {
    private ContactsFragment target;

    private View addFriendView;
    private View groupChatView;
    private View inviteMatchView;
    private View newFriendsView;

    public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source lacks the id, so the header layout must contain every
        // id bound here. The message names both the field and the method, for use in that error.
        view = Utils.findRequiredView(source, R.id.layout_add_friend, "field 'mLayoutAdd' and method 'layoutAddClick'");
        target.mLayoutAdd = Utils.castView(view, R.id.layout_add_friend, "field 'mLayoutAdd'", RelativeLayout.class);
        addFriendView = view;
        addFriendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layoutAddClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_chat, "field 'mLayoutGroup' and method 'layoutGroupClick'");
        target.mLayoutGroup = Utils.castView(view, R.id.layout_group_chat, "field 'mLayoutGroup'", RelativeLayout.class);
        groupChatView = view;
        groupChatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layoutGroupClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_invite_match, "field 'mLayoutMatch' and method 'layoutMatchClick'");
        target.mLayoutMatch = Utils.castView(view, R.id.layout_invite_match, "field 'mLayoutMatch'", RelativeLayout.class);
        inviteMatchView = view;
        inviteMatchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layoutMatchClick();
            }
        });

        target.newFriendDot = Utils.findRequiredViewAsType(source, R.id.tv_new_friend_dot, "field 'newFriendDot'", TextView.class);

        view = Utils.findRequiredView(source, R.id.layout_new_friends, "method 'layoutNewClick'");
        newFriendsView = view;
        newFriendsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layoutNewClick();
            }
        });
    }

    @Override
    public void unbind() {
        ContactsFragment target = this.target;
        // target is set to null right after the check, so a second unbind fails instead of
        // clearing everything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutAdd = null;
        target.mLayoutGroup = null;
        target.mLayoutMatch = null;
        target.newFriendDot = null;

        // Removing the listeners means these views no longer call back into the fragment after
        // unbinding.
        addFriendView.setOnClickListener(null);
        addFriendView = null;
        groupChatView.setOnClickListener(null);
        groupChatView = null;
        inviteMatchView.setOnClickListener(null);
        inviteMatchView = null;
        newFriendsView.setOnClickListener(null);
        newFriendsView = null;
    }
}
