/*
 * Shows the contact section of a search screen: a titled list that first shows at most three
 * results, plus a toggle to expand or collapse it. initData builds the adapter and the list.
 * Before it runs, setCallback and setResults have no effect on the list, and reset needs it to
 * have run. setResults reveals the section and, when there are more than three results, the
 * toggle; reset hides both and returns to brief mode. Each toggle and each reset keeps the
 * fragment's briefMode and the adapter's flag in step.
 */
package org.sydetix.dao.common.search;

import android.os.Bundle;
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

public class SearchLocalContactFragment extends BaseFragment implements SearchResultListener {

    /**
     * Mirrors the adapter's flag; the toggle flips it and reset forces it back to true.
     */
    private boolean briefMode = true;

    private SearchLocalContactAdapter adapter;

    @BindView(R.id.layout_search_dialog_result_container)
    protected View mRootView;
    @BindView(R.id.tv_search_dialog_result_title)
    protected TextView mTvTitle;
    @BindView(R.id.rv_search_dialog_result_list)
    protected RecyclerView mRVList;
    @BindView(R.id.layout_search_dialog_result_more)
    protected View mLayoutMore;
    @BindView(R.id.tv_search_dialog_result_more)
    protected TextView mTvMoreText;
    @BindView(R.id.iv_search_dialog_result_more)
    protected ImageView mIvMoreArrow;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View v = inflater.inflate(R.layout.fragment_search_dialog_result, container, false);
        // Fills the @BindView fields, which initData and every later method rely on.
        ButterKnife.bind(this, v);
        return v;

    }


    @Override
    public void initData() {
        // This null check covers only the title texts; the list fields below are used without a
        // check.
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.Contact);
            mTvMoreText.setText(R.string.MoreContact);
        }
        adapter = new SearchLocalContactAdapter(getActivity());
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext());
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(layoutManager);
        mRVList.setAdapter(adapter);
        mRVList.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15));
        mRVList.setHasFixedSize(true);
        // Turning off nested scrolling stops the list from taking part in scrolling with an
        // enclosing scrolling parent.
        mRVList.setNestedScrollingEnabled(false);
    }

    @Override
    public void reset() {
        resetView();
    }

    @Override
    public void setResults(ArrayList<SearchItem> items) {
        // Null or empty results return early without hiding anything, so a section shown earlier
        // stays visible until reset.
        if (items == null || items.isEmpty()) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        // This matches the adapter's three-row brief cap: with four or more items the toggle
        // appears. It is never hidden here, only in reset.
        if (items.size() > 3) {
            mLayoutMore.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void setCallback(OnContactClickListener callback) {
        // Before initData the adapter does not exist, and the callback is dropped.
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    /**
     * Uses the adapter without a null check, so reset must come after initData.
     */
    private void resetView() {
        briefMode = true;
        updateMoreButton(briefMode);
        mRootView.setVisibility(View.GONE);
        adapter.setBriefMode(true);
        mLayoutMore.setVisibility(View.GONE);
    }

    @OnClick({R.id.layout_search_dialog_result_more})
    protected void clickMoreOrHide() {
        // Flips the fragment flag first, then updates the button and the adapter from it so all
        // three agree.
        briefMode = !briefMode;
        updateMoreButton(briefMode);
        adapter.setBriefMode(briefMode);
    }

    /**
     * Brief mode offers MoreContact with a down arrow, and expanded mode offers Hide with an up
     * arrow. Nothing changes if the text view is not bound.
     */
    protected void updateMoreButton(boolean briefMode) {
        if (mTvMoreText != null) {
            if (briefMode) {
                mTvMoreText.setText(R.string.MoreContact);
                mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_down);
            } else {
                mTvMoreText.setText(R.string.Hide);
                mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_up);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is not consumed here.
        return false;
    }
}
