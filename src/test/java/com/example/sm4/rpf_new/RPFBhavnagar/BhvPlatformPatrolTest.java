package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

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
public class BhvPlatformPatrolTest extends BhvBase {

    /** Station and route set from the dashboard, a beat's QR plate checked, attendance with photo and location, finish route, end patrol. */
    @Test
    public void platformPatrol() {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar1", "bhavnagar@123");
        Intent toPatrol = setRoute(dashboard);
        assertStarts(RPF_Bhavnagar_Platform_Patrolling.class, toPatrol);
        assertEquals("1", prefs("LoginData").getString("RouteID", ""));

        RPF_Bhavnagar_Platform_Patrolling patrol = open(RPF_Bhavnagar_Platform_Patrolling.class, toPatrol);
        ListView beats = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> beats.getAdapter() != null && beats.getAdapter().getCount() == 2);
        shadowOf(beats).performItemClick(0);
        patrol.handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Intent toAttendance = next(patrol);
        assertStarts(RPF_Bhavnagar_Platform_Set_Attendance.class, toAttendance);
        assertEquals("PF-1 Entry", toAttendance.getStringExtra("DutyBeats"));

        RPF_Bhavnagar_Platform_Set_Attendance attendance = open(RPF_Bhavnagar_Platform_Set_Attendance.class, toAttendance);
        attendance.findViewById(R.id.btnSendData).performClick();
        shadowOf(attendance).receiveResult(shadowOf(attendance).getNextStartedActivity(), Activity.RESULT_OK, photo());
        assertEquals(attendance.getString(R.string.setattendance), okDialog());
        Intent back = next(attendance);
        assertStarts(RPF_Bhavnagar_Platform_Patrolling.class, back);

        patrol = open(RPF_Bhavnagar_Platform_Patrolling.class, back);
        ListView remaining = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 1);
        patrol.findViewById(R.id.btnFinishRoute).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 2);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertStarts(RPF_Bhavnagar_DashboardActivity.class, next(patrol));
        assertTrue(prefs("UserData").getString("isStart", "").equals("False"));
    }

    /** Skip beat points from the patrol screen: one beat ticked, a description, submitted, back on the dashboard. */
    @Test
    public void skipBeatPoints() throws Exception {
        coachMarksSeen();
        RPF_Bhavnagar_Platform_Patrolling patrol = open(RPF_Bhavnagar_Platform_Patrolling.class, setRoute(logIn("bhavnagar1", "bhavnagar@123")));
        patrol.findViewById(R.id.btnSkip).performClick();
        Intent toSkip = next(patrol);
        assertStarts(RPF_Bhavnagar_View_Skip_Point.class, toSkip);
        RPF_Bhavnagar_View_Skip_Point skip = open(RPF_Bhavnagar_View_Skip_Point.class, toSkip);
        ListView points = skip.findViewById(R.id.lstLocation);
        TestServer.await(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
        shadowOf(points).populateItems();
        points.getChildAt(1).findViewById(R.id.cbBox).performClick();
        ((android.widget.EditText) skip.findViewById(R.id.edtDesc)).setText("Bridge closed");
        skip.findViewById(R.id.btnSubmit).performClick();
        assertStarts(RPF_Bhavnagar_DashboardActivity.class, next(skip));
        assertTrue(fetch(TestServer.server.url() + "/Webservice_V5.asmx/getStartEndPointPatrollingDetail?SuperUserID=301").contains("PF-2 Foot Over Bridge"));
    }

    /** Reset duty from the dashboard's change-route tile: the server drops the route and Set_Route opens again. */
    @Test
    public void resetDutyAndChangeRoute() throws Exception {
        coachMarksSeen();
        assertStarts(RPF_Bhavnagar_Platform_Patrolling.class, setRoute(logIn("bhavnagar1", "bhavnagar@123")));
        RPF_Bhavnagar_DashboardActivity dashboard = open(RPF_Bhavnagar_DashboardActivity.class, new Intent());
        dashboard.findViewById(R.id.LinChangeRoute).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertStarts(RPF_Bhavnagar_Set_Route.class, next(dashboard));
        assertTrue(fetch(TestServer.server.url() + "/Webservice_V5.asmx/CheckUserRoute_New3?SuperUserID=301").contains("Not Set Route"));
    }
}
