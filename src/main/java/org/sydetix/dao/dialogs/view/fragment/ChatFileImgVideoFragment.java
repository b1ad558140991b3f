/*
 * Shows one dialog's images and videos in a three-column grid split into date sections, with a
 * select mode for forwarding or deleting up to nine items. loadFiles reads the dialog's files from
 * the database on an io thread and flattens them with buildSectionItems into sectionItems, a list
 * of header and file entries. Back on the main thread, refreshList installs a SuperSLIM
 * LayoutManager and FileAdapter, which render sectionItems. files, selectedFiles and sectionItems
 * are shared state: deletes and EventBus removal events edit files and selectedFiles and then
 * rebuild sectionItems. Tapping an image opens a viewer over nearby images chosen by
 * prepareBrowseList, and tapping a video starts a player.
 */
package org.sydetix.dao.dialogs.view.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tonicartos.superslim.LayoutManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.browsepic.ImageActivity;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;

public class ChatFileImgVideoFragment extends BaseFragment {
    /**
     * Read from the "dialogId" argument; stays 0 when there are no arguments.
     */
    private long dialogId;
    /**
     * Replaced by the database result on each load; sectionItems entries point into it by index,
     * so both must be rebuilt together.
     */
    private List<LFile> files;
    private FileAdapter adapter;
    /**
     * Keyed by the file's msgLocalId; the LinkedHashMap keeps selection order, so the forwarded
     * and deleted id lists follow the order of taps.
     */
    private LinkedHashMap<Long, LFile> selectedFiles = new LinkedHashMap<>();
    /**
     * Decides in onBindViewHolder whether a tap toggles a checkbox or opens the media.
     */
    private boolean selectMode = false;
    /**
     * Flat adapter list: a header entry for each date followed by that date's files.
     */
    private ArrayList<SectionItem> sectionItems;
    /**
     * Rebuilt by prepareBrowseList before each image view and passed whole to ImageActivity.
     */
    private ArrayList<ImageInfo> imageInfos;
    @BindView(R.id.rv_chat_files)
    RecyclerView mFileList;
    @BindView(R.id.tv_chat_files_empty)
    View mEmptyView;
    @BindView(R.id.rootview)
    FrameLayout mRootview;
    @BindView(R.id.layout_chatfile_imgvideo_option)
    View mOptionPanel;


    /**
     * Registers only when not yet registered, so recreating the view does not register twice; the
     * matching unregister is in onDestroy, not when the view is destroyed.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_chatfile_imgvideo, container, false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogId = bundle.getLong("dialogId", 0);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void initData() {
        loadFiles();
    }

    /**
     * Every toggle clears the selection. The panel is null-checked because views may be unbound,
     * but adapter is not, so this must only be called after a successful load has created the
     * adapter.
     */
    public void setSelectMode(boolean isSelect) {
        if (mOptionPanel != null) {
            if (isSelect) {
                mOptionPanel.setVisibility(View.VISIBLE);
            } else {
                mOptionPanel.setVisibility(View.GONE);
            }
        }
        selectMode = isSelect;
        selectedFiles.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 before the first load finishes.
     */
    public int getItemCount() {
        return sectionItems == null ? 0 : sectionItems.size();
    }

    /**
     * The list is built off the main thread and shown on it: an empty result emits false and skips
     * section building, a non-empty one builds sectionItems before the result reaches the main
     * thread. bindUntilEvent(DESTROY_VIEW) drops the result if the view is gone, so refreshList
     * never touches unbound views.
     */
    private void loadFiles() {
        showLoadingProgressDialog("");
        imageInfos = new ArrayList<ImageInfo>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isEmpty;
                // handleEvent is synchronized on this same fragment, so replacing files here
                // cannot interleave with an event-driven removal.
                synchronized (ChatFileImgVideoFragment.this) {
                    files = DbOperationCenter.getInstance().getFiles(dialogId);
                    isEmpty = files.isEmpty();
                }
                if (isEmpty) {
                    emitter.onNext(false);
                } else {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return filterSuccess(aBoolean);
                    }

                    public Boolean filterSuccess(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            synchronized (ChatFileImgVideoFragment.this) {
                                buildSectionItems();
                            }
                        }
                        return isSuccess;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onResult(aBoolean);
                    }

                    public void onResult(Boolean isSuccess) throws Exception {
                        refreshList(isSuccess);
                        hideLoadingProgressDialog();
                    }
                });
    }

    /**
     * Each successful load creates a new LayoutManager and adapter and scrolls to the last entry;
     * for example 5 entries scroll to position 4. The activity's right menu item is shown or
     * hidden only when the activity's current page is 1, and it is hidden when the dialog has no
     * files.
     */
    private void refreshList(Boolean isSuccess) {
        if (isSuccess) {
            LayoutManager mLayoutManager = new LayoutManager(getContext());
            mFileList.setLayoutManager(mLayoutManager);
            adapter = new FileAdapter();
            mFileList.setAdapter(adapter);
            int position = adapter.getItemCount();
            if (position > 0) {
                position -= 1;
            }
            mFileList.scrollToPosition(position);
        } else {
            // On the first load sectionItems is still null here, so the empty view is shown.
            updateEmptyState();
        }
        if (getActivity() != null && ((ChatFileActivity) getActivity()).getCurrentPage() == 1) {
            MenuItem menuItem = ((ChatFileActivity) getActivity()).getRightMenuItem();
            if (menuItem != null) {
                menuItem.setVisible(isSuccess);
            }
        }
    }

    // Groups the files by creation date, with a header item before each date.
    private void buildSectionItems() {
        // Only consecutive files with the same formatted date share a header, so a date that comes
        // back later gets a second header. sectionFirstPosition is the header's adapter position,
        // which is the file index plus the headers added so far. Files dated A, A, B give H(first
        // 0), F0, F1, H(first 3), F2. realPosition is the index into files, or -1 for a header.
        if (sectionItems != null) {
            sectionItems.clear();
        } else {
            sectionItems = new ArrayList<SectionItem>();
        }
        String lastDate = "";
        int headerCount = 0;
        int sectionFirstPosition = 0;
        LFile item;
        String date;
        for (int i = 0, size = files.size(); i < size; i++) {
            item = files.get(i);
            date = LocaleController.formatDate(item.createTime);
            if (!TextUtils.equals(lastDate, date)) {
                sectionFirstPosition = i + headerCount;
                lastDate = date;
                headerCount++;
                sectionItems.add(new SectionItem(sectionFirstPosition, true, date, -1));
            }
            sectionItems.add(new SectionItem(sectionFirstPosition, false, item, i));
        }
    }

    /**
     * Fetches the selected messages by local id, sends everything except videos (category 4), and
     * asks for confirmation first if any video was dropped. If the database returns no messages,
     * nothing happens.
     */
    @OnClick(R.id.iv_chatfile_imgvideo_forward)
    public void clickForwardBtn() {
        if (selectedFiles.isEmpty()) {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.SelectChatFileFirst));
        } else {
            ArrayList<Long> localMsgIdList = new ArrayList<Long>();
            localMsgIdList.addAll(selectedFiles.keySet());
            List<LMessage> messages = DbOperationCenter.getInstance().getMessagesByIds(localMsgIdList);
            if (messages == null || messages.isEmpty()) {
                return;
            }
            final ArrayList<LMessage> readyToSend = new ArrayList<LMessage>();
            boolean containsVideo = false;
            for (LMessage msg : messages) {
                // The keys of selectedFiles are msgLocalId values, so message localId finds its
                // file here.
                LFile file = selectedFiles.get(msg.localId);
                if (file.category == 4) {
                    containsVideo = true;
                    continue;
                }
                readyToSend.add(msg);
            }
            if (containsVideo) {
                showDialog("", LocaleController.getString("VideoCanNotBatchForward", R.string.VideoCanNotBatchForward), LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel) , null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        // When every selected item was a video, nothing is sent and select mode is
                        // left instead.
                        if (!readyToSend.isEmpty()) {
                            ChatModel.forwardMessages(getContext(), readyToSend);
                        } else {
                            exitSelectMode();
                        }
                    }
                });
            } else {
                ChatModel.forwardMessages(getContext(), readyToSend);
            }
        }
    }

    /**
     * Skipped when the activity is gone or finishing, so neither the activity's mode nor the panel
     * is changed then.
     */
    private void exitSelectMode() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ChatFileActivity) getActivity()).setChooseMode(false);
            setSelectMode(false);
        }
    }

    /**
     * Deletion only runs after the user confirms the dialog.
     */
    @OnClick(R.id.iv_chatfile_imgvideo_delete)
    public void clickDeleteBtn() {
        if (selectedFiles.isEmpty()) {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.SelectChatFileFirst));
        } else {
            showDialog("", LocaleController.getString("DeleteChatFileConfirm", R.string.DeleteChatFileConfirm), LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    deleteSelected();
                }
            });
        }
    }

    /**
     * Runs on the main thread. The selected LFile objects are the same instances held in files, so
     * remove(Object) finds them. sectionItems is rebuilt before exitSelectMode because
     * setSelectMode calls notifyDataSetChanged, and that refresh must already see the shortened
     * list.
     */
    private void deleteSelected() {
        showLoadingProgressDialog("");
        ArrayList<Long> localMsgIdList = new ArrayList<Long>();
        localMsgIdList.addAll(selectedFiles.keySet());
        ArrayList<LMessage> messages = (ArrayList<LMessage>) DbOperationCenter.getInstance().getMessagesByIds(localMsgIdList);
        ChatModel.deleteMessages(messages);
        ArrayList<LFile> selectFileInfo = new ArrayList<LFile>(selectedFiles.values());
        for (int i = 0, size = selectFileInfo.size();i<size;++i) {
            files.remove(selectFileInfo.get(i));
        }
        selectedFiles.clear();
        buildSectionItems();
        hideLoadingProgressDialog();
        exitSelectMode();
        updateEmptyState();
        Toast.makeText(getActivity(), R.string.select_msg_delete_success_tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only switches to the empty view; it never makes the list visible again.
     */
    private void updateEmptyState() {
        if (sectionItems == null || sectionItems.isEmpty()) {
            mFileList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes the host activity and returns true so the back press counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop once the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads sectionItems directly, so every rebuild of that list must be followed by a notify.
     * View type 0 is a header and view type 1 is a file cell.
     */
    private class FileAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final FileViewHolder holder;
            if (viewType == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view, parent, false);
                holder = new FileViewHolder(view);
                holder.titleView = (TextView) holder.itemView.findViewById(R.id.tv_item_header_view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_chatfile_imgvideo, parent, false);
                holder = new FileViewHolder(view);
                // File cells are squares one third of the screen width wide, matching the three
                // columns set in onBindViewHolder.
                int width = DensityUtils.getScreenWidth(getContext()) / 3;
                view.setLayoutParams(new RecyclerView.LayoutParams(width, width));

                holder.thumbView = (ImageView) holder.itemView.findViewById(R.id.iv_item_chatfile_imgvideo_image);
                holder.iconView = (ImageView) holder.itemView.findViewById(R.id.iv_item_chatfile_imgvideo_icon);
                holder.checkBox = (CheckBox) holder.itemView.findViewById(R.id.cb_item_chatfile_imgvideo_check);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            // Every entry, headers included, gets GridSLM params with three columns and the
            // adapter position of its section's header, which tells SuperSLIM where each section
            // starts.
            com.tonicartos.superslim.GridSLM.LayoutParams lp = com.tonicartos.superslim.GridSLM.LayoutParams.from(itemView.getLayoutParams());
            lp.setSlm(com.tonicartos.superslim.GridSLM.ID);
            lp.setNumColumns(3);
            lp.setFirstPosition(sectionItems.get(position).sectionFirstPosition);
            itemView.setLayoutParams(lp);
            final FileViewHolder rHolder = (FileViewHolder) holder;
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                rHolder.titleView.setText((String) sectionItems.get(position).data);
            } else {
                final LFile file = (LFile) sectionItems.get(position).data;
                String path;
                String aliyuUrl;
                // Both branches choose the thumbnail the same way: videos use the small key, and
                // images use the small key when it is set and the original key otherwise. Only the
                // checkbox and the click action differ.
                if (selectMode) {
                    rHolder.checkBox.setVisibility(View.VISIBLE);
                    rHolder.checkBox.setChecked(selectedFiles.containsKey(file.msgLocalId));

                    if (file.category == 4) {
                        rHolder.iconView.setVisibility(View.VISIBLE);
                        path = FilePathManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                        aliyuUrl = AvatarHelper.getInstance().getAvatarUrl(false, file.smallKey);
                    } else {
                        rHolder.iconView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(file.smallKey)) {
                            path = FilePathManager.getInstance().getFilePath(dialogId, 0, file.originalKey);
                            aliyuUrl = AvatarHelper.getInstance().getAvatarUrl(false, file.originalKey);
                        } else {
                            path = FilePathManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                            aliyuUrl = AvatarHelper.getInstance().getAvatarUrl(false, file.smallKey);
                        }
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox is updated directly, without a rebind. A tenth
                            // selection is refused with a toast and the item stays unchecked.
                            if (rHolder.checkBox.isChecked()) {
                                rHolder.checkBox.setChecked(false);
                                selectedFiles.remove(file.msgLocalId);
                            } else {
                                if (selectedFiles.size() >= 9) {
                                    Toast.makeText(getActivity(), String.format(LocaleController.getString("YouCanOnlyChooseMaxPhoto", R.string.YouCanOnlyChooseMaxPhoto), 9), Toast.LENGTH_SHORT).show();
                                } else {
                                    rHolder.checkBox.setChecked(true);
                                    selectedFiles.put(file.msgLocalId, file);
                                }
                            }
                        }
                    });
                } else {
                    if (file.category == 4) {
                        rHolder.iconView.setVisibility(View.VISIBLE);
                        path = FilePathManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                        aliyuUrl = AvatarHelper.getInstance().getAvatarUrl(false, file.smallKey);
                    } else {
                        rHolder.iconView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(file.smallKey)) {
                            path = FilePathManager.getInstance().getFilePath(dialogId, 0, file.originalKey);
                            aliyuUrl = AvatarHelper.getInstance().getAvatarUrl(false, file.originalKey);
                        } else {
                            path = FilePathManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                            aliyuUrl = AvatarHelper.getInstance().getAvatarUrl(false, file.smallKey);
                        }
                    }
                    rHolder.checkBox.setVisibility(View.GONE);
                    final String filePath = path;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Videos go to the player activity named by the AppIntent action;
                            // their path is built from the file's own dialogId and original key.
                            if (file.category == 4) {
                                String videoPath = FilePathManager.getInstance().getFilePath(file.dialogId, 3, file.originalKey);
                                Intent intent = new AppIntent("org.sydetix.dao.common.PlayVideoActivity");
                                intent.putExtra("videoObjectKey", file.originalKey);
                                intent.putExtra("videoPath", videoPath);
                                intent.putExtra("videoEncryptKey", file.encryptKey);
                                intent.putExtra("localId", file.msgLocalId);
                                intent.putExtra("dialogId", file.dialogId);
                                startActivity(intent);
                            } else {
                                // GIFs open in their own activity, and all other images open in
                                // the paged viewer. The extension check reads the local file
                                // together with its encrypt key.
                                if (ImageFileHelper.getExtension(filePath, file.encryptKey).equals("gif")) {
                                    Intent intent = new Intent(getActivity(), ImageGifActivity.class);
                                    intent.putExtra("path", filePath);
                                    intent.putExtra("encryptKey", file.encryptKey);
                                    intent.putExtra("localId", file.msgLocalId);
                                    intent.putExtra("dialogId", file.dialogId);
                                    intent.putExtra("burnAfterReadingFlag", file.burnAfterReadingFlag);
                                    startActivity(intent);
                                } else {
                                    prepareBrowseList(position);
                                    // Finds the tapped image in the window built by
                                    // prepareBrowseList; if it is missing, the viewer opens at
                                    // index 0.
                                    int currentIndex = 0;
                                    for (int i = 0; i < imageInfos.size(); i++) {
                                        if (file.msgLocalId == imageInfos.get(i).getLocalMsgId()) {
                                            currentIndex = i;
                                        }
                                    }
                                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                                    intent.putExtra("dialogId", dialogId);
                                    intent.putExtra("currentIndex", currentIndex);
                                    intent.putParcelableArrayListExtra("imageInfo", imageInfos);
                                    startActivity(intent);
                                }
                            }

                        }
                    });
                }
                // The request carries the local path, the encrypt key and the remote URL, and
                // icon_default is shown if loading fails.
                ImageRequest imageRequest = ImageRequestFactory.createWithOss(path, file.encryptKey, aliyuUrl);
                ImageLoader.getInstance().displayModelWithErrorIcon(imageRequest, rHolder.thumbView, R.drawable.icon_default);
            }
        }

        @Override
        public int getItemCount() {
            // Not null-checked; the adapter is only created after a successful load has filled
            // sectionItems.
            return sectionItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return sectionItems.get(position).isHeader ? 0 : 1;
        }

        private class FileViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            ImageView iconView;
            CheckBox checkBox;
            TextView titleView;

            public FileViewHolder(View itemView) {
                super(itemView);

            }
        }

    }

    /**
     * data holds the date String for a header and the LFile for a file. realPosition is the index
     * into files, or -1 for a header.
     */
    private class SectionItem {
        public int sectionFirstPosition;
        public boolean isHeader;
        public Object data;
        public int realPosition;

        public SectionItem(int first, boolean header, Object text, int position) {
            sectionFirstPosition = first;
            isHeader = header;
            data = text;
            realPosition = position;
        }
    }

    // Returns null for headers and videos.
    private ImageInfo createImageInfo(int index) {
        // Copies the keys, extension, encryption and burn-after-reading flag the viewer needs to
        // load each image.
        ImageInfo imageInfo = null;
        SectionItem item = sectionItems.get(index);
        if (!item.isHeader) {
            LFile file = (LFile) sectionItems.get(index).data;
            if (file.category != 4) {
                imageInfo = new ImageInfo();
                imageInfo.setDialogId(file.dialogId);
                imageInfo.setLocalMsgId(file.msgLocalId);
                imageInfo.setSmallKey(file.smallKey);
                imageInfo.setOriginalKey(file.originalKey);
                imageInfo.setExtension(file.extension);
                imageInfo.setEncryptKey(file.encryptKey);
                imageInfo.setBurnAfterRead(file.burnAfterReadingFlag);
            }
        }
        return imageInfo;
    }

    // Collects the images around the tapped position for the viewer, each with its thumbnail's on-screen bounds.
    private void prepareBrowseList(int curSelectedPosition) {
        // The visible range is read once at the start and used for every thumbnail bound below.
        com.tonicartos.superslim.LayoutManager manager = (com.tonicartos.superslim.LayoutManager) mFileList.getLayoutManager();
        final int firstPosition = manager.findFirstVisibleItemPosition();
        final int lastPosition = manager.findLastVisibleItemPosition();

        int selectMaxNum = 15;
        int num = 0;
        int i = 0;
        if (imageInfos == null) {
            imageInfos = new ArrayList<ImageInfo>(20);
        } else {
            imageInfos.clear();
        }

        // Walks backward from the tapped position and inserts at the front, so the result stays in
        // list order. Headers and videos are skipped and not counted. The loop breaks once num
        // exceeds 15, so it keeps the tapped image plus up to 15 earlier ones, 16 in all.
        for (i = curSelectedPosition; i >= 0; i--) {
            ImageInfo imageInfo = createImageInfo(i);
            if (imageInfo == null) {
                continue;
            }
            imageInfos.add(0, imageInfo);
            num++;
            if (num > selectMaxNum) {
                break;
            }
        }

        num = 0;
        // Adds up to 16 images after the tapped position, so the window holds at most 32 images.
        for (i = curSelectedPosition + 1; i < sectionItems.size(); i++) {
            ImageInfo imageInfo = createImageInfo(i);
            if (imageInfo == null) {
                continue;
            }
            imageInfos.add(imageInfo);
            num++;
            if (num > selectMaxNum) {
                break;
            }
        }

        // For each collected image, finds its adapter position by matching msgLocalId through
        // realPosition into files. This only works while files and sectionItems come from the same
        // build.
        for (i = 0; i < imageInfos.size(); i++) {
            int currentPosition = -1;
            for (int j = 0; j < sectionItems.size(); j++) {
                int realIndex = sectionItems.get(j).realPosition;
                if (realIndex >= 0 && imageInfos.get(i).getLocalMsgId() == files.get(realIndex).msgLocalId) {
                    currentPosition = j;
                    break;
                }
            }
            Rect bounds = new Rect();
            // The viewer receives an empty Rect when the image has no list entry, is scrolled out
            // of view or has no attached view.
            if (-1 == currentPosition) {
                imageInfos.get(i).setThumbRect(bounds);
            } else {
                if (currentPosition >= firstPosition && currentPosition <= lastPosition) {
                    View itemView = manager.findViewByPosition(currentPosition);
                    if (itemView != null) {
                        // The matched entry always has realIndex >= 0, so it is a file cell and
                        // this thumbnail id exists in it.
                        ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv_item_chatfile_imgvideo_image);
                        thumbView.getGlobalVisibleRect(bounds);
                    }
                    imageInfos.get(i).setThumbRect(bounds);
                } else {
                    imageInfos.get(i).setThumbRect(bounds);
                }
            }
        }
    }

    // Action type 1 on this dialog removes the message's file from the list.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(DialogActionEvent event) {
        // Only removal actions (type 1) for this dialog are handled, and only once files has been
        // loaded. The synchronized modifier shares the monitor with loadFiles.
        if (dialogId != event.getDialogId() || 1 != event.getActionType() || files == null) {
            return;
        }
        LMessage msg = (LMessage) event.getObj();
        // Removes only the first file of the message and returns, so index shifts after the
        // removal never matter. adapter may still be null when the event arrives before the first
        // successful load.
        for (int i = 0, size = files.size(); i < size; ++i) {
            long localMsgId = files.get(i).msgLocalId;
            if (localMsgId == msg.localId) {
                files.remove(i);
                selectedFiles.remove(localMsgId);
                buildSectionItems();
                updateEmptyState();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
