/*
 * Shows a lock screen that asks only for the safe password. A numeric keypad feeds a
 * PasswordInputView, and every text change reaches passwordFinish, which compares a full-length
 * entry with the password in the current UserConfig. A match finishes the screen and runs
 * SecurityHelper's pending action. Each miss counts toward five, after which LoginManager.logout
 * is called. The miss count survives short trips to the background: onPause saves it with a
 * timestamp, onResume restores it only if that save is under two minutes old, and a delayed
 * runnable clears it two minutes after the last miss.
 */
package org.sydetix.base.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import org.sydetix.R;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.image.transform.BlurTransformation;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FilePathManager;
import org.telegram.ui.Components.PasswordInputView;

/**
 * 该activity只需验证安全密码
 */

public class LockScreenBySafePsdActivity extends BaseActivity {


    @BindView(R.id.edit_safe_psd)
    PasswordInputView etPsd;
    @BindView(R.id.keyboard_view)
    NumKeyBoardView keyboardView;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.lv_input)
    LinearLayout layoutInput;


    /**
     * Misses since the last success or reset. It drives the remaining-attempts message, and the
     * limit is five.
     */
    private int inputErrorTimes = 0;
    /**
     * Static so other code can tell whether this screen exists. It is set in onCreate and cleared
     * in onDestroy.
     */
    public static boolean isLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.log("rd96", "LockScreenBySafePsdActivity   "+"onCreate");
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_lock_by_safe_psd);
        ButterKnife.bind(this);
        isLocked =true;

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("rd96", "LockScreenBySafePsdActivity   "+"onNewIntent");
    }

    private void initViews() {
        // Keypad presses go into the password field, whose text watcher in turn calls
        // passwordFinish.
        keyboardView.setEditText(etPsd);
        keyboardView.hideDecorations();
        String path = FilePathManager.getInstance().getDirPath(5) + "screenshot.png";
        // Loads the saved screenshot, blurred, as the backdrop. Memory and disk caches are skipped
        // so each load reads the file as it is now. White shows while loading or when the file
        // can't be read.
        Glide.with(this).load(path).placeholder(R.color.white).error(R.color.white).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new com.bumptech.glide.load.Transformation[]{new BlurTransformation(this, 10, 6)}).into(imgBg);
        // The controls sit at 80% opacity over the blurred backdrop.
        fadeViews(0.8f);
    }

    /**
     * Left empty so the Back key cannot dismiss the lock; only a correct password or a logout ends
     * it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("rd96", "锁屏activity onResume ");

        // Restores the saved miss count only when the last save is under 120,000 ms (two minutes)
        // old. For example, a save 90 s ago brings back its 3 misses, while one 3 minutes ago
        // leaves the in-memory count as it is.
        long lastPause = SharedPrefs.getLong(SGApplication.getInstance(), "last_pause", 0);
        if (System.currentTimeMillis() - lastPause < 2 * 60 * 1000) {
             inputErrorTimes = SharedPrefs.getInt(SGApplication.getInstance(), "input_error_times", 0);
            LogUtils.log("rd96", "dialog onStart  failTimes:::"+inputErrorTimes);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("rd96", "锁屏activity onPause ");

        // Clearing the text here also runs passwordFinish through the text watcher, which returns
        // early on the empty string.
        showError("");
        etPsd.setText("");
        // Despite its name, this stores the pause time and the miss count that onResume reads
        // back.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLocked=false;
        // Drops a pending reset so it cannot touch this activity's views after destruction.
        AndroidUtilities.cancelRunOnUIThread(resetFailRunnable);

    }


    /**
     * Clears the misses two minutes after the latest wrong entry. Each miss cancels and
     * reschedules it, so the two-minute window restarts.
     */
    private Runnable resetFailRunnable = new Runnable() {
        @Override
        public void run() {
            inputErrorTimes = 0;
            showError("");
        }
    };

    @OnTextChanged
    public void passwordFinish(Editable editable) {
        showError("");
        String input = editable.toString().trim();
        // Partial entries are ignored; only a string as long as the field's password length is
        // checked.
        if (TextUtils.isEmpty(input) || input.length() < etPsd.getPasswordLength()) {
            return;
        }

        String safePsd = getSafePsd();
        if (!TextUtils.isEmpty(safePsd) && !safePsd.equals(input)) {
            inputErrorTimes += 1;
            // Saves the new count at once, so a quick pause and resume keeps it.
            dismissLoadingDialog();
            AndroidUtilities.cancelRunOnUIThread(resetFailRunnable);
            AndroidUtilities.runOnUIThread(resetFailRunnable, 2 * 60 * 1000);
            // On the fifth miss the count is reset and the user is logged out, with code 6 if safe
            // protect is on and 5 otherwise.
            if (inputErrorTimes >= 5) {
                boolean safeProtect = isSafeProtectOn();
                byte code = 5;
                if (safeProtect) {
                    code = 6;
                }
                inputErrorTimes = 0;
                LoginManager.logout(false, code);
            } else {
                etPsd.setText("");
                // Shows the attempts left; after the third miss this is 5 - 3 = 2.
                showError(getString(R.string.safe_psd_error, "" + (5 - inputErrorTimes)));
            }
            return;
        }
        // On a correct entry: clear the misses, close the lock, then let SecurityHelper run
        // whatever action was waiting on the unlock.
        inputErrorTimes = 0;
        finish();

        SecurityHelper.runPendingAction();
    }


    public void dismissLoadingDialog() {
        SharedPrefs.putLong(SGApplication.getInstance(), "last_pause", System.currentTimeMillis());
        SharedPrefs.putInt(SGApplication.getInstance(), "input_error_times", inputErrorTimes);
    }

    private void showError(String error) {
        if (TextUtils.isEmpty(error)) {
            tvError.setVisibility(View.GONE);
            return;
        }
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(error);
    }

    private void fadeViews(float alpha) {
        etPsd.setAlpha(alpha);
        tvDes.setAlpha(alpha);
        tvError.setAlpha(alpha);
        keyboardView.setAlpha(alpha);
        layoutInput.setAlpha(alpha);
    }


    private String getSafePsd() {
        UserConfig config = UserManager.getInstance().getUserConfig();
        // A missing config yields an empty string.
        return config == null ? "" : config.getSafePassword();
    }


    private boolean isSafeProtectOn() {
        UserConfig protectConfig = UserManager.getInstance().getUserConfig();
        // No config means protection counts as off.
        return protectConfig == null ? false : protectConfig.getSafeProtectState();
    }

}
