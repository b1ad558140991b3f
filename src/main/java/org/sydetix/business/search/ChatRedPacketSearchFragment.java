/*
 * Lists the red packet and reward messages of one dialog and filters them by a keyword. The search
 * activity calls search, which reads the dialog's red packet messages from DbOperationCenter or
 * reuses a cached full list. It keeps messages whose media attribute text contains the keyword, or
 * whose sender or receiver uid belongs to a name that matches. showResults caches the unfiltered
 * list and gives each result list to ResultAdapter. The adapter parses each message's media to
 * fill its row and adds tap (open the chat at that message) and long-press (delete) handlers. The
 * keyword field is shared between search and row binding, where it drives highlighting.
 */
package org.sydetix.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGLocalModels;

public class ChatRedPacketSearchFragment extends BaseSearchFragment {

    static final String TAG = ChatRedPacketSearchFragment.class.getSimpleName();

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Read from the "dialogId" argument in initData; used for the dialog detail, sender display
     * names and the chat intent extra.
     */
    private long dialogId;
    private ResultAdapter adapter;
    /**
     * Unfiltered message list cached by showResults when the keyword was empty, so later keyword
     * searches filter it in memory; cleared in place when a search shows no rows.
     */
    private List<LMessage> searchResults;
    /**
     * Created on the first long press and reused afterwards; it holds a single Delete item.
     */
    private ListDialog optionDialog;
    /**
     * Trimmed text of the latest search; bindViewHolder also reads it, so rows bound after a
     * search are highlighted with that keyword.
     */
    private String keyword;

    /**
     * Stores the id under "dialogId", the key initData reads back, so fragments must be built here
     * for initData to find it.
     */
    public static ChatRedPacketSearchFragment newInstance(long dialogId) {
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", dialogId);
        ChatRedPacketSearchFragment fragment = new ChatRedPacketSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills recyclerView; initRecyclerView needs the field set before it
        // runs.
        View view = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Requires the arguments bundle set by newInstance.
        dialogId = getArguments().getLong("dialogId");
        initRecyclerView();
    }

    /**
     * Uses the dialogId field from the arguments, not the id passed to search. A null result makes
     * search skip filtering and return the unfiltered list.
     */
    private SGLocalModels.DialogBase loadDialogDetail() {
        return DialogManager.getInstance().getDialogDetail(dialogId);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Filters the red packet messages of the dialog by the keyword.
     */
    @Override
    public List<?> search(CharSequence text, final long dialogId) {

        keyword = String.valueOf(text);
        // Trimming makes a query of only spaces count as empty, which shows the full list.
        keyword = keyword.trim();
        LogUtils.log(" onSearch: " + text);

        List<LMessage> list;
        //search in memory once the full list is cached
        if (TextUtils.isEmpty(keyword) || searchResults == null || searchResults.size() == 0) {
            // An empty keyword or an empty cache reloads from the database, so the first non-empty
            // query after a cleared cache reads the database too, using the dialogId parameter.
            list = DbOperationCenter.getInstance().getRedPacketMessages(dialogId);
        } else {
            list = searchResults;
        }

        // Without a keyword the list goes back unfiltered, and showResults then caches it.
        if (!TextUtils.isEmpty(keyword)) {
            SGLocalModels.DialogBase detail = loadDialogDetail();
            if (detail != null) {
                // Uids whose names match the keyword; messages sent from or to them match even
                // when their media text does not.
                Set<Long> selectId = new ArraySet<>();
                if (detail instanceof SGLocalModels.GroupChatDialogDetail) {
                    SGLocalModels.GroupChatDialogDetail chatDialogDetail = (SGLocalModels.GroupChatDialogDetail) detail;
                    // In a group every member whose aliUsername or memberName contains the keyword
                    // is added, so several uids can match. Matching is case-sensitive.
                    for (GroupMember member : chatDialogDetail.memberMap.values()) {
                        if (member.aliUsername.contains(keyword) || member.memberName.contains(keyword)) {
                            selectId.add(member.memberUid);
                        }
                    }
                } else {
                    // For other dialogs at most one uid is added, tested in order: dialog name
                    // (adds dialogId), the current user's nickname, then the peer's nickname or
                    // alias. For example, if "an" matches both the dialog name and the own
                    // nickname, only dialogId is added.
                    UserConfig mCurrentUser = UserManager.getInstance().getUserConfig();
                    if (detail.name.contains(keyword)) {
                        selectId.add(detail.dialogId);
                    } else if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.nickName) && mCurrentUser.nickName.contains(keyword)) {
                        selectId.add(mCurrentUser.getUin());
                    } else {
                        // The peer user is looked up by the dialog id; if none is found this step
                        // adds nothing.
                        User user = DbOperationCenter.getInstance().getUser(detail.dialogId);
                        if (user != null) {
                            if (!TextUtils.isEmpty(user.nickName) && user.nickName.contains(keyword)) {
                                selectId.add(user.getUin());
                            } else if (!TextUtils.isEmpty(user.alias) && user.alias.contains(keyword)) {
                                selectId.add(user.getUin());
                            }
                        }
                    }
                }
                List<LMessage> results = new ArrayList<>();
                // Each message is added at most once, because the second test runs only when the
                // media text does not match.
                for (LMessage msg : list) {
                    if (msg.getMediaAttribute().contains(keyword)) {
                        results.add(msg);
                    } else if (selectId.contains(msg.getSrcUin()) || selectId.contains(msg.getDestUin())) {
                        results.add(msg);
                    }
                }
                // A new list is returned, so filtering never shortens the cached searchResults.
                return results;
            }
        }
        return list;
    }

    /**
     * Shows the search results in the list.
     */
    @Override
    public void showResults(List<?> list) {
        // Only an empty-keyword result is cached, so the cache holds the unfiltered list rather
        // than a filtered one.
        if (list != null && list.size() > 0) {
            if (TextUtils.isEmpty(keyword)) {
                // The unchecked cast relies on search returning LMessage lists.
                searchResults = (List<LMessage>) list;
            }
            // The adapter keeps this list object itself. With an empty keyword it is the same
            // object as searchResults, so a delete in the adapter also removes the message from
            // the cache.
            adapter.setMessages((List<LMessage>) list);
        } else {
            if (searchResults != null) {
                // Clearing in place empties the cache, so the next search reads the database
                // again.
                searchResults.clear();
            }
            if (adapter != null) {
                // A fresh empty list is given instead of the cleared cache.
                adapter.setMessages(new ArrayList<LMessage>());
            }
        }
    }

    private void initOptionDialog() {
        // Built only once; later long presses reuse the same dialog and just replace its item
        // listener.
        if (optionDialog == null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.Delete));
            optionDialog = new ListDialog(getContext(), list);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hands back handling to the host activity and reports the event as handled.
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Rows come from the list given to setMessages; binding reads the fragment's dialogId and
     * keyword fields.
     */
    class ResultAdapter extends RecyclerView.Adapter {

        List<LMessage> messages;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder only returns ResultViewHolder.
            bindViewHolder((ResultViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setMessages(List<LMessage> messages) {
            this.messages = messages;
            // Redraws every row, since the whole list may have changed.
            notifyDataSetChanged();
        }

        public ResultViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_redpacket, parent, false);
            return new ResultViewHolder(view);
        }

        public void bindViewHolder(final ResultViewHolder holder, final int position) {
            final LMessage message = messages.get(position);
            // Stays empty when DialogManager has no user for the sender; default_user_icon is
            // passed as the fallback image.
            String avatarKey = "";
            SGLocalModels.MediaInfo luser = DialogManager.getInstance().getUser(message.srcUin);
            if (luser != null) {
                avatarKey = luser.smallAvatarUrl;
            }
            AvatarLoader.loadAvatar(holder.searchIcon, avatarKey, R.drawable.default_user_icon);
            String name = DialogManager.getInstance().getDisplayName(dialogId, message.srcUin);
            // With a keyword the name is wrapped by createCallbackSpan with a null callback so the
            // match is marked; otherwise plain text is shown.
            if (!TextUtils.isEmpty(keyword)) {
                holder.nameView.setText(TextLinkUtils.createCallbackSpan(name, keyword, null));
            } else {
                holder.nameView.setText(name);
            }
            // The stored send time is divided by 1000 before formatting; for example 1500000000123
            // becomes 1500000000, as integer division drops the remainder.
            holder.timeView.setText(LocaleController.formatDate(message.getMsgSendTime() / 1000));

            SGMediaObject sgMediaObject = org.telegram.sgnet.SGMediaRegistry.getInstance().parseMedia(
                    message.mediaConstructor, message.mediaAttribute, false);
            // Click handlers are attached only when the media parses. Other rows have their
            // packet texts and handlers cleared.
            if (sgMediaObject != null) {
                // Red packets show the blessing, a type label chosen by appointedFlag and by
                // whether the packet is an AlipayRedPacket, and a state text.
                if (sgMediaObject instanceof SGMediaObject.RedPacket) {
                    SGMediaObject.RedPacket mRedPacket = (SGMediaObject.RedPacket) sgMediaObject;
                    if (!TextUtils.isEmpty(keyword)) {
                        holder.blessingView.setText(TextLinkUtils.createCallbackSpan(mRedPacket.blessing, keyword, null));
                    } else {
                        holder.blessingView.setText(mRedPacket.blessing);
                    }
                    boolean isPersonal = mRedPacket.appointedFlag;
                    // The Alipay icon is shown only for this subtype and hidden in every other
                    // parsed branch, as recycled rows may still show it.
                    if (mRedPacket instanceof SGMediaObject.AlipayRedPacket) {
                        holder.aliIcon.setVisibility(View.VISIBLE);
                        if (isPersonal)
                            holder.typeView.setText(LocaleController.getString("AlipayPersonalRedPacket", R.string.AlipayPersonalRedPacket));
                        else
                            holder.typeView.setText(LocaleController.getString("AlipayRedPacket", R.string.AlipayRedPacket));
                    } else {
                        holder.aliIcon.setVisibility(View.GONE);
                        if (isPersonal)
                            holder.typeView.setText(LocaleController.getString("PersonalRedPacket", R.string.PersonalRedPacket));
                        else
                            holder.typeView.setText(LocaleController.getString("RedPacket", R.string.RedPacket));
                    }
                    // States 1 and 2 use the opened icon; state 3 and any other value use the
                    // closed one. For example, state 0 shows GetRedPacket with the closed icon.
                    if (mRedPacket.state == 1) {
                        holder.getView.setText(R.string.RedPacketReceived);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket_open);
                    } else if (mRedPacket.state == 2) {
                        holder.getView.setText(R.string.RedPacketAllReceived);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket_open);
                    } else if (mRedPacket.state == 3) {
                        holder.getView.setText(R.string.RedPacketExpired);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket);
                    } else {
                        holder.getView.setText(R.string.GetRedPacket);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket);
                    }
                } else if (sgMediaObject instanceof SGMediaObject.RewardGoldenBean) {
                    SGMediaObject.RewardGoldenBean mReward = (SGMediaObject.RewardGoldenBean) sgMediaObject;
                    boolean isPersonal = mReward.appointedFlag;
                    if (isPersonal) {
                        holder.typeView.setText(LocaleController.getString("PersonalReward", R.string.PersonalReward));
                    } else {
                        holder.typeView.setText(LocaleController.getString("Reward", R.string.Reward));
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        holder.blessingView.setText(TextLinkUtils.createCallbackSpan(mReward.blessing, keyword, null));
                    } else {
                        holder.blessingView.setText(mReward.blessing);
                    }
                    holder.aliIcon.setVisibility(View.GONE);
                    if (mReward.state == 1) {
                        holder.getView.setText(R.string.RewardReceived);
                        holder.redPacketIcon.setImageResource(R.drawable.icon_reward_opened);
                    } else if (mReward.state == 2) {
                        holder.getView.setText(R.string.RewardAllReceived);
                        holder.redPacketIcon.setImageResource(R.drawable.icon_reward_opened);
                    } else if (mReward.state == 3) {
                        holder.getView.setText(R.string.RewardExpired);
                        holder.redPacketIcon.setImageResource(R.drawable.icon_reward_unopened);
                    } else {
                        holder.getView.setText(R.string.GetReward);
                        holder.redPacketIcon.setImageResource(R.drawable.icon_reward_unopened);
                    }
                } else if (sgMediaObject instanceof SGMediaObject.JrmfRedPacket) {
                    SGMediaObject.JrmfRedPacket jrmfRedPacket = (SGMediaObject.JrmfRedPacket) sgMediaObject;
                    if (!TextUtils.isEmpty(keyword)) {
                        holder.blessingView.setText(TextLinkUtils.createCallbackSpan(jrmfRedPacket.blessing, keyword, null));
                    } else {
                        holder.blessingView.setText(jrmfRedPacket.blessing);
                    }
                    holder.aliIcon.setVisibility(View.GONE);
                    holder.typeView.setText(LocaleController.getString("jrmf_redPakcet", R.string.jrmf_redPakcet));
                    if (jrmfRedPacket.state == 1) {
                        holder.getView.setText(R.string.RedPacketReceived);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket_open);
                    } else if (jrmfRedPacket.state == 2) {
                        holder.getView.setText(R.string.RedPacketAllReceived);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket_open);
                    } else if (jrmfRedPacket.state == 3) {
                        holder.getView.setText(R.string.RedPacketExpired);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket);
                    } else {
                        holder.getView.setText(R.string.GetRedPacket);
                        holder.redPacketIcon.setImageResource(R.drawable.chat_icon_redpacket);
                    }
                }
                // Tapping opens the chat screen by action name with the dialog id and this
                // message's id as extras.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra(SGChatActivity.MESSAGE_ID, message.getId());
                        startActivity(intent);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initOptionDialog();
                        // The listener is replaced on each long press so it acts on this row's
                        // message, not on the row that opened the dialog first.
                        optionDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemSelected(int pos, String item) {
                                if (item.equals(getString(R.string.Delete))) {
                                    // The message is deleted through DialogManager first, then
                                    // dropped from the adapter list.
                                    DialogManager.getInstance().deleteMessage(message);
                                    // The index is read before the removal, since after it the
                                    // message is no longer in the list; -1 means it was already
                                    // gone, and then no row is notified.
                                    int index = messages.indexOf(message);
                                    messages.remove(message);
                                    // Uses the message's current position in the list.
                                    if (index >= 0) {
                                        adapter.notifyItemRemoved(index);
                                    }
                                }
                            }
                        });
                        optionDialog.show();
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            } else {
                // Rows whose media cannot be parsed still get the name, time and avatar set above.
                holder.blessingView.setText("");
                holder.typeView.setText("");
                holder.getView.setText("");
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setMessages has been called.
            return messages == null ? 0 : messages.size();
        }
    }


    /**
     * Finds the row's views by id once per holder, so binding does not search the view tree each
     * time.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView blessingView;
        TextView getView;
        TextView nameView;
        TextView timeView;
        TextView typeView;

        ImageView searchIcon;
        ImageView redPacketIcon;
        ImageView aliIcon;

        public ResultViewHolder(View itemView) {
            super(itemView);

            searchIcon = (ImageView) itemView.findViewById(R.id.iv_search_icon);
            redPacketIcon = (ImageView) itemView.findViewById(R.id.iv_chat_redpacket_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_search_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            blessingView = (TextView) itemView.findViewById(R.id.tv_chat_redpacket_blessing);
            getView = (TextView) itemView.findViewById(R.id.tv_chat_redpacket_get);
            typeView = (TextView) itemView.findViewById(R.id.tv_chat_redpacket_type);
            aliIcon = (ImageView) itemView.findViewById(R.id.ali_rp_icon);
        }
    }

}
