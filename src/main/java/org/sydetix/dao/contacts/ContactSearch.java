/*
 * Runs local and remote searches and hands each back as an RxJava Observable of SearchItem lists,
 * with the work scheduled on the io scheduler. Each public method, directly or through the method
 * it delegates to, turns a null or empty query into a stream that emits one empty list. Otherwise,
 * subscribing starts one pass over a source and emits all hits as a single list. The sources are
 * friends, matched contacts, dialogs, group members, group table rows or a server reply. Local
 * matching tests fields in a fixed priority order with a case-insensitive substring check, and
 * each scanned entry adds at most one item, tagged with a type byte and the matched text.
 * matchUser is the shared matcher for the combined searches, and two of them keep a set of
 * reported ids so later passes skip those entries.
 */
package org.sydetix.dao.contacts;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.text.TextUtils;
import android.util.AndroidException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.search.SearchItem;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

/**
 * 搜索
 */
public class ContactSearch {

    /**
     * Shared short-circuit for empty queries: when subscribed, the Observable emits one freshly
     * allocated empty list on the io scheduler, so callers get the same stream shape as a real
     * search.
     */
    private static Observable<ArrayList<SearchItem>> emptyResults() {
        // 空值
        Observable<ArrayList<SearchItem>> obs = Observable
                .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                        ArrayList<SearchItem> result = new ArrayList<>();
                        emitter.onNext(result);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return obs;
    }

    /**
     * 搜索陌生人(远程)
     */
    public static Observable<ArrayList<SearchItem>> searchUsersRemote(final String query, final int pageNo, final int pageSize) {
        // Only a null or zero-length query short-circuits; this method never trims, so whitespace
        // is sent to the server as typed.
        if (TextUtils.isEmpty(query)) {
            return emptyResults();
        }
        // 参数有效，开始搜索
        Observable<RpcResponse<XLUserRpc.SearchUserResp>> obs = Observable
                .create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.SearchUserResp>>() {
                    @Override
                    public void subscribe(ObservableEmitter<RpcResponse<XLUserRpc.SearchUserResp>> emitter) throws Exception {
                        // 调用网络搜索
                        XLUserRpc.SearchUserReq.Builder req = XLUserRpc.SearchUserReq.newBuilder();
                        // Query, page number and page size go into the request unchanged; nothing
                        // here checks or clamps the paging values.
                        req.setQuery(query);
                        req.setPageNo(pageNo);
                        req.setPageSize(pageSize);
                        // The emitter is captured by the callback, so emission happens whenever
                        // the response arrives in onResult, not inside subscribe itself.
                        SocketManager.getInstance().sendRequestMessage(req.build(),
                                new ProtoCallback() {
                                    @Override
                                    public void onResult(RpcResponse response) {
                                        // A missing response or any nonzero errorCode becomes
                                        // onError with a bare AndroidException, so the error code
                                        // itself is not passed on; only successful responses reach
                                        // the map below.
                                        if (response == null || response.errorCode != 0) {
                                            emitter.onError(new AndroidException());
                                        } else {
                                            emitter.onNext(response);
                                        }
                                    }
                                });
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        // 结果转换
        return obs.map(new io.reactivex.functions.Function<RpcResponse<XLUserRpc.SearchUserResp>, ArrayList<SearchItem>>() {
            @Override
            public ArrayList<SearchItem> apply(RpcResponse<XLUserRpc.SearchUserResp> resp) throws Exception {
                ArrayList<SearchItem> results = null;
                if (resp == null || resp.errorCode != 0) {
                    // 失败
                } else {
                    results = new ArrayList<>();
                    XLUserRpc.SearchUserResp sr = resp.response;
                    // An absent or empty user list in the reply yields an empty, non-null result
                    // list.
                    if (sr != null && sr.getUsersList() != null && sr.getUsersList().size() > 0) {
                        for (XLRpcStructure.User xlUser : sr.getUsersList()) {
                            // Entries with uid 0 or below are dropped; for example, a reply of
                            // three users where one has uid 0 yields two items. Each kept user
                            // goes through convertUser with null as its first argument and is
                            // tagged with type 9.
                            if (xlUser != null && xlUser.getUid() > 0) {
                                User u = ContactSync.convertUser(null, xlUser);
                                results.add(new SearchItem(u, (byte) 9));
                            }
                        }
                    }
                }
                return results;
            }
        });
    }

    /**
     * 搜索联系人
     */
    public static Observable<ArrayList<SearchItem>> searchContacts(final String query, boolean fromPhoneBook) {
        // Fixed field choice for this entry point: phone numbers are not matched, phonebook
        // display names are.
        boolean searchPhone = false;
        boolean searchPhonebookName = true;
        return searchContactsByFields(query, searchPhone, searchPhonebookName);
    }

    /**
     * 根据字段搜索联系人
     */
    public static Observable<ArrayList<SearchItem>> searchContactsByFields(final String query, final boolean searchPhone, final boolean searchPhonebookName) {
        // The check is on the raw query. A string of only spaces passes, trims to an empty string
        // below, and since every string contains the empty string, every user with a non-empty
        // checked field is returned.
        if (TextUtils.isEmpty(query)) {
            return emptyResults();
        }
        // 有关键字
        Observable<ArrayList<SearchItem>> obs = Observable
                .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                        // 搜联系人列表
                        ArrayList<User> users = new ArrayList<>();
                        // The loop indexes a copy of the friend list, so its size stays fixed for
                        // the whole scan.
                        users.addAll(ContactManager.getInstance().getFriends());
                        // lowerQuery is used only for matching; each SearchItem still records the
                        // caller's original query. Example: " Ann " becomes "ann" and matches an
                        // alias "JOANNA".
                        String lowerQuery = query.trim().toLowerCase();
                        int itemCount = users.size();
                        ArrayList<SearchItem> results = new ArrayList<>();
                        for (int idx = 0; idx < itemCount; idx++) {
                            User u = users.get(idx);
                            // 检查具体的匹配字段：手机/昵称/备注
                            String sDest = null;
                            // Fields are tried in a fixed order and each hit ends with continue,
                            // so a user appears at most once, under the first match: phone, alias,
                            // nickname, phonebook name, the id, alias mobiles, then description.
                            // The phone is compared without lowercasing. Example: alias "Joanna",
                            // nickname "Anne", query "ann" gives one type 3 item with "Joanna".
                            if (searchPhone && !TextUtils.isEmpty(sDest = u.phone)
                                    && sDest.contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 4, query, u.phone));
                                continue;
                            }
                            if (!TextUtils.isEmpty(sDest = u.alias) && sDest.toLowerCase().contains(lowerQuery)) { // 人名匹配
                                results.add(new SearchItem(u, (byte) 3, query, u.alias));
                                continue;
                            }
                            if (!TextUtils.isEmpty(sDest = u.nickName) && sDest.toLowerCase().contains(lowerQuery)) { // 人名匹配
                                results.add(new SearchItem(u, (byte) 2, query, u.nickName));
                                continue;
                            }
                            if (searchPhonebookName && !TextUtils.isEmpty(sDest = u.displayName)
                                    && sDest.toLowerCase().contains(lowerQuery)) { // 电话通讯录
                                results.add(new SearchItem(u, (byte) 10, query, u.displayName));
                                continue;
                            }
                            // Ids beginning with "xlid_" are never matched, even when the query is
                            // a substring of them.
                            if (!TextUtils.isEmpty(sDest = u.xianliaoId) // 有显式设置闲聊ID
                                    && !sDest.startsWith("xlid_") // 不是系统生成的Fake ID
                                    && sDest.toLowerCase().contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 5, query, u.xianliaoId));
                                continue;
                            }
                            // Only the first matching mobile is reported; find carries that
                            // outcome out of the inner loop so the outer continue skips the
                            // description check.
                            if (!TextUtils.isEmpty(u.aliasMobile)) {
                                ArrayList<String> mobileList = u.getAliasMobileList();
                                boolean find = false;
                                if (mobileList != null && !mobileList.isEmpty()) {
                                    // 在 mobiles 中搜索
                                    for (String mobile : mobileList) {
                                        if (mobile.toLowerCase().contains(lowerQuery)) {
                                            results.add(new SearchItem(u, (byte) 7, query, mobile));
                                            find = true;
                                            break;
                                        }
                                    }
                                }
                                if (find) {
                                    continue;
                                }
                            }

                            // Description is the last field tried, so no continue is needed; the
                            // item's text here is the lowercased description, not its stored
                            // casing.
                            if (!TextUtils.isEmpty(u.aliasDesp)) {
                                String desp = u.aliasDesp.toLowerCase();
                                if (desp.contains(lowerQuery)) {
                                    results.add(new SearchItem(u, (byte) 8, query, desp));
                                }
                            }
                        }
                        // One list is emitted after every friend has been scanned, in friend-list
                        // order.
                        emitter.onNext(results);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return obs;
    }

    /**
     * 搜索联系人（含手机号及通讯录名）
     */
    public static Observable<ArrayList<SearchItem>> searchContactsFully(final String query) {
        if (TextUtils.isEmpty(query)) {
            return emptyResults();
        }
        // 有关键字
        Observable<ArrayList<SearchItem>> obs = Observable
                .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                        // 搜联系人列表
                        ArrayList<User> users = new ArrayList<>();
                        // Unlike searchContactsByFields, this searches matched contacts, and the
                        // phone and display name branches always run.
                        users.addAll(ContactManager.getInstance().getMatchedContacts());
                        String lowerQuery = query.trim().toLowerCase();
                        int itemCount = users.size();
                        ArrayList<SearchItem> results = new ArrayList<>();
                        for (int idx = 0; idx < itemCount; idx++) {
                            User u = users.get(idx);
                            // 检查具体的匹配字段：手机/昵称/备注
                            String sDest = null;
                            // Phone is compared without lowercasing, so digit queries match
                            // directly; as in the other contact search, a user is reported under
                            // the first matching field only.
                            if (!TextUtils.isEmpty(sDest = u.phone)
                                    && sDest.contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 4, query, u.phone));
                                continue;
                            }
                            // The ternary lowercases a field only when it is non-null, while the
                            // item keeps the original-cased alias for display.
                            if (!TextUtils.isEmpty(sDest = (u.alias == null ? null : u.alias.toLowerCase())) // 人名匹配
                                    && sDest.contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 3, query, u.alias));
                                continue;
                            }
                            if (!TextUtils.isEmpty(sDest = (u.nickName == null ? null : u.nickName.toLowerCase())) // 人名匹配
                                    && sDest.contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 2, query, u.nickName));
                                continue;
                            }
                            if (!TextUtils.isEmpty(sDest = (u.displayName == null ? null : u.displayName.toLowerCase())) // 电话通讯录人名匹配
                                    && sDest.contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 10, query, u.displayName));
                                continue;
                            }
                            if (!TextUtils.isEmpty(sDest = u.xianliaoId) // 有显式设置闲聊ID
                                    && !sDest.startsWith("xlid_") // 不是系统生成的Fake ID
                                    && sDest.toLowerCase().contains(lowerQuery)) {
                                results.add(new SearchItem(u, (byte) 5, query, u.xianliaoId));
                                continue;
                            }
                            if (!TextUtils.isEmpty(u.aliasMobile)) {
                                ArrayList<String> mobileList = u.getAliasMobileList();
                                boolean find = false;
                                if (mobileList != null && !mobileList.isEmpty()) {
                                    // 在 mobiles 中搜索
                                    for (String mobile : mobileList) {
                                        if (mobile.toLowerCase().contains(lowerQuery)) {
                                            results.add(new SearchItem(u, (byte) 7, query, mobile));
                                            find = true;
                                            break;
                                        }
                                    }
                                }
                                if (find) {
                                    continue;
                                }
                            }

                            // Here the description item keeps its stored casing because the
                            // original aliasDesp is passed, not the lowercased copy.
                            if (!TextUtils.isEmpty(sDest = u.aliasDesp)) {
                                sDest = sDest.toLowerCase();
                                if (sDest.contains(lowerQuery)) {
                                    results.add(new SearchItem(u, (byte) 8, query, u.aliasDesp));
                                }
                            }
                        }
                        // Emits all hits once, in matched-contact order.
                        emitter.onNext(results);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return obs;
    }


    /**
     * 搜索对话
     */
    public static Observable<ArrayList<SearchItem>> searchChats(String query) {
        // Member names and aliases of group dialogs are always included.
        boolean searchMember = true;
        return searchChatsByMember(query, searchMember);
    }


    /**
     * Matches dialogs by title, one-on-one dialogs also by the contact's alias, and group dialogs
     * optionally by member name or alias; each dialog adds at most one item.
     */
    public static Observable<ArrayList<SearchItem>> searchChatsByMember(final String query, boolean searchMember) {
        // 空白或空值，不搜索
        if (TextUtils.isEmpty(query)) {
            return emptyResults();
        }
        // 有关键字
        Observable<ArrayList<SearchItem>> obs = Observable.create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                // 搜对话列表
                String lowerQuery = query.trim().toLowerCase();
                ArrayList<SearchItem> results = new ArrayList<>();

                List<LDialog> dialogList = null;
                // A null or empty list from the manager leaves dialogList as an empty copy, so the
                // loop runs zero times instead of failing.
                List<LDialog> tmpList = DialogManager.getInstance().getDialogList();
                dialogList = new ArrayList<>();
                if (tmpList != null && !tmpList.isEmpty()) {
                    dialogList.addAll(tmpList);
                }
                for (LDialog dialog : dialogList) {
                    // Title is checked first for both chat kinds, using the three-argument
                    // SearchItem that records no query; a dialog whose title matches is not
                    // examined further.
                    if (dialog.dialogTitle != null && dialog.dialogTitle.toLowerCase().contains(lowerQuery)) {
                        results.add(new SearchItem(dialog, (byte) 1, dialog.dialogTitle));
                        continue;
                    }
                    if ((!dialog.groupFlag)) {//单聊
                        // For one-on-one dialogs, dialogId is looked up as the contact id, and the
                        // resulting item wraps the User, not the dialog, typed like an alias hit
                        // in contact search.
                        User user = ContactManager.getInstance().findContact(dialog.dialogId);
                        if (user != null && !TextUtils.isEmpty(user.alias) && user.alias.toLowerCase().contains(lowerQuery)) {
                            results.add(new SearchItem(user, (byte) 3, query, user.alias));
                            continue;
                        }
                    } else {//群聊
                        if (searchMember) {
                            // The detail is cast to GroupChatDialogDetail; groups with no detail
                            // or an empty member map are skipped.
                            GroupChatDialogDetail groupChatDialogDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialog.dialogId);
                            if (groupChatDialogDetail == null || groupChatDialogDetail.memberMap == null || groupChatDialogDetail.memberMap.size() == 0) {
                                continue;
                            }
                            // Member ids are copied into a HashSet before lookup, so scan order
                            // follows hashing rather than membership order; with several matching
                            // members, which one is shown is not fixed.
                            Set<Long> memberIdList = new HashSet<>();
                            memberIdList.addAll(groupChatDialogDetail.memberMap.keySet());
                            for (long userId : memberIdList) {
                                GroupMember groupMember = groupChatDialogDetail.memberMap.get(userId);
                                if (groupMember == null) {
                                    continue;
                                }
                                // The member name is tried before the alias, and the first
                                // matching member ends the scan, so a group adds one type 6 item
                                // wrapping the dialog.
                                if (!TextUtils.isEmpty(groupMember.memberName) && groupMember.memberName.toLowerCase().contains(lowerQuery)) {
                                    results.add(new SearchItem(dialog, (byte) 6, query, groupMember.memberName));
                                    break;
                                }
                                if (!TextUtils.isEmpty(groupMember.memberAlias) && groupMember.memberAlias.toLowerCase().contains(lowerQuery)) {
                                    results.add(new SearchItem(dialog, (byte) 6, query, groupMember.memberAlias));
                                    break;
                                }
                            }
                        }
                    }
                }
                emitter.onNext(results);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return obs;
    }

    /**
     * 搜索联系人、对话
     */
    public static Observable<ArrayList<SearchItem>> searchContactsAndDialogs(final String query, final boolean containsDialog) {
        // 空白或空值，不搜索
        if (TextUtils.isEmpty(query)) {
            // 空白，返回空列表
            Observable<ArrayList<SearchItem>> obs = Observable
                    .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                        @Override
                        public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                            // Same result as emptyResults: one empty list emitted on the io
                            // scheduler.
                            ArrayList<SearchItem> result = new ArrayList<>();
                            emitter.onNext(result);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            return obs;
        }
        // 有关键字
        Observable<ArrayList<SearchItem>> obs = Observable
                .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                        String lowerQuery = query.trim().toLowerCase();
                        ArrayList<SearchItem> results = new ArrayList<>();

                        // Collects ids reported as dialog results, so the contact pass below does
                        // not add the same person again.
                        Set<Long> duplicateFilter = new HashSet<>();// 重复过滤
                        // 搜对话
                        if (containsDialog) {
                            List<LDialog> dialogList = null;
                            List<LDialog> tmpList = DialogManager.getInstance().getDialogList();
                            dialogList = new ArrayList<>();
                            if (tmpList != null && !tmpList.isEmpty()) {
                                dialogList.addAll(tmpList);
                            }
                            int itemCount = dialogList.size();
                            for (int idx = 0; idx < itemCount; idx++) {
                                LDialog dialog = dialogList.get(idx);
                                // Candidates are one-on-one dialogs with a non-empty title, an id
                                // other than 10000, and a peer that is not a friend; friends are
                                // left to the contact pass, where they match on profile fields.
                                if ((!dialog.groupFlag) //单聊
                                        && dialog.dialogId != 10000 //不是系统通知
                                        && !ContactManager.getInstance().isFriend(dialog.dialogId)//不为联系人
                                        && !TextUtils.isEmpty(dialog.dialogTitle)) {
                                    String sDest = dialog.dialogTitle.toLowerCase(); // 人名匹配
                                    if (!TextUtils.isEmpty(sDest) && sDest.toLowerCase().contains(lowerQuery)) {
                                        // Dialog hits are added before any contact, so they lead
                                        // the emitted list.
                                        results.add(new SearchItem(dialog, (byte) 1, query, dialog.dialogTitle));
                                        duplicateFilter.add(dialog.dialogId);
                                    }
                                }
                            }
                        }
                        // 搜对话完毕

                        // 搜联系人列表
                        ArrayList<User> users = new ArrayList<>();
                        users.addAll(ContactManager.getInstance().getFriends());
                        int itemCount = users.size();
                        for (int idx = 0; idx < itemCount; idx++) {
                            User u = users.get(idx);
                            // Friends whose uin was already reported as a dialog are skipped, as
                            // is uin 10000.
                            if (duplicateFilter.contains(u.uin) || u.uin == 10000) { // 去重
                                continue;
                            }
                            // 检查具体的匹配字段
                            SearchItem searched = matchUser(u, lowerQuery);
                            if (searched != null) {
                                results.add(searched);
                                continue;
                            }
                        }
                        emitter.onNext(results);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return obs;
    }

    /**
     * 搜索群组及成员
     */
    public static Observable<ArrayList<SearchItem>> searchGroupsAndMembers(final String query, final boolean containsDialog) {
        // 空白或空值，不搜索
        if (TextUtils.isEmpty(query)) {
            // 空白，返回空列表
            Observable<ArrayList<SearchItem>> obs = Observable
                    .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                        @Override
                        public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                            ArrayList<SearchItem> result = new ArrayList<>();
                            emitter.onNext(result);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            return obs;
        }
        // 有关键字
        Observable<ArrayList<SearchItem>> obs = Observable
                .create(new ObservableOnSubscribe<ArrayList<SearchItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<SearchItem>> emitter) throws Exception {
                        // 搜群组及用户
                        String lowerQuery = query.trim().toLowerCase();
                        ArrayList<SearchItem> results = new ArrayList<>();
                        // Holds ids of groups reported in the dialog pass, so the group-table pass
                        // below skips them.
                        Set<Long> duplicateFilter = new HashSet<>();// 重复过滤
                        // 搜对话
                        if (containsDialog) {
                            List<LDialog> dialogList = null;
                            List<LDialog> tmpList = DialogManager.getInstance().getDialogList();
                            dialogList = new ArrayList<>();
                            if (tmpList != null && !tmpList.isEmpty()) {
                                dialogList.addAll(tmpList);
                            }
                            for (int idx = 0, itemCount = dialogList.size(); idx < itemCount; idx++) {
                                LDialog dialog = dialogList.get(idx);
                                // Only group dialogs are considered; a title hit adds one type 1
                                // item and skips the member scan.
                                if (dialog.groupFlag) {//群聊
                                    String sDest = TextUtils.isEmpty(dialog.dialogTitle) ? "" :
                                            dialog.dialogTitle.toLowerCase(); // 群组名匹配
                                    if (!TextUtils.isEmpty(dialog.dialogTitle) &&
                                            sDest.toLowerCase().contains(lowerQuery)) {

                                        results.add(new SearchItem(dialog, (byte) 1, query, dialog.dialogTitle));
                                        duplicateFilter.add(dialog.dialogId);
                                        continue;
                                    }
                                    // Groups without a detail or with an empty member map cannot
                                    // match on members and are skipped.
                                    GroupChatDialogDetail groupChatDialogDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialog.dialogId);
                                    if (groupChatDialogDetail == null || groupChatDialogDetail.memberMap == null || groupChatDialogDetail.memberMap.isEmpty()) {
                                        continue;
                                    }
                                    // Ids are copied into a HashSet, so the member scan order is
                                    // not fixed and, with several matches, the reported member can
                                    // vary.
                                    Set<Long> memberIdList = new HashSet<>();
                                    memberIdList.addAll(groupChatDialogDetail.memberMap.keySet());
                                    for (long userId : memberIdList) {
                                        GroupMember groupMember = groupChatDialogDetail.memberMap.get(userId);
                                        if (groupMember == null) {
                                            continue;
                                        }
                                        // showName is the name the dialog manager resolves for
                                        // this member in this group, and it leads the text of most
                                        // member results.
                                        String showName = DialogManager.getInstance().getDisplayName(dialog.dialogId, userId, false);
                                        // 好友资料匹配
                                        if (ContactManager.getInstance().isFriend(userId)) {
                                            // For members who are friends, the friend's profile is
                                            // matched first through matchUser; a hit adds one type
                                            // 6 item for the dialog.
                                            User user = ContactManager.getInstance().getStrangerByUin(userId);
                                            SearchItem searched = matchUser(user, lowerQuery);
                                            if (searched != null && user != null) {
                                                String newText = "";
                                                // The text depends on which profile field matched.
                                                // Example for a nickname hit: alias "Bob", nickname
                                                // "Robert", query "rob" gives "Bob(Robert)"; with
                                                // neither alias nor group card it is just "Robert".
                                                switch (searched.type) {
                                                    case 2:
                                                        // 优先显示好友备注
                                                        if (!TextUtils.isEmpty(user.alias)) {
                                                            newText = user.alias;
                                                        } else if (!TextUtils.isEmpty(groupMember.memberAlias)) {
                                                            // 显示群名片
                                                            newText = groupMember.memberAlias;
                                                        }
                                                        newText = TextUtils.isEmpty(newText) ? searched.fromText : newText + "(" + searched.fromText + ")";
                                                        results.add(new SearchItem(dialog, (byte) 6, query, newText));
                                                        break;
                                                    case 8:
                                                        // A description hit is shown as showName followed,
                                                        // in parentheses, by an excerpt of the description
                                                        // around the keyword.
                                                        newText = showName + "(" + LocaleController.getKeywordExcerpt(searched.fromText, searched.keyword, new int[]{8}) + ")";
                                                        results.add(new SearchItem(dialog, (byte) 6, query, newText));
                                                        break;
                                                    case 3:
                                                        // An alias hit shows the alias alone; id and mobile
                                                        // hits fall to default and show showName(matched
                                                        // text).
                                                        results.add(new SearchItem(dialog, (byte) 6, query, searched.fromText));
                                                        break;
                                                    default:
                                                        // 显示群用户昵称 （匹配字段：查询字段）
                                                        results.add(new SearchItem(dialog, (byte) 6, query, showName + "(" + searched.fromText + ")"));
                                                        break;
                                                }
                                                // Leaves the member loop, so the group yields one
                                                // item. This branch does not add the dialog id to
                                                // duplicateFilter, unlike the name and alias
                                                // branches below, so the group-table pass can still
                                                // add this group if its title matches.
                                                break;
                                            }
                                        }
                                        // 群内搜索
                                        if (!TextUtils.isEmpty(groupMember.memberName)
                                                && groupMember.memberName.toLowerCase().contains(lowerQuery)) {
                                            // Reached for non-friends and for friends whose
                                            // profile did not match. The text is
                                            // showName(memberName) unless the two are equal; for
                                            // example, showName "Ann", memberName "Annie", query
                                            // "nni" gives "Ann(Annie)".
                                            duplicateFilter.add(dialog.dialogId); // 标记已处理
                                            // 显示群昵称 （匹配字段： 查询字段）
                                            String newText = showName.equals(groupMember.memberName) ?
                                                    groupMember.memberName : showName + "(" + groupMember.memberName + ")";
                                            results.add(new SearchItem(dialog, (byte) 6, query, newText));
                                            break;
                                        }
                                        if (!TextUtils.isEmpty(groupMember.memberAlias)
                                                && groupMember.memberAlias.toLowerCase().contains(lowerQuery)) {
                                            // Same rule for the member's group alias, tried only
                                            // when the member name did not match.
                                            duplicateFilter.add(dialog.dialogId);// 标记已处理
                                            // 显示群别名 （匹配字段： 查询字段）
                                            String newText = showName.equals(groupMember.memberAlias) ?
                                                    groupMember.memberAlias : showName + "(" + groupMember.memberAlias + ")";
                                            results.add(new SearchItem(dialog, (byte) 6, query, newText));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // 搜对话完毕

                        // 搜索群组表
                        List<GroupContact> groupContactList = DbOperationCenter.getInstance().getGroupContacts(0, Integer.MAX_VALUE);
                        int groupContactListCount = groupContactList.size();
                        for (int i = 0; i < groupContactListCount; i++) {
                            GroupContact groupContact = groupContactList.get(i);
                            // Groups whose id was recorded in the dialog pass are skipped so the
                            // same group is not listed twice.
                            if (duplicateFilter.contains(groupContact.groupId)) { // 已处理过
                                continue;
                            }
                            if (TextUtils.isEmpty(groupContact.groupTitle)) { // 无群名
                                continue;
                            }
                            if (groupContact.groupTitle.toLowerCase().contains(lowerQuery)) {
                                // These items wrap the GroupContact row rather than a dialog, with
                                // the same type 1 used for dialog title hits.
                                results.add(new SearchItem(groupContact, (byte) 1, query, groupContact.groupTitle));
                            }
                        }
                        emitter.onNext(results);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        return obs;
    }


    /**
     * 查找联系人资料的匹配字段
     *
     * @param u     用户对象，可为 null
     * @param query 搜索值
     * @return 搜索结果，可能返回 null
     */
    private static SearchItem matchUser(User u, String query) {
        // Returns null for a null user or empty query. Callers must pass an already lowercased
        // query, since only the fields are lowercased here.
        if (u == null || TextUtils.isEmpty(query)) {
            return null;
        }
        // 检查具体的匹配字段：备注/昵称/闲聊ID/手机/描述
        String sDest = null;
        // Order is alias, nickname, id, alias mobiles, then description, and the first hit is
        // returned; phone and phonebook display name are never checked.
        if (!TextUtils.isEmpty(u.alias)
                && (sDest = u.alias.toLowerCase()).toLowerCase().contains(query)) { // 人名匹配
            return new SearchItem(u, (byte) 3, query, u.alias);
        }
        if (!TextUtils.isEmpty(u.nickName)
                && (sDest = u.nickName.toLowerCase()).toLowerCase().contains(query)) { // 人名匹配
            return new SearchItem(u, (byte) 2, query, u.nickName);
        }
        if (!TextUtils.isEmpty(u.xianliaoId) // 有显式设置闲聊ID
                && !u.xianliaoId.startsWith("xlid_") // 不是系统生成的Fake ID
                && (sDest = u.xianliaoId.toLowerCase()).contains(query)) {
            return new SearchItem(u, (byte) 5, query, u.xianliaoId);
        }

        // Returns on the first mobile in the list that contains the query, so later matching
        // mobiles are not reported.
        if (!TextUtils.isEmpty(u.aliasMobile)) {
            ArrayList<String> mobileList = u.getAliasMobileList();
            if (mobileList != null && !mobileList.isEmpty()) {
                // 在 mobiles 中搜索
                for (String mobile : mobileList) {
                    if (mobile.toLowerCase().contains(query)) {
                        return new SearchItem(u, (byte) 7, query, mobile);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(sDest = u.aliasDesp)) {
            sDest = sDest.toLowerCase();
            if (sDest.contains(query)) {
                return new SearchItem(u, (byte) 8, query, u.aliasDesp);
            }
        }

        // null means no field matched; callers treat it as no result for this user.
        return null;
    }
}
