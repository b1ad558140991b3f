/*
 * Searches GIFs by keyword through GifApi and shows the results in a four-column grid that loads
 * further pages through a LoadMoreListener. search starts a fresh query, requestGifs fetches one
 * page of 30, and handleResult merges that page into gifList and updates the listener's paging
 * state and the loading and empty views. lastKeyword and currentPage carry state from the first
 * page to later load-more requests. Tapping a result posts its GifImgBean on the default EventBus
 * and closes the screen.
 */
package org.sydetix.dao.expression;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.GridSpacingItemDecoration;
import org.sydetix.dao.expression.gif.GifApi;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;
import org.sydetix.foundation.net.http.bean.gifbean.PageNation;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.foundation.utils.DensityUtils;

public class GifSearchActivity extends BaseActivity {
    @BindView(R.id.et_search_friend)
    EditText searchText;
    @BindView(R.id.search_list)
    LoadingRecyclerView recyclerView;
    @BindView(R.id.search_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;

    private List<GifImgBean> gifList = new ArrayList<>();
    /**
     * Keyword of the current query. search ignores repeats of it, and loadMore reuses it for later
     * pages.
     */
    private String lastKeyword;
    /**
     * The page number the server last reported while more pages remained; loadMore asks for
     * currentPage + 1.
     */
    private int currentPage = 0;
    private GifResultAdapter resultAdapter;
    private LoadMoreListener loadMoreListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_search);
        ButterKnife.bind(this);
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        resultAdapter = new GifResultAdapter();
        recyclerView.setAdapter(resultAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, DensityUtils.dp2px(this, 2.0F), DensityUtils.dp2px(this, 2.0F)));
        loadMoreListener = new LoadMoreListener();
        loadMoreListener.setThreshold(8);
        recyclerView.setTailOnLoadingListener(loadMoreListener);
    }

    private void showLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            // When the spinner hides, the no-result text appears only if gifList is still empty,
            // which also happens after a failed first page.
            tvNoResult.setVisibility(gifList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick
    public void clickCancel() {
        if (isKeyboardActive(searchText)) {
            hideKeyboard(searchText);
        }
        finish();
    }

    @OnClick
    public void clickSearchImg() {
        String text = searchText.getText().toString();
        search(text);
    }

    @OnEditorAction
    public boolean editAction(TextView v, int actionId, KeyEvent event) {
        String text = v.getText().toString();
        search(text);
        return true;
    }

    /**
     * 搜索
     *
     * @param str 关键字
     */
    private void search(String str) {
        // Empty input and a repeat of the last keyword are ignored. A new keyword clears the grid
        // at once and requests page 0 with 30 items.
        if (TextUtils.isEmpty(str)) return;
        if (str.equals(lastKeyword)) return;
        lastKeyword = str;
        gifList.clear();
        resultAdapter.notifyDataSetChanged();
        requestGifs(str, 0, 30, true);
    }

    /**
     * isNew tells handleResult whether to replace or extend gifList. The spinner shows for every
     * request, including load-more pages.
     */
    private void requestGifs(String keyWord, int pageNum, int pageSize, final boolean isNew) {
        showLoading(true);

        GifApi.searchGifs(keyWord, pageNum, pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseGifImgBean<GifImgListBean>>() {
                    @Override
                    protected void onSuccess(BaseGifImgBean<GifImgListBean> response) throws Exception {
                        handleResult(response, isNew);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Both outcomes call resetLoading and showLoading(false). A failure leaves
                        // gifList, currentPage and the has-more state unchanged.
                        loadMoreListener.resetLoading();
                        showLoading(false);
                    }
                });
    }

    private void handleResult(BaseGifImgBean<GifImgListBean> response, boolean isNew) {
        List<GifImgBean> imgList = response.data.images;
        PageNation pageNation = response.data.pagination;

        // A null or empty page leaves gifList as it is. A new search takes the returned list as
        // is, while a later page is appended.
        if (imgList != null && imgList.size() > 0) {
            if (isNew) {
                gifList = imgList;
            } else {
                gifList.addAll(imgList);
            }
        }
        resultAdapter.notifyDataSetChanged();

        // When pageNumber has reached pageCount, the listener is told there is nothing more.
        // Otherwise currentPage follows the server: for example, pageNumber 2 of pageCount 5 sets
        // currentPage to 2, so the next loadMore asks for page 3.
        if (pageNation.pageNumber >= pageNation.pageCount) {
            loadMoreListener.setHasMore(false);
        } else {
            loadMoreListener.setHasMore(true);
            currentPage = pageNation.pageNumber;
        }

        loadMoreListener.resetLoading();

        showLoading(false);
    }

    private class GifResultAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GifSearchActivity.this).inflate(R.layout.item_gif_img, parent, false);
            return new GifResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // Binds by position from gifList and loads the bean's fixedUrl as a circle.
            final GifImgBean bean = gifList.get(position);
            ImageLoader.getInstance().displayCircle(
                    GifSearchActivity.this, bean.fixedUrl, imageView, R.drawable.icon_default);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the chosen bean to EventBus subscribers first and then closes the
                    // search screen.
                    EventBus.getDefault().post(bean);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifList == null ? 0 : gifList.size();
        }

        class GifResultViewHolder extends RecyclerView.ViewHolder {

            public GifResultViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private class LoadMoreListener extends LoadingRecyclerView.LoadingListener {
        @Override
        public void loadMore() {
            if (!TextUtils.isEmpty(lastKeyword)) {
                // Uses the keyword of the last search and asks for the page after currentPage,
                // which is only updated once a page arrives.
                requestGifs(lastKeyword, GifSearchActivity.this.currentPage + 1, 30, false);
            }
        }
    }
}
