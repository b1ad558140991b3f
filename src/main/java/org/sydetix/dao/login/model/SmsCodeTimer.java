/*
 * Runs the countdown for the resend-SMS-code control. While it runs, regetCodeView shows the
 * localized ReGetSmsCode text with the remaining time, updated each second; when time runs out,
 * getCodeView is made visible and regetCodeView invisible. The timer is built once and reused by
 * later startCountDown calls until reset drops it.
 */
package org.sydetix.dao.login.model;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import org.sydetix.R;
import org.telegram.messenger.LocaleController;

/**
 * 获取短信验证码和重新获取短信验证码控件的状态定时交换
 */
public class SmsCodeTimer {

    private TextView getCodeView;
    private TextView regetCodeView;
    /**
     * The constructor replaces this with timeOutSeconds * 1000, e.g. 60 seconds gives 60000 ms.
     */
    private long timeoutMillis = 2 * 60 * 1000;
    private CountDownTimer countDownTimer;

    public SmsCodeTimer(TextView getCodeView, TextView regetCodeView, int timeOutSeconds) {
        this.getCodeView = getCodeView;
        this.regetCodeView = regetCodeView;
        timeoutMillis = timeOutSeconds * 1000;
    }

    public void startCountDown() {
        if (regetCodeView != null) {
            // Shows the full timeout right away, before the first tick arrives.
            regetCodeView.setText(String.format(LocaleController.getString("ReGetSmsCode", R.string.ReGetSmsCode), LocaleController.getInstance().formatCountdown(timeoutMillis, (byte) 1)));
        }
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timeoutMillis, 1 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (regetCodeView != null) {
                        regetCodeView.setText(String.format(LocaleController.getString("ReGetSmsCode", R.string.ReGetSmsCode), LocaleController.getInstance().formatCountdown(millisUntilFinished, (byte) 1)));
                    }
                }

                @Override
                public void onFinish() {
                    if (getCodeView != null) {
                        getCodeView.setVisibility(View.VISIBLE);
                    }
                    if (regetCodeView != null) {
                        // INVISIBLE keeps the view's layout space, so the surrounding layout does
                        // not shift.
                        regetCodeView.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
        // A timer kept from an earlier call is started again with the same duration.
        countDownTimer.start();
    }

    /**
     * Cancels and drops the timer, so the next startCountDown builds a new one. It also releases
     * both views; startCountDown skips a released regetCodeView.
     */
    public void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getCodeView = null;
        regetCodeView = null;
    }
}
