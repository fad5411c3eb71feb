package com.belnetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnerix.cpsdk.model.CPPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {
    /** A mistyped field stops doPay's mapping there; the fields before it are kept. */
    @Test
    public void doPayStopsMappingAtABadField() {
        SDKBridge bridge = SDKBridge.getInstance();
        bridge.doPay("{\"vip\":\"3\",\"roleId\":\"r2\",\"roleName\":\"hero\",\"roleLevel\":\"twelve\",\"orderno\":\"G2\"}");
        CPPayParams p = bridge.getPayParams();
        assertEquals("r2", p.getRoleId());
        assertNull(p.getRoleLevel());
        assertNull(p.getOrderID());
    }
}
