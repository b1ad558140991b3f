/*
 * Shows a paged list of friend applications fetched from the server under a search header row, and
 * lets the user accept, open or delete each one. Pages come from ContactsLoader starting at page
 * 1. Each non-empty reply is mapped into FriendApply objects appended to friendApplies, which
 * FriendApplyAdapter draws at adapter position p as element p - 1. LoadMoreListener asks for the
 * next page after a downward scroll stops near the end, until an empty page clears hasMore. Any
 * RESULT_OK returned to this activity resets to page 1 and reloads.
 */
package org.sydetix.dao.contacts.view;

import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactsLoader;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.ContactException;
import org.sydetix.dao.contacts.model.FriendApply;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLContactRpc;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class NewFriendActivity extends BaseActivity {

    /**
     * Kept as a field because LoadMoreListener reads the last visible position from it.
     */
    private LinearLayoutManager layoutManager;
    @BindView(R.id.list)
    RecyclerView listView;
    @BindView(R.id.lv_empty)
    LinearLayout lvEmpty;
    /**
     * Backing data for the adapter. It is filled by onFriendApplyListResult, emptied when page 1
     * arrives, and shrunk by the delete action.
     */
    List<FriendApply> friendApplies = new ArrayList<>();
    private FriendApplyAdapter adapter;

    /**
     * Next page to request. It advances only after a non-empty page arrives, and onActivityResult
     * puts it back to 1.
     */
    private int currentPage = 1;
    /**
     * Cleared when a page comes back empty; after that LoadMoreListener stops requesting pages.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("new_friends", R.string.new_friends), true);
        // The adapter must exist before the first load, because the result handler calls
        // updateEmptyState, which notifies the adapter.
        setupRecyclerView();
        loadFriendApplies();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        // The toolbar's home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    private void setupRecyclerView() {
        adapter = new FriendApplyAdapter();
        listView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new LoadMoreListener());
    }

    /**
     * Requests currentPage with the loading indicator shown. The reply is delivered on the main
     * thread and dropped once the activity is destroyed, so the handler can touch views directly.
     */
    private void loadFriendApplies() {
        showLoading();
        ContactsLoader.fetchFriendApplyList(currentPage)
                .compose(NewFriendActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLContactRpc.GetFriendApplyListResp>>() {
                    @Override
                    public void accept(RpcResponse<XLContactRpc.GetFriendApplyListResp> result) throws Exception {
                        hideLoading();
                        onFriendApplyListResult(result);
                    }
                });
    }


    /**
     * A null response or a non-success code leaves the list and currentPage unchanged and only
     * shows a message, the server's own text when it has one.
     */
    private void onFriendApplyListResult(RpcResponse<XLContactRpc.GetFriendApplyListResp> result) {
        if (result == null) {
            showMessage(getString(R.string.NetworkError));
            return;
        }

        XLContactRpc.GetFriendApplyListResp resp = result.response;
        if (result.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            if (resp.getFriendApplyListList() != null && resp.getFriendApplyListList().size() > 0) {
                // Page 1 replaces the list, so a reload after onActivityResult does not duplicate
                // entries; later pages append.
                if (currentPage == 1) {
                    friendApplies.clear();
                }
                // Example: page 1 with 20 entries moves currentPage to 2, so the next load asks
                // for page 2.
                currentPage++;
                for (XLContactRpc.GetFriendApplyListResp.FriendApply item : resp.getFriendApplyListList()) {
                    FriendApply friendApply = new FriendApply();
                    friendApply.setRowId(item.getRowId());
                    friendApply.userId = item.getUserId();
                    friendApply.nickName = item.getNickName();
                    friendApply.smallAvatarUrl = item.getSmallAvatarUrl();
                    friendApply.agreed = item.getAgreeFlag();
                    friendApply.status = item.getAddMeType();
                    friendApply.xianliaoId = item.getXianliaoId();
                    // The server's new flag is kept through setNewFlag. Tapping, long-pressing or
                    // adding the row clears it.
                    friendApply.setNewFlag(item.getNewFlag());

                    friendApplies.add(friendApply);
                }
                updateEmptyState();
            } else {
                // A null or empty page ends pagination; the entries already loaded stay as they
                // are.
                hasMore = false;
                updateEmptyState();
            }
        } else {
            if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                showMessage(resp.getErrorMessage());
            } else {
                showMessage(getString(R.string.NetworkError));
            }
        }
    }

    /**
     * Accepts the application through ContactManager. On success the new friend's profile opens
     * and the entry is marked agreed, so its add button becomes the added label on rebind.
     * Failures go to showAddFriendError.
     */
    private void addFriend(final FriendApply friendApply) {
        showLoading();
        ContactManager.getInstance().addFriend(friendApply.userId)
                .compose(NewFriendActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        onFriendAdded(user);
                        friendApply.setAgreed(true);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure is cast to ContactException to read its error code.
                        showAddFriendError((ContactException) throwable);
                    }
                });
    }

    /**
     * Posts ContactsLoaded so listeners of ContactEvent can refresh, then opens the new friend's
     * profile by uin.
     */
    private void onFriendAdded(User user) {
        hideLoading();
        ContactEvent.post(ContactEvent.EventType.ContactsLoaded);

        Intent intent = new AppIntent("org.sydetix.dao.user.UserInfoActivity");
        intent.putExtra("userId", user.uin);
        startActivity(intent);
    }

    /**
     * Maps known error codes to localized messages and falls back to the exception's own message.
     * A SUCCESS code arriving on this path shows the wait_agree text.
     */
    private void showAddFriendError(ContactException throwable) {
        hideLoading();
        int errCode = throwable.getErrCode();
        if (errCode == ErrorCode.ERR_ADD_FROZEN_USER.getErrorCode()) {
            showMessage(LocaleController.getString("user_been_locked", R.string.user_been_locked));
        } else if (errCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
            showMessage(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
        } else if (errCode == ErrorCode.SUCCESS.getErrorCode()) {
            showMessage(LocaleController.getString(R.string.wait_agree));
        } else {
            showMessage(throwable.getMessage());
        }
    }

    /**
     * With entries present, the list is shown in place of lvEmpty and refreshed. With none,
     * lvEmpty is shown in place of the list.
     */
    private void updateEmptyState() {
        if (friendApplies != null && friendApplies.size() > 0) {
            lvEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            lvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Any RESULT_OK reloads from page 1, whatever the request code; screens started from
     * bindItemClick return here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            currentPage = 1;
            loadFriendApplies();
        }
    }

    /**
     * Renders one header row at position 0, followed by one row per entry. View type 1 is the
     * header and view type 2 is an entry.
     */
    private class FriendApplyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                View view = LayoutInflater.from(NewFriendActivity.this).inflate(R.layout.item_new_friend_head, parent, false);
                viewHolder = new HeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(NewFriendActivity.this).inflate(R.layout.item_new_friend, parent, false);
                viewHolder = new FriendViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click listener is set on each bind, so the header always opens the search screen
            // with search_mode 2.
            if (getItemViewType(position) == 1) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.layoutSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new AppIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
                        intent.putExtra("search_mode", 2);
                        startActivity(intent);
                    }
                });
                // getItemCount includes the header, so a count of 1 means there are no entries and
                // the header's label is hidden.
                headViewHolder.tvNewFriend.setVisibility(getItemCount() <= 1 ? View.GONE : View.VISIBLE);
            } else {
                FriendViewHolder normalViewHolder = (FriendViewHolder) holder;
                // The divider is hidden under the last entry. Example: 3 entries sit at positions
                // 1 to 3, and position 3 equals size.
                normalViewHolder.line.setVisibility(position == friendApplies.size() ? View.GONE : View.VISIBLE);
                // position 0 is the search header
                FriendApply friendApply = friendApplies.get(position - 1);
                normalViewHolder.tvNick.setText(friendApply.getNickName());
                AvatarLoader.loadAvatar(normalViewHolder.imgIcon, friendApply.getSmallAvatarUrl(), R.drawable.default_user_icon);
                // Both branches set both views, because a recycled holder may still show the state
                // of the entry it displayed before.
                if (friendApply.isAgreed()) {
                    normalViewHolder.btnAdd.setVisibility(View.GONE);
                    normalViewHolder.tvIsAdded.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.btnAdd.setVisibility(View.VISIBLE);
                    normalViewHolder.tvIsAdded.setVisibility(View.GONE);
                    bindAddButton(normalViewHolder.btnAdd, friendApply);
                }

                // Listeners are set on every bind so that a recycled row always acts on the entry
                // it currently shows.
                bindItemClick(normalViewHolder.itemView, friendApply);
                bindLongClick(normalViewHolder.itemView, friendApply);
            }
        }

        /**
         * Clears the new flag and rebinds before leaving. A non-friend opens the application
         * screen with the whole entry, and an existing friend opens the profile by userId. Either
         * screen's result comes back through onActivityResult.
         */
        private void bindItemClick(View item, final FriendApply friendApply) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friendApply.setNewFlag(false);
                    notifyDataSetChanged();

                    Intent intent = new AppIntent();
                    if (!ContactManager.getInstance().isFriend(friendApply.getUserId())) {
                        intent.setAction("org.sydetix.dao.contacts.view.FriendApplyActivity");
                        intent.putExtra("data", friendApply);
                    } else {
                        intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                        intent.putExtra("userId", friendApply.getUserId());
                    }

                    startActivityForResult(intent, 1);
                }
            });
        }

        /**
         * Shows a one-item menu whose Delete entry removes the application on the server by row
         * id. The entry is dropped locally only after a success code; otherwise the server's
         * message or a generic one is shown.
         */
        private void bindLongClick(View item, final FriendApply friendApply) {
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    friendApply.setNewFlag(false);
                    notifyDataSetChanged();
                    ArrayList<String> menus = new ArrayList<>();
                    menus.add(LocaleController.getString("Delete", R.string.Delete));
                    ListDialog sgAlertDialog = new ListDialog(NewFriendActivity.this, menus);
                    sgAlertDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemSelected(int position, String item) {
                            if (position == 0) {
                                showLoading();
                                ContactsLoader.deleteFriendApply(friendApply.getRowId())
                                        .compose(NewFriendActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<RpcResponse<XLContactRpc.DeleteFriendApplyResp>>() {
                                            @Override
                                            public void accept(RpcResponse<XLContactRpc.DeleteFriendApplyResp> result) throws Exception {
                                                hideLoading();
                                                if (result == null) {
                                                    showMessage(getString(R.string.NetworkError));
                                                    return;
                                                }

                                                XLContactRpc.DeleteFriendApplyResp resp = result.response;
                                                if (result.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                                    // Removes the captured entry, then updateEmptyState
                                                    // refreshes the rows, or shows the empty view if it
                                                    // was the last entry.
                                                    NewFriendActivity.this.friendApplies.remove(friendApply);
                                                    updateEmptyState();
                                                } else if (resp == null || TextUtils.isEmpty(resp.getErrorMessage())) {
                                                    showMessage(getString(R.string.NetworkError));
                                                } else {
                                                    showMessage(resp.getErrorMessage());
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    sgAlertDialog.show();
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }

        /**
         * Clears the new flag without rebinding; the success path of addFriend refreshes the list.
         */
        private void bindAddButton(View viewAdd, final FriendApply friendApply) {
            viewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friendApply.setNewFlag(false);
                    addFriend(friendApply);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 2;
        }

        @Override
        public int getItemCount() {
            // One more than the entry count, to make room for the header, so the header row always
            // exists.
            return friendApplies == null ? 1 : friendApplies.size() + 1;
        }

        /**
         * Holds one entry row's views, looked up once per inflated row.
         */
        private class FriendViewHolder extends RecyclerView.ViewHolder {

            ImageView imgIcon;
            TextView tvNick;
            Button btnAdd;
            TextView tvIsAdded;
            TextView tvDot;
            View line;

            public FriendViewHolder(View itemView) {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
                btnAdd = (Button) itemView.findViewById(R.id.btn_add);
                tvIsAdded = (TextView) itemView.findViewById(R.id.tv_is_added);
                line = itemView.findViewById(R.id.line);
                tvDot = (TextView) itemView.findViewById(R.id.tv_dot);
            }
        }

        private class HeadViewHolder extends RecyclerView.ViewHolder {

            TextView tvNewFriend;
            RelativeLayout layoutSearch;

            public HeadViewHolder(View itemView) {
                super(itemView);
                tvNewFriend = itemView.findViewById(R.id.tv_new_friend);
                layoutSearch = itemView.findViewById(R.id.layout_search);
            }
        }
    }

    /**
     * Requests the next page when a downward scroll comes to rest near the end of the list.
     */
    private class LoadMoreListener extends RecyclerView.OnScrollListener {
        private boolean scrollingDown;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the last dy is kept, so the idle check uses the direction of the final movement
            // before the scroll stopped.
            scrollingDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingDown) {
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Adapter positions include the header, so entries occupy positions 1 to size, and
                // the threshold size - 1 is reached once the second-to-last entry is visible.
                // Example: with 20 entries at positions 1 to 20, a last visible position of 19 or
                // 20 loads the next page.
                if (lastVisiblePosition >= friendApplies.size() - 1 && hasMore) {
                    loadFriendApplies();
                }
            }
        }
    }
}
