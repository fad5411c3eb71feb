/*
 * Robolectric tests that run the demo app end to end against StandInServer. They cover the first
 * start, login, switch and logout, role events, pay, the float ball, log resending and callback
 * forwarding. Most tests begin with DemoApp.restartProcess or startInitialised so each starts from
 * a reset process, then act through buttons, dialogs and ActivitySide pages. They wait for log
 * text, view state or records collected by PubStandIn, whose setters shape the server's answers
 * beforehand. Timing has two kinds: idleFor advances the looper's clock for delayed work, while
 * waitFor and settle spend real time so HTTP replies can arrive.
 */
package com.talnerix.test.sdk;

import static com.talnerix.test.sdk.DemoApp.click;
import static com.talnerix.test.sdk.DemoApp.id;
import static com.talnerix.test.sdk.DemoApp.log;
import static com.talnerix.test.sdk.DemoApp.openedPage;
import static com.talnerix.test.sdk.DemoApp.pageUrl;
import static com.talnerix.test.sdk.DemoApp.post;
import static com.talnerix.test.sdk.DemoApp.waitFor;
import static com.talnerix.test.sdk.DemoApp.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.alibaba.fastjson.JSON;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.floatview.SyFloatView;
import com.talnerix.pubsdk.privacy.AnnouncementDialog;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.listener.PUBIApplicationListener;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.splash.GameSplashActivity;
import com.talnerix.standin.PubStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The PUB demo app with the SDK's own account and pay, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PubDemoTest {

    private static String query(String url, String key) {
        // Scans only the part after the first '?'. With no '?', indexOf gives -1 and the whole url
        // is scanned. The value comes back raw, without URL decoding. For example, a url ending in
        // ?a=1&pubsdkOrderId=X7 with key pubsdkOrderId yields X7.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        // An absent key gives null, and callers then send that text inside their JSON.
        return null;
    }

    private static void idleFor(long seconds) {
        // Moves the looper's fake clock forward and runs delayed messages that fall due, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartRunsThePrivacyPermissionAnnouncementChain() throws Exception {
        DemoApp.restartProcess();
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // The splash starts nothing at once. After 2 s of looper time it opens the main activity
        // and finishes itself.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PUBSDKMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        PUBSDKMainActivity main = Robolectric.buildActivity(PUBSDKMainActivity.class, next).setup().get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        // The count is taken before the click so the wait below proves that the agreement itself
        // added a trace record.
        long traces = PubStandIn.glogRecords("pubsdk_behavior_trace").size();
        privacy.findViewById(id(main, "talnerix_universal_sdk_privacy_protocol_tips_conform")).performClick();
        assertTrue(SPUtil.getInstance().get("isShowPri", false));
        waitFor("behaviour trace", () -> PubStandIn.glogRecords("pubsdk_behavior_trace").size() > traces);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(18, shadowOf(main).getLastRequestedPermission().requestCode);
        // The SDK's init report must not appear while the permission answer is still pending.
        assertFalse(log(main).contains("初始化成功"));
        // The answer goes straight to the activity with the asked request code and all-zero
        // results, meaning every permission is granted.
        main.onRequestPermissionsResult(18, asked, new int[asked.length]);

        // Init is held again by the announcement, and the report still must not appear until it is
        // closed.
        waitFor("announcement", () -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialog);
        assertFalse(log(main).contains("初始化成功"));
        ShadowDialog.getLatestDialog().findViewById(id(main, "talnerix_universal_sdk_announcement_msg_close")).performClick();
        waitForLog(main, "初始化成功");
        // The switch config must hold right-center, the float ball position of this run's default
        // setup.
        waitFor("client init and float ball config", () -> BarleySDK.getInstance().getClientInit() != null
                && BarleySDK.getInstance().getSwitchConfig().contains("right-center"));
        // One second of looper time runs the delayed work before the pubsdk_active record is
        // waited for.
        idleFor(1);
        waitFor("pubsdk_active", () -> !PubStandIn.glogRecords("pubsdk_active").isEmpty());
    }

    @Test
    public void declinedPrivacyFinishesTheGameAndLinksOpenTheProtocol() throws Exception {
        DemoApp.restartProcess();
        PUBSDKMainActivity main = Robolectric.buildActivity(PUBSDKMainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        android.widget.TextView welcome = privacy.findViewById(id(main, "talnerix_universal_sdk_privacy_protocol_tips_wel"));
        // The welcome text must carry exactly two clickable spans, and clicking the first must
        // open PrivacyProtocolMsgDialog.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) welcome.getText())
                .getSpans(0, welcome.getText().length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(welcome);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.talnerix.pubsdk.privacy.PrivacyProtocolMsgDialog);

        // The first cancel only reveals the cancel tips. The second button then finishes the game.
        privacy.findViewById(id(main, "talnerix_universal_sdk_privacy_protocol_tips_cancel")).performClick();
        assertEquals(View.VISIBLE, privacy.findViewById(id(main, "talnerix_universal_sdk_privacy_protocol_canceltips")).getVisibility());
        privacy.findViewById(id(main, "talnerix_universal_sdk_privacy_protocol_tips_cancelsq")).performClick();
        assertTrue(main.isFinishing());
        // isShowPri stays unset, so the get falls back to its false default, and the next start
        // would ask again.
        assertFalse(SPUtil.getInstance().get("isShowPri", false));
    }

    @Test
    public void accountLoginIsCheckedByTheGameServerAndSaved() throws Exception {
        DemoApp.restartProcess();
        DemoApp.notFirstRun();
        // With loginOne disabled, the login url ends in mobilesso=0. The one-key test, whose
        // default reply enables it, sees mobilesso=1.
        PubStandIn.setClientInit(JSON.parseObject("{\"loginOne\":{\"enabled\":false,\"ocCode\":\"urora\"}}"));
        PUBSDKMainActivity main = DemoApp.start().get();
        DemoApp.waitFor("client init", () -> BarleySDK.getInstance().getClientInit() != null);
        click(main, "bt_login");
        ActivitySide page = openedPage(main);
        assertTrue(pageUrl(page), pageUrl(page).startsWith("http://127.0.0.1:18090/user/login?type=1&"));
        assertTrue(pageUrl(page).endsWith("&mobilesso=0"));
        // the page has loaded: its loading dialog goes and reports no slow load later
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl(page));
        // Twelve seconds of looper time would have fired any slow-load report still pending after
        // the page finished.
        idleFor(12);
        assertTrue(ShadowLog.getLogsForTag("ActivitySide").stream().noneMatch(l -> l.msg.equals("page load slow")));
        page.loginSuccess(post("/user/api/login", JSON.parseObject("{\"account\":\"alice\",\"password\":\"pw\"}")));

        // A pubsdkAccountId in the log shows the login result reached the demo and its server
        // check answered.
        waitForLog(main, "\"pubsdkAccountId\":\"");
        assertTrue(page.isFinishing());
        assertEquals("alice", JSON.parseObject(UserModelUtil.getLastSdkUserInfo()).getString("userName"));
        // A completed login turns the float ball on.
        assertTrue(SyFloatView.IS_SHOW_BALL);
    }

    @Test
    public void oneKeyLoginTokenIsCheckedByThePubServer() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        DemoApp.waitFor("client init", () -> BarleySDK.getInstance().getClientInit() != null);
        click(main, "bt_login");
        ActivitySide page = openedPage(main);
        assertTrue(pageUrl(page).endsWith("&mobilesso=1"));
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);

        // Each JVerificationInterface answer is set before its oneKeyLogin. Code 6002 must end in
        // the page's onOneKeyCancel and 6001 in onOneKeyFailed, checked through the WebView's last
        // evaluated script.
        JVerificationInterface.setLoginAnswer(6002, "用户取消");
        page.oneKeyLogin();
        waitFor("cancel", () -> "onOneKeyCancel(\"用户取消\")".equals(shadowOf(web).getLastEvaluatedJavascript()));
        JVerificationInterface.setLoginAnswer(6001, "获取token失败");
        page.oneKeyLogin();
        waitFor("failure", () -> "onOneKeyFailed(\"获取token失败\")".equals(shadowOf(web).getLastEvaluatedJavascript()));

        // Code 6000 with no message completes the login, and the saved user name then starts with
        // mobile-.
        JVerificationInterface.setLoginAnswer(6000, null);
        page.oneKeyLogin();
        waitForLog(main, "\"pubsdkAccountId\":\"");
        assertTrue(JSON.parseObject(UserModelUtil.getLastSdkUserInfo()).getString("userName").startsWith("mobile-"));
    }

    @Test
    public void logoutClosesTheBallAndSwitchThenOpensTheSwitchAccountPage() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        DemoApp.login(main, "bob");
        waitForLog(main, "\"pubsdkAccountId\":\"");
        // One second of looper time lets the ball appear before the check.
        idleFor(1);
        assertTrue(SyFloatView.IS_SHOW_BALL);
        click(main, "bt_logout");
        // Logout must close the ball once the logout text appears in the log.
        waitForLog(main, "登出成功");
        assertFalse(SyFloatView.IS_SHOW_BALL);
        click(main, "bt_switch");
        // After a logout, switch opens the type=13 page.
        assertTrue(pageUrl(openedPage(main)).contains("/login?type=13&"));
    }

    @Test
    public void switchOpensNormalLoginFirstAndTheGameSwitchPageOnceAUserIsSaved() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        // With no user saved yet, switch falls back to the type=1 login page.
        click(main, "bt_switch");
        ActivitySide page = openedPage(main);
        assertTrue(pageUrl(page).contains("/login?type=1&"));
        // The page is closed so the login below opens, and consumes, its own new page.
        page.close();
        DemoApp.login(main, "carol");
        waitForLog(main, "\"pubsdkAccountId\":\"");

        // a fresh process with carol saved: Switch before any login, and a login made on that page is reported
        DemoApp.restartProcess();
        DemoApp.notFirstRun();
        main = DemoApp.start().get();
        click(main, "bt_switch");
        page = openedPage(main);
        // With carol saved, switch opens the type=14 page even before any login in this process.
        assertTrue(pageUrl(page).contains("/login?type=14&"));
        String dan = post("/user/api/login", JSON.parseObject("{\"account\":\"dan\",\"password\":\"pw\"}"));
        page.loginSuccess(dan);
        // The log must carry dan's exact account id, which shows that a login made on the switch
        // page is reported to the game.
        waitForLog(main, "\"pubsdkAccountId\":\"" + JSON.parseObject(dan).getString("pubsdkAccountId") + "\"");
        assertTrue(page.isFinishing());
        assertEquals("dan", JSON.parseObject(UserModelUtil.getLastSdkUserInfo()).getString("userName"));
    }

    @Test
    public void roleEventsReachTheCollector() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        Spinner events = main.findViewById(id(main, "role_events"));
        click(main, "btn_main_activity_updata_role_report");
        // An empty role form is refused with a toast before any event is sent.
        assertEquals("角色信息为空，无法上报事件", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(id(main, "et_main_activity_updata_code"))).setText("S7");
        ((EditText) main.findViewById(id(main, "et_main_activity_role_level"))).setText("10");
        // With code and level filled but no role id, the second refusal is expected.
        click(main, "btn_main_activity_updata_role_report");
        assertEquals("角色ID为空，无法上报事件", ShadowToast.getTextOfLatestToast());

        // Spinner position 4 picks the event that opens a dialog showing the role id, which is
        // then sent as pubsdk_create_role.
        events.setSelection(4);
        click(main, "btn_main_activity_updata_role_report");
        AlertDialog roleId = ShadowAlertDialog.getLatestAlertDialog();
        String id = shadowOf(roleId).getMessage().toString();
        // The negative button copies the shown id, and the clipboard text must match it exactly.
        roleId.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor("pubsdk_create_role", () -> PubStandIn.glogRecords("pubsdk_create_role").stream().anyMatch(r -> r.toJSONString().contains(id)));
        // with a typed role id, copy still takes the id the dialog shows
        ((EditText) main.findViewById(id(main, "et_main_activity_role_id"))).setText("typed-7");
        click(main, "btn_main_activity_updata_role_report");
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The clipboard must match the dialog's message even with a role id typed into the field.
        assertEquals(shadowOf(shown).getMessage().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Position 0 sends pubsdk_role_login.
        events.setSelection(0);
        click(main, "btn_main_activity_updata_role_report");
        waitFor("pubsdk_role_login", () -> !PubStandIn.glogRecords("pubsdk_role_login").isEmpty());
        idleFor(1);
        // After a role login and one second of looper time, PubHeartBeatCount must hold a
        // heartbeat time.
        assertNotNull(DemoApp.get("com.talnerix.glog.utils.PubHeartBeatCount", "mHeartbeatTime"));
    }

    @Test
    public void payGoesToThePayPageAndFollowsTheBilling() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        DemoApp.login(main, "dave");
        waitForLog(main, "\"pubsdkAccountId\":\"");
        EditText amount = main.findViewById(id(main, "et_main_activity_purchase_value_input_gm"));
        amount.setText("0");
        click(main, "cpsdk_ltcs_user_loginpage_pay");
        // An amount of 0 is refused with a toast before any order is made.
        assertEquals("金额大于0", ShadowToast.getTextOfLatestToast());

        amount.setText("");
        click(main, "cpsdk_ltcs_user_loginpage_pay");
        // An empty amount is replaced with 1, and that value must appear as goodsPrice=1 in the
        // pay url.
        assertEquals("1", amount.getText().toString());
        // peekNextStartedActivity leaves the intent queued so openedPage can still take it.
        waitFor("pay page", () -> shadowOf(main).peekNextStartedActivity() != null);
        ActivitySide page = openedPage(main);
        assertTrue(pageUrl(page).contains("/user/pay?") && pageUrl(page).contains("&goodsPrice=1&"));
        String order = query(pageUrl(page), "pubsdkOrderId");
        // The order is still unpaid here, so the page's result must lead to the failure log and
        // the page finishing.
        page.payResult(post("/user/api/pay", JSON.parseObject("{\"pubsdkOrderId\":\"" + order + "\"}")));
        waitForLog(main, "支付失败");
        assertTrue(page.isFinishing());

        click(main, "cpsdk_ltcs_user_loginpage_pay");
        waitFor("pay page", () -> shadowOf(main).peekNextStartedActivity() != null);
        page = openedPage(main);
        String paidOrder = query(pageUrl(page), "pubsdkOrderId");
        // markPaid must find the new order. After that, the same pay result call leads to the
        // success log.
        assertTrue(PubStandIn.markPaid(paidOrder));
        page.payResult(post("/user/api/pay", JSON.parseObject("{\"pubsdkOrderId\":\"" + paidOrder + "\"}")));
        waitForLog(main, "支付成功");
        // Each of the two orders must leave exactly one pubsdk_pay_order_client record, counted
        // across both ids.
        waitFor("order events", () -> PubStandIn.glogRecords("pubsdk_pay_order_client").stream()
                .filter(r -> r.toJSONString().contains(order) || r.toJSONString().contains(paidOrder)).count() == 2);
    }

    @Test
    public void anOrderTheServerClosesShowsItsMessageInsteadOfThePage() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        DemoApp.login(main, "erin");
        waitForLog(main, "\"pubsdkAccountId\":\"");
        // Once pay is closed with a message, the pay click must show that message in an alert.
        PubStandIn.closePay("充值维护中");
        click(main, "cpsdk_ltcs_user_loginpage_pay");
        waitFor("tips", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "充值维护中".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // No pay page may have been started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sendGoodsReportsTheOrderState() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        DemoApp.login(main, "frank");
        waitForLog(main, "\"pubsdkAccountId\":\"");
        click(main, "cpsdk_ltcs_user_loginpage_pay");
        waitFor("pay page", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The page is only opened to read the order id. Sendgoods then reports that order's state
        // from the server.
        String order = query(pageUrl(openedPage(main)), "pubsdkOrderId");
        click(main, "cpsdk_ltcs_user_loginpage_sendgoods");
        waitForLog(main, "\"orderState\":\"unpaid\"");
        // After markPaid, the same sendgoods click must report paid.
        PubStandIn.markPaid(order);
        click(main, "cpsdk_ltcs_user_loginpage_sendgoods");
        waitForLog(main, "\"orderState\":\"paid\"");
    }

    @Test
    public void floatBallOpensTheAccountCenterAndSnapsToTheSide() throws Exception {
        DemoApp.restartProcess();
        // The ball config is set before start so the init reply already carries left-top.
        PubStandIn.setSiderBall(JSON.parseObject("{\"enable\":true,\"icon\":\"\",\"position\":\"left-top\"}"));
        DemoApp.notFirstRun();
        PUBSDKMainActivity main = DemoApp.start().get();
        DemoApp.waitFor("float ball config", () -> BarleySDK.getInstance().getSwitchConfig().contains("left-top"));
        DemoApp.login(main, "gina");
        waitForLog(main, "\"pubsdkAccountId\":\"");
        idleFor(1);
        View ball = (View) DemoApp.field(SyFloatView.getInstance(main), "mPopView");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int height = main.getResources().getDisplayMetrics().heightPixels;
        assertEquals(0, params.x);
        // left-top places the ball at x 0 and y at a third of the screen height. For example, a
        // 1920 px tall display gives y 640.
        assertEquals(height / 3, params.y);

        // Down and up at the same spot count as a tap, which opens the account center page.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, height / 3f, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, height / 3f, 0));
        assertTrue(pageUrl(openedPage(main)).contains("/user/userinfo?pubAccountId="));

        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, height / 3f, 0));
        // A 100 px move to the right moves the window with it, so x becomes positive.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, height / 3f + 50, 0));
        assertTrue(params.x > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, height / 3f + 50, 0));
        waitFor("snap to the left side", () -> params.x == 0);
        idleFor(1);
        // Once snapped to 0, a further second of looper time tucks half the ball off the edge. For
        // example, a 120 px wide ball ends at x -60.
        assertEquals(-(ball.getWidth() / 2), params.x);

        // released 5 px from the left edge, it still lands on it
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, height / 3f, 0));
        // From -(width/2), a move of width/2 + 5 puts the ball at x 5, which the next assert
        // checks.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, ball.getWidth() / 2 + 5, height / 3f, 0));
        assertEquals(5, params.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ball.getWidth() / 2 + 5, height / 3f, 0));
        waitFor("snap from 5 px", () -> params.x == 0);

        // caught while it snaps to the right and released on the left, it stays on the left
        int right = main.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, height / 3f, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, height / 3f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, height / 3f, 0));
        // Caught mid-snap and released 150 px further left, the ball must turn back and snap to
        // the left edge.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, height / 3f, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right - 150, height / 3f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right - 150, height / 3f, 0));
        waitFor("snap back to the left side", () -> params.x == 0);
        // Real time passes so any leftover snap animation would have moved the ball away from 0
        // before the final check.
        DemoApp.settle(300);
        assertEquals(0, params.x);
    }

    @Test
    public void logsThatFailToSendAreSentAgainByTheReportTimer() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        idleFor(1);
        // While glog is down, the event's send fails and nothing reaches PubStandIn.
        PubStandIn.setGlogDown(true);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("role_id", "r-a10");
        // The level_up event is expected under the pubsdk_level_up record name, found by its role
        // id r-a10.
        com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK.onEventLog("level_up", params);
        DemoApp.settle(1000);
        PubStandIn.setGlogDown(false);
        assertTrue(PubStandIn.glogRecords("pubsdk_level_up").stream().noneMatch(r -> r.toJSONString().contains("r-a10")));
        // Thirty seconds of looper time let the report timer send the held record again now that
        // glog is back.
        idleFor(30);
        waitFor("resent log", () -> PubStandIn.glogRecords("pubsdk_level_up").stream().anyMatch(r -> r.toJSONString().contains("r-a10")));
    }

    @Test
    public void lifecycleKeysPermissionsAndResultsReachTheChannelCallback() throws Exception {
        ActivityController<PUBSDKMainActivity> controller = DemoApp.startInitialised();
        PUBSDKMainActivity main = controller.get();
        List<String> calls = new ArrayList<>();
        // The proxy records each callback method's name in call order and returns null.
        PUBSDKPlatform.getInstance().setActivityCallback((PUBIActivityCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{PUBIActivityCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        // One controller chain drives pause, stop, restart, resume and a new intent. Restart runs
        // onRestart, onStart and onResume, matching the list below.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        main.onBackPressed();
        // A volume key must not be consumed by the activity.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Even an empty permission answer with code 7 is forwarded, under the callback name
        // onRequestPermissionResult.
        main.onRequestPermissionsResult(7, new String[0], new int[0]);
        main.onActivityResult(3, 0, null);
        controller.pause().stop().destroy();
        // Exact order and count are checked, so any extra, missing or reordered forward fails this
        // assert.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onBackPressed", "onKeyDown",
                "onRequestPermissionResult", "onActivityResult", "onPause", "onStop", "onDestroy"), calls);

        // every configuration change of the application reaches the application listeners
        calls.clear();
        @SuppressWarnings("unchecked")
        List<PUBIApplicationListener> listeners = (List<PUBIApplicationListener>) DemoApp.field(PUBSDKPlatform.getInstance(), "applicationListeners");
        listeners.add((PUBIApplicationListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PUBIApplicationListener.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        main.getApplication().onConfigurationChanged(new Configuration());
        main.getApplication().onConfigurationChanged(new Configuration());
        // Two configuration changes must give exactly two onProxyConfigurationChanged calls.
        assertEquals(List.of("onProxyConfigurationChanged", "onProxyConfigurationChanged"), calls);
    }
}
