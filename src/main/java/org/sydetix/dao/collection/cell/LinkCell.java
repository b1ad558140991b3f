/*
 * Shows a saved web link: the URL always, and the title and content only when they are non-empty.
 * Tapping it opens the in-app web view on the URL parsed by the last bindData.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class LinkCell extends CollectionBaseCell {
    private TextView urlView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Shared state between bindData and openDetail.
     */
    private SGMediaObject.Link link;

    public LinkCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_link_cell, parent, false);
        urlView = (TextView) view.findViewById(R.id.tv_chat_link_url);
        titleView = (TextView) view.findViewById(R.id.tv_chat_link_title);
        contentView = (TextView) view.findViewById(R.id.tv_chat_link_content);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        // link may be null when the media attributes cannot be parsed; openDetail reads link.url
        // from the last bindData.
        link = (SGMediaObject.Link) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
        if (link == null) {
            // Clears the URL so a failed parse doesn't show the previous item's link.
            urlView.setText(null);
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            return;
        }

        urlView.setText(link.url);

        // Each optional view is set to VISIBLE or GONE on every bind, so no earlier state carries
        // over.
        if (TextUtils.isEmpty(link.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(link.title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(link.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(link.content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        // Without this guard, a failed parse would make the tap fail on link.url.
        if (link == null) {
            return;
        }
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "网页");
        // The page key is sent as a byte, not an int, so the receiver must read it with the byte
        // getter.
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", link.url);
        intent.putExtra("showMenu", true);
        context.startActivity(intent);
    }
}
