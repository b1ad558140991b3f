/*
 * Guards privacy in the app. It captures the current window to a PNG file unless the activity is
 * on the exempt list, clears the user's chat dialogs, and shows the safe-password lock screen when
 * a safe password exists. One pending Runnable can be parked and later run by runPendingAction.
 * The lock state comes from a static flag on the lock screen activity.
 */
package org.sydetix.dao.calc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.sydetix.R;
import org.sydetix.base.LaunchActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.LockScreenBySafePsdActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.RegisterActivity;
import org.sydetix.dao.shake.ShakeActivity;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.xianliao.wxapi.WXEntryActivity;
import org.xianliao.wxapi.WXPayEntryActivity;

/**
 * @Description:安全模块：安全隐私保护、截屏
 */
public class SecurityHelper {
    public static boolean blockScreenshots = false;

    /**
     * Names are matched by simple class name, so a class with the same simple name in any package
     * is exempt too.
     */
    public static final String[] exemptActivityNames = { // 不需要屏蔽截图的activity
            LaunchActivity.class.getSimpleName(),
            LoginActivity.class.getSimpleName(),
            RegisterActivity.class.getSimpleName(),
            ShakeActivity.class.getSimpleName(),
            LockScreenBySafePsdActivity.class.getSimpleName(),
            WXEntryActivity.class.getSimpleName(),
            WXPayEntryActivity.class.getSimpleName()};

    public static void screenshotIfNotExempt(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        for (String name : exemptActivityNames) {
            if (name.equals(activityName)) {
                return;
            }
        }

        SecurityHelper.captureScreenshot(activity);
    }

    /**
     * 功能描述:用来截屏
     */
    public static void captureScreenshot(final Activity activity) {
        captureScreenshotWithOverlay(activity, null);
    }

    /**
     * Captures the decor view through its drawing cache, cropped below the status bar. With
     * frame.top at 72 on a 1080x1920 display, the bitmap is 1080x1848, taken from row 72 down. If
     * creating the bitmap throws, nothing is saved.
     */
    public static void captureScreenshotWithOverlay(final Activity activity, final Bitmap overlayBitmap) {
        View view = activity.getWindow().getDecorView();
        Display display = activity.getWindowManager().getDefaultDisplay();

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int width = display.getWidth();
        int height = display.getHeight();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
            view.destroyDrawingCache();
        }

        view.destroyDrawingCache();

        if (bmp != null) {
            if (overlayBitmap != null) {
                Canvas canvas = new Canvas(bmp);
                // The overlay is drawn at the left edge, 55dp down from the top of the cropped
                // image.
                canvas.drawBitmap(overlayBitmap, 0, DensityUtils.dp2px(SGApplication.getInstance(), 55), null);
            }
            saveBitmap(bmp, "screenshot.png");
        }
    }

    /**
     * 功能描述:存储生成的图片
     *
     * @param bmp       图片资源
     * @param imageName 存储的图片名称
     */
    public static void saveBitmap(Bitmap bmp, String imageName) {
        // A fixed name such as screenshot.png replaces the previous file on each save.
        String path = FilePathManager.getInstance().getDirPath(5) + imageName;
        File file = new File(path);
        if (!file.exists()) {
            try {
                // A failure here is only logged, and opening the output stream below still creates
                // the file where it can.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 10, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is recycled after saving, so callers must not draw or reuse it afterwards.
        // The isRecycled check prevents a second recycle after a write error.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public static void clearChatWithConfirm(final BaseActivity activity) {
        activity.showLoading(LocaleController.getString(R.string.is_clear_chat_msg));

        // Falls back to UIN 0 when no user is stored.
        long currentUin = 0;
        if (UserManager.loadUser() != null) {
            currentUin = UserManager.loadUser().getUin();
        }
        // Results are observed on the main thread because both callbacks touch the loading view.
        // The subscription ends on the activity's DESTROY event, so callbacks are not delivered
        // after that.
        DialogManager.getInstance().clearDialogsForUser(currentUin)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        activity.hideLoading();
                        activity.showMessage(LocaleController.getString(R.string.safe_psd_tip2));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, the loading view is hidden but no message is shown.
                        throwable.printStackTrace();
                        activity.hideLoading();
                    }
                });
    }

    /**
     * 功能描述:安全密码
     */
    public static boolean isSafePasswordSet() {
        // Any exception while reading the config counts as no password being set.
        try {
            UserConfig config = UserManager.getInstance().getUserConfig();
            return config != null && !TextUtils.isEmpty(config.getSafePassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void lockIfSafePasswordSet() {
        if (SecurityHelper.isSafePasswordSet()) {
            Intent intent = new AppIntent(".base.core.LockScreenBySafePsdActivity");
            // The lock screen is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP reuses the lock screen if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SGApplication.getInstance().startActivity(intent);
        }
    }

    // 处理被“安全密码”拦截的操作
    private static Runnable pendingAction = null;

    /**
     * Only one action is kept, so a later call replaces an earlier one that has not yet run.
     */
    public static void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    public static void runPendingAction() {
        if (pendingAction != null) {
            // The action is cleared only after it runs, so one that throws stays pending, and one
            // set from inside run() is discarded.
            pendingAction.run();
            pendingAction = null;
        }
    }

    public static boolean isLockScreenShowing() {
        return LockScreenBySafePsdActivity.isLocked;
    }
}
