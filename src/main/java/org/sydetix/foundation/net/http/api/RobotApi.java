/*
 * Declares the Retrofit POST endpoints for robot management, card clicks, log upload and config.
 * Each sends a String body that the caller builds, and most return a BaseBean wrapper around a
 * typed payload.
 */
package org.sydetix.foundation.net.http.api;

import io.reactivex.Observable;

import java.util.Map;

import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.ConfigGatewayBean;
import org.sydetix.foundation.net.http.bean.SimpleBean;
import org.sydetix.foundation.net.http.bean.robotbean.GroupRobotListBean;
import org.sydetix.foundation.net.http.bean.robotbean.ManageRobotKeywordBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotListBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotParamMapBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RobotApi {

    @POST("robotgw/getRobotList")
    Observable<BaseBean<RobotListBean>> getRobotList(@Body String data);

    @POST("robotgw/getGroupRobotList")
    Observable<BaseBean<GroupRobotListBean>> getGroupRobotList(@Body String data);

    @POST("robotgw/addRobot")
    Observable<BaseBean<Map<String, Object>>> addRobot(@Body String data);

    @POST("robotgw/replaceRobot")
    Observable<BaseBean<Map<String, Object>>> replaceRobot(@Body String data);

    @POST("robotgw/deleteRobot")
    Observable<BaseBean<Map<String, Object>>> deleteRobot(@Body String data);

    @POST("robotgw/sendRobotKeywordReq")
    Observable<BaseBean<Map<String, Object>>> sendRobotKeyword(@Body String data);

    @POST("robotgw/manageRobotKeyword")
    Observable<BaseBean<ManageRobotKeywordBean>> manageRobotKeyword(@Body String data);

    @POST("robotgw/clickCard")
    Observable<BaseBean<RobotParamMapBean>> clickCard(@Body String data);

    /**
     * Returns SimpleBean rather than a BaseBean wrapper.
     */
    @POST("robotgw/clickButtonInCard")
    Observable<SimpleBean> clickButtonInCard(@Body String data);

    /**
     * This path matches the uploadApplog check in HttpEventListener, so calls to it flush their
     * log entry on every event.
     */
    @POST("applog/uploadApplog")
    Observable<SimpleBean> uploadAppLog(@Body String data);

    /**
     * The leading slash drops any path part of the base URL, so this resolves from the host root.
     */
    @POST("/8ScgYnhFtecxJpFmm6Ju")
    Observable<BaseBean<ConfigGatewayBean>> getConfig(@Body String json);
}
