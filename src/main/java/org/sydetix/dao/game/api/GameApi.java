/*
 * Sends requests to the game backend and opens external game links. Each request method reads the
 * signed-in user's config and the game base URL from ConfigRefresher. It fills a parameter map
 * with uin, device id and session id from SocketManager, adds call-specific fields, and gets a
 * service from HttpServiceFactory for that base URL. The list, detail, my-game and search methods
 * return the composed Observable directly, or null when the config or base URL is missing. The
 * openId, promoted-game and report methods wrap the request in Observable.create on the io
 * scheduler and turn the server's errorCode into onNext or onError.
 */
package org.sydetix.dao.game.api;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidException;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.bean.GameGeneralize;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.net.SocketManager;

/**
 * 游戏api
 * <p>
 * 获取游戏信息dao层
 */

public class GameApi {

    /**
     * 打开游戏下载地址，成功后上报
     *
     * @param context
     * @param gameId
     * @param downloadUrl
     */
    public static void openDownload(Context context, final long gameId, final String downloadUrl) {
        // A null or empty URL makes the whole method a no-op: no activity is started, no report is
        // sent and no toast is shown.
        if (!TextUtils.isEmpty(downloadUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity Context, so this flag lets callers pass any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The share report is sent only after startActivity returned without throwing, and
                // only for positive ids, so an id of 0 or below opens the link without reporting.
                if (gameId > 0) {
                    reportGameShare(gameId);
                }
            } catch (Exception e) {
                // Lands here when, for example, no installed app handles the VIEW intent
                // (ActivityNotFoundException); the report call above is then skipped too.
                e.printStackTrace();
                // The toast uses the application context rather than the passed one, so it works
                // even if the caller's context is no longer usable for UI.
                Toast.makeText(SGApplication.appContext, R.string.error_download, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when the built URL has the "paraches" prefix and startActivity did not
     * throw; every other outcome returns false and shows nothing to the user.
     */
    public static boolean launchRoomInvite(BaseActivity baseActivity, long gameId, String url, String appId, String openId, String roomId, String roomToken) {
        boolean invokeSuccess = false;
        try {
            url += "xianliao" + appId + "?roomId=" + roomId + "&roomToken=" + roomToken + "&openId=" + openId;
            // Any other scheme or prefix falls through without launching, so the method returns
            // false.
            if (url.startsWith("paraches")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The extras repeat roomId, roomToken and openId next to the query string,
                // together with a fixed token key and command type for the receiving app.
                intent.putExtra("sg_token_key", "org.sydetix_im_openapi.token");
                intent.putExtra("sgapi_command_type", 10003);
                intent.putExtra("sgapi_invite_resp_room_id", roomId);
                intent.putExtra("sgapi_invite_resp_room_token", roomToken);
                intent.putExtra("sgapi_baseresp_openid", openId);
                // CLEAR_TOP together with NEW_TASK starts the target in its own task and clears
                // activities above an existing instance of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivity(intent);
                //上报点击次数
                if (gameId > 0) {
                    // The click is reported only after the launch call returned, so a failed
                    // launch is never counted.
                    reportGameClick(gameId);
                }
                // Set last, so an exception from startActivity or the report leaves the result
                // false.
                invokeSuccess = true;
            }
        } catch (Exception e) {
            // Exceptions are swallowed here; the caller learns of the failure only through the
            // false return value.
            e.printStackTrace();
        }
        return invokeSuccess;
    }

    /**
     * 最新游戏列表（首页）
     *
     * @param pageNo
     * @param pageSize
     * @param category
     * @return
     */
    public static Observable<BaseGameBean<ArrayList<GameBean>>> getLatestGameList(int pageNo, int pageSize, int category) {
        // Paging values are sent as strings, and the page size goes under the key "rows". Example:
        // pageNo 2, pageSize 20, category 3 become "2", "20" and "3" under pageNo, rows and
        // category.
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        // With no user config the method returns null rather than an erroring Observable, so
        // callers must null-check before subscribing.
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            // An empty game base URL also yields null, for the same reason.
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                String newPageNo = String.valueOf(pageNo);
                String newPageSize = String.valueOf(pageSize);
                String newCategory = String.valueOf(category);
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                params.put("pageNo", newPageNo);
                params.put("rows", newPageSize);
                params.put("category", newCategory);
                // A service is created for the current base URL on every call, so a refreshed game
                // URL from ConfigRefresher takes effect on the next request.
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).getGameList(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 分类游戏列表
     *
     * @param pageNo
     * @param pageSize
     * @param category
     * @return
     */
    public static Observable<BaseGameBean<ArrayList<GameBean>>> getCategoryGameList(int pageNo, int pageSize, int category) {
        // Takes the same parameters as getLatestGameList, including the string conversion and the
        // "rows" key, but requests the getGeneralizeList endpoint.
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                String newPageNo = String.valueOf(pageNo);
                String newPageSize = String.valueOf(pageSize);
                String newCategory = String.valueOf(category);
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                params.put("pageNo", newPageNo);
                params.put("rows", newPageSize);
                params.put("category", newCategory);
                // Only the endpoint differs from the latest-games request; the transformer and the
                // null-return rules are the same.
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).getGeneralizeList(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 获取游戏详情
     *
     * @param appId
     * @return
     */
    public static Observable<BaseGameBean<GameBean>> getGameDetail(String appId) {
        // Returns null when the user config or the base URL is missing, like the list methods.
        Observable<BaseGameBean<GameBean>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                // appId is put in the map exactly as passed; HashMap accepts null values, so a
                // null appId is not rejected here.
                params.put("appId", appId);
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).getGameDetail(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 获取 openId
     *
     * @param gameId
     * @return
     */
    public static Observable<String> fetchOpenId(final long gameId) {
        // The request is deferred until subscription, and subscribeOn(Schedulers.io()) runs the
        // setup on an io thread. The inner HTTP Observable is subscribed inside subscribe(), and
        // its result is forwarded to the outer emitter.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String baseUrl = ConfigRefresher.getGameUrl();
                // The base URL is checked before the user config, so a missing URL fails right
                // away through onError.
                if (TextUtils.isEmpty(baseUrl)) {
                    emitter.onError(new AndroidException("获取openid error"));
                    return;
                }
                UserConfig config = UserManager.getInstance().getUserConfig();
                if (config != null) {
                    String uin = String.valueOf(config.getUin());
                    String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                    String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                    Map<String, Object> params = new HashMap<>();
                    params.put("uin", uin);
                    params.put("deviceId", deviceId);
                    params.put("sessionId", sessionId);
                    // gameId is put into the map as a Long here, while addMyGame and deleteMyGame send it
                    // as a string.
                    params.put("gameId", gameId);
                    HttpServiceFactory.getInstance().createApiService(baseUrl).getOpenId(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer()).subscribe(new BaseObserver<BaseGameBean<String>>() {
                        @Override
                        protected void onStart() {

                        }

                        @Override
                        protected void onSuccess(BaseGameBean<String> response) throws Exception {
                            // Success needs both errorCode 0 and non-empty data; errorCode 0 with
                            // empty data still becomes an error.
                            if (response.getErrorCode() == 0 && !TextUtils.isEmpty(response.getData())) {
                                String openId = response.getData();
                                emitter.onNext(openId);
                            } else {
                                emitter.onError(new AndroidException("获取openid error"));
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            // The error is forwarded only while the downstream subscriber has not
                            // disposed.
                            if (!emitter.isDisposed()) {
                                emitter.onError(new AndroidException("获取openid error"));
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * 获取推广游戏列表
     *
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static Observable<ArrayList<GameGeneralize>> getGeneralizeGameList(int pageNo, int pageSize) {
        // Follows the same deferred, io-scheduled pattern as fetchOpenId but emits the list of
        // promoted games.
        Observable<ArrayList<GameGeneralize>> observable = Observable.create(new ObservableOnSubscribe<ArrayList<GameGeneralize>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<GameGeneralize>> emitter) throws Exception {
                String baseUrl = ConfigRefresher.getGameUrl();
                if (TextUtils.isEmpty(baseUrl)) {
                    emitter.onError(new AndroidException("获取推广的游戏 error"));
                    return;
                }
                UserConfig config = UserManager.getInstance().getUserConfig();
                if (config != null) {

                    String uin = String.valueOf(config.getUin());
                    String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                    String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());

                    Map<String, Object> params = new HashMap<>();
                    params.put("uin", uin);
                    params.put("deviceId", deviceId);
                    params.put("sessionId", sessionId);
                    // pageNo and rows go into the map as Integer values here, while the list
                    // methods above send them as strings.
                    params.put("pageNo", pageNo);
                    params.put("rows", pageSize);
                    HttpServiceFactory.getInstance().createApiService(baseUrl).getAppliedGames(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer()).subscribe(new BaseObserver<BaseGameBean<ArrayList<GameGeneralize>>>() {
                        @Override
                        protected void onStart() {

                        }

                        @Override
                        protected void onSuccess(BaseGameBean<ArrayList<GameGeneralize>> generalizeBaseBean) throws Exception {
                            // An errorCode of 0 forwards getData() without checking it for
                            // emptiness, unlike fetchOpenId and fetchGeneralizeUrl.
                            if (generalizeBaseBean.getErrorCode() == 0) {
                                emitter.onNext(generalizeBaseBean.getData());
                            } else {
                                emitter.onError(new AndroidException("获取推广的游戏 error"));
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            // Network and server failures collapse into one generic error; the
                            // original throwable and the isNetWorkError flag are not passed on.
                            emitter.onError(new AndroidException("获取推广的游戏 error"));
                        }
                    });

                }
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * 获取推广游戏的url
     * @param gameId
     * @return
     */
    public static Observable<String> fetchGeneralizeUrl(final long gameId) {
        // Asks the generalize endpoint for a promoted game's URL and emits it; gameId goes into
        // the map as a Long.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String baseUrl = ConfigRefresher.getGameUrl();
                if (TextUtils.isEmpty(baseUrl)) {
                    emitter.onError(new AndroidException("获取推广游戏url"));
                    return;
                }
                UserConfig config = UserManager.getInstance().getUserConfig();
                if (config != null) {
                    String uin = String.valueOf(config.getUin());
                    String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                    String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                    Map<String, Object> params = new HashMap<>();
                    params.put("uin", uin);
                    params.put("deviceId", deviceId);
                    params.put("sessionId", sessionId);
                    params.put("gameId", gameId);
                    HttpServiceFactory.getInstance().createApiService(baseUrl).generalize(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer()).subscribe(new BaseObserver<BaseGameBean<String>>() {
                        @Override
                        protected void onStart() {

                        }

                        @Override
                        protected void onSuccess(BaseGameBean<String> stringBaseGameBean) throws Exception {
                            // Same acceptance rule as fetchOpenId: errorCode 0 and non-empty data,
                            // otherwise onError.
                            if (stringBaseGameBean.getErrorCode() == 0 && !TextUtils.isEmpty(stringBaseGameBean.getData())) {
                                String url = stringBaseGameBean.getData();
                                emitter.onNext(url);
                            } else {
                                emitter.onError(new AndroidException("获取推广游戏url"));
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            // Failures again drop the underlying throwable and replace it with a
                            // fixed message.
                            emitter.onError(new AndroidException("获取推广游戏url"));
                        }
                    });

                }
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }


    /**
     * 上报游戏点击次数和分享 普通游戏
     * @param gameId
     * @param type
     * @return
     */
    private static Observable<String> reportGame(final long gameId, final int type) {
        // Shared by the click and share reports for regular games. The type value decides which is
        // counted: reportGameClick passes 1 and reportGameShare passes 2. gameId and type are sent
        // as Long and Integer.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String baseUrl = ConfigRefresher.getGameUrl();
                if (TextUtils.isEmpty(baseUrl)) {
                    emitter.onError(new AndroidException("获取openid error"));
                    return;
                }
                UserConfig config = UserManager.getInstance().getUserConfig();
                if (config != null) {
                    String uin = String.valueOf(config.getUin());
                    String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                    String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                    Map<String, Object> params = new HashMap<>();
                    params.put("uin", uin);
                    params.put("deviceId", deviceId);
                    params.put("sessionId", sessionId);
                    params.put("gameId", gameId);
                    params.put("type", type);
                    HttpServiceFactory.getInstance().createApiService(baseUrl).reportPlayGame(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer()).subscribe(new BaseObserver<BaseGameBean<String>>() {
                        @Override
                        protected void onStart() {

                        }

                        @Override
                        protected void onSuccess(BaseGameBean<String> response) throws Exception {
                            if (response.getErrorCode() == 0) {
                                // A successful report emits the response's errorMessage only when
                                // it is non-empty, so a report can complete without emitting any
                                // item.
                                if (!TextUtils.isEmpty(response.errorMessage)) {
                                    emitter.onNext(response.errorMessage);
                                }
                            } else {
                                emitter.onError(new AndroidException("上报游戏点击异常"));
                            }
                            emitter.onComplete();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            emitter.onError(new AndroidException("上报游戏点击异常"));
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());

        return observable;
    }

    /**
     * 上报游戏点击次数
     * @param gameId
     */
    public static void reportGameClick(final long gameId) {
        // This is fire-and-forget: the Observable is subscribed at once and not returned, so
        // callers get no result and cannot dispose the request.
        reportGame(gameId, 1).subscribe(new ConsumerObserver());
    }

    /**
     * 上报游戏分享
     * @param gameId
     */
    public static void reportGameShare(final long gameId) {
        // Same as the click report, but with type 2.
        reportGame(gameId, 2).subscribe(new ConsumerObserver());
    }

    /**
     * 上报游戏点击次数和分享 推广游戏
     * @param appId
     * @param type
     * @return
     */
    private static Observable<String> reportGeneralizeGame(final String appId, final int type) {
        // Mirrors reportGame for promoted games. It is keyed by the appId string instead of the
        // numeric gameId, and it posts to the getGameSharingStatistics endpoint.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String baseUrl = ConfigRefresher.getGameUrl();
                if (TextUtils.isEmpty(baseUrl)) {
                    emitter.onError(new AndroidException("获取openid error"));
                    return;
                }
                UserConfig config = UserManager.getInstance().getUserConfig();
                if (config != null) {
                    String uin = String.valueOf(config.getUin());
                    String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                    String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                    Map<String, Object> params = new HashMap<>();
                    params.put("uin", uin);
                    params.put("deviceId", deviceId);
                    params.put("sessionId", sessionId);
                    params.put("appId", appId);
                    params.put("type", type);
                    HttpServiceFactory.getInstance().createApiService(baseUrl).getGameSharingStatistics(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer()).subscribe(new BaseObserver<BaseGameBean<String>>() {
                        @Override
                        protected void onStart() {

                        }

                        @Override
                        protected void onSuccess(BaseGameBean<String> response) throws Exception {
                            if (response.getErrorCode() == 0) {
                                // As in reportGame, an errorCode of 0 with an empty errorMessage
                                // completes without emitting an item.
                                if (!TextUtils.isEmpty(response.errorMessage)) {
                                    emitter.onNext(response.errorMessage);
                                }
                            } else {
                                emitter.onError(new AndroidException("上报游戏分享异常"));
                            }
                            emitter.onComplete();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            emitter.onError(new AndroidException("上报游戏分享异常"));
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());

        return observable;
    }

    /**
     * 上报推广游戏点击次数
     * @param appId
     */
    public static void reportGeneralizeGameClick(String appId) {
        // Type 1 in the promoted-game report, subscribed and discarded like reportGameClick.
        reportGeneralizeGame(appId, 1).subscribe(new ConsumerObserver());
    }

    /**
     * 上报推广游戏分享
     * @param appId
     */
    public static void reportGeneralizeGameShare(String appId) {
        // Type 2 in the promoted-game report.
        reportGeneralizeGame(appId, 2).subscribe(new ConsumerObserver());
    }

    /**
     * 上报推广游戏未安装的点击次数
     * @param appId
     */
    public static void reportGeneralizeGameUninstalledClick(String appId) {
        // Type 4 in the promoted-game report.
        reportGeneralizeGame(appId, 4).subscribe(new ConsumerObserver());
    }

    /**
     * 上报推广游戏海外用户的点击次数
     * @param appId
     */
    public static void reportGeneralizeGameOverseasClick(String appId){
        // Type 99 in the promoted-game report.
        reportGeneralizeGame(appId, 99).subscribe(new ConsumerObserver());
    }

    /**
     * 好友游戏动态
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static Observable<BaseGameBean<ArrayList<GameBean>>> getFriendGameList(int pageNo, int pageSize) {
        // Pages through the listPlayGame endpoint. It uses the same string paging and "rows" key
        // as getLatestGameList but has no category, and it returns null on a missing config or
        // base URL.
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                String newPageNo = String.valueOf(pageNo);
                String newPageSize = String.valueOf(pageSize);
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                params.put("pageNo", newPageNo);
                params.put("rows", newPageSize);
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).listPlayGame(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 玩过的游戏
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static Observable<BaseGameBean<ArrayList<GameBean>>> getPlayedGameList(int pageNo, int pageSize) {
        // Same parameters as getFriendGameList, sent to the listMyGame endpoint instead.
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                String newPageNo = String.valueOf(pageNo);
                String newPageSize = String.valueOf(pageSize);
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                params.put("pageNo", newPageNo);
                params.put("rows", newPageSize);
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).listMyGame(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 添加到我的游戏
     * @param gameId
     * @return
     */
    public static Observable<BaseGameBean<String>> addMyGame(long gameId){
        // Returns null when the config or base URL is missing; otherwise the caller must subscribe
        // for the add request to be sent.
        Observable<BaseGameBean<String>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                // The id is converted to a string, for example 42L becomes "42".
                params.put("gameId", String.valueOf(gameId));
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).addMyGame(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 从我的游戏中删除
     * @param gameId
     * @return
     */
    public static Observable<BaseGameBean<String>> deleteMyGame(long gameId){
        // This takes a numeric gameId like addMyGame, not the appId used for
        // promoted-game reports.
        Observable<BaseGameBean<String>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                // Sent as a string, the same way addMyGame sends it.
                params.put("gameId", String.valueOf(gameId));
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).deleteMyGame(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }

    /**
     * 查询游戏
     * @param keyword
     * @param scope
     * @return
     */
    public static Observable<BaseGameBean<ArrayList<GameBean>>> searchGames(String keyword, int scope){
        // Returns null when the config or base URL is missing, or when encoding fails.
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = null;
        UserConfig config = UserManager.getInstance().getUserConfig();
        if (config != null) {
            String baseUrl = ConfigRefresher.getGameUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                String uin = String.valueOf(config.getUin());
                String deviceId = String.valueOf(SocketManager.getInstance().getDeviceId());
                String sessionId = String.valueOf(SocketManager.getInstance().getSessionId());
                String encode;
                try {
                    // The keyword is URL-encoded before it goes into the map, so the map carries
                    // encoded text. For example, "a b" becomes "a+b", and non-ASCII characters
                    // become %XX sequences of their UTF-8 bytes.
                    encode = URLEncoder.encode(keyword, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Every Java platform must support UTF-8, so this branch does not run in
                    // practice; if it did, the method would return null, as in the missing-config
                    // case.
                    return observable;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("uin", uin);
                params.put("deviceId", deviceId);
                params.put("sessionId", sessionId);
                params.put("keyword", encode);
                // scope is sent as a string, for example 1 becomes "1".
                params.put("scope", String.valueOf(scope));
                observable = HttpServiceFactory.getInstance().createApiService(baseUrl).fuzzyQueryGameList(params).compose(HttpServiceFactory.getInstance().ioToMainTransformer());
            }
        }
        return observable;
    }
}
