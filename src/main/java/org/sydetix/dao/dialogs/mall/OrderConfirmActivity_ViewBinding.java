/*
 * Connects OrderConfirmActivity to its layout. The constructor looks up each required view by id,
 * stores it in the matching activity field, and gives the seven clickable views a debounced
 * listener that forwards to the activity's onClick. unbind reverses this: it nulls the activity's
 * view fields, removes those listeners, and drops its own references. It must be called at most
 * once.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

/**
 * Holds the bound activity plus the clickable views, so unbind can undo exactly what the
 * constructor set up.
 */
public class OrderConfirmActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private OrderConfirmActivity target;

    /**
     * References to the seven views given listeners; minus, add and submit have no field in the
     * activity, so only these references let unbind reach them.
     */
    private View viewAddressAdd;
    private View viewAddressEdit;
    private View viewChange;
    private View viewCard;
    private View viewMinus;
    private View viewAdd;
    private View viewSubmit;

    /**
     * Every lookup is required: ButterKnife's Utils throws if a view id is missing from the layout
     * or has the wrong type, using the description string in the message.
     */
    public OrderConfirmActivity_ViewBinding(final OrderConfirmActivity target, View source) {
        this.target = target;

        View view;
        // Views that are both a field and a click target are found once, cast into the field, and
        // then given a listener.
        view = Utils.findRequiredView(source, R.id.layout_order_con_address_add, "field 'mLayoutNoAddress' and method 'onClick'");
        target.mLayoutNoAddress = Utils.castView(view, R.id.layout_order_con_address_add, "field 'mLayoutNoAddress'", RelativeLayout.class);
        viewAddressAdd = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one has
        // been dispatched, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_order_con_address_edit, "field 'mLayoutAddress' and method 'onClick'");
        target.mLayoutAddress = Utils.castView(view, R.id.layout_order_con_address_edit, "field 'mLayoutAddress'", RelativeLayout.class);
        viewAddressEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mAddressName = Utils.findRequiredViewAsType(source, R.id.tv_order_con_address_name, "field 'mAddressName'", TextView.class);
        target.mAddressPhone = Utils.findRequiredViewAsType(source, R.id.tv_order_con_phone, "field 'mAddressPhone'", TextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_con_address, "field 'mAddress'", TextView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.img_order_con_user_header, "field 'mHeader'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_order_con_user_nick, "field 'mNickName'", TextView.class);
        target.mGoodsIcon = Utils.findRequiredViewAsType(source, R.id.img_order_con_goods_icon, "field 'mGoodsIcon'", ImageView.class);
        target.mGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_con_goods_title, "field 'mGoodsTitle'", TextView.class);
        target.mGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_con_goods_price, "field 'mGoodsPrice'", TextView.class);
        target.mIconOff = Utils.findRequiredViewAsType(source, R.id.img_order_con_off, "field 'mIconOff'", ImageView.class);
        target.mGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_order_con_goods_num, "field 'mGoodsNum'", TextView.class);
        target.mEtAmount = Utils.findRequiredViewAsType(source, R.id.et_order_con_amount, "field 'mEtAmount'", EditText.class);
        target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_con_total_price, "field 'mTotalPrice'", TextView.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.tv_order_con_total, "field 'mTotal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_order_con_change, "field 'mLayoutChange' and method 'onClick'");
        target.mLayoutChange = Utils.castView(view, R.id.layout_order_con_change, "field 'mLayoutChange'", RelativeLayout.class);
        viewChange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mChangeName = Utils.findRequiredViewAsType(source, R.id.tv_order_con_pay_change_name, "field 'mChangeName'", TextView.class);
        target.mChangeChoose = Utils.findRequiredViewAsType(source, R.id.img_order_con_pay_change_choose, "field 'mChangeChoose'", ImageView.class);
        // mDivider is declared as a plain View, so no cast is needed.
        target.mDivider = Utils.findRequiredView(source, R.id.view_order_con_divider, "field 'mDivider'");
        view = Utils.findRequiredView(source, R.id.layout_order_con_card, "field 'mLayoutCard' and method 'onClick'");
        target.mLayoutCard = Utils.castView(view, R.id.layout_order_con_card, "field 'mLayoutCard'", RelativeLayout.class);
        viewCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCardName = Utils.findRequiredViewAsType(source, R.id.tv_order_con_pay_card_name, "field 'mCardName'", TextView.class);
        target.mCardChoose = Utils.findRequiredViewAsType(source, R.id.img_order_con_pay_card_choose, "field 'mCardChoose'", ImageView.class);
        target.mBeansTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_con_beans_title, "field 'mBeansTitle'", TextView.class);
        target.mBeans = Utils.findRequiredViewAsType(source, R.id.tv_order_con_beans, "field 'mBeans'", TextView.class);
        target.mLayoutBeans = Utils.findRequiredViewAsType(source, R.id.layout_order_con_beans, "field 'mLayoutBeans'", RelativeLayout.class);
        // Minus, add and submit are click-only: they get a listener but no activity field.
        view = Utils.findRequiredView(source, R.id.img_order_con_minus, "method 'onClick'");
        viewMinus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_order_con_add, "method 'onClick'");
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_order_con_btn, "method 'onClick'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderConfirmActivity target = this.target;
        // Calling unbind twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared so they no longer hold the views after unbinding.
        target.mLayoutNoAddress = null;
        target.mLayoutAddress = null;
        target.mAddressName = null;
        target.mAddressPhone = null;
        target.mAddress = null;
        target.mHeader = null;
        target.mNickName = null;
        target.mGoodsIcon = null;
        target.mGoodsTitle = null;
        target.mGoodsPrice = null;
        target.mIconOff = null;
        target.mGoodsNum = null;
        target.mEtAmount = null;
        target.mTotalPrice = null;
        target.mTotal = null;
        target.mLayoutChange = null;
        target.mChangeName = null;
        target.mChangeChoose = null;
        target.mDivider = null;
        target.mLayoutCard = null;
        target.mCardName = null;
        target.mCardChoose = null;
        target.mBeansTitle = null;
        target.mBeans = null;
        target.mLayoutBeans = null;

        // Removing each listener drops the listener's reference to the activity held by that view.
        viewAddressAdd.setOnClickListener(null);
        viewAddressAdd = null;
        viewAddressEdit.setOnClickListener(null);
        viewAddressEdit = null;
        viewChange.setOnClickListener(null);
        viewChange = null;
        viewCard.setOnClickListener(null);
        viewCard = null;
        viewMinus.setOnClickListener(null);
        viewMinus = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
