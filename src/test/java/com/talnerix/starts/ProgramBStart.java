/*
 * Drives the Unity-facing SDK path in one Robolectric run against StandInServer, on a first start
 * where permissions still have to be asked. Init is walked to IsSDKInitSuccess: privacy agreement,
 * permission answer through U8SdkProxy, announcement close. Login then goes through SDKBridge and
 * the opened page, and every UnitySendMessage call is printed. The steps must keep this order,
 * because each one waits on state that the one before it causes.
 */
package com.talnerix.starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.belnetec.sdk.SDKBridge;
import com.belnetec.sdk.U8SdkProxy;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.standin.StandInServer;
import com.talnerix.test.sdk.DemoApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start of Program B (not a test): plays the Unity host on a device where the game's permissions
 * are not granted yet: sets UnityPlayer.currentActivity, calls U8SdkProxy.onCreate, agrees to the
 * privacy dialog, answers the permission request (granted) through U8SdkProxy, calls
 * SDKBridge.doLogin, plays the login page's part, and prints what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramBStart {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        U8SdkProxy.getInstance().onCreate(game);
        ProgramAStart.press(game, "talnerix_universal_sdk_privacy_protocol_tips_conform");
        // The permission request only appears after the privacy click has been handled on the
        // looper, so reading the shadow before this wait gives null.
        DemoApp.waitFor("permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked (request code " + shadowOf(game).getLastRequestedPermission().requestCode
                + "): " + String.join(", ", asked) + "; the host answers: granted");
        // The application shadow is granted first so later permission checks pass. The all-zero
        // result array then means PERMISSION_GRANTED (0) for every entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        U8SdkProxy.onRequestPermissionsResult(18, asked, new int[asked.length]);
        // Real time passes here so the replies that follow the permission answer arrive before the
        // announcement's close button is looked up.
        DemoApp.settle(1500);
        ProgramAStart.press(game, "talnerix_universal_sdk_announcement_msg_close");
        DemoApp.waitFor("init", () -> U8SdkProxy.getInstance().IsSDKInitSuccess);

        SDKBridge.getInstance().doLogin();
        DemoApp.settle(500);
        ActivitySide page = DemoApp.openedPage(game);
        System.out.println("login page: " + DemoApp.pageUrl(page));
        // The page's own login request goes straight to the server, and its JSON reply is handed
        // to the page as its web content would.
        String result = DemoApp.post("/user/api/login", JSON.parseObject("{\"account\":\"unity-player\",\"password\":\"pw\"}"));
        System.out.println("the page logs in: " + result);
        page.loginSuccess(result);
        // m[2] holds the message text, and the run ends once any message starting with
        // LoginCallback has been sent.
        DemoApp.waitFor("login", () -> UnityPlayer.getMessages().stream().anyMatch(m -> m[2].startsWith("LoginCallback")));

        System.out.println("---- UnitySendMessage calls ----");
        for (String[] m : UnityPlayer.getMessages()) {
            // Each entry's three slots print as object.method: message.
            System.out.println(m[0] + "." + m[1] + ": " + m[2]);
        }
    }
}
