/*
 * Robolectric tests of how StatisticalEvent parses a role's string fields, and how SDKEventData
 * maps a StatisticalData into the field map it sends.
 */
package com.belnetec.Statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fenneto.plugin.utils.ParamsContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticalEventTest {
    /**
     * Shared role fixture, also used by U8SdkProxyTest. Upgrade time and gold balance are empty so
     * their defaults get exercised, while serverno, level and vip vary per case.
     */
    public static ParamsContainer role(String serverno, String level, String vip) {
        ParamsContainer p = new ParamsContainer();
        p.putString("role_id", "r1");
        p.putString("role_name", "hero");
        p.putString("role_level", level);
        p.putString("role_creat_time", "1700000000");
        p.putString("role_upgrade_time", "");
        p.putString("role_gamegold_balance", "");
        p.putString("serverno", serverno);
        p.putString("server_name", "S3");
        p.putString("role_vip_level", vip);
        p.putString("gameVersion", "1.2");
        return p;
    }

    /** Ids and levels must be numbers (the call throws before sending); empty vip/gold/upgrade time are 0. */
    @Test
    public void numberParsing() {
        // Each of these calls has one bad field: serverno "s1", an empty level, or vip "v1".
        assertThrows(NumberFormatException.class, () -> StatisticalEvent.loginDataSubmit(role("s1", "12", "")));
        assertThrows(NumberFormatException.class, () -> StatisticalEvent.createRoleDataSubmit(role("3", "", "")));
        assertThrows(NumberFormatException.class, () -> StatisticalEvent.levelUpDataSubmit(role("3", "12", "v1")));

        // The valid role is stored in SDKUserData as a role_login record, which is read back here
        // field by field.
        StatisticalEvent.serverRoleDataSubmit(role("3", "12", ""));
        StatisticalData data = SDKUserData.getInstance().getUserExtraData();
        assertEquals("role_login", data.getDataType());
        assertEquals(3, (int) data.getServerID());
        assertEquals(12, (int) data.getRoleLevel());
        assertEquals(0, (int) data.getVip());
        assertEquals(0L, (long) data.getMoneyGoldBalance());
        assertEquals(1700000000L, (long) data.getRoleCreateTime());
    }

    /** A logout's online time comes from the enter and exit times; select_server sends three fields. */
    @Test
    public void schemas() {
        StatisticalData data = new StatisticalData();
        data.setServerID(3);
        data.setRoleLevel(12);
        data.setVip(2);
        data.setRoleID("r1");
        data.setDataType("select_server");
        // select_server maps to three fields even though level, vip and role id are set.
        assertEquals(3, SDKEventData.ToSdkSchema(data, null).size());
        data.setDataType("role_logout");
        data.setEnterGameTime(1_000L);
        // online_time is in seconds: (91500 - 1000) / 1000 = 90.5, reported as "90". money_balance
        // was never set and shows "0".
        data.setExitGameTime(91_500L);
        Map<String, String> exit = SDKEventData.ToSdkSchema(data, null);
        assertEquals("90", exit.get("online_time"));
        assertEquals("0", exit.get("money_balance"));
    }
}
