/*
 * Keeps a local copy of the DialogManager's list that refreshDialogs rebuilds on init, on each
 * resume and on each DialogActionNotice or DialogActionSignal from EventBus, then recounts the
 * unread badge. The adapter binds SGDialogCell rows from that copy and wires their taps to
 * openChat and their long presses to showDialogMenu, whose choices go back to DialogManager.
 * EventBus registration starts with the view and ends in onDestroy.
 */
package org.sydetix.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.SGDialogCell;

/**
 * First tab of MainActivity: the cached dialog list, pinned first and then by last message. A tap
 * opens the chat; a long press offers pin/unpin, clear history and delete. Every dialog or message
 * event re-sorts the list and updates the tab's unread badge. The header's search opens the chats
 * and groups search.
 */
public class ChatListFragment extends BaseFragment {

    @BindView(R.id.dialogs_list_view)
    RecyclerView mLayoutDialogs;

    private final List<LDialog> dialogs = new ArrayList<>();
    private DialogAdapter adapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this, rootView);
        // Checked first because EventBus throws when the same subscriber registers twice, which a
        // second initView call would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void initData() {
        updateTitle(LocaleController.getString("Chats", R.string.Chats));
        mHeaderView.inflateMenu(R.menu.header_contacts_menu);
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item opens the search; the item id is not checked.
                startActivity(new AppIntent("org.sydetix.dao.common.search.SearchDialogActivity"));
                return true;
            }
        });
        mLayoutDialogs.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DialogAdapter();
        mLayoutDialogs.setAdapter(adapter);
        // Runs only after the adapter exists, since refreshDialogs notifies it.
        refreshDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDialogs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until the fragment itself is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void scrollToTop() {
        // mLayoutDialogs is null until ButterKnife has bound the view.
        if (mLayoutDialogs != null) {
            mLayoutDialogs.scrollToPosition(0);
        }
    }

    /**
     * Both events are delivered on the main thread, because refreshDialogs touches the adapter and
     * the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogNotice(DialogActionNotice notice) {
        refreshDialogs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogSignal(DialogActionSignal signal) {
        refreshDialogs();
    }

    private void refreshDialogs() {
        // The manager sorts its own list before it is copied, so the adapter holds a snapshot in
        // that order, and later changes to the manager's list show only after the next refresh.
        DialogManager.getInstance().sortDialogList();
        dialogs.clear();
        dialogs.addAll(DialogManager.getInstance().getDialogList());
        adapter.notifyDataSetChanged();

        // Muted dialogs are left out of the badge: unread counts of 3, 5 (muted) and 2 give 5.
        int unread = 0;
        for (LDialog dialog : dialogs) {
            if (!dialog.muteFlag) {
                unread += dialog.unreadCount;
            }
        }
        // getActivity is null while the fragment is detached, and instanceof is then false, so no
        // badge is set.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setChatBadgeCount(unread);
        }
        DialogManager.getInstance().notifyBadgeCount();
    }

    private void openChat(LDialog dialog) {
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
        // The chat is passed only by its id, under the "dialogId" extra.
        intent.putExtra("dialogId", dialog.dialogId);
        startActivity(intent);
    }

    private void showDialogMenu(final LDialog dialog) {
        ArrayList<String> items = new ArrayList<>();
        // Position 0 toggles the pin, so its label follows the current stickyFlag.
        items.add(dialog.stickyFlag ? LocaleController.getString("CancelStickOnTop", R.string.CancelStickOnTop)
                : LocaleController.getString("StickOnTop", R.string.StickOnTop));
        items.add(LocaleController.getString("clear", R.string.clear));
        items.add(LocaleController.getString("Delete", R.string.Delete));
        ListDialog menu = new ListDialog(getActivity(), items);
        menu.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Positions follow the order the items were added: 0 pin, 1 clear history, 2
                // delete.
                if (position == 0) {
                    DialogManager.getInstance().setDialogSticky(dialog, !dialog.stickyFlag);
                } else if (position == 1) {
                    // Clearing asks for confirmation first, while delete in the else branch runs
                    // at once.
                    showDialog("", LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory),
                            LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel),
                            null, new ConfirmDialog.LegacyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dismissDialog();
                                    // The codes passed to handleDialogOption follow the menu: 2
                                    // for the clear item, 1 for delete.
                                    DialogManager.getInstance().handleDialogOption(dialog.dialogId, 2);
                                }
                            });
                } else {
                    DialogManager.getInstance().handleDialogOption(dialog.dialogId, 1);
                }
            }
        });
        menu.show();
    }

    private class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is an SGDialogCell created in code, so the holder is an empty anonymous
            // subclass.
            SGDialogCell cell = new SGDialogCell(getActivity());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LDialog dialog = dialogs.get(position);
            SGDialogCell cell = (SGDialogCell) holder.itemView;
            cell.setDialog(dialog);
            // The last row gets no separator.
            cell.setSeparatorEnable(position != dialogs.size() - 1);
            // Listeners are set again at every bind and capture that position's dialog, replacing
            // the ones a recycled cell still carries.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(dialog);
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDialogMenu(dialog);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return dialogs.size();
        }
    }
}
