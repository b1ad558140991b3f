/*
 * Fetches the config gateway over HTTP, using a base URL read from shared preferences.
 * getNewGateway builds a service on that URL, sends the request's string form, retries failures,
 * moves delivery toward the main thread and rebuilds the response through a JSON round trip. When
 * no URL is stored it returns null instead of an Observable, so callers must check before
 * subscribing.
 */
package org.sydetix.foundation.net.socket;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.ConfigGatewayBean;
import org.sydetix.foundation.net.http.bean.ConfigNetworkRequest;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;

public class ConfigGatewayModel {
    private static final String TAG = "ConfigGatewayModel";
    /**
     * Preference keys for the plain and HTTPS gateway URLs; the plain one wins when both are set.
     */
    public static final String ConfigUrl = "config.url";
    public static final String ConfigUrlHttps = "config.url.https";

    private static String getConfigGatewayUrl(Context context) {
        return getUrl(context, ConfigUrl, ConfigUrlHttps);
    }

    /**
     * Prefers the value under httpKey and falls back to httpsKey only when the first is empty.
     * Returns "" when neither is stored.
     */
    private static String getUrl(Context context, String httpKey, String httpsKey) {
        String url = SharedPrefs.getString(context, httpKey, "");
        if (TextUtils.isEmpty(url)) {
            url = SharedPrefs.getString(context, httpsKey, "");
        }
        return url;
    }

    public static Observable<BaseBean<ConfigGatewayBean>> getNewGateway(Context context, ConfigNetworkRequest request) {

        String url = getConfigGatewayUrl(context);
        LogUtils.info(TAG, " 查询网关状态， ur: " + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return HttpServiceFactory.getInstance()
                .createDefaultService(url)
                .getConfig(request.toString())
                .retry(3, new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .map(new Function<BaseBean<ConfigGatewayBean>, BaseBean<ConfigGatewayBean>>() {
                    @Override
                    public BaseBean<ConfigGatewayBean> apply(BaseBean<ConfigGatewayBean> hbBean) throws Exception {
                        // Serialising and parsing back with a TypeReference yields a new BaseBean
                        // whose nested data is typed as ConfigGatewayBean, built only from the
                        // fields the JSON form exposes.
                        String json = JSON.toJSONString(hbBean);
                        return JSON.parseObject(json, new TypeReference<BaseBean<ConfigGatewayBean>>() {
                        });
                    }
                });
    }
}
