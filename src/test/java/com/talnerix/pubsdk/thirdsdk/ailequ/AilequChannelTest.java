/*
 * Runs the demo app's main activity on the channel build's resources through ChannelTestRunner, so
 * init, login, pay, role events and exit go through the Ailequ plugins and the BR SDK, with
 * BrStandIn as the server. Each test begins with start, which resets the PUB and BR singletons and
 * sets whether the BR protocol was agreed before. The tests then work the BR dialogs with BrTestUi
 * by their visible words and check the main log, SdkData, the third extension and what BrStandIn
 * received. tearDown resets BrStandIn so switches, notices, paid orders and roles do not carry
 * into the next test.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.click;
import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.dialogWith;
import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.type;
import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.waitFor;
import static com.talnerix.test.sdk.DemoApp.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRShared;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.standin.BrStandIn;
import com.talnerix.test.sdk.DemoApp;
import com.talnerix.test.sdk.PUBSDKMainActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The demo app as the channel build, the Ailequ plugins driving the BR SDK, against the stand-in server. */
@RunWith(ChannelTestRunner.class)
public class AilequChannelTest {
    private PUBSDKMainActivity main;

    /** A fresh process of the channel build, not a first run of the PUB SDK; init waited for when the BR protocol was agreed before. */
    private void start(boolean protocolAgreed) throws Exception {
        // Both resets come before the activity is built, so the new activity's init starts from
        // clean state.
        DemoApp.restartProcess();
        BrTestUi.restartBrSdk();
        DemoApp.notFirstRun();
        BRShared.getInstance().setProtocolAgreed(protocolAgreed);
        main = Robolectric.buildActivity(PUBSDKMainActivity.class).setup().get();
        // Without an agreed protocol init waits on the user, so the caller waits for the BR
        // protocol dialog instead.
        if (protocolAgreed) {
            waitFor("init", () -> log(main).contains("初始化成功"));
        }
    }

    /**
     * Reads strings from the channel build's resources, the same words the BR dialogs show, so
     * lookups by text match.
     */
    private String text(int id, Object... args) {
        return main.getString(id, args);
    }

    /** Login button, then the BR login dialog as a user fills it; the PUB and game server checks follow. */
    private void login(String account) throws Exception {
        DemoApp.click(main, "bt_login");
        // The dialog is looked up twice: once while waiting for it, once to use it.
        waitFor("BR login dialog", () -> dialogWith(text(R.string.quatavan_login_title)) != null);
        android.app.Dialog dialog = dialogWith(text(R.string.quatavan_login_title));
        type(dialog, text(R.string.quatavan_account_hint), account);
        type(dialog, text(R.string.quatavan_password_hint), "pw-" + account);
        click(dialog, text(R.string.quatavan_login_text));
        // The account id in the log means the PUB server check passed.
        waitFor("login checked", () -> log(main).contains("\"pubsdkAccountId\":\""));
    }

    @After
    public void tearDown() {
        BrStandIn.reset();
    }

    @Test
    public void brProtocolThenBrInitReportInitSuccess() throws Exception {
        // The notice is set before start, so it is there when init runs.
        BrStandIn.setNotice("维护公告", "今晚停服");
        start(false);
        waitFor("BR protocol", () -> dialogWith(text(R.string.quatavan_protocol_title)) != null);
        // Init is not reported while the BR protocol waits for an answer.
        assertFalse(log(main).contains("初始化成功"));
        click(dialogWith(text(R.string.quatavan_protocol_title)), text(R.string.quatavan_agree_text));
        waitFor("init", () -> log(main).contains("初始化成功"));
        assertTrue(BRShared.getInstance().isProtocolAgreed());
        assertTrue(SdkData.getInitResult().isLoginDialogEnabled());
        // The BR notice shows its title and content in one view, joined by a newline.
        waitFor("BR notice", () -> dialogWith("维护公告\n今晚停服") != null);
    }

    @Test
    public void brTokenIsCheckedByThePubServerAndLogoutClearsTheChannelUser() throws Exception {
        // Both switches off: the init result then has the login dialog disabled.
        BrStandIn.setSwitches(false, false);
        start(true);
        assertFalse(SdkData.getInitResult().isLoginDialogEnabled());
        login("zoe");
        String uid = SdkData.getLoginResult().getUserInfo().getUid();
        // The BR user's uid must reach the PUB platform as thirdChannelUserId.
        assertEquals(uid, JSON.parseObject(PUBSDKPlatform.getInstance().getThirdExtension()).getString("thirdChannelUserId"));
        // The main log must show br- followed by the same uid.
        assertTrue(log(main).contains("br-" + uid));

        DemoApp.click(main, "bt_logout");
        waitFor("logout", () -> log(main).contains("登出成功"));
        // Logout empties the third extension and clears the BR login state.
        assertEquals("", PUBSDKPlatform.getInstance().getThirdExtension());
        assertFalse(SdkData.isLoggedIn());
    }

    @Test
    public void brPayIsUnpaidUntilMarkedPaidAndNeedsALogin() throws Exception {
        start(true);
        login("yuki");
        DemoApp.click(main, "cpsdk_ltcs_user_loginpage_pay");
        // The first order's dialog names the item and amount; it is unpaid at BrStandIn, so
        // confirming it fails.
        waitFor("BR pay dialog", () -> dialogWith(text(R.string.quatavan_pay_message, "元宝", "1")) != null);
        click(dialogWith(text(R.string.quatavan_pay_message, "元宝", "1")), text(R.string.quatavan_pay_text));
        waitFor("pay failed", () -> log(main).contains("支付失败"));

        DemoApp.click(main, "cpsdk_ltcs_user_loginpage_pay");
        waitFor("BR pay dialog", () -> dialogWith(text(R.string.quatavan_pay_text)) != null);
        // The second order is marked paid at the server, by the order id the main activity holds,
        // before the user confirms, so this one succeeds.
        BrStandIn.markPaid((String) DemoApp.field(main, "orderid"));
        click(dialogWith(text(R.string.quatavan_pay_text)), text(R.string.quatavan_pay_text));
        waitFor("pay success", () -> log(main).contains("支付成功"));

        DemoApp.click(main, "bt_logout");
        DemoApp.click(main, "cpsdk_ltcs_user_loginpage_pay");
        // After logout, paying is refused with a toast instead of a pay dialog.
        waitFor("not logged in", () -> text(R.string.quatavan_not_login).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roleEventsReachTheBrServerWithDefaultsAndAnInvalidRoleIsRefused() throws Exception {
        start(true);
        login("kai");
        // Each row holds the game event name sent and the roleEvent the BR server must record for
        // it.
        String[][] events = {{"role_login", "online"}, {"create_role", "create"}, {"level_up", "levelUp"}, {"role_logout", "offline"}};
        for (String[] event : events) {
            // Counts before sending, so the wait is for exactly one new report and the check reads
            // that one.
            int before = BrStandIn.roles().size();
            IWGAMESDK.onEventLog(event[0], Map.of("server_id", "3", "role_id", "r-88", "role_name", "Kai"));
            waitFor(event[0], () -> BrStandIn.roles().size() == before + 1);
            assertEquals(event[1], BrStandIn.roles().get(before).getString("roleEvent"));
        }
        List<JSONObject> roles = BrStandIn.roles();
        // The fourth from the end is the role_login report, as the loop sent four in order.
        JSONObject login = roles.get(roles.size() - 4);
        // Fields not sent get defaults: serverName 无, role level 0, vip 0, power 1, createTime 0,
        // gender unknown.
        assertEquals("无|0|0|1|0|unknown", String.join("|", login.getString("serverName"), login.getString("roleLevel"),
                login.getString("vipLevel"), login.getString("rolePower"), login.getString("createTime"), login.getString("gender")));
        // The create_role report carries a time in seconds past 1,700,000,000, not the 0 the
        // role_login report had.
        assertTrue(Long.parseLong(roles.get(roles.size() - 3).getString("createTime")) > 1_700_000_000L);

        // No server id: the default "0" is no role.
        IWGAMESDK.onEventLog("level_up", Map.of("role_id", "r-88", "role_level", "9"));
        waitFor("invalid role", () -> text(R.string.quatavan_role_invalid).equals(ShadowToast.getTextOfLatestToast()));
        // select_server adds no report; the half-second idle gives one time to arrive before the
        // count is compared.
        IWGAMESDK.onEventLog("select_server", Map.of("server_id", "3", "role_id", "r-88"));
        BrTestUi.idle(500);
        assertEquals(roles.size(), BrStandIn.roles().size());
    }

    /** The device's BACK key: down, then up. */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyRunsTheBrExitFlow() throws Exception {
        start(true);
        back();
        // First press: the exit dialog is cancelled and the activity keeps running.
        click(dialogWith(text(R.string.quatavan_exit_message)), text(R.string.quatavan_cancel_text));
        assertFalse(main.isFinishing());

        back();
        assertNotNull(dialogWith(text(R.string.quatavan_exit_message)));
        // The second press shows the dialog again; choosing exit finishes the activity and kills
        // the process.
        click(dialogWith(text(R.string.quatavan_exit_message)), text(R.string.quatavan_exit_text));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
