/*
 * Drives the game-side entry points end to end in Robolectric. setUp restarts the process and
 * builds a host activity; helpers start the SDK, log in through the PUB page, and wait for the
 * Unity messages the SDK sends back. Requests made through DemoApp.post return real login and
 * order results, which the tests feed to ActivitySide as its page would. Each test then reads
 * Unity's "Callback" messages and PubStandIn's glog records. tearDown resets PubStandIn so its
 * records do not carry over between tests.
 */
package com.belnetec.sdk;

import static com.belnetec.Statistical.StatisticalEventTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnetec.Statistical.StatisticalEvent;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.manager.CPExtraInfo;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.standin.PubStandIn;
import com.talnerix.test.sdk.DemoApp;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Program B: the Unity host's calls through U8SdkProxy / SDKBridge / StatisticalEvent, the CP
 * layer and the PUB SDK, against the stand-in server. Each test starts the game in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public class U8SdkProxyTest {
    /**
     * Host activity, also set as UnityPlayer.currentActivity in setUp.
     */
    private Activity game;

    /** The data part of the Unity "Callback" message that starts with prefix, once it came. */
    private static String await(String prefix) {
        // A one-element array is used because the lambda may only capture effectively final
        // locals. Every poll rescans all messages, and the last match wins: payload
        // "InitCallback_Success_{...}" with that prefix returns "{...}".
        String[] found = new String[1];
        DemoApp.waitFor(prefix, () -> {
            for (String[] m : UnityPlayer.getMessages())
                if (m[1].equals("Callback") && m[2].startsWith(prefix))
                    found[0] = m[2].substring(prefix.length());
            return found[0] != null;
        });
        return found[0];
    }

    /** The PUB page the SDK opened from the game (after the bridge's main-thread hop). */
    private ActivitySide page(String path) {
        // Runs the main-thread post that starts the page before looking the page up; the assertion
        // message is the URL that was actually opened.
        ShadowLooper.idleMainLooper();
        ActivitySide page = DemoApp.openedPage(game);
        assertTrue(DemoApp.pageUrl(page), DemoApp.pageUrl(page).contains(path));
        return page;
    }

    private static JSONObject post(String path, String body) throws Exception {
        // Sends body as JSON to path through DemoApp and parses the reply.
        return JSON.parseObject(DemoApp.post(path, JSON.parseObject(body)));
    }

    private static int records(String event) {
        return PubStandIn.glogRecords(event).size();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh process for each test, and Unity messages are cleared so that await cannot match
        // an earlier test's callback.
        DemoApp.restartProcess();
        DemoApp.notFirstRun();
        UnityPlayer.clearMessages();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    @After
    public void tearDown() {
        PubStandIn.reset();
    }

    /** The host starts the game through the bridge; Unity gets its init result. */
    private JSONObject init() {
        U8SdkProxy.getInstance().onCreate(game);
        return JSON.parseObject(await("InitCallback_Success_"));
    }

    /** Init, then doLogin through the PUB login page; the page's login result. */
    private JSONObject login() throws Exception {
        init();
        // doLogin is called only after BarleySDK has its client init, as in every login path here.
        DemoApp.waitFor("client init", () -> BarleySDK.getInstance().getClientInit() != null);
        SDKBridge.getInstance().doLogin();
        // A real login result from the server, handed to the login page's JavaScript entry just as
        // the page itself would hand it.
        JSONObject result = post("/user/api/login", "{\"account\":\"unity-hero\",\"password\":\"pw\"}");
        page("/login?").loginSuccess(result.toJSONString());
        await("LoginCallback_Success_");
        return result;
    }

    @Test
    public void initWaitsForThePermissionAnswerThatTheHostPassesOn() throws Exception {
        // Setting this to false makes onCreate ask for permissions before init.
        SPUtil.getInstance().put("requestPermission", false);
        U8SdkProxy.getInstance().onCreate(game);
        DemoApp.waitFor("permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(18, asked.requestCode);
        // After 300 ms without an answer, init still has not succeeded.
        DemoApp.settle(300);
        assertFalse(U8SdkProxy.getInstance().IsSDKInitSuccess);

        // A zero-filled int array grants every permission, because PERMISSION_GRANTED is 0.
        U8SdkProxy.onRequestPermissionsResult(18, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        JSONObject init = JSON.parseObject(await("InitCallback_Success_"));
        assertEquals("http://127.0.0.1:18090/cp", init.getString("url"));
        assertEquals("1", init.getString("zoneID"));
        assertEquals("2001", init.getString("pubID"));
        assertEquals("3001", init.getString("channelID"));
        assertEquals(CPSDK.getDeviceId(), init.getString("deviceId"));
        assertFalse(init.getString("deviceId").isEmpty());
        // The cached InitResultJson must match what Unity received; both are reserialised before
        // comparing.
        assertEquals(init.toJSONString(), JSON.parseObject(U8SdkProxy.InitResultJson).toJSONString());
    }

    @Test
    public void loginThroughThePubPageAndAnEmptyTokenFails() throws Exception {
        init();
        DemoApp.waitFor("client init", () -> BarleySDK.getInstance().getClientInit() != null);
        SDKBridge.getInstance().doLogin();
        // An empty token with account id 0 is refused and Unity gets the fail message; the same
        // page flow is then tried again with a valid result.
        page("/login?").loginSuccess("{\"pubsdkToken\":\"\",\"pubsdkAccountId\":0,\"isRealAuth\":0}");
        assertEquals("{\"Login\":\"onLoginFailed\"}", await("LoginCallback_Fail_"));
        SDKBridge.getInstance().doLogin();
        JSONObject result = post("/user/api/login", "{\"account\":\"unity-hero\",\"password\":\"pw\"}");
        page("/login?").loginSuccess(result.toJSONString());
        JSONObject login = JSON.parseObject(await("LoginCallback_Success_"));
        String token = result.getString("pubsdkToken"), accountId = result.getString("pubsdkAccountId");
        assertEquals(token, login.getString("token"));
        // The account id doubles as cpUserID and username, and the CP layer maps the token back to
        // it both as a string and as an int.
        assertEquals(accountId, login.getString("cpUserID"));
        assertEquals(accountId, login.getString("username"));
        assertEquals("1", login.getString("zoneID"));
        assertEquals("3001", login.getString("channelID"));
        assertEquals(accountId, CPExtraInfo.getInstance().getCPUserIdByToken(token));
        assertEquals(Integer.parseInt(accountId), CPExtraInfo.getInstance().getUserIdByToken(token));
        assertEquals("", CPExtraInfo.getInstance().getThirdChannelUserId());
    }

    @Test
    public void logoutReachesUnityAndForgetsTheToken() throws Exception {
        String token = login().getString("pubsdkToken");
        SDKBridge.getInstance().doLogout();
        assertEquals("{\"Logout\":\"onLogout\"}", await("LogoutCallback_Success_"));
        // After logout the token is unknown, which the CP layer reports as "-1".
        assertEquals("-1", CPExtraInfo.getInstance().getCPUserIdByToken(token));
    }

    @Test
    public void payReachesUnityOnceTheOrderIsPaid() throws Exception {
        String accountId = login().getString("pubsdkAccountId");
        // Creates an unpaid order on the server; its id and extension go into the host's pay JSON.
        JSONObject order = post("/mock/order", "{\"pubsdkAccountId\":\"" + accountId + "\",\"productId\":\"p60\",\"productName\":\"60 gems\",\"orderAmount\":\"6\"}");
        String orderId = order.getString("pubsdkOrderId");
        String pay = "{\"vip\":\"3\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":13,\"coinNum\":\"50\",\"serverId\":\"3\","
                + "\"serverName\":\"S3\",\"price\":\"6\",\"buyNum\":1,\"productId\":\"p60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\","
                + "\"extension\":\"" + order.getString("extension") + "\",\"payNotifyUrl\":\"\",\"orderno\":\"" + orderId
                + "\",\"productCode\":\"c60\",\"goodsDealType\":\"1\"}";
        String payReq = "{\"pubsdkOrderId\":\"" + orderId + "\"}";
        SDKBridge.getInstance().doPay(pay);
        // First attempt: the order is still unpaid, so after idling no PayCallback message of any
        // kind may have reached Unity.
        page("pubsdkOrderId=" + orderId).payResult(post("/user/api/pay", payReq).toJSONString());
        ShadowLooper.idleMainLooper();
        for (String[] m : UnityPlayer.getMessages())
            assertFalse(m[2].startsWith("PayCallback"));
        // markPaid succeeds for the existing order. The same pay flow then ends in
        // PayCallback_Success_ carrying the order id, price and product id.
        assertTrue(PubStandIn.markPaid(orderId));
        SDKBridge.getInstance().doPay(pay);
        page("pubsdkOrderId=" + orderId).payResult(post("/user/api/pay", payReq).toJSONString());
        JSONObject paid = JSON.parseObject(await("PayCallback_Success_"));
        assertEquals(orderId, paid.getString("purchase_order"));
        assertEquals("6", paid.getString("purchase_revenue"));
        assertEquals("p60", paid.getString("purchase_goodsId"));
    }

    @Test
    public void exitUnsupportedByTheChannelLetsTheGameExit() {
        init();
        SDKBridge.getInstance().doExit();
        // The channel offers no exit of its own here, so Unity is told to exit the game itself.
        assertEquals("{\"Exit\":\"onGameExit\"}", await("ExitCallback_Success_"));
    }

    @Test
    public void payDeviceEnvCarriesTheSnid() {
        init();
        SDKBridge.getInstance().doReqPayDeviceEnv("SN-7");
        JSONObject env = JSON.parseObject(await("PayDeviceEnvCallback_Success_"));
        assertEquals("SN-7", env.getString("SNID"));
        assertEquals(CPSDK.getDeviceEnv(), env.getString("deviceEnv"));
        // deviceEnv must equal CPSDK.getDeviceEnv() and must decode from Base64 into JSON that
        // holds an "env" object.
        assertNotNull(JSON.parseObject(new String(Base64.decode(env.getString("deviceEnv"), Base64.NO_WRAP))).getJSONObject("env"));
    }

    /** serverRoleDataSubmit only records; every other event, recharge (buy_item) and custom data too, reaches the collector. */
    @Test
    public void statisticsReachTheCollectorAndEnteringTheGameStartsTheCpHeartbeat() throws Exception {
        login();
        String[] sent = {"select_server", "create_role", "role_login", "level_up", "vip_level_up", "role_logout", "buy_item", "custom"};
        // Baseline counts, so each event is checked for exactly one new record from this test.
        int[] before = new int[sent.length];
        for (int i = 0; i < sent.length; i++)
            before[i] = records("pubsdk_" + sent[i]);
        StatisticalEvent.serverRoleDataSubmit(role("3", "12", ""));
        StatisticalEvent.rechargeDataEvent(role("3", "12", ""));
        StatisticalEvent.setCustomData("{\"k\":1}", role("3", "12", ""));
        StatisticalEvent.loginDataSubmit(role("3", "12", ""));
        StatisticalEvent.createRoleDataSubmit(role("3", "1", ""));
        StatisticalEvent.enterGameDataSubmit(role("3", "12", "2"));
        StatisticalEvent.levelUpDataSubmit(role("3", "13", "2"));
        StatisticalEvent.vipLevelUpDataSubmit(role("3", "13", "3"));
        StatisticalEvent.exitGameEvent(role("3", "13", "3"));
        // waitFor polls until each count is exactly one above its baseline.
        for (int i = 0; i < sent.length; i++) {
            String event = "pubsdk_" + sent[i];
            int expected = before[i] + 1;
            DemoApp.waitFor(event, () -> records(event) == expected);
        }
        List<JSONObject> levelUps = PubStandIn.glogRecords("pubsdk_level_up");
        // Level 12 before the level-up to 13 must appear as role_before_level "12"; likewise, vip
        // 2 before vip 3 must appear as role_before_vip_level "2".
        assertTrue(levelUps.get(levelUps.size() - 1).toJSONString().contains("\"role_before_level\":\"12\""));
        List<JSONObject> vipUps = PubStandIn.glogRecords("pubsdk_vip_level_up");
        assertTrue(vipUps.get(vipUps.size() - 1).toJSONString().contains("\"role_before_vip_level\":\"2\""));
        int beats = records("cpsdk_heartbeat");
        // Advances the main looper by five minutes of virtual time, after which at least one more
        // CP heartbeat record must follow.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MINUTES);
        DemoApp.waitFor("CP heartbeat", () -> records("cpsdk_heartbeat") > beats);
    }

    @Test
    public void stateAnswersAfterInit() {
        init();
        CPConfigManager config = CPConfigManager.getInstance();
        assertTrue(config.hasAgreePrivacy());
        assertTrue(config.isInitSuccess());
        // getExtInfo is Base64 of JSON whose env object carries the CP SDK version and the same
        // device id that CPSDK reports.
        JSONObject ext = JSON.parseObject(new String(Base64.decode(config.getExtInfo(), Base64.NO_WRAP)));
        assertEquals("1.0.0", ext.getJSONObject("env").getString("cpsdk_version"));
        assertEquals(CPSDK.getDeviceId(), ext.getJSONObject("env").getString("device_id"));
        // A token that nobody logged in with maps to "-1".
        assertEquals("-1", CPExtraInfo.getInstance().getCPUserIdByToken("pub-unknown"));
    }
}
