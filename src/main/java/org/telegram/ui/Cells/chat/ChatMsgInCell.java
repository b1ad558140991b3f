/*
 * Builds the view for an incoming chat message. The constructor inflates the incoming bubble
 * layout into a ChatCellRootLayout, binds the views that are always present through ButterKnife,
 * and applies the incoming background. Optional parts (the date header, fire icon, send-state
 * views and selection check) sit in ViewStubs. Each stub is inflated on first use and its view is
 * cached in a field, so later calls only toggle visibility. The message and isGroup values come
 * from the superclass and must be set before bindSender or setState run.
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
import org.sydetix.business.account.DialogManager;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class ChatMsgInCell extends MoreModeCell {
    @BindView(R.id.layout_chat_basein_container)
    WidthLimitFrameLayout container;
    /**
     * Filled on the first showFireIcon and null until then, which is why hideFireIcon checks it.
     */
    ImageView fireImage;
    @BindView(R.id.stub_date)
    ViewStub dateStub;
    @BindView(R.id.image_avatar)
    ImageView avatarImage;
    @BindView(R.id.text_name)
    TextView nameText;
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
    private TextView dateText;

    public ChatMsgInCell(Context context, ViewGroup layout, boolean group) {
        super(context, group);
        // The parent supplies layout params, but attachToRoot is false, so the row is not added to
        // it; the row is exposed through getRootLayout.
        rootLayout = (ChatCellRootLayout) LayoutInflater.from(context).inflate(R.layout.cell_chat_base_in, layout, false);
        // Resolves ChatMsgInCell_ViewBinding, which fills every @BindView field from rootLayout.
        // The stub-backed view fields stay null until their getters run.
        ButterKnife.bind(this, rootLayout);
        setDefaultBackground();
    }

    @Override
    public ChatCellRootLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public WidthLimitFrameLayout getContentContainer() {
        return container;
    }

    @Override
    public TextView getTextView() {
        if (dateText == null) {
            // Once inflated, the stub is removed from the hierarchy, so the date view has to be
            // looked up by its own id on the root.
            dateStub.inflate();
            dateText = rootLayout.findViewById(R.id.text_date);
        }
        return dateText;
    }

    @Override
    public void bindSender() {
        // The avatar URL comes from the sender's cached user. An unknown sender leaves the URL
        // empty, and default_user_icon is still passed to the loader.
        MediaInfo user = DialogManager.getInstance().getUser(message.srcUin);
        String src = "";
        if (user != null) {
            src = user.smallAvatarUrl;
        }
        AvatarLoader.loadAvatar(avatarImage, src, R.drawable.default_user_icon);

        // Only group chats show the sender name; in one-to-one chats the name view is hidden.
        if (isGroup) {
            nameText.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.srcUin));
        } else {
            nameText.setVisibility(View.GONE);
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
        if (fireImage != null) {
            fireImage.setVisibility(View.GONE);
        }
    }

    private void inflateStateViews() {
        // A null in either field triggers the inflation, after which both fields are read from the
        // inflated layout.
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
     * Unlike the show methods, this never inflates, so a row that never showed a state stays
     * without state views.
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
        // State 2 shows the fail icon. State 1 shows the unread icon only for audio with
        // readState 2 and otherwise hides the state views. Any other value shows the progress
        // spinner.
        if (state == 2) {
            showStateIcon(R.drawable.icon_file_fail);
        } else if (state == 1) {
            if (message.mediaConstructor == SGMediaObject.Audio.constructor && message.readState == 2) {//audio
                showStateIcon(R.drawable.icon_file_unread);
            } else {
                hideStateViews();
            }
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
        return avatarImage;
    }

    @Override
    public ImageView getSelectView() {
        // The selection check for multi-select mode is inflated on first request and reused
        // afterwards.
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
        setContentBackgroundResource(R.drawable.selector_bg_chat_in);
    }
}
