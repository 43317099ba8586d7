package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Reports, about developers, the update prompt, and the screens nothing in the division starts. */
public class ScreensTest extends RajkotTest {

    @Test
    public void reportsOpenTheServerPageWithTheStoredUserName() throws Exception {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot2", "rajkot@123");
        d.findViewById(R.id.linReport).performClick();
        String monthly = shadowOf(d).getNextStartedActivity().getDataString();
        assertEquals(TestServer.server.url() + "/WebService_V5.asmx/MonthlyUserStationReportForAndroid.aspx?UserName=rajkot2&Password=rajkot%40123&SuperUserID=702", monthly);
        d.findViewById(R.id.linDailyReport).performClick();
        String daily = shadowOf(d).getNextStartedActivity().getDataString();
        try (java.io.InputStream in = new java.net.URL(daily).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Nilesh Rathod"));
        }
        // the report screen (started by the host) loads the same monthly page
        RPF_Rajkot_Report report = Robolectric.buildActivity(RPF_Rajkot_Report.class).setup().get();
        assertTrue(shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl()
                .startsWith(TestServer.server.url() + "/WebService_V5.asmx/MonthlyUserStationReportForAndroid.aspx?UserName=rajkot2&"));
    }

    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot2 ", "rajkot@123 ");
        d.findViewById(R.id.linDailyReport).performClick();
        try (java.io.InputStream in = new java.net.URL(next(d).getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Daily Assign Report</h2><p>Nilesh Rathod (IPF)"));
        }
    }

    @Test
    public void aboutDevelopers() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.linAboutDevelopers).performClick();
        RPF_Rajkot_AboutDevelopersActivity a = open(RPF_Rajkot_AboutDevelopersActivity.class, next(d));
        a.findViewById(R.id.txtcall1).performClick();
        assertEquals("tel:0000000001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptWhenTheStorePageIsNewer() throws Exception {
        TestServer.data().put("appVersion", "9.0");
        RPF_Rajkot_LoginActivity login = login("rajkot1", "rajkot@123");
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(g -> g instanceof androidx.appcompat.app.AlertDialog));
        RPF_Rajkot_DashboardActivity d = open(RPF_Rajkot_DashboardActivity.class, next(login));
        // the dashboard's own store-page check and the check beside it (the update checker) both prompt
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(g -> g.findViewById(R.id.btnUpdate) != null));
        Dialog popup = ShadowDialog.getShownDialogs().stream().filter(g -> g.findViewById(R.id.btnUpdate) != null).findFirst().get();
        popup.findViewById(R.id.btnUpdate).performClick();
        Intent store = shadowOf(d).getNextStartedActivity();
        assertEquals(TestServer.server.url() + "/store/apps/details?id=railway.rpf&hl=en", store.getDataString());
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().filter(g -> g instanceof androidx.appcompat.app.AlertDialog).count() >= 2);
    }

    @Test
    public void pdfAndOwnRouteMapAsTheHostStartsThem() {
        prefs("LoginData").edit().putString("SuperUserID", "702").putString("CategoryID", "2").commit();
        RPF_Rajkot_View_PDF pdf = Robolectric.buildActivity(RPF_Rajkot_View_PDF.class, new Intent().putExtra("PDF", "circular.pdf")).setup().get();
        String shown = shadowOf((WebView) pdf.findViewById(R.id.myWebview)).getLastLoadedUrl();
        assertTrue(shown.endsWith(Uri.encode(TestServer.server.url() + "/UploadedFiles/NotificationData/circular.pdf")));

        networkFix();
        RPF_Rajkot_MapsActivity m = Robolectric.buildActivity(RPF_Rajkot_MapsActivity.class).setup().get();
        TestServer.await(() -> prefs("LoginData").getString("EndLat", "").equals("23.0225"));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map[0] = g);
        TestServer.await(() -> map[0] != null);
        m.findViewById(R.id.btnWalk).performClick();
        assertFalse(map[0].getPolylines().isEmpty());
        m.onBackPressed();
    }
}
