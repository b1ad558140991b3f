/*
 * Holds a process-wide map from a protobuf message class to a reflective Method. The singleton is
 * created on first getInstance through the holder class, and the ConcurrentHashMap lets threads
 * get and put without further locking.
 */
package org.telegram.net;

import com.google.protobuf.Message;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageMethodCache {

    Map<Object, Method> methodMap = new ConcurrentHashMap<>();

    private MessageMethodCache() {
    }

    private static class SingletonHolder {
        static final MessageMethodCache INSTANCE = new MessageMethodCache();
    }

    public static MessageMethodCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null when nothing was put for that class; a later putMethod with the same class
     * replaces the entry.
     */
    public <T extends Message, C extends Class<T>> Method getMethod(C destClass) {
        return methodMap.get(destClass);
    }

    public <T extends Message, C extends Class<T>> void putMethod(C destClass, Method method) {
        methodMap.put(destClass, method);
    }
}
