package org.sydetix.foundation.net.socket;

/**
 * One socket frame as FrameDecoder reads and FrameEncoder writes it: the command id and the
 * (usually AES-encrypted) XLNetworkRequest/XLNetworkResponse bytes.
 */
public class XLSecureMessage {
    public int cmdId;
    public byte[] byteArray;

    public XLSecureMessage() {
    }

    public XLSecureMessage(int cmdId, byte[] byteArray) {
        this.cmdId = cmdId;
        this.byteArray = byteArray;
    }

    public int getCmdId() {
        return cmdId;
    }
}
