/*
 * Attaches the send activity's views to its fields by id and fails at once if a required view is
 * missing or has the wrong type. Four views also get debouncing click listeners that call the
 * activity: the root container, the who-can-get item, the change-state text and the send button.
 * Those four views are held in fields so unbind can detach their listeners after nulling every
 * activity field. A binding can be unbound only once.
 */
package org.sydetix.dao.money.redpacket.alipay;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AlipayRedPacketSendActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; null means the bindings are already gone.
     */
    private AlipayRedPacketSendActivity target;

    /**
     * Kept only so unbind can clear the root container's click listener.
     */
    private View rootView;

    /**
     * Kept only so unbind can clear the who-can-get item's click listener.
     */
    private View whoCanGetView;

    /**
     * Kept only so unbind can clear the change-state text's click listener.
     */
    private View changeToStateView;

    /**
     * Kept only so unbind can clear the send button's click listener.
     */
    private View sendButtonView;

    public AlipayRedPacketSendActivity_ViewBinding(final AlipayRedPacketSendActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        // The root container is stored both as a plain View field and as a click source that calls
        // clickRootView.
        view = Utils.findRequiredView(source, R.id.layout_send_redpacket_container, "field 'mRootView' and method 'clickRootView'");
        target.mRootView = view;
        rootView = view;
        // Each listener here is a debouncing one, so repeated taps in quick succession reach the
        // activity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRootView();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_send_redpacket_who_can_get, "field 'mItemWhoCanGet' and method 'clickWhoCanGet'");
        target.mItemWhoCanGet = view;
        whoCanGetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWhoCanGet();
            }
        });
        target.mTvWhoCanGet = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_whocanget, "field 'mTvWhoCanGet'", TextView.class);
        // Views bound with findRequiredView are kept as plain View and need no type check; the
        // rest are checked against the class given.
        target.mItemRedPacketCount = Utils.findRequiredView(source, R.id.item_send_redpacket_redpacket_count, "field 'mItemRedPacketCount'");
        target.mEtCount = Utils.findRequiredViewAsType(source, R.id.et_send_redpacket_redpacket_count, "field 'mEtCount'", EditText.class);
        target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_send_redpacket_price, "field 'mEtPrice'", EditText.class);
        target.mEtBlessing = Utils.findRequiredViewAsType(source, R.id.et_send_redpacket_blessing, "field 'mEtBlessing'", EditText.class);
        target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_price_amount, "field 'mTvAmount'", TextView.class);
        target.mTvPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_price_tips, "field 'mTvPriceTips'", TextView.class);
        target.mItemQuantityTips = Utils.findRequiredView(source, R.id.item_send_redpacket_redpacket_quantitytips, "field 'mItemQuantityTips'");
        target.mTvCountOutOfLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_numoutoflimit, "field 'mTvCountOutOfLimitTips'", TextView.class);
        target.mLayoutState = Utils.findRequiredView(source, R.id.layout_send_redpacket_state, "field 'mLayoutState'");
        target.mTvCurrentState = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_currentstate, "field 'mTvCurrentState'", TextView.class);
        // The change-state text is looked up once, then cast to TextView for the field and given a
        // click listener.
        view = Utils.findRequiredView(source, R.id.tv_send_redpacket_changetostate, "field 'mTvChangeToState' and method 'clickChangeRedPacketStateTo'");
        target.mTvChangeToState = Utils.castView(view, R.id.tv_send_redpacket_changetostate, "field 'mTvChangeToState'", TextView.class);
        changeToStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeRedPacketStateTo();
            }
        });
        target.mTvGroupCountTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_groupcount_tips, "field 'mTvGroupCountTips'", TextView.class);
        target.mTvOutOfLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_outoflimit, "field 'mTvOutOfLimitTips'", TextView.class);
        target.mTvNetworkBusyTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_errortips, "field 'mTvNetworkBusyTips'", TextView.class);
        target.mLayoutLackOfMoney = Utils.findRequiredView(source, R.id.layout_send_redpacket_lackofmoney, "field 'mLayoutLackOfMoney'");
        target.mTvGoRecharge = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_recharge, "field 'mTvGoRecharge'", TextView.class);
        target.mIvExclusiveIcon = Utils.findRequiredViewAsType(source, R.id.iv_send_redpacket_exclusive_icon, "field 'mIvExclusiveIcon'", ImageView.class);
        // The send button must be a Button; any other view type makes the cast fail with the
        // quoted field name.
        view = Utils.findRequiredView(source, R.id.btn_send_redpacket_send, "field 'mBtnSend' and method 'clickSendBtn'");
        target.mBtnSend = Utils.castView(view, R.id.btn_send_redpacket_send, "field 'mBtnSend'", Button.class);
        sendButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSendBtn();
            }
        });
    }

    @Override
    public void unbind() {
        AlipayRedPacketSendActivity target = this.target;
        // A second unbind throws rather than clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled so the activity no longer holds its views.
        target.mToolbar = null;
        target.mRootView = null;
        target.mItemWhoCanGet = null;
        target.mTvWhoCanGet = null;
        target.mItemRedPacketCount = null;
        target.mEtCount = null;
        target.mEtPrice = null;
        target.mEtBlessing = null;
        target.mTvAmount = null;
        target.mTvPriceTips = null;
        target.mItemQuantityTips = null;
        target.mTvCountOutOfLimitTips = null;
        target.mLayoutState = null;
        target.mTvCurrentState = null;
        target.mTvChangeToState = null;
        target.mTvGroupCountTips = null;
        target.mTvOutOfLimitTips = null;
        target.mTvNetworkBusyTips = null;
        target.mLayoutLackOfMoney = null;
        target.mTvGoRecharge = null;
        target.mIvExclusiveIcon = null;
        target.mBtnSend = null;

        // Detaching the click listeners stops the views from calling back into the activity after
        // unbind.
        rootView.setOnClickListener(null);
        rootView = null;
        whoCanGetView.setOnClickListener(null);
        whoCanGetView = null;
        changeToStateView.setOnClickListener(null);
        changeToStateView = null;
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
    }
}
