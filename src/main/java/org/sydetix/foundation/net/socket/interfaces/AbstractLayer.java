/*
 * Base for socket, security and app layers that holds a list of ChannelCallback listeners.
 * Subclasses report began, success or fail events through callback. The event is tagged with the
 * number from getLayer unless the caller gives one.
 */
package org.sydetix.foundation.net.socket.interfaces;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLayer implements Layer {
    /**
     * Listeners in registration order, with no duplicates, as kept by registerListener.
     */
    List<ChannelCallback> channelCallbackList;

    public AbstractLayer() {
        channelCallbackList = new ArrayList<>();
    }

    @Override
    public void registerListener(ChannelCallback listener) {
        // Registering the same listener twice, judged by equals, leaves a single entry, so it is
        // notified only once.
        if (!channelCallbackList.contains(listener)) {
            channelCallbackList.add(listener);
        }
    }

    @Override
    public void unregisterListener(ChannelCallback listener) {
        channelCallbackList.remove(listener);
    }

    /**
     * The subclass's getLayer supplies the layer number, for example SOCKET (1) for a socket
     * layer.
     */
    protected void callback(final int callbackType, final Object parameter) {
        callback(this.getLayer(), callbackType, parameter);
    }

    /**
     * Listeners are notified in registration order. An unknown callbackType notifies no one. The
     * parameter reaches only onFail.
     */
    protected void callback(final int layer, final int callbackType, final Object parameter) {
        for (ChannelCallback callback : channelCallbackList) {
            switch (callbackType) {
                case Layer.CALLBACK_BEGAN:
                    callback.began(layer);
                    break;

                case Layer.CALLBACK_SUCCESS:
                    callback.onSuccess(layer);
                    break;

                case Layer.CALLBACK_FAIL:
                    callback.onFail(layer, parameter);
                    break;
            }
        }
    }

}
