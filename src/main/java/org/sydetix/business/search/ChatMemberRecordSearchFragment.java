/*
 * Shows the messages DbOperationCenter returns for one member of one dialog, and opens the chat at
 * a message when its row is tapped. initData sets up the header, reads both ids from the
 * arguments, builds the recycler and then calls loadMessages. That query runs on the io scheduler
 * and delivers on the main thread. Its callback stores the list in the messages field, which the
 * adapter reads directly for its count and rows, and it shows the empty view when nothing comes
 * back.
 */
package org.sydetix.business.search;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels.MediaInfo;

/**
 * 聊天个人记录搜索
 */
public class ChatMemberRecordSearchFragment extends BaseFragment {
    static final String TAG = ChatMemberRecordSearchFragment.class.getSimpleName();


    /**
     * Both ids go under the keys that initData reads back; the activity only creates this fragment
     * when neither id is zero.
     */
    public static ChatMemberRecordSearchFragment newInstance(long dialogId, long userId) {
        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        args.putLong("userId", userId);
        ChatMemberRecordSearchFragment fragment = new ChatMemberRecordSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    ViewGroup empty;

    private ChatMemberRecordSearchAdapter adapter;

    private long dialogId;
    private long userId;
    /**
     * Written only by the load callback, and only with a non-empty result; the adapter has no list
     * of its own and reads this field.
     */
    private List<LMessage> messages;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideHeaderView(true);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void initData() {
        setupHeader();

        // The ids are read before loadMessages queries with them.
        dialogId = getArguments().getLong("dialogId");
        userId = getArguments().getLong("userId");

        setupRecycler();
        loadMessages();
    }

    private void setupHeader() {
        // The header toolbar becomes the host's support action bar, with its own title text in
        // place of the action bar title; its back arrow routes through onBackPressed. The host
        // must be a BaseActivity for these casts.
        TextView mTitle = mHeaderView.findViewById(R.id.tv_header_title);
        mTitle.setText(LocaleController.getString("ChatSearchSelectMember", R.string.ChatSearchSelectMember));
        setHasOptionsMenu(false);
        ((BaseActivity)getActivity()).setSupportActionBar(mHeaderView);
        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChatMemberRecordSearchAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Queries on the io scheduler and handles the result on the main thread, where the adapter and
     * views may be touched. On an empty or null result the messages field keeps its earlier value,
     * so the list still shows the previous non-empty delivery (or nothing if there was none), and
     * the empty view is made visible.
     */
    private void loadMessages() {
        DbOperationCenter.getInstance().getMemberMessagesLive(dialogId, userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> lMessages) throws Exception {
                        if (lMessages != null && lMessages.size() > 0) {
                            messages = lMessages;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (lMessages != null) {
                                lMessages.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            empty.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    @Override
    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return true;
    }

    class ChatMemberRecordSearchAdapter extends RecyclerView.Adapter<ChatMemberRecordViewHolder> {
        @Override
        public ChatMemberRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ChatMemberRecordViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Zero until the first non-empty load.
            return messages == null ? 0 : messages.size();
        }

        public ChatMemberRecordViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_member_record, parent, false);
            return new ChatMemberRecordViewHolder(view);

        }

        public void bindHolder(ChatMemberRecordViewHolder holder, int position) {
            // Media messages show a summary that AvatarLoader builds from the display type, the
            // constructor and the pre-content; plain messages show their post content.
            LMessage message = messages.get(position);
            int type = AvatarLoader.getDisplayType(message.mediaConstructor);
            String txt;
            if (message.mediaFlag) {
                txt = AvatarLoader.formatContent(type, message.mediaConstructor, message.getMsgPreContent());
            } else {
                txt = message.getMsgPostContent();
            }
            // Stays an empty avatar key when DialogManager does not know the sender.
            MediaInfo luser = DialogManager.getInstance().getUser(message.getSrcUin());
            String avatarKey = "";
            if(luser!=null)
                avatarKey =luser.smallAvatarUrl;
            AvatarLoader.loadAvatar(holder.icon, avatarKey, R.drawable.default_user_icon);
            String nickName = DialogManager.getInstance().getDisplayName(dialogId, message.getSrcUin());
            holder.title.setText(nickName);

            holder.time.setText(LocaleController.formatTime(message.getMsgSendTime() / 1000));
            holder.text.setText(txt);

            // Starts the chat by its action name through AppIntent, passing this message's id
            // under the key that SGChatActivity defines.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra(SGChatActivity.MESSAGE_ID, message.getId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the four views of item_search_member_record, which are looked up once per holder.
     */
    private class ChatMemberRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        EmojiconTextView text;
        TextView time;

        public ChatMemberRecordViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_search_icon);
            title = itemView.findViewById(R.id.tv_search_title);
            text = itemView.findViewById(R.id.tv_search_text);
            time = itemView.findViewById(R.id.tv_search_time);
        }
    }
}
