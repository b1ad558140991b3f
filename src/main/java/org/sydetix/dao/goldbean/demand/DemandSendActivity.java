/*
 * Lets the user ask another dialog member for a number of gold beans. A demand id must first come
 * from the server: onResume fetches one once, and the send button either submits with the id it
 * holds or, if it holds none, fetches one and submits from that callback. The typed count is
 * checked against limits stored in SharedPrefs, and the recipient is chosen in a contact picker;
 * send is enabled only when both are valid. A failed send fetches a fresh id, so the next tap does
 * not reuse the old one.
 */
package org.sydetix.dao.goldbean.demand;

import android.app.Activity;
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
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.GetDemandIdBeforeSendResp;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class DemandSendActivity extends BaseActivity{
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.layout_goldbean_demand_send_container)
    View mRootView;
    @BindView(R.id.et_goldbean_demand_send_count)
    EditText mEtCount;
    @BindView(R.id.tv_goldbean_demand_send_count_errortip)
    TextView mTvErrotTip;
    @BindView(R.id.item_goldbean_demand_send_from)
    View mLayoutFrom;
    @BindView(R.id.tv_goldbean_demand_send_fromwho)
    TextView mTvFromWho;
    @BindView(R.id.et_goldbean_demand_send_text)
    EditText mEtBlessing;
    @BindView(R.id.tv_goldbean_demand_send_error)
    TextView mTvErrorTip;
    @BindView(R.id.btn_goldbean_demand_send)
    Button mBtnSend;

    /**
     * Dialog from the launching Intent; 0 makes readIntent finish the screen.
     */
    private long dialogId;
    /**
     * Server-issued id for the next demand; 0 means none is held, and fetchDemandId clears it
     * before each request.
     */
    private long demandId;
    /**
     * Member picked in the contact picker; it stays 0 until one is chosen, which keeps the send
     * button disabled.
     */
    private long toUserId;
    /**
     * Makes onResume fetch the first demand id only once per activity instance.
     */
    private boolean initialized;

    /**
     * Bounds for the bean count, read in loadLimits; they default to 1 and 5000 when the
     * preferences hold no values.
     */
    private int minCount;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldbean_demand_send);
        ButterKnife.bind(this);

        initHeader(LocaleController.getString("Demand", R.string.Demand), true);

        // As in the detail screen, finish() inside readIntent does not stop the rest of onCreate.
        readIntent();

        loadLimits();

        bindListeners();
    }

    private void readIntent() {
        Intent data = getIntent();

        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
        }

        if (dialogId == 0) {
            finish();
        }
    }

    private void loadLimits() {
        minCount = SharedPrefs.getInt(this, "GoldBeanConfig.KEY_DEMAND_MIN_LIMIT", 1);
        maxCount = SharedPrefs.getInt(this, "GoldBeanConfig.KEY_DEMAND_MAX_LIMIT", 5000);
    }

    private void bindListeners() {
        mEtCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Moves the cursor to the end of the count when the field gains focus.
                if (hasFocus) {
                    int length = mEtCount.getText().length();
                    mEtCount.setSelection(length, length);
                }
            }
        });

        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-validates, so the button and the error tip always match the
                // current text.
                validateCount();
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A positive demandId is used directly; otherwise a new one is fetched in non-init
                // mode, whose success path goes on into submitDemand.
                if (demandId > 0) {
                    submitDemand();
                } else {
                    fetchDemandId(false);
                }
            }
        });
    }

    /**
     * Tapping the background hides the keyboard for both input fields.
     */
    @OnClick({R.id.layout_goldbean_demand_send_container})
    protected void clickRootView() {
        hideKeyboard(mEtCount);
        hideKeyboard(mEtBlessing);
    }

    @OnClick({R.id.item_goldbean_demand_send_from})
    protected void clickFromWho() {
        // Request code 22 must match the check in onActivityResult; the same number is also passed
        // as the picker's action.
        Intent chooseContact = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        chooseContact.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 22);
        chooseContact.putExtra("dialogId", dialogId);
        startActivityForResult(chooseContact, 22);
    }

    private void setSendEnabled(boolean enabled) {
        if (enabled) {
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setEnabled(false);
        }
    }

    private void validateCount() {
        String txt = mEtCount.getText().toString();

        // Empty text disables send and hides the error, rather than reporting a count that is too
        // small.
        if (TextUtils.isEmpty(txt)) {
            setSendEnabled(false);
            hideCountError();
        } else {
            // With the default limits, "6000" shows the too-many tip with 5000, "0" shows the
            // too-few tip with 1, and "200" hides the tip but enables send only once a recipient
            // is chosen.
            Integer count = Integer.valueOf(txt);
            boolean countValid = true;

            if (count > maxCount) {
                countValid = false;
                showCountError(true);
            } else if (count < minCount) {
                countValid = false;
                showCountError(false);
            } else {
                countValid = true;
                hideCountError();
            }

            if (countValid && toUserId != 0) {
                setSendEnabled(true);
            } else {
                setSendEnabled(false);
            }
        }
    }

    /**
     * tooMore picks which message is shown; each message names the limit that was crossed.
     */
    private void showCountError(boolean tooMore) {
        mTvErrotTip.setVisibility(View.VISIBLE);

        if (tooMore) {
            mTvErrotTip.setText(String.format(LocaleController.getString("GoldBeanDemandTooMore", R.string.GoldBeanDemandTooMore), maxCount));
        } else {
            mTvErrotTip.setText(String.format(LocaleController.getString("GoldBeanDemandTooLess", R.string.GoldBeanDemandTooLess), minCount));
        }
    }

    private void hideCountError() {
        mTvErrotTip.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }

    private void fetchDemandId(final boolean initMode) {
        // Skips showing the indicator when it is already up, as happens when submitDemand's
        // failure path calls back into this method.
        if (!isLoadingShowing()) {
            showLoading(new String[0]);
        }

        // Cleared first, so a failed request leaves no id and the next tap fetches again.
        demandId = 0;
        GoldenBeanActions.requestDemandIdBeforeSend(dialogId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                if (response.errorCode == 0) {
                    GetDemandIdBeforeSendResp resp = (GetDemandIdBeforeSendResp) response;
                    demandId = resp.demandId;

                    // In init mode the id is only stored; otherwise the send the user asked for
                    // continues at once, with the loading indicator still up.
                    if (initMode) {
                        hideLoading();
                    } else {
                        submitDemand();
                    }
                } else {
                    hideLoading();
                    // Shared handling may show its own prompt and close this screen through the
                    // Runnable. Unclaimed timeouts or empty messages put the network text in the
                    // inline error view instead of a toast.
                    if (GoldenBeanActions.handleErrorWithCallback(DemandSendActivity.this, response.errorCode, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    })) {
                        // handled
                    } else if ((response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() || TextUtils.isEmpty(response.errorMessage))) {
                        BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("NetworkError", R.string.NetworkError));
                    } else {
                        Toast.makeText(DemandSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void submitDemand() {
        // The indicator is already up when this is called from fetchDemandId's callback, so it is
        // shown here only when submitting directly.
        if (!isLoadingShowing()) {
            showLoading(new String[0]);
        }

        // Reached only through the send button, which validateCount enables only for a non-empty
        // count inside the limits.
        int beanCount = Integer.valueOf(mEtCount.getText().toString().trim());
        String blessingText = mEtBlessing.getText().toString().trim();

        // An empty or whitespace-only message is replaced by the default demand text.
        if (TextUtils.isEmpty(blessingText)) {
            blessingText = LocaleController.getString("DefaultDemandText", R.string.DefaultDemandText);
        }

        GoldenBeanActions.sendDemand(dialogId, demandId, toUserId, beanCount, blessingText, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                // On success the screen closes; no result is returned to the caller.
                if (response.errorCode == 0) {
                    hideLoading();
                    finish();
                } else {
                    if (GoldenBeanActions.handleErrorWithCallback(DemandSendActivity.this, response.errorCode, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    })) {
                        // handled
                        hideLoading();
                    } else {
                        if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()
                                || TextUtils.isEmpty(response.errorMessage)) {
                            Toast.makeText(DemandSendActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DemandSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        // After an unclaimed failure, a new demand id is fetched in init mode, so
                        // the next tap sends with a fresh id; the loading indicator is hidden once
                        // that reply arrives.
                        fetchDemandId(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag stops a second fetch each time the screen resumes, for example after returning
        // from the contact picker.
        if (!initialized) {
            initialized = true;
            fetchDemandId(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 22 that carries data is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 22 && null != data) {
            GroupMember userInfo= (GroupMember)data.getExtras().get("result");
            if (userInfo != null) {
                // toUserId is set before validateCount runs, so the button can enable if the count
                // is already valid.
                mTvFromWho.setText(DialogManager.getInstance().getDisplayName(dialogId, userInfo.memberUid, false));
                toUserId = userInfo.memberUid;
                validateCount();
            }
        }
    }
}
