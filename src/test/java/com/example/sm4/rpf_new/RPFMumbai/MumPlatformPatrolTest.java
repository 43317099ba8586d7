package com.example.sm4.rpf_new.RPFMumbai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MumPlatformPatrolTest extends MumBase {

    /** Station and route, a beat's QR plate checked, attendance with photo and location, finish route, end patrol; it shows in the history. */
    @Test
    public void platformPatrol() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Intent toPatrol = setRoute(dashboard);
        assertStarts(RPF_Mumbai_Platform_Patrolling.class, toPatrol);
        assertEquals("1", prefs("LoginData").getString("RouteID", ""));

        RPF_Mumbai_Platform_Patrolling patrol = open(RPF_Mumbai_Platform_Patrolling.class, toPatrol);
        ListView beats = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> beats.getAdapter() != null && beats.getAdapter().getCount() == 2);
        shadowOf(beats).performItemClick(0);
        patrol.handleResult(new Result("QR-WRONG", null, null, BarcodeFormat.QR_CODE));
        assertStarts(RPF_Mumbai_Platform_Patrolling.class, next(patrol));
        shadowOf(beats).performItemClick(0);
        patrol.handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Intent toAttendance = next(patrol);
        assertStarts(RPF_Mumbai_Platform_Set_Attendance.class, toAttendance);

        RPF_Mumbai_Platform_Set_Attendance attendance = open(RPF_Mumbai_Platform_Set_Attendance.class, toAttendance);
        attendance.findViewById(R.id.btnSendData).performClick();
        shadowOf(attendance).receiveResult(shadowOf(attendance).getNextStartedActivity(), Activity.RESULT_OK, photo());
        assertEquals(attendance.getString(R.string.setattendance), okDialog());
        Intent back = next(attendance);
        assertStarts(RPF_Mumbai_Platform_Patrolling.class, back);

        patrol = open(RPF_Mumbai_Platform_Patrolling.class, back);
        ListView remaining = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 1);
        patrol.findViewById(R.id.btnFinishRoute).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        TestServer.await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 2);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertStarts(RPF_Mumbai_DashboardActivity.class, next(patrol));
        assertEquals("False", prefs("UserData").getString("isStart", ""));
        history(open(RPF_Mumbai_DashboardActivity.class, null), R.id.linPlatform);
    }

    /** Reset duty and change route from the dashboard, then skip a beat point with a description. */
    @Test
    public void changeRouteAndSkipPoints() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        setRoute(dashboard);
        dashboard = open(RPF_Mumbai_DashboardActivity.class, null);
        TestServer.await(() -> true);
        dashboard.findViewById(R.id.LinChangeRoute).performClick();
        Intent toPatrol = setRoute(dashboard);
        assertStarts(RPF_Mumbai_Platform_Patrolling.class, toPatrol);

        RPF_Mumbai_Platform_Patrolling patrol = open(RPF_Mumbai_Platform_Patrolling.class, toPatrol);
        patrol.findViewById(R.id.btnSkip).performClick();
        RPF_Mumbai_View_Skip_Point skip = open(RPF_Mumbai_View_Skip_Point.class, next(patrol));
        ListView points = skip.findViewById(R.id.lstLocation);
        TestServer.await(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
        ((CheckBox) points.getAdapter().getView(1, null, points).findViewById(R.id.cbBox)).setChecked(true);
        ((EditText) skip.findViewById(R.id.edtDesc)).setText("Bridge closed for repair");
        skip.findViewById(R.id.btnSubmit).performClick();
        assertStarts(RPF_Mumbai_DashboardActivity.class, next(skip));

        patrol = open(RPF_Mumbai_Platform_Patrolling.class, null);
        ListView remaining = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 1);
    }
}
