/*
 * Searches the stored messages of one dialog for a keyword and lists the hits. The activity's
 * input pipeline calls search off the main thread; search trims the text, keeps it in keyword and
 * queries DbOperationCenter. The pipeline then calls showResults on the main thread, which puts
 * the list into items and refreshes SearchAdapter. keyword is therefore shared between both
 * threads, and each row bind also reads it to shorten and highlight the message text. Tapping a
 * row opens the chat at that message.
 */
package org.sydetix.business.search;

import android.content.Intent;
import android.os.Bundle;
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

import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

public class ChatRecordSearchFragment extends BaseSearchFragment {

    /**
     * Tag the activity uses to find or register this fragment.
     */
    static final String TAG = ChatRecordSearchFragment.class.getSimpleName();

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Holds the very list returned by search; it stays null until the first non-empty result.
     */
    private List<LMessage> items;

    private long dialogId;
    private String keyword;
    private SearchAdapter adapter;

    public static ChatRecordSearchFragment newInstance(long dialogId) {
        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        ChatRecordSearchFragment fragment = new ChatRecordSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Reads the "dialogId" argument set by newInstance; getArguments() is used without a null
        // check, so the fragment has to be created through newInstance.
        dialogId = arguments.getLong("dialogId");
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public List<?> search(CharSequence keyword, long dialogId) {
        // Input that is blank or only whitespace trims to empty and returns a new empty list
        // without querying the database.
        this.keyword = String.valueOf(keyword).trim();
        LogUtils.d(" onSearch: " + keyword);
        return !TextUtils.isEmpty(this.keyword) ? DbOperationCenter.getInstance().searchMessages(dialogId, this.keyword) : new ArrayList<LMessage>();
    }

    @Override
    public void showResults(List<?> results) {
        // An empty keyword clears the rows even when results were passed, so old hits disappear
        // when the input is cleared.
        if (TextUtils.isEmpty(keyword) || results == null || results.size() <= 0) {
            if (items != null) {
                items.clear();
            }
            adapter.notifyDataSetChanged();
        } else {
            // The list is used as it is, not copied; the raw cast relies on search returning
            // LMessage items.
            items = (List) results;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the four views of one item_search_record row, looked up once per row.
     */
    private class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        TextView titleText;

        TextView contentText;

        TextView timeText;

        public SearchViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_search_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_search_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_search_text);
            timeText = (TextView) itemView.findViewById(R.id.tv_search_time);
        }
    }

    class SearchAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindViewHolder((SearchViewHolder)holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
           return createItemViewHolder(viewGroup, i);
        }

        public SearchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_record, parent, false);
            return new SearchViewHolder(view);
        }

        public void bindViewHolder(SearchViewHolder holder, int position) {
            final LMessage message = items.get(position);
            String txt = message.getMsgPostContent();
            // Shortens the text when the keyword starts after position 15. For example, index 20
            // and a 3-letter keyword give ignore 20 - 15 + 3 = 8, so the text from character 8 on
            // is kept behind "...". A keyword that is not found gives -1 and leaves the text
            // whole.
            int index = txt.indexOf(keyword);
            if(index > 15){
                int ignore = index - 15 + keyword.length();
                txt = "..." + txt.substring(ignore);
            }

            SGLocalModels.MediaInfo luser = DialogManager.getInstance().getUser(message.srcUin);
            // An unknown sender loads with an empty avatar key, passed along with
            // default_user_icon.
            String avatarKey = luser != null ? luser.smallAvatarUrl : "";
            AvatarLoader.loadAvatar(holder.iconView, avatarKey, R.drawable.default_user_icon);

            String nickName = DialogManager.getInstance().getDisplayName(dialogId, message.srcUin);
            holder.titleText.setText(nickName);
            holder.timeText.setText(LocaleController.formatTime(message.getMsgSendTime()/1000));

            // The span is built on the possibly shortened text, so it marks the keyword where it
            // appears there.
            holder.contentText.setText(TextLinkUtils.createCallbackSpan(txt, keyword, null));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat for the same dialogId, with MESSAGE_ID set to the tapped
                    // message's id.
                    Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra(SGChatActivity.MESSAGE_ID, message.getId());
                    startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reports zero rows until showResults first assigns items.
            return items == null ? 0 : items.size();
        }
    }

}
