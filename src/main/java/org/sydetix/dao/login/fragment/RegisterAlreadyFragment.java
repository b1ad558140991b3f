/*
 * Shows the name and avatar of an already registered account taken from the arguments, with links
 * to log in, which opens LoginActivity and finishes the current activity, and to reset the
 * password. The header becomes the support action bar so the back arrow reaches
 * onOptionsItemSelected, which pops the back stack.
 */
package org.sydetix.dao.login.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.telegram.messenger.AvatarLoader;

public class RegisterAlreadyFragment extends BaseFragment {

    @BindView(R.id.iv_register_already_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_register_already_name)
    TextView tvName;
    @BindView(R.id.tv_register_already_login)
    TextView tvLogin;
    @BindView(R.id.tv_register_already_forgetPwd)
    TextView tvForgetPwd;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View root = inflater.inflate(R.layout.fragment_register_already, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void initData() {
        setupHeader();
        setupClickListeners();
        loadArguments();
    }

    private void setupHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        ((TextView) mHeaderView.findViewById(R.id.tv_header_title)).setVisibility(View.GONE);
        // Without setHasOptionsMenu the fragment would not receive the home item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupClickListeners() {
        // One listener serves both links, telling them apart by comparing the clicked view with
        // the bound fields; clicks from other views do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvLogin) {
                    startActivity(new AppIntent("org.sydetix.dao.login.LoginActivity"));
                    // Finishing after starting LoginActivity removes the current activity, so back
                    // does not return here.
                    getActivity().finish();
                } else if (v == tvForgetPwd) {
                    startActivity(new AppIntent("org.sydetix.dao.login.ForgetPasswordActivity"));
                }
            }
        };
        tvLogin.setOnClickListener(listener);
        tvForgetPwd.setOnClickListener(listener);
    }

    private void loadArguments() {
        // The underline flag is added with OR so paint flags already set are kept.
        tvForgetPwd.getPaint().setFlags(tvForgetPwd.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPwd.getPaint().setAntiAlias(true);

        Bundle bundle = getArguments();
        // Without arguments the name stays as in the layout and no avatar is loaded; a missing
        // avatar key passes null to AvatarLoader with default_user_icon as fallback.
        if (bundle != null) {
            String name = bundle.getString("login.KEY_USERNAME");
            tvName.setText(name);
            String avatar = bundle.getString("login.KEY_AVATAR");
            AvatarLoader.loadAvatar(ivAvatar, avatar, R.drawable.default_user_icon);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and pops this fragment instead of
        // finishing the activity; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
