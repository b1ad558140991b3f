/*
 * initView and initData are final and run in that order. initView builds the list, header, adapter
 * and footer; initData wires the menu, EventBus and click listeners, fills the adapter and
 * requests READ_CONTACTS. Data flows from ContactManager through getAdapterData into the adapter
 * in updateAdapterData, which also rewrites the footer count. The loading bar is shown on a grant
 * and hidden when ContactsLoaded or NoMatchedUser arrives.
 */
package org.sydetix.base.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.joker.api.Permissions4M;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.ContactListHolder;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.adapter.ContactListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Base contact list: a sticky-header list fed from getAdapterData and refreshed by ContactEvent on
 * the main thread. Used directly, it shows matched contacts and imports phone contacts once
 * READ_CONTACTS is granted. Subclasses change header, data and clicks through the protected hooks.
 */
public class ContactsMatchFragment extends BaseFragment {

    /**
     * Stub for either the no-contacts layout or the permission layout. A ViewStub can inflate only
     * once, so at most one of the two can appear per view.
     */
    ViewStub mViewStubLayout;

    StickyListHeadersListView mListView;

    protected ProgressBar mLoadingBar;

    /**
     * Count label inside the default footer. Only initFooterView sets it, and handleFooterView
     * reads it.
     */
    private TextView mFooterCountsTV;

    protected View mRootLayout;
    /**
     * Owns the list view and the headerAdded flag, which the click listeners use to offset
     * positions.
     */
    protected ContactListHolder sidebarListViewModel;
    protected ContactListAdapter mAdapter;
    protected View mFooterView;

    /**
     * Returning null keeps the list without a header. A non-null view is ButterKnife-bound to this
     * fragment and added as the list header.
     */
    protected View initHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected View initFooterView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_contacts_footer, null);
        mFooterCountsTV = view.findViewById(R.id.counts_tv);
        return view;
    }

    @Override
    public final View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        mRootLayout = inflater.inflate(R.layout.fragment_contacts, container, false);
        View headerView = initHeaderView(inflater, container);

        sidebarListViewModel = ContactListHolder.create(mRootLayout);
        mListView = sidebarListViewModel.listView;
        mViewStubLayout = mRootLayout.findViewById(R.id.view_stub);
        mLoadingBar = mRootLayout.findViewById(R.id.loading);

        // Binding on the header rather than the root is what lets subclasses put @BindView fields
        // and @OnClick methods on header views.
        if (headerView != null) {
            ButterKnife.bind(this, headerView);
            sidebarListViewModel.addHeaderView(headerView);
        }

        mAdapter = new ContactListAdapter((BaseActivity) getActivity());

        // The display options are read from the hooks before setUpList attaches the adapter.
        mAdapter.setDisplaySubText(setDisplaySubTxt());
        mAdapter.setHideAdded(setHideAdded());

        sidebarListViewModel.setUpList(getActivity(), mAdapter);

        mFooterView = initFooterView(inflater, container);
        if (mFooterView != null) {
            mListView.addFooterView(mFooterView);
        }
        return mRootLayout;
    }

    @Override
    public final void initData() {
        initMenu();
        // The check is needed because EventBus throws if the same subscriber registers twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        sidebarListViewModel.setOnItemClickListener(new ItemClickListener());
        sidebarListViewModel.setOnItemLongClickListener(new ItemLongClickListener());

        // Fills the list from whatever ContactManager already holds before the permission request,
        // so cached data appears at once.
        updateAdapterData();
        checkContactPermission();
    }

    protected void checkContactPermission() {
        Permissions4M.get(this)
                .requestUnderM(true)
                .requestPermissions(Manifest.permission.READ_CONTACTS)
                .requestCodes(101)
                .requestPageType(0)
                .request();
    }

    protected boolean setDisplaySubTxt() {
        return true;
    }

    protected boolean setHideAdded() {
        return false;
    }


    protected void onItemClick(User user, int position) {
        AppIntent intent;
        // Status 5 opens the profile screen, and every other status opens the request screen.
        if (user.contactStatus == 5) {
            intent = new AppIntent("org.sydetix.dao.user.UserInfoActivity");
            intent.putExtra("userId", user.uin);
            startActivity(intent);
        } else {
            intent = new AppIntent(".dao.user.UserRequestActivity");
            intent.putExtra("userId", user.uin);
            intent.putExtra("USER.KEY_NAME", user.nickName);
            intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
            intent.putExtra("from_where", (byte) 7);
            startActivity(intent);
        }
    }

    protected void onItemLongClick(User user, int position) {
    }

    /**
     * mHeaderView is BaseFragment's toolbar. Its back arrow finishes the hosting activity, and the
     * right icon opens search with mode 7.
     */
    protected void initMenu() {
        TextView mTitle = mHeaderView.findViewById(R.id.tv_header_title);
        mTitle.setText(LocaleController.getString("PhoneBookFit", R.string.PhoneBookFit));
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem item = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        item.setIcon(R.drawable.icon_find_white);
        item.setTitle(R.string.Search);
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            AppIntent intent;

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_right_icon:
                        intent = new AppIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
                        intent.putExtra("search_mode", 7);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Runs after setUsers, so the count shown matches the list that was just set.
     */
    protected void handleFooterView(View footer) {
        mFooterCountsTV.setText(getString(R.string.ContactsCounts, mAdapter.getCount()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected Set<User> getAdapterData() {
        return ContactManager.getInstance().getMatchedContacts();
    }

    /**
     * The single refresh path for all events that change data: it pulls a fresh set from
     * getAdapterData, hands it to the adapter and updates the footer count.
     */
    private void updateAdapterData() {
        if (mAdapter != null) {
            Set<User> data = getAdapterData();
            mAdapter.setUsers(data);
        }

        handleFooterView(mFooterView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotification(ContactEvent event) {
        // ContactsLoaded also ends the loading state that permissionGranted started. AvatarUpdate
        // only redraws rows without re-reading the data, while ContactChanged and ContactAddNew
        // re-read it.
        if (event.type == ContactEvent.EventType.ContactsLoaded) {
            hideLoadingBar();
            updateAdapterData();
        } else if (event.type == ContactEvent.EventType.AvatarUpdate) {
            mAdapter.notifyDataSetChanged();
        } else if (event.type == ContactEvent.EventType.ContactChanged) {
            updateAdapterData();
        } else if (event.type == ContactEvent.EventType.ContactAddNew) {
            updateAdapterData();
        } else if (event.type == ContactEvent.EventType.NoMatchedUser) {
            showNoContactsView();
        }
    }

    protected void showNoContactsView() {
        // The loading bar is hidden before the no-contacts layout is swapped in, so the two never
        // show together.
        hideLoadingBar();
        mViewStubLayout.setLayoutResource(R.layout.layout_set_no_contacts);
        mViewStubLayout.inflate();
        mViewStubLayout.setVisibility(View.VISIBLE);
    }

    protected void showLoadingBar() {
        // The bar is shown only when there is nothing to display yet, so an existing list is not
        // covered during a re-import.
        if (getAdapterData() == null || getAdapterData().size() == 0) {
            mLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingBar() {
        mLoadingBar.setVisibility(View.GONE);
    }

    protected class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The header at position 0 is skipped, and positions shift down by one when a header
            // exists. For example, with a header and 10 users, position 3 maps to index 2, and the
            // footer at position 11 maps to index 10, which fails index < getCount and is ignored.
            // The hook receives the raw position, not the index.
            if (position != 0 || !sidebarListViewModel.headerAdded) {
                int index = position;
                if (sidebarListViewModel.headerAdded) {
                    index = index - 1;
                }
                if (index < mAdapter.getCount()) {
                    User user = (User) mAdapter.getItem(index);
                    ContactsMatchFragment.this.onItemClick(user, position);
                }

            }
        }
    }

    protected class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the same position mapping as ItemClickListener. It returns true only when a
            // user row was handled, so the long press is consumed only in that case.
            if (position != 0 || !sidebarListViewModel.headerAdded) {
                int index = position;

                if (sidebarListViewModel.headerAdded) {
                    index = index - 1;
                }
                if (index < mAdapter.getCount()) {
                    User user = (User) mAdapter.getItem(index);
                    ContactsMatchFragment.this.onItemLongClick(user, position);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The proxy calls this when code 101 is granted. The bar stays visible until a ContactsLoaded
     * or NoMatchedUser event hides it.
     */
    public void permissionGranted() {
        showLoadingBar();
        ContactManager.getInstance().importContacts();
    }

    public void permissionDenied() {
        // The go_setting button belongs to the inflated layout, so it can be found only after
        // inflate. Tapping it opens the permission settings and closes the activity.
        mViewStubLayout.setLayoutResource(R.layout.layout_set_contacts_permission);
        mViewStubLayout.inflate();
        mRootLayout.findViewById(R.id.go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2PermissionSettings();
                getActivity().finish();
            }
        });
        mViewStubLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The proxy calls this with an intent for code 101, and the intent is started only after the
     * user confirms the dialog.
     */
    public void nonRationale(final Intent intent) {
        showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionContacts), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                startActivity(intent);
            }
        });
    }
}
