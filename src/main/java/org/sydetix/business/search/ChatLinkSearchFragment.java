/*
 * Searches the messages that DbOperationCenter.getLinkMessages returns for one dialog, and shows
 * them in a list whose rows can be opened, forwarded or deleted. search either loads the full list
 * or reuses the cached one. With a keyword, it keeps messages whose media attribute contains the
 * keyword, or whose sender or receiver id belongs to a user whose name matches. showResults caches
 * keyword-less results and hands the list to ChatLinkSearchAdapter, whose binding highlights the
 * keyword in each row. The keyword and the cache are fields shared by search, showResults and the
 * adapter. initData must run before a non-empty showResults, because only setupRecycler creates
 * the adapter.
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
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels.DialogBase;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatLinkSearchFragment extends BaseSearchFragment {
    static final String TAG = ChatLinkSearchFragment.class.getSimpleName();


    /**
     * Packs the dialog id under the "dialogId" key that initData reads back; going through
     * fragment arguments rather than a constructor lets the value survive the fragment being
     * recreated.
     */
    public static ChatLinkSearchFragment newInstance(long dialogId) {
        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        ChatLinkSearchFragment fragment = new ChatLinkSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by ChatLinkSearchFragment_ViewBinding when initView binds the layout, and cleared again
     * on unbind.
     */
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    private ChatLinkSearchAdapter adapter;

    /**
     * Read from the arguments in initData; used for member and name lookups, for display names in
     * rows and in the intents the rows launch.
     */
    private long dialogId;
    /**
     * Unfiltered result of the last keyword-less search, which keyword searches filter instead of
     * querying again; deleted rows are removed from it, and an empty result clears it.
     */
    private List<LMessage> lastResults;
    /**
     * Trimmed query of the latest search call; the adapter highlights it in every bound row, and
     * an empty value means no filtering and no highlight.
     */
    private String keyword;
    /**
     * Built on the first long press and then reused for every row.
     */
    private ListDialog optionDialog;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        // setupRecycler, called from initData, depends on recyclerView having been bound here.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void initData() {
        // The key must match the one written in newInstance.
        dialogId = getArguments().getLong("dialogId");

        setupRecycler();
    }

    /**
     * Looked up again on each keyword search, so member names come from the current DialogManager
     * state; a null result turns keyword filtering off.
     */
    private DialogBase getDialogDetail() {
        return DialogManager.getInstance().getDialogDetail(dialogId);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChatLinkSearchAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the list to show for a query: the cached or freshly loaded messages, narrowed when
     * the trimmed keyword is non-empty. Example: the query " ab " becomes "ab". A message is kept
     * if its media attribute contains "ab", or if its sender or receiver id is among the ids whose
     * names contain "ab". Matching uses String.contains, so it is case-sensitive. When the dialog
     * detail is null, the list comes back unfiltered.
     */
    @Override
    public List<?> search(CharSequence charSequence, long searchDialogId) {
        // String.valueOf turns a null query into the text "null", which is then treated as a
        // keyword.
        keyword = String.valueOf(charSequence).trim();
        LogUtils.log(" onSearch: " + charSequence);

        // Refine within the cached full list when a keyword is given, otherwise reload
        List<LMessage> messages;
        // The cache is filled only by keyword-less searches (see showResults). Each keyword
        // search therefore filters the full set, not the previous filtered result. An empty cache
        // falls back to a reload.
        if (!TextUtils.isEmpty(keyword) && lastResults != null && lastResults.size() != 0) {
            messages = lastResults;
        } else {
            // The load uses the caller's searchDialogId, while the name lookups below use the
            // dialogId field.
            messages = DbOperationCenter.getInstance().getLinkMessages(searchDialogId);
        }

        if (!TextUtils.isEmpty(keyword)) {
            DialogBase dialogBase = getDialogDetail();
            if (dialogBase != null) {
                // Ids of users whose names match; messages to or from them are kept even when
                // their own text does not match.
                Set<Long> selectId = new ArraySet<>();

                // In a group, each member whose aliUsername or memberName contains the keyword is
                // added, so several ids can match.
                if (dialogBase instanceof GroupChatDialogDetail) {
                    GroupChatDialogDetail groupChatDialogDetail = (GroupChatDialogDetail) dialogBase;
                    for (GroupMember groupMember : groupChatDialogDetail.memberMap.values()) {
                        if (groupMember.aliUsername.contains(keyword) || groupMember.memberName.contains(keyword)) {
                            selectId.add(groupMember.memberUid);
                        }
                    }
                } else {
                    // Outside a group the checks form an else-if chain, so at most one id is
                    // added: dialog name first (adding the dialog id), then the current user's
                    // nickname, then the nickname and then the alias of the user stored under the
                    // dialog id. Example: with dialog name "Bob" and keyword "Bo", only the dialog
                    // id is added and no nickname is checked.
                    UserConfig userConfig = UserManager.getInstance().getUserConfig();
                    if (dialogBase.name.contains(keyword)) {
                        selectId.add(dialogBase.dialogId);
                    } else if (userConfig != null && !TextUtils.isEmpty(userConfig.nickName) && userConfig.nickName.contains(keyword)) {
                        selectId.add(userConfig.getUin());
                    } else {
                        User user = DbOperationCenter.getInstance().getUser(dialogBase.dialogId);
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
                // Keeps the original message order, and a message is added once even when both
                // tests match.
                for (LMessage message : messages) {
                    if (message.getMediaAttribute().contains(keyword)) {
                        results.add(message);
                    } else if (selectId.contains(message.getSrcUin()) || selectId.contains(message.getDestUin())) {
                        results.add(message);
                    }
                }

                messages = results;
            }
        }

        return messages;
    }

    /**
     * Only a non-empty result from a keyword-less search becomes the cache, so filtered lists
     * never replace it. An empty or null result clears the cache in place and shows a new empty
     * list. The non-empty branch calls the adapter without a null check.
     */
    @Override
    public void showResults(List<?> items) {
        if (items != null && items.size() > 0) {
            if (TextUtils.isEmpty(keyword)) {
                lastResults = (List<LMessage>) items;
            }
            adapter.setMessages((List<LMessage>) items);
        } else {
            if (lastResults != null) {
                // The next keyword search then finds an empty cache and reloads from the database.
                lastResults.clear();
            }
            if (adapter != null) {
                adapter.setMessages(new ArrayList<LMessage>());
            }
        }
    }

    /**
     * Builds the Forward/Delete dialog only once; each long press replaces its item listener. The
     * option texts must stay equal to the strings that onItemSelected compares against.
     */
    private void prepareOptionDialog() {
        if (optionDialog == null) {
            ArrayList<String> options = new ArrayList<>();
            options.add(getString(R.string.Forward));
            options.add(getString(R.string.Delete));
            optionDialog = new ListDialog(getContext(), options);
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Shows the list object passed to setMessages as it is, so the delete handler's removals
     * change what the adapter displays.
     */
    class ChatLinkSearchAdapter extends RecyclerView.Adapter<ChatLinkViewHolder> {
        List<LMessage> messages;

        @Override
        public ChatLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ChatLinkViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Null before the first setMessages call, which gives an empty list.
            return messages == null ? 0 : messages.size();
        }

        public void setMessages(List<LMessage> items) {
            this.messages = items;
            // Redraws every row, since the new list may differ in length and order.
            notifyDataSetChanged();
        }

        public ChatLinkViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_link, parent, false);
            return new ChatLinkViewHolder(view);
        }

        public void bindHolder(ChatLinkViewHolder holder, int position) {
            // Rows are recycled, so the branches below set or hide the views they use, so that a
            // row does not keep a title, text or listener from its previous use.
            final LMessage message = messages.get(position);
            MediaInfo luser = DialogManager.getInstance().getUser(message.getSrcUin());
            // Stays empty when DialogManager does not know the sender; loadAvatar is then given
            // the default icon resource.
            String avatarKey = "";
            if (luser != null) {
                avatarKey = luser.smallAvatarUrl;
            }
            AvatarLoader.loadAvatar(holder.icon, avatarKey, R.drawable.default_user_icon);
            String nickName = DialogManager.getInstance().getDisplayName(dialogId, message.getSrcUin());
            // Keyword highlighting is applied the same way to the name, the content and the title.
            if (!TextUtils.isEmpty(keyword)) {
                holder.name.setText(TextLinkUtils.createCallbackSpan(nickName, keyword, null));
            } else {
                holder.name.setText(nickName);
            }

            holder.time.setText(LocaleController.formatTime(message.getMsgSendTime() / 1000));

            // Decodes the stored constructor and attribute into a typed media object. Each
            // supported type picks its own content and title. A null result leaves the row blank
            // and not clickable.
            SGMediaObject sgMediaObject = SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            if (sgMediaObject != null) {
                if (sgMediaObject instanceof SGMediaObject.Link) {
                    final SGMediaObject.Link mLink = (SGMediaObject.Link) sgMediaObject;
                    holder.content.setText(TextLinkUtils.createCallbackSpan(mLink.url, keyword, null));

                    if (TextUtils.isEmpty(mLink.title)) {
                        holder.title.setVisibility(View.GONE);
                    } else {
                        holder.title.setText(TextLinkUtils.createCallbackSpan(mLink.title, keyword, null));
                        holder.title.setVisibility(View.VISIBLE);
                    }
                } else if (sgMediaObject instanceof SGMediaObject.GameInvitation) {
                    final SGMediaObject.GameInvitation gameInvitation = (SGMediaObject.GameInvitation) sgMediaObject;
                    holder.content.setText(TextLinkUtils.createCallbackSpan(gameInvitation.inviteDesc, keyword, null));

                    if (TextUtils.isEmpty(gameInvitation.inviteTitle)) {
                        holder.title.setVisibility(View.GONE);
                    } else {
                        holder.title.setText(TextLinkUtils.createCallbackSpan(gameInvitation.inviteTitle, keyword, null));
                        holder.title.setVisibility(View.VISIBLE);
                    }
                } else if (sgMediaObject instanceof SGMediaObject.GroupInvitation) {
                    SGMediaObject.GroupInvitation groupInvitation = (SGMediaObject.GroupInvitation) sgMediaObject;
                    // The invitation text is a format string filled with the inviter's nickname
                    // and the group title, followed by a second fixed tip; the title is always the
                    // fixed invitation title.
                    String content = String.format(LocaleController.getString("GroupInvitationTips", R.string.GroupInvitationTips), groupInvitation.inviteFromNickName, groupInvitation.groupTitle);
                    String content2 = LocaleController.getString("GroupInvitationTips2", R.string.GroupInvitationTips2);
                    String realText = content + content2;
                    holder.content.setText(TextLinkUtils.createCallbackSpan(realText, keyword, null));
                    holder.title.setText(getString(R.string.GroupInvitationTitle));
                    holder.title.setVisibility(View.VISIBLE);
                } else if (sgMediaObject instanceof SGMediaObject.RobotReplyCard) {
                    SGMediaObject.RobotReplyCard robotReplyCard = (SGMediaObject.RobotReplyCard) sgMediaObject;
                    holder.content.setText(TextLinkUtils.createCallbackSpan(robotReplyCard.briefDescription, keyword, null));

                    if (TextUtils.isEmpty(robotReplyCard.cardTitle)) {
                        holder.title.setVisibility(View.GONE);
                    } else {
                        holder.title.setText(TextLinkUtils.createCallbackSpan(robotReplyCard.cardTitle, keyword, null));
                        holder.title.setVisibility(View.VISIBLE);
                    }
                } else if (sgMediaObject instanceof SGMediaObject.RobotShareCard) {
                    SGMediaObject.RobotShareCard robotShareCard = (SGMediaObject.RobotShareCard) sgMediaObject;
                    // Share cards show no content text, only an optional title.
                    holder.content.setText("");

                    if (TextUtils.isEmpty(robotShareCard.title)) {
                        holder.title.setVisibility(View.GONE);
                    } else {
                        holder.title.setText(TextLinkUtils.createCallbackSpan(robotShareCard.title, keyword, null));
                        holder.title.setVisibility(View.VISIBLE);
                    }
                }

                // Tap handling dispatches on the same type tests as the binding above; a type not
                // listed does nothing when tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sgMediaObject instanceof SGMediaObject.Link) {
                            final SGMediaObject.Link mLink = (SGMediaObject.Link) sgMediaObject;
                            Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                            intent.putExtra("title", "网页");
                            intent.putExtra("key.page", (byte) 3);
                            intent.putExtra("key.url", mLink.url);
                            // The web view's menu is turned off for burn-after-reading messages.
                            intent.putExtra("showMenu", message.burnAfterReadingFlag ? false : true);
                            startActivity(intent);
                        } else if (sgMediaObject instanceof SGMediaObject.GameInvitation) {
                            SGMediaObject.GameInvitation gameInvitation = (SGMediaObject.GameInvitation) sgMediaObject;
                            Intent intent = new AppIntent("org.sydetix.dao.game.GameJoinPartyActivity");
                            intent.putExtra("dialogId", dialogId);
                            intent.putExtra("gameInvitation", gameInvitation);
                            intent.putExtra("messageSendTime", message.msgSendTime);

                            startActivity(intent);
                        } else if (sgMediaObject instanceof SGMediaObject.GroupInvitation) {
                            SGMediaObject.GroupInvitation groupInvitation = (SGMediaObject.GroupInvitation) sgMediaObject;
                            // Group invitations are joined through MoneyActionHelper instead of an
                            // activity; this cast requires the host to be a BaseActivity.
                            MoneyActionHelper.getInstance().joinGroupInvitation((BaseActivity) getActivity(), message, groupInvitation, dialogId);
                        } else if (sgMediaObject instanceof SGMediaObject.RobotReplyCard) {
                            SGMediaObject.RobotReplyCard robotReplyCard = (SGMediaObject.RobotReplyCard) sgMediaObject;
                            Intent intent = new AppIntent(".dao.goldbean.robot.RobotCardDetailActivity");
                            intent.putExtra("dialogId", dialogId);
                            intent.putExtra("result", robotReplyCard);
                            startActivity(intent);
                        } else if (sgMediaObject instanceof SGMediaObject.RobotShareCard) {
                            SGMediaObject.RobotShareCard robotCard = (SGMediaObject.RobotShareCard) sgMediaObject;
                            Intent intent = new AppIntent(".dao.goldbean.robot.RobotCard2DetailActivity");
                            // Share cards pass the message's own dialogId, while reply cards pass
                            // the fragment's.
                            intent.putExtra("dialogId", message.dialogId);
                            intent.putExtra("result", robotCard);
                            startActivity(intent);
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The shared dialog's listener is replaced on every long press, so it acts
                        // on the most recently pressed row.
                        prepareOptionDialog();
                        optionDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemSelected(int pos, String item) {
                                if (item.equals(getString(R.string.Delete))) {
                                    // The position is read before the list changes, so the removal
                                    // notice targets the row that was pressed.
                                    int adapterPosition = holder.getAdapterPosition();
                                    DialogManager.getInstance().deleteMessage(message);
                                    // The message is removed from the adapter's list and from the
                                    // cache separately; when both are the same object, the second
                                    // removal finds nothing.
                                    messages.remove(message);
                                    if (lastResults != null) {
                                        lastResults.remove(message);
                                    }
                                    adapter.notifyItemRemoved(adapterPosition);
                                } else if (item.equals(getString(R.string.Forward))) {
                                    // Group invitations are not forwarded; the user is shown a
                                    // message instead.
                                    if (sgMediaObject instanceof SGMediaObject.GroupInvitation) {
                                        ((BaseActivity) getActivity()).showMessage(getString(R.string.group_invitation_cannot_forward));
                                    } else {
                                        ChatModel.forwardMessage(getContext(), message);
                                    }
                                }
                            }
                        });
                        optionDialog.show();
                        return true;
                    }
                });
            } else {
                // Clears listeners and content left over from the holder's previous row.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
                holder.title.setVisibility(View.GONE);
                holder.content.setText("");
            }
        }
    }


    /**
     * Holds the five views of item_search_link, which are looked up once per holder.
     */
    private class ChatLinkViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView title;
        TextView content;

        public ChatLinkViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_search_icon);
            name = itemView.findViewById(R.id.tv_search_name);
            time = itemView.findViewById(R.id.tv_time);
            title = itemView.findViewById(R.id.tv_chat_link_title);
            content = itemView.findViewById(R.id.content_text);
        }
    }
}
