/*
 * Static helpers for the JRMF red-packet flow: getting the user's JRMF uid and token, looking up a
 * destination id, reporting that a private or group packet was opened, and two UI gates that
 * either show a dialog or let the caller go ahead. The token lookup first reads the cached pair
 * from UserManager's config and goes to RedPacketHttpClient only when either part is empty. A
 * successful reply is stored back through setJrmfAuth, so later calls are answered locally. The
 * report methods hand the caller's callback straight to the HTTP client, while the two Observable
 * methods turn that callback into a single onNext.
 */
package org.sydetix.dao.money.account.api;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class JrmfApi {
    // Emits the cached JRMF credentials if present, otherwise requests them and caches the result.
    public static Observable<RedPacketNetworkResponse> getJrmfToken() {
        // Work runs on the io scheduler and results arrive on the Android main thread, so
        // subscribers may update views directly.
        final Observable<RedPacketNetworkResponse> observable = Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                UserConfig u = UserManager.getInstance().getUserConfig();
                // When there is no user config, nothing is emitted at all.
                if (u != null) {
                    // The cache is used only when both uid and token are non-empty; if either is
                    // missing, a fresh pair is requested from the server.
                    if (!TextUtils.isEmpty(u.jrmfUid) && !TextUtils.isEmpty(u.jrmfToken)) {
                        RedPacketNetworkResponse.GetJrmfTokenResp result = new RedPacketNetworkResponse.GetJrmfTokenResp();
                        // The built reply carries SUCCESS, so callers handle cached and fetched
                        // credentials the same way.
                        result.errorCode = ErrorCode.SUCCESS.getErrorCode();
                        result.jrmfUid = u.jrmfUid;
                        result.jrmfToken = u.jrmfToken;
                        emitter.onNext(result);
                    } else {
                        RedPacketNetworkRequest.GetJrmfTokenReq request = new RedPacketNetworkRequest.GetJrmfTokenReq();
                        RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
                            @Override
                            public void onResponse(RedPacketNetworkResponse resp) {
                                // Only a successful reply is cached; the cast assumes that a
                                // SUCCESS reply to this request is a GetJrmfTokenResp.
                                if (resp != null && resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                    RedPacketNetworkResponse.GetJrmfTokenResp r = (RedPacketNetworkResponse.GetJrmfTokenResp) resp;
                                    UserManager.getInstance().setJrmfAuth(r.jrmfUid, r.jrmfToken);
                                }

                                // A null reply is replaced by a response with errorCode
                                // Integer.MIN_VALUE and a message, so the subscriber still gets an
                                // object whose errorCode it can test.
                                if (resp == null) {
                                    RedPacketNetworkResponse.GetJrmfTokenResp result = new RedPacketNetworkResponse.GetJrmfTokenResp();
                                    result.errorCode = Integer.MIN_VALUE;
                                    result.errorMessage = "resp was null";
                                    emitter.onNext(result);
                                } else {
                                    // Replies are forwarded unchanged, so a failure reaches the
                                    // subscriber with the server's own error code.
                                    emitter.onNext(resp);
                                }
                            }
                        });
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Sends destId as the request's destGroupId and sendId as its destUserId, then emits the raw
     * reply. No schedulers are applied, so the request starts on the subscribing thread and onNext
     * runs on whatever thread invokes the callback.
     */
    public static Observable<RedPacketNetworkResponse> getJrmfDestUidOrGroupId(final long destId, long sendId) {
        Observable<RedPacketNetworkResponse> observable = Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                RedPacketNetworkRequest.GetJrmfDestUidOrGroupIdReq request = new RedPacketNetworkRequest.GetJrmfDestUidOrGroupIdReq();
                request.destGroupId = destId;
                request.destUserId = sendId;

                RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse resp) {
                        emitter.onNext(resp);
                    }
                });
            }
        });
        return observable;
    }

    /**
     * Reports a private packet as opened; the caller's callback receives the server reply
     * directly.
     */
    public static void reportOpenPrivatePacket(String redPacketId, long sendId, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.ReportOpenJrmfPrivatePacketReq reportOpenRedPacketReq =
                new RedPacketNetworkRequest.ReportOpenJrmfPrivatePacketReq();
        reportOpenRedPacketReq.redPacketId = redPacketId;
        reportOpenRedPacketReq.senderId = sendId;

        RedPacketHttpClient.sendRedPacketRequest(reportOpenRedPacketReq, moneyRequestDelegate);
    }

    /**
     * Like the private report, but it also sends the group id and passes lastPacketFlag through
     * unchanged.
     */
    public static void reportOpenGroupPacket(String redPacketId, long sendId, long groupId, boolean lastPacketFlag, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.ReportOpenJrmfGroupPacketReq reportOpenRedPacketReq =
                new RedPacketNetworkRequest.ReportOpenJrmfGroupPacketReq();
        reportOpenRedPacketReq.redPacketId = redPacketId;
        reportOpenRedPacketReq.senderId = sendId;
        reportOpenRedPacketReq.groupId = groupId;
        reportOpenRedPacketReq.lastPacketFlag = lastPacketFlag;

        RedPacketHttpClient.sendRedPacketRequest(reportOpenRedPacketReq, moneyRequestDelegate);
    }

    /**
     * Runs the action at once if the disclaimer was accepted before; otherwise it shows the
     * disclaimer and runs the action only after OK.
     */
    public static void showDisclaimerThen(final BaseActivity activity, final Runnable runnable) {
        if (!SharedPrefs.getBoolean(SGApplication.getInstance(), "KEY_JRMF_DISCLAIMER", false)) {
            activity.showConfirmDialog("", LocaleController.getString("about_jrmf_redpacket_tip", R.string.about_jrmf_redpacket_tip),
                    LocaleController.getString(R.string.OK),
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            activity.dismissConfirmDialog();

                            // The flag is saved before the action runs, so the disclaimer is not
                            // shown again even if the action fails. If OK is never pressed, the
                            // flag stays false and the runnable does not run.
                            SharedPrefs.putBoolean(SGApplication.getInstance(), "KEY_JRMF_DISCLAIMER", true);

                            runnable.run();
                        }
                    });
        } else {
            runnable.run();
        }
    }

    // Shows a busy notice while the given time lies in the future; returns whether it was shown.
    public static boolean showTimeLimitDialog(final BaseActivity activity, long time, String notify, String cancel, String ok) {
        // The limit is compared with server time rather than the device clock, so a wrong local
        // clock does not change the outcome.
        long now = SocketManager.getInstance().getServerTime();
        boolean result = false;
        // Zero means no limit. For example, with now = 1000 and time = 1500 the dialog is shown
        // and true is returned; with time = 800 or 0 nothing is shown and false is returned, so
        // the caller goes ahead.
        if (time != 0 && time > now) {
            // ok labels the confirm button and cancel labels the cancel button; both dismiss the
            // dialog, and confirm also shows the busy message.
            activity.showConfirmDialog("", notify, ok, cancel, new ConfirmDialog
                            .LegacyCancelListener() {
                        @Override
                        public void onCancel() {
                            activity.dismissConfirmDialog();
                        }
                    },
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            activity.dismissConfirmDialog();
                            activity.showMessage(LocaleController.getString(R.string.is_busy));
                        }
                    });
            // True is returned as soon as the dialog is shown, without waiting for the user's
            // choice.
            result = true;
        }
        return result;
    }
}
