/*
 * Lets the user set a payment or receipt amount for each chosen group member and returns those
 * amounts to the caller. loadData reads the caller's member ids and earlier amounts from the
 * intent, fills selectedItems and the two running totals, and builds the member list from the
 * dialog's member map. Each MemberPriceCell reports type and amount edits through one shared
 * listener, which updates selectedItems, the totals, the over-limit count and the confirm button.
 * The right menu item returns the amounts as a "result" map only when the totals balance and no
 * member is over the limit.
 */
package org.sydetix.dao.money.groupbill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.MemberPriceCell;

public class GroupBillMemberPriceActivity extends BaseActivity {

    /**
     * Holds one row per requested member id, in the order the ids arrived in the intent. The list
     * is filled once, in loadData.
     */
    private ArrayList<GroupMember> members = new ArrayList<>();
    /**
     * Keyed by user id. Each PayloadInfo carries the user id in userId, the amount text in
     * text, and the participate type in type. Entries whose amount is zero are removed.
     */
    private HashMap<Long, SGLocalModels.PayloadInfo> selectedItems = new HashMap<>();
    /**
     * Running sum of the amounts whose participate type is 1. Each edit adjusts it, so it is never
     * recalculated from selectedItems.
     */
    private long totalPayment;
    /**
     * Running sum of the other amounts. loadData counts every type other than 1 here, while
     * onAmountChanged only adjusts it for type 2.
     */
    private long totalReceipt;

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.tv_groupbill_memberprice_tips)
    TextView mTvTips;
    @BindView(R.id.tv_groupbill_memberprice_error_tips)
    View mTvErrorTips;
    @BindView(R.id.tv_groupbill_memberprice_receipt)
    TextView mTvTotalReceipt;
    @BindView(R.id.tv_groupbill_memberprice_payment)
    TextView mTvTotalPayment;
    @BindView(R.id.iv_groupbill_memberprice_unequals)
    ImageView mTvNotEqual;
    @BindView(R.id.rv_groupbill_memberprice_list)
    RecyclerView mRVList;
    @BindView(R.id.tv_groupbill_memberprice_outlimit_tips)
    View mTvOutLimitTips;

    private MemberPriceAdapter adapter;
    private MenuItem rightMenuItem;
    /**
     * Lets the edit callbacks hide the error tip on the first change after a failed submit.
     */
    private boolean errorTipsShown = false;
    /**
     * Read by the menu handler to decide between returning the result and showing the error tip.
     * updateConfirmButton keeps it current.
     */
    private boolean canSubmit = false;
    /**
     * Number of members whose amount is above 2000000. While it is positive the menu handler
     * ignores submit.
     */
    private int overLimitCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbill_memberprice);
        ButterKnife.bind(this);
        initToolbar();
        loadData();
    }

    /**
     * The default title is turned off because the header_bar layout shows the title in its own
     * TextView.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        ((TextView) mToolbar.findViewById(R.id.tv_header_title)).setText(R.string.MemberPriceTitle);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Must run after ButterKnife.bind, because it writes to the bound views. Members and amounts
     * are restored only for ids listed in "extra".
     */
    private void loadData() {
        long dialogId = 0L;
        Intent data = getIntent();
        ArrayList<Long> readyToSelectList = new ArrayList<>();
        if (data != null) {
            // When the intent has no dialogId, 0 is used as the dialog id for the detail lookup.
            dialogId = data.getLongExtra("dialogId", 0L);
            readyToSelectList.addAll((ArrayList<Long>) data.getSerializableExtra("extra"));
            HashMap<Long, RedPacketNetworkRequest.GroupbillParticipatorVO> participantData =
                    (HashMap<Long, RedPacketNetworkRequest.GroupbillParticipatorVO>) data.getSerializableExtra("result");
            if (participantData != null && !participantData.isEmpty()) {
                Set<Long> keys = participantData.keySet();
                long userId;
                RedPacketNetworkRequest.GroupbillParticipatorVO item;
                for (Iterator<Long> iterator = keys.iterator(); iterator.hasNext(); ) {
                    userId = iterator.next();
                    // Earlier amounts for users no longer in the list are dropped and add nothing
                    // to either total.
                    if (readyToSelectList.contains(userId)) {
                        item = participantData.get(userId);
                        SGLocalModels.PayloadInfo localItem = new SGLocalModels.PayloadInfo();
                        localItem.userId = item.userId;
                        localItem.text = LocaleController.formatAmount(item.amount);
                        localItem.type = item.participateType;
                        // Zero amounts are left out of selectedItems, which keeps the map free of
                        // zero entries. Each kept amount is added to totalPayment for type 1 and
                        // to totalReceipt for any other type.
                        if (item.amount != 0) {
                            selectedItems.put(userId, localItem);
                            if (item.participateType == 1) {
                                totalPayment += item.amount;
                            } else {
                                totalReceipt += item.amount;
                            }
                        }
                    }
                }
                // Restored data counts as submittable only when both totals match and are above
                // zero. For example, one payer of 3000 and two receivers of 1000 and 2000 give
                // 3000 against 3000.
                if (totalPayment == totalReceipt && totalPayment > 0) {
                    canSubmit = true;
                }
            }
        }
        SGLocalModels.GroupChatDialogDetail detail =
                (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null && detail.memberMap != null && !detail.memberMap.isEmpty()) {
            // The rows follow readyToSelectList order, one memberMap lookup per id. Nothing is
            // added when the detail or its member map is missing or empty.
            int size = readyToSelectList.size();
            for (int i = 0; i < size; i++) {
                members.add(detail.memberMap.get(readyToSelectList.get(i)));
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(linearLayoutManager);
        adapter = new MemberPriceAdapter();
        mRVList.setAdapter(adapter);
        mTvTotalPayment.setText(LocaleController.formatAmount(totalPayment));
        mTvTotalReceipt.setText(LocaleController.formatAmount(totalReceipt));
        // The not-equal marker is only shown here and never hidden. The edit callbacks toggle it
        // later.
        if (totalPayment != totalReceipt) {
            mTvNotEqual.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // rightMenuItem is assigned only here, and updateConfirmButton dereferences it, so that
        // method can run only after the menu exists.
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
        // Clearing the icon makes the item show its title, which updateConfirmButton sets to OK or
        // to OK followed by the entry count.
        rightMenuItem.setIcon(null);
        updateConfirmButton();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.toolbar_right_icon:
                // No result is returned and no error tip is shown while any member is over the
                // limit.
                if (overLimitCount > 0) {
                    return true;
                }
                if (canSubmit) {
                    Intent data = new Intent();
                    // An empty selection still finishes with RESULT_OK, but without a "result"
                    // extra.
                    if (!selectedItems.isEmpty()) {
                        HashMap<Long, RedPacketNetworkRequest.GroupbillParticipatorVO> postMap = new HashMap<Long, RedPacketNetworkRequest.GroupbillParticipatorVO>();
                        Set<Long> keys = selectedItems.keySet();
                        for (Iterator<Long> iterator = keys.iterator(); iterator.hasNext(); ) {
                            long userId = iterator.next();
                            SGLocalModels.PayloadInfo sourceItem = selectedItems.get(userId);
                            RedPacketNetworkRequest.GroupbillParticipatorVO targetItem = new RedPacketNetworkRequest.GroupbillParticipatorVO();
                            targetItem.userId = sourceItem.userId;
                            targetItem.participateType = sourceItem.type;
                            // The stored amount comes from AmountConverter.parseAmount of the
                            // entered text. The listeners instead use the text multiplied by 1000
                            // for the totals.
                            targetItem.amount = AmountConverter.parseAmount(sourceItem.text);
                            postMap.put(userId, targetItem);
                        }
                        data.putExtra("result", postMap);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } else if (selectedItems.size() > 0) {
                    setErrorTipsVisible(true);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing is entered. Otherwise it asks first, and only the confirm
        // action finishes the activity.
        if (selectedItems.isEmpty()) {
            finish();
        } else {
            showConfirmDialog("", LocaleController.getString("AreYouSureBack", R.string.AreYouSureBack),
                    LocaleController.getString("OK", R.string.OK),
                    LocaleController.getString("Cancel", R.string.Cancel), null,
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();
                            finish();
                        }
                    });
        }
    }

    /**
     * Shows one MemberPriceCell per entry in members. Every cell reports to the single
     * memberPriceListener.
     */
    private class MemberPriceAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MemberPriceCell cell = new MemberPriceCell(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CellViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MemberPriceCell cell = (MemberPriceCell) holder.itemView;
            GroupMember member = members.get(position);
            // The cell receives this member's current PayloadInfo, or null when the member has no
            // amount in selectedItems.
            cell.setData(member, selectedItems.get(member.memberUid));
            // The listener is set again on every bind, so a recycled cell always reports to this
            // adapter.
            cell.setOnMemberPriceCallback(memberPriceListener);
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }

        /**
         * Both callbacks parse model.text as a float and multiply by 1000. For example, "12.5"
         * becomes 12500. Empty or unparsable text gives 0, which removes the member from
         * selectedItems.
         */
        private MemberPriceCell.PriceChangeListener memberPriceListener = new MemberPriceCell.PriceChangeListener() {

            @Override
            public void onTypeChanged(SGLocalModels.PayloadInfo model) {
                if (errorTipsShown) {
                    setErrorTipsVisible(false);
                }
                long newValue = 0;
                if (TextUtils.isEmpty(model.text)) { //删除该memberId
                    newValue = 0;
                } else {
                    try {
                        newValue = (long) (Float.valueOf(model.text) * 1000);
                    } catch (Exception e) {
                    }
                }

                // When the amount is zero the entry is removed, but the totals, labels and confirm
                // button are not updated in this branch.
                if (newValue == 0) { //删除该memberId
                    selectedItems.remove(model.userId);
                } else {
                    selectedItems.put(model.userId, model);
                    if (1 == model.type) {
                        totalPayment = totalPayment + newValue;
                        totalReceipt = totalReceipt - newValue;
                    } else {
                        totalReceipt = totalReceipt + newValue;
                        totalPayment = totalPayment - newValue;
                    }
                    mTvTotalPayment.setText(LocaleController.formatAmount(totalPayment));
                    mTvTotalReceipt.setText(LocaleController.formatAmount(totalReceipt));
                    if (totalPayment != totalReceipt) {
                        mTvNotEqual.setVisibility(View.VISIBLE);
                    } else {
                        mTvNotEqual.setVisibility(View.INVISIBLE);
                    }
                    updateConfirmButton();
                }
            }

            @Override
            public void onAmountChanged(SGLocalModels.PayloadInfo model, long offset) {
                if (errorTipsShown) {
                    setErrorTipsVisible(false);
                }
                long newValue = 0;

                if (TextUtils.isEmpty(model.text)) { //删除该memberId
                    newValue = 0;
                } else {
                    try {
                        newValue = (long) (Float.valueOf(model.text) * 1000);
                    } catch (Exception e) {
                    }
                }

                long oldValue = newValue - offset;
                // count the members whose amount is above the per-member limit
                if (oldValue > 2000000) {
                    if (newValue <= 2000000) {
                        overLimitCount--;
                        if (overLimitCount == 0) {
                            mTvOutLimitTips.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (oldValue <= 2000000 && newValue > 2000000) {
                        overLimitCount++;
                        mTvOutLimitTips.setVisibility(View.VISIBLE);
                    }
                }

                // Entries with a non-zero amount stay in selectedItems even past 100. Only a toast
                // is shown, and updateConfirmButton then blocks submit through canSubmit.
                if (newValue == 0) { //删除该memberId
                    selectedItems.remove(model.userId);
                } else {
                    selectedItems.put(model.userId, model);
                    if (selectedItems.size() > 100) { //限制100人
                        Toast.makeText(GroupBillMemberPriceActivity.this,
                                LocaleController.getString("GroupBillMemberOverLimit", R.string.GroupBillMemberOverLimit), Toast.LENGTH_SHORT).show();

                    }
                }
                // Only offset is applied, not the full amount, so the totals stay correct across
                // many small edits. Types other than 1 and 2 change neither total.
                if (1 == model.type) {
                    totalPayment = totalPayment + offset;
                    mTvTotalPayment.setText(LocaleController.formatAmount(totalPayment));
                } else if (2 == model.type) {
                    totalReceipt = totalReceipt + offset;
                    mTvTotalReceipt.setText(LocaleController.formatAmount(totalReceipt));
                }
                if (totalPayment != totalReceipt) {
                    mTvNotEqual.setVisibility(View.VISIBLE);
                } else {
                    mTvNotEqual.setVisibility(View.INVISIBLE);
                }
                updateConfirmButton();
            }
        };

        private class CellViewHolder extends RecyclerView.ViewHolder {

            public CellViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Recomputes canSubmit and the menu title from selectedItems and the two totals. With no
     * entries, canSubmit is true but the item is disabled, so it cannot be tapped.
     */
    private void updateConfirmButton() {
        if (selectedItems == null || selectedItems.size() == 0) {
            canSubmit = true;
            rightMenuItem.setTitle(LocaleController.getString("OK", R.string.OK));
            rightMenuItem.setEnabled(false);
        } else {
            String ok = LocaleController.getString("OK", R.string.OK);

            // Submit is allowed when the totals are equal and there are at most 100 entries. The
            // title shows the entry count in both cases, and only canSubmit differs.
            if (totalReceipt == totalPayment && selectedItems.size() <= 100) {
                canSubmit = true;
                rightMenuItem.setTitle(ok + "(" + selectedItems.size() + ")");
            } else {
                canSubmit = false;
                rightMenuItem.setTitle(ok + "(" + selectedItems.size() + ")");
            }
            rightMenuItem.setEnabled(true);
        }

    }

    /**
     * The error tip and the normal tip replace each other. errorTipsShown records which one is
     * showing, so the listeners only hide the error tip when it is up.
     */
    private void setErrorTipsVisible(boolean show) {
        if (show) {
            errorTipsShown = true;
            mTvErrorTips.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.GONE);
        } else {
            errorTipsShown = false;
            mTvErrorTips.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
        }
    }
}
