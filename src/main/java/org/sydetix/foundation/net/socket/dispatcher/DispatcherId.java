/*
 * Event identifiers for the dispatcher. The value field, not the ordinal, is the key under which
 * handlers are registered and looked up.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public enum DispatcherId {
    SocketStartConnectServer(10),
    SocketReconnectServer(11),
    SocketStopConnectServer(12),

    SocketStartHandshake(20),
    SocketReHandshake(21),

    LoginChange(30),
    LoginCheck(31),
    CheckCompressMsg(32),
    CalibrateServerTime(33),
    AppSetup(34),
    ;
    int value;

    DispatcherId(int value) {
        this.value = value;
    }
}
