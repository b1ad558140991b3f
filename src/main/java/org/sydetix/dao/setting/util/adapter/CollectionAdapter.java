/*
 * Maps each Collection in the given list to a view type in getItemViewType, builds the matching
 * cell in onCreateViewHolder, and lets that cell bind its record and position. Selection mode is
 * kept in two places, the adapter flag and each record's moreModeState, and applyShowInfo sets
 * both together. The adapter keeps the caller's list by reference and never adds or removes
 * records, so callers change the list themselves and notify the adapter.
 */
package org.sydetix.dao.setting.util.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.cell.AudioCell;
import org.sydetix.dao.collection.cell.CollectionBaseCell;
import org.sydetix.dao.collection.cell.FileCell;
import org.sydetix.dao.collection.cell.GameInvitationCell;
import org.sydetix.dao.collection.cell.ImageCell;
import org.sydetix.dao.collection.cell.LinkCell;
import org.sydetix.dao.collection.cell.TextCell;
import org.sydetix.dao.collection.cell.UnknownCell;
import org.sydetix.dao.collection.cell.VideoCell;
import org.sydetix.dao.dialogs.selection.CollectionShowInfo;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.telegram.sgnet.SGMediaObject;

/**
 * Collection rows, one cell type per kind of media: plain and shared text, images, video, audio,
 * files, links and game invitations; anything else shows as unknown. The list is the caller's own,
 * read live. In selection mode every row shows a select marker.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CellHolder> {
    /**
     * These numbers only need to be distinct and to agree between getItemViewType and
     * onCreateViewHolder. TYPE_UNKNOWN, and any number not handled in the switch, produce an
     * UnknownCell.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_AUDIO = 4;
    private static final int TYPE_FILE = 5;
    private static final int TYPE_LINK = 6;
    private static final int TYPE_GAME = 7;
    private static final int TYPE_UNKNOWN = 0;

    private final BaseActivity activity;
    private final List<Collection> collections;
    /**
     * Changed only through applyShowInfo.
     */
    private boolean inSelectionMode;

    public CollectionAdapter(BaseActivity activity, List<Collection> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    public boolean isInSelectionMode() {
        return inSelectionMode;
    }

    /**
     * Showing puts every row in the unselected state, hiding clears the markers.
     */
    public void applyShowInfo(CollectionShowInfo info) {
        inSelectionMode = info.show;
        for (Collection collection : collections) {
            // Every record is overwritten, so any selection made earlier is lost either way. No
            // change is signalled to the RecyclerView here; the caller has to refresh the rows for
            // the markers to redraw.
            collection.moreModeState = info.show ? MoreMode.NORMAL : MoreMode.NO;
        }
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public int getItemViewType(int position) {
        Collection collection = collections.get(position);
        int constructor = collection.mediaConstructor;
        // A record without media is text whatever its constructor. Shared text is media but uses
        // the same cell, so it is caught here too. The rest is matched in order: with mediaFlag
        // true and the Video constructor a record reaches TYPE_VIDEO, and a constructor matching
        // none of the branches falls through to TYPE_UNKNOWN.
        if (!collection.mediaFlag || constructor == SGMediaObject.ShareText.constructor) {
            return TYPE_TEXT;
        } else if (constructor == SGMediaObject.Image.constructor || constructor == SGMediaObject.ShareImage.constructor
                || constructor == SGMediaObject.GifImage.constructor) {
            return TYPE_IMAGE;
        } else if (constructor == SGMediaObject.Video.constructor) {
            return TYPE_VIDEO;
        } else if (constructor == SGMediaObject.Audio.constructor) {
            return TYPE_AUDIO;
        } else if (constructor == SGMediaObject.File.constructor) {
            return TYPE_FILE;
        } else if (constructor == SGMediaObject.Link.constructor) {
            return TYPE_LINK;
        } else if (constructor == SGMediaObject.GameInvitation.constructor) {
            return TYPE_GAME;
        }
        return TYPE_UNKNOWN;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CollectionBaseCell cell;
        switch (viewType) {
            case TYPE_TEXT:
                cell = new TextCell(activity);
                break;
            case TYPE_IMAGE:
                cell = new ImageCell(activity);
                break;
            case TYPE_VIDEO:
                cell = new VideoCell(activity);
                break;
            case TYPE_AUDIO:
                cell = new AudioCell(activity);
                break;
            case TYPE_FILE:
                cell = new FileCell(activity);
                break;
            case TYPE_LINK:
                cell = new LinkCell(activity);
                break;
            case TYPE_GAME:
                cell = new GameInvitationCell(activity);
                break;
            default:
                cell = new UnknownCell(activity);
                break;
        }
        // Cells are built in code rather than inflated, so they get RecyclerView layout params
        // here: full width, and height from their own content.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(cell);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        // Binding is left entirely to the cell, which gets the adapter position along with the
        // record.
        holder.cell.bind(collections.get(position), position);
    }

    /**
     * Keeps the cell typed as CollectionBaseCell so binding needs no cast.
     */
    static class CellHolder extends RecyclerView.ViewHolder {
        final CollectionBaseCell cell;

        CellHolder(CollectionBaseCell cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
