/*
 * Shows a saved file with its title, formatted size and an icon chosen by extension. Tapping it
 * opens a file info screen with the parsed file.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class FileCell extends CollectionBaseCell {
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    /**
     * Kept from the last bindData so that openDetail can pass it on.
     */
    private SGMediaObject.File file;

    public FileCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Uses the same layout as GameInvitationCell; its img, tv_title and tv_des views hold the
        // file icon, title and size here.
        View view = LayoutInflater.from(context).inflate(R.layout.collection_game_invitation, parent, false);
        iconView = (ImageView) view.findViewById(R.id.img);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        sizeView = (TextView) view.findViewById(R.id.tv_des);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        file = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
        // When parsing fails, the three views keep what an earlier bind set.
        if (file != null) {
            titleView.setText(file.title);
            sizeView.setText(FilePathManager.getInstance().formatFileSize(file.size));
            iconView.setImageResource(BubbleStyler.getFileIcon(file.extension));
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        AppIntent intent = new AppIntent("org.sydetix.dao.common.FileInfoActivity");
        // Passes the file from the last bindData. If that parse failed, the extra is null.
        intent.putExtra("result", file);
        context.startActivity(intent);
    }
}
