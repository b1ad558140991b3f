/*
 * Shows the gift catalogue for a dialog in a two-column grid, together with the user's remaining
 * golden beans, and hands a tapped gift to a confirmation screen. onCreate reads the dialog id,
 * attaches the adapter and then requests the configuration. The response reaches handleResponse on
 * the main thread, and handleResponse fills giftList and remainGoldenBean. The adapter's click
 * handler later reads both fields when it starts the confirmation screen, and an OK result from
 * that screen closes this one.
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
import org.sydetix.dao.GridSpacingItemDecoration;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.GetGoldenBeanGiftConfigResp;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse.GiftConfigItem;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.sgnet.ErrorCode;

public class ShopListActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_shop_list_goldenbean)
    TextView mTvLeftGoldenBean;
    @BindView(R.id.rv_shop_list)
    RecyclerView mRVList;

    /**
     * Read from the "dialogId" extra; unlike the product screen, a 0 here does not close the
     * screen and is sent to the config request as it is.
     */
    private long dialogId;
    /**
     * Balance from the last successful config response; it stays 0 until one arrives and is
     * forwarded to the confirmation screen.
     */
    private long remainGoldenBean;
    /**
     * Null until a non-empty gift list arrives; getItemCount treats null as an empty list.
     */
    private List<GiftConfigItem> giftList;
    private GiftAdapter giftAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_list);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);
        initHeader(getString(R.string.gift_shop), true);

        readDialogId();

        // The adapter must exist before loadGifts runs, because handleResponse calls
        // notifyDataSetChanged on it.
        setupList();

        loadGifts();
    }

    private void readDialogId() {
        Intent intent = this.getIntent();
        if (null != intent) {
            this.dialogId = intent.getLongExtra("dialogId", 0);
        }
    }

    private void setupList() {

        // The toolbar uses the same colour as the status bar set in onCreate.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));

        giftAdapter = new GiftAdapter();
        mRVList.setAdapter(giftAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRVList.setLayoutManager(layoutManager);

        // Two 10 dp spacing values, converted to pixels, for the gaps in the grid.
        GridSpacingItemDecoration giDecoration = new GridSpacingItemDecoration(this, DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F));
        mRVList.addItemDecoration(giDecoration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen, but the event still goes on to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GiftAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopListActivity.this).inflate(R.layout.item_gift, parent, false);

            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            GiftViewHolder viewHolder = (GiftViewHolder) holder;
            final GiftConfigItem bean = giftList.get(position);

            viewHolder.titleView.setText(bean.giftName);
            // Charm is shown with a plus sign, e.g. 5 becomes "+5"; the consume value is shown in
            // full.
            viewHolder.charmView.setText("+" + String.valueOf(bean.generateCharm));
            viewHolder.bottomValueView.setText(String.valueOf(bean.consume));

            // The gift url goes through the avatar helper to get a loadable url; the default gift
            // drawable stands in while the image is not loaded.
            String avatar = AvatarHelper.getInstance().getAvatarUrl(true, bean.giftUrl);
            org.sydetix.foundation.image.ImageLoader.getInstance().display(ShopListActivity.this, avatar, viewHolder.iconView, R.drawable.ic_default_gift);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation screen gets the dialog id, the gift item and the balance
                    // known at tap time; onActivityResult checks for request code 1001.
                    Intent intent = new AppIntent(".dao.goldbean.gift.SendGiftConfirmActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra("extra", bean);
                    intent.putExtra("extra2", remainGoldenBean);

                    startActivityForResult(intent, 1001);
                }
            });
        }

        @Override
        public int getItemCount() {
            return giftList == null ? 0 : giftList.size();
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView; //标题view
            TextView charmView; //魅力值/礼物
            TextView bottomValueView; //底部居中大字体显示的值

            public GiftViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.iv_item_gift_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_gift_title);
                charmView = (TextView) itemView.findViewById(R.id.tv_item_gift_charm_value);
                bottomValueView = (TextView) itemView.findViewById(R.id.tv_item_gift_bottom_value);
            }
        }
    }

    private void loadGifts() {

        showLoading();

        // Wraps the callback API in an Observable: each callback response is emitted through
        // onNext, and the stream never completes or errors. The request starts on an io thread,
        // and the subscription is disposed when the activity is destroyed, so no response reaches
        // a finished screen. Results move to the main thread before any view is touched.
        Observable.create(new ObservableOnSubscribe<XLGoldenBeanNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<XLGoldenBeanNetworkResponse> emitter) throws Exception {

                GoldenBeanActions.requestGoldenBeanGiftConfig(dialogId, new GoldBeanCallback() {
                    @Override
                    public void onResponse(XLGoldenBeanNetworkResponse resp) {

                        emitter.onNext(resp);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(ShopListActivity.this.<XLGoldenBeanNetworkResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o) {

                        // Responses arrive as Object and are cast back before handling.
                        onResponse((XLGoldenBeanNetworkResponse) o);
                    }

                    public void onResponse(XLGoldenBeanNetworkResponse resp) {
                        handleResponse(resp);
                    }
                });
    }

    private void handleResponse(XLGoldenBeanNetworkResponse resp) {

        // Runs for every outcome, matching the showLoading call in loadGifts.
        hideLoading();
        if (resp.errorCode == 0) {

            // A zero error code means the response is the config subtype, so the cast holds.
            GetGoldenBeanGiftConfigResp result = (GetGoldenBeanGiftConfigResp) resp;

            remainGoldenBean = result.remainGoldenBean;
            mTvLeftGoldenBean.setText(String.valueOf(remainGoldenBean));

            // A null or empty list leaves the current grid as it is; a non-empty one is copied, so
            // later changes to the response list do not reach the adapter.
            if (result.configItemList != null && !result.configItemList.isEmpty()) {
                giftList = new ArrayList<>(result.configItemList);

                giftAdapter.notifyDataSetChanged();
            }

        } else if (resp.errorCode != ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() && !TextUtils.isEmpty(resp.errorMessage)) {
            // Server text is shown only when it is not empty and the error is not a timeout;
            // otherwise the generic busy text is used.
            Toast.makeText(ShopListActivity.this, resp.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ShopListActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results keep the list open for another choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) { //回传需要关闭
                finish();
            }
        }
    }
}
