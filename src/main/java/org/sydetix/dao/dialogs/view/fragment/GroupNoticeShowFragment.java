/*
 * Shows a group's current notice with the poster's avatar, name and post time, or an empty-state
 * layout when there is no notice. initData first reads the admin flag, group id, notice and poster
 * details from the arguments, then sets up the toolbar, the admin tips and the notice views. For
 * admins the menu gets an Edit item. Tapping it opens GroupNoticeEditFragment with the same
 * dialogId and notice, and that fragment uses the notice to decide whether an empty field means a
 * clear.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import org.sydetix.business.account.DialogManager;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

public class GroupNoticeShowFragment extends BaseFragment {

    @BindView(R.id.layout_groupnotice_show_empty)
    View mLayoutEmpty;
    @BindView(R.id.layout_groupnotice_show_content)
    View mLayoutContent;
    @BindView(R.id.iv_groupnotice_show_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_groupnotice_show_name)
    TextView mTvName;
    @BindView(R.id.tv_groupnotice_show_time)
    TextView mTvTime;
    @BindView(R.id.tv_groupnotice_show_notice)
    TextView mTvNotice;

    @BindView(R.id.tv_groupnotice_show_adminedittips)
    TextView mTvAdminEditTips;

    private boolean isAdmin;
    private long dialogId;
    private String notice;
    /**
     * Poster uin, time and avatar come from the "notice."-prefixed keys and are used only when the
     * notice is non-empty.
     */
    private long postUin;
    private long postTime;
    private String postAvatar;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View v = inflater.inflate(R.layout.fragment_groupnotice_show, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void initData() {
        // Must run first, because hideAdminTips and showNotice read the fields it sets.
        readArguments();
        setupToolbar();
        hideAdminTips();
        showNotice();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAdmin = bundle.getBoolean("isAdmin");
            dialogId = bundle.getLong("dialogId");
            notice = bundle.getString("notice");
            postUin = bundle.getLong("notice.postUin");
            postTime = bundle.getLong("notice.postTime");
            postAvatar = bundle.getString("notice.postAvatar");
        }
    }

    private void setupToolbar() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView titleTv = mHeaderView.findViewById(R.id.tv_header_title);
        titleTv.setText(R.string.GroupNotice);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void hideAdminTips() {
        // Admins have the tips view removed from the layout; for everyone else it keeps its layout
        // visibility.
        if (isAdmin) {
            mTvAdminEditTips.setVisibility(View.GONE);
        }
    }

    private void showNotice() {
        // A null or empty notice shows only the placeholder, and the poster fields are ignored.
        if (TextUtils.isEmpty(notice)) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
            mTvNotice.setText(notice);
            AvatarLoader.loadAvatar(mIvAvatar, postAvatar, R.drawable.default_user_icon);
            // Uses the nickname from the cached user when there is one; otherwise AvatarLoader
            // supplies a display name for the uin.
            SGLocalModels.MediaInfo user = DialogManager.getInstance().getUser(postUin);
            if (user != null) {
                mTvName.setText(user.nickName);
            } else {
                mTvName.setText(AvatarLoader.getDisplayName(postUin));
            }
            mTvTime.setText(LocaleController.formatTime(postTime));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only admins get the right-hand Edit item; other users see no right-side menu.
        if (isAdmin) {
            inflater.inflate(R.menu.header_right_btn, menu);
            MenuItem item = menu.findItem(R.id.toolbar_right_icon);
            item.setIcon(null);
            item.setTitle(R.string.Edit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean back = false;
        if (item.getItemId() == android.R.id.home) {
            // Leaving through the home button reports RESULT_CANCELED to the caller.
            getActivity().setResult(Activity.RESULT_CANCELED, null);
            getActivity().finish();
            back = true;
        } else if (item.getItemId() == R.id.toolbar_right_icon) {//编辑
            // The keys match those the edit fragment reads. If the notice is empty, the edit
            // fragment will not allow publishing an empty field.
            Bundle bundle = new Bundle();
            bundle.putLong("dialogId", dialogId);
            bundle.putString("notice", notice);
            GroupNoticeEditFragment groupNoticeEditFragment = new GroupNoticeEditFragment();
            groupNoticeEditFragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(groupNoticeEditFragment, GroupNoticeEditFragment.class.getSimpleName());
        }
        return back ? back : super.onOptionsItemSelected(item);
    }
}
