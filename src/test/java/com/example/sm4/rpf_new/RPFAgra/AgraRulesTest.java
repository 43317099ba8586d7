package com.example.sm4.rpf_new.RPFAgra;

import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.here;
import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.startPatrol;
import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Rules the jobs rest on: duty-type gates of the tiles, the server's refusal texts, step detection. */
public class AgraRulesTest extends AgraFlow {

    /** The text of the not-on-duty dialog the tile shows for the duty type, or the screen it opens. */
    static String tile(RPF_Agra_DashboardActivity dashboard, String type, int tile) {
        prefs("UserData").edit().putString("Type", type).commit();
        dashboard.findViewById(tile).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        if (opened != null) return opened.getComponent().getClassName();
        Dialog d = ShadowDialog.getLatestDialog();
        d.dismiss();
        return ((TextView) d.findViewById(R.id.textDialog)).getText().toString();
    }

    @Test
    public void dutyTypeGatesOfTheTiles() {
        RPF_Agra_DashboardActivity d = login("agra1");
        assertEquals(d.getString(R.string.leave), tile(d, "Leave", R.id.LinPatrolling));
        assertEquals(d.getString(R.string.sick), tile(d, "Sick", R.id.LinChangeRoute));
        assertEquals(d.getString(R.string.office_duty2), tile(d, "Office Duty", R.id.LinPatrolling));
        assertEquals(d.getString(R.string.shift_duty), tile(d, "Shift", R.id.linTraining));
        assertEquals(d.getString(R.string.train_duty), tile(d, "Train", R.id.linTask));
        assertEquals(d.getString(R.string.field_training), tile(d, "Training", R.id.linSpecial_Drive));
        assertEquals(d.getString(R.string.no_duty_assigned), tile(d, "", R.id.linSpecial_Drive));
        assertEquals(RPF_Agra_Special_Duty.class.getName(), tile(d, "Special Duty", R.id.linSpecial_Drive));
        assertEquals(d.getString(R.string.special_duty), tile(d, "Special Duty", R.id.LinPatrolling));
    }

    @Test
    public void attendanceRefusalTextsFromTheServer() {
        startPatrol(login("agra1"), 1);
        String shift = " " + prefs("LoginData").getString("ShiftName", "");
        String[][] beats = {{"13", "before_time"}, {"14", "after_time"}, {"15", "setattendance"}, {"15", "after_30_min"}};
        for (String[] beat : beats) {
            RPF_Agra_Platform_Set_Attendance a = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RPF_Agra_Platform_Set_Attendance.class)
                    .putExtra("DutyBeatsID", beat[0]).putExtra("DutyBeats", "beat " + beat[0]).putExtra("Status", ""));
            here();
            takePhoto(a, R.id.btnSendData);
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            String expected = a.getString(a.getResources().getIdentifier(beat[1], "string", a.getPackageName()));
            if (beat[1].endsWith("_time")) expected += "\n" + a.getString(R.string.shift_time_msg) + shift;
            assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void stepDetectionFiresOncePerJoltDebouncedAtQuarterSecond() {
        List<Long> steps = new ArrayList<>();
        MotionDetector detector = new MotionDetector();
        detector.setListener(steps::add);
        long t = 1_000_000_000L;
        for (int i = 0; i < 30; i++) detector.addSample(t += 5_000_000L, 0, 0, 9.8f);
        assertEquals(0, steps.size());
        for (int i = 0; i < 3; i++) detector.addSample(t += 5_000_000L, 0, 0, 40f);
        for (int i = 0; i < 10; i++) detector.addSample(t += 5_000_000L, 0, 0, 9.8f);
        for (int i = 0; i < 3; i++) detector.addSample(t += 5_000_000L, 0, 0, 40f);
        assertEquals(1, steps.size());
        for (int i = 0; i < 60; i++) detector.addSample(t += 5_000_000L, 0, 0, 9.8f);
        for (int i = 0; i < 3; i++) detector.addSample(t += 5_000_000L, 0, 0, 40f);
        assertEquals(2, steps.size());
    }
}
