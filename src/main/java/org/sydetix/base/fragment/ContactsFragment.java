/*
 * Contacts tab built on ContactsMatchFragment that lists friends from ContactManager instead of
 * matched contacts. Its header holds new-friend, add-friend, group and contact-match rows. It
 * cancels the base class's automatic READ_CONTACTS request, so permission is asked for only when
 * the match row is tapped. Tapping a friend opens a chat or a request screen depending on
 * contactStatus. A long press offers deletion, which runs through a confirm dialog, an
 * asynchronous delete and a ContactsLoaded event that reloads the list. The new-friend badge is
 * driven by ActionPayloadEvent type 6, which this fragment both receives and posts to reset.
 */
package org.sydetix.base.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;

public class ContactsFragment extends ContactsMatchFragment {

    /**
     * Badge showing the pending new-friend count. The base class binds these fields from the view
     * that initHeaderView returns.
     */
    @BindView(R.id.tv_new_friend_dot)
    TextView newFriendDot;

    @BindView(R.id.layout_add_friend)
    RelativeLayout mLayoutAdd;
    @BindView(R.id.layout_group_chat)
    RelativeLayout mLayoutGroup;
    @BindView(R.id.layout_invite_match)
    RelativeLayout mLayoutMatch;

    /**
     * Time in milliseconds of the last accepted grant callback. It starts at 0, so the first grant
     * always passes the 500 ms check.
     */
    private long lastPermissionGrantTime;

    @Override
    protected View initHeaderView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_contacts_header, null);
    }

    @Override
    protected boolean setDisplaySubTxt() {
        return false;
    }

    @Override
    protected boolean setHideAdded() {
        return true;
    }

    /**
     * Replaces the request that the base initData makes, so opening this tab never prompts; the
     * prompt comes from layoutMatchClick instead.
     */
    @Override
    protected void checkContactPermission() {
        //do nothing
    }

    /**
     * A NoMatchedUser event therefore leaves the friend list and header in place instead of
     * inflating the no-contacts stub.
     */
    @Override
    protected void showNoContactsView() {
        //do nothing
    }

    @Override
    protected void onItemClick(User user, int position) {
        if (user != null) {
            Intent intent;
            // Status 5 opens the chat screen keyed by uin, and status 1 opens the request screen
            // with name and avatar. Any other status, or a null user, does nothing.
            if (user.contactStatus == 5) {
                intent = new AppIntent(".dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", user.uin);
                startActivity(intent);
            } else if (user.contactStatus == 1) {
                intent = new AppIntent(".dao.user.UserRequestActivity");
                intent.putExtra("userId", user.uin);
                intent.putExtra("USER.KEY_NAME", user.nickName);
                intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                intent.putExtra("from_where", (byte) 7);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onItemLongClick(final User user, int position) {
        // Only status-5 users other than uin 10000 get the menu. The menu has a single entry, so
        // position 0 is the delete choice.
        if (user != null && user.uin != 10000 && user.contactStatus == 5) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(LocaleController.getString("Delete", R.string.Delete));
            ListDialog sgAlertDialog = new ListDialog(getActivity(), strings);
            sgAlertDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    if (position == 0) {
                        deleteFriend(user);
                    }
                }
            });
            sgAlertDialog.show();
        }
    }

    private void deleteFriend(final User user) {
        showDialog(null,
                LocaleController.getString("deleteFriendHint", R.string.deleteFriendHint),
                LocaleController.getString("Confirm", R.string.Confirm),
                LocaleController.getString("Cancel", R.string.Cancel),
                null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        showLoadingProgressDialog("");
                        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is
                        // destroyed, so the result never reaches a dead fragment. observeOn moves
                        // the callback to the main thread because it hides a dialog and shows a
                        // Toast.
                        ContactManager.getInstance().deleteFriend(user)
                                .compose(bindUntilEvent((FragmentEvent.DESTROY)))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        onDeleteResult(aLong);
                                    }

                                    public void onDeleteResult(Long aLong) throws Exception {
                                        onDeleteFriendResult(aLong, user);
                                    }
                                });
                    }
                });


    }

    /**
     * The delete reports an id, and it counts as success only when that id equals user.uin; for
     * example, deleting uin 42 and receiving 42 succeeds. On success,
     * DialogManager.handleDialogOption is called with 3 and ContactsLoaded is posted, which makes
     * the base onEventNotification reload getAdapterData. Any other value shows a network error.
     */
    private void onDeleteFriendResult(Long aLong, User user) {
        hideLoadingProgressDialog();
        if (user.uin == aLong) {

            DialogManager.getInstance().handleDialogOption(user.uin, 3);
            ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
            Toast.makeText(getActivity(), LocaleController.getString("select_msg_delete_success_tips", R.string.select_msg_delete_success_tips), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initMenu() {
        TextView mTitle = mHeaderView.findViewById(R.id.tv_header_title);
        mTitle.setText(LocaleController.getString("Contacts", R.string.Contacts));
        // Adds the search item to the base toolbar. Its handler starts search with mode 1 and
        // always returns false.
        mHeaderView.inflateMenu(R.menu.header_contacts_menu);
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            AppIntent intent;

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.contacts_search:
                        intent = new AppIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
                        intent.putExtra("search_mode", 1);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected Set<User> getAdapterData() {
        // Friends replace the base class's matched-contacts set, and both the adapter rows and the
        // footer count come from this set.
        return ContactManager.getInstance().getFriends();
    }

    @OnClick
    public void layoutNewClick() {
        Intent intent = new AppIntent("org.sydetix.dao.contacts.view.NewFriendActivity");
        startActivity(intent);

        //reset the new friend hint when clicked
        newFriendDot.setVisibility(View.GONE);

        //reset count
        EventBus.getDefault().post(new ActionPayloadEvent(6, 0));
    }

    @OnClick
    public void layoutAddClick() {
        Intent intent = new AppIntent("org.sydetix.dao.contacts.view.AddFriendActivity");
        startActivity(intent);
    }

    @OnClick
    public void layoutGroupClick() {
        Intent intent = new AppIntent("org.sydetix.dao.contacts.view.GroupListActivity");
        startActivity(intent);
    }

    @OnClick
    public void layoutMatchClick() {
        // Request code 101 must match the case the PermissionsProxy handles, so that a grant
        // reaches permissionGranted and a settings intent reaches nonRationale.
        Permissions4M.get(this)
                .requestUnderM(true)
                .requestPermissions(Manifest.permission.READ_CONTACTS)
                .requestCodes(101)
                .requestPageType(0)
                .request();
    }

    /**
     * Contacts are loaded the first time the tab is shown, and isContactsLoaded stops later visits
     * from loading them again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!ContactManager.getInstance().isContactsLoaded()) {
                ContactManager.getInstance().loadContacts();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNewFriendNotify(ActionPayloadEvent event) {
        // Type 6 carries the new-friend count as an Integer, and payloads of any other type are
        // ignored. A count of 3 shows the badge with "3", while 0 or less hides it; this is how
        // the reset that layoutNewClick posts clears the badge.
        if (6 == event.getActionType()) {
            Object obj = event.getPayload();
            if (obj instanceof Integer) {
                int count = (int) obj;
                if (count > 0) {
                    newFriendDot.setVisibility(View.VISIBLE);
                    newFriendDot.setText(String.valueOf(count));
                } else {
                    newFriendDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void permissionGranted() {
        // Ignores repeated grant callbacks. For example, grants at 10000 and 10300 ms are only 300
        // ms apart, not more than 500, so only the first one opens the match screen.
        long now = System.currentTimeMillis();
        if (now - lastPermissionGrantTime > 500) {
            lastPermissionGrantTime = now;
            Intent intent = new AppIntent(".dao.common.ContactMatchActivity");
            startActivity(intent);
        }
    }

    @Override
    public void nonRationale(final Intent intent) {
        // The dialog has only a confirm button, and confirming starts the intent that the proxy
        // passed in.
        showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionContacts), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions4M must receive the result so that it can dispatch code 101 through the
        // proxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
