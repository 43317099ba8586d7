package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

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
public class VadRulesTest {

    /** Each detected step adds one to FinalStep and 0.762 m per step to FinalMeter; the first step starts the count at 0. */
    @Test
    public void stepsToMetres() {
        // a patrol started as the dashboard starts it: a screen opened with no route set asks the server for
        // the other leg's beats and deletes its scans again and again, and would go on into the later tests
        RPF_Vadodara_Train_Patrolling train = (RPF_Vadodara_Train_Patrolling) VadPatrolTest.startPatrol("vadodara2");
        Vad.list(train, R.id.lstSociety, 2);
        for (int i = 0; i < 11; i++) train.onMotion(i);
        assertEquals("10", Vad.pref("UserData", "FinalStep"));
        assertEquals(7.62, Double.parseDouble(Vad.pref("UserData", "FinalMeter")), 1e-9);
    }

    /** Duty-type gates: a Shift officer is kept out of special drive, office tasks and training. */
    @Test
    public void dutyTypeGates() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        for (int tile : new int[]{R.id.linSpecial_Drive, R.id.linTask, R.id.linTraining}) {
            d.findViewById(tile).performClick();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString().contains(d.getString(R.string.shift_duty)));
        }
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** Slots: current = total - remaining; a train beat's plate may carry its name as well as its QR text. */
    @Test
    public void slotCountingAndQrText() {
        RPF_Vadodara_Train_Patrolling train = (RPF_Vadodara_Train_Patrolling) VadPatrolTest.startPatrol("vadodara2");
        Vad.list(train, R.id.lstSociety, 2);
        int total = Integer.parseInt(((Button) train.findViewById(R.id.btnTotalPatrolling)).getText().toString());
        int remaining = Integer.parseInt(((Button) train.findViewById(R.id.btnRemaining)).getText().toString());
        assertEquals(String.valueOf(total - remaining), ((Button) train.findViewById(R.id.btnCurrentPatroll)).getText().toString());
        ((android.widget.ListView) train.findViewById(R.id.lstSociety)).performItemClick(null, 0, 0);
        train.handleResult(new Result("Coach S1", null, null, BarcodeFormat.QR_CODE));
        assertEquals("21", Vad.nextTo(train, RPF_Vadodara_Train_Set_Attendance.class).getStringExtra("DutyBeatsID"));
    }

    /** Attends at a beat of the patrol screen in patrol[0]; returns the reply's message and leaves the reopened patrol screen there. */
    static String attendAt(Activity[] patrol, int row, String plate) {
        Vad.list(patrol[0], R.id.lstSociety, 3).performItemClick(null, row, row);
        ((RPF_Vadodara_Platform_Patrolling) patrol[0]).handleResult(new Result(plate, null, null, BarcodeFormat.QR_CODE));
        Activity attendance = Vad.open(RPF_Vadodara_Platform_Set_Attendance.class, Vad.nextTo(patrol[0], RPF_Vadodara_Platform_Set_Attendance.class));
        attendance.findViewById(R.id.btnSendData).performClick();
        String message = Vad.reply(() -> Vad.photo(attendance));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        patrol[0] = Vad.open(RPF_Vadodara_Platform_Patrolling.class, Vad.nextTo(attendance, RPF_Vadodara_Platform_Patrolling.class));
        return message;
    }

    /** Reply texts at Junction Post: before the beat opens, after it closes, and in time. */
    @Test
    public void attendanceReplyTexts() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        d.findViewById(R.id.LinPatrolling).performClick();
        Vad.press(R.id.btnOK);
        RPF_Vadodara_Set_Route route = Vad.open(RPF_Vadodara_Set_Route.class, Vad.nextTo(d, RPF_Vadodara_Set_Route.class));
        ((android.widget.Spinner) route.findViewById(R.id.spPoliceStationName)).setSelection(1);
        Vad.idle(0);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity[] patrol = {Vad.open(RPF_Vadodara_Platform_Patrolling.class, Vad.nextTo(route, RPF_Vadodara_Platform_Patrolling.class))};
        assertTrue(attendAt(patrol, 0, "QR-PARCEL").startsWith(d.getString(R.string.before_time)));
        assertTrue(attendAt(patrol, 1, "QR-GOODS").startsWith(d.getString(R.string.after_time)));
        assertEquals(d.getString(R.string.setattendance), attendAt(patrol, 2, "QR-BOOKING"));
    }
}
