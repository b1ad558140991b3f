/*
 * Calls the remote GIF search endpoint with a signed query and delivers the parsed page on the
 * main thread. The base URL is read from the SharedPrefs key "gif.url", with a built-in fallback
 * when that key is unset.
 */
package org.sydetix.dao.expression.gif;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;
import org.sydetix.foundation.utils.SharedPrefs;

public class GifApi {
    /**
     * pageNum and pageSize are sent unchanged; GifLabelEmojiFragment asks for page 0 first and
     * afterwards for the page number the server reported plus one.
     */
    public static Observable<BaseGifImgBean<GifImgListBean>> searchGifs(String keyWord, int pageNum, int pageSize) {
        // One timestamp feeds both the timestamp field and the signature, so the server can
        // rebuild the same digest from the sent fields and the shared secret.
        long time = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("text", keyWord);
        map.put("type", "S_500K");
        map.put("pageNumber", pageNum);
        map.put("pageSize", pageSize);
        map.put("timestamp", time);
        map.put("scope", "YOUR_GIF_API_SCOPE");
        // request signature built from keyword, scope, timestamp and the api secret
        map.put("sign", CryptoUtils.digest(keyWord + "YOUR_GIF_API_SCOPE" + time + "YOUR_GIF_API_SECRET"));

        return HttpServiceFactory.getInstance().createApiService(SharedPrefs.getString(SGApplication.appContext, "gif.url", "https://napi.soogif.com")).searchImage(map)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer());
    }
}
