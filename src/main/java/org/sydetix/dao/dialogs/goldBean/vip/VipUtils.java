/*
 * Holds VIP lookup tables and helpers that keep local dialog state in line with VIP data.
 * setGroupPrivilege and setUserVipLevel write the level to the database first and then patch the
 * dialog DialogManager holds, if one is loaded. getVipStatus turns a VipInfo into a status code
 * from 1 to 4.
 */
package org.sydetix.dao.dialogs.goldBean.vip;

import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

public class VipUtils {

    /**
     * Ordered from level 1 to level 5, so level n maps to index n - 1. There is no entry for level
     * 0 or for levels above 5.
     */
    public static int[] vipLevelIcons = new int[]{R.drawable.vip_level_1, R.drawable.vip_level_2, R.drawable.vip_level_3,
            R.drawable.vip_level_4, R.drawable.vip_level_5};


    /**
     * The strings are looked up once, when the class loads, so a later language change does not
     * reach these arrays. Each title lines up by index with the tip at the same index in
     * groupTabTips.
     */
    public static String[] groupTabTitles = new String[]{LocaleController.getString("group_beans", R.string.group_beans),
            LocaleController.getString("award", R.string.award), LocaleController.getString("Shop", R.string.Shop)};

    public static String[] groupTabTips = new String[]{LocaleController.getString("group_bean_tip", R.string.group_bean_tip),
            LocaleController.getString("group_award_tip", R.string.group_award_tip), LocaleController.getString("shop_tip", R.string.shop_tip)};


    /**
     * The flag maps to dialog level 1 or 0 and is also stored as the group's privilege flag. The
     * database is always written, but the in-memory dialog only if it is loaded.
     */
    public static void setGroupPrivilege(long dialogId, boolean privilegeFlag) {
        DbOperationCenter.getInstance().setDialogLevel(dialogId, privilegeFlag ? 1 : 0);
        DbOperationCenter.getInstance().setGroupPrivilegeFlag(dialogId, privilegeFlag);
        if (DialogManager.getInstance().getDialog(dialogId) != null) {
            DialogManager.getInstance().getDialog(dialogId).setVipLevel(privilegeFlag ? 1 : 0);
        }
        SGLocalModels.DialogBase dialogDetail = DialogManager.getInstance().getDialogDetail(dialogId);
        if (dialogDetail != null && dialogDetail instanceof SGLocalModels.GroupChatDialogDetail) {
            ((SGLocalModels.GroupChatDialogDetail) dialogDetail).groupPrivilegeFlag = privilegeFlag;
        }
    }


    public static void setUserVipLevel(long dialogId, int vipLevel) {
        boolean isVip = vipLevel > 0;
        DbOperationCenter.getInstance().setDialogLevel(dialogId, vipLevel);
        LDialog cacheDialog = DialogManager.getInstance().getDialog(dialogId);
        // Only a loaded dialog whose level actually changes is updated and announced. Setting the
        // same level again still writes the database but posts no event.
        if (cacheDialog != null && cacheDialog.vipLevel != vipLevel) {
            DialogManager.getInstance().getDialog(dialogId).setVipLevel(vipLevel);
            DialogActionNotice dialogEvent = new DialogActionNotice(dialogId, 5, isVip);
            org.greenrobot.eventbus.EventBus.getDefault().post(dialogEvent);
        }
    }


    /**
     * The checks run in order, and the first match wins. No info or a level of 0 or below gives 1,
     * and a server time past expireTime gives 4. A time left of up to 604800000 ms (seven days)
     * gives 3, and anything longer gives 2. For example, 3 days left is a difference of 259200000,
     * which gives 3, while ten days left gives 2. When the server time equals expireTime exactly,
     * the difference is 0, so the result is 3, not 4.
     */
    public static byte getVipStatus(VipInfo info) {
        byte status;
        //VIP未开通
        if (info == null || info.level <= 0) {
            status = 1;
        } else if (info.serverCurrentTime > info.expireTime) {//VIP已过期
            status = 4;
        } else if (info.expireTime - info.serverCurrentTime <= 604800000L) {//VIP七天内过期
            status = 3;
        } else {//VIP已开通
            status = 2;
        }
        return status;
    }

}
