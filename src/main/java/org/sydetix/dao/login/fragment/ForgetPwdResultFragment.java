/*
 * Shows the password-recovery result screen with one button that continues to the reset screen.
 * initView inflates the layout and binds the button; initData then sets up the header and wires
 * the button. A click creates ForgetPwdResetPwdFragment with this fragment's own arguments bundle,
 * so the phone, language code, avatar, mode byte and token given here reach the reset screen
 * unchanged.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;

public class ForgetPwdResultFragment extends BaseFragment {
    @BindView(R.id.btn_forgetpwd_result_reset)
    Button mBtnResetPwd;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_forgetpwd_result, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        initHeaderView();
        bindResetButton();
    }

    private void initHeaderView() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        ((TextView) mHeaderView.findViewById(R.id.tv_header_title)).setText(R.string.FindPassword);
        // Registering for the options menu and installing the header as the support action bar
        // routes its navigation tap to onOptionsItemSelected as home; the bar's own title is
        // hidden so only tv_header_title shows.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void bindResetButton() {
        mBtnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdResetPwdFragment fragment = new ForgetPwdResetPwdFragment();
                fragment.setArguments(getArguments());
                ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdResetPwdFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops this fragment off the host's back stack and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
