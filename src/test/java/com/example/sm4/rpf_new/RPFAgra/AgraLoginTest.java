package com.example.sm4.rpf_new.RPFAgra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Log in and out, the dashboard's duty and banners, language, sync, about, update prompts. */
public class AgraLoginTest extends AgraFlow {

    @Test
    public void officerLogsInSeesDutyAndBannersAndLogsOut() {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        assertEquals("101", prefs("LoginData").getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/Service.asmx/User_Login")));
        assertEquals("Shift", prefs("UserData").getString("Type", ""));
        assertEquals("Not Set Route", dashboard.routeStatus);
        assertEquals("banner_safety.png~banner_helpline.png", prefs("UserData").getString("BannerImage", ""));
        RecyclerView banners = (RecyclerView) ((ViewGroup) dashboard.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getItemCount());

        dashboard.findViewById(R.id.linLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(dashboard, RPF_Agra_LoginActivity.class);
        assertFalse(prefs("LoginData").getBoolean("isLoggedIn", true));
    }

    @Test
    public void logoutCancelsLocationAlarm() {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        android.app.AlarmManager alarms = (android.app.AlarmManager) dashboard.getSystemService(android.content.Context.ALARM_SERVICE);
        alarms.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300_000,
                android.app.PendingIntent.getBroadcast(dashboard, 133, new Intent(dashboard, RPF_Agra_AlarmReceiver.class), android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        dashboard.findViewById(R.id.linLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(dashboard, RPF_Agra_LoginActivity.class);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void wrongPasswordIsRefused() {
        RPF_Agra_LoginActivity login = loginScreen();
        assertTrue(login.findViewById(R.id.edtUsername).isShown() && login.findViewById(R.id.edtPassword).isShown()
                && login.findViewById(R.id.btnLogin).isShown());
        typeAndLogin(login, "agra1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void languageSwitchesBetweenEnglishHindiGujarati() {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        String english = dashboard.getString(R.string.logout);
        dashboard.findViewById(R.id.txtHindi).performClick();
        assertTrue(prefs("LoginData2").getBoolean("is_Hindi", false));
        RPF_Agra_DashboardActivity hindi = start(new Intent(dashboard, RPF_Agra_DashboardActivity.class));
        String hindiText = hindi.getString(R.string.logout);
        assertFalse(english.equals(hindiText));

        shadowOf(hindi).clickMenuItem(R.id.opChangeLanguage);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        assertTrue(prefs("LoginData2").getBoolean("is_Gujarati", false));
        assertFalse(prefs("LoginData2").getBoolean("is_Hindi", true));
        String gujarati = start(new Intent(hindi, RPF_Agra_DashboardActivity.class)).getString(R.string.logout);
        assertFalse(gujarati.equals(english) || gujarati.equals(hindiText));

        dashboard.findViewById(R.id.txtEnglish).performClick();
        assertEquals(english, start(new Intent(hindi, RPF_Agra_DashboardActivity.class)).getString(R.string.logout));
    }

    @Test
    public void syncFromLoginScreen() {
        RPF_Agra_LoginActivity login = loginScreen();
        login.findViewById(R.id.txtSync).performClick();
        RPF_Agra_SyncActivity sync = next(login, RPF_Agra_SyncActivity.class);
        sync.findViewById(R.id.linSync).performClick();
        next(sync, RPF_Agra_LoginActivity.class);
        assertTrue(prefs("LoginData").getBoolean("Sync", false));
    }

    @Test
    public void aboutDevelopers() {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        dashboard.findViewById(R.id.linAboutDevelopers).performClick();
        RPF_Agra_AboutDevelopersActivity about = next(dashboard, RPF_Agra_AboutDevelopersActivity.class);
        about.findViewById(R.id.txtWebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, nextIntent(about).getAction());
    }

    @Test
    public void newerStoreVersionPromptsUpdate() throws Exception {
        TestServer.data().put("appVersion", "2.0");
        RPF_Agra_LoginActivity login = loginScreen();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(nextIntent(login).getDataString().startsWith(TestServer.server.url() + "/store/apps/details?id=railway.rpf"));

        typeAndLogin(login, "agra1", "agra@123");
        RPF_Agra_DashboardActivity dashboard = next(login, RPF_Agra_DashboardActivity.class);
        // the update checker beside it may prompt after this one, so look through every shown dialog
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(g -> g.findViewById(R.id.btnUpdate) != null));
        Dialog popup = ShadowDialog.getShownDialogs().stream().filter(g -> g.findViewById(R.id.btnUpdate) != null).findFirst().get();
        assertEquals(dashboard.getString(R.string.app_name), ((TextView) popup.findViewById(R.id.txtAppname)).getText().toString());
        popup.findViewById(R.id.btnUpdate).performClick();
        assertTrue(nextIntent(dashboard).getDataString().startsWith(TestServer.server.url() + "/store/apps/details?id=railway.rpf&hl=en"));
    }
}
