/*
 * Numeric identifiers for socket task kinds, exposed through the public value field.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public enum TaskId {
    Socket(0),
    SocketTimeout(1),
    Handshake(2),
    SendMsg(3),
    Ping(4),
    ServerExcept(5),
    IPChanged(6),
    Logout(7);

    public int value;

    TaskId(int value) {
        this.value = value;
    }
}
