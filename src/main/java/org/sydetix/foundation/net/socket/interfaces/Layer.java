/*
 * Identifies a connection layer by a number and lets ChannelCallback listeners subscribe to its
 * events.
 */
package org.sydetix.foundation.net.socket.interfaces;

public interface Layer {
    int SOCKET = 1;
    int SECURITY = 2;
    int APP = 3;

    /**
     * Event codes that AbstractLayer.callback maps to began, onSuccess and onFail.
     */
    int CALLBACK_BEGAN = 0;
    int CALLBACK_SUCCESS = 1;
    int CALLBACK_FAIL = 2;

    void registerListener(ChannelCallback listener);

    void unregisterListener(ChannelCallback listener);

    int getLayer();
}
