/*
 * Builds the view for an outgoing chat message, like the incoming cell but with the current user's
 * avatar and no sender name. The constructor inflates the outgoing bubble layout, binds it through
 * ButterKnife and sets the outgoing background. The avatar, date header, fire icon, state views
 * and selection check are ViewStubs, each inflated the first time it is needed and kept in a
 * field. Because the avatar is a stub here, the avatar view exists only after bindSender.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.business.account.UserManager;
import org.telegram.messenger.AvatarLoader;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class ChatMsgOutCell extends MoreModeCell {
    @BindView(R.id.layout_chat_baseout_container)
    WidthLimitFrameLayout container;
    ImageView fireImage;
    @BindView(R.id.stub_date)
    ViewStub dateStub;
    @BindView(R.id.stub_avatar)
    ViewStub avatarStub;
    ProgressBar stateProgress;
    ImageView stateImage;
    ImageView selectImage;
    @BindView(R.id.stub_fire)
    ViewStub fireStub;
    @BindView(R.id.stub_state)
    ViewStub stateStub;
    @BindView(R.id.stub_selected)
    ViewStub moreModeStub;
    private ChatCellRootLayout rootLayout;
    /**
     * Held separately from the stub so that later binds reuse the inflated view instead of
     * inflating again.
     */
    private ImageView avatarView;
    private TextView dateText;

    public ChatMsgOutCell(Context context, ViewGroup layout, boolean group) {
        super(context, group);
        // attachToRoot is false, so the parent only supplies layout params and the row is exposed
        // through getRootLayout.
        rootLayout = (ChatCellRootLayout) LayoutInflater.from(context).inflate(R.layout.cell_chat_base_out, layout, false);
        ButterKnife.bind(this, rootLayout);
        setDefaultBackground();
    }

    @Override
    public ChatCellRootLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public TextView getTextView() {
        if (dateText == null) {
            // The inflated stub leaves the hierarchy, so the date TextView is fetched by id from
            // the root afterwards.
            dateStub.inflate();
            dateText = rootLayout.findViewById(R.id.text_date);
        }
        return dateText;
    }

    @Override
    public WidthLimitFrameLayout getContentContainer() {
        return container;
    }

    @Override
    public void bindSender() {
        // The avatar stub is inflated on the first bindSender only; before that, getAvatarView
        // returns null.
        if (avatarView == null) {
            avatarStub.inflate();
            avatarView = rootLayout.findViewById(R.id.image_avatar);
            avatarView.setVisibility(View.VISIBLE);
        }
        // When the user config or its small avatar URL is null, the loader is skipped and the view
        // keeps whatever image it already shows.
        if (UserManager.getInstance().getUserConfig() != null && UserManager.getInstance().getUserConfig().smallAvatarUrl != null) {
            AvatarLoader.loadAvatar(avatarView, UserManager.getInstance().getUserConfig().smallAvatarUrl, R.drawable.default_user_icon);
        }
    }

    @Override
    public void showFireIcon() {
        if (fireImage == null) {
            fireStub.inflate();
            fireImage = rootLayout.findViewById(R.id.image_fire);
        }
        fireImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFireIcon() {
        // Does nothing when the fire icon was never shown, since the stub is then left uninflated.
        if (fireImage != null) {
            fireImage.setVisibility(View.GONE);
        }
    }

    private void inflateStateViews() {
        // One stub holds both the spinner and the icon, so a single inflation fills both fields.
        if (stateProgress == null || stateImage == null) {
            stateStub.inflate();
            stateProgress = rootLayout.findViewById(R.id.loading_state);
            stateImage = rootLayout.findViewById(R.id.image_state);
        }
    }

    private void showStateProgress() {
        inflateStateViews();
        stateProgress.setVisibility(View.VISIBLE);
        stateImage.setVisibility(View.GONE);
    }

    private void showStateIcon(int r) {
        inflateStateViews();
        stateProgress.setVisibility(View.GONE);
        stateImage.setImageResource(r);
        stateImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides views that already exist, so state 1 on a fresh row inflates nothing.
     */
    private void hideStateViews() {
        if (stateProgress != null) {
            stateProgress.setVisibility(View.GONE);
        }
        if (stateImage != null) {
            stateImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setState(int state) {
        // State 2 shows the fail icon, 1 hides the state views without inflating them, and any
        // other value shows the progress spinner. Unlike the incoming row, there is no unread
        // icon.
        if (state == 2) {
            showStateIcon(R.drawable.icon_file_fail);
        } else if (state == 1) {
            hideStateViews();
        } else {
            showStateProgress();
        }
    }

    @Override
    public View getStateView() {
        // Null until setState has inflated the state stub.
        return stateImage;
    }

    @Override
    public View getAvatarView() {
        return avatarView;
    }

    @Override
    public ImageView getSelectView() {
        // The multi-select check mark is inflated on first request and reused afterwards.
        if (selectImage == null) {
            moreModeStub.inflate();
            selectImage = rootLayout.findViewById(R.id.image_select);
        }
        return selectImage;
    }

    @Override
    public void hideSelectView() {
        if (selectImage != null) {
            selectImage.setVisibility(View.GONE);
        }
    }

    public void setDefaultBackground() {
        setContentBackgroundResource(R.drawable.selector_bg_chat_out);
    }
}
