package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.text.DecimalFormat;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BhvTrainPatrolTest extends BhvBase {

    /** Accelerometer samples as a walk gives them: a still phone, then one jolt every half second. */
    static void walk(SensorManager sm, Sensor accelerometer, int jolts) {
        long t = 1_000_000_000L;
        for (int j = 0; j < jolts; j++) {
            for (int i = 0; i < 20; i++, t += 20_000_000L) {
                float z = i < 3 ? 40f : 9.8f;
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setTimestamp(t).setValues(new float[]{0f, 0f, z}).build());
            }
        }
    }

    /** Train patrol: slots Start then Return, steps from the accelerometer, a QR-checked attendance with photo per slot, end of round, end patrol. */
    @Test
    public void trainPatrol() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        coachMarksSeen();
        Intent toPatrol = setRoute(logIn("bhavnagar2", "bhavnagar@123"));
        assertStarts(RPF_Bhavnagar_Train_Patrolling.class, toPatrol);
        assertEquals("Start", prefs("UserData").getString("StartReturn", ""));

        String[] plates = {"QR-S1", "QR-B1", "QR-B1", "QR-S1"};
        for (int slot = 0; slot < 4; slot++) {
            RPF_Bhavnagar_Train_Patrolling patrol = open(RPF_Bhavnagar_Train_Patrolling.class, toPatrol);
            ListView beats = patrol.findViewById(R.id.lstSociety);
            Button remaining = patrol.findViewById(R.id.btnRemaining);
            int left = 4 - slot;
            TestServer.await(() -> beats.getAdapter() != null && beats.getAdapter().getCount() > 0 && remaining.getText().toString().equals("" + left));
            assertEquals("4", ((Button) patrol.findViewById(R.id.btnTotalPatrolling)).getText().toString());
            assertEquals("" + slot, ((Button) patrol.findViewById(R.id.btnCurrentPatroll)).getText().toString());
            assertEquals(slot < 2 ? "Start" : "Return", prefs("UserData").getString("StartReturn", ""));
            if (slot == 0) {
                walk(sm, accelerometer, 5);
                int steps = Integer.parseInt(prefs("UserData").getString("FinalStep", ""));
                assertTrue(steps > 0);
                assertEquals(new DecimalFormat(".##").format(steps * 0.762), prefs("UserData").getString("FinalMeter", ""));
            }
            shadowOf(beats).performItemClick(0);
            patrol.handleResult(new Result(plates[slot], null, null, BarcodeFormat.QR_CODE));
            Intent toAttendance = next(patrol);
            assertStarts(RPF_Bhavnagar_Train_Set_Attendance.class, toAttendance);
            if (slot == 0) {
                assertEquals(Integer.parseInt(prefs("UserData").getString("FinalStep", "")), toAttendance.getIntExtra("StepWalking", -1));
            }
            RPF_Bhavnagar_Train_Set_Attendance attendance = open(RPF_Bhavnagar_Train_Set_Attendance.class, toAttendance);
            attendance.findViewById(R.id.btnSendData).performClick();
            shadowOf(attendance).receiveResult(shadowOf(attendance).getNextStartedActivity(), Activity.RESULT_OK, photo());
            assertEquals(attendance.getString(R.string.setattendance), okDialog());
            toPatrol = next(attendance);
            assertStarts(RPF_Bhavnagar_Train_Patrolling.class, toPatrol);
        }
        assertEquals(app.getString(R.string.scancomp), toast());
        assertEquals("Repeat", prefs("UserData").getString("UniqueRepeat", ""));
        assertEquals("Start", prefs("UserData").getString("StartReturn", ""));

        RPF_Bhavnagar_Train_Patrolling patrol = open(RPF_Bhavnagar_Train_Patrolling.class, toPatrol);
        patrol.findViewById(R.id.btnDeBoard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertStarts(RPF_Bhavnagar_DashboardActivity.class, next(patrol));
        assertEquals("False", prefs("UserData").getString("isStart", ""));
    }
}
