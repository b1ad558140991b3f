/*
 * Shows a list of application records with a progress bar in front of it. setupRecyclerView wires
 * the adapter, then loadItems waits three seconds on a timer and fills items with the numbers 0 to
 * 19. On that callback the progress bar is hidden, the list is shown and the adapter rebinds. The
 * adapter builds each row's title, description and status from items and the row position.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.foundation.utils.DensityUtils;

public class GameApplyRecordFragment extends BaseFragment {
    @BindView(R.id.rv_game_applyrecord_list)
    RecyclerView mRVList;
    @BindView(R.id.pb_game_applyrecord_loading)
    ProgressBar mPbLoading;

    /**
     * Each entry is only used as a label number in the row's title and description.
     */
    private ArrayList<Integer> items = new ArrayList<>();
    private ApplyRecordAdapter adapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View viewRoot = inflater.inflate(R.layout.fragment_game_applyrecord, container, false);
        ButterKnife.bind(this, viewRoot);

        return viewRoot;
    }

    @Override
    public void initData() {
        setupRecyclerView();
        loadItems();
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(manager);

        adapter = new ApplyRecordAdapter();
        mRVList.setAdapter(adapter);

        mRVList.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15));
    }

    // Fills the list with placeholder records after a short delay
    private void loadItems() {
        // The timer result is delivered on the main thread because it changes views. The
        // DESTROY_VIEW binding cancels it if the view goes away during the three seconds.
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Clearing first means a repeated load replaces the 20 entries instead of
                        // adding another 20.
                        items.clear();
                        for (int i = 0; i < 20; ++i) {
                            items.add(i);
                        }
                        // The list is made visible only once it has data, with the progress bar in
                        // its place until then.
                        mPbLoading.setVisibility(View.GONE);
                        mRVList.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private class ApplyRecordAdapter extends RecyclerView.Adapter {

        class ApplyRecordViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView descView;

            TextView stateView;

            public ApplyRecordViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Opaque black in ARGB, used for the in-progress state.
         */
        private final int blackColor = 0xFF000000;
        private final int positiveColor, grayColor;

        private ApplyRecordAdapter() {
            // Colours are resolved once here, so the adapter must be created while the fragment
            // has a Context, as it is in initData.
            positiveColor = getContext().getResources().getColor(R.color.textcolor_game_apply_positive);
            grayColor = getContext().getResources().getColor(R.color.gray_f888);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the 80dp layout params are set explicitly below.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_applyrecord, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 80.0F));
            itemView.setLayoutParams(lp);
            ApplyRecordViewHolder holder = new ApplyRecordViewHolder(itemView);
            // Child views are looked up here rather than in the holder constructor, so every
            // holder is filled before it is returned.
            holder.iconView = itemView.findViewById(R.id.iv_item_game_applyrecord_icon);
            holder.titleView = itemView.findViewById(R.id.tv_item_game_applyrecord_title);
            holder.descView = itemView.findViewById(R.id.tv_item_game_applyrecord_desc);

            holder.stateView = itemView.findViewById(R.id.tv_item_game_applyrecord_state);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ApplyRecordViewHolder rHolder = (ApplyRecordViewHolder) holder;
            rHolder.titleView.setText("Title#" + items.get(position));
            rHolder.descView.setText("Desc#" + items.get(position));

            // The status comes from position modulo 3 alone, not from the item. For example,
            // position 4 gives 1 (applying, black), 5 gives 2 (success, positive colour), and 6
            // gives 0 (fail, gray).
            if (position % 3 == 1) { //申请中
                rHolder.stateView.setText(R.string.Applying);
                rHolder.stateView.setTextColor(blackColor);
            } else if (position % 3 == 2) { //通过
                rHolder.stateView.setText(R.string.ApplySuccess);
                rHolder.stateView.setTextColor(positiveColor);
            } else { //未通过
                rHolder.stateView.setText(R.string.ApplyFail);
                rHolder.stateView.setTextColor(grayColor);
            }
        }

        @Override
        public int getItemCount() {
            // items is initialised at declaration, so the count is 0 until the timer fills it and
            // 20 afterwards.
            return items == null ? 0 : items.size();
        }
    }
}
