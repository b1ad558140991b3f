/*
 * Shows a saved game invitation with a rounded icon, a title and a description. Each value prefers
 * an invitation-specific field and falls back to the game's own. The parsed invitation is kept so
 * that openDetail can start the party-join screen with it, the dialog id and the creation time.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class GameInvitationCell extends CollectionBaseCell {
    private ImageView iconView;
    private TextView titleView, descView;
    /**
     * Set in each bindData, including to null, and read by openDetail.
     */
    private SGMediaObject.GameInvitation invitation;
    /**
     * context is assigned after super() returns, so it is still null while createView runs. Only
     * bindData uses it.
     */
    private Context context;

    public GameInvitationCell(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_game_invitation, parent, false);
        iconView = (ImageView) view.findViewById(R.id.img);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_des);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        invitation = (SGMediaObject.GameInvitation) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor,
                collection.mediaAttribute, false);
        // invitation is null when the media attributes cannot be parsed; the cell then shows no
        // text.
        if (invitation == null) {
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            return;
        }
        // The path is computed even when the key is empty, but only the branch below uses it.
        String path = FilePathManager.getInstance().getFilePath(0, invitation.originalImageKey);
        // A downloaded original, decrypted with encryptKey, wins over any URL. Without it,
        // inviteIconUrl is preferred and iconUrl is the fallback.
        if (!TextUtils.isEmpty(invitation.originalImageKey)) {
            ImageRequest model = ImageRequestFactory.createLocal(path, invitation.encryptKey);
            ImageLoader.getInstance().displayModelRounded(context, model, iconView, R.drawable.icon_default, 0);
        } else {
            String url = TextUtils.isEmpty(invitation.inviteIconUrl) ? invitation.iconUrl : invitation.inviteIconUrl;
            ImageLoader.getInstance().displayRounded(context, url, iconView, R.drawable.icon_default, 0);
        }

        // The title and description each fall back from the invite field to the game field. The
        // view is hidden only when both are empty.
        String title = TextUtils.isEmpty(invitation.inviteTitle) ? invitation.gameName : invitation.inviteTitle;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            // VISIBLE is set explicitly because an earlier bind may have hidden this view.
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String desc = TextUtils.isEmpty(invitation.inviteDesc) ? invitation.gameDescription : invitation.inviteDesc;
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        Intent intent = new AppIntent("org.sydetix.dao.game.GameJoinPartyActivity");
        intent.putExtra("dialogId", collection.dialogId);
        // The invitation from the last bindData, which is null if that parse failed.
        intent.putExtra("gameInvitation", invitation);
        intent.putExtra("messageSendTime", collection.createTime);
        context.startActivity(intent);
    }
}
