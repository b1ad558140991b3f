/*
 * Shows the notification settings screen and keeps five toggles in sync. initData copies each flag
 * from the user config into its switch, and a tap on a row asks for the opposite of the switch's
 * current state. The sender-name toggle is stored locally at once. The global, sound, vibration
 * and shake toggles each send a request through SocketManager on an io thread while a loading
 * dialog shows. Only when the reply's error code is 0 do they write the value to UserManager and
 * update the switch on the main thread. The sound row opens a picker activity, and the index it
 * returns sets the row's title.
 */
package org.sydetix.dao.setting.fragment.notification;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.setting.util.SoundHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.ui.Components.Switch;
import org.telegram.xlnet.XLUserRpc;

public class NewNotificationFragment extends BaseFragment {

    @BindView(R.id.switch_notify)
    Switch switchNotification;
    @BindView(R.id.switch_sendername)
    Switch switchDisplaySenderName;
    /**
     * Row that opens the sound picker; showSoundName replaces its title with the chosen sound's
     * name.
     */
    @BindView(R.id.tic_notification_sound)
    TextItemCell mTicSound;
    @BindView(R.id.switch_sound)
    Switch switchSound;
    @BindView(R.id.switch_vibrate)
    Switch switchVibrate;
    @BindView(R.id.switch_shake)
    Switch switchShake;
    @BindView(R.id.layout_notification_sound_detail)
    View mLayoutSoundDetail;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("Notifications", R.string.Notifications));
        //populate global switch data
        switchNotification.setChecked(UserManager.getInstance().getUserConfig().noticeSwitch);
        //populate sender name data
        switchDisplaySenderName.setChecked(UserManager.getInstance().getUserConfig().senderName);
        // Populate sound data
        boolean soundEnable = UserManager.getInstance().getUserConfig().noticeSound;
        // All switch states come from the stored config only; initData sends no request, so the
        // switches show the last successfully saved values.
        switchSound.setChecked(soundEnable);
        switchVibrate.setChecked(UserManager.getInstance().getUserConfig().noticeVibrate);
        switchShake.setChecked(UserManager.getInstance().getUserConfig().noticeShake);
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

    /**
     * Each handler reads its switch and requests the opposite state. For the server-backed toggles
     * the switch is not flipped until a successful reply arrives, so a failed request leaves it
     * unchanged.
     */
    @OnClick({R.id.lv_notify, R.id.lv_sendername, R.id.lv_sound, R.id.tic_notification_sound, R.id.lv_vibrate, R.id.lv_shake})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_notify:
                // The server flag means mute, the inverse of the switch. With the switch on,
                // enableNoticeSwitch is false and muteFlag is true, and a successful reply stores
                // noticeSwitch as false and turns the switch off.
                boolean enableNoticeSwitch = !switchNotification.isChecked();
                updateGlobalMuteFlag(!enableNoticeSwitch);
                break;

            case R.id.lv_sendername:
                boolean enableSenderName = !switchDisplaySenderName.isChecked();
                // Sender name is stored locally and shown at once, with no request or loading
                // dialog.
                UserManager.getInstance().setSenderName(enableSenderName);
                switchDisplaySenderName.setChecked(enableSenderName);
                break;

            case R.id.tic_notification_sound:
                Intent intent = new AppIntent(".dao.setting.NotificationSoundActivity");
                // 10000 is the request code that onActivityResult checks before reading the chosen
                // sound.
                startActivityForResult(intent, 10000);
                break;

            case R.id.lv_sound:
                boolean enableSoundSwitch = !switchSound.isChecked();
                updateSoundAlert(enableSoundSwitch);
                break;

            case R.id.lv_vibrate:
                boolean enableVibrateSwitch = !switchVibrate.isChecked();
                updateVibrationAlert(enableVibrateSwitch);
                break;

            case R.id.lv_shake:
                boolean enablePokeNotify = !switchShake.isChecked();
                updatePokeNotify(enablePokeNotify);
                break;
        }
    }

    /**
     * Shows the loading dialog, then builds an Observable that sends UpdateGlobalMuteConfigReq on
     * an io thread. The ProtoCallback pushes the reply into the emitter, and the consumer passes
     * it to onGlobalMuteUpdated on the main thread. bindUntilEvent(DESTROY) disposes the stream
     * once the fragment is destroyed, so a late reply is dropped after that.
     */
    private void updateGlobalMuteFlag(final boolean muteFlag) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateGlobalMuteConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateGlobalMuteConfigResp>> emitter) throws Exception {
                XLUserRpc.UpdateGlobalMuteConfigReq.Builder req = XLUserRpc.UpdateGlobalMuteConfigReq.newBuilder();
                req.setGlobalMuteFlag(muteFlag);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // Only onNext is emitted and the stream is never completed; the lifecycle
                        // binding is what ends it.
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.UpdateGlobalMuteConfigResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateGlobalMuteConfigResp>>() {
            @Override
            public void accept(RpcResponse<XLUserRpc.UpdateGlobalMuteConfigResp> response) throws Exception {
                onGlobalMuteUpdated(response, muteFlag);
            }
        });
    }

    /**
     * Hides the dialog first so it closes on success and on failure. A null response ends here
     * with no message. On error code 0 the inverse of muteFlag is saved and shown. Otherwise
     * AvatarLoader.handleErrorCode gets the code first, and only if it returns false is a toast
     * shown. The toast uses the server's message, or the NetworkBusy string when that message is
     * empty.
     */
    private void onGlobalMuteUpdated(RpcResponse<XLUserRpc.UpdateGlobalMuteConfigResp> response, boolean muteFlag) {
        hideLoadingProgressDialog();
        if (response != null) {
            if (response.errorCode == 0) {
                UserManager.getInstance().setNoticeSwitch(!muteFlag);
                switchNotification.setChecked(!muteFlag);
            } else {
                if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                    if (TextUtils.isEmpty(response.response.getErrorMessage())) {
                        Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Same request pattern as updateGlobalMuteFlag, using UpdateVibrationAlertConfigReq. Here
     * enable is sent as it is, not inverted.
     */
    private void updateVibrationAlert(final boolean enable) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateVibrationAlertConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateVibrationAlertConfigResp>> emitter) throws Exception {
                XLUserRpc.UpdateVibrationAlertConfigReq.Builder req = XLUserRpc.UpdateVibrationAlertConfigReq.newBuilder();
                req.setVibrationAlertFlag(enable);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {

                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.UpdateVibrationAlertConfigResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateVibrationAlertConfigResp>>() {
            @Override
            public void accept(RpcResponse<XLUserRpc.UpdateVibrationAlertConfigResp> response) throws Exception {
                onVibrationAlertUpdated(response, enable);
            }
        });
    }

    /**
     * The stored setting is written before the view is touched. switchVibrate becomes null once
     * the bindings are cleared, and the check skips only the visual update in that case.
     */
    private void onVibrationAlertUpdated(RpcResponse<XLUserRpc.UpdateVibrationAlertConfigResp> response, boolean enable) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            UserManager.getInstance().setNoticeVibrate(enable);
            if (switchVibrate != null) {
                switchVibrate.setChecked(enable);
            }
        } else {
            if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                if (TextUtils.isEmpty(response.response.getErrorMessage())) {
                    Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), response.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Same request pattern as updateVibrationAlert, sending UpdateSoundAlertConfigReq with enable
     * unchanged.
     */
    private void updateSoundAlert(final boolean enable) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateSoundAlertConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateSoundAlertConfigResp>> emitter) throws Exception {
                XLUserRpc.UpdateSoundAlertConfigReq.Builder req = XLUserRpc.UpdateSoundAlertConfigReq.newBuilder();
                req.setSoundAlertFlag(enable);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {

                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.UpdateSoundAlertConfigResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateSoundAlertConfigResp>>() {
            @Override
            public void accept(RpcResponse<XLUserRpc.UpdateSoundAlertConfigResp> response) throws Exception {
                onSoundAlertUpdated(response, enable);
            }
        });
    }

    /**
     * On success the value is stored as noticeSound and the switch is updated only if it is still
     * bound. Failures go through the same error-code and toast chain as the other toggles.
     */
    private void onSoundAlertUpdated(RpcResponse<XLUserRpc.UpdateSoundAlertConfigResp> response, boolean enable) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            UserManager.getInstance().setNoticeSound(enable);
            if (switchSound != null) {
                switchSound.setChecked(enable);
            }
        } else {
            if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                if (TextUtils.isEmpty(response.response.getErrorMessage())) {
                    Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), response.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The shake row sends the poke notify request, and a successful reply is stored as
     * noticeShake.
     */
    private void updatePokeNotify(final boolean enable) {
        showLoadingProgressDialog("");
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdatePokeNotifyConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdatePokeNotifyConfigResp>> emitter) throws Exception {

                XLUserRpc.UpdatePokeNotifyConfigReq.Builder req = XLUserRpc.UpdatePokeNotifyConfigReq.newBuilder();
                req.setPokeNotifyFlag(enable);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {

                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.UpdatePokeNotifyConfigResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLUserRpc.UpdatePokeNotifyConfigResp>>() {
            @Override
            public void accept(RpcResponse<XLUserRpc.UpdatePokeNotifyConfigResp> response) throws Exception {
                onPokeNotifyUpdated(response, enable);
            }
        });
    }

    /**
     * Same success and error handling as onSoundAlertUpdated, applied to switchShake and
     * noticeShake.
     */
    private void onPokeNotifyUpdated(RpcResponse<XLUserRpc.UpdatePokeNotifyConfigResp> response, boolean enable) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            UserManager.getInstance().setNoticeShake(enable);
            if (switchShake != null) {
                switchShake.setChecked(enable);
            }
        } else {
            if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                if (TextUtils.isEmpty(response.response.getErrorMessage())) {
                    Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), response.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only request code 10000 with RESULT_OK is handled. The picked index comes in the "result"
     * extra, and -1, the default when the extra is missing, leaves the title unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int soundIndex = data.getIntExtra("result", -1);
                if (soundIndex != -1) {
                    showSoundName(soundIndex);
                }
            }
        }
    }

    /**
     * SoundHelper maps the index to a display name. The choice itself is not stored by this
     * fragment.
     */
    private void showSoundName(int soundIndex) {
        mTicSound.setTitleText(SoundHelper.getSoundName(soundIndex));
    }
}
