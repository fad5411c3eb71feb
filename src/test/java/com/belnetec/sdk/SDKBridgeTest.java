/*
 * Robolectric checks that SDKBridge refuses a pay order with a mistyped field and keeps real-name
 * data out of the log.
 */
package com.belnetec.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.talnerix.cpsdk.model.CPPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {
    /** A mistyped field makes the order malformed: it is neither stored nor paid. */
    @Test
    public void doPayDropsAMalformedOrder() {
        SDKBridge bridge = SDKBridge.getInstance();
        CPPayParams before = bridge.getPayParams();
        // roleLevel "twelve" is the mistyped field; assertSame proves the stored pay params object
        // was not replaced.
        bridge.doPay("{\"vip\":\"3\",\"roleId\":\"r2\",\"roleName\":\"hero\",\"roleLevel\":\"twelve\",\"orderno\":\"G2\"}");
        assertSame(before, bridge.getPayParams());
    }

    /** The player's name and identity card number stay out of the log. */
    @Test
    public void realNameDataIsNotLogged() {
        SDKBridge.getInstance().doRealNameAuthority("Zhang San", "110101199001011234");
        // Every captured log message is checked for either value, and a failing assertion shows
        // the offending message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("110101199001011234") || item.msg.contains("Zhang San"));
    }
}
