package org.sydetix.dao.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.SideBar;
import org.telegram.ui.adapter.LetterHeaderAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The letter-sectioned user list shared by the contact screens: a sticky-header list
 * (R.id.lv_contacts) with a letter side bar (R.id.sidebar) and the big letter shown while the bar
 * is touched (R.id.side_dialog). Touching a letter scrolls to the first row under it.
 */
public class ContactListHolder {
    public StickyListHeadersListView listView;
    public SideBar sideBar;
    public TextView sideText;
    /**
     * True once a header row was added, so list positions are one ahead of adapter positions.
     */
    public boolean headerAdded;

    private ContactListHolder() {
    }

    public static ContactListHolder create(View root) {
        ContactListHolder holder = new ContactListHolder();
        holder.listView = root.findViewById(R.id.lv_contacts);
        holder.sideBar = root.findViewById(R.id.sidebar);
        holder.sideText = root.findViewById(R.id.side_dialog);
        return holder;
    }

    public void addHeaderView(View headerView) {
        listView.addHeaderView(headerView);
        headerAdded = true;
    }

    public void setUpList(Context context, final LetterHeaderAdapter adapter) {
        listView.setAdapter(adapter);
        if (sideBar == null) {
            return;
        }
        sideBar.setTextView(sideText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }
}
