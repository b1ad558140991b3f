/*
 * Feeds a RecyclerView with chat participants followed by action cells. getItemCount() sets the
 * itemCount field that getItemViewType(), getAddPosition() and getDeletePosition() read, so it has
 * to run before they give correct positions. Positions below itemCount are member cells (type 1),
 * filled from GroupMember entries for a group or from the first list entry for a one-to-one chat.
 * The position at itemCount is the add cell, and for groups where the current user is in the admin
 * id list, itemCount + 1 is the delete cell (both type 2). Member clicks open a user screen, while
 * action cells start contact selection with an action code in the intent.
 */
package org.sydetix.dao.dialogs.actions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.ui.Cells.GroupMemberCell;

public class MemberAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, not copied. For groups every entry must be a GroupMember, because
     * onBindViewHolder casts it without checking.
     */
    private ArrayList<Object> dataList;
    private boolean groupFlag;
    private Activity activity;
    private long dialogId;

    /**
     * Number of member cells, recomputed on every getItemCount() call and read by the position
     * helpers; it stays 0 until getItemCount() has run.
     */
    private int itemCount;

    public MemberAdapter(Activity context, boolean groupFlag, long dialogId, ArrayList<Object> avatarData) {
        activity = context;
        this.groupFlag = groupFlag;
        this.dialogId = dialogId;
        dataList = avatarData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns 1 or 2, so one of these branches always creates the view.
        // Both build the same cell class; the type only decides how onBindViewHolder fills it.
        if (viewType == 1) {
            view = new GroupMemberCell(activity);
        } else if (viewType == 2) {
            view = new GroupMemberCell(activity);
        }
        //返回的列表布局置为WRAP_CONTENT
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MemberAdapter.MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int type = getItemViewType(position);
        if (type == 1) {
            // Defaults for the case where no source supplies a value. The final locals below are
            // assigned once on each path so the click listener can capture them.
            long tempUin = 0;
            String tempUserName = "";
            String tempIcon = "";
            final long userUin;
            final String userName;
            final String userIcon;
            final GroupMember groupMember;
            String alias;
            String memberName;
            boolean admin;
            boolean groupMaster;
            if (groupFlag) {
                groupMember = (GroupMember) dataList.get(position);
                alias = groupMember.memberAlias;
                admin = groupMember.admin;
                // The member is marked as owner when its uid equals the group's owner id.
                groupMaster = groupMember.memberUid == groupMember.ownerId;

                // A saved contact with a non-empty alias wins over the group's own member data,
                // and its avatar is used as well.
                User user = ContactManager.getInstance().findContact(groupMember.memberUid);
                if (user != null && !TextUtils.isEmpty(user.alias)) {
                    userUin = user.uin;
                    tempUserName = user.alias;
                    tempIcon = user.smallAvatarUrl;
                } else {
                    if (groupMember != null) {
                        userUin = groupMember.memberUid;
                        memberName = groupMember.memberAlias;
                        // Name fallback order: member alias, then member name, then a value
                        // derived from memberUid by AvatarLoader.getDisplayName.
                        if (TextUtils.isEmpty(memberName)) {
                            memberName = groupMember.memberName;
                        }
                        if (TextUtils.isEmpty(memberName)) {
                            tempUserName = org.telegram.messenger.AvatarLoader.getDisplayName(groupMember.memberUid);
                        } else {
                            tempUserName = memberName;
                        }
                        tempIcon = groupMember.memberSmallAvatarUrl;
                    } else {
                        userUin = 0;
                    }

                }
                userName = tempUserName;
                userIcon = tempIcon;

            } else {
                // A one-to-one chat always shows the first list entry, which may be a User or an
                // SGLocalModels.MediaInfo. For any other type the uin stays 0, so the cell ignores
                // clicks.
                Object userObj = dataList.get(0);
                if (userObj instanceof User) {
                    User user = (User) userObj;
                    tempUin = user.uin;
                    // Alias first, nickname otherwise; the MediaInfo branch below follows the same
                    // rule.
                    if (!TextUtils.isEmpty(user.alias)) {
                        tempUserName = user.alias;
                    } else {
                        tempUserName = user.nickName;
                    }
                    tempIcon = user.smallAvatarUrl;
                } else if (userObj instanceof org.telegram.sgnet.SGLocalModels.MediaInfo) {
                    org.telegram.sgnet.SGLocalModels.MediaInfo userInfo = (org.telegram.sgnet.SGLocalModels.MediaInfo) userObj;
                    tempUin = userInfo.uin;
                    if (!TextUtils.isEmpty(userInfo.alias)) {
                        tempUserName = userInfo.alias;
                    } else {
                        tempUserName = userInfo.nickName;
                    }
                    tempIcon = userInfo.smallAvatarUrl;
                }

                userUin = tempUin;
                userName = tempUserName;
                userIcon = tempIcon;
                // One-to-one entries never show admin or owner marks and have no GroupMember to
                // pass on.
                admin = false;
                groupMaster = false;
                groupMember = null;
            }
            GroupMemberCell cell = (GroupMemberCell) holder.itemView;

            // A new listener is set on every bind, so a recycled cell acts on the member it now
            // shows.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userUin != 0) {
                        // Groups open the profile with the dialog id and the GroupMember.
                        // One-to-one chats pass the name and icon shown in the cell instead.
                        if (groupFlag) {
                            UserContactActions.openUserActivity(dialogId, userUin, groupMember, activity);
                        } else {
                            UserContactActions.openUserRequestActivity(userUin, userName, userIcon, activity);
                        }
                    }
                }
            });
            cell.setMember(userName, userIcon, admin, groupMaster);

        } else if (type == 2) {
            GroupMemberCell cell = (GroupMemberCell) holder.itemView;
            // The add cell sits at itemCount and the delete cell at itemCount + 1; the delete
            // position is counted only when the current user is a group admin.
            if (position == getAddPosition()) {
                cell.setAction("", R.drawable.chats_info_addcontacts);
            } else if (position == getDeletePosition()) {
                cell.setAction("", R.drawable.chats_info_deletecontacts);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Add or delete members
                    Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
                    intent.putExtra("dialogId", dialogId);
                    if (position == getAddPosition()) {
                        if (groupFlag) {

                            org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail groupDetil = (org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                            int groupLimitNum = 0;
                            // With no detail, or a limit of 0, the limit falls back to 200.
                            if (groupDetil == null || groupDetil.groupMemberLimit == 0) {
                                groupLimitNum = 200;

                            } else {
                                groupLimitNum = groupDetil.groupMemberLimit;
                            }
                            // Compared against the full dataList size, not the capped itemCount.
                            // For example, 150 members with a limit of 150 gives 150 >= 150, so
                            // the error screen opens even though only 23 members are shown.
                            if (dataList.size() >= groupLimitNum) {
                                activity.startActivity(new AppIntent("org.sydetix.dao.common.ErrorActivity"));
                                return;
                            }
                            // Groups send action code 2 from the add cell and one-to-one chats
                            // send 1; the delete cell sends 10.
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 2);

                        } else {
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 1);
                        }
                        activity.startActivity(intent);
                    } else if (position == getDeletePosition()) {
                        // For one-to-one chats the delete position is never counted, so this
                        // branch does nothing for them.
                        if (groupFlag) {
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 10);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 members itemCount is 5, so positions 0 to 4 are member cells and 5
        // onward are action cells.
        return position < itemCount ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        if (groupFlag) {
            //群聊: 成员(最多23个) + 加号, 当前用户在 detail.k 中时再加减号
            if (dataList != null) {
                itemCount = dataList.size();
                // Example: 40 members and an admin user give 23 + 2 = 25 items, with the add cell
                // at 23 and the delete cell at 24.
                if (itemCount > 23) {
                    itemCount = 23;
                }
            } else {
                itemCount = 0;
            }
            org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail detail = (org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // Admin status is read from DialogManager's current detail each time the count is
            // requested, so it follows changes to the admin list.
            if (detail != null && detail.adminIdList != null && detail.adminIdList.contains(UserManager.getInstance().getCurrentUin())) {
                return itemCount + 2;
            } else {
                return itemCount + 1;
            }
        } else {
            //单聊
            itemCount = dataList.size();
            // One-to-one chats get only the add cell after the entries.
            return itemCount + 1;
        }
    }

    /**
     * Correct only after getItemCount() has set itemCount.
     */
    public int getAddPosition() {
        return itemCount;
    }

    public int getDeletePosition() {
        return itemCount + 1;
    }

    /**
     * Holds no state of its own; everything lives in the GroupMemberCell it wraps.
     */
    private class MemberHolder extends RecyclerView.ViewHolder {
        public MemberHolder(View itemView) {
            super(itemView);
        }
    }

}
