package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MolMoreTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    static String liveRows() {
        return MolFlow.get("getStartEndPointPatrollingMAPDetail?PSID=1&StartDate=" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }

    /** A last known network fix, as the location service reads it. */
    void networkFix() {
        LocationManager m = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(m).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(19.0176);
        l.setLongitude(72.8562);
        l.setTime(System.currentTimeMillis());
        shadowOf(m).simulateLocation(l);
    }

    @Test
    public void updatePromptWhenTheStorePageCarriesANewerVersion() {
        TestServer.data().put("appVersion", "2.0");
        RPF_MUM_LoginActivity login = MolFlow.typeLogin("mumold1", "mumold@123");
        RPF_MUM_DashboardActivity d = MolFlow.open(RPF_MUM_DashboardActivity.class, MolFlow.next(login));
        Dialog[] popup = new Dialog[1];
        TestServer.await(() -> {
            for (Dialog g : ShadowDialog.getShownDialogs()) if (g.isShowing() && g.findViewById(R.id.btnUpdate) != null) popup[0] = g;
            return popup[0] != null;
        });
        popup[0].findViewById(R.id.btnUpdate).performClick();
        Intent store = shadowOf(d).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(d).getNextStartedActivity();
        assertEquals(new ServerUrls().storePageUrl + "railway.rpf&hl=en", store.getDataString());
    }

    @Test
    public void stepReceiverStartsTheStepCountingServiceWhichCountsSteps() {
        Robolectric.buildActivity(RPF_MUM_SplashActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        MolFlow.idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RPF_MUM_StepCountingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RPF_MUM_StepCountingService.class, service).create().startCommand(0, 1);
        MolFlow.walk(3);
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if ("com.websmithing.yusuf.mybroadcast".equals(i.getAction())) last = i;
        assertEquals("3", last.getStringExtra("Counted_Step"));
    }

    @Test
    public void alarmReceiverStartsTheNotificationServiceWhichPostsTheLocationAndRearms() {
        MolFlow.dashboard("mumold1", "mumold@123");
        MolFlow.post("SetRouteSuper_New_2", "SetRoute=1~501~1&SetPatrollingStatus=501~START~1~1");
        networkFix();
        new RPF_MUM_AlarmReceiver().onReceive(app, new Intent());
        assertEquals(RPF_MUM_AlarmSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(RPF_MUM_AlarmNotificationService.class.getName(), wakeful.getComponent().getClassName());
        RPF_MUM_AlarmNotificationService service = Robolectric.buildService(RPF_MUM_AlarmNotificationService.class, wakeful).create().get();
        service.onHandleIntent(wakeful);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
        assertTrue(liveRows().contains("Live location"));
    }

    @Test
    public void syncFromTheLoginScreen() {
        RPF_MUM_LoginActivity login = MolFlow.open(RPF_MUM_LoginActivity.class, MolFlow.splash());
        login.findViewById(R.id.txtSync).performClick();
        RPF_MUM_SyncActivity sync = MolFlow.open(RPF_MUM_SyncActivity.class, MolFlow.next(login));
        sync.findViewById(R.id.linSync).performClick();
        assertEquals(RPF_MUM_LoginActivity.class.getName(), MolFlow.next(sync).getComponent().getClassName());
        assertTrue(MolFlow.prefs("LoginData").getBoolean("Sync", false));
    }

    @Test
    public void liveRouteMapPostsTheLocationNowAndEvery30Seconds() {
        MolFlow.dashboard("mumold2", "mumold@123");
        MolFlow.post("SetRouteSuper_New_2", "SetRoute=2~502~3&SetPatrollingStatus=502~START~1~3");
        networkFix();
        RPF_MUM_MapsActivity map = Robolectric.buildActivity(RPF_MUM_MapsActivity.class, new Intent(app, RPF_MUM_MapsActivity.class)).setup().get();
        TestServer.await(() -> liveRows().split("Live location\",\"DutyBeatsName").length == 2);
        map.locationTask.run();
        TestServer.await(() -> liveRows().split("Live location\",\"DutyBeatsName").length == 3);
        map.timer.cancel();
    }

    /** Before any network fix the map posts no point (not one at 0.0, 0.0), at start or on the timer. */
    @Test
    public void liveRouteMapPostsNothingBeforeAnyFix() {
        MolFlow.dashboard("mumold2", "mumold@123");
        MolFlow.post("SetRouteSuper_New_2", "SetRoute=2~502~3&SetPatrollingStatus=502~START~1~3");
        RPF_MUM_MapsActivity map = Robolectric.buildActivity(RPF_MUM_MapsActivity.class, new Intent(app, RPF_MUM_MapsActivity.class)).setup().get();
        map.locationTask.run();
        TestServer.await(() -> TestServer.server.quietFor() > 500);
        assertFalse(liveRows().contains("Live location"));
        map.timer.cancel();
    }

    @Test
    public void monthlyReportOpensWithTheStoredUserName() throws Exception {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold2", "mumold@123");
        d.findViewById(R.id.linReport).performClick();
        RPF_MUM_Report report = MolFlow.open(RPF_MUM_Report.class, MolFlow.next(d));
        String url = shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl();
        assertEquals(new ServerUrls().adminUrl + "MonthlyUserStationReportForAndroid.aspx?UserName=mumold2&Password=mumold%40123&SuperUserID=502", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(!new String(c.getInputStream().readAllBytes()).contains("Invalid UserName"));
    }

    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold2 ", "mumold@123 ");
        d.findViewById(R.id.linReport).performClick();
        RPF_MUM_Report report = MolFlow.open(RPF_MUM_Report.class, MolFlow.next(d));
        String url = shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("Monthly User Station Report</h2><p>Prakash Jadhav (IPF)"));
    }

    @Test
    public void pdfViewerStartedWithItsExtra() {
        Intent i = new Intent(app, RPF_MUM_View_PDF.class).putExtra("PDF", "circular.pdf");
        RPF_MUM_View_PDF pdf = Robolectric.buildActivity(RPF_MUM_View_PDF.class, i).setup().get();
        String url = shadowOf((WebView) pdf.findViewById(R.id.myWebview)).getLastLoadedUrl();
        assertTrue(url.endsWith("url=" + new ServerUrls().uploadedFilesUrl + "NotificationData/circular.pdf"));
    }
}
