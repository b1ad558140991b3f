/*
 * Shows one dialog's file messages grouped under date headers in a sectioned RecyclerView; tapping
 * a row opens file details and a long press offers Forward or Delete. loadFiles reads the messages
 * on an IO thread, then buildSections turns them on the main thread into one flat `sections` list
 * of header and file rows, and the subscriber installs the adapter or shows the empty view. The
 * adapter only reads `sections`, so every change to `messages` is followed by buildSections to
 * keep the two in step. Deletions come either from the option dialog or from a DialogActionEvent
 * on the EventBus, which is registered in initView and unregistered in onDestroy.
 */
package org.sydetix.dao.dialogs.view.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tonicartos.superslim.LayoutManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatFileFileFragment extends BaseFragment {

    @BindView(R.id.rv_chat_files)
    RecyclerView mFileList;
    @BindView(R.id.tv_chat_files_empty)
    View mEmptyView;

    /**
     * Read from the "dialogId" argument, defaulting to 0 when no arguments are set; it selects
     * which messages are loaded and which events are handled.
     */
    private long dialogId;
    /**
     * Source list that `sections` is built from; a file row's index field points into this list.
     */
    private List<LMessage> messages;
    /**
     * Flat rows shown by the adapter: each date header is followed by the file rows for that date.
     */
    private ArrayList<SectionItem> sections;
    private FileAdapter adapter;

    /**
     * The row last long-pressed; it is kept across rebuilds so the dialog callback can tell
     * whether the message is still listed.
     */
    private SectionItem selectedItem = null;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState) {
        setHideHeaderView(false);

        View rootView = inflater.inflate(R.layout.fragment_chatfile_file, container, false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogId = bundle.getLong("dialogId", 0L);
        }

        // The check avoids registering twice if the view is created again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void initData() {
        loadFiles();
    }

    private void loadFiles() {
        // The progress dialog is hidden in the subscriber whether or not data was found.
        showLoadingProgressDialog("");

        messages = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Replaces the empty list assigned above with the database result while still on
                // the IO thread.
                messages = DbOperationCenter.getInstance().getFileMessages(dialogId);
                if (messages.isEmpty()) {
                    e.onNext(false);
                } else {
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // This runs on the main thread. On first load the adapter does not exist yet, so
                    // buildSections skips notifying it.
                    buildSections();
                }
                return aBoolean;
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasData) throws Exception {
                    if (hasData) {
                        mFileList.setLayoutManager(new LayoutManager(getContext()));
                        adapter = new FileAdapter();
                        mFileList.setAdapter(adapter);
                    } else {
                        //显示empty状态
                        showEmptyState();
                    }

                    // Only when the host ChatFileActivity reports page 2 is its right menu item
                    // hidden.
                    if (getActivity() != null && ((ChatFileActivity) getActivity()).getCurrentPage() == 2) {
                        MenuItem menuItem = ((ChatFileActivity) getActivity()).getRightMenuItem();
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                    }
                    hideLoadingProgressDialog();
                    }
                });
    }


    /**
     * Example: dates A, A, B give header A at 0, files at 1 and 2, header B at 3 and a file at 4;
     * every row stores its header's position.
     */
    private void buildSections() {
        // Reuses the same list object, since the adapter reads this field directly.
        if (sections != null) {
            sections.clear();
        } else {
            sections = new ArrayList<>();
        }

        String currentDateString = "";
        int sectionCount = 0;
        int sectionFirstPosition = 0;

        LMessage message;
        String dateStr;
        for (int i = 0, size = messages.size(); i < size; i++) {
            message = messages.get(i);
            dateStr = LocaleController.formatDate(message.msgSendTime);
            //如果不在这一天
            if (!TextUtils.equals(currentDateString, dateStr)) {
                // The header's position is the message index plus the number of headers already
                // added before it, e.g. i = 2 after one header gives 3.
                sectionFirstPosition = i + sectionCount;
                currentDateString = dateStr;
                sectionCount++;
                sections.add(new SectionItem(sectionFirstPosition, true, dateStr, -1));
            }

            // File rows keep their index in `messages`, which is used later to remove the message.
            SectionItem item = new SectionItem(sectionFirstPosition, false, message, i);
            // Points selectedItem at the rebuilt row for the same localId, so the dialog's
            // contains check still finds it; if the message is gone, the old object stays and is
            // no longer in the list.
            if (selectedItem != null && message.localId == ((LMessage) selectedItem.data).localId) {
                selectedItem = item;
            }
            sections.add(item);
        }

        // On the first load the adapter does not exist yet, so the subscriber in loadFiles handles
        // showing the list or the empty view instead.
        if (adapter != null) {
            if (sections.isEmpty()) {
                showEmptyState();
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        // Only acts when no messages remain, so it can be called after any deletion without hiding
        // a non-empty list.
        if (messages.isEmpty()) {
            mFileList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(final DialogActionEvent event) {
        // Events for other dialogs are ignored.
        if (dialogId != event.getDialogId()) {
            return;
        }

        // Action type 1 removes the event's message and rebuilds the rows.
        if (1 == event.getActionType()) {
            LMessage localMessage = (LMessage) event.getObj();

            // Matching relies on LMessage equality; if the message is not listed, the rebuild
            // still runs on an unchanged list.
            if (messages.contains(localMessage)) {
                messages.remove(localMessage);
            }

            buildSections();
        }
    }

    private class FileAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            ItemHolder holder;
            // View type 0 is a date header and 1 is a file row, as returned by getItemViewType.
            if (viewType == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view, parent, false);
                holder = new ItemHolder(view);
                holder.headerText = view.findViewById(R.id.tv_item_header_view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_chatfile_file, parent, false);
                holder = new ItemHolder(view);
                // File rows get a fixed height of 65 dp.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), 65.0F)));

                holder.icon = view.findViewById(R.id.iv_item_chatfile_file_icon);
                holder.title = view.findViewById(R.id.tv_item_chatfile_file_title);
                holder.fileSize = view.findViewById(R.id.tv_item_chatfile_file_filesize);
                holder.divider = view.findViewById(R.id.seperator_item_chatfile_file);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            View itemView = holder.itemView;
            // The superslim LayoutManager groups rows by their first position, so every row is
            // given its header's position.
            LayoutManager.LayoutParams layoutParams = LayoutManager.LayoutParams.from(itemView.getLayoutParams());
            layoutParams.setSlm(com.tonicartos.superslim.LinearSLM.ID);
            layoutParams.setFirstPosition(sections.get(position).sectionPosition);
            itemView.setLayoutParams(layoutParams);

            ItemHolder viewHolder = (ItemHolder) holder;
            int type = getItemViewType(position);
            if (type == 0) {
                viewHolder.headerText.setText((String) sections.get(position).data);
            } else {
                final LMessage msg = (LMessage) sections.get(position).data;
                // When parseMedia returns null, the row falls back to a generic icon, the "File"
                // title and a zero size.
                final SGMediaObject.File fileInfo = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);

                if (fileInfo != null) {
                    viewHolder.icon.setImageResource(BubbleStyler.getFileIcon(fileInfo.extension));
                    viewHolder.title.setText(fileInfo.title);
                    viewHolder.fileSize.setText(FilePathManager.getInstance().formatFileSize(fileInfo.size));
                } else {
                    viewHolder.icon.setImageResource(BubbleStyler.getFileIcon(""));
                    viewHolder.title.setText(R.string.File);
                    viewHolder.fileSize.setText(FilePathManager.getInstance().formatFileSize(0L));
                }

                //如果下一条存在且不是section
                if (position + 1 < getItemCount() && !sections.get(position + 1).isHeader) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntent intent = new AppIntent("org.sydetix.dao.common.FileInfoActivity");
                        intent.putExtra("dialogId", msg.dialogId);
                        intent.putExtra("result", fileInfo);
                        getActivity().startActivity(intent);
                    }
                });

                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Uses the position captured at bind time, which is valid because any
                        // change to the list calls notifyDataSetChanged and rebinds.
                        showOptionDialog(position);
                        return true;
                    }
                });
            }
        }

        private void showOptionDialog(int position) {
            selectedItem = sections.get(position);

            ArrayList<String> dialogItems = new ArrayList<>();
            dialogItems.add(LocaleController.getString("Forward", R.string.Forward));
            dialogItems.add(LocaleController.getString("Delete", R.string.Delete));

            ListDialog dialog = new ListDialog(getActivity(), dialogItems);
            dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int clickedPosition, String itemText) {
                    // The message may have been removed by an event while the dialog was open;
                    // then a toast is shown and nothing else happens.
                    if (!sections.contains(selectedItem)) {
                        Toast.makeText(getActivity(), LocaleController.getString("MsgWasRecalled", R.string.MsgWasRecalled), Toast.LENGTH_SHORT).show();
                    } else {
                        LMessage msg = (LMessage) selectedItem.data;
                        if (msg != null) {
                            // The choice is identified by comparing the clicked text with the same
                            // localized strings used to build the list.
                            if (itemText.equals(LocaleController.getString("Forward", R.string.Forward))) {
                                ChatModel.forwardMessage(getContext(), msg);
                            } else if (itemText.equals(LocaleController.getString("Delete", R.string.Delete))) {
                                DialogManager.getInstance().deleteMessage(msg);

                                // The stored index matches `messages` because every removal is
                                // followed by buildSections, which renumbers the rows.
                                int localPosition = selectedItem.index;
                                messages.remove(localPosition);
                                // Rebuilding also calls notifyDataSetChanged, because the adapter
                                // already exists at this point.
                                buildSections();
                                showEmptyState();
                            }
                            // Cleared after either action, so a later rebuild does not track a
                            // message that was already handled.
                            selectedItem = null;
                        }
                    }
                }
            });

            if (!dialogItems.isEmpty()) {
                dialog.show();
            }
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public int getItemViewType(int position) {
            return sections.get(position).isHeader ? 0 : 1;
        }

        private class ItemHolder extends RecyclerView.ViewHolder {
            public TextView headerText;

            public ImageView icon;

            public TextView title;

            public TextView fileSize;

            public View divider;

            public ItemHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * One row of the list: a header, whose data is the date string and whose index is -1, or a
     * file, whose data is an LMessage and whose index points into `messages`.
     */
    private class SectionItem {
        public boolean isHeader;
        public int sectionPosition;
        public int index;
        public Object data;

        public SectionItem(int position, boolean isHeader, Object data, int realPosition) {
            this.sectionPosition = position;
            this.isHeader = isHeader;
            this.data = data;
            this.index = realPosition;
        }
    }

}
