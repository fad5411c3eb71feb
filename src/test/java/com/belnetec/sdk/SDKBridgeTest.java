package com.belnetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnerix.cpsdk.model.CPPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {
    /** doPay maps the game's JSON onto CPPayParams (the pay itself waits on the main looper). */
    @Test
    public void doPayJsonMapping() {
        SDKBridge bridge = SDKBridge.getInstance();
        bridge.doPay("{\"vip\":\"3\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":12,\"coinNum\":\"50\","
                + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"price\":\"6.00\",\"buyNum\":2,\"productId\":\"p1\","
                + "\"productName\":\"60 gems\",\"productDesc\":\"gems\",\"extension\":\"ext\",\"payNotifyUrl\":\"http://n\","
                + "\"orderno\":\"G1\",\"productCode\":\"c1\",\"goodsDealType\":\"2\"}");
        CPPayParams p = bridge.getPayParams();
        assertEquals("12", p.getRoleLevel());
        assertEquals(2, p.getBuyNum());
        assertEquals("6.00", p.getProductPrice());
        assertEquals("G1", p.getOrderID());
        assertEquals("2", p.getProductType());
        assertEquals("ext", p.getExtension());

        // a missing or mistyped field stops the mapping there; the order is still replaced
        bridge.doPay("{\"vip\":\"3\",\"roleId\":\"r2\",\"roleName\":\"hero\",\"roleLevel\":\"twelve\"}");
        p = bridge.getPayParams();
        assertEquals("r2", p.getRoleId());
        assertNull(p.getRoleLevel());
        assertNull(p.getOrderID());
    }
}
