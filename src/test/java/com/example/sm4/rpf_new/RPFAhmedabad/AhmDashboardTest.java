package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class AhmDashboardTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** Splash goes to the dashboard, which reads the duty and shows the banners; Hindi, Gujarati, English, then log out (tracking stops). */
    @Test
    public void dashboardLanguageLogout() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity splash = Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup().get();
        Ahm.idle(3);
        Intent toDashboard = Ahm.nextTo(splash, RPF_Ahmedabad_DashboardActivity.class);

        Activity dashboard = Robolectric.buildActivity(RPF_Ahmedabad_DashboardActivity.class, toDashboard).setup().get();
        TestServer.await(() -> !Ahm.pref("UserData", "Type").isEmpty());
        assertEquals("Shift", Ahm.pref("UserData", "Type"));
        assertTrue(Ahm.pref("UserData", "BannerImage").contains("banner_safety.png"));

        dashboard.findViewById(R.id.txtHindi).performClick();
        assertTrue(dashboard.getSharedPreferences("LoginData2", Context.MODE_PRIVATE).getBoolean("is_Hindi", false));
        shadowOf(dashboard).clickMenuItem(R.id.opChangeLanguage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(dashboard.getSharedPreferences("LoginData2", Context.MODE_PRIVATE).getBoolean("is_Gujarati", false));
        dashboard.findViewById(R.id.txtEnglish).performClick();
        assertFalse(dashboard.getSharedPreferences("LoginData2", Context.MODE_PRIVATE).getBoolean("is_Gujarati", true));

        android.preference.PreferenceManager.getDefaultSharedPreferences(dashboard).edit().putBoolean("requesting_locaction_updates", true).commit();
        dashboard.findViewById(R.id.linLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent toLogin = Ahm.nextTo(dashboard, RPF_Ahmedabad_LoginActivity.class);
        assertFalse(dashboard.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getBoolean("isLoggedIn", true));
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(dashboard).getBoolean("requesting_locaction_updates", true));
    }

    /** A numeric auto-refresh time, stored as the parser gives it ("5.0"), still opens the dashboard. */
    @Test
    public void decimalRefreshTime() {
        Ahm.app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("AutoRefreshingTime", "5.0").commit();
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Ahm.dashboard();
    }
}
