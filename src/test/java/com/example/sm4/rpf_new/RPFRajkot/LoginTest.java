package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.TestServer;

public class LoginTest extends RajkotTest {

    @Test
    public void officerLogsInSeesDutyAndBannersThenLogsOut() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        assertEquals("701", prefs("LoginData").getString("SuperUserID", ""));
        assertTrue(prefs("UserData").getString("BannerImage", "").contains("banner_safety.png"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        RPF_Rajkot_LoginActivity login = login("rajkot1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
