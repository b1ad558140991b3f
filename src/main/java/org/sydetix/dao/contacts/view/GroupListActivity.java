/*
 * Shows a paged list of saved group chats, loading 15 at a time from the server and falling back
 * to the local database when the server has none and nothing is shown yet. loadPage picks the
 * remote or local source, and both hand their results on the main thread to appendContacts, which
 * advances pageNo, sets loadState, adds new items and toggles the empty text. The scroll listener
 * calls loadPage again when scrolling stops on the last row while loadState is 2. The adapter adds
 * one footer row after the groups, and its type follows loadState. Tapping a group opens its chat
 * and closes this screen.
 */
package org.sydetix.dao.contacts.view;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGRPC;
import org.telegram.xlnet.XLContactRpc;

public class GroupListActivity extends BaseActivity {

    @BindView(R.id.group_list_tips)
    TextView mEmptyText;

    @BindView(R.id.group_list)
    RecyclerView mGroupList;
    private GroupListAdapter adapter;

    /**
     * Every row shown, in arrival order; appendContacts skips items the list already contains.
     */
    private ArrayList<GroupContact> contacts = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    /**
     * Next page to request; it advances only after a full page of 15 arrives, so a short page is
     * not requested again.
     */
    private int pageNo = 0;
    // 3: loading, 2: more pages available, 1: everything loaded
    private int loadState = 3;
    /**
     * Set once the server gives an empty first page; from then on every load, including scroll
     * loads, reads the database.
     */
    private boolean localOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplist);
        initHeader(LocaleController.getString("SavedGroupChat", R.string.SavedGroupChat), true);
        ButterKnife.bind(this);
        initGroupList();
        // First load runs with pageNo 0, so the remote path clears the cached group contacts
        // before saving the new page.
        loadPage();
    }

    private void initGroupList() {
        mGroupList.setVerticalScrollBarEnabled(true);
        mGroupList.setItemAnimator(null);
        mGroupList.setLayoutAnimation(null);
        layoutManager = new LinearLayoutManager(GroupListActivity.this);
        mGroupList.setLayoutManager(layoutManager);
        adapter = new GroupListAdapter();
        mGroupList.setAdapter(adapter);
        mGroupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only state 2 may start a load: 3 means a request is already in flight, so this
                // blocks duplicate requests, and 1 means the last page was short.
                if (loadState != 3 && loadState != 1) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // The last item is the footer: with 15 groups there are 16 items, so a load
                    // starts when scrolling stops with position 15 visible.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= adapter.getItemCount() - 1) {
                        loadPage();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadPage() {
        // Marking the load in progress before the request makes the scroll listener ignore further
        // scrolls and keeps the footer on the load-more view.
        loadState = 3;
        if (localOnly) {
            loadLocalPage();
        } else {
            loadRemotePage();
        }
    }

    private void loadLocalPage() {
        Observable.create(new ObservableOnSubscribe<List<GroupContact>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupContact>> emitter) throws Exception {
                // Reads page pageNo with 15 rows per page on the io scheduler; only one value is
                // emitted and onComplete is never called.
                List<GroupContact> contacts = DbOperationCenter.getInstance().getGroupContacts(pageNo, 15);
                emitter.onNext(contacts);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleContacts((List<GroupContact>) o);
                    }

                    public void handleContacts(List<GroupContact> groupContacts) throws Exception {
                        appendContacts(groupContacts);
                    }
                });
    }

    private void loadRemotePage() {
        // Captures the page number at call time, so the request and the page-0 check agree even if
        // appendContacts changes pageNo meanwhile.
        final int currentPageNo = pageNo;
        Observable.create(new ObservableOnSubscribe<ArrayList<GroupContact>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<GroupContact>> emitter) throws Exception {
                XLContactRpc.GetGroupContactListReq.Builder req = XLContactRpc.GetGroupContactListReq.newBuilder();
                req.setPageSize(15);
                req.setPageNo(currentPageNo);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // A non-zero error code emits an empty list, which handleContacts treats
                        // like an empty server page: database fallback if nothing is shown,
                        // otherwise the list is marked fully loaded.
                        if (response.errorCode == 0) {
                            XLContactRpc.GetGroupContactListResp resp = (XLContactRpc.GetGroupContactListResp) response.response;
                            ArrayList<XLContactRpc.GroupContact> originalContacts = new ArrayList<>();
                            originalContacts.addAll(resp.getGroupContactList());
                            ArrayList<GroupContact> finalContacts = SGRPC.toGroupContactList(originalContacts);
                            // A first page replaces the cached copy; later pages are added to it.
                            if (currentPageNo == 0) {
                                DbOperationCenter.getInstance().clearGroupContacts();
                            }
                            DbOperationCenter.getInstance().saveGroupContacts(finalContacts);
                            emitter.onNext(finalContacts);
                        } else {
                            emitter.onNext(new ArrayList<GroupContact>());
                        }
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleContacts((ArrayList<GroupContact>) o);
                    }

                    public void handleContacts(ArrayList<GroupContact> contacts) throws Exception {
                        // nothing on the server and nothing shown yet: fall back to the local database
                        if (contacts.isEmpty() && GroupListActivity.this.contacts.isEmpty()) {
                            // pageNo is still 0 here because no page was appended, so the database
                            // read starts from its first page.
                            localOnly = true;
                            loadLocalPage();
                        } else {
                            appendContacts(contacts);
                        }
                    }
                });
    }

    /**
     * Example: 15 items at pageNo 0 give pageNo 1 and loadState 2; 7 items give loadState 1 and
     * leave pageNo unchanged; an empty list also ends loading.
     */
    private void appendContacts(List<GroupContact> groupContacts) {
        int newDataSize = groupContacts.size();
        if (newDataSize < 15) {
            loadState = 1;
        } else {
            pageNo += 1;
            loadState = 2;
        }
        int startIndex = contacts.size();
        if (!groupContacts.isEmpty()) {
            for (int i = 0 ; i < newDataSize ; i++) {
                GroupContact item = groupContacts.get(i);
                if (!contacts.contains(item)) {
                    contacts.add(item);
                }
            }
        }
        // Counts only items actually added; skipped duplicates make it smaller than newDataSize,
        // and 0 makes the insert notification a no-op.
        int insertedCount = contacts.size() - startIndex;
        adapter.notifyItemRangeInserted(startIndex, insertedCount);
        // Position contacts.size() is the footer; rebinding it lets its view type and visibility
        // follow the new loadState.
        adapter.notifyItemChanged(contacts.size());
        updateEmptyView();
        // With no groups at all, only the empty text stays visible.
        if (contacts.size() == 0) {
            mGroupList.setVisibility(View.GONE);
        }
    }

    private void updateEmptyView() {
        if (contacts != null && contacts.size() > 0) {
            mEmptyText.setVisibility(View.GONE);
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    // view types: 2 = group item, 1 = load-more footer, 3 = group count footer
    private class GroupListAdapter extends RecyclerView.Adapter {
        /**
         * Rows before contacts.size() are groups; the one row at contacts.size() is the footer,
         * e.g. 20 groups with loadState 1 make position 20 type 3.
         */
        @Override
        public int getItemViewType(int position) {
            return position >= contacts.size() ? ((loadState == 2 || loadState == 3) ? 1 : 3) : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == 2) {
                // Built in code rather than inflated, so it is given full-width layout params by
                // hand.
                view = new org.telegram.ui.Cells.GroupContactCell(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (viewType == 1) {
                view = getLayoutInflater().inflate(R.layout.item_load_more, parent, false);
            } else if (viewType == 3) {
                view = getLayoutInflater().inflate(R.layout.item_grouplist_countresult, parent, false);
            }
            return new GroupListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder.getItemViewType() == 2) {
                org.telegram.ui.Cells.GroupContactCell cell = (org.telegram.ui.Cells.GroupContactCell) holder.itemView;
                cell.setGroupContact(contacts.get(position), true);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupContact groupContact = contacts.get(position);
                        long dialogId = groupContact.groupId;
                        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // If the stored dialog has no title yet, it is filled from the group
                        // contact's title, member count and avatar and saved before the chat
                        // opens.
                        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                        if (TextUtils.isEmpty(dialog.dialogTitle)) {
                            dialog.dialogTitle = groupContact.groupTitle;
                            dialog.totalMemberNumber = groupContact.totalMemberNumber;
                            dialog.smallAvatarUrl = groupContact.smallAvatarUrl;
                            DialogManager.getInstance().updateDialog(dialog);
                        }
                        startActivity(intent);
                        // Closing the list means going back from the chat does not return here.
                        finish();
                    }
                });
            } else if (holder.getItemViewType() == 1) {
                if (loadState == 2 || loadState == 3) {
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else if (holder.getItemViewType() == 3) {
                TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_item_grouplist_countresult);
                // Fills the format string with the number of groups shown.
                textView.setText(String.format(LocaleController.getString("GroupListCountResult", R.string.GroupListCountResult), contacts == null ? 0 : contacts.size()));
            }
        }

        @Override
        public int getItemCount() {
            // Always one extra row for the footer, so an empty list still has one item.
            return contacts == null ? 0 : contacts.size() + 1;
        }

        private class GroupListViewHolder extends RecyclerView.ViewHolder {

            /**
             * Creates a new RecyclerView.ViewHolder with the given itemView.
             *
             * @param itemView The root View of this ViewHolder.
             */
            public GroupListViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
