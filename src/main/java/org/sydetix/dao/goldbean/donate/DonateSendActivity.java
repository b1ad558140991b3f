/*
 * Page where the user enters an amount of gold beans and a blessing and sends them as a donation
 * to a group dialog. onCreate styles the toolbar, loads the minimum and maximum amounts from
 * shared preferences, reads the dialog id, shows the group title and installs listeners. On the
 * first onResume it fetches a donation id and the remaining bean balance. A text watcher checks
 * the amount against the minimum, the maximum and the balance to enable the send button. The send
 * click uses the cached id, or fetches one first and then sends. donateId and remainBeanNum are
 * shared by the fetch callback, the watcher and the click handler.
 */
package org.sydetix.dao.goldbean.donate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

/*
*
* 捐赠 -发起页面
*/
public class DonateSendActivity extends BaseActivity {
    /**
     * Inclusive bounds for the amount, read from preferences with defaults of 1 and 200.
     */
    private int minDonateBean;
    private int maxDonateBean;
    /**
     * Stays at -1 until a fetch succeeds; while it is -1, the watcher skips the balance check.
     */
    private int remainBeanNum = -1;
    private long dialogId;
    /**
     * 0 means no id is held. Every fetch resets it first, so a tap while a fetch is pending starts
     * another fetch.
     */
    private long donateId;
    /**
     * Limits the automatic fetch to the first onResume, so coming back to the page does not
     * request a new id.
     */
    private boolean isInitialized;

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.btn_goldbean_donate_send)
    Button mBtnSend;
    @BindView(R.id.layout_goldbean_donate_container)
    View mRootView;
    @BindView(R.id.tv_goldbean_donate_groupname)
    TextView mTvGroupName;
    @BindView(R.id.et_goldbean_donate_count)
    EditText mEtCount;
    @BindView(R.id.tv_goldbean_donate_outoflimit)
    TextView mTvOutOfLimit;
    @BindView(R.id.et_goldbean_donate_applytext)
    EditText mEtBlessing;
    @BindView(R.id.tv_goldbean_donate_send_error)
    TextView mTvErrorTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldbean_donate_send);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);

        initToolbar();
        loadDonateLimit();
        loadDialogInfo();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isInitialized){
            isInitialized = true;
            fetchDonateId(true);
        }
    }

    /**
     * With initMode true, the result is only stored. When called from the send button, it goes on
     * to send if the balance allows. Example: input "50" with remainBeanNum 30 shows the
     * not-enough tip, disables the button and hides loading. With 80 it calls sendDonation, which
     * keeps the loading shown.
     */
    private void fetchDonateId(boolean initMode){
        showLoading();

        donateId = 0;
        GoldenBeanActions.requestDonateIdBeforeSend(dialogId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                if(response.errorCode == 0){
                    XLGoldenBeanNetworkResponse.GetDonateIdBeforeSendResp resp = (XLGoldenBeanNetworkResponse.GetDonateIdBeforeSendResp)response;

                    donateId = resp.donateId;
                    remainBeanNum = resp.remainBeanNum;

                    if(initMode){
                        hideLoading();
                    } else {
                        String countTxt = mEtCount.getText().toString().trim();

                        if (TextUtils.isEmpty(countTxt)) {
                            hideLoading();
                        } else {
                            // 当前输入的捐赠额超过剩余额时，将按钮置灰
                            int donateBeanNum = java.lang.Integer.valueOf(countTxt);
                            if (donateBeanNum > remainBeanNum) {
                                showCountTip((byte) 1);
                                setSendEnabled(false);
                                hideLoading();
                            } else {
                                sendDonation();
                            }
                        }
                    }
                } else {
                    hideLoading();
                    BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("NetworkError", R.string.NetworkError));
                }
            }
        });
    }

    private void sendDonation(){
        // When coming from fetchDonateId the loading is already visible, so it is not shown a
        // second time.
        if(!isLoadingShowing()){
            showLoading();
        }

        int beanNum = java.lang.Integer.valueOf(mEtCount.getText().toString().trim());
        String remark = mEtBlessing.getText().toString().trim();
        // An empty or whitespace-only blessing is replaced by the localized default text.
        if(TextUtils.isEmpty(remark)){
            remark = LocaleController.getString("DefaultDonateText", R.string.DefaultDonateText);
        }

        GoldenBeanActions.sendDonate(dialogId, donateId, beanNum, remark, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                // Success closes the page. On failure donateId is kept, so a retry reuses the same
                // id; only a send timeout shows a toast.
                if(response.errorCode == 0){
                    finish();
                } else if(response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()){
                    Toast.makeText(DonateSendActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));

        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        tvTitle.setText(LocaleController.getString("Donate", R.string.Donate));

        // Registering the toolbar as the action bar routes its navigation icon to
        // onOptionsItemSelected; the built-in title is hidden in favour of tv_header_title.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void loadDonateLimit() {
        minDonateBean = SharedPrefs.getInt(this, "GoldBeanConfig.KEY_DONATE_MIN", 1);
        maxDonateBean = SharedPrefs.getInt(this, "GoldBeanConfig.KEY_DONATE_MAX", 200);
    }

    private void loadDialogInfo() {
        Intent intent = getIntent();
        if(intent != null){
            dialogId = intent.getLongExtra("dialogId", 0);
        }

        // Without a dialog id there is nothing to donate to, so the page closes and no title
        // lookup is made.
        if(dialogId == 0){
            finish();
        } else {
            LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
            mTvGroupName.setText(dialog.dialogTitle);
        }
    }

    private void bindListeners() {
        mEtCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moves the cursor to the end of the amount when the field gains focus.
                    int length = mEtCount.getText().length();
                    mEtCount.setSelection(length, length);
                }
            }
        });

        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String countText = mEtCount.getText().toString();
                boolean isCountEmpty = TextUtils.isEmpty(countText);
                boolean isCountValid;

                // Checks run in a fixed order: maximum, minimum, then balance. With min 1, max 200
                // and balance 30: "250" gives tip 2, "0" tip 3, "40" tip 1, and "20" is valid.
                if (!isCountEmpty) {
                    Integer count = Integer.valueOf(Integer.valueOf(countText));
                    if(count > maxDonateBean){
                        isCountValid = false;
                        showCountTip((byte) 2);
                    } else if(count < minDonateBean){
                        isCountValid = false;
                        showCountTip((byte) 3);
                    } else if(remainBeanNum != -1 && count > remainBeanNum) {
                        isCountValid = false;
                        showCountTip((byte) 1);
                    } else {
                        isCountValid = true;
                        hideCountTip();
                    }
                } else {
                    // An empty field hides any tip and still disables sending.
                    isCountValid = false;
                    hideCountTip();
                }

                // The button is enabled only when the amount passed every check; without an id a
                // tap fetches one first. It is recomputed only when the text changes.
                if (!isCountValid) {
                    setSendEnabled(false);
                } else {
                    setSendEnabled(true);
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends directly when an id is held; otherwise it fetches one first, and the fetch
                // callback decides whether to send.
                if(donateId == 0){
                    fetchDonateId(false);
                } else {
                    sendDonation();
                }
            }
        });
    }

    /**
     * Any positive type shows the tip: 1 not enough beans, 2 above the maximum, 3 below the
     * minimum. Zero or a negative type hides it.
     */
    private void showCountTip(byte tipType) {
        if (tipType > 0) {
            mTvOutOfLimit.setVisibility(View.VISIBLE);
            if(tipType == 2){
                mTvOutOfLimit.setText(String.format(LocaleController.getString("GoldBeanDonateTooMore", R.string.GoldBeanDonateTooMore), maxDonateBean));
            } else if(tipType == 3){
                mTvOutOfLimit.setText(String.format(LocaleController.getString("GoldBeanDonateTooLess", R.string.GoldBeanDonateTooLess)
                        , minDonateBean));
            } else if(tipType == 1){
                String text = LocaleController.getString("GoldBeanNotEnough", R.string.GoldBeanNotEnough);
                mTvOutOfLimit.setText(String.format(text, minDonateBean));
            }
        } else {
            mTvOutOfLimit.setVisibility(View.GONE);
        }
    }

    private void hideCountTip() {
        mTvOutOfLimit.setVisibility(View.GONE);
    }

    /**
     * Tapping the background closes the keyboard for both input fields.
     */
    @OnClick(R.id.layout_goldbean_donate_container)
    protected void clickRootView() {
        hideKeyboard(mEtCount);
        hideKeyboard(mEtBlessing);
    }

    private void setSendEnabled(boolean enable) {
        if (enable) {
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setEnabled(false);
        }
    }

    /**
     * The toolbar's back arrow closes the page without sending.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
