/*
 * Runs the General settings screen. initData sets the update badge and the auto-download label
 * from stored preferences, and onClick sends each tapped row to one of several actions. Some rows
 * open a sub-screen on the hosting BaseActivity. The auto-download row opens a radio dialog that
 * writes the preference and refreshes the label. The report row posts device and connection
 * details on a background thread. The update row checks for a new version over the socket, and the
 * clear row asks for confirmation before clearing all conversations. The two Rx pipelines are
 * bound to the DESTROY event and deliver their results on the main thread.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.UpdateManager;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.RadioDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLLoginRpc;

public class GenderFragment extends BaseFragment {


    /**
     * Badge shown when the "Has_Upgrade" preference is true; it is cleared when the update row is
     * tapped.
     */
    @BindView(R.id.iv_notify)
    ImageView ivNotify;
    /**
     * Mirrors UpdateManager.isAutoDownloadWifi, either as the OnlyWifi text or the Never text.
     */
    @BindView(R.id.tv_download_type)
    TextView tvDownloadType;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        // Fills ivNotify and tvDownloadType through the generated binding; initData reads both, so
        // they would be null without this step.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("General", R.string.General));
        // This only ever shows the badge; hiding it happens in onClick, which also resets the flag
        // so the next initData leaves it hidden.
        if (SharedPrefs.getBoolean(getActivity(), "Has_Upgrade", false)) {
            ivNotify.setVisibility(View.VISIBLE);
        }
        // There are only two states: true shows OnlyWifi and anything else shows Never, matching
        // the two dialog entries.
        if (UpdateManager.isAutoDownloadWifi(getActivity())) {
            tvDownloadType.setText(LocaleController.getString(R.string.OnlyWifi));
        } else {
            tvDownloadType.setText(LocaleController.getString(R.string.Never));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home is handled here, but the item is still passed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_auto_upgrade_setting, R.id.tv_lan_setting, R.id.tv_font_setting, R.id.tv_bg_setting,
            R.id.tv_cache_setting, R.id.layout_general_upgrade, R.id.tv_general_check, R.id.tv_clear_history})
    public void onClick(View view) {
        // Drops a tap that follows too closely after the last one; the binding's debouncing
        // listener filters clicks as well.
        if (DensityUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.tv_lan_setting:   // 通用 -> 语言
                ((BaseActivity) getActivity()).addFragment(new LanguageSetFragment(), LanguageSetFragment.class.getSimpleName());
                break;
            case R.id.tv_font_setting:  // 通用 -> 文字大小
                ((BaseActivity) getActivity()).addFragment(new TextSizeFragment(), TextSizeFragment.class.getSimpleName());
                break;
            case R.id.tv_clear_history: // 通用 -> 清空所有聊天记录
                clearAllHistory();
                break;
            case R.id.tv_bg_setting:    // 通用 -> 聊天背景
                ((BaseActivity) getActivity()).addFragment(new SetupBackgroundFragment(), SetupBackgroundFragment.class.getSimpleName());
                break;
            case R.id.tv_cache_setting: // 通用 -> 缓存设置
                ((BaseActivity) getActivity()).addFragment(new CacheSettingFragment(), CacheSettingFragment.class.getSimpleName());
                break;
            case R.id.layout_general_upgrade:   // 通用 -> 软件更新
                // The badge and flag are cleared as soon as the check starts, whatever its result,
                // so a failed check still removes the badge.
                checkNewVersion();
                ivNotify.setVisibility(View.GONE);
                SharedPrefs.putBoolean(getActivity(), "Has_Upgrade", false);
                break;
            case R.id.tv_auto_upgrade_setting:  //通用 -> 自动下载更新包
                // The order matters: position 0 is OnlyWifi and position 1 is Never, and
                // selectedItem below relies on it.
                List<String> cloudDataSaving = new ArrayList<>();
                cloudDataSaving.add(LocaleController.getString(R.string.OnlyWifi));
                cloudDataSaving.add(LocaleController.getString(R.string.Never));
                // Preselects the current mode; for example, with WiFi-only auto-download on, item
                // 0 starts checked.
                int selectedItem = 0;
                if (UpdateManager.isAutoDownloadWifi(getActivity())) {
                    selectedItem = 0;
                } else {
                    selectedItem = 1;
                }
                RadioDialog dialog = new RadioDialog(getActivity(), LocaleController.getString(R.string.AutoDownloadApk), cloudDataSaving, selectedItem, new RadioDialog.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(RadioDialog menuDialog, String value) {
                        // The choice is recognised by comparing its text with the localized
                        // OnlyWifi string, so any other value, including Never, stores false.
                        if (value.equals(LocaleController.getString(R.string.OnlyWifi))) {
                            UpdateManager.setAutoDownloadWifi(getActivity(), true);
                        } else {
                            UpdateManager.setAutoDownloadWifi(getActivity(), false);
                        }
                        // The label takes the chosen text directly instead of being recomputed
                        // from the preference.
                        tvDownloadType.setText(value);
                        menuDialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.tv_general_check: // 通用 -> 问题上报
                // Only checks that a network is available before starting the upload; the
                // confirmation message appears right away, without waiting for the server's reply.
                boolean sg_connect = NetworkUtils.isNetworkAvailable(SGApplication.getInstance());
                if (sg_connect) {
                    //问题上报
                    uploadAppLog();
                    ((BaseActivity) getActivity()).showMessage("问题已上报，我们将会尽快处理。");
                } else {
                    ((BaseActivity) getActivity()).showMessage("抱歉您当前未连接到网络");
                }
                break;
        }
    }

    /**
     * Sends a diagnostics form on a new thread, because the OkHttp call below blocks until the
     * server answers. Nothing is reported back to the screen.
     */
    private void uploadAppLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The form carries the user id, app build, current socket host, socket connect
                // state (sent as errorMsg), local IP, and a model/device/OS release string.
                RequestBody formBody = new FormBody.Builder()
                        .add("uid", "" + UserManager.getInstance().getCurrentUin())
                        .add("appBuild", DensityUtils.getAppBuild(SGApplication.appContext))
                        .add("connectHost", SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString())
                        .add("errorMsg", "" + SocketManager.getInstance().getConnectState())
                        .add("clientIp", NetworkUtils.getLocalIp(SGApplication.getInstance()))
                        .add("phoneVersion", DensityUtils.getModel() + "  " + DensityUtils.getDeviceInfo(SGApplication.getInstance()) + " " + Build.VERSION.RELEASE)
                        .build();
                Request.Builder builder = new Request.Builder();
                // The target comes from the "applog.url" preference, with a built-in default; the
                // debug environment replaces it with a fixed endpoint.
                String url = SharedPrefs.getString(SGApplication.appContext, "applog.url", "https://feedback.example:14000/applog/save");
                if (SocketAddressManager.getInstance(SGApplication.appContext).isDebugEnv()) {
                    url = "http://203.0.113.10:24000/applog/save";
                }
                builder.url(url);
                builder.post(formBody);
                try {
                    // The response is closed right away to release the connection; an IOException
                    // is only printed, with no retry.
                    HttpServiceFactory.getInstance().getClient().newCall(builder.build()).execute().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 检测新版本
    private void checkNewVersion() {
        // The loading dialog stays up until handleVersionResponse hides it when a response
        // arrives.
        showLoadingProgressDialog(LocaleController.getString("CheckingNewVersion", R.string.CheckingNewVersion));
        // Wraps the callback-based socket request in an Observable: each callback result is pushed
        // through onNext, and nothing completes or errors the stream here.
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLLoginRpc.CheckForNewVersionResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLLoginRpc.CheckForNewVersionResp>> emitter) throws Exception {
                XLLoginRpc.CheckForNewVersionReq.Builder req = XLLoginRpc.CheckForNewVersionReq.newBuilder();
                req.setOperatingSystem(1);
                // Sends the installed version code and name so the server can judge whether a
                // newer build exists.
                req.setVersionCode(AndroidUtilities.getVersionCode());
                req.setVersionName(AndroidUtilities.getVersionName());

                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse<XLLoginRpc.CheckForNewVersionResp>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLLoginRpc.CheckForNewVersionResp>>() {
                    // Runs on the main thread because of observeOn, so the dialog and toasts can
                    // be touched directly.
                    @Override
                    public void accept(RpcResponse<XLLoginRpc.CheckForNewVersionResp> response) throws Exception {
                        handleVersionResponse(response);
                    }
                });
    }

    /**
     * Hides the loading dialog first, then picks one of three outcomes. A null response or a
     * nonzero errorCode shows the failure toast. Otherwise getHasNewVersion chooses between
     * UpdateManager's update dialog and the already-latest toast.
     */
    private void handleVersionResponse(RpcResponse<XLLoginRpc.CheckForNewVersionResp> response) {
        hideLoadingProgressDialog();
        if (response != null && response.errorCode == 0) {
            XLLoginRpc.CheckForNewVersionResp result = response.response;
            if (result.getHasNewVersion()) {
                UpdateManager.getInstance().showUpdateDialog((BaseActivity) getActivity(), result, null);
            } else {
                Toast.makeText(getActivity(), LocaleController.getString("isNewVersion", R.string.isNewVersion), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), LocaleController.getString("not_get_new_version", R.string.not_get_new_version), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation with an empty title. On OK it dismisses the dialog, shows a loading
     * view, and starts clearCurrentUserDialogs.
     */
    private void clearAllHistory() {
        showDialog("", LocaleController.getString("will_clear_all_history", R.string.will_clear_all_history), LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                ((BaseActivity) getActivity()).showLoading(false, false, getString(R.string.DeletingChatHistory));

                // Bound to the DESTROY event so no callback reaches a destroyed fragment;
                // observeOn moves the result to the main thread, where hideLoading and the toast
                // must run.
                DialogManager.getInstance().clearCurrentUserDialogs()
                        .compose(GenderFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                ((BaseActivity) getActivity()).hideLoading();
                                // The emitted Boolean is not checked; any emission hides the
                                // loading view and shows the cleared toast.
                                Toast.makeText(SGApplication.getInstance(), "已清空", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });


    }
}
