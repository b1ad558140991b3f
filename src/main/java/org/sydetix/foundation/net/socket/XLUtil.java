package org.sydetix.foundation.net.socket;

public class XLUtil {
    /**
     * "0x" and two upper-case hex digits, e.g. 0x0A.
     */
    public static String byteToHexStringWith0xPrefix(byte b) {
        return String.format("0x%02X", b & 0xff);
    }
}
