/*
 * Callback receiving a red-packet response, which the HTTP client may pass as null.
 */
package org.telegram.sgnet;

public interface RedPacketCallback {
    void onResponse(RedPacketNetworkResponse response);
}
