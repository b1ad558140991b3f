/*
 * Shows the user's bank cards in a list and lets them pick one or add a new one. The list first
 * comes from the cards cached in DialogManager, and the card whose rowId equals the "bankRowIdKey"
 * argument gets a check mark. Tapping a card whose cardStatus is not 3 hands it back to the host
 * activity with result code 2 and closes it. The add buttons fetch binding info through
 * WalletPaymentApi, then open the add-card activity with request code 1. When that activity
 * returns result 1, the list is fetched again from AccountService and written back to the
 * DialogManager cache. The fragment and its inner adapter share the bankCards list, which the
 * adapter reads at bind time.
 */
package org.sydetix.dao.setting.fragment.balance;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class SelectBankListFragment extends BaseFragment {
    @BindView(R.id.rv_bankcard_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_bankcard_list_empty)
    LinearLayout noBankCard;
    @BindView(R.id.layout_bankcard_list_content)
    LinearLayout haveBankCard;
    @BindView(R.id.tv_bank_list_des)
    TextView tvBankListDes;
    /**
     * Replaced by reference in initData and requestBankCardList. Because the adapter indexes it
     * directly, every replacement must be followed by notifyDataSetChanged before the next bind.
     */
    private List<RedPacketNetworkResponse.BankCardVO> bankCards = new ArrayList<>();
    private BankListAdapter bankListAdapter;
    /**
     * Stays 0 when there are no arguments or no "bankRowIdKey" (Bundle.getLong defaults to 0). In
     * that case a check mark shows only on a card whose rowId is 0.
     */
    private long bankRowId;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_bankcard_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("select_bank_card", R.string.select_bank_card));
        if (getArguments() != null) {
            bankRowId = getArguments().getLong("bankRowIdKey");
        }
        // Uses the cached list, so opening the screen makes no network request. A fresh list is
        // fetched only after a card has been added.
        bankCards = DialogManager.getInstance().getBankCards();
        tvBankListDes.setVisibility(View.VISIBLE);
        initRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutManager(layoutManager);
        bankListAdapter = new BankListAdapter();
        mRecyclerView.setAdapter(bankListAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), R.drawable.decoration_select_bank_list);
        mRecyclerView.addItemDecoration(divider);
        // Must run after the adapter is assigned, because updateEmptyState does nothing while
        // bankListAdapter is null.
        updateEmptyState();
    }

    /**
     * Shows exactly one of the two layouts, based on the adapter's count. For example, with 0
     * cards the empty layout is visible and the content layout is gone.
     */
    private void updateEmptyState() {
        if (bankListAdapter != null) {
            int amount = bankListAdapter.getItemCount();
            if (amount > 0) {
                haveBankCard.setVisibility(View.VISIBLE);
                noBankCard.setVisibility(View.GONE);
            } else {
                haveBankCard.setVisibility(View.GONE);
                noBankCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only a response with errorCode 0 and a non-null list replaces bankCards and the
     * DialogManager cache. The screen is redrawn only when that list has at least one card, so an
     * empty result leaves the old rows on screen. A non-zero error code shows nothing, and a null
     * response shows a server-error toast only while the fragment is still attached to an
     * activity.
     */
    private void requestBankCardList() {
        AccountService.getInstance().getBankCardList(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (response != null) {
                    // The cast assumes AccountService always answers this call with a
                    // GetBankCardListResp.
                    final RedPacketNetworkResponse.GetBankCardListResp resp = (RedPacketNetworkResponse.GetBankCardListResp) response;
                    if (resp.errorCode == 0 && resp.bankCardList != null) {
                        bankCards = resp.bankCardList;
                        DialogManager.getInstance().setBankCards(resp.bankCardList);
                        if (bankCards.size() > 0) {
                            updateEmptyState();
                            bankListAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), LocaleController.getString("serverError", R.string.serverError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick({R.id.layout_bankcard_list_add, R.id.btn_bankcard_list_add})
    public void clickAddCard(View view) {
        //打开添加银行卡页面
        queryBindingInfo();
    }

    /**
     * Shows a loading dialog, and every outcome (success, failure or error) hides it again. The
     * request is bound until FragmentEvent.DESTROY, so no callback runs after the fragment is
     * destroyed, and results are observed on the main thread so the toasts and
     * startActivityForResult run there.
     */
    private void queryBindingInfo() {
        showLoadingProgressDialog("");
        WalletPaymentApi.getInfoBeforeBindingCard().compose(this.<RedPacketNetworkResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RedPacketNetworkResponse>() {
            @Override
            public void accept(RedPacketNetworkResponse o) throws Exception {
                handleResponse(o);
            }

            public void handleResponse(RedPacketNetworkResponse response) throws Exception {
                handleBindingInfo(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingProgressDialog();
                Toast.makeText(getActivity(), LocaleController.getString("serverError", R.string.serverError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null response means a timeout toast. A SUCCESS error code opens the add-card screen with
     * the returned binding data. Any other code shows the server's errorMessage.
     */
    private void handleBindingInfo(RedPacketNetworkResponse response) {
        hideLoadingProgressDialog();
        if (response == null) {
            Toast.makeText(getActivity(), getString(R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
        } else {
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
            if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                openAddBankCard(resp.firstBindingFlag, resp.realName, resp.certNo);
            } else {
                Toast.makeText(getActivity(), resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The extras keys "isFirstBind", "realName" and "certNo" are what the add-card activity
     * receives. Request code 1 must match the case handled in onActivityResult.
     */
    private void openAddBankCard(boolean firstBindingFlag, String realName, String certNo) {
        Intent intent = new AppIntent("org.sydetix.dao.setting.AddBankCardActivity");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstBind", firstBindingFlag);
        bundle.putString("realName", realName);
        bundle.putString("certNo", certNo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Only request code 1 with result code 1 is acted on. The host activity's result is set to 1
     * before the list is fetched again, so the activity reports 1 even if the user backs out
     * afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    getActivity().setResult(1);
                    requestBankCardList();
                }
                break;
        }
    }

    /**
     * Has no list of its own: every count and bind reads the fragment's current bankCards.
     */
    private class BankListAdapter extends RecyclerView.Adapter {
        /* 创建新View，被LayoutManager所调用 */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new BankViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_select_bank, viewGroup, false));
        }

        /* 将数据与界面进行绑定的操作 */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BankViewHolder myHolder = (BankViewHolder) holder;
            // The position indexes bankCards directly, so the list must not shrink without a
            // notify, or this line goes out of bounds.
            final RedPacketNetworkResponse.BankCardVO bankCardVO = bankCards.get(position);
            myHolder.bankName.setText(bankCardVO.bankName);
            myHolder.cardNumber.setText(BankDataUtils.lastFourDigits(bankCardVO.cardNo));
            myHolder.cardType.setText(bankCardVO.cardType);
            // default_bank_logo is passed to ImageLoader as the fallback drawable for this row's
            // icon.
            ImageLoader.getInstance().display(getActivity(), BankDataUtils.getIconUri(bankCardVO.bankIconUrl3x, true), myHolder.icon, R.drawable.default_bank_logo);
            // A cardStatus of 3 shows the validate tag here, and the click listener below also
            // refuses to select such a card.
            if (bankCardVO.cardStatus == 3) {
                myHolder.validateTag.setVisibility(View.VISIBLE);
            } else {
                myHolder.validateTag.setVisibility(View.GONE);
            }

            if (bankRowId == bankCardVO.rowId) {
                myHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                myHolder.checkIcon.setVisibility(View.GONE);
            }

            // A new listener is set on every bind because holders are recycled. The new one
            // replaces the one captured for the card previously shown in this row.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bankCardVO.cardStatus != 3) {
                        Intent intent = new Intent();
                        // The chosen card travels under the key "bankCardVo" with result code 2,
                        // which is distinct from the result code 1 used after adding a card.
                        intent.putExtra("bankCardVo", bankCardVO);
                        getActivity().setResult(2, intent);
                        getActivity().finish();
                    }
                }
            });
        }

        /* 获取数据的数量 */
        @Override
        public int getItemCount() {
            // A null list counts as 0 rows, which makes updateEmptyState show the empty layout.
            return bankCards == null ? 0 : bankCards.size();
        }

        /* 自定义的ViewHolder，持有每个Item的的所有界面元素 */
        private class BankViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView bankName;
            private TextView cardType;
            private TextView cardNumber;
            private TextView validateTag;
            private ImageView checkIcon;
            private ImageView bankBgIcon;

            /**
             * Looks up the row's views once per holder, so binding a recycled row does no further
             * findViewById calls.
             */
            public BankViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
                cardType = (TextView) itemView.findViewById(R.id.tv_bank_des);
                cardNumber = (TextView) itemView.findViewById(R.id.tv_card_num);
                validateTag = (TextView) itemView.findViewById(R.id.tv_bank_validate);
                checkIcon = (ImageView) itemView.findViewById(R.id.icon_check);
                bankBgIcon = (ImageView) itemView.findViewById(R.id.img_bank_bg_icon);
            }

        }
    }
}
