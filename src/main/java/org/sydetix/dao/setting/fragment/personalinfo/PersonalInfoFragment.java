/*
 * Shows the signed-in user's profile: avatar, phone, nickname, ID, gender, email, VIP badge, album
 * state and verification state. Tapping a row opens an editor screen. initData fills the views
 * from UserManager and starts two network loads, VIP info when a preference enables it and the
 * verification state. Both loads are bound to the fragment's DESTROY event and delivered on the
 * main thread. Updates come back two ways: a User posted on EventBus reaches queryUserInfo while
 * the fragment is registered between onCreate and onDestroy, and activities started for a result
 * report through onActivityResult under request codes 1 to 4.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.sydetix.dao.dialogs.goldBean.vip.VipNetworkApi;
import org.sydetix.dao.dialogs.mall.OrderAddressActivity;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class PersonalInfoFragment extends BaseFragment {

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.phoneNum)
    TextView phoneNum;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.tv_xianliao_id)
    TextView tvXianLiaoId;
    @BindView(R.id.vip_layout)
    View mLayoutVip;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    @BindView(R.id.tv_vip_tip)
    TextView tvVipTip;

    @BindView(R.id.tv_verify_state)
    TextView tvVerifyState;

    @BindView(R.id.email)
    TextView email;


    @BindView(R.id.iv_my_photo_notify)
    ImageView mIvMyAlbumNotify;
    @BindView(R.id.tv_my_album)
    TextView mTvMyAlbum;

    /**
     * Starts true, so the verification row ignores taps until the first loadVerifyState response
     * arrives. loadVerifyState sets it and onVerifyResult clears it.
     */
    private boolean verifyPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering User events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("MyProfile", R.string.MyProfile));
        // The VIP row is shown, and VIP info is fetched, only when this preference is true.
        if (PreferenceUtils.getBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_VIP_ENTRY", false)) {
            mLayoutVip.setVisibility(View.VISIBLE);
            loadVipInfo();
        } else {
            mLayoutVip.setVisibility(View.GONE);
        }
        tvVipLevel.setTypeface(Typeface.DEFAULT_BOLD);
        // Fake bold is set on the paint as well as the bold typeface, so the level text is drawn
        // bold even when the font has no bold face.
        tvVipLevel.getPaint().setFakeBoldText(true);

        // The enter flag records that the album dot is finished with. While the flag is unset, an
        // empty album shows the dot, and a non-empty album sets the flag at once. After that the
        // dot does not appear again, even if the album is emptied. Tapping the album row also sets
        // the flag.
        boolean isAlbumPhotoEmpty = TextUtils.isEmpty(UserManager.getInstance().getUserConfig().originalPhotoUrl);

        //我的相册的小红点逻辑
        if (!PreferenceUtils.getBoolean(getContext(), "personalInfo_album#enter_flag", false)) {
            if (isAlbumPhotoEmpty) {
                mTvMyAlbum.setText(R.string.unadd);
                mIvMyAlbumNotify.setVisibility(View.VISIBLE);
            } else {
                mTvMyAlbum.setText(R.string.isAdded);
                PreferenceUtils.putBoolean(getContext(), "personalInfo_album#enter_flag", true);
            }
        } else {
            if (isAlbumPhotoEmpty) {
                mTvMyAlbum.setText(R.string.unadd);
            } else {
                mTvMyAlbum.setText(R.string.isAdded);
            }
        }

        // The current user goes through the same method that handles EventBus updates, so the
        // first display and later refreshes share one path.
        User user = UserManager.getInstance().toUser();
        queryUserInfo(user);

        // false only updates the label; a tap on the row passes true so that the result also opens
        // a screen.
        loadVerifyState(false);
    }


    private void loadVipInfo() {
        showLoadingProgressDialog("");
        VipNetworkApi.fetchVipInfo()
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VipInfo>() {
                    @Override
                    public void accept(VipInfo vipInfo) throws Exception {
                        onVipInfoLoaded(vipInfo);
                    }
                });
    }

    private void onVipInfoLoaded(VipInfo vipInfo) {
        hideLoadingProgressDialog();

        // A missing result, or one with a uin of 0 or below, falls back to the VipInfo cached in
        // UserManager.
        if (vipInfo == null || (vipInfo != null && vipInfo.uin <= 0)) {
            vipInfo = UserManager.getInstance().getVipInfo();
        }
        // The host activity's result is set to RESULT_OK here, in queryUserInfo and after the VIP
        // screen returns OK, so it is OK once any of them has run.
        getActivity().setResult(Activity.RESULT_OK);
        updateVipView(vipInfo);
    }

    private void updateVipView(VipInfo vipInfo) {
        // 1 hides the level and shows the not-opened tip in gray. 3 shows the level plus a day
        // countdown. 4 shows the level on a gray badge. Any other value shows it on the regular
        // badge.
        int vipStatus = VipUtils.getVipStatus(vipInfo);
        switch (vipStatus) {
            case 1:
                tvVipLevel.setVisibility(View.GONE);
                tvVipTip.setVisibility(View.VISIBLE);
                tvVipTip.setText(R.string.not_opened);
                tvVipTip.setTextColor(getResources().getColor(R.color.gray_f888));
                break;
            case 3:
                // Gives whole days left by integer division of the millisecond gap by 86,400,000;
                // a gap of 216,000,000 ms (2.5 days) shows 2. The gap is measured against the
                // server's current time, not the device clock.
                int days = (int) ((vipInfo.expireTime - vipInfo.serverCurrentTime) / (24 * 60 * 60 * 1000));
                tvVipLevel.setVisibility(View.VISIBLE);
                tvVipLevel.setText(vipInfo.level + "");
                tvVipTip.setVisibility(View.VISIBLE);
                tvVipTip.setText(getString(R.string.vip_count_down, days + ""));
                tvVipTip.setTextColor(getResources().getColor(R.color.fdb29));
                break;
            case 4:
                tvVipTip.setVisibility(View.GONE);
                tvVipLevel.setVisibility(View.VISIBLE);
                tvVipLevel.setText(vipInfo.level + "");
                tvVipLevel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_vip_bg_gray));
                break;
            default:
                tvVipTip.setVisibility(View.GONE);
                tvVipLevel.setVisibility(View.VISIBLE);
                tvVipLevel.setText(vipInfo.level + "");
                tvVipLevel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_vip_bg));
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves this screen with no options-menu items from earlier inflation.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs on the main thread for any User posted on the default bus, for example after a nickname
     * save, and initData also calls it directly. It rewrites each profile field from that User.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryUserInfo(User user) {
        AvatarLoader.loadAvatar(icon, user.smallAvatarUrl, R.drawable.default_user_icon);
        phoneNum.setText(user.phone);
        nick.setText(user.nickName);

        if (!TextUtils.isEmpty(user.xianliaoId)) {
            tvXianLiaoId.setText(user.xianliaoId);
            // Only IDs with the xlid_ prefix keep their drawable. This matches the lv_xianliaonum
            // rule, which opens the ID screen only for an empty or xlid_-prefixed ID that is not
            // yet marked as set.
            if (!user.xianliaoId.startsWith("xlid_")) {
                tvXianLiaoId.setCompoundDrawables(null, null, null, null);
            }
        }
        showGender(user.gender);

        // An empty email shows an arrow and empty text. lv_email opens the email editor only while
        // this text is empty.
        if (TextUtils.isEmpty(user.email)) {
            email.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chats_info_arrow), null);
            email.setText("");
        } else {
            email.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            email.setText(user.email);
        }
        getActivity().setResult(Activity.RESULT_OK);
    }

    private void showGender(int genderCode) {
        String genderText;
        // Codes 0 and 1 both show Male; every other code, such as 2 or -1, shows Female.
        if (genderCode == 0 || genderCode == 1) {
            genderText = LocaleController.getString("Male", R.string.Male);
        } else {
            genderText = LocaleController.getString("Female", R.string.Female);
        }
        gender.setText(genderText);
    }

    /**
     * Request codes used below are matched in onActivityResult: 1 is VIP, 2 is avatar, 3 is
     * verification tip and 4 is album.
     */
    @OnClick({R.id.lv_personal_icon, R.id.lv_nick, R.id.lv_gender,
            R.id.lv_address, R.id.lv_qr_code, R.id.lv_xianliaonum,
            R.id.lv_vip, R.id.lv_my_photo, R.id.lv_email, R.id.lv_verify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lv_gender:
                ((BaseActivity) getActivity()).addFragment(new ModifyGenderFragment(), ModifyGenderFragment.class.getSimpleName());
                break;
            case R.id.lv_personal_icon:
                Intent pIconIntent = new AppIntent("org.sydetix.dao.setting.PersonalIconActivity");
                startActivityForResult(pIconIntent, 2);
                break;
            case R.id.lv_nick:
                ((BaseActivity) getActivity()).addFragment(new ModifyNickNameFragment(), ModifyNickNameFragment.class.getSimpleName());
                break;
            case R.id.lv_xianliaonum:
                UserConfig userConfig = UserManager.getInstance().getUserConfig();
                // The null check and the not-yet-set flag must both pass before the ID's content
                // is examined.
                boolean flag = userConfig != null && !userConfig.xianliaoIdAlreadySetFlag;
                if (flag && (TextUtils.isEmpty(userConfig.xianliaoId) || userConfig.xianliaoId.startsWith("xlid_"))) {
                    startActivity(new AppIntent(".dao.setting.fragment.personalinfo.SetXianLiaoIdActivity"));
                }
                break;
            case R.id.lv_qr_code:
                Intent qrIntent = new AppIntent("org.sydetix.dao.setting.QrCodeShowActivity");
                qrIntent.putExtra("QRCodeInfoParams.Page", (byte) 1);
                qrIntent.putExtra("type", (byte) 2);
                startActivity(qrIntent);
                break;

            case R.id.lv_my_photo:
                UserConfig config = UserManager.getInstance().getUserConfig();
                boolean isEmpty = TextUtils.isEmpty(config.originalPhotoUrl);
                // A user with an original album photo goes to the detail view with both photo
                // URLs; without one, they go to the album editor. Either way the result returns
                // under code 4.
                if (!isEmpty) {
                    Intent albumshowIntent = new AppIntent(".dao.setting.AlbumDetailActivity");
                    albumshowIntent.putExtra("userId", UserManager.getInstance().getCurrentUin());
                    albumshowIntent.putExtra("extra", config.smallPhotoUrl);
                    albumshowIntent.putExtra("extra2", config.originalPhotoUrl);
                    albumshowIntent.putExtra("result", true);
                    startActivityForResult(albumshowIntent, 4);
                } else {
                    Intent albumIntent = new AppIntent(".dao.setting.MyAlbumActivity");
                    startActivityForResult(albumIntent, 4);
                }

                // Visiting the album hides the dot and stores the flag, so the dot stays hidden on
                // later visits.
                if (mIvMyAlbumNotify.getVisibility() == View.VISIBLE) {
                    PreferenceUtils.putBoolean(getContext(), "personalInfo_album#enter_flag", true);
                    mIvMyAlbumNotify.setVisibility(View.GONE);
                }
                break;

            case R.id.lv_vip:
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.goldBean.VipRechargeActivity");
                startActivityForResult(intent, 1);
                break;

            case R.id.lv_email:
                if (TextUtils.isEmpty(email.getText())) {
                    ((BaseActivity) getActivity()).addFragment(new ModifyEmailFragment(), ModifyEmailFragment.class.getSimpleName());
                }
                break;
            case R.id.lv_phonenumber:
                startActivity(new AppIntent("org.sydetix.dao.setting.ChangePhoneNumberActivity"));
                break;
            case R.id.lv_address:
                Intent intent_address = new Intent(getActivity(), OrderAddressActivity.class);
                intent_address.putExtra("fromInfo", true);
                startActivity(intent_address);
                break;
            case R.id.lv_verify:
                // Taps are ignored while a verification request is running, which avoids stacking
                // requests and progress dialogs.
                if (!verifyPending) {
                    loadVerifyState(true);
                }
                break;
        }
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


    private void loadVerifyState(final boolean isClick) {
        showLoadingProgressDialog("");
        // Set before the request starts so that taps made during it are ignored.
        verifyPending = true;
        WalletPaymentApi.getInfoBeforeBindingCard().compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse redPacketNetworkResponse) throws Exception {
                        onVerifyResult(redPacketNetworkResponse, isClick);
                    }
                });
    }

    private void onVerifyResult(RedPacketNetworkResponse redPacketNetworkResponse, boolean isClick) {
        // The response can arrive after the fragment is detached; getString and Toast need an
        // attached context, so the callback then does nothing.
        if (isAdded()) {
            hideLoadingProgressDialog();
            verifyPending = false;
            // A null response is reported as a network error. verifyPending is already cleared, so
            // the user can tap again.
            if (redPacketNetworkResponse == null) {
                Toast.makeText(getContext(), getString(R.string.NetworkError), Toast.LENGTH_SHORT).show();
                return;
            }

            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp gibbcResp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) redPacketNetworkResponse;
            boolean isSuccess = ErrorCode.SUCCESS.getErrorCode() == redPacketNetworkResponse.errorCode;
            if (isSuccess) {
                // true shows the not-verified label and, on a tap, opens the verification tip for
                // a result under code 3. false shows the verified label and, on a tap, opens the
                // saved verification details.
                updateVerifyText(gibbcResp.firstBindingFlag);
                if (isClick) {
                    if (gibbcResp.firstBindingFlag) {
                        Intent intent = new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity");
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new AppIntent("org.sydetix.dao.setting.ShowVerifyInfoActivity");
                        startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateVerifyText(boolean firstBindingFlag) {
        if (isAdded()) {
            if (firstBindingFlag) {
                tvVerifyState.setText(getString(R.string.not_verify));
            } else {
                tvVerifyState.setText(getString(R.string.is_verify));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 is handled for any result code. The row is marked verified only if both the name
        // and the card number were saved under keys ending in the current uin, e.g.
        // KEY_VERIFY_NAME1001 for uin 1001.
        if (requestCode == 3) {
            String name = PreferenceUtils.getString(SGApplication.getInstance(), "KEY_VERIFY_NAME" + UserManager.getInstance().getCurrentUin(), "");
            String cardNumText = PreferenceUtils.getString(SGApplication.getInstance(), "KEY_VERIFY_NUMBER" + UserManager.getInstance().getCurrentUin(), "");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cardNumText)) {
                return;
            }
            updateVerifyText(false);
        } else if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                // The VIP view is refreshed from the cached VipInfo instead of a new request.
                VipInfo vipInfo = UserManager.getInstance().getVipInfo();
                updateVipView(vipInfo);
                getActivity().setResult(Activity.RESULT_OK);
            } else if (requestCode == 2) {
                // Only the avatar is reloaded, from the user config's small avatar URL.
                AvatarLoader.loadAvatar(icon, UserManager.getInstance().getUserConfig().smallAvatarUrl, R.drawable.default_user_icon);
            } else if (requestCode == 4) {
                if (TextUtils.isEmpty(UserManager.getInstance().getUserConfig().originalPhotoUrl)) {
                    mTvMyAlbum.setText(R.string.unadd);
                } else {
                    mTvMyAlbum.setText(R.string.isAdded);
                }
            }
        }
    }
}
