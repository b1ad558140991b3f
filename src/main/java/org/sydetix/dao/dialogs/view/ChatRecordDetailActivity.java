/*
 * Shows the messages inside one chat-record message, passed in as an LMessage extra. onCreate
 * parses the message's media into a ChatRecord. loadDetailData then fills its detailMsgList from a
 * decrypted local file, or downloads that file first. Only after that does showContent build the
 * time header and the list, and start thumbnail downloads that rebind rows when they finish.
 * ChatRecordAdapter maps each item's media constructor to a view type, pairs it with a content
 * holder and opens other screens on taps. The burn-after-reading flag taken from the message turns
 * off the menu, copying and link menus for the whole page.
 */
package org.sydetix.dao.dialogs.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.message.MessageBuilder;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.browsepic.ChatRecordImageActivity;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.goldbean.robot.bean.RobotCombatCardContentItem;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * 聊天记录详情页面
 */
public class ChatRecordDetailActivity extends BaseActivity {

    /**
     * The three views below are injected by ButterKnife.bind in onCreate and are null until that
     * call has run.
     */
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.tv_time)
    TextView mTvTime;

    /**
     * Read from the "dialogId" extra, 0 when absent; every local file path and every screen
     * started from here is keyed by it.
     */
    private long dialogId;
    /**
     * The record message itself; the toolbar menu forwards it unchanged.
     */
    private LMessage message;
    /**
     * Parsed media of the message. Its detailMsgList is filled later and is the only data source
     * for the adapter, so list indexes and adapter positions are the same numbers throughout.
     */
    private SGMediaObject.ChatRecord chatRecord;
    /**
     * Copied once from the message; when true, text is not linkified, copying and the forward menu
     * are unavailable, the web view opens without its menu, and image and video viewers receive
     * the flag.
     */
    private boolean burnAfterReading;

    /**
     * Created only in showContent, so both stay null until the message list has been loaded;
     * refreshItem and getThumbBounds depend on them.
     */
    private ChatRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Built lazily on the first tap of the toolbar icon and reused afterwards.
     */
    private ListDialog menuDialog;

    /**
     * Parallel lists filled together by getImageInfos: entry k of imageInfos describes the image
     * message at entry k of imageMsgItems. Both are built once and kept for the life of the
     * screen.
     */
    private ArrayList<ImageInfo> imageInfos;
    private ArrayList<SGMediaObject.ChatMsgItem> imageMsgItems;

    /**
     * 0 until initTimeFormat runs; then 1 when the first message is from today, 2 when it is from
     * this week, 3 otherwise. The value chosen from the first message is applied to every row by
     * formatTime.
     */
    private byte timeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatrecord_detail);
        // SYSTEM_UI_FLAG_LAYOUT_STABLE keeps the content insets fixed when system bar visibility
        // changes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ButterKnife.bind(this);

        // When readIntentExtras calls finish, onCreate still runs to the end; loadDetailData then
        // does nothing because chatRecord is null.
        readIntentExtras();
        initHeader(LocaleController.getString(R.string.chat_record), true);
        loadDetailData();
    }

    /**
     * Takes dialogId and the message from the intent and decodes the message's media attribute
     * with its constructor, casting the result to ChatRecord.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            dialogId = intent.getLongExtra("dialogId", 0);
            message = intent.getParcelableExtra("extra");
            if (message != null) {
                chatRecord = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                burnAfterReading = message.burnAfterReadingFlag;
            }
        }

        // Reached with a null record when there is no intent, no "extra" parcelable, or parsing
        // produced nothing; the screen closes because nothing could be shown.
        if (null == chatRecord) {
            finish();
        }
    }

    /**
     * Runs once the list is known, from loadDetailData or from the download callback, even when
     * the download left the list null or empty; in that case the adapter reports 0 rows and the
     * helper steps return early.
     */
    private void showContent() {
        mPbLoading.setVisibility(View.GONE);
        // The time format must be set before the adapter is attached, because every bound row
        // formats its time with it.
        initTimeFormat();
        updateTimeText();

        adapter = new ChatRecordAdapter();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(layoutManager);
        mRvList.setAdapter(adapter);

        // downloadMediaThumbs runs after layoutManager and adapter exist, since its completion
        // callbacks call refreshItem, which reads both.
        syncSenderUsers();
        downloadMediaThumbs();
    }

    /**
     * Records a name and avatar for every sender the DialogManager has no user for, or has one
     * with an empty nickname. The sender id goes into uin, the nickname into nickName and the
     * avatar into smallAvatarUrl. Senders already known with a nickname are left untouched.
     */
    private void syncSenderUsers() {
        if (null == chatRecord.detailMsgList || chatRecord.detailMsgList.isEmpty()) {
            return;
        }

        int size = chatRecord.detailMsgList.size();
        for (int i = 0; i < size; i++) {
            SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(i);
            SGLocalModels.MediaInfo user = DialogManager.getInstance().getUser(item.srcId);
            if (null == user || TextUtils.isEmpty(user.nickName)) {
                SGLocalModels.MediaInfo userInfo = new SGLocalModels.MediaInfo();
                userInfo.uin = item.srcId;
                userInfo.nickName = item.senderNickname;
                userInfo.smallAvatarUrl = item.senderAvatar;
                DialogManager.getInstance().putUser(userInfo);
            }
        }
    }

    /**
     * Only the first message decides the format. Example: if it was sent earlier today, isSameDay
     * matches and timeFormat becomes 1. With an empty list timeFormat stays 0, and formatTime then
     * uses the same branch as 3.
     */
    private void initTimeFormat() {
        if (null == chatRecord || null == chatRecord.detailMsgList || chatRecord.detailMsgList.isEmpty()) {
            return;
        }

        SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(0);
        long now = System.currentTimeMillis();

        // The day test comes first because a time from today also falls in the same week and would
        // otherwise get format 2.
        if (isSameDay(now, item.msgSendTime)) {
            timeFormat = 1;
        } else if (isSameWeek(now, item.msgSendTime)) {
            timeFormat = 2;
        } else {
            timeFormat = 3;
        }
    }

    /**
     * One message shows its own date. With several, the first and last dates are compared as
     * formatted strings: equal strings show one date, different ones show "first ~ last". The
     * middle messages are not looked at.
     */
    private void updateTimeText() {
        if (null == chatRecord.detailMsgList || chatRecord.detailMsgList.isEmpty()) {
            return;
        }

        int size = chatRecord.detailMsgList.size();
        SGMediaObject.ChatMsgItem firstMsg = chatRecord.detailMsgList.get(0);

        if (1 == size) {
            mTvTime.setText(LocaleController.formatDate(firstMsg.msgSendTime));
        } else {
            SGMediaObject.ChatMsgItem lastMsg = chatRecord.detailMsgList.get(size - 1);
            String firstDate = LocaleController.formatDate(firstMsg.msgSendTime);
            String lastDate = LocaleController.formatDate(lastMsg.msgSendTime);
            if (firstDate.equals(lastDate)) {
                mTvTime.setText(firstDate);
            } else {
                mTvTime.setText(firstDate + " ~ " + lastDate);
            }
        }
    }

    /**
     * Built on the first call only. The loop bound is adapter.getItemCount, which equals
     * detailMsgList's size once the list is loaded; this runs only from a tap on a bound row, so
     * the adapter exists by then.
     */
    private ArrayList<ImageInfo> getImageInfos() {
        if (null == imageInfos) {
            imageInfos = new ArrayList<>();
            imageMsgItems = new ArrayList<>();
            int size = adapter.getItemCount();
            for (int i = 0; i < size; i++) {
                SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(i);
                // Only Image and ShareImage items enter the gallery; RobotShareImage rows open
                // their own viewer in bindImageContent instead.
                if (item.mediaConstructor == SGMediaObject.Image.constructor || item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                    SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
                    if (null != image) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setDialogId(dialogId);
                        // The list position is kept in localMsgId so that findCurrentImageIndex
                        // can find the row's on-screen view. Example: rows [text, image, video,
                        // image] give two entries, with localMsgId 1 and 3.
                        imageInfo.setLocalMsgId(i);
                        imageInfo.setSmallKey(image.thumbnailObjectKey);
                        imageInfo.setOriginalKey(image.originalObjectKey);
                        imageInfo.setExtension(image.extension);
                        imageInfo.setEncryptKey(image.encryptKey);
                        imageInfo.setFileSourcePath("");
                        imageInfo.setBurnAfterRead(burnAfterReading);
                        imageInfos.add(imageInfo);

                        imageMsgItems.add(item);
                    }
                }
            }
        }
        return imageInfos;
    }

    /**
     * Fills the caller's list with clones so the cached entries keep their stored positions. For
     * each clone it reads the position, resets localMsgId to 0 and records the thumbnail
     * rectangle. It returns the index of the last clone whose small key equals thumbKey, or 0 when
     * none does. Continuing the example, tapping the row at position 3 gives index 1.
     */
    private int findCurrentImageIndex(ArrayList<ImageInfo> imageInfos, String thumbKey) {
        int index = 0;
        // The parameter hides the field of the same name; the clones go into the caller's list,
        // not into the cache.
        imageInfos.addAll(cloneImageInfos());
        int size = imageInfos.size();
        for (int i = 0; i < size; i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            int msgId = (int) imageInfo.getLocalMsgId();
            imageInfo.setLocalMsgId(0);
            // Must read the position before localMsgId is reset on the line above, which is why
            // the value is first copied into msgId.
            imageInfo.setThumbRect(getThumbBounds(msgId));
            if (thumbKey.equals(imageInfo.getSmallKey())) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Calling getImageInfos first makes sure the cache, and with it imageMsgItems, exists before
     * this.imageInfos is indexed.
     */
    private ArrayList<ImageInfo> cloneImageInfos() {
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        int size = getImageInfos().size();
        for (int i = 0; i < size; i++) {
            ImageInfo imageInfo = this.imageInfos.get(i);
            try {
                imageInfos.add((ImageInfo) imageInfo.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageInfos;
    }

    /**
     * Returns the global visible rectangle of the content image of the row at that adapter
     * position. It returns an all-zero Rect when the position is -1, is outside the visible range,
     * or the row has no such image view.
     */
    public Rect getThumbBounds(int msgId) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        Rect bounds = new Rect();
        if (-1 != msgId && msgId >= first && msgId <= last) {
            View view = layoutManager.findViewByPosition(msgId);
            if (null != view) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_chatrecord_detail_content_image);
                if (null != imageView) {
                    imageView.getGlobalVisibleRect(bounds);
                }
            }
        }
        return bounds;
    }

    /**
     * Looks for the record's message data at a path derived from dialogId and msgDataFileKey,
     * decrypts it with the record's encryptKey and parses it as a JSON array of ChatMsgItem. A
     * parse failure is printed and leaves the list as it was.
     */
    private void loadDetailData() {
        if (null != chatRecord) {
            String filePath = FilePathManager.getInstance().getFilePath(dialogId, 12, chatRecord.msgDataFileKey);
            if (FileUtils.exists(filePath)) {
                String json = AvatarLoader.readDecryptedFile(filePath, chatRecord.encryptKey);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        chatRecord.detailMsgList = JSON.parseObject(json, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A file that exists but yields no messages is treated like a missing one and
                // downloaded again to the same path.
                if (null == chatRecord.detailMsgList || chatRecord.detailMsgList.isEmpty()) {
                    downloadDetailData();
                } else {
                    showContent();
                }
            } else {
                downloadDetailData();
            }
        }
    }

    /**
     * Downloads to the same path that loadDetailData reads, so a later visit can use the local
     * copy. The URL is built from msgDataFileKey.
     */
    private void downloadDetailData() {
        String filePath = FilePathManager.getInstance().getFilePath(dialogId, 12, chatRecord.msgDataFileKey);
        String url = AvatarHelper.getInstance().getAvatarUrl(false, chatRecord.msgDataFileKey);
        HttpDownloader.getInstance().download(url, filePath, new DownloadSubscriber() {
            @Override
            public void onComplete() {
                // Parsed exactly as in loadDetailData; showContent follows whether or not parsing
                // produced a list.
                String json = AvatarLoader.readDecryptedFile(filePath, chatRecord.encryptKey);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        chatRecord.detailMsgList = JSON.parseObject(json, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showContent();
            }
        });
    }

    /**
     * Starts downloads for Image, Video and GameInvitation items whose file is not present yet.
     * Other media types are skipped because thumbKey stays null.
     */
    private void downloadMediaThumbs() {
        if (null == chatRecord.detailMsgList || chatRecord.detailMsgList.isEmpty()) {
            return;
        }
        int size = chatRecord.detailMsgList.size();
        for (int i = 0; i < size; i++) {
            // Copied into a final local so that each download callback refreshes its own row.
            final int position = i;
            SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(position);
            SGMediaObject mediaObject = SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
            if (null != mediaObject) {
                String thumbKey = null;
                String thumbPath = null;
                if (item.mediaConstructor == SGMediaObject.Image.constructor) {
                    SGMediaObject.Image image = (SGMediaObject.Image) mediaObject;
                    thumbKey = image.thumbnailObjectKey;
                    // This path is the same one bindImageContent and the video branch of
                    // bindCommonContent load from, so a finished download shows up on the next
                    // bind.
                    thumbPath = FilePathManager.getInstance().getFilePath(dialogId, 1, image.thumbnailObjectKey);
                } else if (item.mediaConstructor == SGMediaObject.Video.constructor) {
                    SGMediaObject.Video video = (SGMediaObject.Video) mediaObject;
                    thumbKey = video.thumbnailObjectKey;
                    thumbPath = FilePathManager.getInstance().getFilePath(dialogId, 1, video.thumbnailObjectKey);
                } else if (item.mediaConstructor == SGMediaObject.GameInvitation.constructor) {
                    SGMediaObject.GameInvitation gameInvitation = (SGMediaObject.GameInvitation) mediaObject;
                    thumbKey = gameInvitation.originalImageKey;
                    // Game invitations store their original image under a different path category;
                    // bindCommonContent reads the same path for view type 5.
                    thumbPath = FilePathManager.getInstance().getFilePath(dialogId, 0, gameInvitation.originalImageKey);
                }

                if (!TextUtils.isEmpty(thumbKey)) {
                    String url = AvatarHelper.getInstance().getAvatarUrl(false, thumbKey);
                    boolean exists = HttpDownloader.getInstance().isDownloaded(url, thumbPath);
                    if (!exists) {
                        HttpDownloader.getInstance().download(url, thumbPath, new DownloadSubscriber() {
                            @Override
                            public void onComplete() {
                                refreshItem(position);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Rebinds a row only while it is on screen. A row outside the visible range gets the new
     * thumbnail anyway when it is bound after scrolling in.
     */
    private void refreshItem(int position) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition && null != adapter) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated for burn-after-reading records, so the forward action cannot be
        // reached.
        if (!burnAfterReading) {
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            MenuItem item = menu.findItem(R.id.toolbar_right_icon);
            item.setIcon(R.drawable.icon_settings_spot);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.toolbar_right_icon:
                // The flag is checked again on the message itself before the dialog is built, in
                // addition to the check when the menu is created.
                if (null != message && !message.burnAfterReadingFlag) {
                    if (null == menuDialog) {
                        // The dialog has a single entry; a selection is matched by its localized
                        // text rather than by its position.
                        ArrayList<String> listDate = new ArrayList<>();
                        listDate.add(LocaleController.getString(R.string.Forward));
                        menuDialog = new ListDialog(this, listDate);
                        menuDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemSelected(int position, String text) {
                                if (text.equals(LocaleController.getString(R.string.Forward))) {
                                    ChatModel.forwardMessage(ChatRecordDetailActivity.this, message);
                                }
                            }
                        });
                    }
                    menuDialog.show();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps timeFormat 1 to LocaleController.formatTime, 2 to formatWeekTime and every other value,
     * including the initial 0, to formatDateTime.
     */
    private String formatTime(long time) {
        return timeFormat == 1 ? LocaleController.formatTime(time) : (timeFormat == 2 ? LocaleController.formatWeekTime(time) : LocaleController.formatDateTime(time));
    }

    /**
     * Two times count as the same day when LocaleController gives them the same day index.
     */
    private boolean isSameDay(long now, long time) {
        long day1 = LocaleController.getDayIndex(now);
        long day2 = LocaleController.getDayIndex(time);
        return day1 == day2;
    }

    /**
     * Same rule as isSameDay, using LocaleController's week index.
     */
    private boolean isSameWeek(long now, long time) {
        long week1 = LocaleController.getWeekIndex(now);
        long week2 = LocaleController.getWeekIndex(time);
        return week1 == week2;
    }

    /**
     * Raw adapter over chatRecord.detailMsgList. getItemViewType turns the media constructor into
     * a type, onCreateViewHolder turns that type into a holder kind, and onBindViewHolder
     * dispatches on the type to one bind method.
     */
    private class ChatRecordAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Every row shares this header layout; the type-specific content view is inflated
            // separately and added to its content frame by the holder constructor.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail, null);
            // Adapter types map to holder kinds: 0 and 8 to text (1), 1 to image (3), 3 to audio
            // (2), 2, 5, 6 and 7 to common (4), 9 to combat card (5). getItemViewType returns only
            // these nine values, so a holder is always created.
            if (viewType == 0 || viewType == 8) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_text, null);
                viewHolder = new ChatRecordViewHolder(itemView, 1, view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_image, null);
                viewHolder = new ChatRecordViewHolder(itemView, 3, view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_audio, null);
                viewHolder = new ChatRecordViewHolder(itemView, 2, view);
            } else if (viewType == 6 || viewType == 5 || viewType == 7 || viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_common, null);
                viewHolder = new ChatRecordViewHolder(itemView, 4, view);
            } else if (viewType == 9) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_robot_combat_card, null);
                viewHolder = new ChatRecordViewHolder(itemView, 5, view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            final SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(position);

            boolean showAvatar;
            // The avatar shows on the first row and wherever the sender differs from the row
            // above. Example: senders A, A, B show, hide, show. INVISIBLE keeps the space, so the
            // rows stay aligned.
            if (position < 1) {
                showAvatar = true;
            } else {
                SGMediaObject.ChatMsgItem preItem = chatRecord.detailMsgList.get(position - 1);
                showAvatar = (preItem.srcId != item.srcId);
            }

            ChatRecordViewHolder holder = (ChatRecordViewHolder) viewHolder;
            holder.bindHeader(item.senderAvatar, item.senderNickname, item.msgSendTime, showAvatar);

            // Type 0 is plain text with links, 8 is any other constructor shown as formatted text,
            // 1 is images and 9 is combat cards; 2, 5, 6 and 7 share bindCommonContent.
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                bindTextContent(item, holder);
            } else if (viewType == 8) {
                bindFormattedContent(item, holder);
            } else if (viewType == 1) {
                bindImageContent(item, holder);
            } else if (viewType == 3) {
                // audio items have no content to bind
            } else {
                if (viewType == 9) {
                    bindRobotCombatCard(item, holder);
                } else {
                    bindCommonContent(item, holder, viewType);
                }
            }
        }

        /**
         * Fills the title and hides the subtitle when it is empty. It then parses the card's
         * content into items and adds one row per item to infoLayout, at most six.
         */
        private void bindRobotCombatCard(final SGMediaObject.ChatMsgItem item, ChatRecordViewHolder holder) {
            ChatRecordViewHolder.RobotCombatContentHolder robotCombatContentHolder = (ChatRecordViewHolder.RobotCombatContentHolder) holder.contentHolder;
            final SGMediaObject.RobotShareCombatCard combatCard = (SGMediaObject.RobotShareCombatCard) SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
            robotCombatContentHolder.titleView.setText(combatCard.title);
            if (TextUtils.isEmpty(combatCard.littleTitle)) {
                robotCombatContentHolder.littleTitleView.setVisibility(View.GONE);
            } else {
                robotCombatContentHolder.littleTitleView.setVisibility(View.VISIBLE);
                robotCombatContentHolder.littleTitleView.setText(combatCard.littleTitle);
            }
            ArrayList<RobotCombatCardContentItem> dataList = null;
            try {
                dataList = JSON.parseObject(combatCard.content, new TypeReference<ArrayList<RobotCombatCardContentItem>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves dataList null, so count is 0 and no rows are added while the
            // title is still set. Example: 8 items give count 6.
            int count = (dataList == null) ? 0 : dataList.size();
            if (count > 6) {
                count = 6;
            }
            // Holders are recycled, so rows left from a previous card are removed before new ones
            // are added.
            robotCombatContentHolder.infoLayout.removeAllViews();
            Context context = robotCombatContentHolder.infoLayout.getContext();
            for (int i = 0; i < count; i++) {
                final RobotCombatCardContentItem data = dataList.get(i);
                // Each row is inflated fresh and its holder is discarded after binding, so the
                // visibility set here starts from the layout's defaults.
                View cardItem = LayoutInflater.from(context).inflate(R.layout.item_robot_combat_card, null);
                RobotCardItemHolder cardItemHolder = new RobotCardItemHolder();
                cardItemHolder.iconView = (ImageView) cardItem.findViewById(R.id.iv_item_robot_combat_card_icon);
                cardItemHolder.bestView = (ImageView) cardItem.findViewById(R.id.iv_item_robot_combat_card_best);
                cardItemHolder.line1View = (TextView) cardItem.findViewById(R.id.tv_item_robot_combat_card_line1);
                cardItemHolder.line2View = (TextView) cardItem.findViewById(R.id.tv_item_robot_combat_card_line2);
                cardItemHolder.line3View = (TextView) cardItem.findViewById(R.id.tv_item_robot_combat_card_line3);
                cardItemHolder.dividerView = cardItem.findViewById(R.id.line_item_robot_combat_card);
                ImageLoader.getInstance().display(context, data.imageUrl, cardItemHolder.iconView, R.drawable.icon_default);
                if (TextUtils.isEmpty(data.line1)) {
                    cardItemHolder.line1View.setVisibility(View.GONE);
                } else {
                    cardItemHolder.line1View.setVisibility(View.VISIBLE);
                    cardItemHolder.line1View.setText(data.line1);
                }

                if (TextUtils.isEmpty(data.line2)) {
                    cardItemHolder.line2View.setVisibility(View.GONE);
                } else {
                    cardItemHolder.line2View.setVisibility(View.VISIBLE);
                    cardItemHolder.line2View.setText(data.line2);
                }

                if (TextUtils.isEmpty(data.line3)) {
                    cardItemHolder.line3View.setVisibility(View.GONE);
                } else {
                    cardItemHolder.line3View.setVisibility(View.VISIBLE);
                    cardItemHolder.line3View.setText(data.line3);
                }

                if (!TextUtils.isEmpty(data.rightImageUrl)) {

                    cardItemHolder.bestView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(context, data.rightImageUrl, cardItemHolder.bestView, R.drawable.icon_default);
                }
                // The divider shows under every row except the last. With count 6, rows 1 to 5 get
                // one and row 6 does not.
                if (i + 1 != count) {
                    cardItemHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    cardItemHolder.dividerView.setVisibility(View.GONE);
                }
                robotCombatContentHolder.infoLayout.addView(cardItem, LayoutParamsHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                robotCombatContentHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntent intent = new AppIntent(".dao.goldbean.robot.RobotCombatCardDetailActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("result", combatCard);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Groups the views of one combat card row while it is being filled; it is not kept after
         * binding.
         */
        private class RobotCardItemHolder {
            ImageView iconView;
            TextView line1View;
            TextView line2View;
            TextView line3View;
            ImageView bestView;
            View dividerView;
        }

        /**
         * Handles video (2), game invitation and robot reply (5), link (7) and file (6) rows in
         * one recycled layout. The description is first reset to visible and the cover to hidden,
         * so a cover left by a video row does not carry over; each branch then sets its own click
         * listener.
         */
        private void bindCommonContent(final SGMediaObject.ChatMsgItem item, ChatRecordViewHolder holder, int viewType) {
            ChatRecordViewHolder.CommonContentHolder commonHolder = (ChatRecordViewHolder.CommonContentHolder) holder.contentHolder;
            SGMediaObject mediaObject = SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
            commonHolder.descView.setVisibility(View.VISIBLE);
            commonHolder.coverView.setVisibility(View.GONE);
            if (viewType == 2) {
                commonHolder.coverView.setVisibility(View.VISIBLE);

                final SGMediaObject.Video video = (SGMediaObject.Video) mediaObject;
                commonHolder.titleView.setText(R.string.Video);
                // The duration line is hidden when the video has no duration text.
                if (!TextUtils.isEmpty(video.during)) {
                    commonHolder.descView.setVisibility(View.VISIBLE);
                    commonHolder.descView.setText(video.during);
                } else {
                    commonHolder.descView.setVisibility(View.GONE);
                }

                // Loads the local thumbnail, decrypted with the video's encryptKey, from the path
                // downloadMediaThumbs writes to; the placeholder shows until that file exists.
                String path = FilePathManager.getInstance().getFilePath(dialogId, 1, video.thumbnailObjectKey);
                ImageRequest imageModel = ImageRequestFactory.createLocal(path, video.encryptKey);
                ImageLoader.getInstance().displayModel(commonHolder.iconView.getContext(), imageModel,
                        commonHolder.iconView, R.drawable.nophotos);

                commonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new AppIntent("org.sydetix.dao.common.PlayVideoActivity");
                        intent.putExtra("videoObjectKey", video.videoObjectKey);
                        String path = FilePathManager.getInstance().getFilePath(dialogId, 3, video.videoObjectKey);
                        intent.putExtra("videoPath", path);
                        intent.putExtra("videoEncryptKey", video.encryptKey);
                        intent.putExtra("localId", 0);
                        intent.putExtra("dialogId", dialogId);
                        // The video screen receives an LMessage rebuilt from the item, carrying
                        // this record's burn-after-reading flag.
                        LMessage message = MessageBuilder.fromChatMsgItem(dialogId, item);
                        message.burnAfterReadingFlag = burnAfterReading;
                        intent.putExtra("extra", message);
                        startActivity(intent);
                    }
                });
            } else if (viewType == 5) {
                // Type 5 covers two media classes, so the concrete class is told apart with
                // instanceof.
                if (mediaObject instanceof SGMediaObject.GameInvitation) {
                    final SGMediaObject.GameInvitation gameInvitation = (SGMediaObject.GameInvitation) mediaObject;
                    // With an image key, the local decrypted original is shown; otherwise the
                    // invite icon URL is used, or the plain icon URL when the invite icon is
                    // empty. The images have rounded corners of 5.
                    if (!TextUtils.isEmpty(gameInvitation.originalImageKey)) {
                        String imagePath = FilePathManager.getInstance().getFilePath(dialogId, 0, gameInvitation.originalImageKey);
                        ImageRequest imageRequest = ImageRequestFactory.createLocal(imagePath, gameInvitation.encryptKey);
                        ImageLoader.getInstance().displayModelRounded(commonHolder.iconView.getContext(), imageRequest, commonHolder.iconView, R.drawable.nophotos, 5);
                    } else {
                        String imagePath = TextUtils.isEmpty(gameInvitation.inviteIconUrl) ? gameInvitation.iconUrl : gameInvitation.inviteIconUrl;
                        ImageLoader.getInstance().displayRounded(commonHolder.iconView.getContext(), imagePath, commonHolder.iconView, R.drawable.nophotos, 5);
                    }

                    commonHolder.titleView.setText(gameInvitation.inviteTitle);
                    commonHolder.descView.setText(gameInvitation.inviteDesc);

                    commonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppIntent intent = new AppIntent("org.sydetix.dao.game.GameJoinPartyActivity");
                            intent.putExtra("dialogId", dialogId);
                            intent.putExtra("gameInvitation", gameInvitation);
                            intent.putExtra("messageSendTime", item.msgSendTime);
                            startActivity(intent);
                        }
                    });
                } else if (mediaObject instanceof SGMediaObject.RobotReplyCard) {
                    final SGMediaObject.RobotReplyCard robotReplyCard = (SGMediaObject.RobotReplyCard) mediaObject;

                    ImageLoader.getInstance().displayRounded(commonHolder.iconView.getContext(), robotReplyCard.partnerAvatarUrl, commonHolder.iconView, R.drawable.nophotos, 5);

                    commonHolder.titleView.setText(robotReplyCard.cardTitle);
                    commonHolder.descView.setText(robotReplyCard.briefDescription);

                    commonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppIntent intent = new AppIntent(".dao.goldbean.robot.RobotCardDetailActivity");
                            intent.putExtra("dialogId", dialogId);
                            intent.putExtra("result", robotReplyCard);
                            startActivity(intent);
                        }
                    });
                }
            } else if (viewType == 7) {
                final SGMediaObject.Link link = (SGMediaObject.Link) mediaObject;
                commonHolder.iconView.setImageResource(R.drawable.icon_chat_link);
                boolean isTitleIsEmpty = TextUtils.isEmpty(link.title);
                boolean isContentIsEmpty = TextUtils.isEmpty(link.content);
                commonHolder.descView.setVisibility(View.VISIBLE);
                commonHolder.titleView.setVisibility(View.VISIBLE);
                // Three cases: with no title and no content, only the URL is shown, in the
                // description. With exactly one of them, that one goes in the title and the
                // description is hidden. With both, each goes in its own view. Example: empty
                // title and content "abc" show "abc" as the title.
                if (isTitleIsEmpty && isContentIsEmpty) {
                    commonHolder.titleView.setVisibility(View.GONE);
                    commonHolder.descView.setText(link.url);
                } else if ((isTitleIsEmpty && !isContentIsEmpty) || (!isTitleIsEmpty && isContentIsEmpty)) {
                    commonHolder.descView.setVisibility(View.GONE);
                    String title = isTitleIsEmpty ? link.content : link.title;
                    commonHolder.titleView.setText(title);
                } else {
                    commonHolder.titleView.setText(link.title);
                    commonHolder.descView.setText(link.content);
                }

                commonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                        intent.putExtra("key.page", (byte) 3);
                        intent.putExtra("key.url", link.url);
                        // The web view's menu is hidden for burn-after-reading records.
                        intent.putExtra("showMenu", !burnAfterReading);
                        startActivity(intent);
                    }
                });
            } else if (viewType == 6) {
                final SGMediaObject.File file = (SGMediaObject.File) mediaObject;
                // The icon is chosen from the file extension, and the size is shown in formatted
                // form as the description.
                commonHolder.iconView.setImageResource(BubbleStyler.getFileIcon(file.extension));
                commonHolder.titleView.setText(file.title);
                commonHolder.descView.setText(FilePathManager.getInstance().formatFileSize(file.size));

                commonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntent intent = new AppIntent("org.sydetix.dao.common.FileInfoActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("result", file);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Image and ShareImage rows are parsed as SGMediaObject.Image and sized from their width
         * and height. RobotShareImage rows load straight from their URL and open the GIF viewer.
         */
        private void bindImageContent(final SGMediaObject.ChatMsgItem item, ChatRecordViewHolder holder) {
            ChatRecordViewHolder.ImageContentHolder imageHolder = (ChatRecordViewHolder.ImageContentHolder) holder.contentHolder;
            if (item.mediaConstructor == SGMediaObject.Image.constructor || item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                final SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
                AvatarLoader.ImageSize imageSize = AvatarLoader.computeImageSize(image.width, image.height);

                // The content image sits in a FrameLayout, so its params are FrameLayout params;
                // the width and height from computeImageSize replace whatever a recycled row had
                // set.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageHolder.imageView.getLayoutParams();
                layoutParams.width = imageSize.width;
                layoutParams.height = imageSize.height;
                imageHolder.imageView.setLayoutParams(layoutParams);

                String path = FilePathManager.getInstance().getFilePath(dialogId, 1, image.thumbnailObjectKey);
                ImageRequest imageModel = ImageRequestFactory.createLocal(path, image.encryptKey);
                ImageLoader.getInstance().displayModel(imageHolder.imageView.getContext(), imageModel, imageHolder.imageView, R.drawable.icon_default_image_out);

                imageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                        // Must run before imageMsgItems is read two lines below. On the first tap
                        // it calls getImageInfos, which creates imageMsgItems, so reading the
                        // field earlier would pass null.
                        int index = findCurrentImageIndex(imageInfos, image.thumbnailObjectKey);
                        Intent intent = new Intent(ChatRecordDetailActivity.this, ChatRecordImageActivity.class);
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("currentIndex", index);
                        intent.putParcelableArrayListExtra("imageInfo", imageInfos);
                        // imageMsgItems is parallel to the imageInfo list, so the viewer can pair
                        // each image with its message by index.
                        intent.putParcelableArrayListExtra("extra", imageMsgItems);
                        intent.putExtra("extra2", burnAfterReading);
                        startActivity(intent);
                    }
                });
            } else if (item.mediaConstructor == SGMediaObject.RobotShareImage.constructor) {
                final SGMediaObject.ShareImage image = (SGMediaObject.ShareImage) SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
                // Loaded from the share image's URL rather than from a local decrypted file, and
                // not included in the gallery built by getImageInfos.
                ImageLoader.getInstance().display(imageHolder.imageView.getContext(), image.imageUrl, imageHolder.imageView, R.drawable.icon_default_image_out);
                imageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent imageIntent = new Intent(ChatRecordDetailActivity.this, ImageGifActivity.class);
                        imageIntent.putExtra("path", image.imageUrl);
                        imageIntent.putExtra("localId", 0);
                        imageIntent.putExtra("dialogId", dialogId);
                        imageIntent.putExtra("burnAfterReadingFlag", false);
                        imageIntent.putExtra("isThirdImg", true);
                        imageIntent.putExtra("width", image.width);
                        imageIntent.putExtra("height", image.height);
                        LMessage message = MessageBuilder.fromChatMsgItem(dialogId, item);
                        imageIntent.putExtra("message", message);
                        startActivity(imageIntent);
                    }
                });
            }
        }

        private void bindFormattedContent(SGMediaObject.ChatMsgItem item, ChatRecordViewHolder holder) {
            ChatRecordViewHolder.TextContentHolder textContentHolder = (ChatRecordViewHolder.TextContentHolder) holder.contentHolder;

            // Uses the raw media attribute as the source text and falls back to msgPreContent when
            // the attribute is empty.
            String sourceContent = TextUtils.isEmpty(item.mediaAttribute) ? item.msgPreContent : item.mediaAttribute;
            int showType = AvatarLoader.getDisplayType(item.mediaConstructor);
            // A display type of Integer.MAX_VALUE means the constructor has no display form, so a
            // fixed "unsupported" string is shown instead.
            if (showType == Integer.MAX_VALUE) {
                textContentHolder.textView.setText(R.string.unsupport_msg_type);
            } else {
                textContentHolder.textView.setText(AvatarLoader.formatContent(showType, item.mediaConstructor, sourceContent));
            }
        }

        private void bindTextContent(SGMediaObject.ChatMsgItem item, ChatRecordViewHolder holder) {
            ChatRecordViewHolder.TextContentHolder textContentHolder = (ChatRecordViewHolder.TextContentHolder) holder.contentHolder;
            // LinkMovementMethod makes the link spans from linkifyText respond to taps.
            textContentHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            int color = getResources().getColor(R.color.text_link_in);
            // Autolinking is turned off for burn-after-reading records, so their text shows
            // without link spans.
            boolean autoLink = !burnAfterReading;
            textContentHolder.textView.setText(TextLinkUtils.linkifyText(ChatRecordDetailActivity.this, item.msgPostContent, color, autoLink));
            if (!burnAfterReading) {
                // Copy is offered only for records that are not burn-after-reading. Each long
                // press builds a new one-entry dialog, and the raw msgPostContent is copied rather
                // than the linkified text.
                textContentHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ArrayList<String> listDate = new ArrayList<>();
                        listDate.add(getString(R.string.Copy));
                        ListDialog dialog = new ListDialog(ChatRecordDetailActivity.this, listDate);
                        dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemSelected(int position, String text) {
                                if (text.equals(getString(R.string.Copy))) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("label", item.msgPostContent);
                                    cm.setPrimaryClip(clipData);
                                    Toast.makeText(ChatRecordDetailActivity.this, getString(R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows while the record or its message list is null, so an adapter attached
            // before loading binds nothing.
            return null == chatRecord || null == chatRecord.detailMsgList ? 0 : chatRecord.detailMsgList.size();
        }

        @Override
        public int getItemViewType(int position) {
            SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(position);
            // Constructor 0 means plain text. The three image-like constructors share type 1, and
            // GameInvitation and RobotReplyCard share type 5. Any constructor not listed falls
            // through to 8, the formatted-text type.
            if (item.mediaConstructor == 0) {
                return 0;
            } else if (item.mediaConstructor == SGMediaObject.Image.constructor || item.mediaConstructor == SGMediaObject.RobotShareImage.constructor || item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                return 1;
            } else if (item.mediaConstructor == SGMediaObject.Video.constructor) {
                return 2;
            } else if (item.mediaConstructor == SGMediaObject.Audio.constructor) {
                return 3;
            } else if (item.mediaConstructor == SGMediaObject.Link.constructor) {
                return 7;
            } else if (item.mediaConstructor == SGMediaObject.GameInvitation.constructor || item.mediaConstructor == SGMediaObject.RobotReplyCard.constructor) {
                return 5;
            } else if (item.mediaConstructor == SGMediaObject.File.constructor) {
                return 6;
            } else if (item.mediaConstructor == SGMediaObject.RobotShareCombatCard.constructor) {
                return 9;
            } else {
                return 8;
            }
        }

        /**
         * The int passed in is the holder kind chosen in onCreateViewHolder, not the adapter view
         * type. Kinds 1, 3, 4 and 5 create a matching ContentHolder; kind 2 (audio) only adds the
         * view and leaves contentHolder null. Each bind method casts contentHolder to the subclass
         * it expects, relying on that pairing.
         */
        private class ChatRecordViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView timeView;
            FrameLayout contentLayout;
            ContentHolder contentHolder;

            public ChatRecordViewHolder(View itemView, int viewType, View contentView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_item_chatrecord_detail_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_chatrecord_detail_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_chatrecord_detail_time);
                contentLayout = (FrameLayout) itemView.findViewById(R.id.layout_item_chatrecord_detail_content);
                if (viewType == 1) {
                    TextContentHolder textContentHolder = new TextContentHolder();
                    contentHolder = textContentHolder;
                    contentHolder.rootView = contentView;
                    contentLayout.addView(contentView);
                    textContentHolder.textView = (TextView) contentView.findViewById(R.id.tv_item_chatrecord_detail_content_text);
                } else if (viewType == 3) {
                    ImageContentHolder imageContentHolder = new ImageContentHolder();
                    contentHolder = imageContentHolder;
                    contentHolder.rootView = contentView;
                    contentLayout.addView(contentView);
                    imageContentHolder.imageView = (ImageView) contentView.findViewById(R.id.iv_item_chatrecord_detail_content_image);
                } else if (viewType == 2) {
                    contentLayout.addView(contentView);
                } else if (viewType == 4) {
                    CommonContentHolder commonHolder = new CommonContentHolder();
                    contentHolder = commonHolder;
                    contentHolder.rootView = contentView;
                    contentLayout.addView(contentView);
                    commonHolder.iconView = (ImageView) contentView.findViewById(R.id.iv_item_chatrecord_detail_content_common_icon);
                    commonHolder.coverView = (ImageView) contentView.findViewById(R.id.iv_item_chatrecord_detail_content_common_cover);
                    commonHolder.titleView = (TextView) contentView.findViewById(R.id.tv_item_chatrecord_detail_content_common_title);
                    commonHolder.descView = (TextView) contentView.findViewById(R.id.tv_item_chatrecord_detail_content_common_content);
                } else if (viewType == 5) {
                    RobotCombatContentHolder commonHolder = new RobotCombatContentHolder();
                    contentHolder = commonHolder;
                    contentHolder.rootView = contentView;
                    contentLayout.addView(contentView);
                    commonHolder.titleView = (TextView) contentView.findViewById(R.id.tv_robot_combat_title);
                    commonHolder.littleTitleView = (TextView) contentView.findViewById(R.id.tv_robot_combat_littletitle);
                    commonHolder.infoLayout = (LinearLayout) contentView.findViewById(R.id.layout_robot_combat_info);
                }
            }

            /**
             * The avatar loads only when showAvatar is true; otherwise it is INVISIBLE, so its
             * space is kept. Name and time are set on every row, with the time using the
             * activity-wide timeFormat.
             */
            public void bindHeader(String avatarUrl, String name, long sendTime, boolean showAvatar) {
                if (showAvatar) {
                    avatarView.setVisibility(View.VISIBLE);
                    AvatarLoader.loadAvatar(avatarView, avatarUrl, R.drawable.default_user_icon);
                } else {
                    avatarView.setVisibility(View.INVISIBLE);
                }
                nameView.setText(name);
                timeView.setText(formatTime(sendTime));
            }

            /**
             * rootView is the inflated content view, and the bind methods attach their click
             * listeners to it.
             */
            private abstract class ContentHolder {
                View rootView;
            }

            private class TextContentHolder extends ContentHolder {
                TextView textView;
            }

            private class ImageContentHolder extends ContentHolder {
                ImageView imageView;
            }

            private class RobotCombatContentHolder extends ContentHolder {
                TextView titleView;
                TextView littleTitleView;
                LinearLayout infoLayout;
            }

            private class CommonContentHolder extends ContentHolder {
                ImageView iconView;
                ImageView coverView;
                TextView titleView;
                TextView descView;
            }
        }
    }
}
