/*
 * Full-screen alert for an incoming shake. It reads the sender and chat from the intent extras,
 * shows the sender's name, avatar and tip, and starts the vibration and sound through ShakeAlarm.
 * The screen closes after 30 seconds, on Ignore, on opening the chat, or when action event 5
 * arrives. onDestroy stops the alert and clears ShakeAlarm's running flag, however the screen was
 * closed.
 */
package org.sydetix.dao.shake;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.AppIntent;

public class ShakeActivity extends BaseActivity {
    @BindView(R.id.iv_shake_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_shake_name)
    TextView mTvName;
    @BindView(R.id.tv_shake_groupname)
    TextView mTvGroupName;
    @BindView(R.id.tv_shake_desc)
    TextView mTvDesc;

    private long dialogId;
    private long userId;
    private String groupName = "";
    private String userName = "";
    private String avatarUrl = "";
    private String tipText = "";
    private boolean isGroupDialog;

    private CountDownTimer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        // Set here and cleared in onDestroy, so ShakeAlarm.isRunning is true while this activity
        // exists.
        ShakeAlarm.getInstance().setRunning(true);
        ButterKnife.bind(this);

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        readIntentExtras();
        updateViews();
        startCountdown();
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            // A missing dialogId gives 0, which closes the screen further down.
            dialogId = data.getLongExtra("dialogId", 0);
            // dialog ids above this bound belong to groups
            isGroupDialog = dialogId > 10000000000L;
            userId = data.getLongExtra("userId", 0);
            // getStringExtra yields null for absent extras, replacing the empty defaults; an empty
            // tip falls back to the default string in updateViews.
            userName = data.getStringExtra("USER.KEY_NAME");
            groupName = data.getStringExtra("extra");
            tipText = data.getStringExtra("extra2");
            avatarUrl = data.getStringExtra("extra3");
        }

        // finish does not stop onCreate, so the views and alert still start; onDestroy then tears
        // them down.
        if (dialogId == 0) {
            finish();
        }
    }

    private void updateViews() {
        org.telegram.messenger.AvatarLoader.loadAvatar(mIvIcon, avatarUrl, R.drawable.default_user_icon);

        // Prefers the locally known name for the sender and falls back to the name passed in the
        // intent.
        String displayName = DialogManager.getInstance().getDisplayName(dialogId, userId, false);
        if (TextUtils.isEmpty(displayName)) {
            displayName = userName;
        }
        mTvName.setText(displayName);

        // Only group alerts show the group-name line.
        if (isGroupDialog) {
            mTvGroupName.setText(groupName);
        } else {
            mTvGroupName.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(tipText)) {
            tipText = getString(R.string.shake_default_tip);
        }
        mTvDesc.setText(tipText);
    }

    private void startCountdown() {
        // Closes the screen after 30 s (30000 ms); the 1 s ticks do nothing.
        countdownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        countdownTimer.start();
        // Vibration and the looping sound start with the timer and run until onDestroy calls
        // stopAlerts.
        ShakeAlarm.getInstance().startAlerting();
    }

    @Override
    protected boolean interceptBackPress() {
        return true;
    }

    @OnClick(R.id.layout_shake_ignore)
    public void clickIgnore() {
        finish();
    }

    @OnClick(R.id.layout_shake_entergroup)
    public void clickEnterGroup() {
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing chat screen in the task come to the top
        // instead of stacking a new one.
        final Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.putExtra("dialogId", dialogId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // While the lock screen is up, the launch is handed to SecurityHelper to run later; either
        // way this screen closes at once.
        if (SecurityHelper.isLockScreenShowing()) {
            SecurityHelper.setPendingAction(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
        finish();
    }

    private void releaseCountdown() {
        // Cancelling stops onFinish from calling finish after destruction; setting the field to
        // null makes repeated calls no-ops.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseCountdown();
        // Stops the vibration and sound and clears the running flag, whichever way the screen was
        // closed.
        ShakeAlarm.getInstance().stopAlerts();
        ShakeAlarm.getInstance().setRunning(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shakeDestroy(ActionPayloadEvent message) {
        // Action type 5 is what ShakeAlarm.finishShake posts, so other code can close this screen
        // through it.
        switch (message.getActionType()) {
        case 5:
            finish();
            break;
        }
    }
}
