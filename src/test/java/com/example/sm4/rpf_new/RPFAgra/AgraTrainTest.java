package com.example.sm4.rpf_new.RPFAgra;

import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.here;
import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.startPatrol;
import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Train patrol (slots, steps, QR, photo attendance, round end), officers on the map, reports (IPF agra2). */
public class AgraTrainTest extends AgraFlow {
    long clock = 1_000_000_000L;

    /** Accelerometer samples as the phone gives while walking: a still stretch, then a jolt, per step. */
    void walk(int steps) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int s = 0; s < steps; s++)
            for (int i = 0; i < 15; i++)
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{0, 0, i < 10 ? 9.8f : 40f}).setTimestamp(clock += 100_000_000L).build());
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void trainPatrolSlotsStepsAttendanceAndRoundEnd() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity patrol = startPatrol(login("agra2"), 0);
        String[][] round = {{"QR-S1", "4"}, {"Coach B1", "3"}, {"QR-B1", "2"}, {"QR-S1", "1"}};
        for (String[] slot : round) {
            Activity screen = patrol;
            TestServer.await(() -> ((Button) screen.findViewById(R.id.btnRemaining)).getText().toString().equals(slot[1]));
            assertEquals("4", ((Button) patrol.findViewById(R.id.btnTotalPatrolling)).getText().toString());
            walk(3);
            ((ListView) patrol.findViewById(R.id.lstSociety)).performItemClick(null, 0, 0);
            ((RPF_Agra_Train_Patrolling) patrol).handleResult(new Result(slot[0], null, null, BarcodeFormat.QR_CODE));
            Intent toAttendance = nextIntent(patrol);
            assertTrue(toAttendance.getIntExtra("StepWalking", 0) > 0);
            RPF_Agra_Train_Set_Attendance attendance = start(toAttendance);
            here();
            takePhoto(attendance, R.id.btnSendData);
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowAlertDialog.reset();
            patrol = next(attendance, RPF_Agra_Train_Patrolling.class);
        }
        assertEquals("Repeat", prefs("UserData").getString("UniqueRepeat", ""));
        assertEquals("Start", prefs("UserData").getString("StartReturn", ""));
        assertEquals(Double.parseDouble(prefs("UserData").getString("FinalStep", "")) * 0.762,
                Double.parseDouble(prefs("UserData").getString("FinalMeter", "")), 0.01);

        patrol.findViewById(R.id.btnDeBoard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(patrol, RPF_Agra_DashboardActivity.class);
        assertEquals("False", prefs("UserData").getString("isStart", ""));
    }

    @Test
    public void officersOnMapForStationAndDate() throws Exception {
        get(TestServer.server.url() + "/Service.asmx/SetRouteSuper_New_2?SetRoute=1~101~1&SetPatrollingStatus=101~START~1~1");
        get(TestServer.server.url() + "/Service.asmx/Set_StartEndPointPatrolling_3?SuperUserID=101&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714");
        GoogleMap[] shown = officersMap();
        TestServer.await(() -> shown[0] != null && shown[0].getMarkers().size() == 1);
        assertTrue(shown[0].getMarkers().get(0).getTitle().startsWith("Ram Prakash~~~~~~In Range~~~"));
    }

    @Test
    public void officersOnMapSkipLocationWithoutCoordinates() throws Exception {
        get(TestServer.server.url() + "/Service.asmx/SetRouteSuper_New_2?SetRoute=1~101~1&SetPatrollingStatus=101~START~1~1");
        get(TestServer.server.url() + "/Service.asmx/Set_StartEndPointPatrolling_3?SuperUserID=101&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714");
        get(TestServer.server.url() + "/Service.asmx/Set_UserLocationData?SuperUserID=101&Latitude=&Longitude=");
        GoogleMap[] shown = officersMap();
        TestServer.await(() -> shown[0] != null && shown[0].getMarkers().size() == 1);
        assertTrue(shown[0].getMarkers().get(0).getTitle().startsWith("Ram Prakash~~~"));
    }

    /** The IPF starts the train patrol, goes back to the dashboard and opens the officers' map. */
    private GoogleMap[] officersMap() {
        Activity train = startPatrol(login("agra2"), 0);
        RPF_Agra_DashboardActivity dashboard = start(new Intent(train, RPF_Agra_DashboardActivity.class));
        TestServer.await(() -> prefs("LoginData").getString("Route", "").equals("Escort 12951"));
        dashboard.findViewById(R.id.linMap).performClick();
        RPF_Agra_View_Officer_On_MapsActivity map = next(dashboard, RPF_Agra_View_Officer_On_MapsActivity.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        return shown;
    }

    @Test
    public void monthlyAndDailyReportsOpenWithStoredUserName() throws Exception {
        RPF_Agra_DashboardActivity dashboard = login("agra2");
        dashboard.findViewById(R.id.linReport).performClick();
        String monthly = nextIntent(dashboard).getDataString();
        assertEquals(TestServer.server.url() + "/MonthlyUserStationReportForAndroid.aspx?UserName=agra2&Password=agra%40123&SuperUserID=102", monthly);
        assertTrue(get(monthly).contains("Suresh Yadav (IPF)"));
        dashboard.findViewById(R.id.linDailyReport).performClick();
        String daily = nextIntent(dashboard).getDataString();
        assertTrue(get(daily).contains("Daily Assign Report</h2><p>Suresh Yadav (IPF)"));
    }

    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        RPF_Agra_LoginActivity login = loginScreen();
        typeAndLogin(login, "agra2 ", "agra@123 ");
        RPF_Agra_DashboardActivity dashboard = next(login, RPF_Agra_DashboardActivity.class);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        dashboard.findViewById(R.id.linDailyReport).performClick();
        assertTrue(get(nextIntent(dashboard).getDataString()).contains("Daily Assign Report</h2><p>Suresh Yadav (IPF)"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportsOpenForPasswordWithHash() throws Exception {
        for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) TestServer.data().get("officers"))
            if ("agra2".equals(o.get("UserName"))) o.put("Password", "agra#123");
        RPF_Agra_LoginActivity login = loginScreen();
        typeAndLogin(login, "agra2", "agra#123");
        RPF_Agra_DashboardActivity dashboard = next(login, RPF_Agra_DashboardActivity.class);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        dashboard.findViewById(R.id.linReport).performClick();
        assertTrue(get(nextIntent(dashboard).getDataString()).contains("Suresh Yadav (IPF)"));
    }
}
