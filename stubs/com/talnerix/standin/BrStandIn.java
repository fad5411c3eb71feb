/*
 * Stand-in server, BR channel part (not part of the SDK): the BR channel server under /br.
 * See StandInServer.
 */
package com.talnerix.standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BrStandIn {
    /** The one app registered with this BR server (src/main/assets/quatavan_config.json). */
    private static final String APP_ID = "10086";
    private static final String APP_KEY = "b7e1c2d4f9a84e0c";
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> uids = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orders = new AtomicInteger();
    private static volatile JSONObject switches;
    private static volatile JSONObject notice;

    static {
        reset();
    }

    /** Back to the shipped answers: init enables the login dialog and the notice, the notice welcomes. */
    public static void reset() {
        setSwitches(true, true);
        setNotice("公告", "欢迎来到游戏");
    }

    /** The switches /br/init answers. */
    public static void setSwitches(boolean loginDialog, boolean showNotice) {
        switches = new JSONObject().fluentPut("loginDialogEnabled", loginDialog).fluentPut("noticeEnabled", showNotice);
    }

    /** What /br/notice answers. */
    public static void setNotice(String title, String content) {
        notice = new JSONObject().fluentPut("title", title).fluentPut("content", content);
    }

    static void register(StandInServer server) {
        server.json("/br/init", r -> {
            if (!APP_ID.equals(r.get("appId")) || !APP_KEY.equals(r.get("appKey"))) {
                return answer(1, "unknown app");
            }
            return answer(0, "ok").fluentPutAll(switches);
        });
        // Account login: an unknown account is registered with its password, a known one must match it.
        server.json("/br/login", r -> {
            String account = r.get("account");
            String password = r.get("password");
            if (!APP_ID.equals(r.get("appId")) || account == null || account.isEmpty() || password == null || password.isEmpty()) {
                return answer(1, "account and password are required");
            }
            if (!passwords.computeIfAbsent(account, a -> password).equals(password)) {
                return answer(1, "wrong password");
            }
            String uid = uids.computeIfAbsent(account, a -> String.valueOf(100000 + uids.size()));
            String token = UUID.randomUUID().toString();
            tokens.put(token, uid);
            JSONObject tokenInfo = new JSONObject().fluentPut("token", token);
            return answer(0, "ok")
                    .fluentPut("userInfo", new JSONObject().fluentPut("uid", uid).fluentPut("userName", account).fluentPut("tokenInfo", tokenInfo))
                    .fluentPut("realName", new JSONObject().fluentPut("verified", true).fluentPut("adult", true));
        });
        server.json("/br/role", r -> {
            if (channelUserOf(r.get("token")) == null) {
                return answer(1, "not logged in");
            }
            roles.add(r.params);
            return answer(0, "ok");
        });
        // Billing: an order is unpaid until a caller marks its game order (extInfo) paid.
        server.json("/br/pay", r -> {
            if (channelUserOf(r.get("token")) == null) {
                return answer(1, "not logged in");
            }
            return answer(0, "ok").fluentPut("orderId", "BR" + orders.incrementAndGet()).fluentPut("paid", paid.contains(r.get("extInfo")));
        });
        server.json("/br/notice", r -> answer(0, "ok").fluentPutAll(notice));
        server.raw("/br/protocol", exchange -> StandInServer.send(exchange, 200, "text/html",
                "<html><body><h3>用户协议</h3><p>使用本游戏即表示同意本协议和隐私政策。</p></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject answer(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    /** The BR uid behind a token this server issued, else null (the PUB server's channel token check). */
    public static String channelUserOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Marks the game order (the pay request's extInfo) paid. */
    public static void markPaid(String extInfo) {
        paid.add(extInfo);
    }

    /** The roles uploaded so far, oldest first. */
    public static List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }
}
