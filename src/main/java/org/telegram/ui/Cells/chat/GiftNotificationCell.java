/*
 * Shows a gift notice by decoding the message's notification payload and filling an icon and a
 * description line in an inflated layout. createView must run before bindMessage, because
 * bindMessage writes to the views that createView looks up. Newer gift notices carry an image URL
 * that is loaded remotely. Older ones carry a numeric gift type that maps to a bundled drawable,
 * and an unknown type removes the icon.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.xlnet.SharingNotificationObject;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;
import org.telegram.ui.Components.LayoutParamsHelper;

public class GiftNotificationCell extends NotificationBaseCellImpl {
    /**
     * Context given at construction, kept for the image loader calls in bindMessage.
     */
    private Context appContext;
    private TextView descView;
    private ImageView iconView;
    /**
     * 65% of screen width, computed once in the constructor and reapplied on every bind.
     */
    private int maxWidth;

    public GiftNotificationCell(Context context) {
        super(context);
        this.appContext = context;
        this.maxWidth = (int) (DensityUtils.getScreenWidth(context) * 0.65f);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout layout = new FrameLayout(getContext());
        // Inflated without a parent, so the layout's own root params are not used and the frame
        // params below take their place.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_shop_notification, null);
        // Match-parent width and wrap-content height, centered horizontally, with a margin of 5
        // above and below.
        layout.addView(view, LayoutParamsHelper.createFrame(-1, -2.0f, Gravity.CENTER_HORIZONTAL, 0.0f, 5.0f, 0.0f, 5.0f));
        this.descView = (TextView) view.findViewById(R.id.tv_shop_notification_desc);
        this.iconView = (ImageView) view.findViewById(R.id.iv_shop_notification_icon);
        return layout;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        setMaxWidth(this.maxWidth);
        // The concrete notification subclass returned here decides which branch below runs, and
        // every branch uses its getText for the description.
        XLNotificationObject notificationObject = XLNotificationStore.Instance().SGdeserialize(message.mediaConstructor, message.msgPreContent);
        String desc = notificationObject.getText();
        // Both newer variants, direct or sharing, build the image URL from giftUrl through
        // AvatarHelper and pass ic_default_gift to the loader along with it.
        if (notificationObject instanceof XLNotificationObject.GoldenBeanSendGiftNewNotification) {
            XLNotificationObject.GoldenBeanSendGiftNewNotification giftNotification = (XLNotificationObject.GoldenBeanSendGiftNewNotification) notificationObject;
            String url = AvatarHelper.getInstance().getAvatarUrl(true, giftNotification.giftUrl);
            // Visibility is set on every path so that a GONE left by an earlier bind does not
            // carry over.
            this.iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(this.appContext, url, this.iconView, R.drawable.ic_default_gift);
            this.descView.setText(desc);
        } else if (notificationObject instanceof SharingNotificationObject.GoldenBeanSendGiftNewSharingNotification) {
            SharingNotificationObject.GoldenBeanSendGiftNewSharingNotification giftNotification = (SharingNotificationObject.GoldenBeanSendGiftNewSharingNotification) notificationObject;
            String url = AvatarHelper.getInstance().getAvatarUrl(true, giftNotification.giftUrl);
            this.iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(this.appContext, url, this.iconView, R.drawable.ic_default_gift);
            this.descView.setText(desc);
        } else {
            // Starts at 0, so a notification that is neither older gift variant ends up with the
            // type-0 flower icon.
            int type = 0;
            if (notificationObject instanceof XLNotificationObject.GoldenBeanSendGiftNotification) {
                type = ((XLNotificationObject.GoldenBeanSendGiftNotification) notificationObject).giftType;
            } else if (notificationObject instanceof SharingNotificationObject.GoldenBeanSendGiftSharingNotification) {
                type = ((SharingNotificationObject.GoldenBeanSendGiftSharingNotification) notificationObject).giftType;
            }
            int giftIconRes = getGiftIconRes(type);
            // -1 marks a type with no drawable; the icon is then removed from the layout rather
            // than just hidden.
            if (giftIconRes != -1) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(giftIconRes);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
            this.descView.setText(desc);
        }
    }

    /**
     * Maps a gift type to its drawable. For example, type 3 gives the ship icon, while 6 or any
     * negative type gives -1.
     */
    private int getGiftIconRes(int type) {
        switch (type) {
            case 0:
                return R.drawable.ic_store_flower;
            case 1:
                return R.drawable.ic_store_egg;
            case 2:
                return R.drawable.ic_store_car;
            case 3:
                return R.drawable.ic_store_ship;
            case 4:
                return R.drawable.ic_store_house;
            case 5:
                return R.drawable.ic_store_aircraft;
            default:
                return -1;
        }
    }
}
