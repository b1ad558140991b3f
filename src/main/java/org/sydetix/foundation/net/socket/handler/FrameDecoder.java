/*
 * Splits a little-endian byte stream into frames and turns each into an XLSecureMessage of command
 * id and payload. A frame is two magic bytes, a 4-byte total length, a 4-byte command id, the
 * payload and one end byte. Bytes before a valid magic pair are logged and skipped. On incomplete
 * data it returns without output so Netty calls again once more bytes arrive. Any exception is
 * logged and swallowed, so that frame yields no message.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import android.util.Log;

import java.nio.ByteOrder;
import java.util.List;

import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.XLUtil;
import org.sydetix.foundation.utils.LogUtils;

/**
 * 解码器
 */
public class FrameDecoder extends ByteToMessageDecoder {
    private static final String TAG = "FrameDecoder";

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        try {
            ByteBuf inTemp = in.order(ByteOrder.LITTLE_ENDIAN);
            // Six bytes are the minimum needed to read both magic bytes and the length field.
            if (inTemp.readableBytes() < 6) {
                return;
            }
            // The mark is set before the magic bytes, so a reset rewinds to the start of the
            // frame.
            inTemp.markReaderIndex();

            byte stx1 = inTemp.readByte();
            byte stx2 = inTemp.readByte();

            // 过滤非法字节
            while (stx1 != XLConstant.SERVER_STX || stx2 != XLConstant.STX_PADDING) {
                Log.w(TAG, "ignore unknown byte:" + XLUtil.byteToHexStringWith0xPrefix(stx1));
                // If the buffer runs out while still searching for the magic pair, a trailing
                // SERVER_STX byte is pushed back so it can start the next frame.
                if (inTemp.readableBytes() < 1) {
                    if (stx2 == XLConstant.SERVER_STX) {
                        inTemp.readerIndex(inTemp.readerIndex() - 1);
                    }
                    return;
                }
                stx1 = stx2;
                stx2 = inTemp.readByte();
            }

            // Rewinds to the mark when the length field has not fully arrived, so the magic bytes
            // are read again next time.
            if (inTemp.readableBytes() < 4) {
                inTemp.resetReaderIndex();
                return;
            }

            int lengthResult = inTemp.readInt();
            // The length counts the whole frame: 2 magic + 4 length + 4 command + payload + 1 end
            // byte = 11 + payload. This return does not reset the reader index.
            if (lengthResult < 11) {
                Log.w(TAG, "ignore frame with invalid length:" + lengthResult);
                return;
            }
            // Bytes still due after the magic and the length. For example, length 16 gives 10: a
            // 4-byte command id, a 5-byte payload and the end byte.
            int expected = lengthResult - 6;
            int actual = inTemp.readableBytes();

            if (actual < expected) {
                inTemp.resetReaderIndex();
                return;
            }

            int cmdID = inTemp.readInt();
            // Payload size is the remaining count minus the command id and end byte: 10 - 4 - 1 =
            // 5.
            byte[] byteArray = new byte[expected - 4 - 1];
            inTemp.readBytes(byteArray);
            inTemp.readByte(); // end flag

            XLSecureMessage xlSecureMessage = new XLSecureMessage(cmdID, byteArray);
            out.add(xlSecureMessage);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }
}
