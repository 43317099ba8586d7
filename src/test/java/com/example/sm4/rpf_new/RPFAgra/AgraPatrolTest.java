package com.example.sm4.rpf_new.RPFAgra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Route, platform patrol with QR plates and photo attendance, skip points. */
public class AgraPatrolTest extends AgraFlow {

    /** Dashboard tile -> start dialog -> Set_Route with the station at stationIndex -> the patrol screen. */
    static Activity startPatrol(RPF_Agra_DashboardActivity dashboard, int stationIndex) {
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        return chooseStation(next(dashboard, RPF_Agra_Set_Route.class), stationIndex);
    }

    static Activity chooseStation(RPF_Agra_Set_Route setRoute, int stationIndex) {
        ((Spinner) setRoute.findViewById(R.id.spPoliceStationName)).setSelection(stationIndex);
        shadowOf(Looper.getMainLooper()).idle();
        setRoute.findViewById(R.id.btnSetPoliceStation).performClick();
        return start(nextIntent(setRoute));
    }

    static void awaitRows(Activity screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    static void here() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(23.0225);
        l.setLongitude(72.5714);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the photo button, delivers a camera picture as the host would. */
    static void takePhoto(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    static void scan(RPF_Agra_Platform_Patrolling patrol, int row, String text) {
        ListView list = patrol.findViewById(R.id.lstSociety);
        list.performItemClick(null, row, row);
        patrol.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void setRouteStartPatrolThenResetDutyAndChangeRoute() {
        Activity patrol = startPatrol(login("agra1"), 0);
        assertTrue(patrol instanceof RPF_Agra_Platform_Patrolling);
        assertEquals("1", prefs("LoginData").getString("RouteID", ""));
        assertEquals("True", prefs("UserData").getString("isStart", ""));

        RPF_Agra_DashboardActivity dashboard = start(new Intent(patrol, RPF_Agra_DashboardActivity.class));
        TestServer.await(() -> prefs("LoginData").getString("Route", "").equals("Platform Round"));
        dashboard.findViewById(R.id.LinChangeRoute).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        chooseStation(next(dashboard, RPF_Agra_Set_Route.class), 1);
        assertEquals("2", prefs("LoginData").getString("RouteID", ""));
        assertEquals("Junction Post", prefs("LoginData").getString("PSName", ""));
    }

    @Test
    public void platformPatrolWithQrPlatesPhotoAttendanceFinishAndEnd() {
        RPF_Agra_Platform_Patrolling patrol = (RPF_Agra_Platform_Patrolling) startPatrol(login("agra1"), 0);
        awaitRows(patrol, R.id.lstSociety, 2);

        scan(patrol, 0, "QR-WRONG");
        assertEquals(patrol.getString(R.string.wrong_plate), ShadowToast.getTextOfLatestToast());
        patrol = next(patrol, RPF_Agra_Platform_Patrolling.class);
        awaitRows(patrol, R.id.lstSociety, 2);
        for (int beat = 0; beat < 2; beat++) {
            scan(patrol, 0, beat == 0 ? "QR-PF1" : "PF-2 Foot Over Bridge");
            RPF_Agra_Platform_Set_Attendance attendance = next(patrol, RPF_Agra_Platform_Set_Attendance.class);
            here();
            takePhoto(attendance, R.id.btnSendData);
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(attendance.getString(R.string.setattendance), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            patrol = next(attendance, RPF_Agra_Platform_Patrolling.class);
            if (beat == 0) awaitRows(patrol, R.id.lstSociety, 1);
        }
        View finish = patrol.findViewById(R.id.btnFinishRoute);
        TestServer.await(() -> finish.getVisibility() == View.VISIBLE);
        finish.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitRows(patrol, R.id.lstSociety, 2);

        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(patrol, RPF_Agra_DashboardActivity.class);
        assertEquals("False", prefs("UserData").getString("isStart", ""));
    }

    @Test
    public void skipBeatPoints() {
        Activity patrol = startPatrol(login("agra1"), 0);
        patrol.findViewById(R.id.btnSkip).performClick();
        RPF_Agra_View_Skip_Point skip = next(patrol, RPF_Agra_View_Skip_Point.class);
        awaitRows(skip, R.id.lstLocation, 2);
        ListView list = skip.findViewById(R.id.lstLocation);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("PF-2 Foot Over Bridge", ((TextView) row.findViewById(R.id.txtLocationName)).getText().toString());
        ((CheckBox) row.findViewById(R.id.cbBox)).setChecked(true);
        ((EditText) skip.findViewById(R.id.edtDesc)).setText("Crowd at the bridge");
        skip.findViewById(R.id.btnSubmit).performClick();
        next(skip, RPF_Agra_DashboardActivity.class);

        Activity again = start(new Intent(skip, RPF_Agra_Platform_Patrolling.class));
        awaitRows(again, R.id.lstSociety, 1);
    }
}
