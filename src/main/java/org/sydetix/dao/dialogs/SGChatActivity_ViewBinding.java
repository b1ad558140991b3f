/*
 * Connects SGChatActivity's fields to the views of the chat screen and wires four of those views
 * to activity methods. The constructor binds the root layout, toolbar, message list, title, input
 * box, voice and emoji controls, several view stubs and the loading bars, checking each view's
 * type by id. Clicks on the plus, send, voice-switch and emoji views call plusAddClick,
 * sendTextMsg, clickVoiceBtn and emojiBtnClick through debouncing listeners. unbind clears every
 * field and listener, and a second call throws IllegalStateException.
 */
package org.sydetix.dao.dialogs;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.sydetix.R;
import org.sydetix.dao.dialogs.audio.AudioRecordButton;

public class SGChatActivity_ViewBinding implements Unbinder {

    private SGChatActivity target;
    /**
     * The four clickable views are kept so unbind can detach their listeners.
     */
    private View plusView;
    private View sendView;
    private View voiceSwitchView;
    private View emojiView;

    public SGChatActivity_ViewBinding(final SGChatActivity target, View source) {
        this.target = target;

        // Every lookup here is required: a missing id or a view of another type fails at bind
        // time, so the layout and these field types must change together.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mHeaderView'", Toolbar.class);
        target.mChatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'mChatList'", RecyclerView.class);
        target.mTitleProgressBar = Utils.findRequiredViewAsType(source, R.id.title_loading_bar, "field 'mTitleProgressBar'", ProgressBar.class);
        target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'mMainTitle'", TextView.class);
        // The message input must be an EmojiconEditText in the layout, not a plain EditText.
        target.mETInputMsg = Utils.findRequiredViewAsType(source, R.id.send_edt, "field 'mETInputMsg'", EmojiconEditText.class);
        // One lookup serves both the mPlusAdd field and the plusAddClick method.
        View view = Utils.findRequiredView(source, R.id.plus_iv, "field 'mPlusAdd' and method 'plusAddClick'");
        target.mPlusAdd = Utils.castView(view, R.id.plus_iv, "field 'mPlusAdd'", ImageView.class);
        plusView = view;
        plusView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.plusAddClick();
            }
        });

        // The send control is bound as a TextView, so the layout may use any TextView subclass for
        // it.
        view = Utils.findRequiredView(source, R.id.send_btn, "field 'mSendBtn' and method 'sendTextMsg'");
        target.mSendBtn = Utils.castView(view, R.id.send_btn, "field 'mSendBtn'", TextView.class);
        sendView = view;
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendTextMsg();
            }
        });
        // Voice-switch taps call clickVoiceBtn; the hold-to-talk button bound next gets no click
        // method here.
        view = Utils.findRequiredView(source, R.id.voice_text_switch_iv, "field 'mVoiceBtn' and method 'clickVoiceBtn'");
        target.mVoiceBtn = Utils.castView(view, R.id.voice_text_switch_iv, "field 'mVoiceBtn'", ImageView.class);
        voiceSwitchView = view;
        voiceSwitchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVoiceBtn();
            }
        });
        // AudioRecordButton is bound only as a field; this binding sets no listener on it.
        target.mPressVoiceBtn = Utils.findRequiredViewAsType(source, R.id.send_voice_btn, "field 'mPressVoiceBtn'", AudioRecordButton.class);
        view = Utils.findRequiredView(source, R.id.inputbox_emoji, "field 'mBtnEmoji' and method 'emojiBtnClick'");
        // The emoji control is a CheckBox; CompoundButton toggles its checked state on a click
        // before the listener runs, so emojiBtnClick sees the new state.
        target.mBtnEmoji = Utils.castView(view, R.id.inputbox_emoji, "field 'mBtnEmoji'", CheckBox.class);
        emojiView = view;
        emojiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.emojiBtnClick();
            }
        });

        target.mLayoutRefer = Utils.findRequiredViewAsType(source, R.id.layout_refer, "field 'mLayoutRefer'", FrameLayout.class);
        target.mChatBg = Utils.findRequiredViewAsType(source, R.id.img_chat_bg, "field 'mChatBg'", ImageView.class);
        // The stub fields keep pointing at the ViewStub objects; inflating them is left to the
        // activity.
        target.mUnreadMsgStub = Utils.findRequiredViewAsType(source, R.id.new_msg_stub, "field 'mUnreadMsgStub'", ViewStub.class);
        target.mDownMsgStub = Utils.findRequiredViewAsType(source, R.id.down_msg_stub, "field 'mDownMsgStub'", ViewStub.class);
        // Bound as a plain View, so no cast is checked for the input layout.
        target.mLayoutInput = Utils.findRequiredView(source, R.id.sendMsgLayout, "field 'mLayoutInput'");
        target.mMoreBarStub = Utils.findRequiredViewAsType(source, R.id.stub_more_bar, "field 'mMoreBarStub'", ViewStub.class);
        target.chatTitleStub = Utils.findRequiredViewAsType(source, R.id.viewStub_chat_title, "field 'chatTitleStub'", ViewStub.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameLayout'", FrameLayout.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_chat_loading, "field 'mPbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SGChatActivity target = this.target;
        // The target is cleared before the fields, so a repeated call fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mHeaderView = null;
        target.mChatList = null;
        target.mTitleProgressBar = null;
        target.mMainTitle = null;
        target.mETInputMsg = null;
        target.mPlusAdd = null;
        target.mSendBtn = null;
        target.mVoiceBtn = null;
        target.mPressVoiceBtn = null;
        target.mBtnEmoji = null;
        target.mLayoutRefer = null;
        target.mChatBg = null;
        target.mUnreadMsgStub = null;
        target.mDownMsgStub = null;
        target.mLayoutInput = null;
        target.mMoreBarStub = null;
        target.chatTitleStub = null;
        target.frameLayout = null;
        target.mPbLoading = null;

        // Each listener captures the activity, so detaching it stops the views from calling into
        // the activity after unbind.
        plusView.setOnClickListener(null);
        plusView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        voiceSwitchView.setOnClickListener(null);
        voiceSwitchView = null;
        emojiView.setOnClickListener(null);
        emojiView = null;
    }
}
