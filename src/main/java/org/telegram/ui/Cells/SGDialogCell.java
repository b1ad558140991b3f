/*
 * Renders one conversation row in a chat list from an LDialog record: avatar, title, time, latest
 * content or draft, unread badge and status icons. The constructor inflates the row layout as a
 * child and binds the annotated view fields through ButterKnife, which relies on
 * SGDialogCell_ViewBinding. setDialog runs after construction and fills every part of the row from
 * the record, consulting DialogManager for private chats' current names and avatars. onDraw adds a
 * grey separator along the bottom edge unless setSeparatorEnable(false) was called.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.ui.Components.LayoutParamsHelper;

public class SGDialogCell extends FrameLayout {

    /**
     * Shared by every cell; its colour is set once in the static block.
     */
    private static Paint separatorPaint = new Paint();

    static {
        separatorPaint.setColor(0xFFD8D8D8);
    }

    @BindView(R.id.iv_dialog_cell_avatar)
    ImageView ivAvatar;

    @BindView(R.id.iv_dialog_cell_group)
    ImageView ivGroup;

    @BindView(R.id.iv_dialog_cell_mute)
    ImageView ivMute;

    @BindView(R.id.iv_dialog_cell_msgstatus)
    ImageView ivMsgStatus;

    @BindView(R.id.iv_dialog_cell_burn_after_read)
    ImageView ivBurnAfterRead;

    @BindView(R.id.tv_dialog_cell_title)
    TextView tvTitle;

    @BindView(R.id.tv_dialog_cell_reference)
    TextView tvReference;

    @BindView(R.id.tv_dialog_cell_author)
    TextView tvAuthor;

    @BindView(R.id.tv_dialog_cell_content)
    EmojiconTextView tvContent;

    @BindView(R.id.tv_dialog_cell_time)
    TextView tvTime;

    @BindView(R.id.layout_dialog_cell_notify)
    View mLayoutNotify;

    @BindView(R.id.tv_dialog_cell_number)
    TextView tvNumber;

    @BindView(R.id.iv_dialog_cell_notify)
    ImageView ivNotify;

    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;

    private boolean separatorEnabled = true;

    public SGDialogCell(Context context) {
        super(context);

        // Inflated with no parent, so the root's own layout params are not used; the frame params
        // passed to addView make it fill the cell.
        View rootView = LayoutInflater.from(context).inflate(R.layout.cell_dialog_item, null);
        addView(rootView, LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must follow addView, because binding searches this cell's hierarchy for the ids, and a
        // missing id makes the binding throw.
        ButterKnife.bind(this);

        // Caps the title at 40% of the screen width, e.g. 432px on a 1080px-wide screen.
        tvTitle.setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.4));
        tvVipLevel.setTypeface(Typeface.DEFAULT_BOLD);
        tvVipLevel.getPaint().setFakeBoldText(true); // 加粗效果
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    public void setDialog(LDialog dialog) {
        if (dialog == null) {
            return;
        }

        // Sticky dialogs get the grey selector background, others the plain one.
        if (dialog.stickyFlag) {
            setBackgroundResource(R.drawable.list_selector_grey);
        } else {
            setBackgroundResource(R.drawable.list_selector);
        }

        // Groups show the group icon, using the VIP image when vipLevel is above 0; private chats
        // instead show their VIP level as a number, e.g. vipLevel 3 shows "3". Both VIP choices
        // apply only while the preference flag read below is on.
        if (dialog.groupFlag) {
            ivGroup.setVisibility(View.VISIBLE);
            if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_VIP_ENTRY", false)) {
                if (dialog.vipLevel <= 0) {
                    ivGroup.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_group));
                } else {
                    ivGroup.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_group_vip));
                }
                tvVipLevel.setVisibility(View.GONE);
            }
        } else {
            ivGroup.setVisibility(View.GONE);
            if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_VIP_ENTRY", false)) {
                if (dialog.vipLevel > 0) {
                    tvVipLevel.setVisibility(View.VISIBLE);
                    tvVipLevel.setText("" + dialog.vipLevel);
                } else {
                    tvVipLevel.setVisibility(View.GONE);
                }
            }
        }

        if (dialog.muteFlag) {
            ivMute.setVisibility(View.VISIBLE);
        } else {
            ivMute.setVisibility(View.GONE);
        }

        if (dialog.burnAfterReadingFlag) {
            ivBurnAfterRead.setVisibility(View.VISIBLE);
        } else {
            ivBurnAfterRead.setVisibility(View.GONE);
        }

        // Title fallback chain: groups use dialogTitle; private chats try DialogManager's display
        // name first, then dialogTitle; if both are empty, AvatarLoader derives a name from
        // dialogId.
        String title = dialog.dialogTitle;
        if (!dialog.groupFlag) {
            title = DialogManager.getInstance().getDisplayName(0L, dialog.dialogId, false);
            if (TextUtils.isEmpty(title)) {
                title = dialog.dialogTitle;
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = AvatarLoader.getDisplayName(dialog.dialogId);
        }
        tvTitle.setText(title);

        // Zero means there is no top message and leaves the time blank; otherwise the value is
        // divided by 1000 before formatting, e.g. 1,500,000 becomes 1,500.
        if (dialog.topMessageSendTime != 0) {
            tvTime.setText(LocaleController.formatDialogDate(dialog.topMessageSendTime / 1000));
        } else {
            tvTime.setText("");
        }

        if (dialog.groupFlag) {
            tvAuthor.setVisibility(View.GONE);

            // Groups load only the stored avatar URL; private chats prefer the user's current URL
            // from DialogManager and fall back to the stored one, each with its own default image.
            AvatarLoader.loadAvatar(ivAvatar, dialog.smallAvatarUrl, R.drawable.default_group_icon);
        } else {
            tvAuthor.setVisibility(View.GONE);

            MediaInfo user = DialogManager.getInstance().getUser(dialog.dialogId);
            if (user != null && !TextUtils.isEmpty(user.smallAvatarUrl)) {
                AvatarLoader.loadAvatar(ivAvatar, user.smallAvatarUrl, R.drawable.default_user_icon);
            } else {
                AvatarLoader.loadAvatar(ivAvatar, dialog.smallAvatarUrl, R.drawable.default_user_icon);
            }
        }

        // Muted dialogs with unread messages show an icon instead of the count; unmuted ones show
        // the count as capped by formatUnreadCount.
        if (dialog.unreadCount == 0) {
            mLayoutNotify.setVisibility(View.GONE);
        } else {
            mLayoutNotify.setVisibility(View.VISIBLE);
            if (dialog.muteFlag) {
                tvNumber.setVisibility(View.GONE);
                ivNotify.setVisibility(View.VISIBLE);
            } else {
                tvNumber.setText(formatUnreadCount(dialog.unreadCount));
                tvNumber.setVisibility(View.VISIBLE);
                ivNotify.setVisibility(View.GONE);
            }
        }

        // Reference tips appear only in groups: flag 1 shows the at-reference tip, 2 shows the
        // reply tip, and any other value hides it.
        byte flag = dialog.referenceFlag;
        if (!dialog.groupFlag) {
            tvReference.setVisibility(View.GONE);
        } else if (flag == 1) {
            tvReference.setVisibility(View.VISIBLE);
            tvReference.setText(LocaleController.getString("AtReferenceTips", R.string.AtReferenceTips));
        } else if (flag == 2) {
            tvReference.setVisibility(View.VISIBLE);
            tvReference.setText(LocaleController.getString("ReplyReferenceTips", R.string.ReplyReferenceTips));
        } else {
            tvReference.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dialog.draftText)) {
            // Muted dialogs with more than one unread message prefix the content with the
            // formatted count; for example, 5 unread gives the num_item text for 5 followed by the
            // content. Groups get this prefix only when no reference flag is set.
            if (dialog.muteFlag && (!dialog.groupFlag || flag == 0) && dialog.unreadCount > 1) {
                StringBuilder builder = new StringBuilder();
                builder.append(String.format(LocaleController.getString(R.string.num_item), dialog.unreadCount))
                        .append(AvatarLoader.getDialogContent(dialog));
                tvContent.setText(builder.toString());
            } else {
                tvContent.setText(AvatarLoader.getDialogContent(dialog));
            }
        } else if (dialog.referenceFlag != 0) {
            tvContent.setText(dialog.draftText);
        } else {
            String tag = LocaleController.getString("DraftTips", R.string.DraftTips);
            SpannableString content = new SpannableString(tag + dialog.draftText);
            content.setSpan(new ForegroundColorSpan(Color.RED), 0, tag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvContent.setText(content);
        }

        // Checked after the content is set, so a non-empty inputTip overrides whatever content or
        // draft was chosen above and is shown in black; all other content uses the grey colour.
        if (!TextUtils.isEmpty(dialog.inputTip)) {
            tvContent.setText(dialog.inputTip);
            tvContent.setTextColor(SGApplication.getInstance().getResources().getColor(R.color.BLACK));
        } else {
            tvContent.setTextColor(SGApplication.getInstance().getResources().getColor(R.color.gray_f87));
        }

        // The status icon is hidden when there is no local top message or the dialog is
        // burn-after-reading. Otherwise status 0 and 1 hide it, 3 shows the sending icon and 2
        // shows the failure icon.
        if (dialog.topMsgLocalId == 0 || dialog.burnAfterReadingFlag) {
            ivMsgStatus.setVisibility(View.GONE);
        } else if (dialog.topMsgStatus == 1 || dialog.topMsgStatus == 0) {
            ivMsgStatus.setVisibility(View.GONE);
        } else if (dialog.topMsgStatus == 3) {
            ivMsgStatus.setImageResource(R.drawable.icon_msgstatus_sending);
            ivMsgStatus.setVisibility(View.VISIBLE);
        } else if (dialog.topMsgStatus == 2) {
            ivMsgStatus.setImageResource(R.drawable.icon_file_fail);
            ivMsgStatus.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (separatorEnabled) {
            // Draws along the last pixel row, inset 15dp from both sides.
            canvas.drawLine(AndroidUtilities.dp(15), getMeasuredHeight() - 1,getMeasuredWidth() - AndroidUtilities.dp(15), getMeasuredHeight() - 1, separatorPaint);
        }
    }

    public void setSeparatorEnable(boolean enabled) {
        separatorEnabled = enabled;
    }

    private String formatUnreadCount(int count) {
        // Counts above 99 collapse to "99+", e.g. 150 shows "99+" while 99 shows "99".
        return count > 99 ? "99+" : String.valueOf(count);
    }

}
