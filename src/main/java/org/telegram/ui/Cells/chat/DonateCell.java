/*
 * Renders a golden-bean donation message, choosing its icon, text and bubble background from the
 * donation's category and from whether the current user is the sender. bindMessage parses the
 * media into the donate field and fills the views in one of three branches. Category 3 gets the
 * fail icon, category 2 gets the complete icon, and any other value gets the donation icon plus
 * the bean count. onMessageClick then reads the stored donate to open the donation by its id.
 * Display names are shown in full here, with no abbreviation.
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

public class DonateCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView remarkView;
    private TextView descView;

    private SGMediaObject.DonateGoldenBean donate;

    public DonateCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_donate, parent, false);
        iconView = view.findViewById(R.id.iv_chat_donate_icon);
        remarkView = view.findViewById(R.id.tv_chat_donate_remark);
        descView = view.findViewById(R.id.tv_chat_donate_desc);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage data) {
        donate = (SGMediaObject.DonateGoldenBean) SGMediaRegistry.getInstance().parseMedia(data.mediaConstructor, data.mediaAttribute, false);
        if (donate != null) {
            remarkView.setText(donate.desc);
            // Only category 3 leaves this false, so it alone gets the negative backgrounds;
            // category 2 and the fallback both use the normal ones.
            boolean isCategoryThanZero = false;
            if (donate.category == 3) {
                iconView.setImageResource(R.drawable.icon_bill_fail);
                // When you sent the donation, the sentence names the recipient (destId); otherwise
                // it names the sender.
                if (donate.senderId == UserManager.getInstance().getCurrentUin()) {
                    descView.setText(String.format(LocaleController.getString("DonateYouDisagreeDonate", R.string.DonateYouDisagreeDonate),
                            DialogManager.getInstance().getDisplayName(data.dialogId, donate.destId, false)));
                } else {
                    descView.setText(String.format(LocaleController.getString("DonateOtherDisagreeDonate", R.string.DonateOtherDisagreeDonate),
                            DialogManager.getInstance().getDisplayName(data.dialogId, donate.senderId, false)));
                }
            } else if (donate.category == 2) {
                isCategoryThanZero = true;
                iconView.setImageResource(R.drawable.icon_bill_complete);
                if (donate.senderId == UserManager.getInstance().getCurrentUin()) {
                    descView.setText(String.format(LocaleController.getString("DonateYouAgreeDonate", R.string.DonateYouAgreeDonate),
                            DialogManager.getInstance().getDisplayName(data.dialogId, donate.destId, false)));
                } else {
                    descView.setText(String.format(LocaleController.getString("DonateOtherAgreeDonate", R.string.DonateOtherAgreeDonate),
                            DialogManager.getInstance().getDisplayName(data.dialogId, donate.senderId, false)));
                }
            } else {
                isCategoryThanZero = true;
                iconView.setImageResource(R.drawable.ic_sharelink_donation);
                if (donate.senderId == UserManager.getInstance().getCurrentUin()) {
                    // Your own request text carries only the bean count, turned into a string by
                    // concatenation, and no name. The other-party version passes the sender's name
                    // and the raw beanNum.
                    descView.setText(String.format(LocaleController.getString("DonateYouApplyDonate", R.string.DonateYouApplyDonate),
                            donate.beanNum + ""));
                } else {
                    descView.setText(String.format(LocaleController.getString("DonateOtherApplyDonate", R.string.DonateOtherApplyDonate),
                            DialogManager.getInstance().getDisplayName(data.dialogId, donate.senderId, false), donate.beanNum));
                }
            }

            // Four backgrounds are possible: message direction (isOut) combined with whether the
            // flag above is set.
            if (data.isOut) {
                if (isCategoryThanZero) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_out_donate);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_out_donate_negative);
                }
            } else {
                if (isCategoryThanZero) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_donate);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_donate_negative);
                }
            }
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);

        // This is skipped when the last bind parsed nothing, leaving only the base click handling.
        if (donate != null) {
            MoneyActionHelper.getInstance().showDonate((BaseActivity) context, donate.donateId);
        }
    }
}
