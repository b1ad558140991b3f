/*
 * Receives a layer's connection progress: the start of an attempt, success, or failure with a
 * detail object.
 */
package org.sydetix.foundation.net.socket.interfaces;

public interface ChannelCallback {
    void began(int layer);

    void onSuccess(int layer);

    void onFail(int layer, final Object parameter);
}
