/*
 * Declares the Retrofit endpoints for games, OAuth2 and image search. Each is a GET whose
 * parameters all come from the caller's map and go into the query string. Each returns an RxJava
 * Observable of the parsed wrapper bean, and nothing is sent until that Observable is subscribed.
 * Paths without a leading slash resolve under the Retrofit base URL. searchImage starts with "/",
 * so it resolves from the host root.
 */
package org.sydetix.foundation.net.http.api;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import org.sydetix.foundation.net.http.bean.AuthAppInfo;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.bean.GameGeneralize;
import org.sydetix.foundation.net.http.bean.GameTokenBean;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GameApi {

    /**
     * Map entries become query parameters through their string form, and Retrofit rejects a null
     * key or value.
     */
    @GET("ggw/gameDetailByAppId")
    Observable<BaseGameBean<GameBean>> getGameDetail(@QueryMap Map<String, Object> map);

    //========================游戏接口=============================
    // 创建一个游戏的令牌
    @GET("ggw/create")
    Observable<BaseGameBean<GameTokenBean>> createGameToken(@QueryMap Map<String, Object> map);

    // 获取玩家在游戏中的openId
    @GET("ggw/openId")
    Observable<BaseGameBean<String>> getOpenId(@QueryMap Map<String, Object> map);

    @GET("ggw/list")
    Observable<BaseGameBean<ArrayList<GameBean>>> getGameList(@QueryMap Map<String, Object> map);

    @GET("ggw/applied")
    Observable<BaseGameBean<ArrayList<GameGeneralize>>> getAppliedGames(@QueryMap Map<String, Object> map);

    @GET("ggw/generalize")
    Observable<BaseGameBean<String>> generalize(@QueryMap Map<String, Object> map);

    @GET("ggw/generalizeList")
    Observable<BaseGameBean<ArrayList<GameBean>>> getGeneralizeList(@QueryMap Map<String, Object> map);

    @GET("ggw/listPlayGame")
    Observable<BaseGameBean<ArrayList<GameBean>>> listPlayGame(@QueryMap Map<String, Object> map);

    @GET("ggw/reportPlayGame")
    Observable<BaseGameBean<String>> reportPlayGame(@QueryMap Map<String, Object> map);

    @GET("ggw/listMyGame")
    Observable<BaseGameBean<ArrayList<GameBean>>> listMyGame(@QueryMap Map<String, Object> map);

    /**
     * Adding and deleting also use GET, so their parameters travel in the URL like the queries.
     */
    @GET("ggw/addMyGame")
    Observable<BaseGameBean<String>> addMyGame(@QueryMap Map<String, Object> map);

    @GET("ggw/deleteMyGame")
    Observable<BaseGameBean<String>> deleteMyGame(@QueryMap Map<String, Object> map);

    @GET("ggw/fuzzyQueryGameList")
    Observable<BaseGameBean<ArrayList<GameBean>>> fuzzyQueryGameList(@QueryMap Map<String, Object> map);

    //统计游戏分享信息
    @GET("ggw/gameSharingStatistics")
    Observable<BaseGameBean<String>> getGameSharingStatistics(@QueryMap Map<String, Object> map);

    //========================Oauth2接口=============================
    //Oauth2获取code
    @GET("oauth2/getAuthCode")
    Observable<BaseGameBean<String>> getAuthCode(@QueryMap Map<String, Object> map);

    //Oauth2校验应用信息
    @GET("oauth2/checkAppInfo")
    Observable<BaseGameBean<AuthAppInfo>> checkAppInfo(@QueryMap Map<String, Object> map);


    /**
     * 根据关键字搜索图片
     *
     * @return 返回对应图片列表
     */
    @GET("/oapi/backend/image/search")
    Observable<BaseGifImgBean<GifImgListBean>> searchImage(@QueryMap Map<String, Object> params);
}
