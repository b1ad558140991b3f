/*
 * Base screen for entering an SMS verification code sent to a phone number. Subclasses supply the
 * title, the number, and how codes are requested and submitted. initView inflates the layout and
 * binds the views through ButterKnife, and initData then fills the header, the sub views, the top
 * tips and the masked-phone tip in that order. Typing in the code box clears the error and toggles
 * the confirm button, and confirm runs verifyCode, which hands off to submitCode. startCountDown
 * owns codeTimer, which onDestroyView resets and drops.
 */
package org.sydetix.dao.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.login.model.SmsCodeTimer;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;

public abstract class BasePhoneSmsFragment extends BaseFragment {

    @BindView(R.id.tv_phone_sms_reget_time)
    public TextView mTvRegetCodeTime;
    @BindView(R.id.tv_phone_sms_get)
    public TextView mTvGetCode;
    @BindView(R.id.btn_phone_sms_confirm)
    public Button mBtnConfirm;
    @BindView(R.id.et_phone_sms_code)
    public EditText mEtCode;
    @BindView(R.id.tv_phone_sms_tips)
    TextView mTvTips;
    @BindView(R.id.tv_phone_sms_error)
    TextView mTvErrorTips;
    @BindView(R.id.tv_phone_sms_from_tips)
    TextView mTvTopTips;

    protected SmsCodeTimer codeTimer;

    protected abstract String getHeaderTitle();

    protected abstract String getPhoneNumber();

    /**
     * Optional hooks that initData runs after the header is set up; both do nothing by default.
     */
    protected void initSubViews() {
    }

    protected void setupTopTips(TextView tvTopTips) {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_phone_sms, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Order matters for subclasses: initSubViews runs before the tip views are filled, and all
        // of these steps need the views that initView has already bound.
        setupHeaderView(getHeaderTitle());
        initSubViews();
        setupTopTips(mTvTopTips);
        showPhoneTip(mTvTips);
    }

    protected void showPhoneTip(TextView tipsView) {
        // The number is masked with LocaleController.maskPhone(3, 4, phone) and inserted as the
        // only argument of the localized tip format string.
        String phone = getPhoneNumber();
        String formatPhone = LocaleController.maskPhone(3, 4, phone);
        String tip = LocaleController.getString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips);
        tipsView.setText(String.format(tip, formatPhone));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home calls onBackPressed and then still falls through to the base handler.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnTextChanged(R.id.et_phone_sms_code)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the error line. Confirm is enabled only when the trimmed code is
        // non-empty, so a code made of spaces keeps it disabled.
        showError("");
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    /**
     * These annotations list no ids; the generated binding attaches the confirm button and the
     * get-code view to these methods.
     */
    @OnClick
    public void clickConfirm() {
        verifyCode();
    }

    @OnClick
    public void clickGetCode() {
        requestCode();
    }

    protected void startCountDown(int timeSeconds) {
        // Each call drops the running timer and starts one of the seconds passed.
        if (codeTimer != null) {
            codeTimer.reset();
        }
        // The new timer drives the get-code and countdown views, and the get-code view is hidden
        // while the countdown label is shown.
        codeTimer = new SmsCodeTimer(mTvGetCode, mTvRegetCodeTime, timeSeconds);
        codeTimer.startCountDown();
        mTvGetCode.setVisibility(View.GONE);
        mTvRegetCodeTime.setVisibility(View.VISIBLE);
    }

    protected abstract void requestCode();

    protected abstract void submitCode();

    private void verifyCode() {
        String code = mEtCode.getText().toString();
        // This check uses the untrimmed text; an empty code shows a localized error instead of
        // submitting.
        if (TextUtils.isEmpty(code)) {
            showError(LocaleController.getString("PassCodeEmpty", R.string.PassCodeEmpty));
        } else {
            submitCode();
        }
    }

    protected void showError(String tips) {
        BubbleStyler.setTextOrHide(mTvErrorTips, tips);
    }

    private void focusCodeInput() {
        // Focus and the soft keyboard are requested 50 ms later on the UI thread, each time the
        // fragment resumes.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mEtCode.requestFocus();
                AndroidUtilities.showKeyboard(mEtCode);
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
        focusCodeInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is reset and cleared together with the view, so a later startCountDown begins
        // with no old timer.
        if (codeTimer != null) {
            codeTimer.reset();
            codeTimer = null;
        }
    }
}
