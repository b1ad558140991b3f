package org.sydetix.dao.dialogs.actions;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.dao.dialogs.selection.MessageSelection;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.telegram.ui.Cells.chat.a_2;
import org.telegram.ui.Cells.chat.aa;
import org.telegram.ui.Cells.chat.ab;
import org.telegram.ui.Cells.chat.ac;
import org.telegram.ui.Cells.chat.ad;
import org.telegram.ui.Cells.chat.ae;
import org.telegram.ui.Cells.chat.af;
import org.telegram.ui.Cells.chat.ag;
import org.telegram.ui.Cells.chat.ah;
import org.telegram.ui.Cells.chat.ai;
import org.telegram.ui.Cells.chat.aj;
import org.telegram.ui.Cells.chat.ak;
import org.telegram.ui.Cells.chat.al;
import org.telegram.ui.Cells.chat.am;
import org.telegram.ui.Cells.chat.an;
import org.telegram.ui.Cells.chat.ao;
import org.telegram.ui.Cells.chat.ap;
import org.telegram.ui.Cells.chat.aq;
import org.telegram.ui.Cells.chat.as;
import org.telegram.ui.Cells.chat.at;
import org.telegram.ui.Cells.chat.au;
import org.telegram.ui.Cells.chat.av;
import org.telegram.ui.Cells.chat.aw;
import org.telegram.ui.Cells.chat.ax;
import org.telegram.ui.Cells.chat.ay;
import org.telegram.ui.Cells.chat.az;
import org.telegram.ui.Cells.chat.b;
import org.telegram.ui.Cells.chat.bb;
import org.telegram.ui.Cells.chat.bc;
import org.telegram.ui.Cells.chat.bd;
import org.telegram.ui.Cells.chat.be;
import org.telegram.ui.Cells.chat.bg;
import org.telegram.ui.Cells.chat.bh;
import org.telegram.ui.Cells.chat.bk;
import org.telegram.ui.Cells.chat.bm;
import org.telegram.ui.Cells.chat.bn;
import org.telegram.ui.Cells.chat.bo;
import org.telegram.ui.Cells.chat.bp;
import org.telegram.ui.Cells.chat.c;
import org.telegram.ui.Cells.chat.d;
import org.telegram.ui.Cells.chat.e;
import org.telegram.ui.Cells.chat.f;
import org.telegram.ui.Cells.chat.g;
import org.telegram.ui.Cells.chat.h;
import org.telegram.ui.Cells.chat.i;
import org.telegram.ui.Cells.chat.j;
import org.telegram.ui.Cells.chat.k;
import org.telegram.ui.Cells.chat.l;
import org.telegram.ui.Cells.chat.m;
import org.telegram.ui.Cells.chat.n;
import org.telegram.ui.Cells.chat.o;
import org.telegram.ui.Cells.chat.p;
import org.telegram.ui.Cells.chat.s;
import org.telegram.ui.Cells.chat.t;
import org.telegram.ui.Cells.chat.u;
import org.telegram.ui.Cells.chat.v;
import org.telegram.ui.Cells.chat.x;
import org.telegram.ui.Cells.chat.y;
import org.telegram.ui.Cells.chat.z;

/**
 * Lists the messages of one dialog. Each message's view type selects a cell class, and the adapter
 * also tracks the multi-select ("more") state of each message.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    private ArrayList<LMessage> messages;

    private Activity activity;

    private long dialogId;
    private boolean groupFlag;
    private LDialog dialog;

    public MessageAdapter(Activity context, ArrayList<LMessage> data, LDialog dialog) {
        activity = context;
        messages = data;
        this.dialog = dialog;
        groupFlag = dialog.groupFlag;
        dialogId = dialog.dialogId;

    }

    /**
     * Sets one message's select state from moreAction. Restricted messages become BAN even if they
     * are the message that opened the mode. The opening message, matched by localId, becomes
     * SELECTED. When the mode is off, every message becomes NO.
     */
    public void updateMoreMode(LMessage message) {
        if (moreAction != null && moreAction.show) {
            if (MessageSelection.isMessageRestricted(message)) {
                message.moreModeState = MoreMode.BAN;
            } else if (moreAction.message != null && moreAction.message.localId == message.localId) {
                message.moreModeState = MoreMode.SELECTED;
                // Each call that marks a message SELECTED adds one to
                // MessageSelection.selectedCount.
                MessageSelection.selectedCount = MessageSelection.selectedCount + 1;
            } else {
                message.moreModeState = MoreMode.NORMAL;
            }
        } else {
            message.moreModeState = MoreMode.NO;
        }
    }

    public void updateMoreModes(List<LMessage> messages) {
        for (LMessage message : messages) {
            updateMoreMode(message);
        }
    }

    private MessageShowInfo moreAction;

    /**
     * Recomputes the state of every loaded message. It does not notify the RecyclerView, so
     * redrawing is up to the caller.
     */
    public void setMoreAction(MessageShowInfo action) {
        this.moreAction = action;

        for (LMessage message : messages) {
            updateMoreMode(message);
        }
    }

    public boolean isMoreMode() {
        return moreAction != null && moreAction.show;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only cells that are an org.telegram.ui.Cells.chat.a.c get bound. Each receives the
        // previous message, which is null at position 0.
        if (holder.itemView instanceof org.telegram.ui.Cells.chat.a.c) {
            org.telegram.ui.Cells.chat.a.c cell = (org.telegram.ui.Cells.chat.a.c) holder.itemView;
            cell.a(getPreviousMessage(position), getMessage(position), position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = null;
        // Maps view type codes from getItemViewType() to cell classes. Some codes share a class,
        // such as 1500/1600, 1700/1702, 10001/10801 and 10561–10563. Cells in the lower code
        // ranges also receive groupFlag.
        if (viewType == Integer.MAX_VALUE) {
            view = new aw(activity, groupFlag);
        } else if (viewType == 100) {
            view = new at(activity, groupFlag);
        } else if (viewType == 102) {
            view = new af(activity, groupFlag);
        } else if (viewType == 103) {
            view = new aq(activity, groupFlag);
        } else if (viewType == 200) {
            view = new n(activity, groupFlag);
        } else if (viewType == 202) {
            view = new ab(activity, groupFlag);
        } else if (viewType == 300) {
            view = new e(activity, groupFlag);
        } else if (viewType == 302) {
            view = new x(activity, groupFlag);
        } else if (viewType == 700) {
            view = new h(activity, groupFlag);
        } else if (viewType == 702) {
            view = new z(activity, groupFlag);
        } else if (viewType == 400) {
            view = new ay(activity, groupFlag);
        } else if (viewType == 402) {
            view = new ah(activity, groupFlag);
        } else if (viewType == 502) {
            view = new ad(activity, groupFlag);
        } else if (viewType == 1000) {
            view = new p(activity, groupFlag);
        } else if (viewType == 1002) {
            view = new ac(activity, groupFlag);
        } else if (viewType == 900) {
            view = new m(activity, groupFlag);
        } else if (viewType == 1100) {
            view = new v(activity, groupFlag);
        } else if (viewType == 1160) {
            view = new i(activity, groupFlag);
        } else if (viewType == 1170) {
            view = new j(activity, groupFlag);
        } else if (viewType == 1180) {
            view = new ai(activity, groupFlag);
        } else if (viewType == 1150) {
            view = new d(activity, groupFlag);
        } else if (viewType == 1800) {
            view = new av(activity, groupFlag);
        } else if (viewType == 1400) {
            view = new f(activity, groupFlag);
        } else if (viewType == 1500 || viewType == 1600) {
            view = new az(activity, groupFlag);
        } else if (viewType == 1200) {
            view = new ap(activity, groupFlag);
        } else if (viewType == 1300) {
            view = new l(activity, groupFlag);
        } else if (viewType == 1350) {
            view = new al(activity, groupFlag);
        } else if (viewType == 1370) {
            view = new aj(activity, groupFlag);
        } else if (viewType == 1375) {
            view = new ak(activity, groupFlag);
        } else if (viewType == 1380) {
            view = new am(activity, groupFlag);
        } else if (viewType == 1360) {
            view = new an(activity, groupFlag);
        } else if (viewType == 1362) {
            view = new ae(activity, groupFlag);
        } else if (viewType == 600
                ) {
            view = new k(activity, groupFlag);
        } else if (viewType == 602) {
            view = new aa(activity, groupFlag);
        } else if (viewType == 1950) {
            view = new g(activity, groupFlag);
        }  else if (viewType == 1952) {
            view = new y(activity, groupFlag);
        } else if (viewType == 1900) {
            view = new ao(activity, groupFlag);
        } else if (viewType == 1700 || viewType == 1702) {
            view = new as(activity, groupFlag);
        } else if (viewType == 1701) {
            view = new bp(activity);
        } else if (viewType == 10001 || viewType == 10801) {
            view = new bh(activity);
        } else if (viewType == 10501
                ) {
            view = new bk(activity);
        } else if (viewType == 10561||viewType == 10562
                || viewType == 10563) {
            view = new bc(activity);

        } else if (viewType == 10580) {
            view = new bn(activity);
        } else if (viewType == 10551) {
            view = new a_2(activity);
        } else if (viewType == 1151
                ) {
            view = new o(activity, groupFlag);
        } else if (viewType == 11200) {
            view = new bg(activity);
        } else if (viewType == 10601) {
            view = new b(activity);
        } else if (viewType == 10901) {
            view = new bb(activity);
        } else if (viewType == 10301) {
            view = new c(activity);
        } else if (viewType == 10401) {
            view = new bo(activity);
        } else if (viewType == 10701) {
            view = new bm(activity);
        } else if (viewType == 11000) {
            view = new ax(activity);
        } else if (viewType == 206) {
            view = new au(activity, groupFlag);
        } else if (viewType == 208) {
            view = new ag(activity, groupFlag);
        } else if (viewType == 10402) {
            view = new s(activity);
        }else if (viewType == 11210) {
            view = new be(activity);
        } else if (viewType == 11211) {
            view = new bd(activity, groupFlag);
        } else if (viewType == 11212) {
            view = new u(activity);
        } else if (viewType == 11213) {
            view = new t(activity);
        } else {
            // Unknown codes fall back to the same cell as Integer.MAX_VALUE, so view is never
            // null.
            view = new aw(activity, groupFlag);
        }
        //返回的列表布局置为WRAP_CONTENT
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageAdapter.MessageHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        LMessage message = messages.get(position);
        // A displayType of zero or more is used as the view type directly. A negative value means
        // the type is computed by c.b. Either way, a result missing from onCreateViewHolder gets
        // the fallback cell.
        return message.displayType >= 0 ? message.displayType : org.telegram.messenger.c.b(message);
    }

    private LMessage getMessage(int position) {
        return messages.get(position);
    }

    private LMessage getPreviousMessage(int position) {
        return position == 0 ? null : messages.get(position - 1);
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        public MessageHolder(View itemView) {
            super(itemView);
        }
    }
}
