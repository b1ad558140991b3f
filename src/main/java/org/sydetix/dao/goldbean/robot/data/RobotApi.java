/*
 * Wraps the robot HTTP endpoints as RxJava Observables, used among others by
 * RobotCache.fetchRobots. Each method puts its arguments into a map and sends that map as one JSON
 * string to a service that HttpServiceFactory builds for the robot server URL. It then applies
 * main-thread observation and the factory's io-to-main transformer. A final map step writes each
 * response to JSON and parses it back with a TypeReference for the method's full return type.
 * Nothing is kept between calls, and the URL and service are looked up again on every call.
 */
package org.sydetix.dao.goldbean.robot.data;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.SimpleBean;
import org.sydetix.foundation.net.http.bean.robotbean.GroupRobotListBean;
import org.sydetix.foundation.net.http.bean.robotbean.ManageRobotKeywordBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotListBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotParamMapBean;

public class RobotApi {

    /**
     * The URL is read on every request rather than kept in a field, so a robot URL changed through
     * ConfigRefresher is used from the next call on.
     */
    private static String getServerUrl() {
        return ConfigRefresher.getRobotUrl();
    }

    /**
     * Fetches the robot list with no filter arguments; the BaseBean the subscriber receives is a
     * freshly parsed copy, not the object the service returned.
     */
    public static Observable<BaseBean<RobotListBean>> getRobotList() {
        // The map stays empty, so the request body is the JSON object {} with no fields.
        Map<String, Object> param = new HashMap<>();
        // createDefaultService is called for each request with the current URL, and the chained
        // service method picks the endpoint.
        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).getRobotList(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<RobotListBean>, BaseBean<RobotListBean>>() {
                    @Override
                    public BaseBean<RobotListBean> apply(BaseBean<RobotListBean> resp) throws Exception {
                        // The response is written to JSON text and parsed back on the next line,
                        // so the emitted value is a new BaseBean built with the full generic type.
                        String jsonTxt = JSON.toJSONString(resp);
                        // The anonymous TypeReference subclass keeps RobotListBean as the type
                        // argument at run time, which a plain Class argument cannot express for a
                        // generic BaseBean.
                        BaseBean<RobotListBean> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<RobotListBean>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Asks for the robots of one group for one user; RobotCache.fetchRobots passes a dialog id as
     * groupId and the current user's uin as userId.
     */
    public static Observable<BaseBean<GroupRobotListBean>> getGroupRobotList(long groupId, long userId) {
        Map<String, Object> param = new HashMap<>();
        // Both ids are boxed as Long and written as JSON numbers, so groupId 42 becomes
        // "groupId":42; a HashMap gives no fixed key order.
        param.put("groupId", groupId);
        param.put("userId", userId);

        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).getGroupRobotList(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<GroupRobotListBean>, BaseBean<GroupRobotListBean>>() {
                    @Override
                    public BaseBean<GroupRobotListBean> apply(BaseBean<GroupRobotListBean> resp) throws Exception {
                        // Same JSON round trip as getRobotList, here rebuilding data as
                        // GroupRobotListBean, whose groupRobotList RobotCache reads.
                        String jsonTxt = JSON.toJSONString(resp);
                        BaseBean<GroupRobotListBean> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<GroupRobotListBean>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Adds robotId to the group; the response data is typed only as a string-keyed map because no
     * bean type is given for it.
     */
    public static Observable<BaseBean<Map<String, Object>>> addRobot(long groupId, long userId, String robotId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        param.put("robotId", robotId);

        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).addRobot(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<Map<String, Object>>, BaseBean<Map<String, Object>>>() {
                    @Override
                    public BaseBean<Map<String, Object>> apply(BaseBean<Map<String, Object>> resp) throws Exception {
                        String jsonTxt = JSON.toJSONString(resp);
                        // Parsing with Map<String, Object> leaves nested values untyped, so
                        // callers read entries by key.
                        BaseBean<Map<String, Object>> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<Map<String, Object>>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Swaps one robot for another through the replaceRobot endpoint; the request keys differ from
     * the parameter names.
     */
    public static Observable<BaseBean<Map<String, Object>>> changeRobotType(long groupId, long userId, String oldRobotId, String newRobotId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        // oldRobotId is sent as oldGroupRobotId and newRobotId as targetRobotTypeId, so the server
        // receives the new value under a type-id key.
        param.put("oldGroupRobotId", oldRobotId);
        param.put("targetRobotTypeId", newRobotId);

        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).replaceRobot(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<Map<String, Object>>, BaseBean<Map<String, Object>>>() {
                    @Override
                    public BaseBean<Map<String, Object>> apply(BaseBean<Map<String, Object>> resp) throws Exception {
                        // Same write-and-parse step as the other calls, with the untyped map as
                        // data.
                        String jsonTxt = JSON.toJSONString(resp);
                        BaseBean<Map<String, Object>> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<Map<String, Object>>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Sends the same three fields as addRobot, but to the deleteRobot endpoint.
     */
    public static Observable<BaseBean<Map<String, Object>>> deleteRobot(long groupId, long userId, String robotId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        param.put("robotId", robotId);

        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).deleteRobot(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<Map<String, Object>>, BaseBean<Map<String, Object>>>() {
                    @Override
                    public BaseBean<Map<String, Object>> apply(BaseBean<Map<String, Object>> resp) throws Exception {
                        String jsonTxt = JSON.toJSONString(resp);
                        BaseBean<Map<String, Object>> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<Map<String, Object>>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Sends one keyword for a robot to the sendRobotKeyword endpoint; localId and keywordName are
     * the only fields beyond the group, user and robot ids.
     */
    public static Observable<BaseBean<Map<String, Object>>> addRobotKeyword(long groupId, long userId
            , String robotId, long localId, String keywordName) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        param.put("robotId", robotId);
        // localId goes out as a JSON number beside the text keywordName, so localId 7 with
        // keywordName "help" gives "localId":7 and "keywordName":"help".
        param.put("localId", localId);
        param.put("keywordName", keywordName);

        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).sendRobotKeyword(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<Map<String, Object>>, BaseBean<Map<String, Object>>>() {
                    @Override
                    public BaseBean<Map<String, Object>> apply(BaseBean<Map<String, Object>> resp) throws Exception {
                        String jsonTxt = JSON.toJSONString(resp);
                        // The parsed copy again has untyped map data, like addRobot.
                        BaseBean<Map<String, Object>> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<Map<String, Object>>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Same parameters as addRobot, but the response is typed as ManageRobotKeywordBean.
     */
    public static Observable<BaseBean<ManageRobotKeywordBean>> getRobotKeywords(long groupId, long userId, String robotId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        param.put("robotId", robotId);

        // Uses the manageRobotKeyword endpoint, and the map step below rebuilds data as
        // ManageRobotKeywordBean.
        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).manageRobotKeyword(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<ManageRobotKeywordBean>, BaseBean<ManageRobotKeywordBean>>() {
                    @Override
                    public BaseBean<ManageRobotKeywordBean> apply(BaseBean<ManageRobotKeywordBean> resp) throws Exception {
                        String jsonTxt = JSON.toJSONString(resp);
                        BaseBean<ManageRobotKeywordBean> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<ManageRobotKeywordBean>>() {
                        });
                        return result;
                    }
                });
    }

    /**
     * Same parameters as addRobot, but the response is typed as RobotParamMapBean.
     */
    public static Observable<BaseBean<RobotParamMapBean>> getRobotParamMap(long groupId, long userId, String robotId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        param.put("robotId", robotId);

        // Goes to the clickCard endpoint, and the robot's parameters come back in data as
        // RobotParamMapBean.
        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).clickCard(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<RobotParamMapBean>, BaseBean<RobotParamMapBean>>() {
                    @Override
                    public BaseBean<RobotParamMapBean> apply(BaseBean<RobotParamMapBean> resp) throws Exception {
                        // Rebuilds data as RobotParamMapBean through the same write-and-parse step
                        // as the other calls.
                        String jsonTxt = JSON.toJSONString(resp);
                        BaseBean<RobotParamMapBean> result = JSON.parseObject(jsonTxt, new TypeReference<BaseBean<RobotParamMapBean>>() {
                        });
                        return result;
                    }
                });
    }


    /**
     * Reports a tap on the button with the given URL; the response is a SimpleBean that is not
     * wrapped in BaseBean, so no data type is given.
     */
    public static Observable<SimpleBean> reportButtonClick(long groupId, long userId, String buttonUrl) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        param.put("buttonUrl", buttonUrl);

        return HttpServiceFactory.getInstance()
                .createDefaultService(getServerUrl()).clickButtonInCard(JSON.toJSONString(param))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<SimpleBean, SimpleBean>() {
                    @Override
                    public SimpleBean apply(SimpleBean resp) throws Exception {
                        // The JSON round trip runs even though SimpleBean has no type argument, so
                        // the subscriber receives a parsed copy of the response.
                        String jsonTxt = JSON.toJSONString(resp);
                        SimpleBean result = JSON.parseObject(jsonTxt, new TypeReference<SimpleBean>() {
                        });
                        return result;
                    }
                });
    }
}
