/*
 * Shows one game's details: title, banner image, an introduction that can be collapsed or
 * expanded, a horizontal strip of screenshots, and a start or download button. initViews reads the
 * GameBean from the intent extra "gameBean" into the game field, and every later step reads that
 * field: the image list, the view holders and the click handlers. Tapping a screenshot opens
 * GameImageActivity with every screenshot URL and the thumbnail bounds from setImageBounds. If the
 * game is installed, the start button fetches an openId and launches the game, falling back to its
 * download; otherwise it opens the download directly.
 */
package org.sydetix.dao.game;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.Rect;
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

import com.trello.rxlifecycle2.android.ActivityEvent;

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

public class GameInfoActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_background)
    ImageView mIvBackground;
    @BindView(R.id.tv_game_info)
    TextView mTvGameInfo;
    @BindView(R.id.tv_switch)
    TextView mTvSwitch;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;
    @BindView(R.id.tv_develop_inf)
    TextView tvDevelopInf;
    @BindView(R.id.tv_disclaimer)
    TextView tvDisclaimer;
    @BindView(R.id.btn_start_game)
    Button mButton;

    private LinearLayoutManager layoutManager;
    private GameBean game;
    private boolean expanded = false;
    private boolean switchChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);
        // LAYOUT_STABLE keeps the content layout fixed when system bars are shown or hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ButterKnife.bind(this);
        initViews();
        initImageList();
    }

    private void initViews() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvHeaderView = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        // If the extra cannot be read as a GameBean, the activity is finished and the rest of
        // initViews is skipped.
        try {
            game = (GameBean) getIntent().getSerializableExtra("gameBean");
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
            return;
        }

        tvHeaderView.setText(game.getGameName());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTvGameInfo.setText(game.getGameIntroduction());

        // The label follows the install flag carried in the bean. It is not checked again here.
        if (game.isGameInstalled) {
            mButton.setText(R.string.StartGame);
        } else {
            mButton.setText(R.string.DownloadGame);
        }

        ImageLoader.getInstance().display(this, game.horizontalPictureUrl, mIvBackground, R.drawable.icon_default);
        tvUpdateTime.setText(game.getLastUpdateTime());
        tvDevelopInf.setText(game.getDeveloperInformation());
        tvDisclaimer.setText(game.getDisclaimer());
    }

    private void initImageList() {
        // verticalPictureUrl holds comma-separated URLs, and empty pieces are dropped: "a,,b"
        // yields [a, b]. A value such as "," passes the isEmpty check but yields no URLs, which
        // leaves an empty list that stays visible.
        List<String> imageList = new ArrayList<>(5);
        if (!TextUtils.isEmpty(game.verticalPictureUrl)) {
            for (String url : game.verticalPictureUrl.split(",")) {
                if (!TextUtils.isEmpty(url))
                    imageList.add(url);
            }
            ImageAdapter adapter = new ImageAdapter(imageList);
            // layoutManager is assigned only here. setImageBounds reads it, and that method is
            // reached only through taps on this adapter's items.
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.btn_start_game)
    void onStartClick() {
        if (game.isGameInstalled) {
            mButton.setText(R.string.StartGame);
            // observeOn(mainThread) makes openGame run on the UI thread, where it may show a Toast
            // or start another screen.
            GameApi.fetchOpenId(game.getGameId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            openGame((String) o);
                        }

                        public void openGame(String openId) throws Exception {
                            if (!TextUtils.isEmpty(openId)) {
                                // If launchRoomInvite returns false, the game's APK download is
                                // opened instead.
                                boolean open = GameApi.launchRoomInvite(GameInfoActivity.this, game.getGameId(), game.getAndroidSchemaUrl(), game.getAppId(), openId, "", "");
                                if (!open) {
                                    GameApi.openDownload(GameInfoActivity.this, game.getGameId(), game.getAndroidApkDownloadUrl());
                                }
                            } else {
                                // An empty openId from the server is reported as a server error,
                                // and nothing is launched.
                                Toast.makeText(SGApplication.appContext, getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            GameApi.openDownload(this, game.getGameId(), game.getAndroidApkDownloadUrl());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The line count is known only after layout, so the check waits for the first window
        // focus. switchChecked makes it run only once. For example, 8 lines are clamped to 5 with
        // an ellipsis and the switch is shown; 5 lines or fewer leave the switch INVISIBLE, which
        // still keeps its space.
        if (hasFocus && !switchChecked) {
            switchChecked = true;
            if (mTvGameInfo.getLineCount() <= 5) {
                mTvSwitch.setVisibility(View.INVISIBLE);
            } else {
                mTvGameInfo.setMaxLines(5);
                mTvGameInfo.setEllipsize(TextUtils.TruncateAt.END);
                mTvSwitch.setVisibility(View.VISIBLE);
                // In this code, expanded being true means the text is clamped to 5 lines while the
                // switch offers the full text.
                expanded = true;
            }
        }
    }

    @OnClick(R.id.tv_switch)
    public void clickSwitchText() {
        // Toggles the state: true clamps the text to 5 lines and labels the switch FullText; false
        // lifts the limit and labels it BriefText.
        expanded = !expanded;
        if (expanded) {
            mTvSwitch.setText(R.string.FullText);
            mTvGameInfo.setMaxLines(5);
        } else {
            mTvSwitch.setText(R.string.BriefText);
            mTvGameInfo.setMaxLines(Integer.MAX_VALUE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:   //返回
                this.finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            // The image is sized in dp at half of pictureWidth and pictureHeight, using integer
            // division: 600x400 gives 300x200 dp, and 301 gives 150.
            int imageHeight = DensityUtils.dp2px(GameInfoActivity.this, (game.pictureHeight / 2));
            int imageWidth = DensityUtils.dp2px(GameInfoActivity.this, (game.pictureWidth / 2));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            image.setLayoutParams(layoutParams);
        }
    }


    private class ImageAdapter extends RecyclerView.Adapter {
        List<String> imageUrls;

        ImageAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
            // Inflating with a null parent means the root's XML layout params are not applied. The
            // holder sets the inner image's size itself.
            View view = LayoutInflater.from(GameInfoActivity.this).inflate(R.layout.layout_item_game_image, null);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            ImageLoader.getInstance().display(GameInfoActivity.this, imageUrls.get(position), holder.image, R.drawable.icon_default);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every screenshot URL is passed, so the viewer can page through all of them,
                    // starting at the tapped position.
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>(10);   //大图列表
                    for (String p : imageUrls) {
                        ImageInfo info = new ImageInfo();
                        info.setImageUrl(p);
                        imageInfo.add(info);
                    }

                    setImageBounds(imageInfo, position);
                    Intent intent = new Intent(GameInfoActivity.this, GameImageActivity.class);
                    intent.putExtra("currentIndex", position);
                    intent.putParcelableArrayListExtra("imageInfo", imageInfo);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }

    /**
     * 设置好bound
     */
    public void setImageBounds(ArrayList<ImageInfo> imageInfo, int imageIndex) {
        // Gives every entry the same rect: the on-screen bounds of the tapped thumbnail when its
        // position is between the first and last visible items and its view is found. In every
        // other case, including an imageIndex of -1, each entry gets an empty Rect.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < imageInfo.size(); i++) {
            Rect bounds = new Rect();
            if (-1 == imageIndex) {
                imageInfo.get(i).setThumbRect(bounds);
            } else if (imageIndex >= firstItem && imageIndex <= lastItem) {
                View view = layoutManager.findViewByPosition(imageIndex);
                if (view != null) {

                    ImageView thumbView = (ImageView) view.findViewById(R.id.image);
                    // Fills bounds with the visible part of the thumbnail in window coordinates.
                    thumbView.getGlobalVisibleRect(bounds);
                }

                imageInfo.get(i).setThumbRect(bounds);
            } else {
                imageInfo.get(i).setThumbRect(bounds);
            }
        }
    }
}
