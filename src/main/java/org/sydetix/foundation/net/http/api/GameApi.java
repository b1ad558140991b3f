package org.sydetix.foundation.net.http.api;

import a.b.o;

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

/**
 * Every endpoint here is a GET, and each map entry is sent as a query parameter. Paths with no
 * leading slash are added to the base URL's path.
 */
public interface GameApi {

    /**
     * Detail lookup goes by app id. The payload is a single GameBean inside BaseGameBean.
     */
    @GET("ggw/gameDetailByAppId")
    o<BaseGameBean<GameBean>> getGameDetail(@QueryMap Map<String, Object> map);

    //========================游戏接口=============================
    // 创建一个游戏的令牌
    @GET("ggw/create")
    o<BaseGameBean<GameTokenBean>> createGameToken(@QueryMap Map<String, Object> map);

    // 获取玩家在游戏中的openId
    @GET("ggw/openId")
    o<BaseGameBean<String>> getOpenId(@QueryMap Map<String, Object> map);

    @GET("ggw/list")
    o<BaseGameBean<ArrayList<GameBean>>> getGameList(@QueryMap Map<String, Object> map);

    @GET("ggw/applied")
    o<BaseGameBean<ArrayList<GameGeneralize>>> getAppliedGames(@QueryMap Map<String, Object> map);

    @GET("ggw/generalize")
    o<BaseGameBean<String>> generalize(@QueryMap Map<String, Object> map);

    @GET("ggw/generalizeList")
    o<BaseGameBean<ArrayList<GameBean>>> getGeneralizeList(@QueryMap Map<String, Object> map);

    @GET("ggw/listPlayGame")
    o<BaseGameBean<ArrayList<GameBean>>> listPlayGame(@QueryMap Map<String, Object> map);

    @GET("ggw/reportPlayGame")
    o<BaseGameBean<String>> reportPlayGame(@QueryMap Map<String, Object> map);

    @GET("ggw/listMyGame")
    o<BaseGameBean<ArrayList<GameBean>>> listMyGame(@QueryMap Map<String, Object> map);

    /**
     * Adding and removing games also use GET, so their parameters appear in the URL.
     */
    @GET("ggw/addMyGame")
    o<BaseGameBean<String>> addMyGame(@QueryMap Map<String, Object> map);

    @GET("ggw/deleteMyGame")
    o<BaseGameBean<String>> deleteMyGame(@QueryMap Map<String, Object> map);

    /**
     * The response shape matches the other list calls, so callers can handle both the same way.
     */
    @GET("ggw/fuzzyQueryGameList")
    o<BaseGameBean<ArrayList<GameBean>>> fuzzyQueryGameList(@QueryMap Map<String, Object> map);

    //统计游戏分享信息
    @GET("ggw/gameSharingStatistics")
    o<BaseGameBean<String>> getGameSharingStatistics(@QueryMap Map<String, Object> map);

    //========================Oauth2接口=============================
    //Oauth2获取code
    @GET("oauth2/getAuthCode")
    o<BaseGameBean<String>> getAuthCode(@QueryMap Map<String, Object> map);

    //Oauth2校验应用信息
    @GET("oauth2/checkAppInfo")
    o<BaseGameBean<AuthAppInfo>> checkAppInfo(@QueryMap Map<String, Object> map);


    /**
     * 根据关键字搜索图片
     *
     * @return 返回对应图片列表
     */
    @GET("/oapi/backend/image/search")
    o<BaseGifImgBean<GifImgListBean>> searchImage(@QueryMap Map<String, Object> params);
}
