/*
 * A click listener bound to one RecyclerView holder and to the position given at construction;
 * each click forwards both to onItemClick, and the stored position is never updated.
 */
package org.belrovo.libeasyemoji.emojicon.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolderClickListener implements View.OnClickListener {

    RecyclerView.ViewHolder holder;
    int position;

    public ViewHolderClickListener(RecyclerView.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        onItemClick(holder, position);
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder, int position);
}
