/*
 * Builds the "Me" tab: it shows the user's avatar, nickname, id and VIP badge, shows or hides the
 * money and gift rows from stored preference switches, and sends taps to other screens through
 * AppIntent class names. initView binds the views and registers with EventBus, initData fills
 * them, and onDestroy unregisters. Events of type 2 and 4 refresh the money rows and the settings
 * red dot. The balance, Alipay and wallet rows first query the server through Rx chains that end
 * on the fragment's DESTROY event. The scanner's camera permission uses Permissions4M with request
 * code 100, the same code MineFragment$$PermissionsProxy handles.
 */
package org.sydetix.base.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.walletlib.JrmfWalletClient;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.goldBean.vip.VipNetworkApi;
import org.sydetix.dao.money.account.api.JrmfApi;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class MineFragment extends BaseFragment {

    /**
     * Wallet row for openJrmfWallet. It is shown together with lineJrmfWallet only when the
     * Config.KEY_JRMF_REDPACKET_SWITCH preference is true.
     */
    @BindView(R.id.lv_jrmf_redPacket)
    LinearLayout lvJrmfWallet;

    @BindView(R.id.tv_mine_game)
    TextView tvGame;

    @BindView(R.id.tv_nick)
    TextView nick;

    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    /**
     * Made visible only when loadUserInfo finds a non-empty xianliaoId, and never hidden again
     * here.
     */
    @BindView(R.id.tv_xianliaoId)
    TextView tvXianLiaoId;
    @BindView(R.id.iv_icon)
    ImageView icon;
    /**
     * Red dot on the personal-info row. It is set by initData's stored-flag check and cleared on
     * the first tap of lv_personal_info.
     */
    @BindView(R.id.iv_mine_userinfo_notify)
    ImageView mIvUserInfoNotify;

    @BindView(R.id.lv_promotion)
    View mLayoutPromotion;

    @BindView(R.id.layout_game_promotion_container)
    View mLayoutGamePromotion;

    @BindView(R.id.lv_gift)
    View mLayoutGift;

    @BindView(R.id.lv_game)
    View mLayoutGame;

    @BindView(R.id.line_game_seperator)
    View mLineGameSeperator;

    @BindView(R.id.tv_mine_promotionplatform)
    TextView tvPromotionPlatform;

    @BindView(R.id.line_jrmf_redpacket)
    View lineJrmfWallet;

    @BindView(R.id.tv_mine_wallet)
    TextView tvWallet;
    /**
     * Red dot on the settings row. refreshSettingNotify only turns it on, while event type 4 in
     * handleSettingEvent turns it on or off.
     */
    @BindView(R.id.lv_setting_notify)
    ImageView ivSettingNotify;

    /**
     * Container for the three money rows. refreshRedPacketMenu hides it when all three rows are
     * GONE.
     */
    @BindView(R.id.layout_mine_money)
    View mLayoutMoney;
    @BindView(R.id.lv_balance)
    View mLayoutBalance;
    @BindView(R.id.line_mine_above_alipay_redpacket)
    View mLineAlipayRedPacket;
    @BindView(R.id.lv_redpacket)
    View mLayoutAlipayRedPacket;

    /**
     * ButterKnife.bind must run before any bound field is used. initData relies on that, because
     * it runs on these views.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, rootView);

        // EventBus throws if the same subscriber registers twice, so the check matters if initView
        // runs again on this instance. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void initData() {
        // mHeaderView comes from BaseFragment. The title is still set here even though the header
        // is hidden in initView.
        TextView mTitle = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        mTitle.setText(LocaleController.getString("", R.string.Me));

        tvVipLevel.setTypeface(Typeface.DEFAULT_BOLD);
        tvVipLevel.getPaint().setFakeBoldText(true);

        // This stored flag makes the photo check a one-time step. With a photo, the dot is hidden
        // and the flag saved so the check is skipped later. Without one, the dot shows and an
        // ActionPayloadEvent of type 8 with true is posted, and onClick later posts the matching
        // false.
        if (!PreferenceUtils.getBoolean(getContext(), "", false)) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserConfig().originalPhotoUrl)) {
                mIvUserInfoNotify.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(getContext(), "", true);
            } else {
                mIvUserInfoNotify.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new ActionPayloadEvent(8, true));
            }
        }
        // Calls the same loaders onActivityResult uses, so the screen and a return from general
        // settings fill the views the same way.
        loadUserInfo();
        loadVipInfo();
        refreshSettingNotify();
        refreshRedPacketMenu();
    }

    /**
     * Reads per-user flags keyed by the current uin plus one shared flag. It has no else branch,
     * so it can only turn the dot on.
     */
    private void refreshSettingNotify() {
        long selfUserId = UserManager.getInstance().getCurrentUin();
        // show the red dot on the settings entry while a settings notice is pending
        if ((!PreferenceUtils.getBoolean(SGApplication.appContext, selfUserId + "", false) && PreferenceUtils.getBoolean(SGApplication.appContext, selfUserId + "Setting_Security_Notify", false))
                || PreferenceUtils.getBoolean(SGApplication.appContext, "", false)
                || PreferenceUtils.getBoolean(SGApplication.appContext, selfUserId + "", false)) {
            ivSettingNotify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every row both ways, so repeated calls from handleSettingEvent type 2 give the same
     * result. The order matters: the balance row is decided first because the Alipay separator
     * depends on it.
     */
    private void refreshRedPacketMenu() {

        if (PreferenceUtils.getBoolean(SGApplication.appContext, "RedPacketConfig.KEY_REDPACKET_MENU_SWITCH", false)) {
            mLayoutBalance.setVisibility(View.VISIBLE);
        } else {
            mLayoutBalance.setVisibility(View.GONE);
        }
        if (PreferenceUtils.getBoolean(SGApplication.appContext, "Config.KEY_ALIPAY_REDPACKET_SWITCH", false)) {
            // The separator is needed only when a balance row sits above the Alipay row. For
            // example, balance off and Alipay on gives a visible Alipay row with no separator.
            if (mLayoutBalance.getVisibility() == View.VISIBLE) {
                mLineAlipayRedPacket.setVisibility(View.VISIBLE);
            } else {
                mLineAlipayRedPacket.setVisibility(View.GONE);
            }
            mLayoutAlipayRedPacket.setVisibility(View.VISIBLE);
        } else {
            mLineAlipayRedPacket.setVisibility(View.GONE);
            mLayoutAlipayRedPacket.setVisibility(View.GONE);
        }
        if (PreferenceUtils.getBoolean(SGApplication.appContext, "Config.KEY_JRMF_REDPACKET_SWITCH", false)) {
            lvJrmfWallet.setVisibility(View.VISIBLE);
            lineJrmfWallet.setVisibility(View.VISIBLE);
        } else {
            lvJrmfWallet.setVisibility(View.GONE);
            lineJrmfWallet.setVisibility(View.GONE);
        }

        // Reads the visibilities set just above, so it must stay after them. For example, balance
        // off, Alipay on and wallet off leaves the container VISIBLE.
        if (mLayoutBalance.getVisibility() == View.GONE
                && mLayoutAlipayRedPacket.getVisibility() == View.GONE
                && lvJrmfWallet.getVisibility() == View.GONE) {
            mLayoutMoney.setVisibility(View.GONE);
        } else {
            mLayoutMoney.setVisibility(View.VISIBLE);
        }

        if (PreferenceUtils.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_SHOP_ENTRY", false)) {
            mLayoutGift.setVisibility(View.VISIBLE);
        } else {
            mLayoutGift.setVisibility(View.GONE);
        }

        // The title comes from a stored string, with the localized "Money" text as the default.
        tvWallet.setText(PreferenceUtils.getString(getActivity(), "Config.KEY_REDPACKET_TITLE", LocaleController.getString("Money", R.string.Money)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 111 is the request code openGeneralSetting uses. Any other result, or a cancel,
            // leaves the views as they are.
            if (requestCode == 111) {
                loadUserInfo();
                loadVipInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A null UserConfig leaves every view unchanged. The avatar falls back to default_user_icon
     * when the URL loads nothing.
     */
    private void loadUserInfo() {
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null) {
            AvatarLoader.loadAvatar(icon, userConfig.smallAvatarUrl, R.drawable.default_user_icon);
            nick.setText(userConfig.nickName);
            if (!TextUtils.isEmpty(userConfig.xianliaoId)) {
                tvXianLiaoId.setText(getString(R.string.XianLiaoID) + "" + userConfig.xianliaoId);
                tvXianLiaoId.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick
    public void onClick(View view) {
        // Routes by view id. Most branches start an activity from an AppIntent class name, and
        // some first run a server check or a permission request.
        switch (view.getId()) {
            case R.id.lv_collection:
                startActivity(new AppIntent(".dao.collection.CollectionActivity"));
                break;
            case R.id.lv_personal_info:
                // The dot clears only on the first visible tap. That tap saves the flag, hides the
                // dot and posts type 8 with false, the reverse of what initData posts.
                if (mIvUserInfoNotify.getVisibility() == View.VISIBLE) {
                    PreferenceUtils.putBoolean(getContext(), "", true);
                    mIvUserInfoNotify.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ActionPayloadEvent(8, false));
                }
                // Opens general settings at position 1. The result comes back through
                // onActivityResult with code 111.
                openGeneralSetting(1);
                break;
            case R.id.lv_my_cord:
                // Camera request with code 100. The result reaches Permissions4M through
                // onRequestPermissionsResult, and a grant leads to openScanCode through the proxy.
                Permissions4M
                        .get(this)
                        .requestUnderM(true)
                        .requestPermissions(Manifest.permission.CAMERA)
                        .requestCodes(100)
                        .requestPageType(0)
                        .request();


                break;
            case R.id.lv_webpc:
                startActivity(new AppIntent(".dao.setting.WebPcDescriptActivity"));
                break;
            case R.id.lv_jrmf_redPacket:
                // The frozen time defaults to 0 when nothing is stored. If showTimeLimitDialog
                // returns true, nothing else happens on this tap. Otherwise openJrmfWallet is
                // passed as the Runnable to showDisclaimerThen.
                long time = PreferenceUtils.getLong(SGApplication.getInstance(), "KEY_JRMF_WALLET_FROZEN_TIME", 0L);
                String notify = PreferenceUtils.getString(SGApplication.getInstance(), "KEY_JRMF_WALLET_FROZEN_NOTIFY", LocaleController.getString(R.string.can_not_use_jrmf_wallet));
                String cancel = LocaleController.getString(R.string.later_try_again);
                String confirm = LocaleController.getString(R.string.continue_visit);
                if (!JrmfApi.showTimeLimitDialog((BaseActivity) getActivity(), time, notify, cancel, confirm)) {
                    JrmfApi.showDisclaimerThen((BaseActivity) getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            openJrmfWallet();
                        }
                    });
                }

                break;
            case R.id.lv_redpacket:
                checkRedPacketBinding();
                break;
            case R.id.lv_balance:
                openBalance();
                break;
            case R.id.lv_game:
                // The enterFrom extra tells the game list that the user came from this screen.
                Intent intent = new AppIntent("org.sydetix.dao.game.UserPlayAppListActivity");
                intent.putExtra("enterFrom", "enterFromMINE");
                startActivity(intent);
                break;
            case R.id.lv_promotion:
                startActivity(new AppIntent("org.sydetix.dao.game.GamePromotionListActivity"));
                break;
            case R.id.lv_gift:
                Intent wallIntent = new AppIntent(".dao.goldbean.gift.UserGiftActivity");
                // Passes the current user's own uin, so the gift screen shows this user's gifts.
                wallIntent.putExtra("userId", UserManager.getInstance().getCurrentUin());
                startActivity(wallIntent);
                break;
            case R.id.lv_setting:
                startActivity(new AppIntent(".dao.setting.SettingActivity"));
                // The event and preference updates run only when the dot is visible on the tap.
                // The settings screen opens either way.
                if (ivSettingNotify.getVisibility() == View.VISIBLE) {
                    // This fragment's own handleSettingEvent receives this type-4 false event and
                    // hides ivSettingNotify.
                    EventBus.getDefault().post(new ActionPayloadEvent(4, false));
                    long selfUserId = UserManager.getInstance().getCurrentUin();
                    if (!PreferenceUtils.getBoolean(SGApplication.appContext, selfUserId + "", false)
                            && PreferenceUtils.getBoolean(SGApplication.appContext, UserManager.getInstance().getCurrentUin() + "Setting_Security_Notify", false)) {
                        PreferenceUtils.putBoolean(SGApplication.appContext, selfUserId + "", true);
                    }
                    PreferenceUtils.putBoolean(SGApplication.appContext, "", false);
                    PreferenceUtils.putBoolean(SGApplication.appContext, selfUserId + "", false);
                }
                break;
            case R.id.lv_help:
                openHelp();
                break;
        }
    }

    private void openHelp() {
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");

        String lan = LocaleController.getInstance().getLanguageCode();
        // Appends the current language code as a query parameter. For example, a code of "en"
        // gives HELP_URL?language=en.
        String url = AppConstants.HELP_URL + "?language=" + lan;
        intent.putExtra("title", LocaleController.getString("help", R.string.help));
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", url);
        intent.putExtra("showMenu", true);
        intent.putExtra("showLinkContent", true);
        getActivity().startActivity(intent);
    }

    /**
     * On success without first binding, the loading dialog stays open and checkAlipayAuth hides
     * it. Every other path hides it here. Binding until DESTROY ends the subscription so the
     * callback does not touch the views after the fragment is destroyed.
     */
    private void checkRedPacketBinding() {
        showLoadingProgressDialog("");
        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<>(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        if (response == null) {
                            hideLoadingProgressDialog();
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkError));
                        } else {
                            // The cast assumes getInfoBeforeBindingCard emits a
                            // GetInfoBeforeBindingCardResp for every non-null response.
                            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                            if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                                // A first-time binding must pass identity verification before any
                                // Alipay check runs.
                                if (resp.firstBindingFlag) {
                                    hideLoadingProgressDialog();
                                    showVerifyDialog();
                                } else {
                                    checkAlipayAuth();
                                }
                            } else if (AppConstants.REQUEST_TIMEOUT == resp.errorCode) {
                                hideLoadingProgressDialog();
                                ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                            } else {
                                hideLoadingProgressDialog();
                                ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                            }
                        }
                    }
                }));

    }

    /**
     * Reached only from checkRedPacketBinding while its loading dialog is showing, so the callback
     * hides that dialog first.
     */
    private void checkAlipayAuth() {
        AlipayUtil.checkAlipayAuthSet(new boolean[]{})
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<>(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response.errorCode == 0) {
                            RedPacketNetworkResponse.IsAlipayAuthSetResp resp = (RedPacketNetworkResponse.IsAlipayAuthSetResp) response;
                            // If Alipay authorization exists, the record detail screen opens.
                            // Otherwise the bind screen opens with extra set to false.
                            if (resp.isAlipayAuthSet) {
                                startActivity(new AppIntent(".dao.money.account.AlipayRedPacketRecordDetailActivity"));
                            } else {
                                Intent intent = new AppIntent("org.sydetix.dao.money.account.BindAlipayAccountActivity");
                                intent.putExtra("extra", false);
                                startActivity(intent);
                            }
                        } else {
                            // The revoked-authorization code gets its own tip. Other failures show
                            // the server message, or NetworkBusy when that message is empty.
                            if (response.errorCode == ErrorCode.ERR_DELETE_ALIPAY_AUTH_LOCK.getErrorCode()) {
                                AlipayUtil.showRevokedTip((BaseActivity) getActivity());
                            } else {
                                if (TextUtils.isEmpty(response.errorMessage)) {
                                    Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Stores position under the "GeneralActivity" extra. Request code 111 must match the check in
     * onActivityResult.
     */
    private void openGeneralSetting(int position) {
        Intent intent = new AppIntent("org.sydetix.dao.setting.GeneralActivity");
        intent.putExtra("GeneralActivity", position);
        startActivityForResult(intent, 111);
    }


    /**
     * Runs on the main thread, so it can change views directly. Types other than 2 and 4 are
     * ignored, including type 8, which this fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSettingEvent(ActionPayloadEvent event) {
        if (2 == event.getActionType()) {
            refreshRedPacketMenu();
        } else if (4 == event.getActionType()) {
            // A null payload leaves the dot as it is. A non-null payload must be a Boolean because
            // of the cast below.
            Object obj = event.getPayload();
            if (obj != null) {
                boolean show = (Boolean) event.getPayload();
                if (show) {
                    ivSettingNotify.setVisibility(View.VISIBLE);
                } else {
                    ivSettingNotify.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends the same request as checkRedPacketBinding, but hides the loading dialog at once for
     * every outcome. On success without first binding it opens BalanceActivity.
     */
    private void openBalance() {
        showLoadingProgressDialog("");
        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<>(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        hideLoadingProgressDialog();
                        if (response == null) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkError));
                        } else {
                            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                            if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                                if (resp.firstBindingFlag) {
                                    showVerifyDialog();
                                } else {
                                    startActivity(new AppIntent("org.sydetix.dao.money.account.BalanceActivity"));
                                }
                            } else if (AppConstants.REQUEST_TIMEOUT == resp.errorCode) {
                                ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                            } else {
                                ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                            }
                        }
                    }
                }));
    }

    /**
     * Both buttons dismiss the dialog, and only confirm goes on to VerifyTipActivity.
     */
    private void showVerifyDialog() {
        showDialog("", LocaleController.getString("must_verify", R.string.must_verify), LocaleController.getString("to_verify", R.string.to_verify), LocaleController.getString("Cancel", R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                dismissDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
            }
        });
    }

    /**
     * Uses the cached VipInfo when there is one. Otherwise it fetches only if the VIP entry switch
     * is on. With the switch off and no cache, tvVipLevel keeps its layout visibility.
     */
    private void loadVipInfo() {
        VipInfo vipInfo = UserManager.getInstance().getVipInfo();
        if (vipInfo != null) {
            showVipLevel(vipInfo);
        } else {
            if (PreferenceUtils.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_VIP_ENTRY", false)) {
                VipNetworkApi.fetchVipInfo()
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConsumerObserver<>(new Consumer<VipInfo>() {
                            @Override
                            public void accept(VipInfo vipInfo) throws Exception {
                                hideLoadingProgressDialog();
                                showVipLevel(vipInfo);
                            }
                        }));
            }
        }
    }

    /**
     * Shows the badge only for level above 0, and a null or zero level hides it. The badge is gray
     * only when serverCurrentTime is strictly greater than expireTime. For example, level 3 with
     * times 2000 and 1500 shows "3" on gray, and equal times use the normal background.
     */
    private void showVipLevel(VipInfo vipInfo) {
        if (vipInfo != null && vipInfo.level > 0) {
            tvVipLevel.setVisibility(View.VISIBLE);
            tvVipLevel.setText(vipInfo.level + "");
            if (vipInfo.serverCurrentTime > vipInfo.expireTime) {
                tvVipLevel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_vip_bg_gray));
            } else {
                tvVipLevel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_vip_bg));
            }
        } else {
            tvVipLevel.setVisibility(View.GONE);

        }
    }

    /**
     * A null UserConfig returns before the loading dialog opens. userConfig is final so the token
     * callback can pass it to launchJrmfWallet.
     */
    private void openJrmfWallet() {
        final UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            ((BaseActivity) getActivity()).showMessage("抱歉，当前未能获取到您的信息，请重新登录");
            return;
        }
        showLoadingProgressDialog("");
        JrmfApi.getJrmfToken()
                .subscribe(new ConsumerObserver<>(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        hideLoadingProgressDialog();
                        launchJrmfWallet(response, userConfig);
                    }
                }));

    }

    /**
     * Handles the token reply: null shows NetworkError, success opens the wallet, and other codes
     * show the server message or NetworkBusy.
     */
    private void launchJrmfWallet(RedPacketNetworkResponse response, UserConfig userConfig) {
        if (response == null) {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkError));
        } else {
            RedPacketNetworkResponse.GetJrmfTokenResp resp = (RedPacketNetworkResponse.GetJrmfTokenResp) response;
            if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                // Both wallet client calls use the same uid, token, nickname and avatar URL. Any
                // exception from them is logged and ends with a toast here instead of leaving this
                // method.
                try {
                    JrmfWalletClient.intentWallet(getActivity(), resp.jrmfUid, resp.jrmfToken,
                            userConfig.nickName, AvatarHelper.getInstance().getAvatarUrl(true, userConfig.smallAvatarUrl));
                    //update info，callback is null
                    JrmfRpClient.updateUserInfo(getActivity(), resp.jrmfUid, resp.jrmfToken, userConfig.nickName,
                            AvatarHelper.getInstance().getAvatarUrl(true, userConfig.smallAvatarUrl), null);
                } catch (Exception e) {
                    LogManager.getInstance().log("", e.getMessage());
                    Toast.makeText(SGApplication.getInstance(), "抱歉，请求出现了异常！", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (TextUtils.isEmpty(resp.errorMessage)) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
                } else {
                    ((BaseActivity) getActivity()).showMessage(resp.errorMessage);
                }
            }
        }
    }

    /**
     * Public because MineFragment$$PermissionsProxy calls it when request code 100 is granted.
     */
    public void openScanCode() {
        startActivity(new AppIntent("org.sydetix.dao.common.ScanCodeActivity"));
    }

    /**
     * Called by the proxy's customRationale for code 100. Confirm sends the camera request again
     * with requestOnRationale and the same code, so the same proxy cases handle the result.
     */
    public void showCameraPermissionRationale() {
        showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                Permissions4M
                        .get(MineFragment.this)
                        .requestUnderM(true)
                        .requestOnRationale()
                        .requestPermissions(Manifest.permission.CAMERA)
                        .requestCodes(100).request();
            }
        });
    }


    /**
     * Called by the proxy's intent callback. Confirm opens the Intent the permission library
     * supplied.
     */
    public void showCameraPermissionDialog(final Intent intent) {
        showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to Permissions4M before super. The camera request above depends on
        // this call for its outcome.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
