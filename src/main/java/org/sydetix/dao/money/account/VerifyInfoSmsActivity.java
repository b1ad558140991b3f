/*
 * Screen for entering an SMS code during name verification. onCreate inflates the layout, binds
 * the views, reads the phone, real name and ID number from the intent extras, then shows a tip
 * built from the phone and starts a two-minute resend countdown. While the countdown runs, the
 * get-code button is hidden and a text view shows the remaining seconds; when it ends, the button
 * comes back. Typing in the code field clears the error text and enables confirm only while the
 * trimmed code is non-empty. On destroy the keyboard is hidden and the timer cancelled.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;

public class VerifyInfoSmsActivity extends BaseActivity {
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_time)
    TextView tvTimes;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.edit_sms_code)
    EditText editSms;
    private String phone;
    private CountDownTimer countDownTimer;
    private String realName;
    private String idNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_sms);
        ButterKnife.bind(this);
        initHeader(getString(R.string.verify_name), true);
        // Must run before showTips, which formats the phone field read here.
        readArguments();
        showTips();
    }

    private void readArguments() {
        Bundle arguments = getIntent().getExtras();
        // With no extras all three fields stay null rather than "", so showTips passes a null
        // phone to LocaleController.maskPhone.
        if (arguments != null) {
            phone = arguments.getString("phone", "");
            realName = arguments.getString("realName", "");
            idNum = arguments.getString("idNum", "");
        }
    }

    private void showTips() {
        String hidePhone = LocaleController.maskPhone(3, 4, phone);
        // The localized tips string takes the phone returned by maskPhone as its single format
        // argument.
        String txt = String.format(LocaleController.getString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), hidePhone);
        mTvTips.setText(txt);
        startCountDown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard request is posted 50 ms later on the UI thread instead of running inside
        // onResume itself.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(editSms);
            }
        }, 50L);
    }

    @OnTextChanged(R.id.edit_sms_code)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit wipes a previously shown error message.
        tvError.setText("");
        String sms = editSms.getText().toString().trim();
        if (TextUtils.isEmpty(sms)) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }

    /**
     * 倒计时
     */
    public void startCountDown() {
        // The timer is created once and reused, so a later call to startCountDown begins a new
        // 120-second run on the same instance.
        if (countDownTimer == null) {
            // Runs 120000 ms in total and ticks every 1000 ms; a tick with 119999 ms left shows
            // 119, because the division truncates.
            countDownTimer = new CountDownTimer(120000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Only the first tick finds the button visible and swaps it for the countdown
                    // text; later ticks just update the number.
                    if (btnGetCode.getVisibility() == View.VISIBLE) {
                        btnGetCode.setVisibility(View.GONE);
                        tvTimes.setVisibility(View.VISIBLE);
                    }
                    // Appending "" turns the seconds into a String for the ReGetSmsCode format
                    // argument.
                    tvTimes.setText(getString(R.string.ReGetSmsCode, millisUntilFinished / 1000 + ""));
                }

                @Override
                public void onFinish() {
                    btnGetCode.setVisibility(View.VISIBLE);
                    tvTimes.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
    }


    @OnClick(R.id.btn_get_code)
    public void clickGetCode() {

    }

    @OnClick(R.id.btn_confirm)
    public void clickConfirm() {
        String code = editSms.getText().toString().trim();
        // An empty or whitespace-only code shows a toast and stops here.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.InputSmsCode), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidUtilities.hideKeyboard(editSms);
        // Cancelling stops any further onTick or onFinish calls from touching views after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
