/*
 * Shows the details of one promoted game, passed in the launching intent under "gameBean": its
 * introduction, promotion strategy and agency terms as collapsible text blocks, a horizontal strip
 * of thumbnails, and a promote button. onCreate binds the views first, then calls initToolbar,
 * populateInfo and initImageList in that order. initToolbar must come before populateInfo because
 * populateInfo writes the game name into the toolbar's title view, and initImageList creates the
 * layout manager that fillImageBounds later reads. The three text blocks get their first expand or
 * collapse state when the window gains focus, and their switch labels toggle them through
 * updateExpandText. Tapping a thumbnail opens GameImageActivity with every image URL and its
 * thumbnail bounds; tapping the button asks GameApi for a URL and opens it with a view intent.
 */
package org.sydetix.dao.game;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.dao.common.browsepic.game.GameImageActivity;
import org.sydetix.dao.game.api.GameApi;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.utils.DensityUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class GamePromoteDetailActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_game_promotedetail_info)
    TextView mTvInfo;
    @BindView(R.id.tv_game_promotedetail_info_switch)
    TextView mTvInfoSwitch;
    @BindView(R.id.tv_game_promotedetail_strategy)
    TextView mTvStrategy;
    @BindView(R.id.tv_game_promotedetail_strategy_switch)
    TextView mTvStrategySwitch;
    @BindView(R.id.tv_game_promotedetail_agencyterm)
    TextView mTvTerm;
    @BindView(R.id.tv_game_promotedetail_agencyterm_switch)
    TextView mTvTermSwitch;
    @BindView(R.id.btn_game_info_button)
    Button mBtnPromote;
    @BindView(R.id.image_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_lastUpdateTime)
    TextView tvUpdateTime;
    @BindView(R.id.tv_developerInf)
    TextView tvDevelopInf;
    @BindView(R.id.tv_disclaimer)
    TextView tvDisclaimer;
    /**
     * Game data read from the intent in onCreate; every other method reads it and none of them
     * changes it.
     */
    private GameBean gameBean;
    /**
     * Title text view inside the toolbar, found in initToolbar; populateInfo needs it to be set
     * already.
     */
    private TextView headerTitle;
    /**
     * Only assigned when the game has picture URLs; fillImageBounds uses it, and is reached only
     * by tapping a thumbnail, which exists only in that case.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_promotedetail);
        // Asks for a stable content layout while system bars show or hide.
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // If reading the extra throws, the screen closes before any view is bound, so none of the
        // setup below runs.
        try {
            gameBean = (GameBean) getIntent().getSerializableExtra("gameBean");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Binding must precede the init calls, since each of them dereferences bound views.
        ButterKnife.bind(this);
        initToolbar();
        populateInfo();
        initImageList();
    }

    private void populateInfo() {
        // Agents see the button relabelled with R.string.enter; everyone else keeps the label from
        // the layout.
        if (gameBean.isAgent) {
            mBtnPromote.setText(R.string.enter);
        }
        // For each of the three sections, empty text hides its switch label with INVISIBLE, which
        // keeps its space in the layout, and leaves the body text as the layout set it.
        if (TextUtils.isEmpty(gameBean.gameIntroduction)) {
            mTvInfoSwitch.setVisibility(View.INVISIBLE);
        } else {
            mTvInfo.setText(gameBean.gameIntroduction);
        }
        if (TextUtils.isEmpty(gameBean.promoteStrategy)) {
            mTvStrategySwitch.setVisibility(View.INVISIBLE);
        } else {
            mTvStrategy.setText(gameBean.promoteStrategy);
        }
        if (TextUtils.isEmpty(gameBean.agencyAgreement)) {
            mTvTermSwitch.setVisibility(View.INVISIBLE);
        } else {
            mTvTerm.setText(gameBean.agencyAgreement);
        }
        // Without a game name the toolbar keeps the PromoteDetailDesc title set in initToolbar.
        if (!TextUtils.isEmpty(gameBean.gameName)) {
            headerTitle.setText(gameBean.gameName);
        }
        tvUpdateTime.setText(gameBean.getLastUpdateTime());
        tvDevelopInf.setText(gameBean.getDeveloperInformation());
        tvDisclaimer.setText(gameBean.getDisclaimer());
    }

    /**
     * 生成图集部分(根据图片URL得到图片列表)
     */
    private void initImageList() {
        List<String> imageList = new ArrayList<>(5);
        // Splitting on commas and skipping empty pieces turns "a.jpg,,b.jpg" into two URLs, so
        // stray commas never create blank thumbnails.
        if (!TextUtils.isEmpty(gameBean.verticalPictureUrl)) {
            String[] urls = gameBean.verticalPictureUrl.split(",");
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    imageList.add(url);
                }
            }

            ImageAdapter adapter = new ImageAdapter(imageList);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // With no picture URL the strip is removed from the layout and no layout manager is
            // created.
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        headerTitle = mToolbar.findViewById(R.id.tv_header_title);
        headerTitle.setText(R.string.PromoteDetailDesc);
        // The title is shown through the custom header view, so the action bar's own title is
        // switched off once the toolbar is installed.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @OnClick(R.id.btn_game_info_button)
    void onPromoteClicked() {
        // Requests the promotion URL for this game, handles the reply on the main thread, and ends
        // the subscription when the activity is destroyed, so a late reply starts no activity and
        // shows no toast after that.
        GameApi.fetchGeneralizeUrl(gameBean.getGameId())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String url) throws Exception {
                    // A non-empty URL is opened with ACTION_VIEW, letting the system pick a
                    // handler; an empty one is reported with the same serverError toast as a
                    // failed request.
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SGApplication.appContext, getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Request errors are printed and shown as the serverError toast; both toasts
                    // use the application context.
                    throwable.printStackTrace();
                    Toast.makeText(SGApplication.appContext, getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                }
            });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Line counts are read here rather than in onCreate because they depend on the text having
        // been laid out. A body above its threshold (5 lines for the introduction, 3 for the
        // others) is shown in full with the BriefText label, and a shorter one is capped with the
        // FullText label. This runs again each time the window regains focus, for example after
        // returning from the image viewer.
        if (hasFocus) {
            updateExpandText(!(mTvInfo.getLineCount() > 5), mTvInfoSwitch, mTvInfo);
            updateExpandText(!(mTvStrategy.getLineCount() > 3), mTvStrategySwitch, mTvStrategy);
            updateExpandText(!(mTvTerm.getLineCount() > 3), mTvTermSwitch, mTvTerm);
        }
    }

    @OnClick({R.id.tv_game_promotedetail_info_switch, R.id.tv_game_promotedetail_strategy_switch,
        R.id.tv_game_promotedetail_agencyterm_switch})
    public void clickSwitchText(View view) {
        // Each switch toggles only its own text view: a current line count above the threshold
        // caps the body, otherwise the cap is removed; for example, an 8-line introduction is
        // capped at 5 lines.
        switch (view.getId()) {
            case R.id.tv_game_promotedetail_info_switch: {
                updateExpandText(mTvInfo.getLineCount() > 5, mTvInfoSwitch, mTvInfo);
                break;
            }
            case R.id.tv_game_promotedetail_strategy_switch: {
                updateExpandText(mTvStrategy.getLineCount() > 3, mTvStrategySwitch, mTvStrategy);
                break;
            }
            case R.id.tv_game_promotedetail_agencyterm_switch: {
                updateExpandText(mTvTerm.getLineCount() > 3, mTvTermSwitch, mTvTerm);
                break;
            }
        }
    }

    /**
     * Callers choose the direction and this method only applies the cap and the label, so the
     * thresholds tested by callers have to match the caps set here.
     */
    private void updateExpandText(boolean close, TextView tvSwitch, TextView tvInfo) {
        //true 收起, 可点全文 false 展开, 可点击收缩
        if (close) {
            tvSwitch.setText(R.string.FullText);
            if (tvInfo == mTvInfo) {//如果是游戏详情 展示5行 其他展示三行
                tvInfo.setMaxLines(5);
            } else {
                tvInfo.setMaxLines(3);
            }
        } else {
            tvSwitch.setText(R.string.BriefText);
            tvInfo.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen; the event is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the comma-split URL list, which it keeps by reference; every item uses the same
     * view type and holder.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        List<String> imageUrls;

        ImageAdapter(List<String> images) {
            imageUrls = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item gets no layout params from a parent;
            // ThumbnailHolder gives the image its own size instead.
            View view = LayoutInflater.from(GamePromoteDetailActivity.this).inflate(R.layout.layout_item_game_image, null);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImage((ThumbnailHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        /**
         * 列表项绑定图片
         */
        public void bindImage(final ThumbnailHolder holder, final int position) {
            // Loads the URL into the thumbnail, passing R.drawable.icon_default to the loader.
            ImageLoader.getInstance().display(GamePromoteDetailActivity.this, imageUrls.get(position), holder.thumbnail, R.drawable.icon_default);
            // The listener is set again on every bind and captures this bind's position; it builds
            // one ImageInfo per URL in list order, so currentIndex points into the same list the
            // viewer receives.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageInfo> imageInfos = new ArrayList<>(10);
                    for (String path : imageUrls) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setImageUrl(path);
                        imageInfos.add(imageInfo);
                    }
                    // Bounds must be filled before the list is put into the intent.
                    fillImageBounds(imageInfos, position);
                    Intent intent = new Intent(GamePromoteDetailActivity.this, GameImageActivity.class);
                    intent.putExtra("currentIndex", position);
                    intent.putParcelableArrayListExtra("imageInfo", imageInfos);
                    startActivity(intent);
                }
            });
        }
    }

    private class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            // The thumbnail is half the game's picture size, taken as dp and converted to pixels;
            // integer division drops the remainder, so a width of 721 becomes 360 dp.
            int height = DensityUtils.dp2px(GamePromoteDetailActivity.this, gameBean.pictureHeight / 2);
            int width = DensityUtils.dp2px(GamePromoteDetailActivity.this, gameBean.pictureWidth / 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            thumbnail.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取图片区域给预览Activity计算动画
     *
     * @param list            图片集合
     * @param currentPosition position
     */
    public void fillImageBounds(ArrayList<ImageInfo> list, int currentPosition) {
        // Every entry gets a new Rect. It is the on-screen rect of the thumbnail at
        // currentPosition when that position is in the visible range and its view is found, and an
        // empty rect otherwise; -1 also gives an empty rect. For example, with items 0 to 2
        // visible and item 1 tapped, every entry receives item 1's global visible rect.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        for (int i = 0; i < list.size(); i++) {
            Rect bounds = new Rect();
            if (-1 == currentPosition) {
                list.get(i).setThumbRect(bounds);
            } else if ((currentPosition >= firstPosition && currentPosition <= lastPosition)) {
                View itemView = layoutManager.findViewByPosition(currentPosition);
                if (itemView != null) {
                    ImageView thumbView = itemView.findViewById(R.id.image);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                list.get(i).setThumbRect(bounds);
            } else {
                list.get(i).setThumbRect(bounds);
            }

        }
    }
}
