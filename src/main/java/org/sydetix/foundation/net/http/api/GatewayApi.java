/*
 * Declares three POST dispatcher endpoints that send a raw String body and return an
 * EncryptResponseBean. Only the path prefix differs between them.
 */
package org.sydetix.foundation.net.http.api;

import io.reactivex.Observable;

import org.sydetix.foundation.net.http.bean.EncryptResponseBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GatewayApi {
    @POST("rgw/dispatcher")
    Observable<EncryptResponseBean> dispatchRgw(@Body String data);

    @POST("gbgw/dispatcher")
    Observable<EncryptResponseBean> dispatchGb(@Body String data);

    //商城
    @POST("xmallgw/dispatcher")
    Observable<EncryptResponseBean> dispatchXmall(@Body String data);


}
