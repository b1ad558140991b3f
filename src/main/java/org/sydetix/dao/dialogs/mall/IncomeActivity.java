/*
 * Shows a seller's income statistics for a group. onCreate reads "groupId" and sends one
 * statistics request. On success it caches the response in statistics and fills the total amount
 * plus today's amount and payment count; on failure it toasts the server message and closes. The
 * four period labels then switch the current amount and payment count between today, yesterday, 7
 * days and 30 days, coloring the chosen label with the theme color and greying the rest. The order
 * row opens OrderManageSellerActivity for the same group.
 */
package org.sydetix.dao.dialogs.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkClient;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkRequest;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class IncomeActivity extends BaseActivity {

    @BindView(R.id.tv_income_total) TextView mTotal;
    @BindView(R.id.tv_income_curr) TextView mCurrent;
    @BindView(R.id.tv_income_times) TextView mTimes;
    @BindView(R.id.tv_income_today) TextView mToday;
    @BindView(R.id.tv_income_yesterday) TextView mYesterday;
    @BindView(R.id.tv_income_week) TextView mWeek;
    @BindView(R.id.tv_income_month) TextView mMonth;

    /**
     * Read once in onCreate, 0 if the extra is missing; used for the request and forwarded to the
     * order page.
     */
    private long groupId;
    /**
     * Null until the statistics request succeeds; the period cases in onClick read its fields.
     */
    private XLXmallNetworkResponse.GetMyIncomeStatisticsResp statistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        ButterKnife.bind(this);
        initHeader("我的收入", true);
        groupId = getIntent().getLongExtra("groupId", 0);

        XLXmallNetworkRequest.GetMyIncomeStatisticsReq req = new XLXmallNetworkRequest.GetMyIncomeStatisticsReq();
        req.groupId = groupId;

        XLXmallNetworkClient.send(req, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                // Only the SUCCESS code counts as success, and only then is the generic response
                // cast to the statistics subtype.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    statistics = (XLXmallNetworkResponse.GetMyIncomeStatisticsResp) response;
                    // Money fields go through formatAmount, while payment counts are shown as
                    // plain integers.
                    mTotal.setText(LocaleController.formatAmount(statistics.totalIncome));
                    mCurrent.setText(LocaleController.formatAmount(statistics.estimateIncomeToday));
                    mTimes.setText(String.valueOf(statistics.payNumToday));
                    // The period labels are enabled only here, after statistics has been assigned.
                    mToday.setEnabled(true);
                    mYesterday.setEnabled(true);
                    mWeek.setEnabled(true);
                    mMonth.setEnabled(true);
                } else {
                    Toast.makeText(IncomeActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    // A failed load closes the page rather than showing empty figures.
                    finish();
                }
            }
        });
    }

    /**
     * One handler serves five views and branches on the tapped view's id. For example, tapping the
     * week label shows estimateIncomeIn7days and payNumIn7days and gives only mWeek the theme
     * color, leaving the other three labels in color_999.
     */
    @OnClick({R.id.tv_income_today, R.id.tv_income_yesterday, R.id.tv_income_week, R.id.tv_income_month, R.id.layout_income_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_income_today:
                mCurrent.setText(LocaleController.formatAmount(statistics.estimateIncomeToday));
                mTimes.setText(String.valueOf(statistics.payNumToday));
                mToday.setTextColor(getResources().getColor(R.color.theme_color));
                mYesterday.setTextColor(getResources().getColor(R.color.color_999));
                mWeek.setTextColor(getResources().getColor(R.color.color_999));
                mMonth.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_income_yesterday:
                mCurrent.setText(LocaleController.formatAmount(statistics.estimateIncomeYesterday));
                mTimes.setText(String.valueOf(statistics.payNumYesterday));
                mToday.setTextColor(getResources().getColor(R.color.color_999));
                mYesterday.setTextColor(getResources().getColor(R.color.theme_color));
                mWeek.setTextColor(getResources().getColor(R.color.color_999));
                mMonth.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_income_week:
                mCurrent.setText(LocaleController.formatAmount(statistics.estimateIncomeIn7days));
                mTimes.setText(String.valueOf(statistics.payNumIn7days));
                mToday.setTextColor(getResources().getColor(R.color.color_999));
                mYesterday.setTextColor(getResources().getColor(R.color.color_999));
                mWeek.setTextColor(getResources().getColor(R.color.theme_color));
                mMonth.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_income_month:
                mCurrent.setText(LocaleController.formatAmount(statistics.estimateIncomeIn30days));
                mTimes.setText(String.valueOf(statistics.payNumIn30days));
                mToday.setTextColor(getResources().getColor(R.color.color_999));
                mYesterday.setTextColor(getResources().getColor(R.color.color_999));
                mWeek.setTextColor(getResources().getColor(R.color.color_999));
                mMonth.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            // The order row only navigates and does not change the selected period.
            case R.id.layout_income_order:
                Intent orderIntent = new Intent(IncomeActivity.this, OrderManageSellerActivity.class);
                orderIntent.putExtra("groupId", groupId);
                startActivity(orderIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the page directly with finish.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
