/*
 * Called by GoldenBeanNetworkClient.send with the parsed reply, which may be null, or with a
 * synthetic timeout response.
 */
package org.sydetix.dao.goldbean.net;

public interface GoldBeanCallback {
    void onResponse(XLGoldenBeanNetworkResponse messageObject);
}
