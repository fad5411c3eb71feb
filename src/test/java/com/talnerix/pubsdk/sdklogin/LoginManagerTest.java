/*
 * Logs in through the demo app against PubStandIn, which sets each account's remaining play time
 * in seconds, and reads the SDK's tips from the latest AlertDialog. With 0 seconds the login gets
 * the minors' hours tip, never logs the login check as passed and saves no user. With 3600 seconds
 * the main looper's clock is moved on to show first the warning, then the stop.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.standin.PubStandIn;
import com.talnerix.test.sdk.DemoApp;
import com.talnerix.test.sdk.PUBSDKMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The real-name rules of a PUB login: no play time left blocks it, some play time starts the timers. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Reads the latest AlertDialog's message, so a tip dialog must have been shown before this is
     * called.
     */
    private static String latestTip() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void verifiedAccountWithoutPlayTimeLeftGetsTheLimitTipAndNoLogin() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        PubStandIn.setPlayTime("minor0", 0);
        DemoApp.login(main, "minor0");
        // Lets the delayed login steps run before anything is checked.
        DemoApp.settle(300);
        assertTrue(latestTip().contains("未成年玩家仅可在周五、周六、周日和法定节假日20时至21时登录游戏"));
        assertFalse(DemoApp.log(main).contains("登录校验通过"));
        assertNull(UserModelUtil.getLastSdkUserInfo());
    }

    @Test
    public void verifiedAccountWithPlayTimeLeftIsWarnedBeforeTheEndAndStoppedAtTheEnd() throws Exception {
        PUBSDKMainActivity main = DemoApp.startInitialised().get();
        PubStandIn.setPlayTime("minor1", 3600);
        DemoApp.login(main, "minor1");
        // The account id in the log means login finished, so the play-time timers are running from
        // here.
        DemoApp.waitForLog(main, "\"pubsdkAccountId\":\"");
        // 2700 s of the 3600 pass, leaving 900 s, the 15 minutes the warning names.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2700));
        assertTrue(latestTip().contains("15分钟后您今日将无法进行游戏"));
        // Another 900 s reaches 3600, the end of the play time, and the limit tip follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        assertTrue(latestTip().contains("今日您的在线时长已达到上限"));
    }
}
