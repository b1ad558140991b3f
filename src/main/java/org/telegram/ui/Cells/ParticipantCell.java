package org.telegram.ui.Cells;

import android.content.Context;

import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkRequest;

/**
 * A member taking part in a new group bill, with the amount to pay (-) or receive (+).
 */
public class ParticipantCell extends BaseRowCell {

    public ParticipantCell(Context context) {
        super(context);
        avatarView.setVisibility(GONE);
    }

    public void setParticipant(String name, RedPacketNetworkRequest.GroupbillParticipatorVO participant) {
        titleView.setText(name);
        valueView.setText((participant.participateType == 1 ? "-" : "+") + LocaleController.formatAmount(participant.amount));
    }
}
