/*
 * Shows a grid of GIF search results for one label inside the emoji panel, loading pages of 24
 * through GifApi and appending each page as the list nears its end. The label's first page is
 * cached in DialogManager's GIF label cache, so reopening the label shows it without a request. A
 * tap posts the chosen GifImgBean on EventBus, and a long press opens a ShowThirdImgDialog preview
 * that closes when the finger lifts or the touch is cancelled. imageList, pageNum and
 * loadMoreListener carry the paging state between loadPage, onPageLoaded and the load-more
 * callback.
 */
package org.sydetix.dao.expression.label;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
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
import org.sydetix.foundation.utils.SharedPrefs;

public class GifLabelEmojiFragment extends org.belrovo.libeasyemoji.span.EmojiEntry {

    @BindView(R.id.recycler)
    LoadingRecyclerView mRecyclerView;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.lv_notify)
    LinearLayout lvNotify;

    private EmojiAdapter adapter;
    /**
     * Starts as a copy of the label's cached first page, or null, and grows as pages arrive; null
     * and empty both make onResume fetch again.
     */
    private List<GifImgBean> imageList;
    private GifImgPageData pageStyle;
    private LoadMoreListener loadMoreListener;
    /**
     * Search keyword and cache key, taken from the "label" argument that LabelEmojiStyle sets to
     * one of its label names.
     */
    private String label = "";
    /**
     * Last page number the server reported; loadMore requests the one after it.
     */
    private int pageNum = 1;
    /**
     * Set by a long press and cleared on the next finger lift or cancel, which also closes the
     * preview.
     */
    private boolean isPreviewing;
    private ShowThirdImgDialog previewDialog;

    @Override
    public void setCollection(org.belrovo.libeasyemoji.span.model.EmojiCollection pageEmojiStyle) {
        // Must run before onCreateView, since initViews reads the span count from this collection;
        // any other collection type fails the cast.
        pageStyle = (GifImgPageData) pageEmojiStyle;
    }

    public static GifLabelEmojiFragment newInstance() {
        return new GifLabelEmojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif_category, container, false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            label = bundle.getString("label", "");
        }
        loadCachedImages();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when nothing is cached or loaded. With a cached first page pageNum stays 1,
        // so the first load-more asks for page 2.
        if (imageList == null || imageList.size() <= 0) {
            showLoading(true);
            // Requests page 0 with 24 items; the page number in the reply then becomes pageNum.
            loadPage(label, 0, 24);
        }
    }

    private void loadCachedImages() {
        // A copy of the cached list is taken, so later pages appended in onPageLoaded do not
        // grow the cached entry.
        List<GifImgBean> cached = DialogManager.getInstance().getGifLabelCache().get(label);
        imageList = cached == null ? null : new ArrayList<>(cached);
    }

    /**
     * Turning loading off with nothing to show keeps the text visible and swaps in the failure
     * message instead of hiding it.
     */
    private void showLoading(boolean isLoading) {
        tvLoading.setText(R.string.Loading);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        tvLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        if (!isLoading && (imageList == null || imageList.size() <= 0)) {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText("抱歉，未能获取到图片，请检查您的网络情况");
        }
    }

    private void initViews() {
        String key = "is_first_open";
        // The notice shows only on the very first open, since the flag is written false at once;
        // the key is shared by all labels.
        if (SharedPrefs.getBoolean(getActivity(), key, true)) {
            lvNotify.setVisibility(View.VISIBLE);
            SharedPrefs.putBoolean(getActivity(), key, false);
        } else
            lvNotify.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), pageStyle.getSpanCount()));
        adapter = new EmojiAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(),
                DensityUtils.dp2px(getContext(), 2.0F), DensityUtils.dp2px(getContext(), 2.0F)));
        loadMoreListener = new LoadMoreListener();
        loadMoreListener.setThreshold(8);
        mRecyclerView.setTailOnLoadingListener(loadMoreListener);

    }

    @OnClick(R.id.lv_notify)
    public void clickNotify() {
        lvNotify.setVisibility(View.GONE);
    }

    private void loadPage(String keyWord, int pageNum, int pageSize) {
        GifApi.searchGifs(keyWord, pageNum, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseObserver<BaseGifImgBean<GifImgListBean>>() {
                    @Override
                    protected void onSuccess(BaseGifImgBean<GifImgListBean> listBean) throws Exception {
                        // isAdded guards against a reply arriving after the fragment is detached,
                        // when its views may be gone.
                        if (isAdded())
                            onPageLoaded(listBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (isAdded()) {
                            showLoading(false);
                            // Resetting lets the listener trigger another load later.
                            loadMoreListener.resetLoading();
                        }
                    }
                });
    }

    /**
     * Appends the page, caches only the first page under the label and updates paging. For
     * example, pageNumber 3 of pageCount 5 keeps hasMore true and sets pageNum to 3, while
     * pageNumber 5 of 5 stops further loads.
     */
    private void onPageLoaded(BaseGifImgBean<GifImgListBean> listBean) {
        List<GifImgBean> imgBeans = listBean.data.images;
        PageNation pageNation = listBean.data.pagination;
        if (imgBeans != null && imgBeans.size() > 0) {
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            imageList.addAll(imgBeans);
            adapter.notifyDataSetChanged();

            if (pageNation.pageNumber == 1) {
                // Stores the server's list rather than imageList, so the cache holds only page 1;
                // loadCachedImages copies it before use.
                DialogManager.getInstance().getGifLabelCache().put(label, imgBeans);
            }
        }

        showLoading(false);
        if (pageNation.pageNumber >= pageNation.pageCount) {
            loadMoreListener.setHasMore(false);
        } else {
            loadMoreListener.setHasMore(true);
            pageNum = pageNation.pageNumber;
        }
        // Reset even when no images came back, so the listener never stays in its loading state.
        loadMoreListener.resetLoading();
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public EmojiAdapter() {
        }

        class GifViewHolder extends RecyclerView.ViewHolder {

            public GifViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are built in code; MATCH_PARENT fills the grid span and ScaleImageView makes
            // each cell square.
            ScaleImageView imageView = new ScaleImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            return new GifViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScaleImageView imageView = (ScaleImageView) holder.itemView;
            final GifImgBean gifImgBean = imageList.get(position);
            ImageLoader.getInstance().displayCircle(getContext(), gifImgBean.url, imageView,
                    R.drawable.icon_default);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap posts the bean itself on the default EventBus, where subscribers
                    // receive it as a GifImgBean.
                    EventBus.getDefault().post(gifImgBean);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Marks the preview as open so the touch listener closes it when this press
                    // ends.
                    isPreviewing = true;
                    previewDialog = new ShowThirdImgDialog(getContext(), gifImgBean.url);
                    previewDialog.show();
                    return true;
                }
            });

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // 松开事件发生后执行代码的区域
                            if (isPreviewing) {
                                if (previewDialog != null && previewDialog.isShowing())
                                    previewDialog.dismiss();
                                isPreviewing = false;
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so click and long-click
                    // detection still run.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null imageList shows an empty grid.
            return imageList == null ? 0 : imageList.size();
        }
    }

    class ScaleImageView extends AppCompatImageView {
        public ScaleImageView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both sides use the width from the width spec, so a 300px-wide cell is measured
            // 300x300 whatever the image's shape.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec)); //高度和宽度一样
        }
    }

    private class LoadMoreListener extends LoadingRecyclerView.LoadingListener {

        @Override
        public void loadMore() {
            // Pre-increments, so after pageNum 1 this requests page 2 with 24 items.
            loadPage(label, ++pageNum, 24);
        }
    }

}
