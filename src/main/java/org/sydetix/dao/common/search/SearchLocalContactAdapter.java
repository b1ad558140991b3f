/*
 * Shows local search results as fixed-height RecyclerView rows. setItems copies the results into
 * the adapter's own list, and setBriefMode switches between at most three rows and all rows; both
 * refresh the whole list. onBindViewHolder reads the avatar, title and dialog id from whichever of
 * User, LDialog or GroupContact the item holds. The item's type code then decides whether the
 * matched text replaces the title, appears in a labelled secondary line, or is not shown. A click
 * goes to the registered OnContactClickListener or, when none is set, opens a chat screen for the
 * dialog id.
 */
package org.sydetix.dao.common.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;

public class SearchLocalContactAdapter extends RecyclerView.Adapter {

    /**
     * Starts true, so a fresh adapter shows at most three rows until setBriefMode(false) is
     * called.
     */
    private boolean briefMode = true;
    /**
     * Null until the first setItems call; getItemCount treats null as an empty list.
     */
    private ArrayList<SearchItem> items;

    /**
     * Optional; when it is null, a click starts the chat activity from this adapter.
     */
    private OnContactClickListener callback;
    private Context context;

    public SearchLocalContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * The same list is reused after the first call, and the given entries are copied into it.
     * Later changes to the caller's list are therefore not seen until the next call. Null or empty
     * input leaves an empty list.
     */
    public void setItems(ArrayList<SearchItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setCallback(OnContactClickListener callback) {
        this.callback = callback;
    }

    public void setBriefMode(boolean briefMode) {
        this.briefMode = briefMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout params of the XML root, so the next line
        // sets them: full width and a fixed height of 59 dp.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(parent.getContext(), 59.0F)));
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        SearchItem item = items.get(position);
        // These defaults stay when data is none of the three known classes: no avatar url, an
        // empty title, and dialog id 0, which makes the row ignore clicks.
        String avatarUrl = "", title = "";
        long dialogId = 0;

        // Set only for a User with a non-empty alias under type 2. The title then shows the alias,
        // and the match moves to the secondary line.
        boolean isFrom = false;
        if (item.data instanceof User) {
            User user = (User) item.data;
            dialogId = user.uin;
            avatarUrl = user.smallAvatarUrl;
            title = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
            if (!TextUtils.isEmpty(user.alias) && item.type==2) {
                isFrom = true;
            }
        } else if (item.data instanceof LDialog) {
            LDialog dialog = (LDialog) item.data;

            dialogId = dialog.dialogId;
            avatarUrl = dialog.smallAvatarUrl;
            title = dialog.dialogTitle;

            // Dialog ids below this bound are looked up as users
            if (dialogId < 10000000000L) {
                // If a user is found, a non-empty alias wins over the nickname, and the dialog
                // title is kept when both are empty. If no user is found, the title stays the
                // dialog title.
                User user = ContactManager.getInstance().getStrangerByUin(dialogId);
                if (user != null) {
                    if (TextUtils.isEmpty(user.alias)) {
                        title = user.nickName;
                    } else {
                        title = user.alias;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = dialog.dialogTitle;
                    }
                }
            }

        } else if (item.data instanceof GroupContact) {
            GroupContact group = (GroupContact) item.data;
            dialogId = group.groupId;
            avatarUrl = group.smallAvatarUrl;
            title = group.groupTitle;
        }
        AvatarLoader.loadAvatar(contactViewHolder.avatarView, avatarUrl, R.drawable.default_user_icon);
        // The plain title is set first because rows are reused, so a recycled row never keeps an
        // old title; the type branches below may overwrite it with the styled match.
        contactViewHolder.titleView.setText(title);
        // Every branch sets the secondary line's visibility, so a reused row never keeps the
        // previous item's state. For example, type 6 shows the Contains label with the styled
        // fromText, while type 4 or an unknown code keeps the plain title and hides the line.
        if (item.type == 1 || item.type == 3) {
            contactViewHolder.titleView.setText(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
            contactViewHolder.fromLayout.setVisibility(View.GONE);
        } else if (item.type == 4) {
            contactViewHolder.fromLayout.setVisibility(View.GONE);
        } else if (item.type == 2) {
            if (isFrom) {
                contactViewHolder.fromLayout.setVisibility(View.VISIBLE);
                contactViewHolder.fromLabel.setText(LocaleController.getString("Name", R.string.Name) + "：");
                contactViewHolder.fromTextView.setText(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
            } else {
                contactViewHolder.titleView.setText(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
                contactViewHolder.fromLayout.setVisibility(View.GONE);
            }
        } else if (item.type == 6) {
            contactViewHolder.fromLayout.setVisibility(View.VISIBLE);
            contactViewHolder.fromLabel.setText(LocaleController.getString(R.string.Contains) + "：");
            contactViewHolder.fromTextView.setText(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));

        } else if (item.type == 5) {
            contactViewHolder.fromLayout.setVisibility(View.VISIBLE);
            contactViewHolder.fromLabel.setText(LocaleController.getString(R.string.XianLiaoID) + "：");
            contactViewHolder.fromTextView.setText(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
        } else if (item.type == 7) {
            contactViewHolder.fromLayout.setVisibility(View.VISIBLE);
            contactViewHolder.fromLabel.setText(LocaleController.getString(R.string.BankPhone) + "：");
            contactViewHolder.fromTextView.setText(TextLinkUtils.createLinkSpan(item.fromText,item.keyword));
        } else if (item.type == 8) {
            contactViewHolder.fromLayout.setVisibility(View.VISIBLE);
            contactViewHolder.fromLabel.setText(LocaleController.getString(R.string.Remark) + "：");
            // Only this type passes fromText through LocaleController.getKeywordExcerpt before the
            // span is built from it.
            contactViewHolder.fromTextView.setText(TextLinkUtils.createLinkSpan(LocaleController.getKeywordExcerpt(item.fromText, item.keyword, new int[0]), item.keyword));
        } else {
            contactViewHolder.fromLayout.setVisibility(View.GONE);
        }
        // Copied into a final local so the anonymous listener can capture it. The position is
        // captured the same way, so the click reports the position at bind time.
        final long dialogId2 = dialogId;
        contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 means the item gave no target, so the click does nothing.
                if (dialogId2 != 0) {
                    if (callback != null) {
                        callback.onItemClick(dialogId2, position);
                    } else {
                        // Without a callback, this opens the chat activity by class name and
                        // passes the id as the dialogId extra. CLEAR_TOP finishes any activities
                        // above an existing instance of that activity in the task.
                        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                        intent.putExtra("dialogId", dialogId2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size;
        if (items == null) {
            size = 0;
        } else if (briefMode) {
            // Brief mode caps the count at three. With five items this returns 3, and full mode
            // returns 5; with two items both modes return 2.
            size = items.size() > 3 ? 3 : items.size();
        } else {
            size = items.size();
        }
        return size;
    }

    /**
     * Caches the row's views once per holder. fromLayout's visibility is toggled together with the
     * text set on fromLabel and fromTextView to show or hide the secondary line.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView titleView;
        View fromLayout;
        TextView fromLabel;
        TextView fromTextView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_search_result_avatar);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_search_result_title);
            fromLayout = itemView.findViewById(R.id.layout_item_search_result_from);
            fromLabel = (TextView) itemView.findViewById(R.id.tv_item_search_result_from);
            fromTextView = (TextView) itemView.findViewById(R.id.tv_item_search_result_fromtext);
        }
    }
}
