package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

public class LoginTest extends RajkotTest {

    static String language() {
        Activity a = Robolectric.buildActivity(RPF_Rajkot_SplashActivity.class).create().get();
        return a.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void officerLogsInSeesDutyAndBannersSwitchesLanguageAndLogsOut() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        assertEquals("701", prefs("LoginData").getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/WebService_V5.asmx/User_Login")));
        RecyclerView banners = (RecyclerView) ((ViewGroup) d.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getItemCount());
        // duty status: a shift officer without a route is asked to start patrolling
        d.findViewById(R.id.LinPatrolling).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).isShown());
        ShadowDialog.getLatestDialog().dismiss();

        d.findViewById(R.id.txtHindi).performClick();
        assertEquals("hi", language());
        shadowOf(d).clickMenuItem(R.id.opChangeLanguage);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("gu", language());
        d.findViewById(R.id.txtEnglish).performClick();
        assertEquals("en", language());

        d.findViewById(R.id.linLogout).performClick();
        alertYes();
        open(RPF_Rajkot_LoginActivity.class, next(d));
        assertFalse(prefs("LoginData").getBoolean("isLoggedIn", true));
    }

    @Test
    public void wrongPasswordIsRefused() {
        RPF_Rajkot_LoginActivity login = login("rajkot1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void syncFromTheLoginScreen() {
        RPF_Rajkot_LoginActivity login = login("", "");
        login.findViewById(R.id.txtSync).performClick();
        RPF_Rajkot_SyncActivity sync = open(RPF_Rajkot_SyncActivity.class, shadowOf(login).getNextStartedActivity());
        sync.findViewById(R.id.linSync).performClick();
        open(RPF_Rajkot_LoginActivity.class, shadowOf(sync).getNextStartedActivity());
        assertTrue(prefs("LoginData").getBoolean("Sync", false));
    }
}
