/*
 * Shows group chat search results in a list that starts in brief mode and can be expanded or
 * collapsed with a more button. The host calls reset, which hides and collapses the section, and
 * then setResults, which shows it again. The adapter is created in initData, and clickMoreOrHide
 * toggles the adapter's brief mode together with the button's text and arrow.
 */
package org.sydetix.dao.common.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;

public class SearchGroupChatFragment extends BaseFragment implements SearchResultListener {

    @BindView(R.id.layout_search_dialog_result_container)
    protected View mRootView;
    @BindView(R.id.tv_search_dialog_result_title)
    protected TextView mTvTitle;
    @BindView(R.id.rv_search_dialog_result_list)
    protected RecyclerView mRVList;
    @BindView(R.id.layout_search_dialog_result_more)
    protected View mLayoutMore;
    @BindView(R.id.iv_search_dialog_result_more)
    protected ImageView mIvMoreArrow;
    @BindView(R.id.tv_search_dialog_result_more)
    protected TextView mTvMoreText;
    /**
     * Null until initData runs, which is why setResults and setCallback check it.
     */
    private SearchLocalContactAdapter adapter;

    /**
     * True means collapsed. collapse and clickMoreOrHide keep this field, the adapter and the
     * button label in step.
     */
    private boolean briefMode = true;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_search_dialog_result, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // The title and more-button text are set only when binding produced the title view.
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.GroupChat);
            mTvMoreText.setText(R.string.MoreGroupContact);
        }

        adapter = new SearchLocalContactAdapter(getActivity());
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(manager);
        mRVList.setAdapter(adapter);
        mRVList.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15));
        mRVList.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not scroll on its own inside the
        // containing layout.
        mRVList.setNestedScrollingEnabled(false);
    }

    @Override
    public void reset() {
        collapse();
    }

    @Override
    public void setResults(ArrayList<SearchItem> list) {
        // Null or empty input returns early, so the section stays hidden after the last reset.
        if (list == null || list.isEmpty()) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        // The more button appears only for more than three items: 4 results show it, 3 do not.
        // reset hides it again.
        if (list.size() > 3) {
            mLayoutMore.setVisibility(View.VISIBLE);
        }
        if (adapter != null)
            adapter.setItems(list);
    }

    @Override
    public void setCallback(OnContactClickListener callback) {
        if (adapter != null)
            adapter.setCallback(callback);
    }

    /**
     * Restores brief mode and hides the whole section and its more button. It calls the adapter
     * directly, so it must not run before initData.
     */
    private void collapse() {
        briefMode = true;
        updateMoreButton(briefMode);
        mRootView.setVisibility(View.GONE);
        adapter.setBriefMode(true);
        mLayoutMore.setVisibility(View.GONE);
    }

    @OnClick(R.id.layout_search_dialog_result_more)
    protected void clickMoreOrHide() {
        // Flips between brief and full lists; the label and arrow follow the new state.
        briefMode = !briefMode;
        updateMoreButton(briefMode);
        adapter.setBriefMode(briefMode);
    }

    protected void updateMoreButton(boolean isBriefMode) {
        if (mTvMoreText != null) {
            if (isBriefMode) {
                mTvMoreText.setText(R.string.MoreGroupContact);
                mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_down);
            } else {
                mTvMoreText.setText(R.string.Hide);
                mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_up);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
