/*
 * Stand-in server, PUB part (not part of the SDK): the PUB server, its /user web pages and their
 * JSON calls, the glog collector and the demo's mock game server. See StandInServer.
 */
package com.talnerix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PubStandIn {
    /** Accounts by login name: {id, name, password}. */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Issued PUB tokens -> account. */
    private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** Orders by pubsdkOrderId: {pubsdkOrderId, productId, productName, orderAmount, paid}. */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Remaining play seconds of real-name verified (minor) accounts, by login name. */
    private static final Map<String, Long> playTime = new ConcurrentHashMap<>();
    private static final List<JSONObject> glog = new CopyOnWriteArrayList<>();
    private static final AtomicInteger accountIds = new AtomicInteger(100000);
    private static final AtomicInteger orderIds = new AtomicInteger(0);

    private static volatile JSONObject announcement;
    private static volatile JSONObject siderBall;
    private static volatile JSONObject clientInit;
    private static volatile String payClosedMsg;
    private static volatile boolean glogDown;

    static {
        reset();
    }

    /**
     * Back to the shipped answers: an announcement shown once (id "1", closable), the float ball
     * on the right, one-key login on, pay open, collector up. Accounts, tokens, orders and the
     * collector's records are kept.
     */
    public static void reset() {
        announcement = JSON.parseObject("{\"announcementSwitch\":true,\"announcementShowNums\":\"1\",\"announcementId\":\"1\","
                + "\"announcementSupportOff\":true,\"announcementContext\":\"<p>欢迎来到游戏</p>\"}");
        siderBall = JSON.parseObject("{\"enable\":true,\"icon\":\"\",\"position\":\"right-center\"}");
        clientInit = JSON.parseObject("{\"loginOne\":{\"enabled\":true,\"ocCode\":\"urora\"}}");
        payClosedMsg = null;
        glogDown = false;
        playTime.clear();
    }

    /** What /sdk/client/init answers, e.g. {"loginOne":{"enabled":false}} for a login page without one-key login. */
    public static void setClientInit(JSONObject config) {
        clientInit = config;
    }

    /** The announcement config the server answers; null answers an empty body (no announcement). */
    public static void setAnnouncement(JSONObject config) {
        announcement = config;
    }

    public static void setSiderBall(JSONObject config) {
        siderBall = config;
    }

    /** Makes an account real-name verified with this many seconds left to play today. */
    public static void setPlayTime(String account, long leftSeconds) {
        playTime.put(account, leftSeconds);
    }

    /** With a message, new orders say isPay false with it; null opens pay again. */
    public static void closePay(String msg) {
        payClosedMsg = msg;
    }

    /** While down the collector answers 503 and keeps nothing. */
    public static void setGlogDown(boolean down) {
        glogDown = down;
    }

    /** Billing: the order is paid from now on (false for an unknown order). */
    public static boolean markPaid(String pubsdkOrderId) {
        JSONObject order = orders.get(pubsdkOrderId);
        if (order == null) {
            return false;
        }
        order.put("paid", true);
        return true;
    }

    /** The records whose "event" is this one, e.g. "pubsdk_active". */
    public static List<JSONObject> glogRecords(String event) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : glog) {
            if (event.equals(record.getString("event"))) {
                found.add(record);
            }
        }
        return found;
    }

    private static JSONObject account(String name, String password) {
        JSONObject account = accounts.get(name);
        if (account == null) {
            account = new JSONObject();
            account.put("id", accountIds.incrementAndGet());
            account.put("name", name);
            account.put("password", password);
            accounts.put(name, account);
        } else if (password != null && !password.equals(account.getString("password"))) {
            throw new IllegalArgumentException("wrong password");
        }
        return account;
    }

    /** Issues a PUB token for the account and answers the login result the SDK reads. */
    private static JSONObject loginResult(JSONObject account) {
        String token = "pub-" + UUID.randomUUID();
        tokens.put(token, account);
        Long left = playTime.get(account.getString("name"));
        JSONObject result = new JSONObject();
        result.put("pubsdkToken", token);
        result.put("pubsdkAccountId", account.getIntValue("id"));
        result.put("userName", account.getString("name"));
        result.put("isRealAuth", left == null ? 0 : 1);
        result.put("leftTime", left == null ? 0 : left);
        return result;
    }

    private static JSONObject order(String pubsdkOrderId) {
        JSONObject order = orders.get(pubsdkOrderId);
        if (order == null) {
            throw new IllegalArgumentException("unknown order " + pubsdkOrderId);
        }
        return order;
    }

    private static final String PAGE_SCRIPT = """
            <script>
            var q = new URLSearchParams(location.search);
            function show(t) { document.getElementById('m').textContent = t; }
            function post(u, b, f) {
              fetch(u, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(b)})
                .then(function (r) { return r.text().then(function (t) { if (r.ok) f(t); else show(t); }); });
            }
            </script>
            """;

    private static final Map<String, String> PAGES = Map.of(
            "login", """
                    <h3>登录</h3><input id="a" placeholder="账号"><input id="p" type="password" placeholder="密码">
                    <button onclick="post('api/login', {account: a.value, password: p.value}, function (t) { TalnerixSDK.loginSuccess(t); })">登录</button>
                    <button id="o" onclick="TalnerixSDK.oneKeyLogin()">一键登录</button>
                    <button onclick="TalnerixSDK.close()">关闭</button><p id="m"></p>
                    <script>
                    if (q.get('mobilesso') != '1') document.getElementById('o').style.display = 'none';
                    function onOneKeyCancel(t) { show('已取消 ' + t); }
                    function onOneKeyFailed(t) { show('一键登录失败 ' + t); }
                    </script>
                    """,
            "pay", """
                    <h3>支付</h3><p id="g"></p>
                    <button onclick="post('api/pay', {pubsdkOrderId: q.get('pubsdkOrderId')}, function (t) { TalnerixSDK.payResult(t); })">支付</button>
                    <button onclick="TalnerixSDK.close()">关闭</button><p id="m"></p>
                    <script>document.getElementById('g').textContent = q.get('goodsName') + ' ' + q.get('goodsPrice');</script>
                    """,
            "userinfo", """
                    <h3>账号中心</h3><p id="m"></p><button onclick="TalnerixSDK.close()">关闭</button>
                    <script>show('账号 ' + q.get('pubAccountId'));</script>
                    """,
            "agreement", "<h3>用户协议</h3><p>使用本游戏即表示同意本协议。</p><p id=\"m\"></p>",
            "privacy", "<h3>隐私政策</h3><p>我们只收集提供服务所需的信息。</p><p id=\"m\"></p>");

    static void register(StandInServer server) {
        server.json("/api/announcement/config", r -> announcement == null ? "" : announcement);
        server.json("/sdk/client/siderball", r -> {
            JSONObject answer = new JSONObject();
            answer.put("siderBall", siderBall);
            return answer;
        });
        server.json("/sdk/client/init", r -> clientInit);
        server.json("/sdk/client/servertime", r -> {
            JSONObject answer = new JSONObject();
            answer.put("serverTime", System.currentTimeMillis());
            return answer;
        });
        // A channel (BR) token: the BR server must have issued it; the channel user gets a PUB account.
        server.json("/sdk/login/check", r -> {
            String uid = BrStandIn.channelUserOf(r.get("token"));
            if (uid == null) {
                throw new IllegalArgumentException("invalid channel token");
            }
            return loginResult(account("br-" + uid, null));
        });
        // A one-key login token of the JVerification stand-in: the phone behind it gets an account.
        server.json("/sdk/login/onekey", r -> {
            String token = r.get("token");
            if (token == null || !token.startsWith("jv-")) {
                throw new IllegalArgumentException("invalid one-key token");
            }
            return loginResult(account("mobile-" + token.substring(3, 11), null));
        });

        // The /user pages and the JSON calls they make.
        server.raw("/user", exchange -> {
            String page = PAGES.get(exchange.getRequestURI().getPath().replaceFirst("^/user/?", ""));
            byte[] html = ("<html><body>" + PAGE_SCRIPT + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
            StandInServer.send(exchange, page == null ? 404 : 200, "text/html", page == null ? new byte[0] : html);
        });
        server.json("/user/api/login", r -> loginResult(account(r.get("account"), r.get("password"))));
        server.json("/user/api/pay", r -> {
            JSONObject order = order(r.get("pubsdkOrderId"));
            boolean paid = order.getBooleanValue("paid");
            JSONObject answer = new JSONObject();
            answer.put("code", paid ? 1 : 0);
            answer.put("msg", paid ? "支付成功" : "未支付");
            answer.put("orderId", order.getString("pubsdkOrderId"));
            answer.put("content_type", "1");
            answer.put("content_name", order.getString("productName"));
            answer.put("content_id", order.getString("productId"));
            answer.put("currency_amount", (int) Double.parseDouble(order.getString("orderAmount")));
            return answer;
        });

        // The glog collector (/glog/collect and /glog/point).
        server.json("/glog", r -> {
            if (glogDown) {
                throw new IllegalStateException("collector down");
            }
            Object body = JSON.parse(r.body);
            if (body instanceof JSONArray) {
                for (Object record : (JSONArray) body) {
                    glog.add((JSONObject) record);
                }
            } else {
                glog.add((JSONObject) body);
            }
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            return answer;
        });

        // The demo's game server.
        server.json("/mock/login", r -> {
            String token = r.get("pubsdkToken");
            if (token != null && token.startsWith("{")) {
                token = JSON.parseObject(token).getString("pubsdkToken");
            }
            JSONObject account = token == null ? null : tokens.get(token);
            if (account == null) {
                throw new IllegalArgumentException("invalid token");
            }
            JSONObject answer = new JSONObject();
            answer.put("pubsdkAccountId", account.getString("id"));
            return answer;
        });
        server.json("/mock/order", r -> {
            String id = "PO" + (10000 + orderIds.incrementAndGet());
            JSONObject order = new JSONObject();
            order.put("pubsdkOrderId", id);
            order.put("pubsdkAccountId", r.get("pubsdkAccountId"));
            order.put("productId", r.get("productId"));
            order.put("productName", r.get("productName"));
            order.put("orderAmount", r.get("orderAmount"));
            order.put("paid", false);
            orders.put(id, order);
            JSONObject extension = new JSONObject();
            extension.put("pubsdkOrderId", id);
            extension.put("isPay", payClosedMsg == null);
            extension.put("msg", payClosedMsg == null ? "" : payClosedMsg);
            JSONObject answer = new JSONObject();
            answer.put("pubsdkOrderId", id);
            answer.put("extension", Base64.getEncoder().encodeToString(extension.toJSONString().getBytes(StandardCharsets.UTF_8)));
            return answer;
        });
        server.json("/mock/selorder", r -> {
            JSONObject order = order(r.get("pubsdkOrderId"));
            JSONObject answer = new JSONObject();
            answer.put("pubsdkOrderId", order.getString("pubsdkOrderId"));
            answer.put("orderState", order.getBooleanValue("paid") ? "paid" : "unpaid");
            return answer;
        });
    }
}
