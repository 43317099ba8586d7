package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AhmPatrolTest {

    static ListView beats(Activity patrol, int count) {
        return Ahm.list(patrol, R.id.lstSociety, count);
    }

    /** Own attendance history on the given tab, for today. */
    static void history(Activity dashboard, int tab, int rows) {
        dashboard.findViewById(R.id.linViewAttendance).performClick();
        Activity history = Ahm.open(dashboard, RPF_Ahmedabad_View_Attendance.class);
        history.findViewById(tab).performClick();
        history.findViewById(R.id.imgSearch).performClick();
        Ahm.list(history, R.id.listAttendance, rows);
    }

    /** Station, route and start; a wrong plate, the right one, photo attendance; skip; finish route; end patrol; platform history; reset duty. */
    @Test
    public void platformPatrol() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Ahm.inDialog(R.id.btnOK).performClick();
        Activity route = Ahm.open(dashboard, RPF_Ahmedabad_Set_Route.class);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        RPF_Ahmedabad_Platform_Patrolling patrol = Ahm.open(route, RPF_Ahmedabad_Platform_Patrolling.class);
        assertEquals("True", Ahm.pref("UserData", "IsService"));

        beats(patrol, 2).performItemClick(null, 0, 0);
        patrol.handleResult(new Result("QR-XX", null, null, null));
        patrol = Ahm.open(patrol, RPF_Ahmedabad_Platform_Patrolling.class);
        beats(patrol, 2).performItemClick(null, 0, 0);
        patrol.handleResult(new Result("QR-PF1", null, null, null));
        Activity attendance = Ahm.open(patrol, RPF_Ahmedabad_Platform_Set_Attendance.class);
        Ahm.located();
        attendance.findViewById(R.id.btnSendData).performClick();
        Ahm.photo(attendance);
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        patrol = Ahm.open(attendance, RPF_Ahmedabad_Platform_Patrolling.class);
        beats(patrol, 1);

        patrol.findViewById(R.id.btnSkip).performClick();
        Activity skip = Ahm.open(patrol, RPF_Ahmedabad_View_Skip_Point.class);
        ListView points = skip.findViewById(R.id.lstLocation);
        TestServer.await(() -> points.getAdapter() != null && points.getCount() == 1);
        ((CheckBox) points.getAdapter().getView(0, null, points).findViewById(R.id.cbBox)).setChecked(true);
        ((EditText) skip.findViewById(R.id.edtDesc)).setText("Platform closed");
        skip.findViewById(R.id.btnSubmit).performClick();

        dashboard = Ahm.open(skip, RPF_Ahmedabad_DashboardActivity.class);
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        patrol = Ahm.open(dashboard, RPF_Ahmedabad_Platform_Patrolling.class);
        View finish = patrol.findViewById(R.id.btnFinishRoute);
        TestServer.await(() -> finish.getVisibility() == View.VISIBLE);
        finish.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        beats(patrol, 2);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dashboard = Ahm.open(patrol, RPF_Ahmedabad_DashboardActivity.class);
        assertEquals("False", Ahm.pref("UserData", "isStart"));
        assertEquals("False", Ahm.pref("UserData", "IsService"));

        history(dashboard, R.id.linPlatform, 2);
        dashboard.findViewById(R.id.LinChangeRoute).performClick();
        Ahm.inDialog(R.id.btnOK).performClick();
        Ahm.nextTo(dashboard, RPF_Ahmedabad_Set_Route.class);
    }

    /** An IPF's train round: slots, steps from the accelerometer, photo attendance at each slot both ways, end of round, end patrol, train history. */
    @Test
    public void trainPatrol() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        Ahm.loggedIn("202", "Vikram Desai", "IPF", "Train");
        SensorManager sensors = (SensorManager) Ahm.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Ahm.inDialog(R.id.btnOK).performClick();
        Activity route = Ahm.open(dashboard, RPF_Ahmedabad_Set_Route.class);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        RPF_Ahmedabad_Train_Patrolling patrol = Ahm.open(route, RPF_Ahmedabad_Train_Patrolling.class);
        beats(patrol, 2);
        assertEquals("4", ((Button) patrol.findViewById(R.id.btnTotalPatrolling)).getText().toString());

        long t = 0;
        for (int step = 0; step < 4; step++)
            for (int i = 0; i < 23; i++)
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                        .setTimestamp(t += 100_000_000L).setValues(new float[]{0, 0, i < 20 ? 9.8f : 40f}).build());
        assertEquals("3", Ahm.pref("UserData", "FinalStep"));
        assertEquals("2.29", Ahm.pref("UserData", "FinalMeter"));

        String[] plates = {"QR-S1", "QR-B1", "QR-B1", "QR-S1"};
        for (int slot = 0; slot < 4; slot++) {
            String direction = slot < 2 ? "Start" : "Return";
            ListView list = patrol.findViewById(R.id.lstSociety);
            TestServer.await(() -> list.getAdapter() != null && list.getCount() > 0 && direction.equals(Ahm.pref("UserData", "StartReturn")));
            list.performItemClick(null, 0, 0);
            patrol.handleResult(new Result(plates[slot], null, null, null));
            Activity attendance = Ahm.open(patrol, RPF_Ahmedabad_Train_Set_Attendance.class);
            Ahm.located();
            attendance.findViewById(R.id.btnSendData).performClick();
            Ahm.photo(attendance);
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            if (slot == 0)
                assertEquals(202, Ahm.app().getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("MeterWalk", 0));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            patrol = Ahm.open(attendance, RPF_Ahmedabad_Train_Patrolling.class);
        }
        assertEquals("Repeat", Ahm.pref("UserData", "UniqueRepeat"));
        assertEquals("Start", Ahm.pref("UserData", "StartReturn"));
        beats(patrol, 2);
        patrol.findViewById(R.id.btnDeBoard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dashboard = Ahm.open(patrol, RPF_Ahmedabad_DashboardActivity.class);
        assertEquals("False", Ahm.pref("UserData", "isStart"));
        history(dashboard, R.id.linTrain, 4);
    }
}
