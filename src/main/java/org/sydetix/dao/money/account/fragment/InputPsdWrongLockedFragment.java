/*
 * Shows the pay-password lock notice, using the unlock time from the fragment arguments. Every
 * exit closes the host activity: the confirm button, the toolbar home item and the back key.
 * Without arguments the screen closes at once.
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

public class InputPsdWrongLockedFragment extends BaseFragment {

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_account_locked, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.title_account_locked));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is the same key the other fragments put on the AccountLockActivity intent, and
            // the value is already a formatted time string.
            String time = bundle.getString("PayPasswordParams.unlockTime");
            tvRestSuccess.setVisibility(View.GONE);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_packet_pro));
            // account_locked is filled in with the time and then parsed as HTML, so any markup in
            // the resource shows as styled text.
            tvDes.setText(Html.fromHtml(getString(R.string.account_locked, time)));
        } else {
            // With no arguments there is no time to show, so the activity closes immediately.
            onBackPressed();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        onBackPressed();
    }

    @BindView(R.id.icon_status)
    ImageView icon;
    @BindView(R.id.tv_reset_success)
    TextView tvRestSuccess;
    @BindView(R.id.tv_top_des)
    TextView tvDes;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onBackPressed() {
        // Finishes the whole host activity rather than only this fragment, and reports the back
        // press as handled.
        getActivity().finish();
        return true;
    }
}
