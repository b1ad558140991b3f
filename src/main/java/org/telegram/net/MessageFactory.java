/*
 * Wraps a protobuf request in a NetworkRequest that carries its command id from ParserRegistry, a
 * process-wide sequence number, a log tag and a destination id.
 */
package org.telegram.net;

import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.util.concurrent.atomic.AtomicLong;

import org.sydetix.protocol.ParserRegistry;

public class MessageFactory {

    /**
     * Seeded with the current time in ms, so sequence numbers start high and grow by one per
     * request; getAndIncrement gives each request its own value.
     */
    private static volatile AtomicLong seqCounter = new AtomicLong(System.currentTimeMillis());

    public static NetworkRequest create(Message req) {
        return new NetworkRequest(req);
    }

    public static NetworkRequest create(Message req, String logTag, long destId) {
        return new NetworkRequest(req, logTag, destId);
    }

    public static class NetworkRequest {
        public int typeId;
        public Message message;

        public long msgSeq;
        public long destId;
        public String logTag;
        public boolean beforeLoginReq = false;

        public int acceptedBodyFormat = 0;

        public NetworkRequest(Message message, String logTag, long destId) {
            this.message = message;
            // A null message leaves typeId at 0.
            if (message != null) {
                Parser parser = this.message.getParserForType();
                typeId = ParserRegistry.getInstance().getCmdId(parser);
            }
            msgSeq = seqCounter.getAndIncrement();
            this.logTag = logTag;
            this.destId = destId;
        }

        public NetworkRequest(Message message) {
            this(message, null);
            // The tag is set after the chained constructor has assigned msgSeq, e.g. msgSeq 42
            // gives "msg42".
            logTag = "msg" + msgSeq;
        }

        public NetworkRequest(Message message, String logTag) {
            this(message, logTag, 0);
        }

        @Override
        public String toString() {
            return " destId: " + destId + " msgSeq: " + msgSeq + " req: " + message;
        }
    }
}
