/*
 * Shows one emoji page as a RecyclerView grid whose column count comes from the page, with an
 * optional delete key as the final cell. setCollection must store the page before onCreateView,
 * because building the grid reads the page's column count and the adapter reads its items and
 * delete flag on every call. Taps are reported through emojiClickListener either as an emoji code
 * or as a delete.
 */
package org.sydetix.foundation.emoji2;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji.EmojiInfo;
import org.sydetix.foundation.emoji.EmojiPage;

/**
 * 表情网格页，可在末尾显示删除键
 */
public class EmojiPageFragment<T extends EmojiInfo> extends org.belrovo.libeasyemoji.span.EmojiEntry {

    private RecyclerView recyclerView;

    private EmojiPage<T> category;

    private EmojiGridAdapter adapter;

    @Override
    public void setCollection(org.belrovo.libeasyemoji.span.model.EmojiCollection category) {
        // The cast is unchecked; anything that is not an EmojiPage fails here with
        // ClassCastException.
        this.category = (EmojiPage<T>) category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_people_emoji, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), category.getColumnCount()));

        adapter = new EmojiGridAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Positions 0..n-1 are the page items and, when isShowDelete is true, position n is the delete
     * key, so with 20 items the grid has 21 cells and position 20 has view type 1.
     */
    private class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EmojiViewHolder viewHolder;
            if (viewType == 0) {// 普通emoji
                View convertView = View.inflate(getContext(), R.layout.emojicon_item, null);
                viewHolder = new EmojiViewHolder(convertView);
                // Only the emoji layout gets emojiText; the delete holder leaves it null, which is
                // why binding checks viewType before using it.
                viewHolder.emojiText = (EmojiconTextView) convertView.findViewById(R.id.emojicon_icon);
            } else {//删除键
                View convertView = View.inflate(getContext(), R.layout.item_emoji_delete, null);
                viewHolder = new EmojiViewHolder(convertView);
            }
            // Stored on the holder so onBindViewHolder can tell the two kinds apart without
            // recomputing the type.
            viewHolder.viewType = viewType;
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
            if (emojiViewHolder.viewType == 0) {
                final EmojiInfo emoji = category.getItems().get(position);
                emojiViewHolder.emojiText.setText(emoji.getCode());
            }

            // The listener captures the position at bind time and detects the delete key with the
            // same test as getItemViewType; clicks do nothing while emojiClickListener is null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emojiClickListener != null) {
                        if (category.isShowDelete() && position == getItemCount() -1) {
                            emojiClickListener.onDelete();
                        } else {
                            emojiClickListener.onEmojiClick(category.getItems().get(position).code);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return category.isShowDelete() ? category.getItems().size() + 1 : category.getItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            if (category.isShowDelete() && position == (getItemCount() - 1)) {
                return 1;
            } else {
                return 0;
            }
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            EmojiconTextView emojiText;
            int viewType;

            public EmojiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
