/*
 * Lets the user choose male or female in the shared nick, gender and email layout and saves the
 * choice. initData copies the stored gender into the gender field and marks one option. A tap on
 * either row moves the mark and sets the field to 1 for male or 2 for female. Save sends the field
 * through AccountService. On a zero result the value is stored in UserManager, the dialog cache is
 * refreshed, the user is posted on EventBus and the screen goes back.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.LocaleController;

public class ModifyGenderFragment extends BaseFragment {

    @BindView(R.id.lv_gender)
    LinearLayout lv_gender;
    @BindView(R.id.iv_male)
    ImageView imgMale;
    @BindView(R.id.iv_female)
    ImageView imgFemale;

    /**
     * The value sent on save: it starts from the user config and changes only in onClick.
     */
    private byte gender;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        final View view = inflater.inflate(R.layout.fragment_nick_gender_email, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        updateTitle(LocaleController.getString("Gender", R.string.Gender));
        initHeader();
        // The layout is shared, so only the gender section is made visible here.
        lv_gender.setVisibility(View.VISIBLE);
        gender = UserManager.getInstance().getUserConfig().gender;
        // A stored 0 is treated as male and rewritten to 1, so saving without a tap sends 1. Any
        // other stored value marks female and is kept as it is; for example, 2 stays 2.
        if (gender == 0 || gender == 1) {  //默认为男性
            gender = 1;
            // Only the chosen check mark is made visible; the other one keeps its layout
            // visibility.
            imgMale.setVisibility(View.VISIBLE);
        } else {
            imgFemale.setVisibility(View.VISIBLE);
        }
    }

    private void initHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.inflateMenu(R.menu.header_right_btn);
        MenuItem rightIcon = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        rightIcon.setIcon(null);
        rightIcon.setTitle(LocaleController.getString("Save", R.string.Save));
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_right_icon:
                        validateAndSave();
                        break;
                }
                return false;
            }
        });

        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.lv_male, R.id.lv_female})
    public void onClick(View view) {
        // Both rows share this handler; the view id picks the branch.
        switch (view.getId()) {
            case R.id.lv_male:
                imgMale.setVisibility(View.VISIBLE);
                imgFemale.setVisibility(View.GONE);
                // 1 is sent for male.
                gender = 1;
                break;
            case R.id.lv_female:
                imgMale.setVisibility(View.GONE);
                imgFemale.setVisibility(View.VISIBLE);
                gender = 2;
                break;
        }
    }

    /**
     * No check is needed, because gender always holds a value by the time Save can be tapped.
     */
    private void validateAndSave() {
        showLoadingProgressDialog(LocaleController.getString("Saving", R.string.Saving));
        submitGender();
    }

    private void submitGender() {
        // The request is bound to DESTROY and its result is handled on the main thread.
        AccountService.getInstance().updateGender(gender).compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer response) throws Exception {
                        handleSaveResult(response);
                    }
                });
    }

    private void handleSaveResult(Integer response) {
        hideLoadingProgressDialog();
        if (response == 0) {
            // The new gender is stored only after the server returns 0; on failure the stored
            // value is unchanged and the screen stays open.
            UserManager.getInstance().setGender(gender);
            DialogManager.getInstance().updateUser(UserManager.getInstance().toUser());
            org.greenrobot.eventbus.EventBus.getDefault().post(UserManager.getInstance().toUser());
            onBackPressed();
        } else {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.setFail));
        }
    }
}
