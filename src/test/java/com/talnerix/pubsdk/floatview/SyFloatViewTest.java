/*
 * For each siderBall.position value, this resets the SDK process state, initialises the platform
 * and feeds a switch config through BarleySDK. It then reads the float view's window LayoutParams
 * by reflection to check where the ball starts. Left positions start at x 0 and right ones at w -
 * 120; y is a third, a half or two thirds of the screen height, and "middle" starts where left-top
 * does.
 */
package com.talnerix.pubsdk.floatview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.test.sdk.DemoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where the float ball starts for each siderBall.position of the switch config. */
@RunWith(RobolectricTestRunner.class)
public class SyFloatViewTest {
    @Test
    public void ballIsPlacedFromTheConfiguredPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        String[] positions = {"left-top", "right-top", "left-bottom", "right-bottom", "left-center", "right-center", "middle"};
        // Integer division in the order written: with h = 800, h / 3 = 266 and h * 2 / 3 = 533, so
        // the code under test must round the same way to match.
        int[][] expected = {{0, h / 3}, {w - 120, h / 3}, {0, h * 2 / 3}, {w - 120, h * 2 / 3}, {0, h / 2}, {w - 120, h / 2}, {0, h / 3}};
        for (int i = 0; i < positions.length; i++) {
            // A fresh process each round, so SyFloatView.getInstance builds a new view from the
            // new config instead of returning the first one.
            DemoApp.restartProcess();
            PUBSDKPlatform.getInstance().init(activity);
            BarleySDK.getInstance().setSwitchConfig("{\"agreement\":{},\"siderBall\":{\"enable\":true,\"icon\":\"\",\"position\":\"" + positions[i] + "\"}}");
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) DemoApp.field(SyFloatView.getInstance(activity), "mLayoutParams");
            // The position string is the assertion message, naming the failing case.
            assertEquals(positions[i], expected[i][0], params.x);
            assertEquals(positions[i], expected[i][1], params.y);
        }
    }
}
