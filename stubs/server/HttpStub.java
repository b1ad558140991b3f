/*
 * Stand-in for the chat server (issue 11): the HTTP side on 127.0.0.1, at the base URLs the server
 * hands out as ConfigItems. Encrypted POSTs mirror the app's converters (EncryptRequestConverter:
 * form fields kInfo = Base64(RSA(aesKey|aesIv)) and request = Base64(AES(json)); answers are
 * Base64(AES(json)) with the same key): the dispatchers rgw/, gbgw/, xmallgw/ answer an
 * EncryptResponseBean{cmdId, response} typed by the app's own response tables, robotgw/*, the app-log
 * upload and the gateway call a BaseBean. ggw/* and oauth2/* are plain JSON GETs, and so is the GIF
 * search. The rgw/ answers are filled by Wallet, a payment service: balance 0 and nothing paid unless
 * a test sets a balance (StubServer.setBalance) or marks a user's next deposit paid (StubServer.markPaid).
 */
package org.sydetix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;

final class HttpStub {
    private static final List<String> GAME_BEANS = Arrays.asList("checkAppInfo");
    /** The ids a server issues before a send, a bill or a withdrawal (GetPacketIdBeforeSend, GetTransferIdBeforeSend, ...). */
    private static final List<String> ISSUED_IDS = Arrays.asList("packetId", "transferId", "billId", "withdrawId");

    private final StubServer server;
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
    private final HttpServer http;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    HttpStub(StubServer server, int port) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        if (path.startsWith("/files/")) {
            file(exchange, path.substring("/files/".length()), raw);
            return;
        }
        String body = new String(raw, "UTF-8");
        String reply;
        try {
            if (path.endsWith("/dispatcher")) {
                reply = encrypted(form(body), json -> dispatch(path, json));
            } else if (path.contains("/robotgw/") || path.endsWith("/applog/uploadApplog") || path.endsWith("/8ScgYnhFtecxJpFmm6Ju")) {
                reply = encrypted(form(body), json -> robot(path));
            } else if (path.contains("/ggw/")) {
                synchronized (server.store) {
                    reply = server.extras.game(path.substring(path.lastIndexOf('/') + 1), form(exchange.getRequestURI().getRawQuery()));
                }
            } else if (path.contains("/oauth2/")) {
                reply = game(path.substring(path.lastIndexOf('/') + 1));
            } else if (path.endsWith("/oapi/backend/image/search")) {
                reply = gifs(form(exchange.getRequestURI().getRawQuery()));
            } else if (path.endsWith("/applog/save")) {
                reply = "ok";
            } else {
                reply = null;
            }
        } catch (Exception e) {
            server.log("http " + path + " failed: " + e);
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The file server of user and chat files: PUT stores the bytes under the key, GET and HEAD find them. */
    private void file(HttpExchange exchange, String key, byte[] raw) throws IOException {
        String method = exchange.getRequestMethod();
        byte[] stored = raw;
        if ("PUT".equals(method)) {
            files.put(key, raw);
        } else {
            stored = files.get(key);
        }
        boolean head = "HEAD".equals(method) || "PUT".equals(method);
        exchange.sendResponseHeaders(stored == null ? 404 : 200, stored == null || head || stored.length == 0 ? -1 : stored.length);
        if (stored != null && !head) {
            exchange.getResponseBody().write(stored);
        }
        exchange.close();
    }

    interface Answer {
        String answer(JSONObject request) throws Exception;
    }

    /** Unwraps the converter's form and wraps the answer with the same AES key and IV. */
    private String encrypted(Map<String, String> form, Answer answer) throws Exception {
        String[] keyAndIv = new String(server.rsaDecrypt(Base64Util.decode(form.get("kInfo"))), "UTF-8").split("\\|", 2);
        String json = new String(AesUtil.decrypt(Base64Util.decode(form.get("request")), keyAndIv[0], keyAndIv[1]), "UTF-8");
        JSONObject request = json.startsWith("{") ? JSON.parseObject(json) : new JSONObject();
        if (!request.containsKey("constructor") && form.containsKey("cmdId")) {
            request.put("constructor", Integer.parseInt(form.get("cmdId")));
        }
        return Base64Util.encode(AesUtil.encrypt(answer.answer(request).getBytes("UTF-8"), keyAndIv[0], keyAndIv[1]));
    }

    /** The response type the app's table maps to request + 0x7000, filled from the wallet. */
    private String dispatch(String path, JSONObject request) throws Exception {
        int cmdId = request.getIntValue("constructor") + 0x7000;
        Object response = path.contains("/gbgw/") ? parse("org.sydetix.dao.goldbean.net.GoldenBeanMessageRegistry", "parseResponse", cmdId, true)
                : path.contains("/xmallgw/") ? parse("org.sydetix.dao.dialogs.mall.net.XLXmallNetworkMessageFactory", "deserialize", cmdId, true)
                : parse("org.telegram.sgnet.RedPacketNetworkFactory", "parseResponse", cmdId, false);
        if (response != null) {
            fillEmpty(response);
            if (response.getClass().getSimpleName().contains("IdBefore")) {
                for (String name : ISSUED_IDS) {
                    setField(response, name, nextId.incrementAndGet());
                }
            }
        }
        if (response != null && path.contains("/rgw/")) {
            JSONObject answer = (JSONObject) JSON.toJSON(response);
            synchronized (server.store) {
                server.wallet.answer(response.getClass().getSimpleName(), request, answer);
            }
            response = answer;
        }
        if (response != null && (!path.contains("/rgw/") || cmdId == 0x30028400)) { // gold beans, the store, goods the wallet paid
            JSONObject answer = (JSONObject) JSON.toJSON(response);
            synchronized (server.store) {
                server.extras.answer(cmdId, request, answer);
            }
            response = answer;
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("cmdId", String.valueOf(cmdId));
        bean.put("response", response == null ? "{\"errorCode\":0}" : JSON.toJSONString(response));
        return JSON.toJSONString(bean);
    }

    /**
     * The app's response tables are looked up by name: they are in the app, not all of them in the
     * build yet, and each parses "{}" into its empty response object of the command's type.
     */
    private static Object parse(String factoryClass, String method, int cmdId, boolean withFlag) {
        try {
            Class<?> factory = Class.forName(factoryClass);
            Object instance = factory.getMethod("getInstance").invoke(null);
            return withFlag ? factory.getMethod(method, int.class, String.class, boolean.class).invoke(instance, cmdId, "{}", false)
                    : factory.getMethod(method, int.class, String.class).invoke(instance, cmdId, "{}");
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** A server's reply carries every field: switches false, numbers 0, lists and texts empty, not left out. */
    private static void fillEmpty(Object response) throws IllegalAccessException {
        for (Class<?> type = response.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object empty = field.getType() == Boolean.class ? Boolean.FALSE : field.getType() == List.class ? new ArrayList<>()
                        : field.getType() == String.class ? "" : field.getType() == Long.class ? (Object) Long.valueOf(0)
                        : field.getType() == Integer.class ? (Object) Integer.valueOf(0)
                        : field.getType() == Byte.class ? (Object) Byte.valueOf((byte) 0) : null;
                if (empty != null && field.get(response) == null) {
                    field.set(response, empty);
                }
            }
        }
    }

    private static void setField(Object target, String name, Object value) throws IllegalAccessException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(target, ((Number) value).intValue());
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(target, ((Number) value).longValue());
                } else {
                    field.set(target, value);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

    private String robot(String path) {
        Map<String, Object> data = new HashMap<>();
        if (path.endsWith("/getRobotList")) {
            data.put("robotList", Collections.emptyList());
        } else if (path.endsWith("/getGroupRobotList")) {
            data.put("groupRobotList", Collections.emptyList());
        } else if (path.endsWith("/manageRobotKeyword")) {
            data.put("partnerUrl", "");
            data.put("paramMap", Collections.emptyMap());
        } else if (path.endsWith("/clickCard")) {
            data.put("paramMap", Collections.emptyMap());
        } else if (path.endsWith("/8ScgYnhFtecxJpFmm6Ju")) {
            data.put("hasNewMessageIp", true);
            data.put("messageIpList", Collections.singletonList("127.0.0.1:" + server.port()));
        }
        return base(data);
    }

    private static String game(String name) {
        return base(GAME_BEANS.contains(name) ? Collections.emptyMap() : "");
    }

    private static String base(Object data) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("errorCode", 0);
        bean.put("errorMessage", "");
        bean.put("data", data);
        return JSON.toJSONString(bean);
    }

    private static String gifs(Map<String, String> query) {
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("allCount", 0);
        pagination.put("pageCount", 0);
        pagination.put("pageSize", query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 0);
        pagination.put("pageNumber", query.containsKey("pageNumber") ? Integer.parseInt(query.get("pageNumber")) : 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pagination", pagination);
        data.put("images", Collections.emptyList());
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", 0);
        bean.put("msg", "");
        bean.put("data", data);
        return JSON.toJSONString(bean);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
