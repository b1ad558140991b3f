/*
 * Builds the attach menu shown under a chat and turns taps on its entries into actions. The
 * constructor fills two pairs of matching label and icon arrays, one pair for private chats and
 * one for groups, with optional entries gated by preference switches. calculatePageCount,
 * addPageDots and fillMenuPages spread the chosen pair over ViewPager pages of up to eight slots,
 * and MenuPagerAdapter and PageChangeListener serve those pages and dots. Each slot's tag is its
 * label text, which MenuClickListener matches to open pickers, request permissions, run payment
 * checks or make network calls. Dot views use their page index as view id, and the static
 * currentPage records the last selected page.
 */
package org.sydetix.dao.dialogs.actions;

import org.sydetix.R;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.mall.MallListActivity;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLPrivateChatRpc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.Message;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.velnetor.rplib.JrmfRpClient;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.SGApplication;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.message.MessageBuilder;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.JrmfApi;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.shake.ShakeAlarm;
import org.sydetix.dao.shake.ShakeDialog;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;

public class ChatAttachMenu {
    /**
     * Index of the page last selected in any menu pager. Only PageChangeListener.onPageSelected
     * writes it, and being static it is shared by every menu instance.
     */
    public static int currentPage = 0;

    /**
     * Drawable ids for the group and private menus. Each index matches the same index in
     * groupTexts and privateTexts, and fillMenuPages reads icon and label at one index, so the
     * constructor must append to both lists together.
     */
    public Integer[] groupIcons;
    public Integer[] privateIcons;
    private String[] groupTexts;
    private String[] privateTexts;

    /**
     * The eight slot view ids looked up inside each page view. Slot j on a page maps to
     * menuItemIds[j], so numberOfEveryPage passed to fillMenuPages must not exceed eight or the
     * lookup runs past this array.
     */
    private int[] menuItemIds = {R.id.vp_btn_1, R.id.vp_btn_2,
            R.id.vp_btn_3, R.id.vp_btn_4,
            R.id.vp_btn_5, R.id.vp_btn_6,
            R.id.vp_btn_7, R.id.vp_btn_8
    };

    /**
     * Each optional entry appears only when its preference switch is true, and every switch
     * defaults to false, so a missing key hides the entry. Most payment entries are also hidden
     * when dialogId is exactly 10000. The order of the add calls fixes the order of the slots on
     * the pages.
     */
    public ChatAttachMenu(long dialogId) {

        ArrayList<Integer> privateIconList = new ArrayList();
        ArrayList<String> privateIconText = new ArrayList();

        privateIconList.add(R.drawable.icon_link_picture);
        privateIconText.add(LocaleController.getString("Photo", R.string.Photo));
        privateIconList.add(R.drawable.icon_link_photo);
        privateIconText.add(LocaleController.getString("Camera", R.string.Camera));
        if (SharedPrefs.getBoolean(SGApplication.appContext, "Config.KEY_ALIPAY_REDPACKET_SWITCH", false)
                && dialogId != 10000) {
            privateIconList.add(R.drawable.icon_link_alipay_red);
            privateIconText.add(LocaleController.getString("AlipayRedPacket", R.string.AlipayRedPacket));
        }
        // Uses the same red icon as the BalanceRedPacket entry below, so only the label tells the
        // two apart when a slot is tapped.
        if (SharedPrefs.getBoolean(SGApplication.appContext, "Config.KEY_JRMF_REDPACKET_SWITCH", false)
                && dialogId != 10000) {
            privateIconList.add(R.drawable.icon_link_red);
            privateIconText.add(LocaleController.getString("jrmf_redPakcet", R.string.jrmf_redPakcet));
        }
        privateIconList.add(R.drawable.icon_link_stamp);
        privateIconText.add(LocaleController.getString(R.string.shake_shake));
        if (SharedPrefs.getBoolean(SGApplication.appContext, "RedPacketConfig.KEY_PRIVATE_TRANSFER_SWITCH", false)
                && dialogId != 10000) {
            privateIconList.add(R.drawable.icon_link_transfer);
            privateIconText.add(LocaleController.getString("Transfer", R.string.Transfer));
        }
        privateIconList.add(R.drawable.icon_link_contacts);
        privateIconText.add(LocaleController.getString("ContactCard", R.string.ContactCard));
        privateIconList.add(R.drawable.icon_link_collection);
        privateIconText.add(LocaleController.getString("collection", R.string.collection));

        // In the private menu, BalanceRedPacket depends on the private red packet switch. The
        // group menu shows the same label under its own group switch.
        if (SharedPrefs.getBoolean(SGApplication.appContext, "RedPacketConfig.KEY_PRIVATE_REDPACKET_SWITCH", false)
                && dialogId != 10000) {
            privateIconList.add(R.drawable.icon_link_red);
            privateIconText.add(LocaleController.getString("BalanceRedPacket", R.string.BalanceRedPacket));
        }
        // The app entry does not check dialogId, so it can appear even for dialog 10000.
        if (SharedPrefs.getBoolean(SGApplication.appContext, "OtherConfig.KEY_APP_SWITCH", false)) {
            privateIconList.add(R.drawable.icon_link_app);
            privateIconText.add(LocaleController.getString("app", R.string.app));
        }

        // toArray fills the presized array and returns it. Labels are converted the same way, so
        // both arrays have the same length.
        privateIcons = new Integer[privateIconList.size()];
        privateIcons = privateIconList.toArray(privateIcons);
        privateTexts = new String[privateIconText.size()];
        privateTexts = privateIconText.toArray(privateTexts);

        // The group list starts like the private one. It leaves out Transfer, and adds robot,
        // group bill, reward, demand, an unconditional Donate and shop. Any label added here needs
        // a matching branch in MenuClickListener.onClick, or a tap on it does nothing.
        ArrayList<Integer> groupIconList = new ArrayList();
        ArrayList<String> groupIconText = new ArrayList();

        groupIconList.add(R.drawable.icon_link_picture);
        groupIconText.add(LocaleController.getString("Photo", R.string.Photo));
        groupIconList.add(R.drawable.icon_link_photo);
        groupIconText.add(LocaleController.getString("Camera", R.string.Camera));
        if (SharedPrefs.getBoolean(SGApplication.appContext, "Config.KEY_ALIPAY_REDPACKET_SWITCH", false)
                && dialogId != 10000) {
            groupIconList.add(R.drawable.icon_link_alipay_red);
            groupIconText.add(LocaleController.getString("AlipayRedPacket", R.string.AlipayRedPacket));
        }
        if (SharedPrefs.getBoolean(SGApplication.appContext, "Config.KEY_JRMF_REDPACKET_SWITCH", false)
                && dialogId != 10000) {
            groupIconList.add(R.drawable.icon_link_red);
            groupIconText.add(LocaleController.getString("jrmf_redPakcet", R.string.jrmf_redPakcet));
        }
        groupIconList.add(R.drawable.icon_link_stamp);
        groupIconText.add(LocaleController.getString(R.string.shake_shake));
        // The robot, bill, reward, demand and shop switches ignore dialogId. Only the Alipay, Jrmf
        // and BalanceRedPacket entries are hidden for dialog 10000.
        if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_ROBOT_NEW_ENTRY", false)) {
            groupIconList.add(R.drawable.icon_link_robot);
            groupIconText.add(LocaleController.getString("robot", R.string.robot));
        }
        groupIconList.add(R.drawable.icon_link_contacts);
        groupIconText.add(LocaleController.getString("ContactCard", R.string.ContactCard));
        groupIconList.add(R.drawable.icon_link_collection);
        groupIconText.add(LocaleController.getString("collection", R.string.collection));
        if (SharedPrefs.getBoolean(SGApplication.appContext, "RedPacketConfig.KEY_GROUP_BILL_SWITCH", false)) {
            groupIconList.add(R.drawable.icon_link_bill);
            groupIconText.add(LocaleController.getString("GroupBill", R.string.GroupBill));
        }

        if (SharedPrefs.getBoolean(SGApplication.appContext, "RedPacketConfig.KEY_GROUP_REDPACKET_SWITCH", false)
                && dialogId != 10000) {
            groupIconList.add(R.drawable.icon_link_red);
            groupIconText.add(LocaleController.getString("BalanceRedPacket", R.string.BalanceRedPacket));
        }
        if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_REWARD_ENTRY", false)) {
            groupIconList.add(R.drawable.icon_link_reward);
            groupIconText.add(LocaleController.getString("Reward", R.string.Reward));
        }
        if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_DEMAND_ENTRY", false)) {
            groupIconList.add(R.drawable.icon_link_demand);
            groupIconText.add(LocaleController.getString("Demand", R.string.Demand));
        }
        // Donate is added to every group menu, whatever the switches say.
        groupIconList.add(R.drawable.icon_link_donate);
        groupIconText.add(LocaleController.getString("Donate", R.string.Donate));
        if (SharedPrefs.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_SHOP_ENTRY", false)) {
            groupIconList.add(R.drawable.icon_link_shop);
            groupIconText.add(LocaleController.getString("Shop", R.string.Shop));
        }
        if (SharedPrefs.getBoolean(SGApplication.appContext, "OtherConfig.KEY_APP_SWITCH", false)) {
            groupIconList.add(R.drawable.icon_link_app);
            groupIconText.add(LocaleController.getString("app", R.string.app));
        }

        groupIcons = new Integer[groupIconList.size()];
        groupIcons = groupIconList.toArray(groupIcons);
        groupTexts = new String[groupIconText.size()];
        groupTexts = groupIconText.toArray(groupTexts);
    }

    /**
     * Adds one indicator dot per page, or none when pageNum is 1 or less. The first dot starts
     * selected, which matches PageChangeListener's starting lastPosition of 0. Each dot's view id
     * is its page index, and that is how onPageSelected finds it again.
     */
    public void addPageDots(int pageNum, LinearLayout layoutDots, final Activity context) {
        for (int i = 0; i < pageNum; i++) {
            if (pageNum > 1) {
                ImageView dots = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Width, height and left margin are each 5dp converted to pixels for the screen
                // density.
                params.setMargins(DensityUtils.dp2px(context, 5), 0, 0, 0);
                params.width = DensityUtils.dp2px(context, 5);
                params.height = DensityUtils.dp2px(context, 5);
                dots.setLayoutParams(params);
                if (i == 0) {
                    dots.setImageResource(R.drawable.dot_selected);
                } else {
                    dots.setImageResource(R.drawable.dot_normal);
                }
                // These ids run from 0 to pageNum-1. PageChangeListener looks them up with
                // Activity.findViewById(position).
                dots.setId(i);
                layoutDots.addView(dots);
            }
        }
    }

    /**
     * Returns the ceiling of length divided by numberOfEveryPage, but never less than 1. For 13
     * items at 8 per page: 13-8=5 leaves length 5 and i=2, then 5-8 is not positive, so the result
     * is 2. For 16: 16-8=8 gives i=2, then 8-8=0 stops, so 2. For 0 or 8 items the if is skipped
     * and 1 is returned. numberOfEveryPage must be positive, because with 0 and any positive
     * length the loop never ends.
     */
    public int calculatePageCount(int length, int numberOfEveryPage) {
        int i = 1;
        if (length > numberOfEveryPage) {
            while (length - numberOfEveryPage > 0) {
                length -= numberOfEveryPage;
                i++;
            }
        }
        return i;
    }

    /**
     * Binds label, icon, tag and click listener into the slots of the given page views. views must
     * hold at least pageNum entries, each containing the vp_btn slots, and listSize should be the
     * length of the array chosen by dialogId. A dialogId above 10000000000 selects the group
     * arrays and any other selects the private ones, and that flag is passed to every
     * MenuClickListener.
     */
    public void fillMenuPages(int pageNum, int listSize, int numberOfEveryPage, ArrayList<View> views, Activity context, long dialogId) {
        boolean groupFlag = dialogId > 10000000000L;
        // Multi-page path: the item index is page * numberOfEveryPage + slot. With 13 items at 8
        // per page, page 0 fills slots 0-7 with items 0-7, and page 1 fills slots 0-4 with items
        // 8-12, stopping at slot 5 when the index reaches 13.
        if (pageNum > 1) {
            for (int i = 0; i < pageNum; i++) {
                for (int j = 0; j < numberOfEveryPage; j++) {
                    View rootView = views.get(i).findViewById(menuItemIds[j]);
                    TextView tvMenu = rootView.findViewById(R.id.tv_item_attach_menu);
                    ImageView ivIcon = rootView.findViewById(R.id.iv_item_attach_icon);

                    if (groupFlag) {
                        // The break ends this page's slot loop once the array runs out. Trailing
                        // slots on the last page keep their layout defaults and get no listener.
                        if (i * numberOfEveryPage + j >= groupTexts.length) {
                            break;
                        }
                        tvMenu.setText(groupTexts[i * numberOfEveryPage + j]);
                        rootView.setTag(groupTexts[i * numberOfEveryPage + j]);
                        ivIcon.setImageResource(groupIcons[i * numberOfEveryPage + j]);
                    } else {
                        if (i * numberOfEveryPage + j >= privateTexts.length) {
                            break;
                        }
                        tvMenu.setText(privateTexts[i * numberOfEveryPage + j]);
                        rootView.setTag(privateTexts[i * numberOfEveryPage + j]);
                        ivIcon.setImageResource(privateIcons[i * numberOfEveryPage + j]);
                    }
                    // A new listener is created for each slot. context must be an SGChatActivity
                    // because the listener's constructor casts it.
                    rootView.setOnClickListener(new MenuClickListener(context, dialogId, groupFlag));
                }
                // 剩余项补齐
                if (listSize % numberOfEveryPage != 0) {
                    // Runs on every pass of the outer page loop and rebinds the first listSize %
                    // numberOfEveryPage slots of the last page from items
                    // (pageNum-1)*numberOfEveryPage + k. With 13 items at 8 per page that is slots
                    // 0-4 from items 8-12, the same values the slot loop gives page 1. This loop
                    // has no length check, so listSize must not exceed the chosen array's length.
                    for (int k = 0; k < listSize % numberOfEveryPage; k++) {
                        View rootView = views.get(pageNum - 1).findViewById(menuItemIds[k]);
                        TextView tvMenu = rootView.findViewById(R.id.tv_item_attach_menu);
                        ImageView ivIcon = rootView.findViewById(R.id.iv_item_attach_icon);
                        if (groupFlag) {
                            tvMenu.setText(groupTexts[(pageNum - 1) * numberOfEveryPage + k]);
                            rootView.setTag(groupTexts[(pageNum - 1) * numberOfEveryPage + k]);
                            ivIcon.setImageResource(groupIcons[(pageNum - 1) * numberOfEveryPage + k]);
                        } else {
                            tvMenu.setText(privateTexts[(pageNum - 1) * numberOfEveryPage + k]);
                            rootView.setTag(privateTexts[(pageNum - 1) * numberOfEveryPage + k]);
                            ivIcon.setImageResource(privateIcons[(pageNum - 1) * numberOfEveryPage + k]);
                        }
                        rootView.setOnClickListener(new MenuClickListener(context, dialogId, groupFlag));
                    }
                }
            }
        } else {
            // Single-page path: binds slots 0 to listSize-1 of the first view directly. Neither
            // bound is checked here, so listSize must not exceed eight (the slot id count) or the
            // chosen array's length.
            for (int j = 0; j < listSize; j++) {
                View rootView = views.get(0).findViewById(menuItemIds[j]);
                TextView tvMenu = rootView.findViewById(R.id.tv_item_attach_menu);
                ImageView ivIcon = rootView.findViewById(R.id.iv_item_attach_icon);
                if (groupFlag) {
                    tvMenu.setText(groupTexts[j]);
                    rootView.setTag(groupTexts[j]);
                    ivIcon.setImageResource(groupIcons[j]);
                } else {
                    tvMenu.setText(privateTexts[j]);
                    rootView.setTag(privateTexts[j]);
                    ivIcon.setImageResource(privateIcons[j]);
                }
                rootView.setOnClickListener(new MenuClickListener(context, dialogId, groupFlag));
            }
        }
    }

    /**
     * Serves a fixed list of prebuilt page views to a ViewPager. Positions are taken modulo
     * pageCount, and instantiateItem returns the page view itself, so isViewFromObject can compare
     * by identity.
     */
    public static class MenuPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;
        public int pageCount;        //view的页数

        public MenuPagerAdapter(ArrayList<View> listViews) {
            pageViews = listViews;
            // A null list gives a count of 0, so the pager asks for no items and the modulo in the
            // other methods is never reached.
            pageCount = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {          //获得size
            return pageCount;
        }


        /**
         * Removes the same view that instantiateItem added for this position. The view stays in
         * pageViews and is added again when the pager returns to it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position % pageCount));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView, such as the view still having a parent, is printed and
            // swallowed. The view is returned either way, so the pager can still match it.
            try {
                ((ViewPager) container).addView(pageViews.get(position % pageCount), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return pageViews.get(position % pageCount);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Keeps the indicator dots in step with the pager and stores the selected page in currentPage.
     * pageNum should equal the count given to addPageDots, because dots exist only when that count
     * is above 1.
     */
    public static class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 because addPageDots marks dot 0 as selected.
         */
        private int lastPosition = 0;
        private int pageCount;
        private Activity pageActivity;

        public PageChangeListener(int pageNum, Activity activity) {
            pageCount = pageNum;
            pageActivity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Set on every selection, even in a single-page menu that has no dots.
            currentPage = position;
            // Dots exist only for more than one page, so the swap is skipped otherwise.
            if (pageCount > 1) {
                // Finds the dots by the page index used as their view id. The activity returns the
                // first view in its hierarchy with that id.
                ImageView ivNew = pageActivity.findViewById(position);
                ivNew.setImageResource(R.drawable.dot_selected);
                ImageView ivOld = pageActivity.findViewById(lastPosition);
                ivOld.setImageResource(R.drawable.dot_normal);
                lastPosition = position;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Handles a tap on one menu slot. The chat activity, dialogId and group flag are fixed when
     * fillMenuPages creates it, and every action runs against that activity and dialog.
     */
    private static class MenuClickListener implements View.OnClickListener {
        private SGChatActivity chatActivity;
        private long dialogId;
        private boolean groupFlag;

        private MenuClickListener(Activity activity, long dialogId, boolean groupFlag) {
            // Throws ClassCastException if the menu is filled with any other activity type.
            chatActivity = (SGChatActivity) activity;
            this.dialogId = dialogId;
            this.groupFlag = groupFlag;

        }

        @Override
        public void onClick(View view) {
            // The tag set in fillMenuPages is the localized label, so each branch compares it with
            // the same LocaleController string. A tag that matches no branch is ignored. The
            // branches are checked in order, starting with Camera.
            String tag = view.getTag().toString();
            if (tag.equals(LocaleController.getString("Camera", R.string.Camera))) {
                requestCameraPermission();
            } else if (tag.equals(LocaleController.getString("Photo", R.string.Photo))) {
                // ImagePicker is reached through getInstance, so both options are set before each
                // open to override whatever the last caller left.
                ImagePicker.getInstance().setMultiSelect(true);
                ImagePicker.getInstance().setShowCamera(false);
                ImagePicker.getInstance().openPicker(chatActivity, new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<LocalMedia> result) {
                        ArrayList<LMessage> list = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            LMessage message;
                            LocalMedia localMedia = result.get(i);
                            // Type 1 becomes an image message. Every other type is sent as a
                            // video, with its duration read from the file at path.
                            if (1 == localMedia.type) { //图片
                                message = MessageBuilder.createImageMessage(dialogId, localMedia.path, false);
                                list.add(message);
                            } else { //视频
                                String duration = AvatarLoader.getVideoDuration(localMedia.path);
                                message = MessageBuilder.createVideoMessage(dialogId, localMedia.path, duration);
                                list.add(message);
                            }
                        }
                        // All picked items go out in one sendMessages call, in pick order. An
                        // empty pick sends an empty list.
                        MessageSender.getInstance().sendMessages(list);
                    }
                });
            } else if (tag.equals(LocaleController.getString("BalanceRedPacket", R.string.BalanceRedPacket))) {
                // The frozen time defaults to 0 and the notice to the can_not_use_rp string when
                // unset. The send screen opens only when showTimeLimitDialog returns false.
                long frozenTime = SharedPrefs.getLong(SGApplication.getInstance(),
                        "KEY_RP_FROZEN_TIME", 0L);
                String notify = SharedPrefs.getString(SGApplication.getInstance(),
                        "KEY_RP_FROZEN_NOTIFY",
                        LocaleController.getString(R.string.can_not_use_rp));
                String cancel = LocaleController.getString(R.string.later_try_again);
                String ok = LocaleController.getString(R.string.continue_visit);
                if (!JrmfApi.showTimeLimitDialog(chatActivity, frozenTime, notify, cancel, ok)) {
                    openRedPacketSend();
                }
            } else if (tag.equals(LocaleController.getString("AlipayRedPacket", R.string.AlipayRedPacket))) {
                // Same gate as BalanceRedPacket, but with its own frozen-time and notice keys and
                // its own default notice.
                long frozenTime = SharedPrefs.getLong(SGApplication.getInstance(),
                        "KEY_ALI_RP_FROZEN_TIME", 0L);
                String notify = SharedPrefs.getString(SGApplication.getInstance(),
                        "KEY_ALI_RP_FROZEN_NOTIFY",
                        LocaleController.getString(R.string.can_not_use_ali_rp));
                String cancel = LocaleController.getString(R.string.later_try_again);
                String ok = LocaleController.getString(R.string.continue_visit);
                if (!JrmfApi.showTimeLimitDialog(chatActivity, frozenTime, notify, cancel, ok)) {
                    openAlipayRedPacket();
                }
            } else if (tag.equals(LocaleController.getString("ContactCard", R.string.ContactCard))) {
                // Opens contact selection with action byte 30 and request code 30. The selection
                // returns through chatActivity's activity result under that code.
                Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
                intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 30);
                chatActivity.startActivityForResult(intent, 30);
            } else if (tag.equals(LocaleController.getString("GroupBill", R.string.GroupBill))) {
                openGroupBill();
            } else if (tag.equals(LocaleController.getString("app", R.string.app))) {
                openGameApps();
            } else if (tag.equals(LocaleController.getString("Transfer", R.string.Transfer))) {
                openTransfer();
            } else if (tag.equals(LocaleController.getString("Donate", R.string.Donate))) {
                openDonate();
            } else if (tag.equals(LocaleController.getString("Demand", R.string.Demand))) {
                openDemand();
            } else if (tag.equals(LocaleController.getString("Reward", R.string.Reward))) {
                openReward();
            } else if (tag.equals(LocaleController.getString("robot", R.string.robot))) {
                openRobotChat();
            } else if (tag.equals(LocaleController.getString(R.string.shake_shake))) {
                shake();
            } else if (tag.equals(LocaleController.getString("jrmf_redPakcet", R.string.jrmf_redPakcet))) {
                // The Jrmf entry passes two gates: the time-limit check with its own keys, then
                // the disclaimer, whose Runnable finally calls openJrmfRedPacket.
                long frozenTime = SharedPrefs.getLong(SGApplication.getInstance(),
                        "KEY_JRMF_RP_FROZEN_TIME", 0L);
                String notify = SharedPrefs.getString(SGApplication.getInstance(),
                        "KEY_JRMF_RP_FROZEN_NOTIFY",
                        LocaleController.getString(R.string.can_not_use_jrmf_rp));
                String cancel = LocaleController.getString(R.string.later_try_again);
                String ok = LocaleController.getString(R.string.continue_visit);
                if (!JrmfApi.showTimeLimitDialog(chatActivity, frozenTime, notify, cancel, ok)) {
                    JrmfApi.showDisclaimerThen(chatActivity, new Runnable() {
                        @Override
                        public void run() {
                            openJrmfRedPacket();
                        }
                    });
                }
            } else if (tag.equals(LocaleController.getString(R.string.collection))) {
                // The collection screen opened from this menu gets isOnlyForward set to true.
                Intent intent = new AppIntent(".dao.collection.CollectionActivity");
                intent.putExtra("isOnlyForward", true);
                chatActivity.startActivity(intent);
            } else if (tag.equals(LocaleController.getString("Shop", R.string.Shop))) {
                openShop();
            }
        }

        /**
         * Shows loading before the status query. query's callback hides it first, on every
         * response.
         */
        private void openShop() {
            chatActivity.showLoading();
            query();
        }

        /**
         * Asks for this group's shop application status and chooses a screen from handleStatus.
         */
        private void query() {
            MallActions.queryGroupShopApplyStatus(dialogId, new XLXmallNetworkCallback() {
                @Override
                public void onResponse(XLXmallNetworkResponse response) {
                    chatActivity.hideLoading();
                    // On a non-success errorCode, only a toast with the server's errorMessage is
                    // shown.
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        XLXmallNetworkResponse.GetGroupShopApplyStatusResp resp =
                                (XLXmallNetworkResponse.GetGroupShopApplyStatusResp) response;
                        // Statuses 1 and 2 are handled identically. A group with xmallShopFlag set
                        // gets the fixed confirm dialog, and any other group gets
                        // group_store_not_open. Status 3 opens the mall list, and any other status
                        // also shows group_store_not_open.
                        if (resp.handleStatus == 1) {
                            GroupChatDialogDetail detail = null;
                            try {
                                // A failed lookup or cast leaves detail null. That case is treated
                                // as xmallShopFlag not set.
                                detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (detail != null && detail.xmallShopFlag) {
                                chatActivity.showConfirmDialog("",
                                        "当前群聊已申请关闭群商店，该功能已暂停使用。",
                                        LocaleController.getString(R.string.Known), new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                chatActivity.dismissConfirmDialog();
                                            }
                                        });
                            } else {
                                chatActivity.showMessage(LocaleController.getString("group_store_not_open", R.string.group_store_not_open));
                            }
                        } else if (resp.handleStatus == 3) {
                            // MallListActivity gets type 1 and this group's id as extras.
                            Intent intent = new Intent(chatActivity, MallListActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("groupId", dialogId);
                            chatActivity.startActivity(intent);
                        } else if (resp.handleStatus == 2) {
                            GroupChatDialogDetail detail = null;
                            try {
                                detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (detail != null && detail.xmallShopFlag) {
                                chatActivity.showConfirmDialog("",
                                        "当前群聊已申请关闭群商店，该功能已暂停使用。",
                                        LocaleController.getString(R.string.Known), new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                chatActivity.dismissConfirmDialog();
                                            }
                                        });
                            } else {
                                chatActivity.showMessage(LocaleController.getString("group_store_not_open", R.string.group_store_not_open));
                            }
                        } else {
                            chatActivity.showMessage(LocaleController.getString("group_store_not_open", R.string.group_store_not_open));
                        }
                    } else {
                        Toast.makeText(SGApplication.getInstance(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private void shake() {
            if (groupFlag) {
                // Unlike the guarded lookups in query, this call has no try, so an exception from
                // getDialogDetail or from the cast escapes onClick.
                GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                // In a group, shaking is allowed only when the current user's uin is in the
                // detail's adminIdList. A missing detail or an empty member list also refuses.
                // Private chats are always allowed.
                if (detail != null && detail.adminIdList != null && !detail.adminIdList.isEmpty() && detail.adminIdList.contains(UserManager.getInstance().getCurrentUin())) {
                    showShakeDialog();
                } else {
                    chatActivity.showMessage(LocaleController.getString(R.string.only_admin_owner_can_shake));
                }
            } else {
                showShakeDialog();
            }
        }

        /**
         * Enforces a 60-second gap between shakes, based on the dialog's lastPokeTime, which
         * sendShakePoke sets after a successful poke. For an offset of 15000 ms, leftSecond is
         * (60000-15000)/1000 = 45. Integer division rounds down, so an offset of 59500 ms gives 0.
         */
        private void showShakeDialog() {
            LDialog currentDialog = DialogManager.getInstance().getCachedDialog(dialogId);
            // With no cached dialog the offset is 0, but the check below also needs a dialog, so
            // the shake dialog still opens.
            long offset = currentDialog == null ? 0 : System.currentTimeMillis() - currentDialog.lastPokeTime;
            if (currentDialog != null && offset < 60000) {
                int leftSecond = (int) ((60000 - offset) / 1000);
                chatActivity.showMessage(String.format(LocaleController.getString(R.string.shake_after_num_second), String.valueOf(leftSecond)));
                return;
            }
            ShakeDialog shakeDialog = new ShakeDialog(chatActivity, dialogId, new ShakeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(final String text, final ArrayList<Long> selectId) {
                    // The flag is cleared before the reminder shows, so the reminder appears only
                    // once. If its OK button is never pressed, no poke is sent that time.
                    if (SharedPrefs.getBoolean(chatActivity, "is.first.shake", true)) {
                        SharedPrefs.putBoolean(chatActivity, "is.first.shake", false);
                        chatActivity.showConfirmDialog(LocaleController.getString(R.string.kindly_reminder),
                                LocaleController.getString(R.string.old_version_cannot_receive_shake),
                                LocaleController.getString(R.string.OK),
                                new ConfirmDialog.LegacyConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        chatActivity.dismissConfirmDialog();
                                        sendShakePoke(text, selectId);
                                    }
                                });
                    } else {
                        sendShakePoke(text, selectId);
                    }
                }
            });
            shakeDialog.show();
        }

        /**
         * Builds a group or private poke request, sends it over the socket and delivers the reply
         * on the main thread. The EditGroupTitleResp type parameter only carries the value;
         * handleResponse casts response.response to the poke reply type that matches groupFlag.
         * The emitter never completes, and bindUntilEvent ends the chain when the activity is
         * destroyed.
         */
        private void sendShakePoke(final String text, final ArrayList<Long> selectIdList) {
            chatActivity.showLoading();
            Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.EditGroupTitleResp>>() {
                @Override
                public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.EditGroupTitleResp>> emitter) throws Exception {
                    Message req;
                    if (groupFlag) {
                        XLGroupChatRpc.SendGroupChatPokeReq.Builder request = XLGroupChatRpc.SendGroupChatPokeReq.newBuilder();
                        // localId is the current time in milliseconds.
                        request.setLocalId(System.currentTimeMillis());
                        request.setGroupId(dialogId);
                        request.setPokeContent(text);
                        // A non-empty selection pokes only those members. A null or empty
                        // selection pokes the whole group, with the flag set to false.
                        if (selectIdList != null && !selectIdList.isEmpty()) {
                            request.setPokeSomeGroupMemberFlag(true);
                            request.addAllGroupMemberUid(selectIdList);
                        } else {
                            request.setPokeSomeGroupMemberFlag(false);
                        }

                        req = request.build();
                    } else {
                        XLPrivateChatRpc.SendPrivateChatPokeReq.Builder request = XLPrivateChatRpc.SendPrivateChatPokeReq.newBuilder();
                        request.setLocalId(System.currentTimeMillis());
                        request.setDestId(dialogId);
                        request.setPokeContent(text);
                        req = request.build();
                    }
                    // Each callback result is emitted as it arrives, and onNext runs on the main
                    // thread because of observeOn.
                    SocketManager.getInstance().sendRequestMessage(req, new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            emitter.onNext(response);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .compose(chatActivity.<RpcResponse<XLGroupChatRpc.EditGroupTitleResp>>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver<RpcResponse<XLGroupChatRpc.EditGroupTitleResp>>() {
                        @Override
                        public void onNext(RpcResponse<XLGroupChatRpc.EditGroupTitleResp> value) {
                            handleResponse(value);
                        }

                        public void handleResponse(RpcResponse response) {
                            chatActivity.hideLoading();
                            // Success stores the poke time, which starts the 60-second cooldown
                            // checked in showShakeDialog, then starts vibrating.
                            if (response.errorCode == 0) {
                                LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                                dialog.lastPokeTime = System.currentTimeMillis();
                                DialogManager.getInstance().saveDialog(dialog);
                                ShakeAlarm.getInstance().startVibrating();
                            } else if (response.errorCode == ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode()) {
                                chatActivity.showMessage(LocaleController.getString(R.string.reject_msg_cannot_shake));
                            } else {
                                // Other errors show the server's message from the typed reply. A
                                // null reply or an empty message falls back to
                                // network_disable_shake.
                                String errorMsg = null;
                                if (groupFlag) {
                                    XLGroupChatRpc.SendGroupChatPokeResp resp = (XLGroupChatRpc.SendGroupChatPokeResp) response.response;
                                    if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage()))
                                        errorMsg = resp.getErrorMessage();
                                } else {
                                    XLPrivateChatRpc.SendPrivateChatPokeResp resp = (XLPrivateChatRpc.SendPrivateChatPokeResp) response.response;
                                    if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage()))
                                        errorMsg = resp.getErrorMessage();
                                }
                                if (TextUtils.isEmpty(errorMsg)) {
                                    chatActivity.showMessage(LocaleController.getString(R.string.network_disable_shake));
                                } else {
                                    chatActivity.showMessage(errorMsg);
                                }
                            }
                        }
                    });
        }

        /**
         * Fetches the dialog through DialogManager, then asks the chat activity to reload it. The
         * returned dialog is not kept here.
         */
        private void openRobotChat() {
            DialogManager.getInstance().getDialog(dialogId);
            chatActivity.reloadDialog();
        }

        /**
         * Reward needs the group detail's goldenbeanRewardFlag. A missing detail is treated as not
         * enabled.
         */
        private void openReward() {
            GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            if (detail != null && detail.goldenbeanRewardFlag) {
                Intent intent = new AppIntent("org.sydetix.dao.goldbean.reward.RewardSendActivity");
                intent.putExtra("dialogId", dialogId);
                chatActivity.startActivity(intent);
            } else {
                chatActivity.showMessage(LocaleController.getString("not_open_reward", R.string.not_open_reward));
            }
        }

        /**
         * Demand opens only for dialogs with vipLevel above 0. All others get the privilege tip.
         */
        private void openDemand() {
            LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
            if (dialog.vipLevel > 0) {
                Intent intent = new AppIntent("org.sydetix.dao.goldbean.demand.DemandSendActivity");
                intent.putExtra("dialogId", dialogId);
                chatActivity.startActivity(intent);
            } else {
                showPrivilegeTip();
            }
        }

        /**
         * Donate has no gate of its own once it is in the menu.
         */
        private void openDonate() {
            Intent intent = new AppIntent("org.sydetix.dao.goldbean.donate.DonateSendActivity");
            intent.putExtra("dialogId", dialogId);
            chatActivity.startActivity(intent);
        }

        /**
         * A null confirm listener is passed, so what the button does is left to showConfirmDialog.
         */
        private void showPrivilegeTip() {
            chatActivity.showConfirmDialog("",
                    LocaleController.getString("group_privilege_unopen_tip", R.string.group_privilege_unopen_tip),
                    LocaleController.getString("OK", R.string.OK), null);

        }

        /**
         * The Runnable that opens the bill screen is given to checkPayPasswordThenRun, along with
         * a pay-password prompt. This method starts nothing by itself.
         */
        private void openGroupBill() {
            WalletPaymentApi.checkPayPasswordThenRun(chatActivity, chatActivity.getString(R.string.NeedToSetPayPassword), true,
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new AppIntent("org.sydetix.dao.money.groupbill.GroupBillSendActivity");
                            intent.putExtra("dialogId", dialogId);
                            chatActivity.startActivity(intent);
                        }
                    });
        }

        /**
         * Uses the same pay-password wrapper as the group bill. groupFlag is recomputed from
         * dialogId with the same 10000000000 threshold that fillMenuPages uses.
         */
        private void openRedPacketSend() {
            WalletPaymentApi.checkPayPasswordThenRun(chatActivity, chatActivity.getString(R.string.SetPayPasswordBeforeSendPacket), true,
                    new Runnable() {
                        @Override
                        public void run() {
                            LogManager.getInstance().appendToEntry("RedPacketDebug",
                                    "ChatPanelUtils#RedPacketSend destId=" + dialogId);
                            Intent intent = new AppIntent("org.sydetix.dao.money.redpacket.RedPacketSendActivity");
                            intent.putExtra("dialogId", dialogId);
                            intent.putExtra("groupFlag", dialogId > 10000000000L);
                            chatActivity.startActivity(intent);
                        }
                    });
        }

        /**
         * Two network steps share one loading indicator: first the binding info, then Alipay
         * authorization in checkAlipayAuth. On the checkAlipayAuth path the indicator is left
         * showing, and this matters: handleAlipayAuthResponse drops its result unless loading is
         * still showing.
         */
        private void openAlipayRedPacket() {
            chatActivity.showLoading();
            //检测是否需要展示绑卡的认证提示
            WalletPaymentApi.getInfoBeforeBindingCard()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleBindingInfo((RedPacketNetworkResponse) o);
                        }

                        public void handleBindingInfo(RedPacketNetworkResponse response) throws Exception {
                            if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                                // firstBindingFlag true ends the flow at the verify tip. false
                                // moves on to the authorization check with loading still up.
                                if (resp.firstBindingFlag) {
                                    //进行认证提示并关闭进度对话框
                                    chatActivity.hideLoading();

                                    showVerifyTip();
                                } else {
                                    //检查绑卡逻辑
                                    checkAlipayAuth();
                                }
                            } else {
                                // A failed binding-info request hides loading and shows
                                // NetworkBusy. The server's message is not used.
                                chatActivity.hideLoading();
                                Toast.makeText(chatActivity, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Gets a Jrmf token, then the destination id for this dialog, then opens the Jrmf send
         * screen. Without a user config, only a toast is shown and no request is made.
         */
        private void openJrmfRedPacket() {
            UserConfig userConfig = UserManager.getInstance().getUserConfig();
            if (userConfig == null) {
                Toast.makeText(SGApplication.getInstance(), "抱歉，未能获取到用户信息", Toast.LENGTH_SHORT).show();
            } else {
                chatActivity.showLoading();
                JrmfApi.getJrmfToken()
                        .compose(chatActivity.<RedPacketNetworkResponse>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<RedPacketNetworkResponse, ObservableSource<RedPacketNetworkResponse>>() {
                            @Override
                            public ObservableSource<RedPacketNetworkResponse> apply(RedPacketNetworkResponse response) throws Exception {
                                return queryDestInfo(response);
                            }

                            // On success, returns the destination lookup Observable. On a null
                            // response or an error, it shows a message and returns null; RxJava's
                            // flatMap rejects a null source with a NullPointerException, which
                            // reaches the error consumer below, hiding loading and showing
                            // NetworkError.
                            public ObservableSource<RedPacketNetworkResponse> queryDestInfo(RedPacketNetworkResponse response) throws Exception {
                                if (response == null) {
                                    chatActivity.showMessage(LocaleController.getString(R.string.NetworkError));
                                } else {
                                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                        //获取目标用户信息
                                        return JrmfApi.getJrmfDestUidOrGroupId(dialogId, UserManager.getInstance().getCurrentUin());
                                    } else if (TextUtils.isEmpty(response.errorMessage)) {
                                        chatActivity.showMessage(LocaleController.getString(R.string.NetworkBusy));
                                    } else {
                                        chatActivity.showMessage(response.errorMessage);
                                    }
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RedPacketNetworkResponse>() {
                            @Override
                            public void accept(RedPacketNetworkResponse o) throws Exception {
                                handleResult(o);
                            }

                            // Loading is hidden before the result is read, whether it succeeded or
                            // failed.
                            public void handleResult(RedPacketNetworkResponse response) throws Exception {
                                chatActivity.hideLoading();
                                handleJrmfResponse(response);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            public void handleError(Throwable throwable) throws Exception {
                                chatActivity.hideLoading();
                                chatActivity.showMessage(LocaleController.getString(R.string.NetworkError));
                                LogUtils.error("ChatPanelUtils", "产生了异常了！！！！！！", throwable);
                            }
                        });
            }

        }

        /**
         * Casts to GetJrmfDestUidOrGroupIdResp before checking errorCode, so the error branches
         * also read errorMessage through resp. Group chats use request code 32 and pass the
         * dialog's totalMemberNumber; private chats use 31. Both pass resp.jrmfDesGroupId as the
         * destination, plus the user's Jrmf uid, token, nickname and small avatar URL.
         */
        private void handleJrmfResponse(RedPacketNetworkResponse response) {
            if (response == null) {
                chatActivity.showMessage(LocaleController.getString(R.string.NetworkError));
            } else {
                RedPacketNetworkResponse.GetJrmfDestUidOrGroupIdResp resp = (RedPacketNetworkResponse.GetJrmfDestUidOrGroupIdResp) response;
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    UserConfig userConfig = UserManager.getInstance().getUserConfig();
                    if (groupFlag) {
                        // Any exception from the client, or from a null userConfig or dialog, is
                        // logged under JRMF_ERROR and shown as a toast.
                        try {
                            LogManager.getInstance().log("demochat_JRMF", "点击了发送群聊jrmf红包");
                            JrmfRpClient.sendGroupEnvelopeForResult(chatActivity, resp.jrmfDesGroupId, userConfig.jrmfUid, userConfig.jrmfToken, DialogManager.getInstance().getDialog(dialogId).totalMemberNumber, userConfig.nickName, AvatarHelper.getInstance().getAvatarUrl(true, userConfig.smallAvatarUrl), 32);
                        } catch (Exception e) {
                            LogManager.getInstance().log("JRMF_ERROR", e.getMessage());
                            Toast.makeText(SGApplication.getInstance(), "抱歉，请求出现了异常！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            LogManager.getInstance().log("demochat_JRMF", "点击了发送单聊jrmf红包");
                            JrmfRpClient.sendSingleEnvelopeForResult(chatActivity, resp.jrmfDesGroupId, userConfig.jrmfUid, userConfig.jrmfToken, userConfig.nickName, AvatarHelper.getInstance().getAvatarUrl(true, userConfig.smallAvatarUrl), 31);
                        } catch (Exception e) {
                            LogManager.getInstance().log("JRMF_ERROR", e.getMessage());
                            Toast.makeText(SGApplication.getInstance(), "抱歉，请求出现了异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (TextUtils.isEmpty(resp.errorMessage)) {
                    chatActivity.showMessage(LocaleController.getString(R.string.NetworkBusy));
                } else {
                    chatActivity.showMessage(resp.errorMessage);
                }
            }
        }

        /**
         * Checks Alipay authorization and chooses a screen. A locked account gets the revoked tip,
         * an authorized one opens the send screen, an unauthorized one opens the bind screen, and
         * other errors show the server message or NetworkError.
         */
        private void checkAlipayAuth() {
            //检测支付宝授权情况
            AlipayUtil.checkAlipayAuthSet()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleAlipayAuthResponse((RedPacketNetworkResponse) o);
                        }

                        public void handleAlipayAuthResponse(RedPacketNetworkResponse response) throws Exception {
                            // The result is dropped if the activity is gone or the loading
                            // indicator was already dismissed, so a late reply opens nothing.
                            if (chatActivity == null || chatActivity.isFinishing() || !chatActivity.isLoadingShowing()) {
                                return;
                            }

                            // Loading is hidden only after the guard passes, so the early return
                            // leaves it as it was.
                            chatActivity.hideLoading();
                            if (response.errorCode == ErrorCode.ERR_DELETE_ALIPAY_AUTH_LOCK.getErrorCode()) {
                                //账号授权被锁定，不允许添加
                                AlipayUtil.showRevokedTip(chatActivity);
                            } else if (response.errorCode == 0) {
                                RedPacketNetworkResponse.IsAlipayAuthSetResp resp = (RedPacketNetworkResponse.IsAlipayAuthSetResp) response;
                                if (resp.isAlipayAuthSet) {
                                    //成功，支付宝授权完成，进入红包发红包界面
                                    LogManager.getInstance().appendToEntry("RedPacketDebug",
                                            "ChatPanelUtils#AlipayRedPacketSend destId=" + dialogId);
                                    Intent intent = new AppIntent("org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketSendActivity");
                                    intent.putExtra("dialogId", dialogId);
                                    // groupFlag uses the same 10000000000 threshold as the rest of
                                    // the menu.
                                    intent.putExtra("groupFlag", dialogId > 10000000000L);
                                    chatActivity.startActivity(intent);
                                } else {
                                    //进入绑定支付宝界面
                                    chatActivity.startActivity(new AppIntent(".dao.money.account.BindAlipayAccountActivity"));
                                }
                            } else {
                                if (TextUtils.isEmpty(response.errorMessage)) {
                                    Toast.makeText(chatActivity, R.string.NetworkError, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(chatActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }

        /**
         * Transfer passes dialogId under the userId extra, and it appears only in the private
         * menu.
         */
        private void openTransfer() {
            WalletPaymentApi.checkPayPasswordThenRun(chatActivity, chatActivity.getString(R.string.SetPayPasswordBeforeSendPacket), true,
                    new Runnable() {
                        @Override
                        public void run() {
                            AppIntent intent = new AppIntent("org.sydetix.dao.money.transfer.TransferSendActivity");
                            intent.putExtra("userId", dialogId);
                            chatActivity.startActivity(intent);
                        }
                    });
        }

        /**
         * Cancel only dismisses the dialog. Confirm dismisses it and opens the verification tip
         * screen.
         */
        private void showVerifyTip() {
            chatActivity.showConfirmDialog("",
                    LocaleController.getString("must_verify", R.string.must_verify),
                    LocaleController.getString("to_verify", R.string.to_verify),
                    LocaleController.getString("Cancel", R.string.Cancel),
                    new ConfirmDialog.LegacyCancelListener() {
                        @Override
                        public void onCancel() {
                            chatActivity.dismissConfirmDialog();
                        }
                    },
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            chatActivity.dismissConfirmDialog();
                            chatActivity.startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
                        }
                    });
        }

        /**
         * The game list opens only when a game URL is configured. With an empty URL, the tap does
         * nothing.
         */
        private void openGameApps() {
            String URL = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(URL)) {
                Intent intent = new AppIntent("org.sydetix.dao.game.UserPlayAppListActivity");
                intent.putExtra("enterFrom", "enterFromChat");
                intent.putExtra("dialogId", dialogId);
                chatActivity.startActivity(intent);
            }
        }

        /**
         * Requests camera with code 100 and record audio with code 102 together, also below
         * Android M. Each answer sets one state and calls openCamera with both, so openCamera can
         * run once per answer, and the first call may still carry a 0 state for the other
         * permission.
         */
        private void requestCameraPermission() {
            Permissions4M.get(chatActivity)
                    .requestUnderM(true)
                    .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .requestCodes(100, 102)
                    .requestListener(new ListenerWrapper.PermissionRequestListener() {
                        // 0: not answered, 1: granted, 2: denied
                        private byte cameraState = 0;
                        private byte audioState = 0;

                        @Override
                        public void permissionGranted(int requestCode) {
                            if (requestCode == 100) {
                                cameraState = 1;
                            } else if (requestCode == 102) {
                                audioState = 1;
                            }
                            openCamera(cameraState, audioState);
                        }

                        @Override
                        public void permissionDenied(int requestCode) {
                            if (requestCode == 100) {
                                cameraState = 2;
                            } else if (requestCode == 102) {
                                audioState = 2;
                            }
                            openCamera(cameraState, audioState);
                        }

                        @Override
                        public void permissionRationale(int requestCode) {
                        }
                    })
                    .request();
        }

        /**
         * Opens the capture screen only when chatActivity.checkPermissions accepts the two states.
         * The camera screen slides in from the bottom, with no exit animation for the chat.
         */
        private void openCamera(int cameraState, int audioState) {

            if (chatActivity.checkPermissions(
                    chatActivity.getString(R.string.PermissionCameraAudio),
                    new int[]{cameraState, audioState})) {
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.CameraActivity");
                intent.putExtra("DialogId", dialogId);
                intent.putExtra("GroupFlag", groupFlag);
                chatActivity.startActivity(intent);

                chatActivity.overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        }


    }
}
