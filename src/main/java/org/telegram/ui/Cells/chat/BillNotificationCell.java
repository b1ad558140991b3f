package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.xlnet.AbstractGroupBillNotify;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

/**
 * Centered notice for a group bill event, with tappable words for the bill and the balance.
 */
public class BillNotificationCell extends NotificationBaseCellImpl {
    private TextView textView;
    /**
     * Kept so the click callback can cast it to BaseActivity and start activities.
     */
    private Context cellContext;

    public BillNotificationCell(Context context) {
        super(context);
        this.cellContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_bill_notification, null);
        // Centered horizontally with a margin of 5 above and below.
        frameLayout.addView(view, LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
                0f, 5f, 0f, 5f));
        textView = (TextView) view.findViewById(R.id.tv_cell_chat_bill_notification);
        // Caps the text at 60% of the screen width, for example 1080 px gives 648 px.
        textView.setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.6f));

        return frameLayout;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        String json = message.msgPreContent;
        int type = message.mediaConstructor;

        // msgPreContent holds the serialized notice and mediaConstructor selects its type.
        XLNotificationObject object = XLNotificationStore.Instance().SGdeserialize(type, json);

        String content = "";
        String bill = LocaleController.getString("Bill", R.string.Bill);
        String billBalance = LocaleController.getString("BillBalance", R.string.BillBalance);
        long billId = 0;
        // Any other notice type leaves content empty and billId at 0.
        if (object instanceof AbstractGroupBillNotify) {
            content = object.getText();
            billId = ((AbstractGroupBillNotify) object).getBillId();
        }

        final long finalBillId = billId;
        // Both localized words are highlighted. The callback matches the tapped substring against
        // the same strings to pick the target, so both places must use the same keys.
        CharSequence charSequence = TextLinkUtils.createMultiSpan(content, new String[]{bill, billBalance},
                null, this.getResources().getColor(R.color.notification_groupbill_bill_textcolor),
                false, new TextLinkUtils.ClickCallback() {
                    @Override
                    public void onClick(String subString, long subStringHash) {
                        if (LocaleController.getString("Bill", R.string.Bill).equals(subString)) { //账单
                            BaseActivity baseActivity = (BaseActivity) cellContext;
                            MoneyActionHelper.getInstance().showGroupBill(baseActivity, finalBillId, null);
                        } else if (LocaleController.getString("BillBalance", R.string.BillBalance).equals(subString)) { //零钱余额
                            cellContext.startActivity(new AppIntent("org.sydetix.dao.money.account.BalanceActivity"));
                        }
                    }
                });
        textView.setText(charSequence);
        // Without LinkMovementMethod the spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
