/*
 * Handles one message of type T. The boolean result tells the caller whether it handled it.
 */
package org.sydetix.foundation.net.socket.interfaces;

public interface MsgEventHandler<T> {
    boolean onHandle(T msg);
}
