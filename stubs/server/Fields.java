/*
 * Stand-in for the chat server: protobuf fields by name, so that one stored setting or
 * one dialog description fills every response type that carries a field of that name.
 */
package org.sydetix.stubserver;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import java.util.LinkedHashMap;
import java.util.Map;

final class Fields {
    private Fields() {
    }

    /** Sets the field if the type has one of that name; a repeated field takes an Iterable. */
    static void put(Message.Builder builder, String name, Object value) {
        FieldDescriptor field = builder.getDescriptorForType().findFieldByName(name);
        if (field == null || value == null || field.isMapField()) {
            return;
        }
        if (field.isRepeated()) {
            builder.clearField(field);
            for (Object item : (Iterable<?>) value) {
                builder.addRepeatedField(field, convert(field, item));
            }
        } else {
            builder.setField(field, convert(field, value));
        }
    }

    /**
     * Fills every scalar field (errorCode and errorMessage aside) from the first map that has a
     * value under its name or under its name plus "Flag".
     */
    @SafeVarargs
    static void fill(Message.Builder builder, Map<String, Object>... scopes) {
        for (FieldDescriptor field : builder.getDescriptorForType().getFields()) {
            if (field.isRepeated() || field.getJavaType() == FieldDescriptor.JavaType.MESSAGE
                    || field.getName().equals("errorCode") || field.getName().equals("errorMessage")) {
                continue;
            }
            for (Map<String, Object> scope : scopes) {
                Object value = scope.get(field.getName());
                if (value == null) {
                    value = scope.get(field.getName() + "Flag");
                }
                if (value != null) {
                    builder.setField(field, convert(field, value));
                    break;
                }
            }
        }
    }

    /** The scalar fields of a message by name, ids of the dialog they address left out. */
    static Map<String, Object> scalars(Message message) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (FieldDescriptor field : message.getDescriptorForType().getFields()) {
            if (!field.isRepeated() && field.getJavaType() != FieldDescriptor.JavaType.MESSAGE
                    && !field.getName().equals("destId") && !field.getName().equals("groupId")) {
                values.put(field.getName(), message.getField(field));
            }
        }
        return values;
    }

    /** The value of the field of that name, or null when the type has none. */
    static Object get(Message message, String name) {
        FieldDescriptor field = message.getDescriptorForType().findFieldByName(name);
        return field == null ? null : message.getField(field);
    }

    /** A single integer field of that name, or 0. */
    static long id(Message message, String name) {
        FieldDescriptor field = message.getDescriptorForType().findFieldByName(name);
        return field != null && !field.isRepeated() && (field.getJavaType() == FieldDescriptor.JavaType.LONG
                || field.getJavaType() == FieldDescriptor.JavaType.INT) ? ((Number) message.getField(field)).longValue() : 0L;
    }

    private static Object convert(FieldDescriptor field, Object value) {
        switch (field.getJavaType()) {
            case INT:
                return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
            case LONG:
                return value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : ((Number) value).longValue();
            case BOOLEAN:
                return value instanceof Boolean ? value : ((Number) value).longValue() != 0;
            case STRING:
                return String.valueOf(value);
            default:
                return value;
        }
    }
}
