/*
 * Writes each outgoing XLSecureMessage as one little-endian frame. The frame is the APP_STX and
 * padding magic bytes, a total length, the command id, the raw payload and an ETX end byte. The
 * layout matches what FrameDecoder parses, except that the decoder expects SERVER_STX as its first
 * byte. Exceptions are logged and swallowed rather than passed to the pipeline.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.utils.LogUtils;

public class FrameEncoder extends MessageToByteEncoder<XLSecureMessage> {

    private static final String TAG = "FrameEncoder";

    @Override
    protected void encode(ChannelHandlerContext ctx, XLSecureMessage xlSecureMessage, ByteBuf outTemp) throws UnsupportedEncodingException {
        try {
            ByteBuf out = outTemp.order(ByteOrder.LITTLE_ENDIAN);
            // The total covers the whole frame: 2 magic + 4 length + 4 command + payload + 1 end.
            // A 5-byte payload gives 16.
            int nLength = 11 + xlSecureMessage.byteArray.length;
            // magic flag
            out.writeByte(XLConstant.APP_STX); // magic1
            out.writeByte(XLConstant.STX_PADDING); // magic2

            // data
            out.writeInt(nLength);
            out.writeInt(xlSecureMessage.cmdId);
            out.writeBytes(xlSecureMessage.byteArray);

            // end flag
            out.writeByte(XLConstant.ETX);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }

}
