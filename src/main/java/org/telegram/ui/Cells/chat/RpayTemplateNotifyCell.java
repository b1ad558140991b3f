/*
 * Renders a payment template notification: title, send time, amount line, a variable list of
 * key/value rows, and an optional link to a money flow detail screen. createView must run first,
 * since it inflates the layout and keeps the views. bindMessage decodes the notification from the
 * message's stored JSON into payInfo, fills the fixed views and rebuilds the rows from
 * payInfo.content. It then shows or hides the link depending on userFlowId.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class RpayTemplateNotifyCell extends NotificationBaseCellImpl {
    TextView titleText;
    TextView timeText;
    TextView topTipText;
    TextView moneyText;
    LinearLayout contentContainer;
    View divider;
    TextView orderDetailText;

    /**
     * Latest decoded notification; the link's click listener reads this field when clicked, so it
     * uses whatever was bound last.
     */
    private XLNotificationObject.RPayTemplateOneNotification payInfo;
    private Context cellContext;

    public RpayTemplateNotifyCell(Context context) {
        super(context);
        this.cellContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LogUtils.d("rd96", "onCreateView");
        setMaxWidth(DensityUtils.getMaxCellWidth(context));
        View layout = LayoutInflater.from(context).inflate(
                R.layout.notification_store_rpy_template, parent, false);
        titleText = (TextView) layout.findViewById(R.id.tv_title);
        timeText = (TextView) layout.findViewById(R.id.tv_time);
        topTipText = (TextView) layout.findViewById(R.id.tv_top_tip);
        moneyText = (TextView) layout.findViewById(R.id.tv_money);
        contentContainer = (LinearLayout) layout.findViewById(R.id.lv_content);
        divider = layout.findViewById(R.id.line);
        orderDetailText = (TextView) layout.findViewById(R.id.tv_to_order_detail);
        return layout;
    }

    @Override
    public void bindMessage(int position, LMessage currentMessage) {
        LogUtils.d("rd96", "onBindView");
        payInfo = (XLNotificationObject.RPayTemplateOneNotification) XLNotificationStore.Instance()
                .SGdeserialize(currentMessage.mediaConstructor, currentMessage.msgPreContent);
        if (payInfo != null) {
            titleText.setText(payInfo.title);
            // sendTime is shown through LocaleController.formatDateTime.
            timeText.setText(LocaleController.formatDateTime(payInfo.sendTime));
            topTipText.setText(payInfo.amountDesc);
            // The amount is shown with the currency prefix, formatted by
            // LocaleController.formatAmount.
            moneyText.setText(LocaleController.getString(R.string.RMB)
                    + LocaleController.formatAmount(payInfo.cashAmount));
            // Rows from an earlier bind are removed first, so binding the same cell again
            // does not add duplicate rows.
            contentContainer.removeAllViews();
            if(contentContainer.getChildCount() <= 0) {
                // One row per content entry, in list order; content must not be null, and an empty
                // list leaves the container empty.
                for (XLNotificationObject.ContentMap contentMap : payInfo.content) {
                    // Inflated with the container as parent but not attached, so it gets the
                    // container's layout params and addView does the attaching.
                    View view = LayoutInflater.from(cellContext).inflate(R.layout.item_rpay_temp_notify, contentContainer, false);
                    TextView tvKey = (TextView) view.findViewById(R.id.tv_key);
                    TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
                    tvKey.setText(contentMap.key);
                    tvValue.setText(contentMap.value);
                    contentContainer.addView(view);
                }
            }
            // A positive userFlowId shows the divider and the link. Zero or a negative value hides
            // both and clears the listener, so a reused cell keeps no old target.
            if(payInfo.userFlowId > 0){
                divider.setVisibility(View.VISIBLE);
                orderDetailText.setVisibility(View.VISIBLE);
                orderDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen is opened by action string with the flow id as the
                        // "flowId" extra.
                        AppIntent intent = new AppIntent("org.sydetix.dao.money.account.MoneyDetailInfoActivity");
                        intent.putExtra("flowId", payInfo.userFlowId);
                        cellContext.startActivity(intent);
                    }
                });
            } else {
                divider.setVisibility(View.GONE);
                orderDetailText.setVisibility(View.GONE);
                orderDetailText.setOnClickListener(null);
            }
        }
    }
}
