/*
 * Shows a sorted contact list with letter headers and lets the user send a friend request from a
 * row. setUsers copies the given set into a list sorted by the key toSortKey builds from each
 * user's sort pinyin name, and the inherited header logic reads the same name through getSortName.
 * getView binds each user to a reused ContactCell, and the cell calls back addContact. addContact
 * marks the row pending, asks ContactManager to add the friend, and clears the pending mark on
 * success or failure. The add-friend callbacks are observed on the main thread, so they change
 * pendingUsers and call notifyDataSetChanged there.
 */
package org.telegram.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.ContactException;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.sgnet.ErrorCode;
import org.telegram.ui.Cells.ContactCell;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactListAdapter extends LetterHeaderAdapter implements ContactCell.ContactCellListener, StickyListHeadersAdapter {
    private BaseActivity context;
    private List<User> users;
    /**
     * Users with a friend request in flight; getView shows them with state -1 until the request
     * ends either way. Membership is checked with List.contains, so it depends on User.equals.
     */
    private List<User> pendingUsers = new ArrayList<>();
    private boolean displaySubText;
    /**
     * Forwarded unchanged to ContactCell.bind for every row; defaults to true.
     */
    private boolean hideAdded = true;

    public ContactListAdapter(BaseActivity context) {
        this.context = context;
    }

    public void setDisplaySubText(boolean displaySubText) {
        this.displaySubText = displaySubText;
    }

    public void setHideAdded(boolean hideAdded) {
        this.hideAdded = hideAdded;
    }

    /**
     * The existing list is reused when there is one, so anyone already holding it sees the new
     * contents. Sorting compares the strings that toSortKey returns, so the order is whatever
     * SortHeaderUtils.prefixNonLetter makes of each name.
     */
    public void setUsers(Set<User> list) {
        if (this.users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users.clear();
        }
        this.users.addAll(list);
        Collections.sort(this.users, new Comparator<User>() {
            @Override
            public int compare(User l, User r) {
                String lPinyinName = l.getSortPinyinName();
                String rPinyinName = r.getSortPinyinName();

                lPinyinName = toSortKey(lPinyinName);
                rPinyinName = toSortKey(rPinyinName);

                return lPinyinName.compareTo(rPinyinName);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    protected String getSortName(int position) {
        User user = ((User) getItem(position));
        String pinyinName = user.getSortPinyinName();
        // The header letter comes from the same sort pinyin name that orders the list, so rows
        // under one header stay adjacent.
        return toSortLetter(pinyinName);

    }

    @Override
    protected void configureHeaderView(TextView textView) {
        super.configureHeaderView(textView);
        // Replaces the 12dp left padding set by the base header with 17dp.
        textView.setPadding(AndroidUtilities.dp(17), 0, 0, 0);
    }

    @Override
    public int getCount() {
        return this.users == null ? 0 : this.users.size();
    }

    @Override
    public Object getItem(int position) {
        return this.users != null ? this.users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The user's uin is the row id, so 0 comes back only when no list has been set.
        return this.users != null ? this.users.get(position).uin : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactCell cell;

        if (convertView == null) {
            cell = new ContactCell(this.context);
            convertView = cell;
        } else {
            cell = (ContactCell) convertView;
        }

        User user = (User) getItem(position);
        // The subtitle stays empty unless subtext display is on and the user has a display name.
        // contactStatus 1 picks the ContactsNoFriend string and any other status picks
        // ContactsFriend, each formatted with displayName.
        String subTitle = "";
        if (displaySubText && !TextUtils.isEmpty(user.displayName)) {
            if (user.contactStatus == 1) {
                subTitle = this.context.getResources().getString(R.string.ContactsNoFriend, user.displayName);
            } else {
                subTitle = this.context.getResources().getString(R.string.ContactsFriend, user.displayName);
            }
        }

        // An empty or null alias falls back to the nickname.
        String name = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
        int state = user.contactStatus;
        // A pending request overrides the stored status with -1 for this bind only; the User
        // object itself is not changed.
        if (pendingUsers.contains(user)) {
            state = -1;
        }

        int level = user.vipLevel;
        // The VIP level is shown only when the stored flag is true; a missing flag counts as
        // false, and the level is passed as 0.
        if(!SharedPrefs.getBoolean(context, "GoldBeanConfig.KEY_VIP_ENTRY", false)){
            level = 0;
        }
        cell.bind(position, name, subTitle, user.smallAvatarUrl, state, level,
                hideAdded, this);

        return convertView;
    }

    @Override
    public void addContact(final int position) {
        final User userContact = this.users.get(position);
        // The row is marked pending and redrawn before the network call, so its state changes
        // right away.
        pendingUsers.add(userContact);
        notifyDataSetChanged();
        // Results are delivered on the main thread, and the subscription ends at the activity's
        // DESTROY event, so the callbacks stop after that.
        ContactManager.getInstance().addFriend(userContact.uin)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.context.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        markContactAdded(user, userContact);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request clears the pending mark first and then shows a message
                        // chosen by error code. A frozen user gets user_been_locked, the success
                        // code gets wait_agree, and anything else shows the exception's own
                        // message.
                        pendingUsers.remove(userContact);
                        notifyDataSetChanged();
                        int errorCode = ((ContactException) throwable).getErrCode();
                        if (errorCode == ErrorCode.ERR_ADD_FROZEN_USER.getErrorCode()) {
                            context.showMessage(context.getResources().getString(R.string.user_been_locked));
                        } else if (errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            context.showMessage(context.getResources().getString(R.string.wait_agree));
                        } else {
                            context.showMessage(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * The status becomes 5 only when the returned user's uin matches the requested one; the
     * pending mark is cleared either way.
     */
    private void markContactAdded(User user, User userContact) {
        if(user.uin == userContact.uin){
            userContact.contactStatus = 5;
        }
        pendingUsers.remove(userContact);
        notifyDataSetChanged();
    }
}
