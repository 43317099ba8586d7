package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

/** The rules the jobs rest on: duty-type gates, the QR text check, step-to-metre counting, the server's reply texts. */
@RunWith(RobolectricTestRunner.class)
public class BhvRulesTest extends BhvBase {

    String gateMessage(Activity dashboard, int tile) {
        dashboard.findViewById(tile).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString();
    }

    /** A shift officer is refused training, office tasks and special drives; an officer on leave is refused patrol. */
    @Test
    public void dutyTypeGates() {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar1", "bhavnagar@123");
        TestServer.await(() -> prefs("UserData").getString("Type", "").equals("Shift"));
        String shift = dashboard.getString(R.string.shift_duty);
        assertEquals(shift, gateMessage(dashboard, R.id.linTraining));
        assertEquals(shift, gateMessage(dashboard, R.id.linTask));
        assertEquals(shift, gateMessage(dashboard, R.id.linSpecial_Drive));
        prefs("UserData").edit().putString("Type", "Leave").commit();
        assertEquals(dashboard.getString(R.string.leave), gateMessage(dashboard, R.id.LinPatrolling));
        assertEquals(dashboard.getString(R.string.leave), gateMessage(dashboard, R.id.LinChangeRoute));
    }

    /** The scanned text must be the beat's name or its plate text; anything else is refused and the list comes back. */
    @Test
    public void qrTextCheck() {
        coachMarksSeen();
        Intent toPatrol = setRoute(logIn("bhavnagar1", "bhavnagar@123"));
        for (String scanned : new String[]{"QR-PF2", "PF-1 Entry"}) {
            RPF_Bhavnagar_Platform_Patrolling patrol = open(RPF_Bhavnagar_Platform_Patrolling.class, toPatrol);
            ListView beats = patrol.findViewById(R.id.lstSociety);
            TestServer.await(() -> beats.getAdapter() != null && beats.getAdapter().getCount() == 2);
            shadowOf(beats).performItemClick(0);
            patrol.handleResult(new Result(scanned, null, null, BarcodeFormat.QR_CODE));
            Intent after = next(patrol);
            if (scanned.startsWith("QR")) {
                assertEquals(patrol.getString(R.string.wrong_plate), toast());
                assertStarts(RPF_Bhavnagar_Platform_Patrolling.class, after);
            } else {
                assertStarts(RPF_Bhavnagar_Platform_Set_Attendance.class, after);
            }
        }
    }

    /** Each detected step adds one to FinalStep (the first only starts the count) and FinalMeter is steps x 0.762 m. */
    @Test
    public void stepToMetre() {
        RPF_Bhavnagar_Train_Patrolling patrol = open(RPF_Bhavnagar_Train_Patrolling.class, null);
        String[] metres = {".0", ".76", "1.52", "2.29"};
        for (int step = 0; step < 4; step++) {
            patrol.onShake(step);
            assertEquals("" + step, prefs("UserData").getString("FinalStep", ""));
            assertEquals(metres[step], prefs("UserData").getString("FinalMeter", ""));
        }
    }

    /** Platform attendance on station 2's beats: the server's refusals reach the officer as their own messages. */
    @Test
    public void replyTexts() throws Exception {
        String s = TestServer.server.url() + "/Webservice_V5.asmx/";
        fetch(s + "SetRouteSuper_New_2?SetRoute=1~301~2&SetPatrollingStatus=301~START~2~2");
        prefs("LoginData").edit().putString("SuperUserID", "301").putString("RouteID", "2").putString("PSID", "2").commit();
        Object[][] cases = {{"13", R.string.before_time}, {"14", R.string.after_time}, {"15", R.string.setattendance}, {"15", R.string.after_30_min}};
        for (Object[] c : cases) {
            Intent intent = new Intent().putExtra("DutyBeatsID", (String) c[0]).putExtra("DutyBeats", "beat " + c[0]);
            RPF_Bhavnagar_Platform_Set_Attendance attendance = open(RPF_Bhavnagar_Platform_Set_Attendance.class, intent);
            attendance.findViewById(R.id.btnSendData).performClick();
            shadowOf(attendance).receiveResult(shadowOf(attendance).getNextStartedActivity(), Activity.RESULT_OK, photo());
            assertTrue(okDialog().startsWith(attendance.getString((Integer) c[1])));
        }
    }
}
