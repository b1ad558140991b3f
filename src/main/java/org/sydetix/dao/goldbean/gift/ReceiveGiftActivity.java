/*
 * Shows a paged list of gifts received by the user whose id comes in the intent, grouped under
 * sticky per-day headers. onCreate reads the intent, builds the list and its adapter, then
 * requests the first page. onGiftsLoaded appends each page to receivedGifts, updates page and
 * hasMore, and switches between the list and the empty layout. The scroll listener asks for the
 * next page when the last rows come into view. The loading flag is set before each
 * scroll-triggered request and cleared in onGiftsLoaded, so those requests never overlap. The
 * inner adapter reads receivedGifts directly and adds one footer row holding a loading cell while
 * its footer flag is on.
 */
package org.sydetix.dao.goldbean.gift;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.LoadingCell;
import org.telegram.ui.adapter.LetterHeaderAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ReceiveGiftActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.lv_receive_gift)
    StickyListHeadersListView mListView;
    @BindView(R.id.lv_receive_gift_empty)
    View mLayoutEmpty;

    private ReceiveGiftActivity.ReceiveGiftAdapter adapter;
    /**
     * Stays null until the first successful response; the adapter treats null as zero gifts. The
     * activity and the adapter share this one list.
     */
    private List<XLGoldenBeanNetworkResponse.ReceivedGiftDetail> receivedGifts;
    /**
     * Stays 0 when the intent carries no userId extra.
     */
    private long userId;
    /**
     * One-based number of the next page to request; it only advances after a full page arrives.
     */
    private int page = 1;
    /**
     * Number of gifts requested per page. A shorter page marks the end, and scroll paging only
     * starts once at least this many gifts are listed.
     */
    private int pageSize = 10;
    private boolean hasMore = true;
    /**
     * Starts true so the first request shows the spinner and the scroll listener cannot fire a
     * second request before page 1 returns.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_gift);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);
        initHeader(getString(R.string.my_receive_gift), true);
        readIntent();
        setupViews();
        // loading still holds its initial true here, so the spinner always shows for the first
        // request.
        if (loading) {
            showLoading("");
        }
        loadGifts();
    }

    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            userId = data.getLongExtra("userId", 0);
        }
    }

    private void setupViews() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setFastScrollEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ReceiveGiftActivity.ReceiveGiftAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout and data changes, not only on user scrolls, so
                // these guards stop repeated requests.
                if (mListView != null && !loading && hasMore) {
                    // With fewer gifts than one page, the first page was already the last one, so
                    // no further paging is tried.
                    if (adapter != null && adapter.getGiftCount() >= pageSize) {
                        // For example, firstVisibleItem 3 and visibleItemCount 8 give
                        // lastVisibleItem 10; with 12 gifts, 10 > 10 fails, and the next row
                        // scrolled in triggers the load.
                        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                        // Load the next page once the end of the list comes into view
                        if (lastVisibleItem > adapter.getGiftCount() - 2 && !loading && hasMore) {
                            // Setting loading first blocks more onScroll triggers until
                            // onGiftsLoaded clears it. Showing the footer adds one row, so
                            // getCount becomes gifts + 1.
                            loading = true;
                            adapter.setFooterVisible(true);
                            loadGifts();
                        }
                    }
                }
            }
        });
    }

    /**
     * Wraps the callback request in an Observable. subscribeOn(io) makes the request call off the
     * main thread, and observeOn(main) hands the response to onGiftsLoaded on the UI thread.
     * bindUntilEvent(DESTROY) drops responses that arrive after the activity is destroyed. page
     * and pageSize are read when the subscription runs, after any page++ from the previous
     * response.
     */
    private void loadGifts() {
        Observable.create(new ObservableOnSubscribe<XLGoldenBeanNetworkResponse>() {
            @Override
            public void subscribe(ObservableEmitter<XLGoldenBeanNetworkResponse> emitter) throws Exception {
                GoldenBeanActions.requestReceivedGiftList(userId, page, pageSize, new GoldBeanCallback() {
                    @Override
                    public void onResponse(XLGoldenBeanNetworkResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver() {
            @Override
            public void onNext(Object result) {
                onResult((XLGoldenBeanNetworkResponse) result);
            }

            public void onResult(XLGoldenBeanNetworkResponse data) {
                ReceiveGiftActivity.this.onGiftsLoaded(data);
            }
        });
    }

    /**
     * Handles every response: the spinner and footer are always hidden, and loading is always
     * cleared. On a non-zero errorCode, page and hasMore stay as they were, so the next qualifying
     * scroll asks for the same page again.
     */
    private void onGiftsLoaded(XLGoldenBeanNetworkResponse response) {
        hideLoading();
        if (adapter != null) {
            adapter.setFooterVisible(false);
        }
        if (response.errorCode == 0) {
            // The cast relies on a successful response to this request being a
            // GetReceivedGiftListResp.
            XLGoldenBeanNetworkResponse.GetReceivedGiftListResp resp = (XLGoldenBeanNetworkResponse.GetReceivedGiftListResp) response;
            if (receivedGifts == null) {
                receivedGifts = new ArrayList<>();
            }
            // With pageSize 10, a page of 10 gifts keeps hasMore true and moves page from 1 to 2.
            // A page of 7 gifts or of none sets hasMore false and leaves page unchanged.
            int nbGift = resp.detailList == null ? 0 : resp.detailList.size();
            if (nbGift == 0) {
                hasMore = false;
            } else if (nbGift < pageSize) {
                hasMore = false;
            } else {
                hasMore = true;
                page++;
            }
            if (resp.detailList != null) {
                receivedGifts.addAll(resp.detailList);
            }
            // The empty layout shows only when no page so far has returned any gift.
            if (receivedGifts.size() == 0) {
                mLayoutEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mLayoutEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
        loading = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows 0 to n-1 are gifts and row n is the loading footer while footerVisible is set. Headers
     * group rows by the day index of receiveTime, and the header text comes from getSortName.
     */
    private class ReceiveGiftAdapter extends LetterHeaderAdapter {
        /**
         * Formats receiveTime into the year-month-day text shown in each header.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private boolean footerVisible = false;

        @Override
        public Object getItem(int i) {
            return getGift(i);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The footer row gets an empty View as its header, so no date is drawn for it.
            if (2 == getItemViewType(position)) {
                convertView = new View(parent.getContext());
            } else {
                // A recycled view with a tag is reused. Otherwise the header layout is inflated
                // and tagged 1 to mark it as a date header.
                if (convertView != null && convertView.getTag() != null) {
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_gift_list_header, null);
                    convertView.setTag(1);
                }
                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_item_receive_gift_list_header_time);
                tvTime.setText(getSortName(position));
            }
            return convertView;
        }

        @Override
        protected String getSortName(int position) {
            // Only called for gift rows; the footer position equals the list size and would be out
            // of range here.
            return dateFormat.format(receivedGifts.get(position).receiveTime);
        }

        @Override
        public long getHeaderId(int position) {
            // The footer uses header id 0. Consecutive gifts with the same getDayIndex of
            // receiveTime share one header.
            return getItemViewType(position) == 2 ? 0 : LocaleController.getDayIndex(receivedGifts.get(position).receiveTime);
        }

        @Override
        public int getCount() {
            int n = receivedGifts == null ? 0 : receivedGifts.size();
            // Adds one row for the footer while it is visible.
            return footerVisible ? n + 1 : n;
        }

        /**
         * Counts gifts only, excluding the footer; the scroll listener pages by this count.
         */
        public int getGiftCount() {
            return receivedGifts == null ? 0 : receivedGifts.size();
        }

        // Type 2 is the loading footer placed after the last gift
        @Override
        public int getItemViewType(int position) {
            // With the footer hidden, getCount is n, so no position reaches n and every row is
            // type 1.
            return position == getGiftCount() ? 2 : 1;
        }

        public XLGoldenBeanNetworkResponse.ReceivedGiftDetail getGift(int position) {
            return receivedGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // The footer gets a new untagged LoadingCell on each call, so it is never treated as a
            // recycled gift row.
            if (2 == getItemViewType(position)) {
                convertView = new LoadingCell(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                ReceiveGiftActivity.ReceiveGiftAdapter.GiftViewHolder holder;
                // A recycled LoadingCell has no tag, so it falls into this branch, and a fresh
                // gift row is inflated in its place.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ReceiveGiftActivity.ReceiveGiftAdapter.GiftViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_gift_list_content, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_receive_gift_list_content_icon);
                    holder.nameView = (TextView) convertView.findViewById(R.id.iv_item_receive_gift_list_content_name);
                    holder.fromView = (TextView) convertView.findViewById(R.id.iv_item_receive_gift_list_content_from);
                    holder.charmView = (TextView) convertView.findViewById(R.id.iv_item_receive_gift_list_content_charm);
                    convertView.setTag(holder);
                    // Gift rows have a fixed height of 80dp.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(parent.getContext(), 80.0F)));
                } else {
                    holder = (ReceiveGiftActivity.ReceiveGiftAdapter.GiftViewHolder) convertView.getTag();
                }
                XLGoldenBeanNetworkResponse.ReceivedGiftDetail item = getGift(position);
                String iconPath = AvatarHelper.getInstance().getAvatarUrl(true, item.giftUrl);
                ImageLoader.getInstance().display(ReceiveGiftActivity.this, iconPath, holder.icon, R.drawable.ic_default_gift);
                holder.nameView.setText(item.giftName);
                holder.fromView.setText(item.fromNickName);
                holder.charmView.setText("+" + item.generateCharm);
                // The click listener is replaced on every bind, so a recycled row opens the sender
                // of the gift it now shows.
                holder.fromView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserContactActions.openUserRequestActivity(item.fromId, item.fromNickName, "", parent.getContext());
                    }
                });
            }
            return convertView;
        }

        /**
         * Refreshes the list only when the state changes, so repeated calls with the same value
         * cost nothing.
         */
        public void setFooterVisible(boolean state) {
            if (footerVisible != state) {
                footerVisible = state;
                notifyDataSetChanged();
            }
        }

        /**
         * Caches the row's child views in the row's tag, so findViewById only runs once per
         * inflated row.
         */
        private class GiftViewHolder {
            ImageView icon;
            TextView nameView;
            TextView fromView;
            TextView charmView;
        }
    }
}
