/*
 * Stand-in for the chat server: the command table, read from the app's own XLCmd and
 * protobuf classes. A command name "FooReqCmdId" / "FooRespCmdId" names the message class FooReq /
 * FooResp (UpdateXianliaoIdReqReqCmdId is the app's spelling of UpdateXianliaoIdReq), which is how
 * ParserRegistry pairs them; the table is built by reflection because ParserRegistry needs Android's
 * SparseArray and the server also runs outside Robolectric.
 */
package org.sydetix.stubserver;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.Map;

import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLCmd;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLMonitorRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLUserRpc;

final class Protocol {
    private static final Class<?>[] OUTER_CLASSES = {XLBaseRpc.class, XLLoginRpc.class, XLUserRpc.class,
            XLContactRpc.class, XLPrivateChatRpc.class, XLGroupChatRpc.class, XLMonitorRpc.class};

    private final Map<Integer, Message> prototypeOfCmd = new HashMap<>();
    private final Map<Class<?>, Integer> cmdOfType = new HashMap<>();
    private final Map<Integer, Integer> responseCmdOfRequest = new HashMap<>();

    Protocol() {
        Map<String, Message> prototypes = new HashMap<>();
        for (Class<?> outer : OUTER_CLASSES) {
            for (Class<?> nested : outer.getDeclaredClasses()) {
                if (Message.class.isAssignableFrom(nested)) {
                    try {
                        prototypes.put(nested.getSimpleName(), (Message) nested.getMethod("getDefaultInstance").invoke(null));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(nested.getName(), e);
                    }
                }
            }
        }
        Map<String, Integer> numbers = new HashMap<>();
        for (XLCmd.CmdId id : XLCmd.CmdId.values()) {
            if (id == XLCmd.CmdId.UNRECOGNIZED) {
                continue;
            }
            String name = id.name().substring(0, id.name().length() - "CmdId".length());
            if (name.endsWith("ReqReq")) {
                name = name.substring(0, name.length() - "Req".length());
            }
            Message prototype = prototypes.get(name);
            if (prototype != null) {
                prototypeOfCmd.put(id.getNumber(), prototype);
                cmdOfType.put(prototype.getClass(), id.getNumber());
                numbers.put(name, id.getNumber());
            }
        }
        for (Map.Entry<String, Integer> entry : numbers.entrySet()) {
            String name = entry.getKey();
            if (name.endsWith("Req")) {
                Integer response = numbers.get(name.substring(0, name.length() - 3) + "Resp");
                if (response != null) {
                    responseCmdOfRequest.put(entry.getValue(), response);
                }
            }
        }
    }

    /** The request message of a frame, or null for a command the app never sends. */
    Message parseRequest(int cmdId, byte[] body) throws Exception {
        Message prototype = prototypeOfCmd.get(cmdId);
        if (prototype == null || !prototype.getDescriptorForType().getName().endsWith("Req")) {
            return null;
        }
        return prototype.getParserForType().parseFrom(body);
    }

    /** The default answer to a request: its response type with errorCode 0, or null when it has none. */
    Message defaultResponse(Message request) {
        Integer response = responseCmdOfRequest.get(cmdOf(request));
        return response == null ? null : prototypeOfCmd.get(response);
    }

    int cmdOf(Message message) {
        Integer cmd = cmdOfType.get(message.getClass());
        if (cmd == null) {
            throw new IllegalArgumentException("no command id for " + message.getClass().getName());
        }
        return cmd;
    }

    /** The response type of a request, as a default instance with errorCode and errorMessage set. */
    Message error(Message request, int errorCode, String errorMessage) {
        Message response = defaultResponse(request);
        return response == null ? null : withError(response, errorCode, errorMessage);
    }

    static Message withError(Message response, int errorCode, String errorMessage) {
        Message.Builder builder = response.toBuilder();
        FieldDescriptor code = builder.getDescriptorForType().findFieldByName("errorCode");
        FieldDescriptor text = builder.getDescriptorForType().findFieldByName("errorMessage");
        if (code != null) {
            builder.setField(code, errorCode);
        }
        if (text != null && errorMessage != null) {
            builder.setField(text, errorMessage);
        }
        return builder.build();
    }
}
