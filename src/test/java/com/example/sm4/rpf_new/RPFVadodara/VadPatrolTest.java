package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VadPatrolTest {

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Start patrolling: station and route set, the patrol screen opens. */
    static Activity startPatrol(String user) {
        return startPatrol(Vad.dashboard(user), user);
    }

    static Activity startPatrol(RPF_Vadodara_DashboardActivity d, String user) {
        d.findViewById(R.id.LinPatrolling).performClick();
        Vad.press(R.id.btnOK);
        RPF_Vadodara_Set_Route route = Vad.open(RPF_Vadodara_Set_Route.class, Vad.nextTo(d, RPF_Vadodara_Set_Route.class));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        yes();
        Class<? extends Activity> c = user.equals("vadodara2") ? RPF_Vadodara_Train_Patrolling.class : RPF_Vadodara_Platform_Patrolling.class;
        return Vad.open(c, Vad.nextTo(route, c));
    }

    /** Platform patrol: two beats, a wrong plate refused, the right one opens attendance (photo, location), finish route, end patrol. */
    @Test
    public void platformPatrol() {
        Activity patrol = startPatrol("vadodara1");
        assertEquals("1", Vad.pref("LoginData", "RouteID"));
        Vad.list(patrol, R.id.lstSociety, 2).performItemClick(null, 0, 0);
        ((RPF_Vadodara_Platform_Patrolling) patrol).handleResult(new Result("QR-OTHER", null, null, BarcodeFormat.QR_CODE));
        patrol = Vad.open(RPF_Vadodara_Platform_Patrolling.class, Vad.nextTo(patrol, RPF_Vadodara_Platform_Patrolling.class));
        Vad.list(patrol, R.id.lstSociety, 2).performItemClick(null, 0, 0);
        ((RPF_Vadodara_Platform_Patrolling) patrol).handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Intent toAttendance = Vad.nextTo(patrol, RPF_Vadodara_Platform_Set_Attendance.class);
        assertEquals("PF-1 Entry", toAttendance.getStringExtra("DutyBeats"));

        Activity attendance = Vad.open(RPF_Vadodara_Platform_Set_Attendance.class, toAttendance);
        attendance.findViewById(R.id.btnSendData).performClick();
        assertEquals(attendance.getString(R.string.setattendance), Vad.reply(() -> Vad.photo(attendance)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        patrol = Vad.open(RPF_Vadodara_Platform_Patrolling.class, Vad.nextTo(attendance, RPF_Vadodara_Platform_Patrolling.class));
        ListView remaining = Vad.list(patrol, R.id.lstSociety, 1);
        patrol.findViewById(R.id.btnFinishRoute).performClick();
        yes();
        TestServer.await(() -> remaining.getAdapter().getCount() == 2);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        yes();
        Vad.nextTo(patrol, RPF_Vadodara_DashboardActivity.class);
        assertEquals("False", Vad.pref("UserData", "isStart"));
    }

    /** Reset duty from the dashboard sends the officer to choose the route again. */
    @Test
    public void resetDutyAndChangeRoute() {
        Activity patrol = startPatrol("vadodara1");
        patrol.onBackPressed();
        RPF_Vadodara_DashboardActivity d = Vad.open(RPF_Vadodara_DashboardActivity.class, Vad.nextTo(patrol, RPF_Vadodara_DashboardActivity.class));
        TestServer.await(() -> Vad.pref("LoginData", "Route").equals("Platform Round"));
        d.findViewById(R.id.LinChangeRoute).performClick();
        Vad.press(R.id.btnOK);
        RPF_Vadodara_Set_Route route = Vad.open(RPF_Vadodara_Set_Route.class, Vad.nextTo(d, RPF_Vadodara_Set_Route.class));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        yes();
        Vad.nextTo(route, RPF_Vadodara_Platform_Patrolling.class);
    }

    /** Skip beat points: one beat ticked with a description; it leaves the patrol's list. */
    @Test
    public void skipBeatPoints() {
        Activity patrol = startPatrol("vadodara1");
        Vad.list(patrol, R.id.lstSociety, 2);
        patrol.findViewById(R.id.btnSkip).performClick();
        Activity skip = Vad.open(RPF_Vadodara_View_Skip_Point.class, Vad.nextTo(patrol, RPF_Vadodara_View_Skip_Point.class));
        ListView points = Vad.list(skip, R.id.lstLocation, 2);
        android.view.View row = points.getAdapter().getView(0, null, points);
        assertEquals("PF-1 Entry", ((android.widget.TextView) row.findViewById(R.id.txtLocationName)).getText().toString());
        ((android.widget.CheckBox) row.findViewById(R.id.cbBox)).setChecked(true);
        ((android.widget.EditText) skip.findViewById(R.id.edtDesc)).setText("Platform closed for repair");
        skip.findViewById(R.id.btnSubmit).performClick();
        RPF_Vadodara_DashboardActivity d = Vad.open(RPF_Vadodara_DashboardActivity.class, Vad.nextTo(skip, RPF_Vadodara_DashboardActivity.class));
        TestServer.await(() -> Vad.pref("LoginData", "Route").equals("Platform Round"));
        d.findViewById(R.id.LinPatrolling).performClick();
        Activity again = Vad.open(RPF_Vadodara_Platform_Patrolling.class, Vad.nextTo(d, RPF_Vadodara_Platform_Patrolling.class));
        assertEquals("12", Vad.list(again, R.id.lstSociety, 1).getAdapter().getItem(0).toString());
    }

    /** With LatLongStatus "Yes" (vadodara1 in the server's data), the dashboard's bottom bar opens the beats to set a point's coordinates and range. */
    @Test
    public void setBeatPointCoordinates() {
        Activity started = startPatrol("vadodara1");
        started.onBackPressed();
        RPF_Vadodara_DashboardActivity d = Vad.open(RPF_Vadodara_DashboardActivity.class, Vad.nextTo(started, RPF_Vadodara_DashboardActivity.class));
        TestServer.await(() -> Vad.pref("LoginData", "LatLongStatus").equals("Yes"));
        d.findViewById(R.id.lin).performClick();
        Intent edit = Vad.nextTo(d, RPF_Vadodara_Platform_Patrolling.class);
        assertEquals("Bottom_Lin", edit.getStringExtra("From"));
        Activity patrol = Vad.open(RPF_Vadodara_Platform_Patrolling.class, edit);
        Vad.list(patrol, R.id.lstSociety, 2).performItemClick(null, 1, 1);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnLiveLocation).performClick();
        Vad.idle(2); // no fix arrives within the two seconds: the fields stay empty for the officer to fill
        assertEquals("", ((android.widget.EditText) popup.findViewById(R.id.edtLat)).getText().toString());
        ((android.widget.EditText) popup.findViewById(R.id.edtLat)).setText("23.0240");
        ((android.widget.EditText) popup.findViewById(R.id.edtLong)).setText("72.5730");
        ((android.widget.EditText) popup.findViewById(R.id.edtRange)).setText("50");
        popup.findViewById(R.id.btnSubmit).performClick();
        Vad.nextTo(patrol, RPF_Vadodara_DashboardActivity.class);
        assertEquals("50", ((java.util.Map<?, ?>) ((java.util.List<?>) TestServer.data().get("beats")).get(1)).get("Range"));
    }

    /** One step as the accelerometer reports it: a calm window, then a jolt. */
    static void step(RPF_Vadodara_Train_Patrolling train, long at) {
        android.hardware.Sensor a = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++)
            train.onSensorChanged(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(a).setTimestamp(at + i).setValues(new float[]{0f, 0f, 9.8f}).build());
        train.onSensorChanged(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(a).setTimestamp(at + 10).setValues(new float[]{0f, 0f, 80f}).build());
    }

    /** Train patrol: slots counted, steps from the accelerometer, each coach scanned and attended (photo, location, distance), the round ends and returns, de-board. */
    @Test
    public void trainPatrol() {
        RPF_Vadodara_Train_Patrolling train = (RPF_Vadodara_Train_Patrolling) startPatrol("vadodara2");
        assertEquals("Start", Vad.pref("UserData", "StartReturn"));
        for (String coach : new String[]{"QR-S1", "QR-B1"}) {
            ListView slots = Vad.list(train, R.id.lstSociety, coach.equals("QR-S1") ? 2 : 1);
            for (int s = 0; s < 3; s++) step(train, (s + 1) * 1_000_000_000L);
            slots.performItemClick(null, 0, 0);
            train.handleResult(new Result(coach, null, null, BarcodeFormat.QR_CODE));
            Intent toAttendance = Vad.nextTo(train, RPF_Vadodara_Train_Set_Attendance.class);
            Activity attendance = Vad.open(RPF_Vadodara_Train_Set_Attendance.class, toAttendance);
            attendance.findViewById(R.id.btnSendData).performClick();
            assertEquals(attendance.getString(R.string.setattendance), Vad.reply(() -> Vad.photo(attendance)));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            train = Vad.open(RPF_Vadodara_Train_Patrolling.class, Vad.nextTo(attendance, RPF_Vadodara_Train_Patrolling.class));
        }
        RPF_Vadodara_Train_Patrolling back = train;
        TestServer.await(() -> Vad.pref("UserData", "StartReturn").equals("Return"));
        Vad.list(back, R.id.lstSociety, 2);
        back.findViewById(R.id.btnDeBoard).performClick();
        yes();
        Vad.nextTo(back, RPF_Vadodara_DashboardActivity.class);
    }

    /** Attendance at the first platform beat (plate QR-PF1) with photo and location; returns the patrol screen again. */
    static Activity attend(Activity patrol) {
        Vad.list(patrol, R.id.lstSociety, 2).performItemClick(null, 0, 0);
        ((RPF_Vadodara_Platform_Patrolling) patrol).handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Activity attendance = Vad.open(RPF_Vadodara_Platform_Set_Attendance.class, Vad.nextTo(patrol, RPF_Vadodara_Platform_Set_Attendance.class));
        attendance.findViewById(R.id.btnSendData).performClick();
        Vad.reply(() -> Vad.photo(attendance));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Vad.open(RPF_Vadodara_Platform_Patrolling.class, Vad.nextTo(attendance, RPF_Vadodara_Platform_Patrolling.class));
    }

    /** Own attendance history: the platform tab lists today's attendance for a chosen range; the train tab has none. */
    @Test
    public void attendanceHistory() {
        Activity patrol = attend(startPatrol("vadodara1"));
        patrol.onBackPressed();
        RPF_Vadodara_DashboardActivity d = Vad.open(RPF_Vadodara_DashboardActivity.class, Vad.nextTo(patrol, RPF_Vadodara_DashboardActivity.class));
        d.findViewById(R.id.linViewAttendance).performClick();
        Activity history = Vad.open(RPF_Vadodara_View_Attendance.class, Vad.nextTo(d, RPF_Vadodara_View_Attendance.class));
        android.widget.ListAdapter opened = Vad.list(history, R.id.listAttendance, 1).getAdapter();
        history.findViewById(R.id.btnStartDate).performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateDate(2024, 9, 15);
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vad.idle(0);
        assertEquals("15-10-2024", ((android.widget.Button) history.findViewById(R.id.btnStartDate)).getText().toString());
        history.findViewById(R.id.imgSearch).performClick();
        // the search's own reply, so that no platform reply comes after the train tab's
        TestServer.await(() -> ((android.widget.ListView) history.findViewById(R.id.listAttendance)).getAdapter() != opened);
        Vad.list(history, R.id.listAttendance, 1);
        history.findViewById(R.id.linTrain).performClick();
        TestServer.await(() -> history.findViewById(R.id.linNoItem).getVisibility() == android.view.View.VISIBLE);
    }

    /** An IPF sees on the map the officers who attended at his station today. */
    @Test
    public void officersOnMap() {
        attend(startPatrol("vadodara1"));
        Activity train = startPatrol(Vad.logIn("vadodara2"), "vadodara2");
        train.onBackPressed();
        RPF_Vadodara_DashboardActivity d = Vad.open(RPF_Vadodara_DashboardActivity.class, Vad.nextTo(train, RPF_Vadodara_DashboardActivity.class));
        TestServer.await(() -> Vad.pref("LoginData", "Route").equals("Escort 12951"));
        d.findViewById(R.id.linMap).performClick();
        RPF_Vadodara_View_Officer_On_MapsActivity map = Vad.open(RPF_Vadodara_View_Officer_On_MapsActivity.class, Vad.nextTo(d, RPF_Vadodara_View_Officer_On_MapsActivity.class));
        com.google.android.gms.maps.GoogleMap[] shown = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        TestServer.await(() -> shown[0] != null && shown[0].getMarkers().size() == 1);
        assertTrue(shown[0].getMarkers().get(0).getTitle().startsWith("Bhavesh Shah~~~"));
    }
}
