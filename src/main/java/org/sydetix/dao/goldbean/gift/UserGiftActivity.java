/*
 * Shows the received-gift statistics for the user whose id comes in the intent: a total count, a
 * charm total and a two-column grid of gift items. onCreate binds the views and reads the target
 * id, which also decides whether this is the signed-in user. It then sets up the title and list
 * and requests the statistics. The request goes through GoldenBeanActions on an io scheduler, and
 * the result comes back on the main thread; the subscription is disposed when the activity is
 * destroyed. showResult fills the counters and copies the items into giftList, which GiftAdapter
 * reads directly. The toolbar's right icon opens the received-gift detail page for the user's own
 * profile, or the charm help page otherwise.
 */
package org.sydetix.dao.goldbean.gift;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.GridSpacingItemDecoration;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarHelper;
import org.telegram.sgnet.ErrorCode;

/**
 * 个人礼物界面
 */

public class UserGiftActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_usergift_receive_title)
    TextView mTvReceiveGiftTitle;
    @BindView(R.id.tv_usergift_count)
    TextView mTvCount;
    @BindView(R.id.tv_usergift_charm)
    TextView mTvCharm;
    @BindView(R.id.lv_usergif_empty)
    View mLayoutEmpty;
    @BindView(R.id.rv_usergift_list)
    RecyclerView mRVList;

    /**
     * Stays 0 when the intent is null or has no "userId" extra.
     */
    private long targetUserId;
    /**
     * Set once in readUserId; it picks the title, the right menu icon and what that icon opens.
     */
    private boolean isSelf;

    private GiftAdapter adapter;
    /**
     * Null until a successful response with a non-empty item list arrives; each such response
     * replaces the whole list. GiftAdapter counts null as zero items.
     */
    private List<XLGoldenBeanNetworkResponse.ReceivedGiftItem> giftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gift);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);

        // Must run before setupTitle, which reads isSelf to pick the header text.
        readUserId();
        setupTitle();
        setupList();

        // Runs after setupList because showResult calls notifyDataSetChanged on the adapter
        // created there.
        loadGiftData();
    }

    private void readUserId() {
        Intent data = getIntent();
        if (data != null) {
            targetUserId = data.getLongExtra("userId", 0);
        }
        // Example: with no extra, targetUserId is 0, so isSelf is true only when the current uin
        // is also 0.
        if (targetUserId == UserManager.getInstance().getCurrentUin()) {
            isSelf = true;
        } else {
            isSelf = false;
        }
    }

    private void setupTitle() {
        if (isSelf) {
            initHeader(getString(R.string.my_gift), true);
        } else {
            initHeader(getString(R.string.charm_value), true);
        }
    }

    private void setupList() {
        // Uses the same colour that onCreate set on the status bar.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));

        adapter = new GiftAdapter();
        mRVList.setAdapter(adapter);
        mRVList.setLayoutManager(new GridLayoutManager(this, 2));
        // Both spacing arguments are 10dp, converted to pixels for the current screen density.
        mRVList.addItemDecoration(new GridSpacingItemDecoration(this, DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem subMenuItem = menu.findItem(R.id.toolbar_right_icon);
        if (isSelf) {
            subMenuItem.setIcon(R.drawable.gif_ic_detail);
        } else {
            subMenuItem.setIcon(R.drawable.ic_card_help);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.toolbar_right_icon:
                if (isSelf) {//收到的礼物详情
                    // Passes the current uin, which equals targetUserId here because isSelf is
                    // true.
                    Intent intent = new AppIntent(".dao.goldbean.gift.ReceiveGiftActivity");
                    intent.putExtra("userId", UserManager.getInstance().getCurrentUin());
                    startActivity(intent);
                } else {//魅力值帮助
                    Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                    intent.putExtra("key.page", (byte) 3);
                    intent.putExtra("key.url", AppConstants.CHARM_HELP_URL);
                    startActivity(intent);
                }
                break;
        }
        // Both handled items still fall through to the superclass after their own action.
        return super.onOptionsItemSelected(item);
    }



    private void loadGiftData() {
        showLoading();
        // Only calls onNext, once per callback, and never completes, so the stream stays open
        // until the DESTROY event disposes it.
        Observable.create(new ObservableOnSubscribe<XLGoldenBeanNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<XLGoldenBeanNetworkResponse> emitter) throws Exception {
                GoldenBeanActions.requestReceivedGiftStatistics(targetUserId, new GoldBeanCallback() {
                    @Override
                    public void onResponse(XLGoldenBeanNetworkResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<XLGoldenBeanNetworkResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<XLGoldenBeanNetworkResponse>() {
                    @Override
                    public void onNext(XLGoldenBeanNetworkResponse result) {
                        // Runs on the main thread because of observeOn, so showResult can touch
                        // views.
                        UserGiftActivity.this.showResult(result);
                    }
                });
    }

    private void showResult(XLGoldenBeanNetworkResponse response) {
        // Hidden on every outcome, success or error, before anything else is shown.
        hideLoading();

        if (response.errorCode == 0) {
            // Precondition: a success reply to this request must be a
            // GetReceivedGiftStatisticsResp, or this cast throws ClassCastException.
            XLGoldenBeanNetworkResponse.GetReceivedGiftStatisticsResp resp = (XLGoldenBeanNetworkResponse.GetReceivedGiftStatisticsResp) response;

            mTvCount.setText(String.valueOf(resp.totalReceiveNum));
            mTvCharm.setText(String.valueOf(resp.totalCharm));

            // With a null or empty list, the counters are still updated but the three views keep
            // the visibility the layout gave them.
            if (resp.itemList != null && !resp.itemList.isEmpty()) {
                // Copied so that the adapter does not hold the response's own list.
                giftList = new ArrayList<>(resp.itemList);

                adapter.notifyDataSetChanged();

                mLayoutEmpty.setVisibility(View.GONE);
                mTvReceiveGiftTitle.setVisibility(View.VISIBLE);
                mRVList.setVisibility(View.VISIBLE);
            }
        } else {
            // A timeout code or a blank message shows the generic busy text. For example,
            // GoldenBeanNetworkClient's timeout response carries SEND_TIMEOUT_ERR, so it always
            // lands here.
            if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() || TextUtils.isEmpty(response.errorMessage)) {
                Toast.makeText(UserGiftActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserGiftActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Has no storage of its own; it reads the activity's giftList on every call.
     */
    private class GiftAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserGiftActivity.this).inflate(R.layout.item_gift, parent, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder giftHolder = (GiftViewHolder) holder;
            // position is below giftList.size(), because getItemCount reports that size.
            XLGoldenBeanNetworkResponse.ReceivedGiftItem item = giftList.get(position);

            giftHolder.titleView.setText(item.giftName);
            giftHolder.charmView.setText(String.valueOf(item.generateCharm));
            giftHolder.countView.setText(String.valueOf(item.receiveNum));

            // The gift URL is resolved through AvatarHelper; ic_default_gift is passed to the
            // loader as the default image.
            String iconPath = AvatarHelper.getInstance().getAvatarUrl(true, item.giftUrl);
            ImageLoader.getInstance().display(UserGiftActivity.this, iconPath, giftHolder.iconView,
                    R.drawable.ic_default_gift);
        }

        @Override
        public int getItemCount() {
            return giftList == null ? 0 : giftList.size();
        }

        /**
         * Relabels the bottom row's description as amount and hides its icon once, when the holder
         * is created, since every bound item shows its receive count there.
         */
        class GiftViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView charmView;
            TextView countView;

            public GiftViewHolder(View itemView) {
                super(itemView);

                ((TextView) itemView.findViewById(R.id.tv_item_gift_bottom_desc)).setText(R.string.amount);
                ((ImageView) itemView.findViewById(R.id.iv_item_gift_bottom_icon)).setVisibility(View.GONE);

                iconView = (ImageView) itemView.findViewById(R.id.iv_item_gift_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_gift_title);
                charmView = (TextView) itemView.findViewById(R.id.tv_item_gift_charm_value);
                countView = (TextView) itemView.findViewById(R.id.tv_item_gift_bottom_value);
            }
        }
    }
}
