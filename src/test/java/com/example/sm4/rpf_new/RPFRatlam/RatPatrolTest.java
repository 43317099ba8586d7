package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatPatrolTest {

    @Before
    public void start() {
        Rat.start();
        Rat.coachMarksSeen();
    }

    /** Set route, beat list, wrong then right QR plate, attendance with photo, skip the other beat, finish route, end patrol. */
    @Test
    public void platformPatrol() {
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        RPF_Ratlam_Platform_Patrolling refused = Rat.open(RPF_Ratlam_Platform_Patrolling.class, Rat.startPatrol(d));
        Rat.awaitList(refused, R.id.lstSociety);
        Rat.clickRow(refused, R.id.lstSociety, 0);
        refused.handleResult(new Result("QR-OTHER", null, null, BarcodeFormat.QR_CODE));
        RPF_Ratlam_Platform_Patrolling patrol = Rat.open(RPF_Ratlam_Platform_Patrolling.class, Rat.next(refused));
        Rat.awaitList(patrol, R.id.lstSociety);
        Rat.clickRow(patrol, R.id.lstSociety, 0);
        patrol.handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Activity attendance = Rat.open(RPF_Ratlam_Platform_Set_Attendance.class, Rat.next(patrol));
        Rat.here(23.0225, 72.5714);
        Rat.snap(attendance, R.id.btnSendData);
        assertEquals(Rat.text(R.string.setattendance), Rat.awaitAlert());
        assertTrue(Rat.ask("getStartEndPointPatrollingDetail?SuperUserID=801").contains("\"Latitude\":\"23.0225\""));
        Rat.press(DialogInterface.BUTTON_POSITIVE);

        Activity back = Rat.open(RPF_Ratlam_Platform_Patrolling.class, Rat.next(attendance));
        assertEquals(1, Rat.awaitList(back, R.id.lstSociety).getAdapter().getCount());
        back.findViewById(R.id.btnSkip).performClick();
        Activity skip = Rat.open(RPF_Ratlam_View_Skip_Point.class, Rat.next(back));
        ListView points = Rat.awaitList(skip, R.id.lstLocation);
        ((CheckBox) points.getAdapter().getView(0, null, points).findViewById(R.id.cbBox)).setChecked(true);
        ((EditText) skip.findViewById(R.id.edtDesc)).setText("Platform closed");
        skip.findViewById(R.id.btnSubmit).performClick();
        RPF_Ratlam_DashboardActivity home = Rat.open(RPF_Ratlam_DashboardActivity.class, Rat.next(skip));

        home.findViewById(R.id.LinPatrolling).performClick();
        Activity done = Rat.open(RPF_Ratlam_Platform_Patrolling.class, Rat.next(home));
        TestServer.await(() -> done.findViewById(R.id.btnFinishRoute).getVisibility() == View.VISIBLE);
        done.findViewById(R.id.btnFinishRoute).performClick();
        Rat.press(DialogInterface.BUTTON_NEGATIVE);
        Rat.awaitList(done, R.id.lstSociety);
        done.findViewById(R.id.btnEndPatrolling).performClick();
        Rat.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RPF_Ratlam_DashboardActivity.class.getName(), Rat.next(done).getComponent().getClassName());
        assertEquals("False", Rat.prefs("UserData").getString("isStart", ""));
    }

    /** One step as the accelerometer reports it: a calm window, then a jolt. */
    static void walkOneStep(RPF_Ratlam_Train_Patrolling patrol, long at) {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++) {
            patrol.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(at + i).setValues(new float[]{0f, 0f, 9.8f}).build());
        }
        patrol.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(at + 10).setValues(new float[]{0f, 0f, 80f}).build());
    }

    static int number(Activity a, int id) {
        return Integer.parseInt(((Button) a.findViewById(id)).getText().toString());
    }

    /** Slots, steps from the accelerometer, coach scans with photo on the start and return legs, end of round. */
    @Test
    public void trainPatrol() {
        Intent next = Rat.startPatrol(Rat.home("ratlam2", "ratlam@123"));
        Rat.prefs("UserData").edit().putString("FinalStep", "300").commit();
        for (int round = 0; round < 4; round++) {
            RPF_Ratlam_Train_Patrolling patrol = Rat.open(RPF_Ratlam_Train_Patrolling.class, next);
            Rat.awaitList(patrol, R.id.lstSociety);
            assertEquals(4, number(patrol, R.id.btnTotalPatrolling));
            assertEquals(4 - number(patrol, R.id.btnRemaining), number(patrol, R.id.btnCurrentPatroll));
            assertEquals(round, number(patrol, R.id.btnCurrentPatroll));
            walkOneStep(patrol, 1_000_000_000L * (round + 1));
            assertEquals(String.valueOf(301 + round), Rat.prefs("UserData").getString("FinalStep", ""));
            Rat.clickRow(patrol, R.id.lstSociety, 0);
            patrol.handleResult(new Result(patrol.dutyBeatsName, null, null, BarcodeFormat.QR_CODE));
            Activity attendance = Rat.open(RPF_Ratlam_Train_Set_Attendance.class, Rat.next(patrol));
            Rat.here(23.0225, 72.5714);
            Rat.snap(attendance, R.id.btnSendData);
            assertEquals(Rat.text(R.string.setattendance), Rat.awaitAlert());
            Rat.press(DialogInterface.BUTTON_POSITIVE);
            next = Rat.next(attendance);
        }
        String scans = Rat.ask("getScanQRCodeDetail?SuperUserID=802");
        assertTrue(scans.contains("\"Latitude\":\"23.0225\"") && scans.contains("\"StepWalking\":\"304\""));
        assertEquals("Start", Rat.prefs("UserData").getString("StartReturn", ""));
        assertEquals("True", Rat.prefs("UserData").getString("SensorClose", ""));
    }

    /** With a route set, reset duty from the dashboard clears it and opens route setting again. */
    @Test
    public void resetDutyAndChangeRoute() {
        Activity patrol = Rat.open(RPF_Ratlam_Platform_Patrolling.class, Rat.startPatrol(Rat.home("ratlam1", "ratlam@123")));
        patrol.onBackPressed();
        RPF_Ratlam_DashboardActivity d = Rat.open(RPF_Ratlam_DashboardActivity.class, Rat.next(patrol));
        TestServer.await(() -> !Rat.prefs("UserData").getString("Type", "").isEmpty());
        d.findViewById(R.id.LinChangeRoute).performClick();
        Rat.press(R.id.btnOK);
        Activity route = Rat.open(RPF_Ratlam_Set_Route.class, Rat.next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        Rat.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RPF_Ratlam_Platform_Patrolling.class.getName(), Rat.next(route).getComponent().getClassName());
        assertEquals("1", Rat.prefs("LoginData").getString("RouteID", ""));
    }
}
