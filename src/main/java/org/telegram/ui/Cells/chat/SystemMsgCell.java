/*
 * Shows a templated system notice with a title, time, content and an optional "check detail" row,
 * and opens a web page on a content tap when the notice has a URL. bindMessage decodes the
 * notification and keeps it in a field so onContentClick can read it later. Only
 * SystemTemplateOneNotification is rendered or acted on; other kinds leave the views as they were.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class SystemMsgCell extends NotificationBaseCellImpl {
    private View checkDetailView;
    /**
     * Decoded at bind and read on content click, so it always belongs to the last bound message.
     */
    private XLNotificationObject notificationObject;
    private TextView contentTextView;
    private TextView titleView;
    private TextView timeView;

    public SystemMsgCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.cell_systemmsg_notification, null);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_systemmsg_notification_title);
        this.timeView = (TextView) rootView.findViewById(R.id.tv_systemmsg_notification_time);
        this.contentTextView = (TextView) rootView.findViewById(R.id.tv_systemmsg_notification_content);
        this.checkDetailView = rootView.findViewById(R.id.layout_systemmsg_notification_checkdetail);
        // Lets the notice span the full screen width.
        setMaxWidth(DensityUtils.getScreenWidth(context));
        return rootView;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Click and long-click are switched on at every bind.
        enableLongClick();
        enableClick();
        this.notificationObject = XLNotificationStore.Instance().SGdeserialize(message.mediaConstructor, message.msgPreContent);
        if (this.notificationObject instanceof XLNotificationObject.SystemTemplateOneNotification) {
            XLNotificationObject.SystemTemplateOneNotification templateOneNotification = (XLNotificationObject.SystemTemplateOneNotification) this.notificationObject;
            this.titleView.setText(templateOneNotification.getTitle());
            this.timeView.setText(LocaleController.formatDateTime(templateOneNotification.time));
            this.contentTextView.setText(templateOneNotification.getContent());
            // The detail row shows only when the notice carries a URL, matching the click handling
            // below.
            if (templateOneNotification.isUrlFlag()) {
                this.checkDetailView.setVisibility(View.VISIBLE);
            } else {
                this.checkDetailView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        super.onContentClick(context, position, message);
        if (this.notificationObject instanceof XLNotificationObject.SystemTemplateOneNotification) {
            XLNotificationObject.SystemTemplateOneNotification notification = (XLNotificationObject.SystemTemplateOneNotification) this.notificationObject;
            // Without the URL flag, a tap does nothing beyond the base handling.
            if (notification.isUrlFlag()) {
                Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                intent.putExtra("title", notification.title);
                // The page key is put as a byte, so the receiving screen must read it as a byte
                // extra.
                intent.putExtra("key.page", (byte) 3);
                intent.putExtra("key.url", notification.url);
                // The web page's menu is hidden for burn-after-reading messages.
                intent.putExtra("showMenu", !message.burnAfterReadingFlag);
                context.startActivity(intent);
            }
        }
    }
}
