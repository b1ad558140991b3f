/*
 * Shows the current user's VIP status and a grid of VIP levels with their monthly prices, lets the
 * user pick a level and a term of 1, 3, 6 or 12 months, and starts a WeChat SDK payment for that
 * choice. On creation it sets up the WeChat API handle and an EventBus subscription, then
 * loadVipConfig fetches the user's VIP info and the price list together and stores the list in
 * levelList, which the inner adapter, the radio group and the recharge button all read.
 * clickRecharge compares the selected level with the current vipLevel to choose opening, renewing,
 * upgrading or downgrading. Each of those asks the server for prepay fields and hands them to the
 * SDK. The payment result comes back as an EventBus event, and on success the VIP info is fetched
 * again.
 */
package org.sydetix.dao.dialogs.goldBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.GridSpacingItemDecoration;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.goldBean.vip.VipNetworkApi;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.dao.setting.entity.SettingState;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class VipRechargeActivity extends BaseActivity {
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.iv_icon)
    ImageView icon;
    @BindView(R.id.tv_nick)
    TextView nickName;
    @BindView(R.id.tv_level_time)
    TextView tvLevelTime;
    @BindView(R.id.btn_recharge)
    Button btn;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    /**
     * Number of months to pay for. It starts at 1 and is changed only by the radio group listener,
     * to 3, 6, 12 or back to 1.
     */
    private int monthCount = 1;
    private VipLevelAdapter levelAdapter;
    private IWXAPI wxApi;
    /**
     * The user's current VIP level as set by showVipInfo, or 0 when the user has none. It picks
     * the branch in clickRecharge and the preselected index in refreshLevelSelection.
     */
    private int vipLevel;
    /**
     * Stays null until the price config loads. In each entry, count holds the VIP level, time
     * holds the monthly price, and enabled marks the one selected item.
     */
    private List<SettingState> levelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vip_recharge);
        ButterKnife.bind(this);
        // The handle must be registered before any sendReq call in the payment methods below.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initHeader("VIP会员", true);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops payment results from reaching a destroyed activity; detach then
        // releases the WeChat handle.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        wxApi.detach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The right toolbar icon becomes a help icon; onOptionsItemSelected opens the help page
        // when it is tapped.
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        menu.findItem(R.id.toolbar_right_icon).setIcon(R.drawable.ic_card_help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to super, so its return value is what the menu
        // system receives.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                openWebView(AppConstants.VIP_HELP_URL);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // The avatar and nickname come from the locally held user, not from the VIP requests.
        User currentUser = UserManager.getInstance().toUser();
        AvatarLoader.loadAvatar(icon, currentUser.smallAvatarUrl, R.drawable.default_user_icon);
        nickName.setText(currentUser.nickName);

        // Sets both a bold typeface and fake-bold paint, so the level number renders bold either
        // way.
        tvVipLevel.setTypeface(Typeface.DEFAULT_BOLD);
        tvVipLevel.getPaint().setFakeBoldText(true);

        // The adapter and the radio listener must exist before loadVipConfig, because its
        // callbacks read levelAdapter.selectedPosition.
        initRecyclerView();
        initRadioGroup();

        loadVipConfig();
    }

    private void initRadioGroup() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including the first button, resets the term to one month.
                switch (checkedId) {
                    case R.id.radioButton_2:
                        monthCount = 3;
                        break;
                    case R.id.radioButton_3:
                        monthCount = 6;
                        break;
                    case R.id.radioButton_4:
                        monthCount = 12;
                        break;
                    default:
                        monthCount = 1;
                        break;
                }
                // levelList is null or empty until the config loads. Once loaded, the total is
                // recomputed from the selected level's price, so a price of 30 with 6 months shows
                // 180.
                if (levelList != null && levelList.size() > 0) {
                    showBalance(levelList.get(levelAdapter.selectedPosition).time, monthCount);
                }
            }
        });
    }

    private void initRecyclerView() {
        levelAdapter = new VipLevelAdapter();
        recyclerView.setAdapter(levelAdapter);
        // Levels are laid out in three columns with 15 dp spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 0, DensityUtils.dp2px(this, 15.0F)));
    }

    /**
     * The total is the monthly price times the months, computed as a long and formatted by
     * LocaleController. For example, 25 × 12 = 300.
     */
    private void showBalance(long price, int monthCount) {
        tvBalance.setText(LocaleController.formatAmount(price * monthCount));
    }

    /**
     * Runs on the main thread because it updates views and shows messages. It receives the
     * BaseResp posted to EventBus after a payment attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxRechargeCallback(BaseResp baseResp) {
        String msg = "";
        // Only responses of type 5 are interpreted. Any other type, or an error code not listed,
        // leaves msg empty and passes "" to showMessage.
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                //充值成功
                refreshVipInfo();
                msg = "开通成功";
                // RESULT_OK tells the calling screen that a membership was bought.
                setResult(RESULT_OK);
            } else if (baseResp.errCode == -1) {
                //充值失败
                msg = "开通失败";
            } else if (baseResp.errCode == -2) {
                //取消充值
                msg = "操作已取消";
            }
        }
        showMessage(msg);
    }

    @OnClick(R.id.btn_recharge)
    public void clickRecharge() {
        // Reads the selected entry, so levelList must already be loaded. The button is enabled
        // only when the config request succeeds in loadVipConfig.
        int selectLevel = levelList.get(levelAdapter.selectedPosition).count;
        VipInfo vipInfo = UserManager.getInstance().getVipInfo();
        // Users at level 0 or 1 always go through openVip. Above level 1, a higher selection
        // upgrades after a confirmation, and an equal one renews directly. A lower one may
        // downgrade only once the membership has expired by server time. For example, a level-3
        // user choosing level 2 while expireTime is still ahead of serverCurrentTime only gets a
        // message.
        if (vipLevel > 1) {
            if (vipLevel > selectLevel) {
                if (vipInfo.serverCurrentTime < vipInfo.expireTime) {
                    showMessage(getString(R.string.please_open_past_time));
                } else {
                    showDowngradeDialog(getString(R.string.open_low_level), getString(R.string.confim_open), selectLevel, monthCount);
                }
            } else if (vipLevel < selectLevel) {
                showUpgradeDialog(getString(R.string.open_high_level), getString(R.string.confim_open), selectLevel, monthCount);
            } else {
                renewVip(selectLevel, monthCount);
            }
        } else {
            openVip(selectLevel, monthCount);
        }
    }

    @OnClick(R.id.tv_manual)
    public void clickManual() {
        openWebView(AppConstants.VIP_MANUAL_URL);
    }

    private void openWebView(String link) {
        // The web page is opened for a result with request code 11. The URL and the page type byte
        // travel as extras.
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", link);
        startActivityForResult(intent, 11);
    }

    /**
     * Shows a confirmation with an empty title. Cancel only dismisses it; confirm dismisses it,
     * then calls upgradeVip with the captured level and months.
     */
    private void showUpgradeDialog(String msg, String okStr, final int level, final int monthCount) {
        showConfirmDialog("", msg, okStr, getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                dismissConfirmDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                upgradeVip(level, monthCount);
            }
        });
    }

    /**
     * Same dialog as showUpgradeDialog, except that confirming calls downgradeVip.
     */
    private void showDowngradeDialog(String msg, String okStr, final int level, final int monthCount) {
        showConfirmDialog("", msg, okStr, getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                dismissConfirmDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                downgradeVip(level, monthCount);
            }
        });
    }

    /**
     * 开通VIP
     *
     * @param level      VIP等级
     * @param monthCount 充值月数
     */
    private void openVip(int level, int monthCount) {
        // The loading indicator is hidden first thing in the callback, whatever the outcome.
        showLoading("");
        VipNetworkApi.openVipService(level, monthCount, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                // On success the response is cast to the open-service type and its fields are
                // copied into a PayReq. sendReq then hands the payment to WeChat, and the result
                // returns through onWxRechargeCallback. A failed cast or copy is only logged, and
                // no payment starts.
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    try {
                        XLGoldenBeanNetworkResponse.OpenUserVipServiceResp resp = (XLGoldenBeanNetworkResponse.OpenUserVipServiceResp) response;
                        PayReq req = new PayReq();
                        req.appId = resp.appid;
                        //商户号
                        req.partnerId = resp.partnerId;
                        //预支付码
                        req.prepayId = resp.prepayId;
                        //随机串，防重发
                        req.nonceStr = resp.nonceStr;
                        //时间戳，防重发
                        req.timeStamp = resp.timeStamp;
                        req.packageValue = resp.myPackage;
                        //签名
                        req.sign = resp.paySign;
                        req.extData = "DemoApp VIP充值";
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        LogUtils.e("VipRechargeActivity", "微信充值异常:", e);
                    }
                } else {
                    // A server-side error is shown to the user with the server's own message.
                    Toast.makeText(VipRechargeActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void renewVip(int level, int monthCount) {
        showLoading("");
        // Renews the current level using the same prepay-to-PayReq flow as openVip, but with the
        // renew response type.
        VipNetworkApi.renewVipService(level, monthCount, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    try {
                        XLGoldenBeanNetworkResponse.RenewUserVipServiceResp resp = (XLGoldenBeanNetworkResponse.RenewUserVipServiceResp) response;
                        PayReq req = new PayReq();
                        req.appId = resp.appid;
                        //商户号
                        req.partnerId = resp.partnerId;
                        //预支付码
                        req.prepayId = resp.prepayId;
                        //随机串，防重发
                        req.nonceStr = resp.nonceStr;
                        //时间戳，防重发
                        req.timeStamp = resp.timeStamp;
                        req.packageValue = resp.myPackage;
                        //签名
                        req.sign = resp.paySign;
                        req.extData = "DemoApp VIP充值";
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        LogUtils.e("VipRechargeActivity", "微信充值异常:", e);
                    }
                } else {
                    Toast.makeText(VipRechargeActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 降级vip等级
     *
     * @param level      VIP等级
     * @param monthCount 充值月数
     */
    private void downgradeVip(int level, int monthCount) {
        showLoading("");
        // The downgrade request follows the same PayReq flow, using the downgrade response type.
        VipNetworkApi.downgradeVipLevel(level, monthCount, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    try {
                        XLGoldenBeanNetworkResponse.DowngradeUserVipLevelResp resp = (XLGoldenBeanNetworkResponse.DowngradeUserVipLevelResp) response;
                        PayReq req = new PayReq();
                        req.appId = resp.appid;
                        //商户号
                        req.partnerId = resp.partnerId;
                        //预支付码
                        req.prepayId = resp.prepayId;
                        //随机串，防重发
                        req.nonceStr = resp.nonceStr;
                        //时间戳，防重发
                        req.timeStamp = resp.timeStamp;
                        req.packageValue = resp.myPackage;
                        //签名
                        req.sign = resp.paySign;
                        req.extData = "DemoApp VIP充值";
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("VipRechargeActivity", "微信充值异常", e);
                    }
                } else {
                    Toast.makeText(VipRechargeActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 升级vip
     *
     * @param level      VIP等级
     * @param monthCount 充值月数
     */
    private void upgradeVip(int level, int monthCount) {
        showLoading("");
        // The upgrade request fills PayReq from the upgrade response type; a non-success response
        // here only hides the loading indicator.
        VipNetworkApi.upgradeVipLevel(level, monthCount, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    try {
                        XLGoldenBeanNetworkResponse.UpgradeUserVipLevelResp resp = (XLGoldenBeanNetworkResponse.UpgradeUserVipLevelResp) response;
                        PayReq req = new PayReq();
                        req.appId = resp.appid;
                        //商户号
                        req.partnerId = resp.partnerId;
                        //预支付码
                        req.prepayId = resp.prepayId;
                        //随机串，防重发
                        req.nonceStr = resp.nonceStr;
                        //时间戳，防重发
                        req.timeStamp = resp.timeStamp;
                        req.packageValue = resp.myPackage;
                        //签名
                        req.sign = resp.paySign;
                        req.extData = "DemoApp VIP充值";
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("VipRechargeActivity", "微信充值异常:", e);
                    }
                }
            }
        });
    }

    private void refreshVipInfo() {
        showLoading("");
        // Results are observed on the main thread because the consumer updates views. A null
        // result, or one with uin ≤ 0, falls back to the VipInfo cached in UserManager.
        VipNetworkApi.fetchVipInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VipInfo>() {
            @Override
            public void accept(VipInfo vipInfo) throws Exception {
                hideLoading();
                if (vipInfo == null || vipInfo.uin <= 0) {
                    vipInfo = UserManager.getInstance().getVipInfo();
                }
                showVipInfo(vipInfo);
                refreshLevelSelection();
            }
        });
    }

    /**
     * 加载vip信息和配置
     */
    private void loadVipConfig() {
        showLoading();
        // zip emits only once both requests have emitted, pairing the VIP info with the config
        // response. The combining function updates the header and turns the config into the level
        // list.
        Observable.zip(VipNetworkApi.fetchVipInfo(), VipNetworkApi.fetchVipConfig(), new BiFunction<VipInfo, XLGoldenBeanNetworkResponse, ArrayList<SettingState>>() {
            @Override
            public ArrayList<SettingState> apply(VipInfo vipInfo, XLGoldenBeanNetworkResponse response) throws Exception {
                hideLoading();
                if (vipInfo == null || vipInfo.uin <= 0) {
                    vipInfo = UserManager.getInstance().getVipInfo();
                }
                showVipInfo(vipInfo);
                // dataList stays null when the config request fails. Under RxJava 2 a null result
                // from the zip function is signalled as an error, so it reaches the error consumer
                // below.
                ArrayList<SettingState> dataList = null;
                if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                    btn.setEnabled(true);
                    dataList = new ArrayList<>();
                    XLGoldenBeanNetworkResponse.GetUserVipConfigResp resp = (XLGoldenBeanNetworkResponse.GetUserVipConfigResp) response;
                    if (resp.configList != null) {
                        SettingState entity;
                        // Entries keep the server's order. refreshLevelSelection indexes this list
                        // by level - 1, so level N is expected at position N-1.
                        for (XLGoldenBeanNetworkResponse.UserVipConfigPerLevel levelConfig : resp.configList) {
                            entity = new SettingState();
                            entity.count = levelConfig.level;
                            entity.time = levelConfig.price;
                            dataList.add(entity);
                        }
                    }
                } else {
                    Toast.makeText(VipRechargeActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
                return dataList;
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ArrayList<SettingState> arrayList = (ArrayList<SettingState>) o;
                if (arrayList != null) {
                    // levelList is replaced with a fresh list each time, so the adapter never sees
                    // entries from an earlier load.
                    levelList = new ArrayList<>();
                    levelList.addAll(arrayList);
                    refreshLevelSelection();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e("VipRechargeActivity", "返回值为空！！！！！", throwable);
            }
        });
    }

    /**
     * 显示vip信息
     */
    private void showVipInfo(VipInfo vipInfo) {
        // A level above 0 counts as a membership; otherwise vipLevel is reset to 0 and the
        // not-opened text is shown.
        if (vipInfo != null && vipInfo.level > 0) {
            vipLevel = vipInfo.level;
            tvVipLevel.setVisibility(View.VISIBLE);
            tvVipLevel.setText("" + vipInfo.level);
            tvLevelTime.setText(getString(R.string.vip_expireTime, LocaleController.formatDate(vipInfo.expireTime)));
            // Expiry is judged against the server's current time, not the device clock. Once that
            // time passes expireTime, the badge turns gray.
            if (vipInfo.serverCurrentTime > vipInfo.expireTime) {
                tvVipLevel.setBackground(ContextCompat.getDrawable(SGApplication.getInstance(), R.drawable.ic_vip_bg_gray));
            } else {
                tvVipLevel.setBackground(ContextCompat.getDrawable(SGApplication.getInstance(), R.drawable.ic_vip_bg));
            }
        } else {
            vipLevel = 0;
            tvVipLevel.setVisibility(View.GONE);
            tvLevelTime.setText(getString(R.string.not_opened));
        }
    }

    /**
     * Preselects the user's own level: vipLevel 0 picks index 0, and otherwise index vipLevel - 1,
     * so level 2 picks index 1. The old selection is cleared first so only one entry stays
     * enabled. Rebinding then moves the adapter's selectedPosition, and the total is recomputed
     * with the current monthCount.
     */
    private void refreshLevelSelection() {
        if (levelList != null && levelList.size() > 0) {
            SettingState SettingState;
            if (vipLevel == 0) {
                SettingState = levelList.get(0);
            } else {
                SettingState = levelList.get(vipLevel - 1);
            }
            levelList.get(levelAdapter.selectedPosition).enabled = false;
            SettingState.enabled = true;
            levelAdapter.notifyDataSetChanged();
            showBalance(SettingState.time, monthCount);
        }
    }

    /**
     * Reads levelList from the activity directly. Selection lives in the entries' enabled flags,
     * and selectedPosition follows them as rows are bound.
     */
    private class VipLevelAdapter extends RecyclerView.Adapter {
        /**
         * Position of the most recently bound enabled row; it starts at 0, matching the first
         * entry.
         */
        private int selectedPosition = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VipRechargeActivity.this).inflate(R.layout.item_vip_recharge, parent, false);
            return new LevelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            LevelViewHolder myHolder = (LevelViewHolder) holder;
            final SettingState entity = levelList.get(position);
            // The icon index is count - 1, so level 1 uses the first entry of
            // VipUtils.vipLevelIcons. Levels must therefore be at least 1 and within that array.
            myHolder.levelIcon.setImageDrawable(ContextCompat.getDrawable(VipRechargeActivity.this, VipUtils.vipLevelIcons[entity.count - 1]));
            myHolder.priceText.setText("￥" + LocaleController.formatAmount(entity.time));
            holder.itemView.setSelected(entity.enabled);
            // selectedPosition changes only when an enabled row is bound, so after a full rebind
            // it points at the selected entry.
            selectedPosition = entity.enabled ? position : selectedPosition;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previous selection, marks this entry, rebinds every row so
                    // selectedPosition moves here, and updates the total for the current term.
                    levelList.get(selectedPosition).enabled = false;
                    entity.enabled = true;
                    notifyDataSetChanged();
                    showBalance(entity.time, monthCount);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before the config loads, levelList is null and the grid shows no rows.
            return levelList == null ? 0 : levelList.size();
        }

        class LevelViewHolder extends RecyclerView.ViewHolder {
            ImageView levelIcon;
            TextView priceText;

            public LevelViewHolder(View itemView) {
                super(itemView);
                levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
