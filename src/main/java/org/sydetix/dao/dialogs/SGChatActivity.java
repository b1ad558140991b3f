/*
 * onCreate resolves the dialog, then builds the list, the input bar and the background, and only
 * then subscribes to EventBus and starts the first page load. The messages list is shared with
 * MessageAdapter and kept oldest first: scrolling to the top prepends pages from ChatModel, and
 * EventBus signals add, replace or remove rows by localId. Every change to that list is followed
 * by an adapter notify. onResume and onPause come in pairs: the resumed flag, the screenshot
 * observer, the push chat notices and the proximity player are switched on in one and off in the
 * other, and onPause also saves the draft. Panels (attach, emoji, robot) are fragments swapped
 * into a single container that the keyboard and the voice button take turns with.
 */
package org.sydetix.dao.dialogs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.belrovo.libeasyemoji.span.EmojiEntry;
import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.belrovo.libeasyemoji.span.model.EmojiPage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.SGBaseActivity;
import org.sydetix.base.push.PushUtil;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.MessageCache;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.message.MessageBuilder;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.collection.action.CollectionAction;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.dao.dialogs.actions.AtMentionManager;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.actions.MessageAdapter;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.dialogs.audio.AudioRecordButton;
import org.sydetix.dao.dialogs.audio2.ProximityPlayer;
import org.sydetix.dao.dialogs.selection.MessageSelection;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.dao.expression.GifEmojiStyle;
import org.sydetix.dao.expression.label.LabelEmojiStyle;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.emoji.LovedEmojiCategory;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Cells.chat.ChatAudioCell;

/**
 * The chat screen of one private or group dialog ("dialogId" extra, optionally MESSAGE_ID to open
 * the history at a message): history through MessageAdapter, the input bar with its attach, emoji
 * and robot panels, voice recording, replies, @-mentions and multi-select. New and changed
 * messages arrive as DialogActionSignal events.
 */
public class SGChatActivity extends SGBaseActivity implements EmojiEntry.OnEmojiClickListener {

    /**
     * Row id (LMessage.getId()) of a message to open the history at.
     */
    public static final String MESSAGE_ID = "messageId";

    /**
     * Used for both the index-based first page and each history page. A history page shorter than
     * this marks the start of the dialog.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * onActivityResult tells the member picker's result apart from the contact card's by these
     * request codes.
     */
    private static final int REQUEST_AT_MEMBER = 20;
    private static final int REQUEST_CONTACT_CARD = 30;

    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.header_bar)
    Toolbar mHeaderView;
    @BindView(R.id.chat_list)
    RecyclerView mChatList;
    @BindView(R.id.title_loading_bar)
    ProgressBar mTitleProgressBar;
    @BindView(R.id.tv_header_title)
    TextView mMainTitle;
    @BindView(R.id.send_edt)
    EmojiconEditText mETInputMsg;
    @BindView(R.id.plus_iv)
    ImageView mPlusAdd;
    @BindView(R.id.send_btn)
    TextView mSendBtn;
    @BindView(R.id.voice_text_switch_iv)
    ImageView mVoiceBtn;
    @BindView(R.id.send_voice_btn)
    AudioRecordButton mPressVoiceBtn;
    @BindView(R.id.inputbox_emoji)
    CheckBox mBtnEmoji;
    @BindView(R.id.layout_refer)
    FrameLayout mLayoutRefer;
    @BindView(R.id.img_chat_bg)
    ImageView mChatBg;
    @BindView(R.id.new_msg_stub)
    ViewStub mUnreadMsgStub;
    @BindView(R.id.down_msg_stub)
    ViewStub mDownMsgStub;
    @BindView(R.id.sendMsgLayout)
    View mLayoutInput;
    @BindView(R.id.stub_more_bar)
    ViewStub mMoreBarStub;
    @BindView(R.id.viewStub_chat_title)
    ViewStub chatTitleStub;
    @BindView(R.id.frame_root)
    FrameLayout frameLayout;
    @BindView(R.id.pb_chat_loading)
    ProgressBar mPbLoading;

    private long dialogId;
    private boolean groupFlag;
    private LDialog dialog;
    /**
     * Shared with MessageAdapter and kept oldest first. Index 0 is the anchor for paging, and new
     * messages are appended at the end.
     */
    private final ArrayList<LMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AtMentionManager atMentionManager;
    private ReferenceDialogMessage referenceMessage;
    private TextView referView;
    private ArrayList<ImageInfo> imageInfoList;
    /**
     * The container that all input panels are swapped into. Hiding it leaves the current fragment
     * attached.
     */
    private View panelView;
    private Fragment currentPanel;
    /**
     * The jump-to-bottom bar. It is inflated from its stub the first time an incoming message
     * arrives while the user is scrolled up.
     */
    private View downMsgView;
    private View moreBar;
    /**
     * loadingHistory blocks overlapping history requests. historyEnd stops any further requests
     * once a short page has come back.
     */
    private boolean loadingHistory;
    private boolean historyEnd;
    /**
     * True between onResume and onPause. While it is true, new incoming messages mark the dialog
     * read immediately.
     */
    private boolean resumed;
    private boolean earpieceMode;
    /**
     * True only while case 3 inserts its own "@", so that the TextWatcher doesn't open the member
     * picker for it.
     */
    private boolean insertingAt;
    private boolean deletingText;
    /**
     * The cursor end captured before each edit, handed to removeDeletedSpans when the edit turns
     * out to be a deletion.
     */
    private int cursorBeforeChange;
    /**
     * The last reported screenshot path, used to ignore repeated store notifications for the same
     * file.
     */
    private String lastScreenshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sg_chat);
        ButterKnife.bind(this);

        dialogId = getIntent().getLongExtra("dialogId", 0);
        // Everything below reads from dialog (the group flag, title, draft and background data),
        // so this lookup must come before initHeader and the list setup.
        dialog = DialogManager.getInstance().getDialog(dialogId);
        groupFlag = dialog.groupFlag;
        panelView = findViewById(R.id.layout_chat_panel);
        // The saved earpiece preference; setAudioMode compares against it so the mode toast
        // appears only on a real change.
        earpieceMode = SharedPrefs.getBoolean(this, "audio_mode", false);

        initHeader(getTitleText(), true);
        mMainTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.ChatDetailActivity");
                intent.putExtra("dialogId", dialogId);
                intent.putExtra("groupFlag", groupFlag);
                startActivity(intent);
            }
        });
        initChatList();
        initInput();
        showChatBackground();

        // Subscribing here and unsubscribing in onDestroy limits event delivery to the activity's
        // lifetime.
        EventBus.getDefault().register(this);
        // Paired with exitDialog in onDestroy.
        ChatModel.enterDialog(dialogId);
        // An absent MESSAGE_ID gives 0, which loads the latest page instead of one starting at a
        // given message.
        loadFirstPage(getIntent().getLongExtra(MESSAGE_ID, 0));
        DialogManager.getInstance().fetchDialogDetail(dialog);
        DialogManager.getInstance().fetchBriefDialog(dialogId);
    }

    private String getTitleText() {
        if (groupFlag) {
            // A group titled "Team" with 5 members shows "Team(5)". A null title shows just "(5)".
            return (dialog.dialogTitle == null ? "" : dialog.dialogTitle) + "(" + dialog.totalMemberNumber + ")";
        }
        return DialogManager.getInstance().getDisplayName(dialogId, dialogId);
    }

    private void initChatList() {
        layoutManager = new LinearLayoutManager(this);
        mChatList.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this, messages, dialog);
        mChatList.setAdapter(adapter);
        mChatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up with the first row in view asks for older messages. loadHistory
                // itself drops repeated calls while one is running.
                if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadHistory();
                }
                // Hides the jump-to-bottom bar once the user scrolls within the last two rows.
                if (downMsgView != null && isAtBottom()) {
                    downMsgView.setVisibility(View.GONE);
                }
            }
        });
        mChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list closes the keyboard and any panel. Returning false still
                // lets the list scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputPanel();
                }
                return false;
            }
        });
    }

    private void initInput() {
        atMentionManager = new AtMentionManager(this, mETInputMsg);
        mPressVoiceBtn.setDialogInfo(dialogId, groupFlag);
        mPressVoiceBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishListener() {
            @Override
            public void onAudioFinished(long time, String path, SGMediaObject.Audio audioObject) {
                // The recorder reports the duration separately, so it is copied into the media
                // object before sending.
                audioObject.length = time;
                MessageSender.getInstance().sendAudio(dialogId, audioObject);
            }
        });
        mETInputMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Tapping the input closes the panel so the keyboard can take its place.
                    hidePanel();
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(dialog.draftText)) {
            // draftAtText keeps the mention spans saved by saveDraft; draftText is the plain
            // fallback. The cursor goes to the end, and the mention bookkeeping is restored to
            // match the spans.
            mETInputMsg.setText(dialog.draftAtText != null ? dialog.draftAtText : dialog.draftText);
            mETInputMsg.setSelection(mETInputMsg.length());
            atMentionManager.setAtData(dialog.draftAtContactUinList, dialog.drafAtContactMap);
        }
        mETInputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the edit, because by afterTextChanged the cursor has already
                // moved.
                cursorBeforeChange = mETInputMsg.getSelectionEnd();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit that removes more than it adds counts as a deletion: a backspace has
                // before 1 and count 0.
                deletingText = before > count;
                // Typing "@" in a group opens the member picker; the chosen member replaces it.
                if (groupFlag && !insertingAt && count == 1 && s.charAt(start) == '@') {
                    // Reached only for a single typed character, so pasting text that contains "@"
                    // does not open the picker. The picked member comes back through
                    // onActivityResult under REQUEST_AT_MEMBER.
                    Intent intent = new AppIntent("org.sydetix.dao.common.selectcontact.SelectContactActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 20);
                    startActivityForResult(intent, REQUEST_AT_MEMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (deletingText) {
                    // Lets the mention manager drop mentions whose span text was partly deleted,
                    // using the cursor position from before the edit.
                    atMentionManager.removeDeletedSpans(s, cursorBeforeChange);
                }
                updateSendButton();
            }
        });
        updateSendButton();
    }

    private void updateSendButton() {
        // Text counts only while the text input is visible, so in voice mode the plus button shows
        // even if text remains in the field.
        boolean canSend = mETInputMsg.getVisibility() == View.VISIBLE && mETInputMsg.length() > 0;
        mSendBtn.setVisibility(canSend ? View.VISIBLE : View.GONE);
        mPlusAdd.setVisibility(canSend ? View.GONE : View.VISIBLE);
    }

    private void showChatBackground() {
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config == null || TextUtils.isEmpty(config.background)) {
            return;
        }
        // Built-in backgrounds are stored by drawable name, picked ones by file path.
        int resId = getResources().getIdentifier(config.background, "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the value is then loaded as
        // an image path with the default background as placeholder.
        if (resId != 0) {
            mChatBg.setImageResource(resId);
        } else {
            ImageLoader.getInstance().display(this, config.background, mChatBg, R.drawable.local_background_default);
        }
    }

    private void loadFirstPage(final long startMsgId) {
        mPbLoading.setVisibility(View.VISIBLE);
        // A positive message id loads a page starting at that message; otherwise the cache's first
        // page is used.
        Flowable<List<LMessage>> source = startMsgId > 0
                ? ChatModel.loadMessagesFromIndex(dialogId, (int) startMsgId, PAGE_SIZE)
                : MessageCache.getInstance().loadFirstPageMessages(dialogId);
        // The query runs on the io scheduler and results land on the main thread. The subscription
        // is disposed on DESTROY, so no result touches views after the activity is gone.
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<LMessage>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new CallbackSubscriber<List<LMessage>>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> list) throws Exception {
                        mPbLoading.setVisibility(View.GONE);
                        // The loaded page replaces the whole list, not just adds to it.
                        messages.clear();
                        messages.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (messages.isEmpty()) {
                            return;
                        }
                        // The oldest loaded message is handed to ChatModel.recordMessage, as
                        // loadHistory does for each new oldest row.
                        ChatModel.recordMessage(messages.get(0));
                        // By default the list lands on the newest row. With a start id, the row
                        // whose getId matches is chosen instead: a match at index 3 scrolls there
                        // with the row at the top. Rows with a null id are skipped.
                        int target = messages.size() - 1;
                        for (int i = 0; startMsgId > 0 && i < messages.size(); i++) {
                            Long id = messages.get(i).getId();
                            if (id != null && id == startMsgId) {
                                target = i;
                                break;
                            }
                        }
                        layoutManager.scrollToPositionWithOffset(target, 0);
                    }
                }));
    }

    private void loadHistory() {
        // Nothing is requested while a load is running, after the start was reached, or when there
        // is no oldest row to page back from.
        if (loadingHistory || historyEnd || messages.isEmpty()) {
            return;
        }
        loadingHistory = true;
        // The current oldest row is the anchor: the page returned holds up to PAGE_SIZE messages
        // before it.
        ChatModel.loadMessagesBefore(dialogId, messages.get(0), PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<LMessage>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver<List<LMessage>>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> list) throws Exception {
                        loadingHistory = false;
                        // A short page ends paging: 12 rows back on a page size of 20 means no
                        // more requests. An empty page ends it too.
                        historyEnd = list.size() < PAGE_SIZE;
                        if (list.isEmpty()) {
                            return;
                        }
                        // In multi-select mode the new rows get their selection state before they
                        // are shown.
                        if (adapter.isMoreMode()) {
                            adapter.updateMoreModes(list);
                        }
                        // Older rows go to the front to keep the list oldest first. After this,
                        // the previous first row sits at index list.size().
                        messages.addAll(0, list);
                        adapter.notifyItemRangeInserted(0, list.size());
                        // The former first message may lose its time header.
                        adapter.notifyItemChanged(list.size());
                        // Records the new oldest row.
                        ChatModel.recordMessage(list.get(0));
                    }
                }));
    }

    private boolean isAtBottom() {
        // At the bottom means the last visible row is one of the final two: with 50 messages, a
        // last visible position of 48 counts. With an empty list, -1 (no position) is still at
        // least -2, so it counts as at the bottom.
        return layoutManager.findLastVisibleItemPosition() >= messages.size() - 2;
    }

    private void scrollToBottom() {
        if (!messages.isEmpty()) {
            mChatList.scrollToPosition(messages.size() - 1);
        }
        if (downMsgView != null) {
            downMsgView.setVisibility(View.GONE);
        }
    }

    private int indexOf(long localId) {
        // Searches from the newest end by localId and returns -1 when the message is not loaded.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).localId == localId) {
                return i;
            }
        }
        return -1;
    }

    private void addMessages(List<LMessage> list) {
        // Measured before rows are added, since appending would move the bottom away.
        boolean atBottom = isAtBottom();
        boolean incoming = false;
        for (LMessage msg : list) {
            // A known localId replaces its row in place (a status update to a message already
            // shown). An unknown one is appended, and only new messages that are not outgoing
            // count as incoming.
            int index = indexOf(msg.localId);
            if (index >= 0) {
                messages.set(index, msg);
            } else {
                messages.add(msg);
                incoming |= !msg.isOut;
            }
        }
        if (adapter.isMoreMode()) {
            adapter.updateMoreModes(list);
        }
        adapter.notifyDataSetChanged();
        // Follows the new messages when the user was at the bottom or when nothing new came from
        // others. Otherwise it shows the jump-to-bottom bar instead of moving the list.
        if (atBottom || !incoming) {
            scrollToBottom();
        } else {
            if (downMsgView == null) {
                downMsgView = mDownMsgStub.inflate();
                downMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollToBottom();
                    }
                });
            }
            downMsgView.setVisibility(View.VISIBLE);
        }
        // Marks the dialog read only while the chat is in front. onResume marks it read again when
        // the user returns.
        if (incoming && resumed) {
            ChatModel.markDialogRead(dialogId);
        }
    }

    private void removeMessages(List<LMessage> list) {
        for (LMessage msg : list) {
            int index = indexOf(msg.localId);
            // Messages that are not loaded are ignored.
            if (index >= 0) {
                messages.remove(index);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.send_btn)
    public void sendTextMsg() {
        String text = mETInputMsg.getText().toString();
        // Mentions are collected only in groups; a private chat sends an empty list.
        ArrayList<Long> atList = groupFlag ? atMentionManager.collectAtUins(dialogId) : new ArrayList<Long>();
        if (referenceMessage != null) {
            MessageSender.getInstance().sendReplyText(dialogId, text, referenceMessage, atList);
        } else {
            MessageSender.getInstance().sendText(dialogId, text, atList);
        }
        // Clearing the text fires the TextWatcher, which flips the send button back to plus. The
        // mention data and the reply go afterwards, so the next message starts clean.
        mETInputMsg.setText("");
        atMentionManager.clearAll();
        clearReply();
    }

    @OnClick(R.id.plus_iv)
    public void plusAddClick() {
        // A second tap on plus while the attach panel shows closes it. Any other state builds a
        // fresh attach fragment.
        if (currentPanel instanceof AttachPanelFragment && panelView.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            showPanel(AttachPanelFragment.newInstance(dialogId, groupFlag));
        }
    }

    @OnClick(R.id.voice_text_switch_iv)
    public void clickVoiceBtn() {
        // voice is true when switching into voice mode. Without the microphone permission it only
        // asks and returns, so the user must tap again after granting. The answer goes through
        // onRequestPermissionsResult.
        boolean voice = mPressVoiceBtn.getVisibility() != View.VISIBLE;
        if (voice && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        mVoiceBtn.setSelected(voice);
        mPressVoiceBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
        mETInputMsg.setVisibility(voice ? View.GONE : View.VISIBLE);
        // Must follow the visibility change, because canSend depends on whether the text input is
        // visible.
        updateSendButton();
        if (voice) {
            hideInputPanel();
        } else {
            mETInputMsg.requestFocus();
            showKeyboard(mETInputMsg);
        }
    }

    @OnClick(R.id.inputbox_emoji)
    public void emojiBtnClick() {
        // The checkbox has already toggled when this runs. In voice mode, clickVoiceBtn first
        // returns to text input; its keyboard is then hidden again by showPanel.
        if (mBtnEmoji.isChecked()) {
            if (mPressVoiceBtn.getVisibility() == View.VISIBLE) {
                clickVoiceBtn();
            }
            showPanel(new EmojiPanelFragment());
        } else {
            hidePanel();
            showKeyboard(mETInputMsg);
        }
    }

    @Override
    public void onEmojiClick(String emojiCode) {
        insertAtCursor(emojiCode);
    }

    private void insertAtCursor(String text) {
        // getSelectionStart is -1 when the field has no selection, so text then goes in at
        // position 0.
        mETInputMsg.getText().insert(Math.max(0, mETInputMsg.getSelectionStart()), text);
    }

    @Override
    public void onDelete() {
        // A DEL key event lets the EditText handle the backspace itself, so the deletion also
        // passes through the TextWatcher and removeDeletedSpans.
        mETInputMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    private void showPanel(Fragment panel) {
        // The keyboard is closed first so it and the panel don't share the screen. replace drops
        // the previous panel fragment. commitAllowingStateLoss keeps a call made after the state
        // is saved from throwing.
        hideKeyboard(mETInputMsg);
        currentPanel = panel;
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_chat_panel, panel).commitAllowingStateLoss();
        panelView.setVisibility(View.VISIBLE);
        mBtnEmoji.setChecked(panel instanceof EmojiPanelFragment);
    }

    private void hidePanel() {
        // Only the container is hidden and the fragment stays attached, which is why plusAddClick
        // also checks visibility.
        panelView.setVisibility(View.GONE);
        mBtnEmoji.setChecked(false);
    }

    public void hideInputPanel() {
        hideKeyboard(mETInputMsg);
        hidePanel();
    }

    /**
     * Re-reads the dialog and opens the group robot panel; the attach menu's robot entry lands here.
     */
    public void reloadDialog() {
        // Re-reading the dialog lets the title pick up changes such as a new member count before
        // the robot panel opens.
        dialog = DialogManager.getInstance().getDialog(dialogId);
        mMainTitle.setText(getTitleText());
        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        RobotPanelFragment robotPanel = new RobotPanelFragment();
        robotPanel.setArguments(args);
        showPanel(robotPanel);
    }

    public void replyMessage(LMessage message) {
        // The reference is kept until the message is sent or the preview is tapped. The preview
        // view is created once and then reused.
        referenceMessage = MessageBuilder.buildReferenceMessage(message);
        if (referView == null) {
            referView = new TextView(this);
            referView.setSingleLine(true);
            referView.setEllipsize(TextUtils.TruncateAt.END);
            referView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearReply();
                }
            });
            mLayoutRefer.addView(referView);
        }
        // The preview reads "sender: text", cut to one line with an ellipsis.
        referView.setText(referenceMessage.srcName + ": " + AvatarLoader.getMessageText(message));
        mLayoutRefer.setVisibility(View.VISIBLE);
        // A reply started in voice mode switches back to text input; clickVoiceBtn then focuses
        // the field and shows the keyboard.
        if (mPressVoiceBtn.getVisibility() == View.VISIBLE) {
            clickVoiceBtn();
        } else {
            mETInputMsg.requestFocus();
            showKeyboard(mETInputMsg);
        }
    }

    private void clearReply() {
        referenceMessage = null;
        mLayoutRefer.setVisibility(View.GONE);
    }

    public void onRecallConfirmed() {
        dismissConfirmDialog();
    }

    public void setAudioMode(boolean earpiece) {
        // The toast appears only on a real change. The new mode is kept in memory here and not
        // written back to preferences.
        if (earpiece != earpieceMode) {
            earpieceMode = earpiece;
            showToast(LocaleController.getString(earpiece ? R.string.audioPlaymodeTipsA : R.string.audioPlaymodeTipsB));
        }
    }

    /**
     * Plays the next unread incoming voice message after the one that just finished.
     */
    public void onAudioPlayFinished(final int position) {
        // Posted so the search runs after the current playback callback has finished. It plays the
        // first later message that is incoming, has readState 2 and is audio; if there is none,
        // playback stops.
        mChatList.post(new Runnable() {
            @Override
            public void run() {
                for (int i = position + 1; i < messages.size(); i++) {
                    LMessage msg = messages.get(i);
                    if (!msg.isOut && msg.readState == 2 && msg.mediaConstructor == SGMediaObject.Audio.constructor) {
                        playAudioAt(i);
                        return;
                    }
                }
            }
        });
    }

    private void playAudioAt(final int position) {
        // Scrolls first, then posts, so the row has a view holder by the time it is looked up. If
        // the holder is missing or is not a ChatAudioCell, nothing plays.
        mChatList.scrollToPosition(position);
        mChatList.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = mChatList.findViewHolderForAdapterPosition(position);
                if (holder != null && holder.itemView instanceof ChatAudioCell) {
                    ((ChatAudioCell) holder.itemView).onMessageClick(SGChatActivity.this, position, messages.get(position));
                }
            }
        });
    }

    /**
     * The loaded images of the dialog for the viewer. A burn-after-reading image opens alone.
     */
    public ArrayList<ImageInfo> getImageInfoList(LMessage message) {
        ArrayList<ImageInfo> list = new ArrayList<>();
        for (LMessage msg : messages) {
            // Keeps image and share-image messages. When either the tapped message or this one is
            // burn-after-reading, only the tapped message itself is kept, so a burn image is never
            // paged to from a normal one, and the reverse.
            if ((msg.mediaConstructor != SGMediaObject.Image.constructor && msg.mediaConstructor != SGMediaObject.ShareImage.constructor)
                    || ((msg.burnAfterReadingFlag || message.burnAfterReadingFlag) && msg.localId != message.localId)) {
                continue;
            }
            // ShareImage is cast to Image as well. Messages whose media cannot be parsed are
            // skipped.
            SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
            if (image == null) {
                continue;
            }
            ImageInfo info = new ImageInfo();
            info.setDialogId(msg.dialogId);
            info.setLocalMsgId(msg.localId);
            info.setSmallKey(image.thumbnailObjectKey);
            info.setOriginalKey(image.originalObjectKey);
            info.setExtension(image.extension);
            info.setEncryptKey(image.encryptKey);
            info.setBurnAfterRead(msg.burnAfterReadingFlag);
            list.add(info);
        }
        return list;
    }

    public void setImageInfoList(ArrayList<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgMoreActionEvent(MessageShowInfo info) {
        // Events for other dialogs are ignored. An event with no message (as from
        // interceptBackPress) always applies.
        if (info.message != null && info.message.dialogId != dialogId) {
            return;
        }
        // The static selection counter restarts with every enter into or exit from select mode.
        MessageSelection.selectedCount = 0;
        adapter.setMoreAction(info);
        adapter.notifyDataSetChanged();
        // The input bar and the select bar take turns: the input is hidden while selecting.
        mLayoutInput.setVisibility(info.show ? View.GONE : View.VISIBLE);
        if (info.show) {
            hideInputPanel();
            if (moreBar == null) {
                moreBar = mMoreBarStub.inflate();
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A copy is passed, so each action works on a snapshot that later list
                        // changes don't affect.
                        ArrayList<LMessage> all = new ArrayList<>(messages);
                        int id = v.getId();
                        if (id == R.id.tv_more_forward) {
                            ChatModel.resendSelectedSeparately(SGChatActivity.this, all);
                        } else if (id == R.id.tv_more_merge_forward) {
                            ChatModel.resendSelectedMerged(SGChatActivity.this, all);
                        } else if (id == R.id.tv_more_copy) {
                            ChatModel.copySelectedMessages(SGChatActivity.this, all);
                        } else if (id == R.id.tv_more_delete) {
                            ChatModel.deleteSelectedMessages(SGChatActivity.this, all);
                        }
                    }
                };
                // The listener is attached once, when the bar is first inflated.
                for (int id : new int[]{R.id.tv_more_forward, R.id.tv_more_merge_forward, R.id.tv_more_copy, R.id.tv_more_delete}) {
                    moreBar.findViewById(id).setOnClickListener(listener);
                }
            }
        }
        if (moreBar != null) {
            moreBar.setVisibility(info.show ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogSignal(DialogActionSignal event) {
        // Signals for other dialogs are ignored.
        if (event.getDialogId() != dialogId) {
            return;
        }
        Object obj = event.getObj();
        switch (event.getActionType()) {
            // Type 1 adds one message or a list of them through addMessages.
            case 1:
                if (obj instanceof LMessage) {
                    addMessages(Collections.singletonList((LMessage) obj));
                } else if (obj instanceof List) {
                    addMessages((List<LMessage>) obj);
                }
                break;
            // Type 2 replaces a loaded message in place and redraws only that row.
            case 2:
                if (obj instanceof LMessage) {
                    int index = indexOf(((LMessage) obj).localId);
                    if (index >= 0) {
                        messages.set(index, (LMessage) obj);
                        adapter.notifyItemChanged(index);
                    }
                }
                break;
            case 3:
                if (groupFlag && obj instanceof GroupMember) {
                    // The mention replaces the character before the cursor, so an "@" goes first.
                    insertingAt = true;
                    insertAtCursor("@");
                    insertingAt = false;
                    atMentionManager.addMember((GroupMember) obj);
                }
                break;
            case 4:
                // Type 4 removes one message; type 8 below removes a list.
                if (obj instanceof LMessage) {
                    removeMessages(Collections.singletonList((LMessage) obj));
                }
                break;
            case 5:
                // Type 5 empties the loaded history.
                messages.clear();
                adapter.notifyDataSetChanged();
                break;
            case 7:
                // Type 7 refreshes the title from the current dialog.
                mMainTitle.setText(getTitleText());
                break;
            case 8:
                if (obj instanceof List) {
                    removeMessages((List<LMessage>) obj);
                }
                break;
            case 9: // kept to favourites: 0 kept, 1 download first, 2 copy failed (as the album answers)
                // Integer.valueOf(1).equals also copes with payloads that aren't integers. A
                // payload of 1 opens a message, 0 gives the success toast, and any other integer
                // gives the failure toast.
                if (Integer.valueOf(1).equals(obj)) {
                    showMessage(LocaleController.getString(R.string.download_before_collection));
                } else if (obj instanceof Integer) {
                    showToast(LocaleController.getString((int) obj == 0 ? R.string.collection_success : R.string.file_copy_fail_try_later));
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogNotice(DialogActionNotice event) {
        if (event.getDialogId() != dialogId) {
            return;
        }
        // Notice type 2 for this dialog closes the chat. Any other type refreshes the dialog from
        // the cache when there is one, then the title. saveDraft's own type-1 notice also lands
        // here.
        if (event.getActionType() == 2) {
            finish();
            return;
        }
        LDialog cached = DialogManager.getInstance().getCachedDialog(dialogId);
        if (cached != null) {
            dialog = cached;
        }
        mMainTitle.setText(getTitleText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpressionPicked(Expression expression) {
        // Every Expression posted while this screen is registered is sent to this dialog.
        MessageSender.getInstance().sendExpression(dialogId, expression);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGifPicked(GifImgBean gif) {
        MessageSender.getInstance().sendGif(dialogId, gif);
    }

    /**
     * A favourite picked in the collection screen that the attach menu opened ("send this
     * favourite?" confirmed).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionPicked(CollectionAction action) {
        // Only type 2 with a Collection payload sends anything; other collection actions are
        // ignored.
        if (action.getType() == 2 && action.getPayload() instanceof Collection) {
            MessageSender.getInstance().sendCollection(dialogId, (Collection) action.getPayload());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayloadEvent(ActionPayloadEvent event) {
        // Action type 7 with a false payload closes the panel; other payloads leave it open.
        if (event.getActionType() == 7 && Boolean.FALSE.equals(event.getPayload())) {
            hidePanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_AT_MEMBER) {
            // A byte result of 100 is the all-members choice, added as "AllPeople" with
            // Long.MIN_VALUE as its uin. Otherwise the same extra is read as a GroupMember
            // parcelable.
            if (data.getByteExtra("result", (byte) 0) == 100) {
                atMentionManager.addAtUser(LocaleController.getString("AllPeople", R.string.AllPeople), Long.MIN_VALUE);
            } else {
                atMentionManager.addMember((GroupMember) data.getParcelableExtra("result"));
            }
        } else if (requestCode == REQUEST_CONTACT_CARD) {
            // The picked user's profile fields are copied into a contact media object and sent as
            // a card.
            User user = data.getParcelableExtra("result");
            if (user != null) {
                SGMediaObject.Contact contact = new SGMediaObject.Contact();
                contact.uid = user.uin;
                contact.langcode = user.langCode;
                contact.phoneNumber = user.phone;
                contact.smallAvatarUrl = user.smallAvatarUrl;
                contact.nickname = user.nickName;
                contact.gender = user.gender;
                MessageSender.getInstance().sendContact(dialogId, contact);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The attach menu's camera asks through Permissions4M, which takes the answer from here.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean interceptBackPress() {
        // Back first leaves select mode, then closes an open panel, and only then falls through to
        // the default handling.
        if (adapter.isMoreMode()) {
            onMsgMoreActionEvent(new MessageShowInfo(false));
            return true;
        }
        if (panelView.getVisibility() == View.VISIBLE) {
            hidePanel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each registration here is undone in onPause, so they stay active only while the chat is
        // in front.
        resumed = true;
        PushUtil.notifyEnterChat(dialogId);
        // notifyForDescendants is true, so inserts reported under per-item image URIs also reach
        // the observer.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
        MoneyActionHelper.getInstance().setDialogId(dialogId);
        ProximityPlayer.getInstance().startListening();
        // The dialog is marked read on each return to the chat.
        ChatModel.markDialogRead(dialogId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        PushUtil.notifyLeaveChat(dialogId);
        getContentResolver().unregisterContentObserver(screenshotObserver);
        // A recording in progress is cancelled when the screen goes to the background.
        mPressVoiceBtn.cancelRecord();
        ProximityPlayer.getInstance().dispose();
        // The draft is written on every pause, which also covers leaving the chat.
        saveDraft();
    }

    /**
     * A new picture in the gallery while the chat is in front: a screenshot (its path names the
     * screenshots folder or file) is reported to the dialog when screenshot notices are on.
     */
    private final ContentObserver screenshotObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // With screenshot notices off, nothing is queried or reported.
            if (!dialog.takeScreenshotFlag) {
                return;
            }
            String path = null;
            // Without the storage permission the query throws; nothing is reported then.
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                return;
            }
            // One screenshot can change the store more than once.
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastScreenshot)) {
                // Remembering the path keeps repeated notifications for the same file from
                // reporting it twice.
                lastScreenshot = path;
                ChatModel.takeChatScreenshot(dialogId, groupFlag);
            }
        }
    };

    private void saveDraft() {
        String text = mETInputMsg.getText().toString();
        // Unchanged text skips the write; a null draft compares as "". An empty input with no
        // saved draft writes nothing, while clearing a saved draft stores "".
        if (text.equals(dialog.draftText == null ? "" : dialog.draftText)) {
            return;
        }
        dialog.draftText = text;
        // The spannable copy keeps the mention spans so initInput can restore them along with the
        // mention data.
        dialog.draftAtText = new SpannableStringBuilder(mETInputMsg.getText());
        dialog.draftAtContactUinList = atMentionManager.getAtUinSet();
        dialog.drafAtContactMap = atMentionManager.getAtContactMap();
        DialogManager.getInstance().updateDialog(dialog);
        // Notice type 1 announces the changed dialog. This activity receives it too and only
        // refreshes its title.
        EventBus.getDefault().post(new DialogActionNotice(dialogId, 1, dialog));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed first, so no signal arrives while the teardown below runs.
        EventBus.getDefault().unregister(this);
        ChatModel.exitDialog(dialogId);
        // Read burn-after-reading messages and their files go when the chat is left.
        if (dialog.burnAfterReadingFlag) {
            ChatModel.deleteReadBurnAfterReadingMessages(dialogId);
        }
        super.onDestroy();
    }

    /**
     * The emoji panel: one page per emoji, sticker and GIF-label tab. Picks come back through the
     * activity's OnEmojiClickListener, or as Expression / GifImgBean events.
     */
    public static class EmojiPanelFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The pages are rebuilt for each view creation: loved emoji first, then GIFs, then one
            // page per label name.
            final List<EmojiPage> pages = new ArrayList<>();
            pages.add(new LovedEmojiCategory());
            pages.add(new GifEmojiStyle());
            for (int i = 0; i < LabelEmojiStyle.LABEL_NAMES.length; i++) {
                pages.add(new LabelEmojiStyle(i));
            }
            ViewPager pager = new ViewPager(getActivity());
            // A ViewPager driven by a FragmentPagerAdapter needs a view id, since the adapter tags
            // its fragments by container id.
            pager.setId(View.generateViewId());
            pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    EmojiPage page = pages.get(position);
                    // Each page shows only its first collection, filled with all of the page's
                    // items, in that page's first entry fragment.
                    EmojiCollection collection = page.getCollectionAt(0);
                    collection.setItems(page.getItems());
                    EmojiEntry entry = page.getEmojiAt(0);
                    entry.setCollection(collection);
                    // The host activity must implement OnEmojiClickListener, as SGChatActivity
                    // does; hosting this panel elsewhere would fail at this cast.
                    entry.setOnEmojiClickListener((EmojiEntry.OnEmojiClickListener) getActivity());
                    return entry;
                }

                @Override
                public int getCount() {
                    return pages.size();
                }
            });
            return pager;
        }
    }
}
