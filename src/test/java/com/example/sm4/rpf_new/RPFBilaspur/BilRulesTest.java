package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: the login refusal, the no-duty gate, and the platform attendance replies and their texts. */
@RunWith(RobolectricTestRunner.class)
public class BilRulesTest extends BilBase {

    /** A wrong password is refused with the screen's text; an officer without duty gets the no-duty dialog, not a patrol. */
    @Test
    public void refusalsAndNoDutyGate() {
        login("bilaspur1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text(R.string.invalid), ShadowToast.getTextOfLatestToast());

        RPF_Bilaspur_DashboardActivity d = dashboard("noduty", "noduty@123");
        TestServer.await(() -> "No Duty Assigned".equals(ReflectionHelpers.getField(d, "dutyStatus")));
        d.findViewById(R.id.LinPatrolling).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** Attendance at a beat of the second station's route; returns the reply dialog's text. */
    static String attend(int row, String qr) {
        RPF_Bilaspur_Platform_Patrolling patrol = start(RPF_Bilaspur_Platform_Patrolling.class,
                new Intent(RuntimeEnvironment.getApplication(), RPF_Bilaspur_Platform_Patrolling.class));
        awaitList(patrol, R.id.lstSociety);
        clickRow(patrol, R.id.lstSociety, row);
        patrol.handleResult(new Result(qr, null, null, BarcodeFormat.QR_CODE));
        Activity attendance = start(RPF_Bilaspur_Platform_Set_Attendance.class, next(patrol));
        snap(attendance, R.id.btnSendData);
        String reply = awaitAlert();
        press(DialogInterface.BUTTON_POSITIVE);
        return reply;
    }

    /** Junction Post's beats: before their time, after it, and a good scan, each with the screen's own text. */
    @Test
    public void platformAttendanceReplies() {
        RPF_Bilaspur_DashboardActivity d = onDuty("bilaspur1");
        d.findViewById(R.id.LinPatrolling).performClick();
        press(R.id.btnOK);
        Activity route = start(RPF_Bilaspur_Set_Route.class, next(d));
        ((Spinner) route.findViewById(R.id.spPoliceStationName)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        next(route);
        assertEquals("2", prefs("LoginData").getString("RouteID", ""));

        assertTrue(attend(0, "QR-PARCEL").startsWith(text(R.string.before_time)));
        assertTrue(attend(1, "Goods Shed").startsWith(text(R.string.after_time)));
        assertEquals(text(R.string.setattendance), attend(2, "QR-BOOKING"));
    }
}
