/*
 * Shows one EmojiPage as a RecyclerView grid and passes taps to the inherited emojiClickListener.
 * setCollection must run before onCreateView, because setupRecycler reads the column count and the
 * adapter reads the items and delete flag. Cells are emoji (type 0) or one trailing delete cell
 * (type 1). Tapping an emoji sends its code and then records it as recent; tapping the last cell
 * calls onDelete.
 */
package org.sydetix.foundation.emoji;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.belrovo.libeasyemoji.span.EmojiEntry;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji2.RecentEmojiManager;

/**
 * emoji页面fragment
 */
public class EmojiPageFragment<T extends EmojiInfo> extends EmojiEntry {
    private EmojiPage<T> dataSource;
    private RecyclerView recyclerView;
    private EmojiAdapter mAdapter;

    @Override
    public void setCollection(EmojiCollection datasource) {
        // Anything other than an EmojiPage passed in fails this cast with ClassCastException.
        this.dataSource = (EmojiPage<T>) datasource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_people_emoji, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        setupRecycler();
        return rootView;
    }

    private void setupRecycler() {
        // The span count comes from the page, so with 7 columns each row holds 7 cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), dataSource.getColumnCount()));
        mAdapter = new EmojiAdapter();
        recyclerView.setAdapter(mAdapter);
    }


    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EmojiViewHolder viewHolder;
            // Type 0 builds an emoji cell and keeps its EmojiconTextView; any other type builds
            // the delete cell, whose emojiIcon stays null.
            if (viewType == 0) {
                View view = View.inflate(getContext(), R.layout.emojicon_item, null);
                viewHolder = new EmojiViewHolder(view);
                viewHolder.emojiIcon = (EmojiconTextView) view.findViewById(R.id.emojicon_icon);
            } else {
                View view = View.inflate(getContext(), R.layout.item_emoji_delete, null);
                viewHolder = new EmojiViewHolder(view);
            }
            viewHolder.viewType = viewType;
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
            // The delete cell sits at index items.size(), one past the list's end, so only emoji
            // cells look up an item.
            if (emojiViewHolder.viewType == 0) {
                EmojiInfo emoji = dataSource.getItems().get(position);
                emojiViewHolder.emojiIcon.setText(emoji.getCode());
            }

            // The listener captures position at bind time; each rebind replaces it with a new one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiClickListener != null) {
                        // the last cell is the delete button
                        if (position == getItemCount() - 1) {
                            emojiClickListener.onDelete();
                        } else {
                            emojiClickListener.onEmojiClick(dataSource.getItems().get(position).code);
                            // The clicked emoji is also recorded as recent, after it has been
                            // passed to emojiClickListener.
                            RecentEmojiManager.getInstance(getActivity()).addRecentEmoji(getActivity(), dataSource.getItems().get(position));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // With 27 items and the delete cell shown, this gives 28 cells, which fill 4 rows of
            // 7.
            return dataSource.isShowDelete() ? dataSource.getItems().size() + 1 : dataSource.getItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position becomes type 1, and only when the page shows a delete cell;
            // for example, position 27 of 28.
            return dataSource.isShowDelete() && position == getItemCount() - 1 ? 1 : 0;
        }


        class EmojiViewHolder extends RecyclerView.ViewHolder {
            EmojiconTextView emojiIcon;
            int viewType;

            public EmojiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
