/*
 * Shows a robot card whose tap opens a web page. Binding works as in RobotInvitationCell: it
 * decodes an H5 share card, spreads its JSON content over up to four item rows and sets the app
 * icon and name. On a tap the cell shows a loading indicator and requests a parameter map from
 * RobotApi for this dialog, the current user and the card's robot id. On success handleResponse
 * starts the web view activity with the card's target URL and the map as JSON; on failure it shows
 * a toast. The request is bound to the activity's lifecycle and its callbacks run on the main
 * thread.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.goldbean.robot.bean.RobotShareCardContentItem;
import org.sydetix.dao.goldbean.robot.data.RobotApi;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotParamMapBean;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 机器人的invitation消息格式，带H5页面：点击后获取paramMap，再打开h5
 */
public class RobotInvitationWebCell extends BaseChatMessageCell {
    private TextView titleView;
    private View[] itemLayouts;
    private ImageView[] itemIcons;
    private TextView[] itemTexts;
    private ImageView appIconView;
    private TextView appNameView;
    /**
     * Card from the last bind; the click guard and handleResponse both read this field, and
     * handleResponse reads it when the response arrives.
     */
    private SGMediaObject.RobotShareCardWithH5 shareCard;

    public RobotInvitationWebCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.cell_chat_robot_invitation, null);
        titleView = (TextView) root.findViewById(R.id.tv_robot_invitation_title);

        itemLayouts = new View[4];
        itemIcons = new ImageView[4];
        itemTexts = new TextView[4];
        itemLayouts[0] = root.findViewById(R.id.layout_item_one);
        // Every row shares one item layout, so each icon and text is looked up inside its own row.
        itemIcons[0] = (ImageView) itemLayouts[0].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[0] = (TextView) itemLayouts[0].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        itemLayouts[1] = root.findViewById(R.id.layout_item_two);
        itemIcons[1] = (ImageView) itemLayouts[1].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[1] = (TextView) itemLayouts[1].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        itemLayouts[2] = root.findViewById(R.id.layout_item_three);
        itemIcons[2] = (ImageView) itemLayouts[2].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[2] = (TextView) itemLayouts[2].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        itemLayouts[3] = root.findViewById(R.id.layout_item_four);
        itemIcons[3] = (ImageView) itemLayouts[3].findViewById(R.id.iv_item_chat_robot_invitation_list_icon);
        itemTexts[3] = (TextView) itemLayouts[3].findViewById(R.id.tv_item_chat_robot_invitation_list_content);
        appIconView = (ImageView) root.findViewById(R.id.iv_robot_invitation_appicon);
        appNameView = (TextView) root.findViewById(R.id.tv_robot_invitation_appname);
        return root;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        shareCard = (SGMediaObject.RobotShareCardWithH5) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        if (shareCard != null) {
            titleView.setText(shareCard.title);
            ArrayList<RobotShareCardContentItem> contentItems = null;
            try {
                // A parse failure is logged and leaves contentItems null, which hides every row.
                contentItems = JSON.parseObject(shareCard.content, new TypeReference<ArrayList<RobotShareCardContentItem>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            setData(contentItems);
            ImageLoader.getInstance().display(getContext(), shareCard.appImageUrl, appIconView, R.drawable.icon_default);
            appNameView.setText(shareCard.appName);
            if (message.isOut) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in);
            }
        }
    }

    private void setData(ArrayList<RobotShareCardContentItem> contentItems) {
        int size = 0;
        if (contentItems != null) {
            size = contentItems.size();
        }
        for (int i = 0; i < 4; i++) {
            // Rows past the item count turn INVISIBLE so the card keeps its height; null counts as
            // zero items and items past the fourth are dropped.
            if (i < size) {
                RobotShareCardContentItem item = contentItems.get(i);
                itemLayouts[i].setVisibility(View.VISIBLE);
                itemTexts[i].setText(item.imageDesc);
                ImageLoader.getInstance().displayRounded(itemIcons[i].getContext(), item.imageUrl, itemIcons[i], R.drawable.icon_default, 3);
            } else {
                itemLayouts[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onMessageClick(Context context, int position, final LMessage message) {
        super.onMessageClick(context, position, message);
        if (shareCard == null) {
            return;
        }
        // The context must be a BaseActivity, because loading, lifecycle binding and starting the
        // web view all go through it; any other context throws ClassCastException.
        final BaseActivity activity = (BaseActivity) context;
        // Both onNext and onError hide this indicator again.
        activity.showLoading(new String[0]);
        // bindUntilEvent(DESTROY) ends the subscription once the activity is destroyed, so no
        // callback runs on a destroyed activity. observeOn puts the callbacks on the main thread,
        // where the toasts and startActivity run.
        RobotApi.getRobotParamMap(message.dialogId, UserManager.getInstance().getCurrentUin(), shareCard.robotId).
                compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ConsumerObserver<BaseBean<RobotParamMapBean>>() {
                    @Override
                    public void onNext(BaseBean<RobotParamMapBean> result) {
                        activity.hideLoading();
                        // The burn flag comes from the captured message, which is why the message
                        // parameter is final.
                        handleResponse(activity, message.burnAfterReadingFlag, result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        activity.hideLoading();
                        // Any request failure shows the same NetworkBusy text and nothing else.
                        Toast.makeText(activity, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void handleResponse(BaseActivity activity, boolean burn, BaseBean<RobotParamMapBean> result) {
        // Three outcomes are possible. A null result, or a non-zero code with no message, shows
        // NetworkBusy. Code 0 opens the page. Any other code with a message shows that message.
        // For example, errorCode 3 with an empty errorMessage gives NetworkBusy, while errorCode 3
        // with errorMessage "x" gives "x".
        if (result == null || (result.errorCode != 0 && TextUtils.isEmpty(result.errorMessage))) {
            Toast.makeText(activity, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.errorCode == 0) {
            Intent intent = new AppIntent(
                    ".dao.common.WebViewActivity");
            // key.page is put as a byte, so the receiver has to read it as a byte. showMenu is
            // false for burn-after-reading messages. Code 0 is taken to mean result.data is
            // present, and its paramMap is sent as a JSON string built by DensityUtils.toJson.
            intent.putExtra("key.page", (byte) 11);
            intent.putExtra("key.url", shareCard.targetUrl);
            intent.putExtra("showMenu", !burn);
            intent.putExtra("extra", DensityUtils.toJson(result.data.paramMap));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, result.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Same rules as RobotInvitationCell: recall needs an outgoing message with sendState 1 and
        // canShowMoreMode true, multi-select needs a message that is not burn-after-reading with
        // send or receive state 1, and delete is always added.
        if (currentMessage.isOut && canShowMoreMode() && currentMessage.sendState == 1) {
            builder.addRecall();
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }
}
