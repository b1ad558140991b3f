/*
 * Builds and filters the lists that contact-selection screens show. These are the ids already in a
 * dialog, the visible friends sorted by name, and a group's members with some ids removed and
 * sorted by role and name, plus substring searches over either list. Each list source is a cold
 * Observable that reads DialogManager or ContactManager only when subscribed, emits one raw List
 * and does not call onComplete. Both sorts build their name key through PinyinUtils.toPinyin and
 * then SortHeaderUtils.prefixNonLetter, so friends and members share one key form. Each search
 * method expects the element type its sorted counterpart emits: User for contacts, GroupMember for
 * members.
 */
package org.sydetix.dao.common.selectcontact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.SortHeaderUtils;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.PinyinUtils;
import org.telegram.sgnet.SGLocalModels;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SelectContactHelper {

    /**
     * Returns the ids to treat as already chosen for a dialog. For a one-to-one dialog these are
     * the peer id plus the current user's uin. For a group they are the keys of the cached member
     * map, or an empty set when no detail is cached.
     */
    public static Set<Long> getSelectedIds(long dialogId) {
        // dialog ids above this bound belong to group chats
        boolean groupFlag = dialogId > 10000000000L;
        Set<Long> idList = new HashSet<>();
        if (!groupFlag) {
            idList.add(dialogId);
            idList.add(UserManager.getInstance().getCurrentUin());
        } else {
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            if (detail != null) {
                idList.addAll(detail.memberMap.keySet());
            }
        }
        return idList;
    }

    /**
     * Emits one list of visible friends sorted by display name, then never completes. Subscription
     * runs on Schedulers.io().
     */
    public static Observable<List> getSortedContacts() {
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> emitter) throws Exception {
                // The friends are copied into a new ArrayList, so the sort below reorders only
                // that copy and not the collection ContactManager returned.
                List<User> phoneBookContacts = new ArrayList<>(ContactManager.getInstance().getVisibleFriends());
                Collections.sort(phoneBookContacts, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByName((User)o1, (User)o2);
                    }

                    public int compareByName(User leftUser, User rightUser) {
                        // A non-empty alias wins over the nickname, so a friend aliased "Bob"
                        // sorts under B whatever their nickname is.
                        String leftName = TextUtils.isEmpty(leftUser.alias) ? leftUser.nickName : leftUser.alias;
                        String rightName = TextUtils.isEmpty(rightUser.alias) ? rightUser.nickName : rightUser.alias;

                        String leftUserName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(leftName));
                        String rightUserName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(rightName));
                        // String.compareTo orders by UTF-16 code unit, so the comparison is
                        // case-sensitive on the converted keys.
                        return leftUserName.compareTo(rightUserName);
                    }
                });
                emitter.onNext(phoneBookContacts);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the group's cached members without the current user (when exceptionSelf is set) and
     * without any id in exceptionIdList. Each id is looked up in memberMap and that GroupMember
     * object is removed, so ids that are not members are skipped quietly. With no cached detail,
     * or a null or empty member map, it emits an empty list rather than an error. No scheduler is
     * set, so the work runs on the subscribing thread.
     */
    private static Observable<List> getGroupMembers(long groupId, boolean exceptionSelf, Set<Long> exceptionIdList) {
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> emitter) throws Exception {
                SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
                if (detail != null && detail.memberMap != null && !detail.memberMap.isEmpty()) {
                    // This copies the map's values, so the removals below leave the cached
                    // memberMap as it was.
                    ArrayList<GroupMember> memberList = new ArrayList<>(detail.memberMap.values());
                    if (exceptionSelf) {
                        GroupMember selfItem = detail.memberMap.get(UserManager.getInstance().getCurrentUin());
                        if (selfItem != null) {
                            memberList.remove(selfItem);
                        }
                    }
                    if (exceptionIdList != null && !exceptionIdList.isEmpty()) {
                        for (Long id : exceptionIdList) {
                            GroupMember exceptItem = detail.memberMap.get(id);
                            if (exceptItem != null) {
                                memberList.remove(exceptItem);
                            }
                        }
                    }
                    emitter.onNext(memberList);
                } else {
                    emitter.onNext(new ArrayList());
                }
            }
        });
    }

    /**
     * Wraps getGroupMembers and sorts the emitted list in place. sortType picks the leading key: 2
     * puts admins first, 3 puts the owner first and then admins, and any other value sorts by name
     * alone. Within each tier, members are ordered by name. For example, with sortType 3 an owner
     * named Zed comes before an admin named Amy, who comes before a plain member named Al. Like
     * getGroupMembers, it sets no scheduler.
     */
    public static Observable<List> getSortedGroupMembers(long groupId, boolean exceptionSelf, Set<Long> exceptionIdList, byte sortType) {
        return getGroupMembers(groupId, exceptionSelf, exceptionIdList).map(new Function() {
            @Override
            public Object apply(Object o1) throws Exception {
                return sortMembers((List) o1);
            }

            public List sortMembers(List list) throws Exception {
                if (list != null && !list.isEmpty()) {
                    Collections.sort(list, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareMembers((GroupMember)o1, (GroupMember)o2);
                        }

                        public int compareMembers(GroupMember lhs, GroupMember rhs) {
                            if (2 == sortType) {
                                if (lhs.admin != rhs.admin) {
                                    return lhs.admin ? -1 : 1;
                                }
                            } else if (3 == sortType) {
                                // A member is the owner when its memberUid equals the ownerId it
                                // carries. This test decides the order only when exactly one side
                                // is the owner.
                                if ((lhs.memberUid == lhs.ownerId) != (rhs.memberUid == rhs.ownerId)) {
                                    return (lhs.memberUid == lhs.ownerId) ? -1 : 1;
                                } else if (lhs.admin != rhs.admin) {
                                    return lhs.admin ? -1 : 1;
                                }
                            }
                            // The display name prefers the contact record's alias, then the
                            // member's group alias, then memberName. Contacts are looked up on
                            // every comparison, so sorting n members makes on the order of n log n
                            // lookups.
                            User lUser = ContactManager.getInstance().findContact(lhs.memberUid);
                            User rUser = ContactManager.getInstance().findContact(rhs.memberUid);
                            String lUserName = (lUser == null) ? "" : lUser.alias;
                            String rUserName = (rUser == null) ? "" : rUser.alias;
                            String lname = TextUtils.isEmpty(lUserName) ? (TextUtils.isEmpty(lhs.memberAlias) ? lhs.memberName : lhs.memberAlias) : lUserName;
                            String rname = TextUtils.isEmpty(rUserName) ? (TextUtils.isEmpty(rhs.memberAlias) ? rhs.memberName : rhs.memberAlias) : rUserName;
                            String lMemberName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(lname));
                            String rMemberName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(rname));
                            return lMemberName.compareTo(rMemberName);
                        }
                    });
                }

                return list;
            }
        });
    }

    /**
     * Filters a list of User objects by case-insensitive substring and emits the matches in source
     * order. Fields are tried in this order: nickname, alias, the xianliaoId unless it starts with
     * "xlid_", phone (only when searchPhone is true), each alias mobile entry, and finally
     * aliasDesp. A user is added once, on the first field that matches. An empty query matches any
     * user with a non-empty nickname, alias or aliasDesp. The query is lowercased when this method
     * is called, not at subscription.
     */
    public static Observable<List> searchContacts(final List dataSource, String searchTxt, final boolean searchPhone) {
        final String query = searchTxt.toLowerCase();
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> emitter) throws Exception {
                ArrayList<Object> result = new ArrayList<>();
                if (dataSource != null && !dataSource.isEmpty()) {
                    int size = dataSource.size();
                    for (int i = 0; i < size; i++) {
                        User item = (User) dataSource.get(i);
                        if (!TextUtils.isEmpty(item.nickName) && item.nickName.toLowerCase().contains(query)) {
                            result.add(item);
                        } else if (!TextUtils.isEmpty(item.alias) && item.alias.toLowerCase().contains(query)) {
                            result.add(item);
                        } else if (!TextUtils.isEmpty(item.xianliaoId) && !item.xianliaoId.startsWith("xlid_") && item.xianliaoId.toLowerCase().contains(query)) {
                            result.add(item);
                        } else if (searchPhone && !TextUtils.isEmpty(item.phone) && item.phone.toLowerCase().contains(query)) {
                            result.add(item);
                        } else {
                            if (!TextUtils.isEmpty(item.aliasMobile)) {
                                boolean needToContinue = false;
                                ArrayList<String> mobileList = item.getAliasMobileList();
                                if (mobileList != null && !mobileList.isEmpty()) {
                                    for (String mobileItem : mobileList) {
                                        if (mobileItem.toLowerCase().contains(query)) {
                                            result.add(item);
                                            needToContinue = true;
                                            break;
                                        }
                                    }
                                    // Skips the aliasDesp check once a mobile has matched; without
                                    // this, the same user would be added twice.
                                    if (needToContinue) {
                                        continue;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(item.aliasDesp)) {
                                String aliasDesp = item.aliasDesp.toLowerCase();
                                if (aliasDesp.contains(query)) {
                                    result.add(item);
                                }
                            }
                        }
                    }
                }
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs the same substring search over GroupMember objects, checking memberName and memberAlias
     * first. Only when both miss is the member's User record fetched through getStrangerByUin, to
     * test alias, xianliaoId (again skipping values starting with "xlid_"), the raw aliasMobile
     * string and aliasDesp. A member with no such record is matched on its two group names only.
     * Each member is added at most once, in source order.
     */
    public static Observable<List> searchGroupMembers(final List dataSource, String searchTxt) {
        final String query = searchTxt.toLowerCase();
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> emitter) throws Exception {
                ArrayList<Object> result = new ArrayList<>();
                if (dataSource != null && !dataSource.isEmpty()) {
                    int size = dataSource.size();
                    for (int i = 0; i < size; i++) {
                        GroupMember item = (GroupMember) dataSource.get(i);
                        if (!TextUtils.isEmpty(item.memberName) && item.memberName.toLowerCase().contains(query)) {
                            result.add(item);
                        } else if (!TextUtils.isEmpty(item.memberAlias) && item.memberAlias.toLowerCase().contains(query)) {
                            result.add(item);
                        } else {
                            User user = ContactManager.getInstance().getStrangerByUin(item.memberUid);
                            if (user != null) {
                                if (!TextUtils.isEmpty(user.alias) && user.alias.toLowerCase().contains(query)) {
                                    result.add(item);
                                } else if (!TextUtils.isEmpty(user.xianliaoId) && !user.xianliaoId.startsWith("xlid_") && user.xianliaoId.toLowerCase().contains(query)) {
                                    result.add(item);
                                } else if (!TextUtils.isEmpty(user.aliasMobile) && user.aliasMobile.toLowerCase().contains(query)) {
                                    result.add(item);
                                } else if (!TextUtils.isEmpty(user.aliasDesp) && user.aliasDesp.toLowerCase().contains(query)) {
                                    result.add(item);
                                }
                            }
                        }
                    }
                }
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }
}
