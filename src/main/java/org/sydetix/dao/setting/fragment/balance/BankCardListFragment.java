/*
 * Shows the user's bank cards in a vertical list, swaps between a content layout and an empty
 * layout, and starts the add-card flow. initData reuses the card list cached in DialogManager and
 * asks AccountService for it only when that cache is null or empty. A successful reply replaces
 * both the list and the cache and refreshes the adapter. Adding a card first fetches pre-binding
 * info, then opens the add-card screen for a result, and a matching result reloads the list. The
 * inner adapter reads the fragment's bankCards field directly, so each change to that list needs a
 * notify call afterwards.
 */
package org.sydetix.dao.setting.fragment.balance;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class BankCardListFragment extends BaseFragment {
    @BindView(R.id.rv_bankcard_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_bankcard_list_empty)
    LinearLayout noBankCard;
    @BindView(R.id.layout_bankcard_list_content)
    LinearLayout haveBankCard;

    /**
     * Read directly by the adapter for its count and rows, and replaced by loadBankCards or shrunk
     * by removeBankCard; if the cache hands back null, getItemCount reports 0.
     */
    private List<RedPacketNetworkResponse.BankCardVO> bankCards = new ArrayList<>();
    private BankCardAdapter bankCardAdapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_bankcard_list, container, false);
        // Fills the @BindView fields and wires the @OnClick handler; these fields stay null until
        // this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("MyBankCard", R.string.MyBankCard));
        bankCards = DialogManager.getInstance().getBankCards();
        // A non-empty cache is shown as it is, with no network refresh; only a missing or empty
        // cache starts a load.
        if (bankCards == null || bankCards.size() <= 0) {
            loadBankCards();
        }
        // The adapter is created after the load request is started, and shows whatever list
        // bankCards holds at this point.
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes back, but the call still falls through to super.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Adds 7dp of spacing, passed as the fourth side argument, between card rows.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AndroidUtilities.dp(7.0F)));
        bankCardAdapter = new BankCardAdapter();
        mRecyclerView.setAdapter(bankCardAdapter);
        updateEmptyState();
    }

    /**
     * Picks the visible layout from the adapter count: with 2 cards the content layout shows and
     * the empty one is gone, and with 0 cards or a null list it is the reverse. Before the adapter
     * exists, this does nothing.
     */
    private void updateEmptyState() {
        if (bankCardAdapter != null) {
            int count = bankCardAdapter.getItemCount();
            if (count > 0) {
                haveBankCard.setVisibility(View.VISIBLE);
                noBankCard.setVisibility(View.GONE);
            } else {
                haveBankCard.setVisibility(View.GONE);
                noBankCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * List.remove matches by equals on the shared list, and then the whole list and the
     * empty-state layout are redrawn.
     */
    public void removeBankCard(RedPacketNetworkResponse.BankCardVO bankCardVO) {
        bankCards.remove(bankCardVO);
        bankCardAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void loadBankCards() {
        showLoadingProgressDialog("");
        AccountService.getInstance().getBankCardList(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // The dialog is hidden before any branch, so it is dismissed on every outcome.
                hideLoadingProgressDialog();
                if (getActivity() == null && (response == null || response.errorCode != 0)) {
                    return; // no toast once the screen is gone; a good list is still cached below
                }
                if (response == null) {
                    Toast.makeText(getActivity(), LocaleController.getString("RequestTimeout", R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
                } else {
                    // The cast relies on this request's callback delivering a GetBankCardListResp.
                    RedPacketNetworkResponse.GetBankCardListResp bankCardListResp = (RedPacketNetworkResponse.GetBankCardListResp) response;
                    if (bankCardListResp.errorCode == 0) {
                        // A successful reply with a null list leaves the current list and cache as
                        // they were.
                        if (bankCardListResp.bankCardList != null) {
                            // This swaps the object the adapter reads, so the notify below is what
                            // makes the new rows appear.
                            bankCards = bankCardListResp.bankCardList;
                            DialogManager.getInstance().setBankCards(bankCardListResp.bankCardList);
                            if (bankCards.size() > 0) {
                                updateEmptyState();
                                bankCardAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), bankCardListResp.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The add row and the add button share one handler.
     */
    @OnClick({
            R.id.layout_bankcard_list_add, R.id.btn_bankcard_list_add
    })
    public void clickAddCard(View view) {
        checkBeforeBindCard();
    }

    private void checkBeforeBindCard() {
        showLoadingProgressDialog("");
        // Binding to DESTROY drops the result once the fragment is destroyed, and observeOn
        // delivers it on the main thread because the handler touches views and toasts.
        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        handleBindingInfo(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error is mapped to null, so it shows the same timeout toast as an
                        // empty reply.
                        handleBindingInfo(null);
                    }
                });
    }

    /**
     * A null reply gives a timeout toast, a SUCCESS code opens the add-card screen with the
     * first-binding flag, real name and cert number, and any other code toasts the server's
     * message.
     */
    private void handleBindingInfo(RedPacketNetworkResponse response) {
        hideLoadingProgressDialog();
        if (response == null) {
            Toast.makeText(getActivity(), getString(R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
        } else {
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp infoBeforeBindingCardResp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
            if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                openAddBankCard(infoBeforeBindingCardResp.firstBindingFlag, infoBeforeBindingCardResp.realName, infoBeforeBindingCardResp.certNo);
            } else {
                Toast.makeText(getActivity(), infoBeforeBindingCardResp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openAddBankCard(boolean firstBindingFlag, String realName, String certNo) {
        // Targets the add-card activity by name through AppIntent and passes the three values
        // under the keys that screen reads.
        Intent intent = new AppIntent("org.sydetix.dao.setting.AddBankCardActivity");
        Bundle bundle = new Bundle(4);
        bundle.putBoolean("isFirstBind", firstBindingFlag);
        bundle.putString("realName", realName);
        bundle.putString("certNo", certNo);
        intent.putExtras(bundle);
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for result code 1, which equals Activity.RESULT_FIRST_USER rather
        // than RESULT_OK (-1), so the add-card screen must set exactly 1.
        if (requestCode == 1 && resultCode == 1) {
            loadBankCards();
        }
    }

    /**
     * Has a single view type and keeps no list of its own; rows index straight into the fragment's
     * bankCards.
     */
    private class BankCardAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BankCardViewHolder bankCardViewHolder;
            View cardView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bankcard_list_show, parent, false);
            bankCardViewHolder = new BankCardViewHolder(cardView);
            return bankCardViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BankCardViewHolder myHolder = (BankCardViewHolder) holder;
            // position indexes the current bankCards, which stays consistent only while every
            // replacement of that list is followed by a notify.
            final RedPacketNetworkResponse.BankCardVO bankCardVO = bankCards.get(position);

            myHolder.bankName.setText(bankCardVO.bankName);
            // Status 3 shows the card's invalid label
            if (bankCardVO.cardStatus == 3) {
                myHolder.invalidateLabel.setVisibility(View.VISIBLE);
            } else {
                myHolder.invalidateLabel.setVisibility(View.GONE);
            }
            // Only the last four digits of the card number are displayed.
            myHolder.cardNumber.setText(BankDataUtils.lastFourDigits(bankCardVO.cardNo));
            myHolder.cardType.setText(bankCardVO.cardType);

            // Loads the icon and background from their 3x URLs, with default_bank_logo and
            // transparent as the fallback resources.
            ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(bankCardVO.bankIconUrl3x, true), myHolder.bankIcon, R.drawable.default_bank_logo);
            ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(bankCardVO.bankBackground3x, true), myHolder.bankBackground, R.color.transparent);
            // An empty colour string falls back to card_default_bg; otherwise Color.parseColor
            // needs a form such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
            // anything else.
            myHolder.itemView.setBackgroundColor(TextUtils.isEmpty(bankCardVO.backgroundColor) ? getResources().getColor(R.color.card_default_bg) : Color.parseColor(bankCardVO.backgroundColor));

            // The listener is set again on each bind, so a recycled holder opens the card now
            // shown, not the one it showed before.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardDetail(bankCardVO);
                }
            });
        }

        /**
         * The card goes in as a Serializable under "cardDetailKey", and the host activity must be
         * a BaseActivity for the cast to hold.
         */
        private void showCardDetail(RedPacketNetworkResponse.BankCardVO bankCardVO) {
            BankCardDetailFragment bankCardDetailFragment = new BankCardDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("cardDetailKey", bankCardVO);
            bankCardDetailFragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(bankCardDetailFragment, BankCardDetailFragment.class.getSimpleName());
        }

        @Override
        public int getItemCount() {
            return bankCards == null ? 0 : bankCards.size();
        }

        private class BankCardViewHolder extends RecyclerView.ViewHolder {
            private ImageView bankIcon;
            private TextView bankName;
            private TextView cardType;
            private TextView cardNumber;
            private TextView invalidateLabel;
            private ImageView bankBackground;

            /**
             * The child views are looked up once per holder here, not on every bind.
             */
            public BankCardViewHolder(View itemView) {
                super(itemView);
                bankIcon = (ImageView) itemView.findViewById(R.id.iv_bank_icon);
                bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
                cardType = (TextView) itemView.findViewById(R.id.tv_card_des);
                cardNumber = (TextView) itemView.findViewById(R.id.tv_card_num);
                invalidateLabel = (TextView) itemView.findViewById(R.id.tv_invalidate);
                bankBackground = (ImageView) itemView.findViewById(R.id.img_bank_bg_icon);
            }
        }
    }
}
