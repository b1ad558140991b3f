/*
 * Renders a chat message carrying a group-goods payload as a card with name, price, thumbnail and
 * official badge, and opens the goods detail screen on tap. createView inflates the layout and
 * caches its four views. bindMessage, which must run after it, parses the message media into the
 * goods field and fills those views. onMessageClick reads the same field, so a tap acts on the
 * message bound last.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.mall.MallDetailActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class GroupGoodsCell extends BaseChatMessageCell {
    private TextView titleView;
    private TextView priceView;
    private ImageView iconView;
    private ImageView offFlagView;
    /**
     * Set on every bind and left null when parsing fails, which makes onMessageClick do nothing
     * for that message.
     */
    private SGMediaObject.GroupGoods goods;

    public GroupGoodsCell(Context context, boolean needsChatLayout) {
        super(context, needsChatLayout);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_group_goods, parent, false);
        titleView = view.findViewById(R.id.cell_group_goods_title);
        priceView = view.findViewById(R.id.cell_group_goods_price);
        iconView = view.findViewById(R.id.cell_group_goods_icon);
        offFlagView = view.findViewById(R.id.cell_group_goods_isOff);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // The media is parsed again from the message's constructor and attribute on each bind, so
        // nothing is carried over from a previous message except through this field.
        goods = (SGMediaObject.GroupGoods) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        if (goods != null){
            titleView.setText(goods.goodsName);
            // The price is prefixed with the yuan sign and then formatted by
            // LocaleController.formatAmount.
            priceView.setText("￥" + LocaleController.formatAmount(goods.price));
            ImageLoader.getInstance().display(iconView.getContext(), goods.goodsSmallPhotoUrl, iconView, 0);
            if(goods.officialFlag){
                offFlagView.setVisibility(View.VISIBLE);
            } else {
                offFlagView.setVisibility(View.GONE);
            }
        }
        // The background depends only on direction, so it is set even when goods failed to parse.
        if(message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);
        // The detail screen needs the parsed goods, so a message whose media did not parse opens
        // nothing.
        if (goods == null) {
            return;
        }
        Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra("groupId", goods.groupId);
        intent.putExtra("data", goods);
        intent.putExtra("mode", 3);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Recall is offered only for outgoing messages whose sendState is 1, and only when
        // canShowMoreMode allows it. Delete is always added, and the menu is shown here, so true
        // reports that the long press was handled.
        if (currentMessage.isOut && canShowMoreMode() && currentMessage.sendState == 1) {
            builder.addRecall();
        }
        builder.addDelete();
        builder.show();
        return true;
    }
}
