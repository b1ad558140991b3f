package org.sydetix.foundation.net.socket.handler;

import a.a.b.i;
import a.a.c.m;
import a.a.d.a.a_2;

import android.util.Log;

import java.nio.ByteOrder;
import java.util.List;

import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.XLUtil;
import org.sydetix.foundation.utils.LogUtils;

/**
 * 解码器
 */
public class FrameDecoder extends a_2 {
    private static final String TAG = "FrameDecoder";

    /**
     * Frame layout: 'S', 0xFF, total length, cmdId, payload, one end byte. Errors are logged and
     * yield no message.
     */
    @Override
    protected void decode(m ctx, i in, List<Object> out) throws Exception {
        try {
            i inTemp = in.a(ByteOrder.LITTLE_ENDIAN);
            // Fewer than 6 bytes cannot hold the two magic bytes and the length field.
            if (inTemp.g() < 6) {
                return;
            }
            inTemp.i();

            byte stx1 = inTemp.m();
            byte stx2 = inTemp.m();

            // 过滤非法字节
            while (stx1 != 'S' || stx2 != (byte) 0xFF) {
                Log.w(TAG, "ignore unknown byte:" + XLUtil.byteToHexStringWith0xPrefix(stx1));
                if (inTemp.g() < 1) {
                    return;
                }
                stx1 = stx2;
                stx2 = inTemp.m();
            }

            if (inTemp.g() < 4) {
                inTemp.j();
                return;
            }

            int lengthResult = inTemp.n();
            // 11 is the size of a frame with an empty payload.
            if (lengthResult < 11) {
                Log.w(TAG, "ignore frame with invalid length:" + lengthResult);
                return;
            }
            // Bytes after the magic and length fields, e.g. length 16 gives 10.
            int expected = lengthResult - 6;
            int actual = inTemp.g();

            if (actual < expected) {
                inTemp.j();
                return;
            }

            int cmdID = inTemp.n();
            // Payload is expected minus cmdId and end byte, e.g. 10 - 4 - 1 = 5.
            byte[] byteArray = inTemp.u(expected - 4 - 1).C();
            inTemp.m(); // end flag

            XLSecureMessage xlSecureMessage = new XLSecureMessage(cmdID, byteArray);
            out.add(xlSecureMessage);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }
}
