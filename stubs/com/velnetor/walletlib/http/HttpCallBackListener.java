// Stand-in for the wallet SDK's com.velnetor.walletlib.http.HttpCallBackListener: the answer to one
// wallet request, on the main thread.
package com.velnetor.walletlib.http;

public interface HttpCallBackListener<T> {
    void onSuccess(T result);

    void onFail(Throwable e);

    void onProgress(long total, long current);
}
