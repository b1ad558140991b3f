/*
 * Maps the user's text-size level, 1 to 5, to a theme style applied to a context and to a matching
 * numeric size.
 */
package org.sydetix.dao.common.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.sydetix.R;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.UserConfig;

public class TextSizeUtils {

    /**
     * 为Activity设置系统动态字体
     * @param context Activity 或者 Application
     */
    public static void applyTextSizeTheme(Context context) {
        // Level 2 is used when no user config exists, and any stored level outside 1..5 keeps the
        // Level_2 theme.
        int sizeLevel = 2;
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null) {
            sizeLevel = userConfig.textSize;
        }
        int themeId = R.style.TextSize_Level_2;
        if (sizeLevel == 1) {
            themeId = R.style.TextSize_Level_1;
        } else if (sizeLevel == 2) {
            themeId = R.style.TextSize_Level_2;
        } else if (sizeLevel == 3) {
            themeId = R.style.TextSize_Level_3;
        } else if (sizeLevel == 4) {
            themeId = R.style.TextSize_Level_4;
        } else if (sizeLevel == 5) {
            themeId = R.style.TextSize_Level_5;
        }
        // Only Activity and Application contexts receive the theme; any other Context is left
        // unchanged. setTheme affects only views inflated after this call.
        if (context instanceof Activity) {
            context.setTheme(themeId);
        } else if (context instanceof Application) {
            context.setTheme(themeId);
        }
    }

    /**
     * Returns 16, 17, 19, 21 or 23 for levels 1 to 5. Any other level, including 0 or a negative
     * value, yields the level-2 value of 17.
     */
    public static int getTextSizePx(int sizeLevel) {
        int textSize = 17;
        if (sizeLevel == 1) {
            textSize = 16;
        } else if (sizeLevel == 2) {
            textSize = 17;
        } else if (sizeLevel == 3) {
            textSize = 19;
        } else if (sizeLevel == 4) {
            textSize = 21;
        } else if (sizeLevel == 5) {
            textSize = 23;
        }
        return textSize;
    }
}
