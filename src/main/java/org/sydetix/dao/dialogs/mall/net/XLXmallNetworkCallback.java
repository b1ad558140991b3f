/*
 * Receives the response, real or error-only, for one xmall request.
 */
package org.sydetix.dao.dialogs.mall.net;

public interface XLXmallNetworkCallback {
    void onResponse(XLXmallNetworkResponse response);
}
