/*
 * Entry screen of the phone-number change flow. initData shows the current number from
 * UserManager's UserConfig as a plus sign, the language code, a space and the phone. The change
 * button branches on whether a login password is set: if one is, it pushes
 * ChangePhoneNumberLoginFragment; otherwise it offers to open SetPassWordFragment first. The home
 * menu item finishes the hosting activity.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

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
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.fragment.privacy.SetPassWordFragment;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;

public class ChangePhoneNumberInfoFragment extends BaseFragment {

    @BindView(R.id.btn_changephonenumber_info_change)
    Button mBtnChange;

    @BindView(R.id.tv_changephonenumber_info_mobile)
    TextView tvPhoneNumber;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View contentView = inflater.inflate(R.layout.fragment_changephonenumber_info, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("ChangePhoneNumber", R.string.ChangePhoneNumber));
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        StringBuffer sb = new StringBuffer();
        // For example, langCode 44 and phone 7700900123 give "+44 7700900123". The prefix comes
        // from getLangCode, not from the phone string.
        sb.append("+").append(userConfig.getLangCode()).append(" ").append(userConfig.getPhone());
        tvPhoneNumber.setText(sb.toString());

    }

    @OnClick
    public void clickBtnChange() {
        // getLoginPwd is used as a flag here. When it is true, the flow continues straight to
        // password entry; when it is false, the user is sent to set a password first.
        if (UserManager.getInstance().getUserConfig().getLoginPwd()) {
            ((BaseActivity) getActivity()).addFragment(new ChangePhoneNumberLoginFragment(), ChangePhoneNumberLoginFragment.class.getSimpleName());
        } else {
            showDialog("", LocaleController.getString("SetLoginPwdBeforeChangeMobile", R.string.SetLoginPwdBeforeChangeMobile),
                    LocaleController.getString("GoSetting", R.string.GoSetting), LocaleController.getString("Cancel", R.string.Cancel),
                    null, new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            // The dialog can be confirmed after the fragment is detached or while
                            // the activity is finishing, so the fragment transaction is skipped in
                            // those cases.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ((BaseActivity) getActivity()).addFragment(new SetPassWordFragment(), SetPassWordFragment.class.getSimpleName());
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            getActivity().finish();
        }
        // super is still called after finish, so the home item is also passed on to the base
        // class's handling.
        return super.onOptionsItemSelected(item);
    }
}
