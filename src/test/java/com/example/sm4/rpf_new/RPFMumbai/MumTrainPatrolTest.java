package com.example.sm4.rpf_new.RPFMumbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MumTrainPatrolTest extends MumBase {

    /** One step as the accelerometer gives it at 50 Hz: 0.2 s still, then 0.1 s of jolt along gravity. */
    static void step(SensorManager sm, Sensor accelerometer, long at) {
        for (int i = 0; i < 15; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(at + i * 20_000_000L).setValues(new float[]{0, 0, i < 10 ? 9.8f : 60f}).build());
    }

    /** Slot counting: total and remaining from the server, current = total - remaining. */
    static void assertSlots(Activity patrol, String total, String remaining, String current) {
        assertEquals(total, ((TextView) patrol.findViewById(R.id.btnTotalPatrolling)).getText().toString());
        assertEquals(remaining, ((TextView) patrol.findViewById(R.id.btnRemaining)).getText().toString());
        assertEquals(current, ((TextView) patrol.findViewById(R.id.btnCurrentPatroll)).getText().toString());
    }

    /** Train slots, steps counted from the accelerometer, the QR plate, attendance with photo, end of round, end patrol; it shows in the history. */
    @Test
    public void trainPatrol() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai2", "mumbai@123");
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        RPF_Mumbai_Set_Route setRoute = open(RPF_Mumbai_Set_Route.class, next(dashboard));
        setRoute.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> shadowOf(setRoute).peekNextStartedActivity() != null
                || ((Spinner) setRoute.findViewById(R.id.spRouteName)).getAdapter() != null);
        if (shadowOf(setRoute).peekNextStartedActivity() == null) {
            setRoute.findViewById(R.id.btnSetRoute).performClick();
            pressDialog(DialogInterface.BUTTON_NEGATIVE);
        }
        Intent toPatrol = next(setRoute);
        assertStarts(RPF_Mumbai_Train_Patrolling.class, toPatrol);
        assertEquals("Start", prefs("UserData").getString("StartReturn", ""));

        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        RPF_Mumbai_Train_Patrolling patrol = open(RPF_Mumbai_Train_Patrolling.class, toPatrol);
        ListView slots = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 2);
        assertSlots(patrol, "4", "4", "0");
        View row = slots.getAdapter().getView(0, null, slots);
        assertEquals("Slot 1 (06:00-10:00)", ((TextView) row.findViewById(R.id.txttime)).getText().toString());

        for (int i = 0; i < 11; i++) step(sm, accelerometer, i * 300_000_000L);
        assertEquals("9", prefs("UserData").getString("FinalStep", ""));
        assertEquals("6.86", prefs("UserData").getString("FinalMeter", ""));

        shadowOf(slots).performItemClick(0);
        patrol.handleResult(new Result("QR-S1", null, null, BarcodeFormat.QR_CODE));
        Intent toAttendance = next(patrol);
        assertStarts(RPF_Mumbai_Train_Set_Attendance.class, toAttendance);
        assertEquals("6.86", toAttendance.getStringExtra("StepMeter"));

        RPF_Mumbai_Train_Set_Attendance attendance = open(RPF_Mumbai_Train_Set_Attendance.class, toAttendance);
        attendance.findViewById(R.id.btnSendData).performClick();
        shadowOf(attendance).receiveResult(shadowOf(attendance).getNextStartedActivity(), Activity.RESULT_OK, photo());
        assertEquals(attendance.getString(R.string.setattendance), okDialog());
        Intent back = next(attendance);
        assertStarts(RPF_Mumbai_Train_Patrolling.class, back);

        patrol = open(RPF_Mumbai_Train_Patrolling.class, back);
        ListView remaining = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> remaining.getAdapter() != null && remaining.getAdapter().getCount() == 1);
        assertSlots(patrol, "4", "3", "1");
        patrol.findViewById(R.id.btnFinishRoute).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        TestServer.await(() -> "Return".equals(prefs("UserData").getString("StartReturn", "")));

        patrol.findViewById(R.id.btnDeBoard).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertStarts(RPF_Mumbai_DashboardActivity.class, next(patrol));
        assertNotEquals("True", prefs("UserData").getString("isStart", ""));
        history(open(RPF_Mumbai_DashboardActivity.class, null), R.id.linTrain);
    }
}
