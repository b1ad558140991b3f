package org.sydetix.foundation.net.socket.handler;

import a.a.b.i;
import a.a.c.m;
import a.a.d.a.f;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.utils.LogUtils;

public class FrameEncoder extends f<XLSecureMessage> {

    private static final String TAG = "FrameEncoder";

    @Override
    protected void encode(m ctx, XLSecureMessage xlSecureMessage, i outTemp) throws UnsupportedEncodingException {
        try {
            i out = outTemp.a(ByteOrder.LITTLE_ENDIAN);
            // Total frame size: 2 magic bytes, 4 length, 4 cmdId, 1 end byte, then payload; 5
            // payload bytes give 16.
            int nLength = 11 + xlSecureMessage.byteArray.length;
            // magic flag
            out.v('C'); // magic1
            out.v((byte) 0xff); // magic2

            // data
            out.w(nLength);
            out.w(xlSecureMessage.cmdId);
            out.a(xlSecureMessage.byteArray);

            // end flag
            out.v(0);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }

}
