/*
 * Shows the result screen after a pay password reset: a success icon and a description that embeds
 * the unlock time passed in the arguments. Every way out of the screen ends in onBackPressed,
 * which finishes the hosting activity. That covers the confirm button, the home item, back, and
 * missing arguments.
 */
package org.sydetix.dao.money.account.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;

public class ResetPsdLockedFragment extends BaseFragment {
    @BindView(R.id.icon_status)
    ImageView icon;
    @BindView(R.id.tv_reset_success)
    TextView tvRestSuccess;
    @BindView(R.id.tv_top_des)
    TextView tvDes;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_account_locked, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.resetPayPassword));
        Bundle bundle = getArguments();
        // Without arguments the screen has nothing to show and closes at once.
        if (null != bundle) {
            String unlockTime = bundle.getString("PayPasswordParams.unlockTime");
            tvRestSuccess.setVisibility(View.VISIBLE);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_reset_success));
            // The formatted string is parsed as HTML, so markup in the resource or in unlockTime
            // shapes the displayed text.
            tvDes.setText(Html.fromHtml(getString(R.string.pay_psd_reset_success_des, unlockTime)));
        } else {
            onBackPressed();
        }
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

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the whole activity instead of leaving only this fragment.
        getActivity().finish();
        return true;
    }
}
