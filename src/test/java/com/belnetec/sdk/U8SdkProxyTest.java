package com.belnetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnetec.Statistical.StatisticalEvent;
import com.belnetec.Statistical.StatisticalEventTest;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.manager.CPExtraInfo;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.standin.PubStandIn;
import com.talnerix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Program B: the Unity host's calls through U8SdkProxy / SDKBridge / StatisticalEvent, the CP
 * layer and the PUB SDK, against the stand-in server. The PUB SDK initialises once per process,
 * so the jobs run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class U8SdkProxyTest {
    /** Plays a page's JSON call to the stand-in server. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The data part of the newest Unity "Callback" message that starts with prefix. */
    private static String await(String prefix) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String[] m : UnityPlayer.getMessages())
                if (m[1].equals("Callback") && m[2].startsWith(prefix))
                    return m[2].substring(prefix.length());
            Thread.sleep(25);
        }
        throw new AssertionError("no " + prefix);
    }

    private static ActivitySide openPage(String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                assertTrue(next.getStringExtra("tagUrl"), next.getStringExtra("tagUrl").contains(path));
                return Robolectric.buildActivity(ActivitySide.class, next).setup().get();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no page " + path);
    }

    private static int records(String event) {
        return PubStandIn.glogRecords(event).size();
    }

    private static void awaitRecords(String event, int count) throws Exception {
        for (int i = 0; i < 200 && records(event) < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(event, count, records(event));
    }

    @After
    public void tearDown() {
        PubStandIn.reset();
    }

    @Test
    public void unityGameThroughCpLayer() throws Exception {
        StandInServer.start();
        PubStandIn.setAnnouncement(null);
        UnityPlayer.clearMessages();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        SPUtil.getInstance().put("isShowPri", true); // privacy agreed and permissions granted earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // B1 init
        U8SdkProxy.getInstance().onCreate(game);
        JSONObject init = JSON.parseObject(await("InitCallback_Success_"));
        assertEquals("http://127.0.0.1:18090/cp", init.getString("url"));
        assertEquals("1", init.getString("zoneID"));
        assertEquals("2001", init.getString("pubID"));
        assertEquals("3001", init.getString("channelID"));
        assertEquals(CPSDK.getDeviceId(), init.getString("deviceId"));
        assertFalse(init.getString("deviceId").isEmpty());
        assertEquals(init.toJSONString(), JSON.parseObject(U8SdkProxy.InitResultJson).toJSONString());

        // B8 settings and state answers
        CPConfigManager config = CPConfigManager.getInstance();
        assertEquals("1001", config.getGameId());
        assertEquals("1.0.0", config.getCPSDKVersion());
        assertEquals("1.0.0", config.getPUBSDKVersion());
        assertEquals("{\"source\":\"unity\"}", config.getAdditionalParams(game));
        assertTrue(config.hasAgreePrivacy());
        assertTrue(config.isInitSuccess());
        JSONObject ext = JSON.parseObject(new String(Base64.decode(config.getExtInfo(), Base64.NO_WRAP)));
        assertEquals("1.0.0", ext.getJSONObject("env").getString("cpsdk_version"));
        assertEquals(CPSDK.getDeviceId(), ext.getJSONObject("env").getString("device_id"));
        assertEquals("-1", CPExtraInfo.getInstance().getCPUserIdByToken("pub-unknown"));

        // B2 login through the PUB login page; the page's empty token is a failed login
        SDKBridge.getInstance().doLogin();
        openPage("/login?").loginSuccess("{\"pubsdkToken\":\"\",\"pubsdkAccountId\":0,\"isRealAuth\":0}");
        assertEquals("{\"Login\":\"onLoginFailed\"}", await("LoginCallback_Fail_"));
        SDKBridge.getInstance().doLogin();
        JSONObject account = new JSONObject();
        account.put("account", "unity-hero");
        account.put("password", "pw");
        JSONObject result = post("/user/api/login", account);
        openPage("/login?").loginSuccess(result.toJSONString());
        JSONObject login = JSON.parseObject(await("LoginCallback_Success_"));
        String token = result.getString("pubsdkToken"), accountId = result.getString("pubsdkAccountId");
        assertEquals(token, login.getString("token"));
        assertEquals(accountId, login.getString("cpUserID"));
        assertEquals(accountId, login.getString("username"));
        assertEquals("1", login.getString("zoneID"));
        assertEquals("3001", login.getString("channelID"));
        assertEquals(accountId, CPExtraInfo.getInstance().getCPUserIdByToken(token));
        assertEquals(Integer.parseInt(accountId), CPExtraInfo.getInstance().getUserIdByToken(token));
        assertEquals("", CPExtraInfo.getInstance().getThirdChannelUserId());

        // B7 statistics reach the collector as pubsdk_<type>; serverRoleDataSubmit only records,
        // recharge (buy_item) and custom data have no schema
        StatisticalEvent.serverRoleDataSubmit(StatisticalEventTest.role("3", "12", ""));
        StatisticalEvent.rechargeDataEvent(StatisticalEventTest.role("3", "12", ""));
        StatisticalEvent.setCustomData("{\"k\":1}", StatisticalEventTest.role("3", "12", ""));
        StatisticalEvent.loginDataSubmit(StatisticalEventTest.role("3", "12", ""));
        StatisticalEvent.createRoleDataSubmit(StatisticalEventTest.role("3", "1", ""));
        StatisticalEvent.enterGameDataSubmit(StatisticalEventTest.role("3", "12", "2"));
        StatisticalEvent.levelUpDataSubmit(StatisticalEventTest.role("3", "13", "2"));
        StatisticalEvent.vipLevelUpDataSubmit(StatisticalEventTest.role("3", "13", "3"));
        StatisticalEvent.exitGameEvent(StatisticalEventTest.role("3", "13", "3"));
        for (String event : new String[]{"select_server", "create_role", "role_login", "level_up", "vip_level_up", "role_logout"})
            awaitRecords("pubsdk_" + event, 1);
        assertTrue(PubStandIn.glogRecords("pubsdk_level_up").get(0).toJSONString().contains("\"role_before_level\":\"12\""));
        assertEquals(0, records("pubsdk_buy_item") + records("pubsdk_custom"));

        // B4 pay: an order of the game server, the PUB pay page; unpaid -> nothing, paid -> PayCallback
        JSONObject orderReq = new JSONObject();
        orderReq.put("pubsdkAccountId", accountId);
        orderReq.put("productId", "p60");
        orderReq.put("productName", "60 gems");
        orderReq.put("orderAmount", "6");
        JSONObject order = post("/mock/order", orderReq);
        String orderId = order.getString("pubsdkOrderId");
        String pay = "{\"vip\":\"3\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":13,\"coinNum\":\"50\",\"serverId\":\"3\","
                + "\"serverName\":\"S3\",\"price\":\"6\",\"buyNum\":1,\"productId\":\"p60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\","
                + "\"extension\":\"" + order.getString("extension") + "\",\"payNotifyUrl\":\"\",\"orderno\":\"" + orderId
                + "\",\"productCode\":\"c60\",\"goodsDealType\":\"1\"}";
        JSONObject payReq = new JSONObject();
        payReq.put("pubsdkOrderId", orderId);
        SDKBridge.getInstance().doPay(pay);
        openPage("pubsdkOrderId=" + orderId).payResult(post("/user/api/pay", payReq).toJSONString());
        ShadowLooper.idleMainLooper();
        for (String[] m : UnityPlayer.getMessages())
            assertFalse(m[2].startsWith("PayCallback"));
        assertTrue(PubStandIn.markPaid(orderId));
        SDKBridge.getInstance().doPay(pay);
        openPage("pubsdkOrderId=" + orderId).payResult(post("/user/api/pay", payReq).toJSONString());
        JSONObject paid = JSON.parseObject(await("PayCallback_Success_"));
        assertEquals(orderId, paid.getString("purchase_order"));
        assertEquals("6", paid.getString("purchase_revenue"));
        assertEquals("p60", paid.getString("purchase_goodsId"));

        // B6 pay device env
        SDKBridge.getInstance().doReqPayDeviceEnv("SN-7");
        JSONObject env = JSON.parseObject(await("PayDeviceEnvCallback_Success_"));
        assertEquals("SN-7", env.getString("SNID"));
        assertEquals(CPSDK.getDeviceEnv(), env.getString("deviceEnv"));
        assertNotNull(JSON.parseObject(new String(Base64.decode(env.getString("deviceEnv"), Base64.NO_WRAP))).getJSONObject("env"));

        // B5 exit: no channel plugin supports it, so the game exits itself
        SDKBridge.getInstance().doExit();
        assertEquals("{\"Exit\":\"onGameExit\"}", await("ExitCallback_Success_"));

        // B3 logout, then the history users open the switch-account page
        SDKBridge.getInstance().doLogout();
        assertEquals("{\"Logout\":\"onLogout\"}", await("LogoutCallback_Success_"));
        assertEquals("-1", CPExtraInfo.getInstance().getCPUserIdByToken(token));
        SDKBridge.getInstance().doShowHistoryUsers();
        assertTrue(openPage("/login?").getIntent().getStringExtra("tagUrl").contains("type=" + TalnerixUserManager.SwitchAccount + "&"));
    }
}
