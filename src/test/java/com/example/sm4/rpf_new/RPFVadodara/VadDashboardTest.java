package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VadDashboardTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** A logged-in officer: splash opens the dashboard, which reads the duty and banners; Gujarati, Hindi; log out. */
    @Test
    public void dashboardLanguageAndLogOut() {
        Vad.loggedIn("901", "vadodara1", "Constable", "1");
        Activity splash = Robolectric.buildActivity(RPF_Vadodara_SplashActivity.class).setup().get();
        Vad.idle(3);
        Intent toDashboard = shadowOf(splash).getNextStartedActivity();
        assertEquals(RPF_Vadodara_DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        RPF_Vadodara_DashboardActivity dashboard = Robolectric.buildActivity(RPF_Vadodara_DashboardActivity.class, toDashboard).setup().get();
        railway.rpf.TestServer.await(() -> Vad.pref("UserData", "Type").equals("Shift") && Vad.pref("UserData", "BannerImage").contains("banner"));

        shadowOf(dashboard).clickMenuItem(R.id.opChangeLanguage);
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1);
        assertTrue(dashboard.getSharedPreferences("LoginData2", Context.MODE_PRIVATE).getBoolean("is_Gujarati", false));
        shadowOf(dashboard).clickMenuItem(R.id.opChangeLanguage);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        assertTrue(dashboard.getSharedPreferences("LoginData2", Context.MODE_PRIVATE).getBoolean("is_Hindi", false));

        dashboard.findViewById(R.id.linLogout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Vad.nextTo(dashboard, RPF_Vadodara_LoginActivity.class);
        assertFalse(dashboard.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getBoolean("isLoggedIn", true));
    }

    /** The server answers "InActive User" for an inactive officer: the dashboard logs him out. */
    @Test
    public void inactiveUserIsLoggedOut() {
        Vad.loggedIn("1006", "inactive", "Constable", "1");
        Activity dashboard = Robolectric.buildActivity(RPF_Vadodara_DashboardActivity.class).setup().get();
        Vad.nextTo(dashboard, RPF_Vadodara_LoginActivity.class);
        assertEquals("", Vad.pref("LoginData", "SuperUserID"));
    }
}
