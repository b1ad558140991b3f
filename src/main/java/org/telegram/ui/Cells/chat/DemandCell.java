/*
 * Renders a golden-bean demand message whose wording, icon and bubble colour depend on the
 * demand's category and on whether the current user sent it. bindMessage parses the media into the
 * demand field and takes one of three category branches. Each branch formats a localized sentence
 * with the other party's shortened display name, and some also include the bean count. bindMessage
 * then picks one of four backgrounds from the message direction and the branch taken.
 * onMessageClick reuses the stored demand to open its details, so it does nothing extra until a
 * bind has parsed one.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class DemandCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView remarkView;
    private TextView descView;

    private SGMediaObject.DemandGoldenBean demand;

    public DemandCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_demand, parent, false);
        iconView = view.findViewById(R.id.iv_chat_demand_icon);
        remarkView = view.findViewById(R.id.tv_chat_demand_remark);
        descView = view.findViewById(R.id.tv_chat_demand_desc);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage data) {
        demand = (SGMediaObject.DemandGoldenBean) SGMediaRegistry.getInstance().parseMedia(data.mediaConstructor, data.mediaAttribute, false);
        if (demand != null) {
            remarkView.setText(demand.desc);
            // This flag is set true only in the fallback branch, so categories 6 and 4 keep false
            // and get the negative backgrounds below.
            boolean isCategoryThanZero = false;
            // Category 6 uses the fail icon, and its sentence names the sender only when someone
            // else sent it.
            if (demand.category == 6) {
                iconView.setImageResource(R.drawable.icon_bill_fail);
                // Comparing the sender with the current user picks the "You" or "Other" string. It
                // also decides whose name is shown: the recipient (destId) when you sent it, and
                // the sender otherwise.
                if (demand.senderId == UserManager.getInstance().getCurrentUin()) {
                    descView.setText(LocaleController.getString("DemandYouDemandOverdue", R.string.DemandYouDemandOverdue));
                } else {
                    descView.setText(String.format(LocaleController.getString("DemandOtherDemandOverdue", R.string.DemandOtherDemandOverdue),
                            abbreviateName(DialogManager.getInstance().getDisplayName(data.dialogId, demand.senderId, false))));
                }
            } else if (demand.category == 4) {
                // Category 4 uses the complete icon, and only the Other variant passes the bean
                // count into the sentence.
                iconView.setImageResource(R.drawable.icon_bill_complete);
                if (demand.senderId == UserManager.getInstance().getCurrentUin()) {
                    descView.setText(String.format(LocaleController.getString("DemandYouAgreeDemand", R.string.DemandYouAgreeDemand),
                            abbreviateName(DialogManager.getInstance().getDisplayName(data.dialogId, demand.destId, false))));
                } else {
                    descView.setText(String.format(LocaleController.getString("DemandOtherAgreeDemand", R.string.DemandOtherAgreeDemand),
                            abbreviateName(DialogManager.getInstance().getDisplayName(data.dialogId, demand.senderId, false)), demand.beanNum));
                }
            } else {
                // Every category other than 6 and 4 lands here and is shown as a request. Both
                // variants pass a name and the bean count.
                isCategoryThanZero = true;
                iconView.setImageResource(R.drawable.ic_sharelink_ask);
                if (demand.senderId == UserManager.getInstance().getCurrentUin()) {
                    descView.setText(String.format(LocaleController.getString("DemandYouApplyDemand", R.string.DemandYouApplyDemand),
                            abbreviateName(DialogManager.getInstance().getDisplayName(data.dialogId, demand.destId, false)), demand.beanNum));
                } else {
                    descView.setText(String.format(LocaleController.getString("DemandOtherApplyDemand", R.string.DemandOtherApplyDemand),
                            abbreviateName(DialogManager.getInstance().getDisplayName(data.dialogId, demand.senderId, false)), demand.beanNum));
                }
            }

            // Direction and the flag together select one of four backgrounds.
            if (data.isOut) {
                if (isCategoryThanZero) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_out_demand);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_out_demand_negative);
                }
            } else {
                if (isCategoryThanZero) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_demand);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_demand_negative);
                }
            }
        }
    }

    /**
     * Names longer than three characters are cut to their first two characters plus an ellipsis.
     * For example, "Oliver" (6 characters) becomes "Ol…", while "Ann" (3 characters) is returned
     * unchanged.
     */
    private String abbreviateName(String name) {
        if (name.length() > 3) {
            return name.substring(0, 2) + "…";
        } else {
            return name;
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);

        // demand is null when the last bind could not parse the media, and in that case a click
        // only runs the base handling.
        if (demand != null) {
            MoneyActionHelper.getInstance().showDemand((BaseActivity) context, demand.demandId, currentMessage.msgId);
        }
    }
}
