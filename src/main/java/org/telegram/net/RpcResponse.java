/*
 * Wraps an RPC reply with an error code that comes from the reply's own getErrorCode method when
 * it has one, and otherwise from the code the caller passed in.
 */
package org.telegram.net;

import com.google.protobuf.Message;

import java.lang.reflect.Method;

import org.sydetix.foundation.monitor.LogManager;

public class RpcResponse<T extends Message> {

    public RpcResponse(int errCode, T t) {
        // This value is the fallback: it stays if the reply is null or if reading the reply's own
        // code fails.
        errorCode = errCode;
        response = t;
        if (t != null) {
            try {
                // The method is found by reflection once per message class and then reused from
                // the cache. A class without getErrorCode, or one whose method returns a
                // non-Integer or null, throws into the catch, so errCode stands.
                Method method = MessageMethodCache.getInstance().getMethod(t.getClass());
                if (method == null) {
                    method = t.getClass().getMethod("getErrorCode");
                    method.setAccessible(true);
                    MessageMethodCache.getInstance().putMethod(t.getClass(), method);
                }
                errorCode = (Integer) method.invoke(t);
            } catch (Exception e) {
                LogManager.getInstance().log("Response", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public int errorCode;

    public String errorMessage;

    public T response;

    public T getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + "\n msg: " + errorMessage + "\n resp: " + response;
    }
}
