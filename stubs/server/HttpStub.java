/*
 * Stand-in for the chat server: the HTTP side on 127.0.0.1, at the base URLs the server
 * hands out as ConfigItems. Encrypted POSTs mirror the app's converters (EncryptRequestConverter:
 * form fields kInfo = Base64(RSA(aesKey|aesIv)) and request = Base64(AES(json)); answers are
 * Base64(AES(json)) with the same key): the dispatchers rgw/, gbgw/, xmallgw/ answer an
 * EncryptResponseBean{cmdId, response} typed by the app's own response tables, robotgw/*, the app-log
 * upload and the gateway call a BaseBean. ggw/* and oauth2/* (third-party login: the apps a test registered,
 * auth codes issued and kept) are plain JSON GETs, and so is the GIF
 * search (of the GIFs a test added, served from the file server); problem reports (applog/save) are
 * stored; the web pages (terms, help, safety centre, report, share ...) are plain HTML, and so is a
 * robot's keyword page (the robot partner's, which lists and saves a group's keywords) and a deposit's
 * cashier page (the payment app's, Wallet.cashier) and a game's promote page (Extras.promotePage). The rgw/
 * answers are filled by Wallet, a payment service: balance 0 and nothing paid unless a test sets a
 * balance (StubServer.setBalance) or marks a user's next deposit paid (StubServer.markPaid).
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.telegram.sgnet.ErrorCode;

final class HttpStub {
    /** The web pages under AppConstants.WEB_URL, by the path's first part, and their titles. */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("terms", "Terms of service");
        PAGES.put("help", "Help");
        PAGES.put("manual", "User manual");
        PAGES.put("safety", "Safety centre");
        PAGES.put("appeal", "Appeal");
        PAGES.put("report", "Report");
        PAGES.put("share", "Shared link");
        PAGES.put("join", "Join group");
    }

    /** The robot partner's keyword page, served here (robotgw/manageRobotKeyword's partnerUrl). */
    private static final String KEYWORD_PAGE = "robot/keywords";

    /** The cashier page of a deposit in a payment app (H5DepositResp's payUrl), served here. */
    static final String CASHIER_PAGE = "h5pay/cashier";

    /** A game's promote page (ggw/generalize's link, Extras.promotePage), served here. */
    static final String PROMOTE_PAGE = "ggw/promote";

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
                reply = encrypted(form(body), json -> robot(path, json));
            } else if (path.equals("/" + PROMOTE_PAGE)) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                synchronized (server.store) {
                    reply = server.extras.promotePage(Long.parseLong(query.get("gameId")), query.get("openId"));
                }
            } else if (path.contains("/ggw/")) {
                synchronized (server.store) {
                    reply = server.extras.game(path.substring(path.lastIndexOf('/') + 1), form(exchange.getRequestURI().getRawQuery()));
                }
            } else if (path.contains("/oauth2/")) {
                synchronized (server.store) {
                    reply = oauth2(path.substring(path.lastIndexOf('/') + 1), form(exchange.getRequestURI().getRawQuery()));
                }
            } else if (path.endsWith("/oapi/backend/image/search")) {
                reply = gifs(form(exchange.getRequestURI().getRawQuery()));
            } else if (path.endsWith("/applog/save")) {
                synchronized (server.store) {
                    server.store.problemReports.add(form(body));
                }
                reply = "ok";
            } else if (path.equals("/" + KEYWORD_PAGE)) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                synchronized (server.store) {
                    reply = keywordPage(body);
                }
            } else if (path.equals("/" + CASHIER_PAGE)) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                synchronized (server.store) {
                    reply = server.wallet.cashier(Long.parseLong(form(exchange.getRequestURI().getRawQuery()).get("depositId")));
                }
            } else if (PAGES.containsKey(path.substring(1).split("/")[0])) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                reply = page(path, form(exchange.getRequestURI().getRawQuery()));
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

    /**
     * The robot gateway: the robots an operator offers, each group's robots (its owner or admins add,
     * replace and remove them), the reply card a robot gives to a member's keyword, and the parameters
     * of a robot's pages. The app log upload and the gateway config answer here too.
     */
    String robot(String path, JSONObject request) throws Exception {
        Map<String, Object> data = new HashMap<>();
        String name = path.substring(path.lastIndexOf('/') + 1);
        long groupId = request.getLongValue("groupId");
        long uid = request.getLongValue("userId");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", request.getString("groupId"));
        params.put("userId", request.getString("userId"));
        params.put("robotId", request.getString("robotId"));
        boolean changed = false;
        String card = null;
        synchronized (server.store) {
            Store store = server.store;
            Store.Group group = store.groups.get(groupId);
            Store.Member member = group == null ? null : group.members.get(uid);
            boolean manager = member != null && (group.ownerId == uid || member.admin);
            List<String> ids = store.groupRobots(groupId);
            Store.Robot robot = store.robots.get(request.getString("robotId"));
            if (name.equals("getRobotList")) {
                data.put("robotList", robots(store.robots.keySet(), 0));
            } else if (name.equals("8ScgYnhFtecxJpFmm6Ju")) {
                data.put("hasNewMessageIp", true);
                data.put("messageIpList", Collections.singletonList("127.0.0.1:" + server.port()));
            } else if (name.equals("uploadApplog")) {
                return base(data);
            } else if (member == null) {
                return error(group == null ? ErrorCode.ERR_GROUPCHAT_NOT_EXIST : ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
            } else if (name.equals("getGroupRobotList")) {
                data.put("groupRobotList", robots(ids, groupId));
            } else if (name.equals("sendRobotKeywordReq")) {
                String reply = robot == null || !ids.contains(robot.robotId) ? null : robot.replies(groupId).get(request.getString("keywordName"));
                if (reply == null) {
                    return error(ErrorCode.ERR_ARGUMENTS_INVALID);
                }
                card = replyCard(robot, request.getString("keywordName"), reply);
            } else if (name.equals("manageRobotKeyword") || name.equals("clickCard")) {
                data.put("partnerUrl", name.equals("manageRobotKeyword") ? server.httpBaseUrl() + KEYWORD_PAGE : "");
                data.put("paramMap", params);
            } else if (name.equals("clickButtonInCard")) {
                return base(data);
            } else if (!manager) {
                return error(ErrorCode.ERR_PERMISSION_DENY);
            } else if (name.equals("addRobot") && robot != null) {
                changed = !ids.contains(robot.robotId);
                if (changed) {
                    ids.add(0, robot.robotId);
                }
            } else if (name.equals("replaceRobot") && store.robots.containsKey(request.getString("targetRobotTypeId"))
                    && ids.contains(request.getString("oldGroupRobotId"))) {
                String target = request.getString("targetRobotTypeId");
                changed = !ids.contains(target);
                if (changed) {
                    ids.set(ids.indexOf(request.getString("oldGroupRobotId")), target);
                }
            } else if (name.equals("deleteRobot") && robot != null) {
                changed = ids.remove(robot.robotId);
            } else {
                return error(ErrorCode.ERR_ARGUMENTS_INVALID);
            }
        }
        if (card != null) {
            data.put("msgId", server.rpc.robotReply(uid, groupId, request.getLongValue("localId"), card));
        }
        if (changed) {
            server.rpc.robotsChanged(uid, groupId);
        }
        return base(data);
    }

    /** Robots as the app's RobotBean reads them: keyword robots (respType 0) with their keywords (in the group, 0 for none). */
    private List<Map<String, Object>> robots(Collection<String> ids, long groupId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Store.Robot robot = server.store.robots.get(id);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("robotId", robot.robotId);
            bean.put("robotName", robot.name);
            bean.put("robotAvatarUrl", "");
            bean.put("robotIntroduction", "");
            bean.put("paramMap", new HashMap<String, String>());
            bean.put("partnerUrl", "");
            bean.put("keywordList", new ArrayList<>(robot.replies(groupId).keySet()));
            bean.put("respType", 0);
            bean.put("disclaimer", "");
            bean.put("partnerName", "");
            bean.put("updateTime", robot.updateTime);
            bean.put("upFlag", 1);
            list.add(bean);
        }
        return list;
    }

    /** The reply card (the app's RobotReplyCard): the keyword as its title, the reply, the robot's name below. */
    private static String replyCard(Store.Robot robot, String keyword, String reply) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("key", keyword);
        line.put("value", reply);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardTitle", keyword);
        card.put("description", JSON.toJSONString(Collections.singletonList(line)));
        card.put("briefDescription", reply);
        card.put("partnerAvatarUrl", "");
        card.put("bottomAvatarUrl", "");
        card.put("bottomTitile", robot.name);
        card.put("buttonList", "[]");
        card.put("msgType", "");
        return JSON.toJSONString(card);
    }

    /**
     * The robot's keyword page: the web view posts manageRobotKeyword's paramMap (JSON) to it; it
     * lists the robot's keywords in that group, and its form posts a new keyword and its reply back
     * here, which a group's owner or admin saves for the group. Not found for a robot the group lacks.
     */
    private String keywordPage(String body) throws IOException {
        Map<String, String> fields = form(body.startsWith("{") ? null : body);
        if (body.startsWith("{")) {
            for (Map.Entry<String, Object> field : JSON.parseObject(body).entrySet()) {
                fields.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        long groupId = Long.parseLong(fields.get("groupId"));
        long uid = Long.parseLong(fields.get("userId"));
        Store.Group group = server.store.groups.get(groupId);
        Store.Robot robot = server.store.robots.get(fields.get("robotId"));
        if (group == null || robot == null || !server.store.groupRobots(groupId).contains(robot.robotId)) {
            return null;
        }
        String keyword = fields.containsKey("keyword") ? fields.get("keyword").trim() : "";
        if (!keyword.isEmpty() && group.members.containsKey(uid) && (group.ownerId == uid || group.members.get(uid).admin)) {
            robot.groupReplies.computeIfAbsent(groupId, id -> new LinkedHashMap<>()).put(keyword, fields.containsKey("reply") ? fields.get("reply") : "");
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(escape(robot.name)).append("</title></head><body><h1>")
                .append(escape(robot.name)).append("</h1><ul>");
        for (Map.Entry<String, String> reply : robot.replies(groupId).entrySet()) {
            html.append("<li>").append(escape(reply.getKey())).append(": ").append(escape(reply.getValue())).append("</li>");
        }
        html.append("</ul><form method=\"post\" action=\"/").append(KEYWORD_PAGE).append("\">");
        for (String id : Arrays.asList("groupId", "userId", "robotId")) {
            html.append("<input type=\"hidden\" name=\"").append(id).append("\" value=\"").append(escape(fields.get(id))).append("\">");
        }
        return html.append("<input name=\"keyword\"><input name=\"reply\"><input type=\"submit\" value=\"Save\"></form></body></html>").toString();
    }

    private static String error(ErrorCode code) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("errorCode", code.getErrorCode());
        bean.put("errorMessage", code.getErrorMessage());
        bean.put("data", null);
        return JSON.toJSONString(bean);
    }

    /** Third-party login: checkAppInfo answers a registered app; getAuthCode issues a code for the session's user and that app and keeps it. */
    private String oauth2(String name, Map<String, String> query) {
        Map<String, Object> app = server.store.authApps.get(query.get("appId"));
        Long uid = query.containsKey("sessionId") ? server.store.uidBySession.get(Long.parseLong(query.get("sessionId"))) : null;
        Object data = null;
        if (app != null && name.equals("checkAppInfo")) {
            data = app;
        } else if (app != null && uid != null && name.equals("getAuthCode")) {
            data = Long.toHexString(server.store.random.nextLong() & Long.MAX_VALUE);
            server.store.authCodes.put((String) data, uid + ":" + app.get("appId"));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("errorCode", data == null ? ErrorCode.ERR_ARGUMENTS_INVALID.getErrorCode() : 0);
        bean.put("errorMessage", data == null ? ErrorCode.ERR_ARGUMENTS_INVALID.getErrorMessage() : "");
        bean.put("data", data);
        return JSON.toJSONString(bean);
    }

    private static String base(Object data) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("errorCode", 0);
        bean.put("errorMessage", "");
        bean.put("data", data);
        return JSON.toJSONString(bean);
    }

    /** The stored GIFs whose keyword contains the search text, a page of them (numbered from 1; the app's first request asks for 0). */
    private String gifs(Map<String, String> query) {
        String text = query.containsKey("text") ? query.get("text") : "";
        int pageSize = query.containsKey("pageSize") ? Math.max(1, Integer.parseInt(query.get("pageSize"))) : 30;
        int pageNumber = query.containsKey("pageNumber") ? Math.max(1, Integer.parseInt(query.get("pageNumber"))) : 1;
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (server.store) {
            for (Map<String, Object> gif : server.store.gifs) {
                if (!text.isEmpty() && ((String) gif.get("keyword")).contains(text)) {
                    Map<String, Object> image = new LinkedHashMap<>(gif);
                    image.remove("keyword");
                    found.add(image);
                }
            }
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("allCount", found.size());
        pagination.put("pageCount", (found.size() + pageSize - 1) / pageSize);
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pagination", pagination);
        int from = Math.min(found.size(), (pageNumber - 1) * pageSize);
        data.put("images", found.subList(from, Math.min(found.size(), from + pageSize)));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", 0);
        bean.put("msg", "");
        bean.put("data", data);
        return JSON.toJSONString(bean);
    }

    /** A web page the app opens: its title from the path's first part, and what the link carries (its query). */
    private static String page(String path, Map<String, String> query) {
        String[] parts = path.substring(1).split("/");
        StringBuilder html = new StringBuilder("<html><head><title>").append(PAGES.get(parts[0])).append("</title></head><body><h1>")
                .append(PAGES.get(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            html.append(" - ").append(escape(parts[i]));
        }
        html.append("</h1>");
        for (Map.Entry<String, String> field : query.entrySet()) {
            html.append("<p>").append(escape(field.getKey())).append(": ").append(escape(field.getValue())).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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
