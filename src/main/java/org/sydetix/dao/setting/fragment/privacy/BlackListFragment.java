/*
 * Shows the user's blocked list. initView inflates the layout and wraps it in a ContactListHolder;
 * initData then builds the adapter and starts a blocked-user sync through DialogSync. The sync
 * result only drives the loading dialog, the empty view and an error toast, because the rows
 * always come from ContactManager.getBlockedUsers() when the adapter refreshes. onResume refreshes
 * again, so changes to the blocked set made on a screen opened from a row show when the user
 * returns. initView must run before initData, since setupList calls into listLayout.
 */
package org.sydetix.dao.setting.fragment.privacy;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.ContactListHolder;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.FriendApply;
import org.sydetix.dao.common.model.SortHeaderUtils;
import org.sydetix.dao.dialogs.actions.DialogSync;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.PinyinUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.GroupMemberCell;
import org.telegram.ui.adapter.LetterHeaderAdapter;

/**
 * Lists the users returned by ContactManager.getBlockedUsers(), sorted by pinyin with letter
 * headers. Tapping a row opens a profile for a friend, or the friend request screen for anyone
 * else.
 */
public class BlackListFragment extends BaseFragment {
    /**
     * Bound to tv_empty by ButterKnife.bind in initView, but attached as the list's empty view
     * only in onLoaded, so the empty text stays hidden while the first load runs.
     */
    @BindView(R.id.tv_empty)
    TextView emptyView;

    private BlackListFragment.BlackListAdapter adapter;
    /**
     * Holds the list view and letter side bar found in the inflated view; it is null until
     * initView runs, and both setupList and the adapter's refresh read it.
     */
    ContactListHolder listLayout;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_black_list, container, false);
        ButterKnife.bind(this, view);
        listLayout = ContactListHolder.create(view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("BlockedList", R.string.BlockedList));
        setupList();
        loadBlackList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that comes before setupList has created the adapter.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home case goes back but still falls through to the superclass, whose result is
        // returned for every item.
        return super.onOptionsItemSelected(item);
    }

    private void setupList() {
        adapter = new BlackListFragment.BlackListAdapter();
        listLayout.setUpList(getActivity(), adapter);
        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = adapter.getUser(position);
                Intent intent = new AppIntent();
                // Friends open their profile, anyone else opens the friend request screen
                if (ContactManager.getInstance().isFriend(user.uin)) {
                    // The profile screen is started by its action string, with the uin as the
                    // "userId" extra.
                    intent.putExtra("userId", user.uin);
                    intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                } else {
                    // The FriendApply travels in the "data" extra, so it must be a type an Intent
                    // can carry, Serializable or Parcelable.
                    FriendApply entity = new FriendApply();
                    entity.userId = user.uin;
                    entity.smallAvatarUrl = user.smallAvatarUrl;
                    entity.xianliaoId = user.xianliaoId;
                    entity.nickName = user.nickName;
                    entity.status = 0;
                    intent.setAction("org.sydetix.dao.contacts.view.FriendApplyActivity");
                    intent.putExtra("data", entity);
                }
                startActivity(intent);
            }
        });
    }

    private void loadBlackList() {
        // The dialog shown here is hidden only in onLoaded.
        showLoadingProgressDialog("");
        // bindUntilEvent(DESTROY) ends the stream when the fragment is destroyed, so a result that
        // arrives later is not delivered to onLoaded.
        DialogSync.loadBlockedUsers().compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Exception {
                onLoaded(isSuccess.booleanValue());
            }
        });
    }

    private void onLoaded(boolean isSuccess) {
        hideLoadingProgressDialog();
        // Checking getEmptyView first means the empty view is attached on the first result only,
        // and later loads don't attach it again.
        if (listLayout.listView != null && listLayout.listView.getEmptyView() == null) {
            listLayout.listView.setEmptyView(emptyView);
        }

        // On success the adapter rereads ContactManager. On failure the rows the adapter last read
        // stay on screen and only a toast appears.
        if (isSuccess) {
            if (adapter != null) {
                adapter.refresh();
            }
        } else {
            Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Keeps its own sorted copy of the blocked set. LetterHeaderAdapter asks getSortName for each
     * row's header letter.
     */
    private class BlackListAdapter extends LetterHeaderAdapter {
        private ArrayList<User> users = new ArrayList<>();

        @Override
        public Object getItem(int i) {
            return getUser(i);
        }

        public BlackListAdapter() {
        }

        /**
         * Clears and refills the same list instead of swapping in a new one, then sorts it,
         * notifies the list and updates the side bar, in that order.
         */
        public void refresh() {
            if (users != null) {
                users.clear();
            } else {
                users = new ArrayList<>();
            }
            Set<User> list = ContactManager.getInstance().getBlockedUsers();
            // The Set gives no order, so the row order comes only from the sort that follows.
            users.addAll(list);
            Collections.sort(users, userComparator);

            notifyDataSetChanged();

            // Hide the letter side bar when nothing is listed
            if (listLayout != null && listLayout.sideBar != null) {
                listLayout.sideBar.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public String getSortName(int position) {
            User user = getUser(position);
            // "#" is kept only when there is no user at this position.
            String header = "#";
            if (user != null) {
                // Makes the same alias-or-nickname choice as userComparator, so a row's header
                // letter follows the name it was sorted by.
                String name = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
                header = SortHeaderUtils.headerLetter(name);
            }

            return header;
        }

        @Override
        public int getCount() {
            // Returns the size either way; an empty list gives 0.
            return users.isEmpty() ? 0 : users.size();
        }

        public User getUser(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The user's uin doubles as the row id.
            return users.get(i).uin;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupMemberCell cell;
            // A recycled view can be cast straight to GroupMemberCell because getView never
            // returns any other kind of view.
            if (view == null) {
                cell = new GroupMemberCell(viewGroup.getContext(), false);
            } else {
                cell = (GroupMemberCell) view;
            }
            cell.setData(getUser(i));
            return cell;
        }

        // Orders users by the pinyin of their alias, or of their nickname when no alias is set
        private Comparator<User> userComparator = new Comparator<User>() {
            @Override
            public int compare(User l, User r) {
                String lName = TextUtils.isEmpty(l.alias) ? l.nickName : l.alias;
                String rName = TextUtils.isEmpty(r.alias) ? r.nickName : r.alias;

                String lUserName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(lName));
                String rUserName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(rName));

                // String.compareTo compares char codes and is case-sensitive, so an uppercase
                // converted name sorts ahead of a lowercase one.
                return lUserName.compareTo(rUserName);
            }
        };
    }
}
