/*
 * Lists chats that have cached files, lets the user select some of them, and deletes the selected
 * chats' cache. initData starts an asynchronous load of per-dialog cache sizes. A map step drops
 * every entry whose size is not above 0. On the main thread, applyCacheSizes then stores the sizes
 * and rebuilds the dialog list from DialogManager, keeping only dialogs that have a size.
 * Selection state is kept as selectedDialogs (keyed by dialogId) plus a running selectedSize, and
 * item clicks, select-all and delete keep both in step. updateSummary then shows that state in the
 * header, the delete button color and the select-all label.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.DialogCacheCell;
import org.telegram.ui.Components.RecyclerListView;

public class CacheSettingFragment extends BaseFragment {
    @BindView(R.id.listView)
    RecyclerListView mListView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_top_des)
    TextView tvDes;
    @BindView(R.id.tv_select_all)
    TextView selectAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    /**
     * Stays null until the first load finishes. The adapter reports 0 rows while it is null.
     */
    private ArrayList<LDialog> dialogs;
    /**
     * Set only in applyCacheSizes. initData reads it right after starting the load, to decide
     * whether the progress bar starts visible.
     */
    private boolean dataLoaded = false;
    private CacheListAdapter cacheAdapter;
    /**
     * Sum of the cache sizes of the dialogs in selectedDialogs. It is passed to formatFileSize for
     * the header text.
     */
    private long selectedSize = 0;
    private HashMap<Long, LDialog> selectedDialogs = new HashMap<>();
    /**
     * Holds only sizes above 0, because filterEmpty has already removed the rest.
     */
    private HashMap<Long, Long> cacheSizes = new HashMap<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_cache_set, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("ChatList", R.string.ChatList));
        // The result is delivered through observeOn(mainThread), which posts it to a later turn of
        // the main loop. That ordering is what lets setupListView create cacheAdapter before
        // applyCacheSizes calls notifyDataSetChanged on it.
        loadCacheSizes();
        setupListView();
        // Must come after setupListView, because updateSummary reads cacheAdapter.getItemCount().
        updateSummary();
        if (dataLoaded) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setupListView() {
        mListView.setVerticalScrollBarEnabled(true);
        mListView.setItemAnimator(null);
        mListView.setInstantClick(true);
        mListView.setLayoutAnimation(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setVerticalScrollbarPosition(LocaleController.isRTL ? RecyclerListView.SCROLLBAR_POSITION_LEFT : RecyclerListView.SCROLLBAR_POSITION_RIGHT);
        cacheAdapter = new CacheListAdapter();
        mListView.setAdapter(cacheAdapter);
        mListView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking toggles the row and adjusts the running total by the cell's own size.
                // For example, a total of 300 with an already selected 100-byte cell becomes 200
                // after the click.
                DialogCacheCell cell = (DialogCacheCell) view;
                // The item id is the dialogId, which is the same key selectedDialogs uses.
                long itemId = cacheAdapter.getItemId(position);
                if (selectedDialogs.containsKey(itemId)) {
                    cell.setChecked(false);
                    selectedDialogs.remove(itemId);
                    selectedSize = selectedSize - cell.getSize();
                } else {
                    cell.setChecked(true);
                    selectedDialogs.put(itemId, cacheAdapter.getDialog(position));
                    selectedSize = selectedSize + cell.getSize();
                }
                updateSummary();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_select_all, R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                // When every row is already selected, the click clears the selection. Otherwise
                // the selection is rebuilt from scratch, not added to. For example, with sizes 10,
                // 20 and 30 and one row selected, the total ends up at 60, not 70 or 80.
                int amount = cacheAdapter.getItemCount();
                if (selectedDialogs.size() == amount) {
                    selectedDialogs.clear();
                    selectedSize = 0L;
                } else {
                    selectedDialogs.clear();
                    selectedSize = 0L;

                    LDialog dialog;
                    for (int i = 0; i < amount; i++) {
                        dialog = dialogs.get(i);
                        Long value = cacheSizes.get(dialog.dialogId);
                        // A dialog with no size entry adds 0 to the total.
                        long size = value == null ? 0 : value;
                        selectedSize = selectedSize + size;
                        selectedDialogs.put(dialogs.get(i).dialogId, dialogs.get(i));
                    }
                }
                updateSummary();
                // Redraws every row so the check marks match the new selection.
                cacheAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // An empty selection makes the delete click do nothing.
                if (!selectedDialogs.isEmpty()) {
                    cacheAdapter.removeSelected();
                    selectedSize = 0L;
                    selectedDialogs.clear();
                    updateSummary();
                }
                break;
        }

    }

    /**
     * The header text is built from the "ReclaimSize" string followed by the formatted
     * selectedSize. INVISIBLE hides the header but keeps its space in the layout. The label
     * switches to "DeselectAll" only when every row is selected and the list is not empty, so an
     * empty list still offers "SelectAll".
     */
    private void updateSummary() {
        tvDes.setText(LocaleController.getString("ReclaimSize", R.string.ReclaimSize) + FilePathManager.getInstance().formatFileSize(selectedSize));
        //选中时
        if (selectedDialogs.isEmpty()) {
            tvDelete.setTextColor(0xFFF3A4A4);
            tvDes.setVisibility(View.INVISIBLE);
        } else {
            tvDelete.setTextColor(0xFFEA4F4F);
            tvDes.setVisibility(View.VISIBLE);
        }

        if (selectedDialogs.size() == cacheAdapter.getItemCount() && selectedDialogs.size() != 0) {
            selectAll.setText(LocaleController.getString("DeselectAll", R.string.DeselectAll));
        } else {
            selectAll.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
        }
    }

    /**
     * The stream is bound until FragmentEvent.DESTROY. If it fails, only the progress bar is
     * hidden: dataLoaded stays false and the list stays empty.
     */
    public void loadCacheSizes() {
        AccountService.getInstance().getCacheSizes().compose(this.<HashMap<Long, Long>>bindUntilEvent(FragmentEvent.DESTROY))
                .map(new Function<HashMap<Long, Long>, HashMap<Long, Long>>() {
                    @Override
                    public HashMap<Long, Long> apply(HashMap<Long, Long> data) throws Exception {
                        return filterEmpty(data);
                    }

                    // Copies only the entries whose size is above 0. For example, {1: 0, 2: 512}
                    // becomes {2: 512}.
                    public HashMap<Long, Long> filterEmpty(HashMap<Long, Long> data) throws Exception {
                        HashMap<Long, Long> dataMapExceptEmpty = new HashMap<>();
                        Set<Long> keys = data.keySet();
                        for (long dialogId : keys) {
                            long cacheSize = data.get(dialogId);
                            if (cacheSize > 0) {
                                dataMapExceptEmpty.put(dialogId, cacheSize);
                            }
                        }
                        return dataMapExceptEmpty;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<Long, Long>>() {
                    @Override
                    public void accept(HashMap<Long, Long> data) throws Exception {
                        onDataLoaded(data);
                    }

                    public void onDataLoaded(HashMap<Long, Long> dataMap) throws Exception {
                        applyCacheSizes(dataMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Checks mProgressBar for null because unbinding the views sets it to
                        // null.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * A null map is ignored. cacheSizes has to be filled before refreshDialogs, because the filter
     * there looks up each dialogId in it.
     */
    private void applyCacheSizes(HashMap<Long, Long> dataMap) {
        if (dataMap != null) {
            cacheSizes.clear();
            cacheSizes.putAll(dataMap);
            refreshDialogs();
            dataLoaded = true;
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            cacheAdapter.notifyDataSetChanged();
        }
    }

    //过滤出有文件大小的dialog
    private void refreshDialogs() {
        // Keeps the same list instance, so the adapter, which reads this field each time, keeps
        // seeing current data.
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        } else {
            dialogs.clear();
        }
        // Copies the manager's dialogs into this fragment's own list, so the removals below change
        // only that copy.
        dialogs.addAll(DialogManager.getInstance().getDialogList());
        Iterator<LDialog> iterator = dialogs.iterator();
        while (iterator.hasNext()) {
            LDialog dialog = iterator.next();
            // Only dialogs that still have a size above 0 stay in the list.
            if (!cacheSizes.containsKey(dialog.dialogId)) {
                iterator.remove();
            }
        }
    }

    private class CacheListAdapter extends RecyclerView.Adapter {

        public CacheListAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DialogCacheCell cell = new DialogCacheCell(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new CacheViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LDialog item = dialogs.get(position);
            DialogCacheCell cell = (DialogCacheCell) holder.itemView;
            boolean divider = false;
            // Every row except the last one draws a divider.
            if (position < getItemCount() - 1) {
                divider = true;
            }
            LDialog dialog = dialogs.get(position);
            Long value = cacheSizes.get(dialog.dialogId);
            long size = value == null ? 0 : value;
            cell.setDialog(dialog, size, FilePathManager.getInstance().formatFileSize(size), divider);
            // The checked state is set on every bind because cells are recycled. A reused cell
            // would otherwise keep the previous row's check mark.
            if (selectedDialogs.containsKey(item.dialogId)) {
                cell.setChecked(true);
            } else {
                cell.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return dialogs == null ? 0 : dialogs.size();
        }

        @Override
        public long getItemId(int position) {
            return dialogs.get(position).dialogId;
        }

        public LDialog getDialog(int position) {
            return dialogs.get(position);
        }

        /**
         * Copies the keys first, because the loop removes entries from selectedDialogs while
         * iterating over them. For each selected dialog it calls DialogManager.handleDialogOption
         * with option 2, then removes that dialog from both the selection and the list.
         */
        public void removeSelected() {
            mProgressBar.setVisibility(View.VISIBLE);
            Set<Long> selectUins = new HashSet<>();
            selectUins.addAll(selectedDialogs.keySet());
            for (long uin : selectUins) {
                LDialog item = selectedDialogs.get(uin);
                DialogManager.getInstance().handleDialogOption(item.dialogId, 2);
                selectedDialogs.remove(item.dialogId);
                dialogs.remove(item);
            }
            selectUins.clear();
            this.notifyDataSetChanged();
            mProgressBar.setVisibility(View.GONE);
        }

        /**
         * Holds no view references, because the DialogCacheCell itself is the itemView and is
         * reached through holder.itemView.
         */
        private class CacheViewHolder extends RecyclerView.ViewHolder {
            public CacheViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
