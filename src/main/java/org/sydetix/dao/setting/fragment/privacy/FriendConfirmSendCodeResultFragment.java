/*
 * Shows the outcome of a successful help-friend code submission. It formats a localized tip with
 * the "name" and "result" arguments that FriendConfirmSendCodeFragment passes in. The OK button,
 * the back key and the toolbar home item each finish the whole hosting activity instead of
 * returning to the code entry screen.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.telegram.messenger.LocaleController;

public class FriendConfirmSendCodeResultFragment extends BaseFragment {
    @BindView(R.id.tv_friendconfirm_sendcode_result_tips)
    TextView mTvTips;
    @BindView(R.id.btn_friendconfirm_sendcode_result_ok)
    Button mBtnOk;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_friendconfirm_sendcoderesult, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("FindPassword", R.string.FindPassword));

        // The empty defaults apply only when there are no arguments. A bundle that lacks a key
        // gives null from getString, and String.format renders that as "null".
        String name = "";
        String result = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name");
            result = bundle.getString("result");
        }

        mTvTips.setText(String.format(LocaleController.getString("FriendConfirmSendCodeSuccessTips", R.string.FriendConfirmSendCodeSuccessTips),
                name, result));
    }

    @OnClick(R.id.btn_friendconfirm_sendcode_result_ok)
    public void clickOk() {
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Finishing the activity here skips the code entry fragment that sits underneath in the
        // same activity.
        getActivity().finish();
        return true;
    }

    /**
     * The home item is consumed with true after finishing the activity; every other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        if (item.getItemId() == android.R.id.home) {
            res = true;
            getActivity().finish();
        } else {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }
}
