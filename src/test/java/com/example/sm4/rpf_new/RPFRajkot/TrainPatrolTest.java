package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import railway.rpf.R;
import railway.rpf.TestServer;

public class TrainPatrolTest extends RajkotTest {

    /** Walking: quiet samples, then a swing of the phone, once per step, a third of a second apart. */
    static void walk(RPF_Rajkot_Train_Patrolling t, int steps) {
        long ns = 0;
        for (int s = 0; s < steps; s++) {
            for (int i = 0; i < 15; i++, ns += 30_000_000L) {
                float z = i < 10 ? 9.8f : 30f;
                t.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor()).setTimestamp(ns).setValues(new float[]{0f, 0f, z}).build());
            }
        }
    }

    static Sensor sensor() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Before
    public void phoneHasAccelerometer() {
        sensor();
    }

    @Test
    public void slotsStepsAttendanceAndEndOfRound() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot2", "rajkot@123");
        d.findViewById(R.id.LinPatrolling).performClick();
        dialogOk();
        RPF_Rajkot_Set_Route route = open(RPF_Rajkot_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        RPF_Rajkot_Train_Patrolling t = open(RPF_Rajkot_Train_Patrolling.class, next(route));
        for (String qr : new String[]{"QR-S1", "QR-B1", "QR-B1", "QR-S1"}) {
            ListView slots = t.findViewById(R.id.lstSociety);
            TestServer.await(() -> slots.getAdapter() != null && slots.getAdapter().getCount() > 0);
            walk(t, 5);
            slots.performItemClick(null, 0, 0);
            t.handleResult(new Result(qr, null, null, BarcodeFormat.QR_CODE));
            RPF_Rajkot_Train_Set_Attendance a = open(RPF_Rajkot_Train_Set_Attendance.class, next(t));
            located();
            a.findViewById(R.id.btnSendData).performClick();
            photo(a);
            t = open(RPF_Rajkot_Train_Patrolling.class, alertOk(a, R.string.setattendance));
        }
        // all four slots (out and back) done: the round is reset
        assertEquals("Repeat", prefs("UserData").getString("UniqueRepeat", ""));
        assertTrue(Double.parseDouble(prefs("UserData").getString("FinalMeter", "0")) > 0);
    }
}
