/*
 * Shows an order-success notification as a chat card and opens the order detail screen from it.
 * bindMessage decodes the notification from the message's stored JSON into orderInfo and shows the
 * other party: the seller when the current user is the buyer, the buyer otherwise. It also sets
 * the amount, the group and the goods name, and wires the detail link. openOrderDetail reads the
 * kept orderInfo, checks that it and its order number are present, then starts OrderDetailActivity
 * with the group id, the order number and a seller flag.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.mall.OrderDetailActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class OrderSuccessNotifyCell extends NotificationBaseCellImpl {
    ImageView avatarView;
    TextView nickText;
    TextView moneyText;
    TextView groupText;
    TextView goodsText;

    XLNotificationObject.OrderSuccessNotification orderInfo;
    /**
     * The screen is started with the context given at construction, not the one passed to
     * createView.
     */
    private Context cellContext;

    public OrderSuccessNotifyCell(Context context) {
        super(context);
        this.cellContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LogUtils.d("rd96", "onCreateView");
        setMaxWidth(DensityUtils.getMaxCellWidth(context));
        View layout = LayoutInflater.from(context).inflate(
                R.layout.notification_store_order_success, parent, false);
        avatarView = (ImageView) layout.findViewById(R.id.iv_icon);
        nickText = (TextView) layout.findViewById(R.id.tv_nick);
        moneyText = (TextView) layout.findViewById(R.id.tv_money);
        groupText = (TextView) layout.findViewById(R.id.tv_group_name);
        goodsText = (TextView) layout.findViewById(R.id.tv_goods_name);
        return layout;
    }

    @Override
    public void bindMessage(int position, LMessage currentMessage) {
        LogUtils.d("rd96", "onBindView");
        orderInfo = (XLNotificationObject.OrderSuccessNotification) XLNotificationStore.Instance()
                .SGdeserialize(currentMessage.mediaConstructor, currentMessage.msgPreContent);
        // When decoding gives null, the views and the detail link are left as they were.
        if (orderInfo != null) {
            long selfId = UserManager.getInstance().getCurrentUin();
            // For example, when the current user's uin equals buyerUserId, the seller's avatar and
            // nickname are shown.
            if(selfId == orderInfo.buyerUserId){
                AvatarLoader.loadAvatar(avatarView, orderInfo.sellSmallAvatarUrl, R.drawable.default_user_icon);
                nickText.setText(orderInfo.sellNickname);
            } else {
                AvatarLoader.loadAvatar(avatarView, orderInfo.buyerSmallAvatarUrl, R.drawable.default_user_icon);
                nickText.setText(orderInfo.buyerNickname);
            }
            // The localized currency string is put in front of the amount from
            // LocaleController.formatAmount.
            moneyText.setText(LocaleController.getString(R.string.RMB) + LocaleController.formatAmount(orderInfo.totalAmount));
            groupText.setText(orderInfo.groupTitle);
            goodsText.setText(orderInfo.goodsName);

            // The link is found on the cell itself and gets a new listener on each bind.
            findViewById(R.id.tv_to_order_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail();
                }
            });
        }
    }

    public void openOrderDetail() {
        // Both checks stop with a short toast instead of opening a screen without an order number.
        if (null == orderInfo) {
            Toast.makeText(SGApplication.getInstance(), "抱歉，未获得此通知信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(orderInfo.orderNo)) {
            Toast.makeText(SGApplication.getInstance(), "抱歉，未获得订单号", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(cellContext, OrderDetailActivity.class);
        intent.putExtra("groupId", orderInfo.groupId);
        intent.putExtra("orderNo", orderInfo.orderNo);
        // isSeller is true whenever the current user is not the buyer, the same test bindMessage
        // uses to pick whose details to show.
        intent.putExtra("isSeller", orderInfo.buyerUserId != UserManager.getInstance().getCurrentUin());
        cellContext.startActivity(intent);
    }
}
