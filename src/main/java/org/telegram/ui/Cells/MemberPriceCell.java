/*
 * Extends the base row with an input area in place of the value: a tappable sign and an amount
 * field. Both write into the PayloadInfo passed to setData, which the cell edits in place. A tap
 * on the sign flips the type and calls onTypeChanged. Each user edit of the amount updates text
 * and calls onAmountChanged with the change in thousandths. setData fills the field under a
 * binding flag, so loading data fires no callback.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.ui.Components.PriceEditText;

/**
 * A member's share of a custom group bill: a sign that switches between paying (-) and
 * receiving (+), and the amount in yuan. The entry (text, member id in userId, type 1 pay or
 * 2 receive) is reported to the listener on every change.
 */
public class MemberPriceCell extends BaseRowCell {

    public interface PriceChangeListener {
        void onTypeChanged(SGLocalModels.PayloadInfo model);

        /** offset: new amount minus old amount, in thousandths of a yuan. */
        void onAmountChanged(SGLocalModels.PayloadInfo model, long offset);
    }

    private final TextView typeView;
    private final PriceEditText amountView;
    private SGLocalModels.PayloadInfo model;
    private PriceChangeListener listener;
    /**
     * True only while setData fills the field, so that programmatic text is not reported as a user
     * edit.
     */
    private boolean binding;

    public MemberPriceCell(Context context) {
        super(context);
        // Hidden because the input area takes the value view's place at the row's end.
        valueView.setVisibility(GONE);
        LinearLayout input = new LinearLayout(context);
        input.setGravity(Gravity.CENTER_VERTICAL);
        typeView = textView(context, 18, 0xff4a90e2);
        typeView.setGravity(Gravity.CENTER);
        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    // Type 1 becomes 2; any other value, including 2, becomes 1.
                    model.type = (byte) (model.type == 1 ? 2 : 1);
                    showType();
                    if (listener != null) {
                        listener.onTypeChanged(model);
                    }
                }
            }
        });
        input.addView(typeView, LayoutParamsHelper.createLinear(30, 40));
        amountView = new PriceEditText(context);
        amountView.setTextSize(15);
        amountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips text set by setData, and edits made before any setData, when there is no
                // entry to update.
                if (binding || model == null) {
                    return;
                }
                // Taken before model.text is overwritten, since the offset needs both old and new
                // amounts.
                long oldValue = toAmount(model.text);
                model.text = s.toString();
                if (listener != null) {
                    // E.g. "1.5" edited to "2" gives 2000 - 1500 = 500.
                    listener.onAmountChanged(model, toAmount(model.text) - oldValue);
                }
            }
        });
        input.addView(amountView, LayoutParamsHelper.createLinear(90, -2));
        addView(input, LayoutParamsHelper.createFrame(-2, -2,
                (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 10, 0, 10, 0));
    }

    /**
     * Parses the text as a float, scales it by 1000 and truncates the result to a long, e.g.
     * "12.5" gives 12500. Empty or unparsable text counts as 0.
     */
    private static long toAmount(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return (long) (Float.valueOf(text) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the member with the entry kept for them, or a new paying entry when there is none. */
    public void setData(GroupMember member, SGLocalModels.PayloadInfo info) {
        // A missing entry becomes a new paying entry for this member; it is not sent to the
        // listener until the user changes something.
        if (info == null) {
            info = new SGLocalModels.PayloadInfo();
            info.userId = member.memberUid;
            info.type = 1;
        }
        model = info;
        titleView.setText(TextUtils.isEmpty(member.memberAlias) ? member.memberName : member.memberAlias);
        AvatarLoader.loadAvatar(avatarView, member.memberSmallAvatarUrl, R.drawable.default_user_icon);
        binding = true;
        // The binding flag around setText keeps the watcher from reporting the loaded amount as an
        // edit.
        amountView.setText(info.text);
        binding = false;
        showType();
    }

    private void showType() {
        // Type 1 shows "-"; every other value shows "+".
        typeView.setText(model.type == 1 ? "-" : "+");
    }

    public void setOnMemberPriceCallback(PriceChangeListener listener) {
        this.listener = listener;
    }
}
