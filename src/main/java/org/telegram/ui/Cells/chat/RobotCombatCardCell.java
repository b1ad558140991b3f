/*
 * Renders a chat message that carries a robot combat card. createView inflates the card layout and
 * caches its views, so it must run before bindMessage writes into them. bindMessage parses the
 * message media into combatCard and fills the header and app footer. It also decodes the card's
 * JSON content into row items, which renderContentItems turns into newly inflated rows. A row
 * button reports its click through RobotApi, shows a loading indicator on the hosting
 * BaseActivity, then shows a result message. Tapping the card opens a detail screen with the last
 * bound card, and a long press builds the action menu.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.goldbean.robot.bean.RobotCombatCardContentItem;
import org.sydetix.dao.goldbean.robot.data.RobotApi;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.SimpleBean;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.HtmlTagHandler;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Components.LayoutParamsHelper;

public class RobotCombatCardCell extends BaseChatMessageCell {
    private TextView titleView;
    private TextView littleTitleView;
    private ImageView appIconView;
    private TextView appNameView;
    private LinearLayout contentContainer;

    /**
     * Last card parsed by bindMessage and read by onMessageClick; it stays null if bind never ran,
     * and a failed parse also leaves it null.
     */
    private SGMediaObject.RobotShareCombatCard combatCard;

    public RobotCombatCardCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_robot_combat_card, null);
        titleView = view.findViewById(R.id.tv_robot_combat_title);
        littleTitleView = view.findViewById(R.id.tv_robot_combat_littletitle);
        appIconView = view.findViewById(R.id.iv_robot_combat_appicon);
        appNameView = view.findViewById(R.id.tv_robot_combat_appname);
        contentContainer = view.findViewById(R.id.layout_robot_combat_info);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage currentMessage) {
        // When parsing yields null, no view is touched, so the cell keeps whatever text, rows and
        // background it showed before.
        combatCard = (SGMediaObject.RobotShareCombatCard) SGMediaRegistry.getInstance().parseMedia(currentMessage.mediaConstructor, currentMessage.mediaAttribute, false);
        if (combatCard != null) {
            titleView.setText(combatCard.title);
            // The subtitle is set to GONE when empty, so it takes no space instead of leaving a
            // blank line.
            if (!TextUtils.isEmpty(combatCard.littleTitle)) {
                littleTitleView.setVisibility(View.VISIBLE);
                littleTitleView.setText(combatCard.littleTitle);
            } else {
                littleTitleView.setVisibility(View.GONE);
            }

            // The list stays null when content is not valid JSON for this type; the exception is
            // only printed, and renderContentItems then shows no rows.
            ArrayList<RobotCombatCardContentItem> list = null;
            try {
                list = JSON.parseObject(combatCard.content, new TypeReference<ArrayList<RobotCombatCardContentItem>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rows are rebuilt on every bind, and dialogId is passed along so button taps can
            // report which dialog they came from.
            renderContentItems(currentMessage.dialogId, list);

            ImageLoader.getInstance().display(getContext(), combatCard.appImageUrl, appIconView, R.drawable.icon_default);
            appNameView.setText(combatCard.appName);
            // Outgoing messages get the special outgoing background and incoming ones the standard
            // incoming background.
            if (currentMessage.isOut) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in);
            }
        }
    }

    /**
     * Clears the container and inflates one new row per item, capped at 8 rows. For example, 11
     * items render the first 8, and only the 8th hides its divider. A null list gives a count of
     * 0, which leaves the container empty.
     */
    private void renderContentItems(long dialogId, ArrayList<RobotCombatCardContentItem> list) {
        int count = list == null ? 0 : list.size();
        // the card shows at most 8 rows
        if (count > 8) {
            count = 8;
        }
        // Removing the old rows first stops rows from an earlier bind from piling up under the new
        // ones.
        contentContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            RobotCombatCardContentItem item = list.get(i);
            // Each row is a freshly inflated view, and the ContentItemHolder stored as its tag
            // gives direct access to its child views.
            View view = getContentItemView();
            ContentItemHolder holder = (ContentItemHolder) view.getTag();
            ImageLoader.getInstance().display(getContext(), item.imageUrl, holder.iconView, R.drawable.icon_default);
            // Each of the three text lines is hidden when empty. Otherwise it is passed through
            // formatHtmlTxt and rendered as HTML, with HtmlTagHandler handling custom tags.
            if (TextUtils.isEmpty(item.line1)) {
                holder.line1View.setVisibility(View.GONE);
            } else {
                holder.line1View.setVisibility(View.VISIBLE);
                holder.line1View.setText(Html.fromHtml(RobotCombatCardContentItem.formatHtmlTxt(item.line1), null, new HtmlTagHandler(getContext())));
            }
            if (TextUtils.isEmpty(item.line2)) {
                holder.line2View.setVisibility(View.GONE);
            } else {
                holder.line2View.setVisibility(View.VISIBLE);
                holder.line2View.setText(Html.fromHtml(RobotCombatCardContentItem.formatHtmlTxt(item.line2), null, new HtmlTagHandler(getContext())));
            }
            if (TextUtils.isEmpty(item.line3)) {
                holder.line3View.setVisibility(View.GONE);
            } else {
                holder.line3View.setVisibility(View.VISIBLE);
                holder.line3View.setText(Html.fromHtml(RobotCombatCardContentItem.formatHtmlTxt(item.line3), null, new HtmlTagHandler(getContext())));
            }

            // The button wins over the right image: with a buttonName the image is hidden, and the
            // image shows only when there is no button name but a rightImageUrl exists. If both
            // are empty, neither visibility is set, so both keep the layout defaults.
            if (!TextUtils.isEmpty(item.buttonName)) {
                holder.bestView.setVisibility(View.GONE);
                holder.buttonView.setVisibility(View.VISIBLE);
                holder.buttonView.setText(item.buttonName);
                holder.buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's item and dialogId, so each button
                        // reports its own buttonUrl.
                        performButtonAction(dialogId, item.buttonUrl);
                    }
                });
            } else if (!TextUtils.isEmpty(item.rightImageUrl)) {
                holder.buttonView.setVisibility(View.GONE);
                holder.bestView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(getContext(), item.rightImageUrl, holder.bestView, R.drawable.icon_default);
            }

            // Dividers separate rows only: every rendered row except the last shows one, so a
            // count of 3 shows dividers on rows 0 and 1.
            if (i + 1 != count) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            contentContainer.addView(view, LayoutParamsHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The cast requires the cell's context to be a BaseActivity. The method shows the loading
     * indicator, then reports the dialog id, the current user's uin and the button URL, and
     * handles the single response on the main thread.
     */
    private void performButtonAction(long dialogId, String buttonUrl) {
        final BaseActivity activity = (BaseActivity) getContext();
        if (activity == null) {
            return;
        }
        activity.showLoading(new String[0]);
        // bindUntilEvent ends the stream when the activity is destroyed, so the callbacks below
        // cannot reach a destroyed activity.
        RobotApi.reportButtonClick(dialogId, UserManager.getInstance().getCurrentUin(), buttonUrl)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object value) {
                        // onNext casts the emitted value to SimpleBean; both this path and onError
                        // hide the loading indicator before showing a message.
                        handleResponse((SimpleBean) value);
                    }

                    public void handleResponse(SimpleBean bean) {
                        activity.hideLoading();
                        showActionResult(activity, bean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        activity.hideLoading();
                        activity.showMessage(LocaleController.getString(R.string.NetworkBusy));
                    }
                });
    }

    /**
     * An errorCode of 0 counts as success. Otherwise the server's errorMessage is shown when
     * present, and NetworkBusy is shown as the fallback, which also covers a null bean.
     */
    private void showActionResult(BaseActivity activity, SimpleBean bean) {
        if (bean != null && bean.errorCode == 0) {
            activity.showMessage(LocaleController.getString(R.string.operate_success));
        } else if (bean != null && !TextUtils.isEmpty(bean.errorMessage)) {
            activity.showMessage(bean.errorMessage);
        } else {
            activity.showMessage(LocaleController.getString(R.string.NetworkBusy));
        }
    }

    /**
     * Inflates one row and stores a ContentItemHolder as its tag, so renderContentItems can reach
     * all seven child views without further lookups.
     */
    private View getContentItemView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_robot_combat_card, null);
        ContentItemHolder holder = new ContentItemHolder();
        holder.iconView = view.findViewById(R.id.iv_item_robot_combat_card_icon);
        holder.bestView = view.findViewById(R.id.iv_item_robot_combat_card_best);
        holder.line1View = view.findViewById(R.id.tv_item_robot_combat_card_line1);
        holder.line2View = view.findViewById(R.id.tv_item_robot_combat_card_line2);
        holder.line3View = view.findViewById(R.id.tv_item_robot_combat_card_line3);
        holder.buttonView = view.findViewById(R.id.btn_item_robot_combat_card_button);
        holder.dividerView = view.findViewById(R.id.line_item_robot_combat_card);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onMessageClick(Context activity, int position, LMessage currentMessage) {
        super.onMessageClick(activity, position, currentMessage);
        // The detail activity is addressed by name through AppIntent and receives the dialog id
        // and the card from the last bind.
        Intent intent = new AppIntent(".dao.goldbean.robot.RobotCombatCardDetailActivity");
        intent.putExtra("dialogId", currentMessage.dialogId);
        intent.putExtra("result", combatCard);
        activity.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Recall is offered only for outgoing messages with sendState 1 when canShowMoreMode
        // allows it. Delete is always added. Multi-select requires a message that is not
        // burn-after-reading and has a send or receive state of 1. The method always returns true
        // after showing the menu.
        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    /**
     * Views of one inflated content row, stored as that row's tag by getContentItemView.
     */
    private class ContentItemHolder {
        ImageView iconView;
        ImageView bestView;
        TextView line1View;
        TextView line2View;
        TextView line3View;
        Button buttonView;
        View dividerView;
    }
}
