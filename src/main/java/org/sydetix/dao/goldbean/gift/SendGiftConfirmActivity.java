/*
 * Confirmation screen for sending one configured gift in a dialog, paid in golden beans. onCreate
 * takes the gift, the dialog id and the balance from the intent and shows them. The send-to row
 * opens a contact picker, and its result in onActivityResult replaces recipientUid. The buy button
 * sends the request with the current recipientUid; on success the screen returns RESULT_OK and
 * closes, and on failure it shows a toast and stays open. recipientUid starts as the current user,
 * so without a pick the gift goes to the current user.
 */
package org.sydetix.dao.goldbean.gift;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.ui.Cells.TextItemCell;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class SendGiftConfirmActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_send_gift_confirm_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_send_gift_confirm_giftname)
    TextView mTvGiftName;
    @BindView(R.id.tv_send_gift_confirm_goldenbean)
    TextView mTvGoldenBean;
    @BindView(R.id.tv_send_gift_confirm_charm)
    TextView mTvCharm;
    @BindView(R.id.tic_send_gift_confirm_sendto)
    TextItemCell mTicSendTo;
    @BindView(R.id.tv_send_gift_confirm_consume)
    TextView mTvGoldenBeanConsume;
    @BindView(R.id.tv_send_gift_confirm_left_goldenbean)
    TextView mTvLeftGoldenBean;
    @BindView(R.id.btn_send_gift_confirm_buy)
    Button mBtnBuy;

    /**
     * Read when the activity object is constructed; it is the recipient until a member is picked.
     */
    private long recipientUid = UserManager.getInstance().getCurrentUin();
    /**
     * Stays 0 when the intent carries no dialogId extra.
     */
    private long dialogId;
    /**
     * Only displayed; the code does not compare it with the gift price before buying.
     */
    private long balance;
    /**
     * showGiftInfo and buyGift both dereference this, so the intent must carry the gift under
     * "extra".
     */
    private XLGoldenBeanNetworkResponse.GiftConfigItem giftItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift_confirm);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);
        initHeader(getString(R.string.gift_shop), true);
        readIntent();
        showGiftInfo();
    }

    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            giftItem = (XLGoldenBeanNetworkResponse.GiftConfigItem) data.getSerializableExtra("extra");
            balance = data.getLongExtra("extra2", 0);
        }
    }

    private void showGiftInfo() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        String iconPath = AvatarHelper.getInstance().getAvatarUrl(true, giftItem.giftUrl);
        ImageLoader.getInstance().display(this, iconPath, mIvIcon, R.drawable.ic_default_gift);
        mTvGiftName.setText(giftItem.giftName);
        mTvGoldenBean.setText(String.valueOf(giftItem.consume));
        mTvCharm.setText("+" + giftItem.generateCharm);
        // The same consume value fills both the price label and the amount-to-spend label.
        mTvGoldenBeanConsume.setText(String.valueOf(giftItem.consume));
        // Shows the balance exactly as passed in, not reduced by the gift's cost.
        mTvLeftGoldenBean.setText(String.valueOf(balance));
    }

    @OnClick(R.id.tic_send_gift_confirm_sendto)
    protected void clickSendTo() {
        // Pick the group member who receives the gift
        Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        // The picker is started with request code 23, which is the code onActivityResult checks
        // for.
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 23);
        intent.putExtra("dialogId", dialogId);
        startActivityForResult(intent, 23);
    }

    @OnClick(R.id.btn_send_gift_confirm_buy)
    protected void clickBtnBuy() {
        buyGift();
    }

    /**
     * The spinner shown here is hidden in onBuyResult. The request runs on an IO thread, and the
     * response comes back on the main thread only while the activity is not destroyed.
     * recipientUid is read when the request is made.
     */
    private void buyGift() {
        showLoading();
        Observable.create(new ObservableOnSubscribe<XLGoldenBeanNetworkResponse>() {
            @Override
            public void subscribe(ObservableEmitter<XLGoldenBeanNetworkResponse> emitter) throws Exception {
                GoldenBeanActions.sendGiftByConsumeGoldenBean(dialogId, recipientUid, giftItem.giftType, new GoldBeanCallback() {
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

            public void onResult(XLGoldenBeanNetworkResponse response) {
                SendGiftConfirmActivity.this.onBuyResult(response);
            }
        });
    }

    private void onBuyResult(XLGoldenBeanNetworkResponse response) {
        hideLoading();
        // On success the caller receives RESULT_OK and this screen closes.
        if (response.errorCode == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (!TextUtils.isEmpty(response.errorMessage)) {
            Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any other request, cancelled picks, and results without data.
        if (resultCode == RESULT_OK && requestCode == 23 && data != null) {
            Bundle bundle = data.getExtras();
            GroupMember member = (GroupMember) bundle.get("result");
            if (member != null) {
                recipientUid = member.memberUid;
                // Picking yourself shows the Myself label; any other member is shown by their
                // display name within this dialog.
                if (recipientUid == UserManager.getInstance().getCurrentUin()) {
                    mTicSendTo.setTextValueText(getString(R.string.Myself));
                } else {
                    mTicSendTo.setTextValueText(DialogManager.getInstance().getDisplayName(dialogId, member.memberUid, false));
                }
            }
        }
    }
}
