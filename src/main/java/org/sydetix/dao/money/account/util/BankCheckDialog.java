/*
 * Shows the user's bank cards in a vertical list inside a dialog that is 80% of the screen width,
 * and reports the user's choice through BankCheckCallback. The card list comes in through the
 * constructor and is read by the inner adapter on each bind and count. The callback is set
 * separately and may stay null. Tapping a card, the add-bank row or the close control dismisses
 * the dialog first. Only the first two then call the callback, and only when one is set. Views are
 * bound in onCreate, so the list is built when the dialog is first shown.
 */
package org.sydetix.dao.money.account.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.sydetix.R;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.sgnet.RedPacketNetworkResponse;

/*
 *
 * 银行卡列表对话框
 *
 * */

public class BankCheckDialog extends Dialog {

    @BindView(R.id.bank_list)
    RecyclerView bankList;

    private Context context;
    private BankListAdapter adapter;
    /**
     * Shared with the inner adapter, which reads it on each bind and count; a null list shows as
     * an empty list.
     */
    private List<RedPacketNetworkResponse.BankCardVO> bankCards;
    private BankCheckCallback callback;

    /**
     * The list is stored as given; the dialog itself never adds to it or removes from it.
     */
    public BankCheckDialog(Context context, List<RedPacketNetworkResponse.BankCardVO> bankCardList) {
        super(context, R.style.TransparentBGDialog);
        this.context = context;
        this.bankCards = bankCardList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent because setContentView gives the view its parent. Binding
        // must follow setContentView and come before initRecyclerView, which uses the bound
        // bankList.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_bank, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        adjustDialogWidth();
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new BankListAdapter();
        bankList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bankList.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(context, R.drawable.decoration_select_bank_list, true);
        bankList.addItemDecoration(decoration);
    }

    private void adjustDialogWidth() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is set in pixels from the display width, for example a 1080-pixel screen gives
        // (int)(1080 * 0.8) = 864 pixels; the height is left as the layout gives it.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    @OnClick
    public void close() {
        dismiss();
    }

    /**
     * The dialog is dismissed whether or not a callback is set; with no callback the tap only
     * closes it.
     */
    @OnClick
    public void clickAddBank() {
        dismiss();
        if (callback != null) {
            callback.onAddBank();
        }
    }

    public void setCallback(BankCheckCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Non-static inner adapter, so it reads the dialog's context, bankCards and callback directly;
     * every row uses the same layout and holder.
     */
    class BankListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_check_bank, parent, false);
            return new BankListHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BankListHolder bankListHolder = (BankListHolder) holder;
            // Declared final so the click listener below can capture this row's card; each bind
            // replaces the row's listener, so a recycled row reports the card it currently shows.
            final RedPacketNetworkResponse.BankCardVO bankCardVO = bankCards.get(position);

            ImageLoader.getInstance().display(context, BankDataUtils.getIconUri(bankCardVO.bankIconUrl3x, true),
                    bankListHolder.icon, R.drawable.logo);

            String cardNo = bankCardVO.cardNo;
            // Keeps only the last four characters of the card number: "6222020200112233" gives
            // "2233", shown after the bank name as "(2233)". A card number shorter than four
            // characters makes substring throw.
            cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
            bankListHolder.name.setText(bankCardVO.bankName + "(" + cardNo + ")");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callback != null) {
                        callback.onBankSelected(bankCardVO);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the dialog opens empty instead of failing.
            return bankCards == null ? 0 : bankCards.size();
        }

        /**
         * Looks up the icon and name views once per holder, so later binds reuse them.
         */
        class BankListHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView name;

            public BankListHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.img_bank_icon);
                name = (TextView) itemView.findViewById(R.id.tv_bank_name);
            }
        }
    }

    /**
     * Both methods run after dismiss() has already been called on the dialog.
     */
    public interface BankCheckCallback {

        void onBankSelected(RedPacketNetworkResponse.BankCardVO bankCardVO);

        void onAddBank();
    }
}
