/*
 * Failure screen of the phone-number change flow. It shows the ExchangeFail title and a single
 * acknowledge button. Both that button and the back key finish the hosting activity rather than
 * returning to an earlier step.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.telegram.messenger.LocaleController;

public class ChangePhoneNumberErrorFragment extends BaseFragment {
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View contentView = inflater.inflate(R.layout.fragment_changephonenumber_error, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void initData() {
        updateTitle(LocaleController.getString("ExchangeFail", R.string.ExchangeFail));
    }

    @OnClick
    public void clickBtnKnown(){
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        // Returning true reports the back press as handled, so no further back handling runs.
        return true;
    }
}
