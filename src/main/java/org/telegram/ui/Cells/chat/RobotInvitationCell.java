/*
 * Shows a shared robot card. bindMessage decodes the message into a share card and sets its title,
 * app icon and app name. It parses the card's content string as a JSON array of items, and the
 * first four items fill four fixed rows. createView stores each row's layout, icon and text in
 * parallel arrays indexed 0 to 3, which setData walks. A tap opens a detail screen with the last
 * decoded card, and the long-press menu offers recall, delete and multi-select.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.goldbean.robot.bean.RobotShareCardContentItem;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 机器人的invitation消息格式
 */
public class RobotInvitationCell extends BaseChatMessageCell {
    private TextView titleView;
    /**
     * Parallel arrays of length 4: at index i sit row i's layout, its icon and its text, all
     * filled in createView and read by setData.
     */
    private View[] itemLayouts;
    private ImageView[] itemIcons;
    private TextView[] itemTexts;
    private ImageView appIconView;
    private TextView appNameView;
    private SGMediaObject.RobotShareCard shareCard;

    public RobotInvitationCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.cell_chat_robot_invitation, null);
        titleView = (TextView) root.findViewById(R.id.tv_robot_invitation_title);

        itemLayouts = new View[4];
        itemIcons = new ImageView[4];
        itemTexts = new TextView[4];
        itemLayouts[0] = root.findViewById(R.id.layout_item_one);
        // Each row reuses the same item layout with the same ids, so the icon and text are looked
        // up inside their row; a lookup from root would return the first row's views every time.
        itemIcons[0] = (ImageView) itemLayouts[0].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[0] = (TextView) itemLayouts[0].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        itemLayouts[1] = root.findViewById(R.id.layout_item_two);
        itemIcons[1] = (ImageView) itemLayouts[1].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[1] = (TextView) itemLayouts[1].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        itemLayouts[2] = root.findViewById(R.id.layout_item_three);
        itemIcons[2] = (ImageView) itemLayouts[2].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[2] = (TextView) itemLayouts[2].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        itemLayouts[3] = root.findViewById(R.id.layout_item_four);
        itemIcons[3] = (ImageView) itemLayouts[3].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[3] = (TextView) itemLayouts[3].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        appIconView = (ImageView) root.findViewById(R.id.iv_robot_invitation_appicon);
        appNameView = (TextView) root.findViewById(R.id.tv_robot_invitation_appname);
        return root;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // When decoding returns null nothing is updated, so the views keep what they showed for an
        // earlier message.
        shareCard = (SGMediaObject.RobotShareCard) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        if (shareCard != null) {
            titleView.setText(shareCard.title);
            ArrayList<RobotShareCardContentItem> contentItems = null;
            // Malformed JSON is caught and logged, which leaves contentItems null, so setData
            // hides all four rows instead of the bind failing.
            try {
                contentItems = JSON.parseObject(shareCard.content, new TypeReference<ArrayList<RobotShareCardContentItem>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            setData(contentItems);
            // The app icon loads without rounding, with icon_default as the fallback drawable.
            ImageLoader.getInstance().display(getContext(), shareCard.appImageUrl, appIconView, R.drawable.icon_default);
            appNameView.setText(shareCard.appName);
            if (message.isOut) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in);
            }
        }
    }

    /**
     * A null list counts as zero items. Rows past the item count become INVISIBLE, not GONE, so
     * they keep their space and the card height stays fixed. For example, two items show rows 0
     * and 1 and hide rows 2 and 3, and any item past the fourth is ignored.
     */
    private void setData(ArrayList<RobotShareCardContentItem> contentItems) {
        int size = 0;
        if (contentItems != null) {
            size = contentItems.size();
        }
        for (int i = 0; i < 4; i++) {
            if (i < size) {
                RobotShareCardContentItem item = contentItems.get(i);
                itemLayouts[i].setVisibility(View.VISIBLE);
                itemTexts[i].setText(item.imageDesc);
                ImageLoader.getInstance().displayRounded(itemIcons[i].getContext(), item.imageUrl, itemIcons[i], R.drawable.icon_default, 3);
            } else {
                itemLayouts[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        // The detail screen receives the dialog id and the card from the last bind, under the keys
        // dialogId and result.
        Intent intent = new AppIntent(".dao.goldbean.robot.RobotCard2DetailActivity");
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("result", shareCard);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Recall needs an outgoing message with sendState 1 and canShowMoreMode returning true;
        // multi-select needs a message that is not burn-after-reading and has sendState or
        // receiveState equal to 1; delete is always added.
        if (currentMessage.isOut && canShowMoreMode() && currentMessage.sendState == 1) {
            builder.addRecall();
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }
}
