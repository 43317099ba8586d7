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

    static Intent photo() {
        return new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    /** Station and route set from the dashboard, a beat's QR plate checked, attendance with photo and location, finish route, end patrol. */
    @Test
    public void platformPatrol() {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar1", "bhavnagar@123");
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Dialog setRouteDialog = ShadowDialog.getLatestDialog();
        setRouteDialog.findViewById(R.id.btnOK).performClick();
        RPF_Bhavnagar_Set_Route setRoute = open(RPF_Bhavnagar_Set_Route.class, next(dashboard));
        setRoute.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(setRoute).peekNextStartedActivity() != null
                || ((android.widget.Spinner) setRoute.findViewById(R.id.spRouteName)).getAdapter() != null);
        if (shadowOf(setRoute).peekNextStartedActivity() == null) {
            setRoute.findViewById(R.id.btnSetRoute).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        Intent toPatrol = next(setRoute);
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
}
