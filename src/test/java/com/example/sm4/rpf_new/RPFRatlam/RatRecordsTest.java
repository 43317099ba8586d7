package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatRecordsTest {

    @Before
    public void start() {
        Rat.start();
        Rat.coachMarksSeen();
    }

    /** What the platform and train jobs leave on the server for ratlam1: one platform beat at station 1 and one coach scan. */
    static void patrolRecords() {
        Rat.ask("SetRouteSuper_New_2?SetRoute=1~801~1&SetPatrollingStatus=801~START~1~1");
        Rat.ask("Set_StartEndPointPatrolling_3?SuperUserID=801&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714&Image=");
        Rat.ask("SetScanQRCodeSuper3?SuperUserID=801&DutyBeatsID=21&RID=3&FileName=");
    }

    /** Own attendance history: the platform tab for today, then a date range, then the train tab. */
    @Test
    public void attendanceHistory() {
        patrolRecords();
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        d.findViewById(R.id.linViewAttendance).performClick();
        Activity history = Rat.open(RPF_Ratlam_View_Attendance.class, Rat.next(d));
        assertEquals(1, Rat.awaitList(history, R.id.listAttendance).getAdapter().getCount());
        history.findViewById(R.id.btnStartDate).performClick();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        history.findViewById(R.id.imgSearch).performClick();
        assertEquals(1, Rat.awaitList(history, R.id.listAttendance).getAdapter().getCount());
        history.findViewById(R.id.linTrain).performClick();
        TestServer.await(() -> "Train".equals(Rat.prefs("UserData").getString("UserType", "")));
        assertEquals(1, Rat.awaitList(history, R.id.listAttendance).getAdapter().getCount());
    }

    /** IPF: officers of the patrolled station are drawn on the map for the day. */
    @Test
    public void officersOnMap() {
        patrolRecords();
        RPF_Ratlam_View_Officer_On_MapsActivity map = officersMap();
        GoogleMap[] drawn = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> drawn[0] = m);
        TestServer.await(() -> drawn[0] != null && drawn[0].getMarkers().size() == 1);
        assertTrue(drawn[0].getMarkers().get(0).getTitle().startsWith("Mohan Meena~~~"));
    }

    /** A live location posted without a fix gets no marker and does not stop the map. */
    @Test
    public void officersOnMapSkipsRowWithoutPosition() {
        patrolRecords();
        Rat.ask("SetSuperUserCoordinateDetail?SuperUserID=801&Latitude=&Longitude=&Address=");
        RPF_Ratlam_View_Officer_On_MapsActivity map = officersMap();
        GoogleMap[] drawn = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> drawn[0] = m);
        TestServer.await(() -> drawn[0] != null && !map.progressHud.isShowing());
        assertEquals(1, drawn[0].getMarkers().size());
    }

    /** The IPF starts the train patrol, goes back to the dashboard and opens the officers' map. */
    private static RPF_Ratlam_View_Officer_On_MapsActivity officersMap() {
        Activity patrol = Rat.open(RPF_Ratlam_Train_Patrolling.class, Rat.startPatrol(Rat.home("ratlam2", "ratlam@123")));
        patrol.onBackPressed();
        RPF_Ratlam_DashboardActivity d = Rat.open(RPF_Ratlam_DashboardActivity.class, Rat.next(patrol));
        TestServer.await(() -> !Rat.prefs("UserData").getString("Type", "").isEmpty());
        d.findViewById(R.id.linMap).performClick();
        return Rat.open(RPF_Ratlam_View_Officer_On_MapsActivity.class, Rat.next(d));
    }

    /** IPF reports open the report pages on the server with the user name login stored; the report screen as the host would start it. */
    @Test
    public void reports() {
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam2", "ratlam@123");
        String admin = System.getProperty("rpf.server") + "/Admin/";
        d.findViewById(R.id.linReport).performClick();
        String monthly = shadowOf(d).getNextStartedActivity().getDataString();
        assertEquals(admin + "MonthlyUserStationReportForAndroid.aspx?UserName=ratlam2&Password=ratlam%40123&SuperUserID=802", monthly);
        d.findViewById(R.id.linDailyReport).performClick();
        assertEquals(admin + "ViewDailyAssignReportMobile.aspx?UserName=ratlam2&Password=ratlam%40123", shadowOf(d).getNextStartedActivity().getDataString());

        Activity report = Robolectric.buildActivity(RPF_Ratlam_Report.class).setup().get();
        assertEquals(monthly, shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl());
    }

    /** A login typed with trailing spaces: the daily report page still knows the IPF. */
    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() {
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam2 ", "ratlam@123 ");
        d.findViewById(R.id.linDailyReport).performClick();
        assertTrue(Rat.page(Rat.next2(d).getDataString()).contains("Daily Assign Report</h2><p>Rakesh Sharma (IPF)"));
    }

    /** About developers: the vendor's site and a phone number. */
    @Test
    public void aboutDevelopers() {
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        d.findViewById(R.id.linAboutDevelopers).performClick();
        Activity about = Rat.open(RPF_Ratlam_AboutDevelopersActivity.class, Rat.next(d));
        about.findViewById(R.id.txtWebsite).performClick();
        assertEquals("http://company.example", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.txtcall1).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("tel:"));
    }

    /** Sync from the login screen marks the data synced and returns to login. */
    @Test
    public void sync() {
        Activity login = Rat.login();
        login.findViewById(R.id.txtSync).performClick();
        Activity sync = Rat.open(RPF_Ratlam_SyncActivity.class, Rat.next(login));
        sync.findViewById(R.id.linSync).performClick();
        assertEquals(RPF_Ratlam_LoginActivity.class.getName(), Rat.next(sync).getComponent().getClassName());
        assertTrue(Rat.prefs("LoginData").getBoolean("Sync", false));
    }

    /** A newer version on the store page brings the update prompt, whose button opens the store page on the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void updatePrompt() throws Exception {
        TestServer.data().put("appVersion", "2.0");
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        Dialog[] prompt = new Dialog[1];
        TestServer.await(() -> {
            for (Dialog g : ShadowDialog.getShownDialogs()) if (g.isShowing() && g.findViewById(R.id.btnUpdate) != null) prompt[0] = g;
            return prompt[0] != null;
        });
        prompt[0].findViewById(R.id.btnUpdate).performClick();
        assertTrue(Rat.next2(d).getDataString().startsWith(System.getProperty("rpf.server") + "/store/apps/details?id="));
        TestServer.server.reset();
    }

    /** The live own-route map (started by the host): the device's position is posted to the server. */
    @Test
    public void liveMap() {
        Rat.ask("SetRouteSuper_New_2?SetRoute=2~802~3&SetPatrollingStatus=802~START~1~3");
        Rat.prefs("LoginData").edit().putString("SuperUserID", "802").putString("CategoryID", "2").putString("StartLat", "23.0225").putString("StartLong", "72.5714").commit();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.0226);
        here.setLongitude(72.5715);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        RPF_Ratlam_MapsActivity map = Robolectric.buildActivity(RPF_Ratlam_MapsActivity.class).setup().get();
        TestServer.await(() -> Rat.ask("getStartEndPointPatrollingMAPDetail?PSID=1&StartDate=").contains("23.0226"));
        map.onBackPressed();
    }
}
