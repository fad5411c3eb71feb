/*
 * Checks BRSdkApi's protocol dialog, its app-parameter check and SdkCore's OAID lookup on a bare
 * activity. setUp restarts the SDK, initialises SdkCore with the application, clears the stored
 * agreement and installs a listener. That listener records only protocol results, as "protocol
 * <code>", and ignores every other callback. Dialogs are found by title text and buttons clicked
 * by label through BrTestUi, and idle lets posted UI work run before anything is checked.
 */
package com.quatavan.android.core;

import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.click;
import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.dialogWith;
import static com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.quatavan.android.R;
import com.quatavan.android.bean.BRSdkPay;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.bean.BRSdkUser;
import com.quatavan.android.event.BREventListener;
import com.quatavan.android.utils.BRShared;
import com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi;
import com.talnerix.pubsdk.thirdsdk.ailequ.ChannelTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The BR SDK's own rules, on a bare activity: protocol, app parameters, OAID. */
@RunWith(ChannelTestRunner.class)
public class BRSdkApiTest {
    /**
     * Protocol results in arrival order across all showProtocol calls of one test; JUnit creates a
     * new instance for each test, so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        BrTestUi.restartBrSdk();
        SdkCore.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the agreement after init makes every test start with the protocol not yet
        // agreed.
        BRShared.getInstance().setProtocolAgreed(false);
        BRSdkApi.getInstance().setEventListener(new BREventListener() {
            public void onProtocolEnd(BRSdkState state) {
                events.add("protocol " + state.getCode());
            }

            public void onInitFinished(BRSdkState state) {
            }

            public void onLoginFinished(BRSdkState state, BRSdkUser user) {
            }

            public void onLogoutFinished(BRSdkState state) {
            }

            public void onPayFinished(BRSdkState state, BRSdkPay pay) {
            }

            public void onUpRoleFinished(BRSdkState state, BRSdkRole role) {
            }

            public void onExitFinished(BRSdkState state) {
            }
        });
    }

    /**
     * Resource text is resolved through the activity, so it matches the strings the dialogs
     * display.
     */
    private String text(int id) {
        return activity.getString(id);
    }

    @Test
    public void protocolIsAgreedOnceAndDecliningEndsTheApp() {
        BRSdkApi.getInstance().showProtocol();
        idle(200);
        // Clicking agree stores the flag in BRShared and reports a success result.
        click(dialogWith(text(R.string.quatavan_protocol_title)), text(R.string.quatavan_agree_text));
        assertTrue(BRShared.getInstance().isProtocolAgreed());

        // With the flag already stored, no dialog appears but success is still reported, which is
        // why events holds two successes.
        BRSdkApi.getInstance().showProtocol();
        idle(200);
        assertNull(dialogWith(text(R.string.quatavan_protocol_title)));
        assertEquals(List.of("protocol success", "protocol success"), events);

        BRShared.getInstance().setProtocolAgreed(false);
        BRSdkApi.getInstance().showProtocol();
        idle(200);
        // Declining reports cancel as the third event, finishes the activity and kills the
        // process.
        click(dialogWith(text(R.string.quatavan_protocol_title)), text(R.string.quatavan_decline_text));
        assertEquals("protocol cancel", events.get(2));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void missingAppIdOrAppKeyOffersOnlyClosing() {
        // SdkData holds the key statically, so it is saved here and restored in finally to keep
        // later tests working.
        String appKey = SdkData.getAppKey();
        SdkData.getInstance().setAppKey("");
        try {
            BRSdkApi.getInstance().showProtocol();
            idle(200);
            // With an empty key the protocol dialog never opens. Only a parameters-missing dialog
            // with a close button appears, which finishes the activity without any protocol event.
            assertNull(dialogWith(text(R.string.quatavan_protocol_title)));
            click(dialogWith(text(R.string.quatavan_params_empty)), text(R.string.quatavan_close_text));
            assertTrue(activity.isFinishing());
            assertTrue(events.isEmpty());
        } finally {
            SdkData.getInstance().setAppKey(appKey);
        }
    }

    @Test
    public void oaidIsAskedForOnceAndReportedWhenFinal() {
        List<String> reported = new ArrayList<>();
        // "loading" marks a lookup already in progress: initOaid neither starts another one nor
        // reports while the value stays that way.
        SdkData.getInstance().setDeviceOaid("loading");
        SdkCore.getInstance().initOaid(reported::add);
        idle(2000);
        assertTrue(reported.isEmpty());
        // Once the value changes to a final one, the waiting callback receives it within the idle
        // period.
        SdkData.getInstance().setDeviceOaid("oaid-1");
        idle(500);
        assertEquals(List.of("oaid-1"), reported);

        // Not asked yet: the request starts; this device has no OAID, so it is kept as "unknown".
        SdkData.getInstance().setDeviceOaid("");
        SdkCore.getInstance().initOaid(reported::add);
        // The value is set to "loading" synchronously, before any idling, so a second call in the
        // meantime would not start another lookup.
        assertEquals("loading", SdkData.getDeviceOaid());
        idle(100);
        assertEquals(List.of("oaid-1", "unknown"), reported);
    }
}
