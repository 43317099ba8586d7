package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AhmRulesTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** Duty-type gates of the dashboard tiles: each type either opens its screen or shows why not. */
    @Test
    public void dutyTypeGates() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        Object[][] cases = {
                {"Leave", R.id.LinPatrolling, R.string.leave},
                {"Sick", R.id.LinChangeRoute, R.string.sick},
                {"Special Duty", R.id.LinPatrolling, R.string.special_duty},
                {"Special Duty", R.id.linSpecial_Drive, RPF_Ahmedabad_Special_Duty.class},
                {"Shift", R.id.linSpecial_Drive, R.string.shift_duty},
                {"Shift", R.id.linTraining, null},
                {"Train", R.id.linTask, R.string.train_duty},
                {"Office Duty", R.id.LinPatrolling, R.string.office_duty2},
        };
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        for (Object[] c : cases) {
            Ahm.app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("Type", (String) c[0]).commit();
            ShadowDialog.reset();
            dashboard.findViewById((Integer) c[1]).performClick();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            if (c[2] instanceof Class) {
                assertEquals(((Class<?>) c[2]).getName(), started.getComponent().getClassName());
                continue;
            }
            assertNull(started);
            Dialog shown = ShadowDialog.getLatestDialog();
            if (c[2] != null) assertEquals(dashboard.getString((Integer) c[2]), ((TextView) shown.findViewById(R.id.textDialog)).getText().toString());
        }
    }

    /** Platform attendance reply texts: before time, after time, and a second scan within 30 minutes each get their own message. */
    @Test
    public void attendanceReplyTexts() throws Exception {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Ahm.get("/WebService_V8.asmx/SetRouteSuper_New_2?SetRoute=1~201~2&SetPatrollingStatus=201~START~2~2");
        String[][] cases = {{"13", "before_time"}, {"14", "after_time"}, {"15", "setattendance"}, {"15", "after_30_min"}};
        for (String[] c : cases) {
            Activity attendance = Robolectric.buildActivity(RPF_Ahmedabad_Platform_Set_Attendance.class,
                    new Intent().putExtra("DutyBeatsID", c[0]).putExtra("DutyBeats", "Beat " + c[0]).putExtra("Status", "")).setup().get();
            ShadowAlertDialog.reset();
            attendance.findViewById(R.id.btnSendData).performClick();
            Ahm.photo(attendance);
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            int id = attendance.getResources().getIdentifier(c[1], "string", attendance.getPackageName());
            assertTrue(c[0] + ": " + message, message.startsWith(attendance.getString(id)));
        }
    }
}
