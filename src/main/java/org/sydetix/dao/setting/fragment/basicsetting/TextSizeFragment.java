/*
 * Lets the user preview and save the chat text size. initData loads the avatar and calls
 * setupSizeBar, which applies the stored level to two sample text views and the seek bar, then
 * applies it again on every level change. Only the Save menu item stores the bar's level through
 * UserManager. After saving, the main activity is started with NEW_TASK and CLEAR_TOP, so
 * activities above it in its task are finished.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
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
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextSizeUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.ScaleSeekBar;

public class TextSizeFragment extends BaseFragment {

    @BindView(R.id.tSize_seekBar)
    ScaleSeekBar tSizeBar;
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_out)
    TextView tvOut;
    @BindView(R.id.tv_in)
    TextView tvIn;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_text_size, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("Text", R.string.Text));

        AvatarLoader.loadAvatar(icon, UserManager.getInstance().getUserConfig().smallAvatarUrl, R.drawable.default_user_icon);

        setupSizeBar();
    }

    private void setupSizeBar() {
        // The stored level sets both the preview and the bar's starting position, so the two agree
        // when the screen opens.
        int level = UserManager.getInstance().getUserConfig().textSize;
        applyTextSize(level);
        tSizeBar.setTextSize(level);
        tSizeBar.setOnSeekBarChangeListener(new ScaleSeekBar.LevelChangeListener() {
            @Override
            public void onLevelChanged(int level) {
                applyTextSize(level);
            }
        });
    }

    private void applyTextSize(int level) {
        // TextSizeUtils turns the level into a number that both sample views use as an sp size, so
        // incoming and outgoing samples always match.
        int size = TextSizeUtils.getTextSizePx(level);
        tvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        tvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem saveItem = menu.findItem(R.id.toolbar_right_icon);
        // Clearing the icon makes the right toolbar button show the localized Save title as text.
        saveItem.setIcon(null);
        saveItem.setTitle(LocaleController.getString("Save", R.string.Save));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.toolbar_right_icon:
                saveAndReturn();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAndReturn() {
        // tSizeBar is null once the bindings are cleared. In that case nothing is saved, but the
        // navigation below still runs.
        if (tSizeBar != null) {
            int level = tSizeBar.getLevel();
            UserManager.getInstance().setTextSize(level);
        }
        Intent intent = new AppIntent("org.sydetix.base.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
