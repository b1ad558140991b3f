/*
 * Binds the views of a MineFragment layout to the fragment's fields and routes clicks on twelve
 * row views to the fragment's single onClick method, using ButterKnife's Unbinder contract. The
 * constructor looks up each view in the inflated source view and assigns it to the target. It also
 * keeps its own reference to every clickable view, so that unbind can later detach the listeners.
 * unbind must be called at most once. It clears every target field the constructor set, then
 * removes the listeners, so the fragment no longer holds or is reached from the old view tree.
 */
package org.sydetix.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set to null by the first unbind call; a null value here is how a
     * second unbind is detected and rejected.
     */
    private MineFragment target;
    /**
     * The clickable views are held here, not only on the target, because several of them (personal
     * info through collection) are never stored on the fragment, and unbind still needs them to
     * remove their listeners.
     */
    private View balanceView;
    private View alipayRedPacketView;
    private View giftView;
    private View jrmfRedPacketView;
    private View gameView;
    private View promotionView;
    private View personalInfoView;
    private View myCordView;
    private View settingView;
    private View helpView;
    private View webPcView;
    private View collectionView;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // The description string goes into ButterKnife's error message, and a missing view or a
        // view of the wrong type makes the lookup throw, so a layout change surfaces as a failure
        // at bind time rather than as a later null.
        target.ivSettingNotify = Utils.findRequiredViewAsType(source, R.id.lv_setting_notify, "field 'ivSettingNotify'", ImageView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'nick'", TextView.class);
        target.mIvUserInfoNotify = Utils.findRequiredViewAsType(source, R.id.iv_mine_userinfo_notify, "field 'mIvUserInfoNotify'", ImageView.class);
        target.tvXianLiaoId = Utils.findRequiredViewAsType(source, R.id.tv_xianliaoId, "field 'tvXianLiaoId'", TextView.class);
        // One local variable is reused for each clickable view; each block both assigns the target
        // field (where one exists) and records the view for unbind before it attaches the
        // listener.
        View view;
        view = Utils.findRequiredView(source, R.id.lv_balance, "field 'mLayoutBalance' and method 'onClick'");
        target.mLayoutBalance = view;
        balanceView = view;
        // DebouncingOnClickListener drops a rapid second tap, so onClick is not run twice for one
        // double tap; the clicked view is passed through so the single onClick handler can tell
        // the twelve rows apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvWallet = Utils.findRequiredViewAsType(source, R.id.tv_mine_wallet, "field 'tvWallet'", TextView.class);
        target.tvGame = Utils.findRequiredViewAsType(source, R.id.tv_mine_game, "field 'tvGame'", TextView.class);
        target.tvPromotionPlatform = Utils.findRequiredViewAsType(source, R.id.tv_mine_promotionplatform, "field 'tvPromotionPlatform'", TextView.class);
        target.mLineAlipayRedPacket = Utils.findRequiredView(source, R.id.line_mine_above_alipay_redpacket, "field 'mLineAlipayRedPacket'");
        view = Utils.findRequiredView(source, R.id.lv_redpacket, "field 'mLayoutAlipayRedPacket' and method 'onClick'");
        target.mLayoutAlipayRedPacket = view;
        alipayRedPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLayoutMoney = Utils.findRequiredView(source, R.id.layout_mine_money, "field 'mLayoutMoney'");
        view = Utils.findRequiredView(source, R.id.lv_gift, "field 'mLayoutGift' and method 'onClick'");
        target.mLayoutGift = view;
        giftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_jrmf_redPacket, "field 'lvJrmfWallet' and method 'onClick'");
        // castView checks that the lv_jrmf_redPacket view is a LinearLayout and throws if it is
        // not, while the listener is attached to the same untyped view.
        target.lvJrmfWallet = Utils.castView(view, R.id.lv_jrmf_redPacket, "field 'lvJrmfWallet'", LinearLayout.class);
        jrmfRedPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.lineJrmfWallet = Utils.findRequiredView(source, R.id.line_jrmf_redpacket, "field 'lineJrmfWallet'");
        target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
        target.mLayoutGamePromotion = Utils.findRequiredView(source, R.id.layout_game_promotion_container, "field 'mLayoutGamePromotion'");
        view = Utils.findRequiredView(source, R.id.lv_game, "field 'mLayoutGame' and method 'onClick'");
        target.mLayoutGame = view;
        gameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLineGameSeperator = Utils.findRequiredView(source, R.id.line_game_seperator, "field 'mLineGameSeperator'");
        view = Utils.findRequiredView(source, R.id.lv_promotion, "field 'mLayoutPromotion' and method 'onClick'");
        target.mLayoutPromotion = view;
        promotionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on the rows are bound only for their click; the fragment gets no field for
        // them, so this binding's own fields are their only reference.
        view = Utils.findRequiredView(source, R.id.lv_personal_info, "method 'onClick'");
        personalInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_my_cord, "method 'onClick'");
        myCordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_setting, "method 'onClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_help, "method 'onClick'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_webpc, "method 'onClick'");
        webPcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_collection, "method 'onClick'");
        collectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local before the field is cleared, so the rest of the method
        // can still null the fragment's fields after the guard has been set.
        MineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the field before any other work means a repeated unbind hits the
        // IllegalStateException above instead of touching views that were already released.
        this.target = null;

        // All twenty fields assigned in the constructor are nulled, so that the fragment can
        // outlive its view without keeping the destroyed views in memory; a field added to the
        // constructor needs a matching line here.
        target.ivSettingNotify = null;
        target.icon = null;
        target.nick = null;
        target.mIvUserInfoNotify = null;
        target.tvXianLiaoId = null;
        target.mLayoutBalance = null;
        target.tvWallet = null;
        target.tvGame = null;
        target.tvPromotionPlatform = null;
        target.mLineAlipayRedPacket = null;
        target.mLayoutAlipayRedPacket = null;
        target.mLayoutMoney = null;
        target.mLayoutGift = null;
        target.lvJrmfWallet = null;
        target.lineJrmfWallet = null;
        target.tvVipLevel = null;
        target.mLayoutGamePromotion = null;
        target.mLayoutGame = null;
        target.mLineGameSeperator = null;
        target.mLayoutPromotion = null;

        // Each anonymous listener captures the fragment, so removing it breaks the link from the
        // view back to the target; the local reference is then dropped as well.
        balanceView.setOnClickListener(null);
        balanceView = null;
        alipayRedPacketView.setOnClickListener(null);
        alipayRedPacketView = null;
        giftView.setOnClickListener(null);
        giftView = null;
        jrmfRedPacketView.setOnClickListener(null);
        jrmfRedPacketView = null;
        gameView.setOnClickListener(null);
        gameView = null;
        promotionView.setOnClickListener(null);
        promotionView = null;
        personalInfoView.setOnClickListener(null);
        personalInfoView = null;
        myCordView.setOnClickListener(null);
        myCordView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        webPcView.setOnClickListener(null);
        webPcView = null;
        collectionView.setOnClickListener(null);
        collectionView = null;
    }
}
