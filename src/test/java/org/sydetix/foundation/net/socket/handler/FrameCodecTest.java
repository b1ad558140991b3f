package org.sydetix.foundation.net.socket.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.nio.ByteOrder;
import java.security.SecureRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.EcdhUtils;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.protocol.ParserRegistry;
import org.telegram.net.AuthLayer;
import org.telegram.net.MessageCodec;
import org.telegram.net.SendTask;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLNetworkMessage;

/**
 * A request the app builds goes out as the app sends it (XLNetworkRequest envelope, AES with a
 * session key of the handshake's form, FrameEncoder) and comes back through FrameDecoder and
 * ParserRegistry as an equal message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameCodecTest {

    @Test
    public void requestSurvivesFramingAndParserRegistry() throws Exception {
        SGApplication.appContext = RuntimeEnvironment.getApplication();
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        String hex = EcdhUtils.bytesToHex(secret);
        String key = hex.substring(0, 16);
        String iv = hex.substring(hex.length() - 16);

        SendTask task = AuthLayer.getInstance().buildHeartbeatReq();
        Message sent = task.getReqMsg().message;
        // The id the app hard-codes for this request is the one the registry gives its type.
        assertEquals(task.cmdId, task.getReqMsg().typeId);
        XLNetworkMessage.XLNetworkRequest envelope = MessageCodec.buildRequest(task.getMessageSeq(), 0)
                .setBody(ByteString.copyFrom(sent.toByteArray())).build();
        XLSecureMessage out = new XLSecureMessage(task.cmdId, AesUtil.encrypt(envelope.toByteArray(), key, iv));

        EmbeddedChannel client = new EmbeddedChannel(new FrameEncoder());
        client.writeOutbound(out);
        ByteBuf frame = ((ByteBuf) client.readOutbound()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals('C', frame.getByte(0));
        assertEquals((byte) 0xff, frame.getByte(1));
        assertEquals(11 + out.byteArray.length, frame.getInt(2));
        assertEquals(frame.readableBytes(), frame.getInt(2));
        assertEquals(task.cmdId, frame.getInt(6));
        assertEquals(0, frame.getByte(frame.readableBytes() - 1));

        // The same frame as the server sends it ('S' first), after a stray byte and in two pieces.
        frame.setByte(0, 'S');
        byte[] wire = new byte[frame.readableBytes()];
        frame.getBytes(frame.readerIndex(), wire);
        EmbeddedChannel app = new EmbeddedChannel(new FrameDecoder());
        app.writeInbound(Unpooled.wrappedBuffer(new byte[]{0x42}), frame.readRetainedSlice(9));
        assertNull(app.readInbound());
        app.writeInbound(frame);
        XLSecureMessage in = app.readInbound();
        assertEquals(task.cmdId, in.cmdId);
        assertArrayEquals(out.byteArray, in.byteArray);
        // Stray bytes whose piece ends with the frame's 'S', the rest of the frame in the next piece.
        app.writeInbound(Unpooled.wrappedBuffer(new byte[]{1, 2, 3, 4, 5, 'S'}), Unpooled.wrappedBuffer(wire, 1, wire.length - 1));
        XLSecureMessage next = app.readInbound();
        assertArrayEquals(out.byteArray, next.byteArray);

        XLNetworkMessage.XLNetworkRequest received = XLNetworkMessage.XLNetworkRequest.parseFrom(AesUtil.decrypt(in.byteArray, key, iv));
        assertEquals(envelope, received);
        XLBaseRpc.HeartbeatReq parsed = ParserRegistry.getInstance().parse(received.getBody().toByteArray(), in.cmdId, XLBaseRpc.HeartbeatReq.class);
        assertEquals(sent, parsed);
    }
}
