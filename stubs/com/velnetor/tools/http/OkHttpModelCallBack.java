// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.http.OkHttpModelCallBack: the answer
// to one SDK request, on the main thread.
package com.velnetor.tools.http;

public interface OkHttpModelCallBack<T> {
    void onSuccess(T model);

    /** errMsg is "timeout" when the request timed out. */
    void onFail(String errMsg);
}
